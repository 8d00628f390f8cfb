package com.obvanix.pd.bean;

/**
 * A password-reset code request: the account, and the ticket and rand of a passed verification.
 */
public class PDRetrieveRequestBean extends PDRegistRequestBean {
}
