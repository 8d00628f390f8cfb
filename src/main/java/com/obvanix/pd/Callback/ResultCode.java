/*
 * Result codes of a login, as given to PDLoginListener's onLoginResult.
 */
package com.obvanix.pd.Callback;

public class ResultCode {
    public static final int RESULT_CODE_SUCCESS = 0;
    public static final int RESULT_CODE_FAIL = 1;
}
