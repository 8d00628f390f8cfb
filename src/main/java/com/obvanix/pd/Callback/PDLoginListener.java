package com.obvanix.pd.Callback;

import android.os.Bundle;

/**
 * The game's listener of login results, handed to PDManager's start.
 */
public interface PDLoginListener {
    /**
     * @param code ResultCode.RESULT_CODE_SUCCESS or RESULT_CODE_FAIL
     * @param data token, userid, account_id and nickname of the login
     */
    void onLoginResult(int code, Bundle data);
}
