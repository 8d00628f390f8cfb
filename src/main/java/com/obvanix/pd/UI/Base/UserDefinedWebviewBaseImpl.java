package com.obvanix.pd.UI.Base;

import android.app.Activity;

import com.obvanix.utils.config.PDHttpContants;

/**
 * The user agreement ("agreement") or the privacy policy ("privacy") page.
 */
public class UserDefinedWebviewBaseImpl extends ZlBaseWebViewImpl {

    public UserDefinedWebviewBaseImpl(Activity activity, String type, String extra) {
        super(activity, "privacy".equals(type) ? PDHttpContants.PD_PRIVACY_URL : PDHttpContants.getAgreementUrl());
    }
}
