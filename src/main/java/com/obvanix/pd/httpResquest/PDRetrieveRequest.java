/*
 * Resets a password in two posts: PDRetrieveGetCode asks for a code for the account, sending the
 * verification ticket and rand, and PDRetrieve then sends the account, the code and the new
 * password.
 */
package com.obvanix.pd.httpResquest;

import android.app.Activity;

import com.obvanix.pd.bean.PDRetrieveRequestBean;
import com.obvanix.utils.config.PDHttpContants;
import com.obvanix.utils.network.HttpMoudleBase;
import com.obvanix.utils.network.PDHttpBase;

import java.util.HashMap;
import java.util.Map;

/**
 * Password reset at the account server, with a code sent to the account's email or phone.
 */
public class PDRetrieveRequest {

    public static void PDRetrieveGetCode(Activity activity, PDRetrieveRequestBean bean, PDHttpBase.OnRequestListener<HttpMoudleBase> listener) {
        // The verification fields come from PDRegisterRequest's helper, so both request types send
        // them under the same names; before a verification they are empty strings.
        Map<String, String> params = PDRegisterRequest.verifyParams(bean);
        params.put("account", bean.getData());
        PDHttpBase.post(activity, PDHttpContants.getAccountDomain("retrieve/code"), params, listener);
    }

    public static void PDRetrieve(Activity activity, String account, String code, String password, PDHttpBase.OnRequestListener<HttpMoudleBase> listener) {
        Map<String, String> params = new HashMap<>();
        params.put("account", account);
        params.put("code", code);
        params.put("password", password);
        PDHttpBase.post(activity, PDHttpContants.getAccountDomain("retrieve"), params, listener);
    }
}
