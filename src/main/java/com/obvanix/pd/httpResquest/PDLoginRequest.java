/*
 * Posts an account and password to the account server's login path; on success
 * PDSDKAutoLoginFragment reads token and userid from the answer's data.
 */
package com.obvanix.pd.httpResquest;

import android.app.Activity;

import com.obvanix.utils.config.PDHttpContants;
import com.obvanix.utils.network.HttpMoudleBase;
import com.obvanix.utils.network.PDHttpBase;

import java.util.HashMap;
import java.util.Map;

/**
 * Login at the account server; the answer's data holds token and userid.
 */
public class PDLoginRequest {

    public static void PDLoginByAccount(Activity activity, String account, String password, PDHttpBase.OnRequestListener<HttpMoudleBase> listener) {
        Map<String, String> params = new HashMap<>();
        params.put("account", account);
        params.put("password", password);
        // The password is sent as given, in the form parameter password.
        PDHttpBase.post(activity, PDHttpContants.getAccountDomain("login"), params, listener);
    }
}
