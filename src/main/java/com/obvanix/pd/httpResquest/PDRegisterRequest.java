package com.obvanix.pd.httpResquest;

import android.app.Activity;

import com.obvanix.pd.bean.PDRegistRequestBean;
import com.obvanix.utils.PDUtils.SPUtils;
import com.obvanix.utils.config.PDHttpContants;
import com.obvanix.utils.network.HttpMoudleBase;
import com.obvanix.utils.network.PDHttpBase;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Registration at the account server: by email, with the code mailed to it, or as a guest of this
 * device.
 */
public class PDRegisterRequest {

    /**
     * Asks the server to mail a registration code to the bean's email.
     */
    public static void PDGetRegistByEmailCode(Activity activity, PDRegistRequestBean bean, PDHttpBase.OnRequestListener<HttpMoudleBase> listener) {
        Map<String, String> params = verifyParams(bean);
        params.put("email", bean.getData());
        PDHttpBase.post(activity, PDHttpContants.getAccountDomain("register/email/code"), params, listener);
    }

    /**
     * Registers the email; the server answers 10111207 while the mailed code is missing.
     */
    public static void PDRegistByEmailAndSendEmailNew(Activity activity, String email, String password, String code, PDHttpBase.OnRequestListener<HttpMoudleBase> listener) {
        Map<String, String> params = new HashMap<>();
        params.put("email", email);
        params.put("password", password);
        params.put("code", code);
        PDHttpBase.post(activity, PDHttpContants.getAccountDomain("register/email"), params, listener);
    }

    /**
     * Registers a guest of this device; the answer's data holds id, recode, token and userid.
     */
    public static void RegistByDevice(Activity activity, PDRegistRequestBean bean, PDHttpBase.OnRequestListener<HttpMoudleBase> listener) {
        Map<String, String> params = verifyParams(bean);
        params.put("device_id", getDeviceId());
        PDHttpBase.post(activity, PDHttpContants.getAccountDomain("register/device"), params, listener);
    }

    static Map<String, String> verifyParams(PDRegistRequestBean bean) {
        Map<String, String> params = new HashMap<>();
        params.put("vertify_ticket", bean.getVertifyTicket());
        params.put("vertify_rand", bean.getVertifyRand());
        return params;
    }

    /**
     * The id this install gives itself on its first guest registration.
     */
    private static String getDeviceId() {
        String deviceId = SPUtils.getConfigSP("pd_device_id");
        if (deviceId.isEmpty()) {
            deviceId = UUID.randomUUID().toString();
            SPUtils.setConfigSP("pd_device_id", deviceId);
        }
        return deviceId;
    }
}
