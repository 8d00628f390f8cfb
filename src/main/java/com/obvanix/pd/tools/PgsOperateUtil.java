/*
 * Links the signed-in account to a separately obtained PGS player id. Callers must first set the
 * context with init and the player id with setPgsPlayerId. bindPGS then checks a config flag and
 * both ids, sends an asynchronous bind request, and records the bound user id and token only when
 * it succeeds. All of this state lives in one shared singleton.
 */
package com.obvanix.pd.tools;

import android.content.Context;
import android.text.TextUtils;

import com.obvanix.pd.PDManager;
import com.obvanix.pd.bean.PDBindRequestBean;
import com.obvanix.pd.httpResquest.PDBindGuestRequest;
import com.obvanix.utils.LogUtils.PDLog;
import com.obvanix.utils.network.HttpMoudleBase;
import com.obvanix.utils.network.PDHttpBase;

public class PgsOperateUtil {
    private Context mContext;
    /**
     * Starts empty, so bindPGS sends nothing until setPgsPlayerId supplies a value.
     */
    private String pgsPlayerId = "";
    private static PgsOperateUtil instance = new PgsOperateUtil();
    private String psgBindUserId = "";
    private String pgsBindUserToken = "";


    private PgsOperateUtil() {
    }

    public static PgsOperateUtil getInstance() {
        return instance;
    }

    /**
     * There are three gates in order: the config flag, a non-empty player id, and a non-empty
     * login user id. When the flag is off it returns silently; the other two failures log before
     * returning. The token, openName and loginType values are passed through without checks.
     */
    public void bindPGS(final String currentLoginUserId, final String currentLoginToken, String openName, String loginType) {
        PDLog.d("bindPGS()===" + openName + "===" + loginType);
        if (PDManager.getInstance().getPdInfo().isCheckPGSLoginStatus()) {
            if (!TextUtils.isEmpty(pgsPlayerId)) {
                if (!TextUtils.isEmpty(currentLoginUserId)) {
                    PDLog.d("bindPGS pgsPlayerId:" + pgsPlayerId);
                    PDBindRequestBean pdBindRequestBean = new PDBindRequestBean();
                    pdBindRequestBean.setUserid(currentLoginUserId);
                    pdBindRequestBean.setOpenID(pgsPlayerId);
                    pdBindRequestBean.setToken(currentLoginToken);
                    pdBindRequestBean.setOpenname(openName);
                    pdBindRequestBean.setLoginType(loginType);

                    // Uses the context saved by init; until init runs, mContext is null. The
                    // request completes later on the listener, not within this call.
                    PDBindGuestRequest.PDPGSBindAccount(mContext, pdBindRequestBean, new PDHttpBase.OnRequestListener<HttpMoudleBase>() {
                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onSuccess(int code, HttpMoudleBase result) {
                            // Bound values change only on success; a failure just logs and keeps
                            // whatever an earlier successful bind stored.
                            setPsgBindUserId(currentLoginUserId);
                            setPgsBindUserToken(currentLoginToken);
                            PDLog.i("bind pgs success");
                        }

                        @Override
                        public void onFailed(int errorCode, String msg, Object data) {
                            PDLog.d("bind pgs pgsPlayerId onFailed:");
                        }

                    });

                } else {
                    PDLog.d("bind pgs currentLoginUserId is empty");
                }
            } else {
                PDLog.d("bind pgs pgsPlayerId is empty");
            }
        }
    }

    public String getPgsBindUserToken() {
        return pgsBindUserToken;
    }

    /**
     * Sets the context that each later bindPGS request will use.
     */
    public void init(Context context) {
        mContext = context;
    }

    public void setPgsBindUserToken(String pgsBindUserToken) {
        this.pgsBindUserToken = pgsBindUserToken;
    }

    public void setPgsPlayerId(String pgsPlayerId) {
        this.pgsPlayerId = pgsPlayerId;
    }

    public void setPsgBindUserId(String psgBindUserId) {
        this.psgBindUserId = psgBindUserId;
    }
}
