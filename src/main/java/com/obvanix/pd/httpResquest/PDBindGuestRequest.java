/*
 * Posts a PGS bind to the account server's pgs/bind path by copying the five fields of a
 * PDBindRequestBean into form parameters, then leaves the answer to the listener.
 */
package com.obvanix.pd.httpResquest;

import android.content.Context;

import com.obvanix.pd.bean.PDBindRequestBean;
import com.obvanix.utils.config.PDHttpContants;
import com.obvanix.utils.network.HttpMoudleBase;
import com.obvanix.utils.network.PDHttpBase;

import java.util.HashMap;
import java.util.Map;

/**
 * Binds a PGS player to a logged-in user at the account server.
 */
public class PDBindGuestRequest {

    public static void PDPGSBindAccount(Context context, PDBindRequestBean bean, PDHttpBase.OnRequestListener<HttpMoudleBase> listener) {
        Map<String, String> params = new HashMap<>();
        params.put("userid", bean.getUserid());
        params.put("openid", bean.getOpenID());
        params.put("token", bean.getToken());
        params.put("openname", bean.getOpenname());
        params.put("login_type", bean.getLoginType());
        // Unlike the other account requests, this post takes no activity, only the URL, the
        // parameters and the listener.
        PDHttpBase.post(PDHttpContants.getAccountDomain("pgs/bind"), params, listener);
    }
}
