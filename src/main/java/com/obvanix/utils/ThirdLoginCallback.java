package com.obvanix.utils;

import com.obvanix.utils.config.PDThirdUserInfo;

/**
 * The result of a third-party login: code 0 with the user, or a failure code.
 */
public interface ThirdLoginCallback {
    void onSuccess(int code, PDThirdUserInfo userInfo);

    void onFailed(int code, PDThirdUserInfo userInfo);
}
