/*
 * Logs in with the name and password in its arguments as soon as its view is built, and shows only
 * the account being logged in. onCreateView calls initView, initData and initEvent in that order:
 * initData fills the text view that initView finds, and initEvent sends the request with the
 * fields that initData read. On success the account is stored, the game is told, PGS is bound and
 * the host activity finishes. On failure the server's message is shown and the game gets a fail
 * code.
 */
package com.obvanix.pd.UI.Account;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obvanix.pd.Callback.PDReflectResult;
import com.obvanix.pd.Callback.ResultCode;
import com.obvanix.pd.DB.PDDBManager;
import com.obvanix.pd.UI.Base.BaseDialogFragment;
import com.obvanix.pd.httpResquest.PDLoginRequest;
import com.obvanix.pd.tools.PgsOperateUtil;
import com.obvanix.utils.LogUtils.PDLog;
import com.obvanix.utils.PDUtils.PDPopMsg;
import com.obvanix.utils.PDUtils.ResourcesUtil;
import com.obvanix.utils.network.HttpMoudleBase;
import com.obvanix.utils.network.PDHttpBase;

import org.json.JSONObject;

/**
 * Logs in with the login_name and login_password that a registration or a password reset hands
 * on, and ends the login as the guest screen does: stored, told to the game, bound to PGS, and
 * the activity finished.
 */
public class PDSDKAutoLoginFragment extends BaseDialogFragment {
    private Activity mActivity;
    private TextView accountView;
    private String loginName;
    private String loginPassword;

    /**
     * The arguments must hold login_name and login_password; the dialog style comes from the
     * pd_sdk_main_dialog resource.
     */
    public static PDSDKAutoLoginFragment newInstance(Bundle bundle) {
        PDSDKAutoLoginFragment fragment = new PDSDKAutoLoginFragment();
        fragment.setArguments(bundle);
        fragment.setStyle(STYLE_NORMAL, ResourcesUtil.getStyle("pd_sdk_main_dialog"));
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The activity kept here is used by the request callbacks and is finished on success.
        mActivity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(ResourcesUtil.getLayout("pd_sdk_dialog_user_auto_login", mActivity), container, false);
        initView(view);
        initData();
        initEvent();
        return view;
    }

    @Override
    protected void initView(View view) {
        accountView = view.findViewById(ResourcesUtil.getId("pd_sdk_auto_login_account"));
    }

    @Override
    protected void initData() {
        loginName = getArguments().getString("login_name");
        loginPassword = getArguments().getString("login_password");
        // The string resource is formatted with the login name as its argument.
        accountView.setText(mActivity.getString(ResourcesUtil.getString("pd_sdk_msg_auto_logining"), loginName));
    }

    @Override
    protected void initEvent() {
        PDLoginRequest.PDLoginByAccount(mActivity, loginName, loginPassword, new PDHttpBase.OnRequestListener<HttpMoudleBase>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(int code, HttpMoudleBase result) {
                PDLog.i("auto login success");
                doLoginSuccess((JSONObject) result.getData());
            }

            @Override
            public void onFailed(int code, String msg, Object data) {
                PDLog.e("auto login failed " + code + " " + msg);
                PDPopMsg.showMsg(mActivity, msg);
                Bundle bundle = new Bundle();
                // On failure the game gets a fail code with the token errorToken and no userid.
                bundle.putString("token", "errorToken");
                PDReflectResult.callBackLogin(ResultCode.RESULT_CODE_FAIL, bundle);
            }
        });
    }

    private void doLoginSuccess(JSONObject data) {
        String token = data.optString("token");
        String userid = data.optString("userid");
        Bundle bundle = new Bundle();
        bundle.putString("token", token);
        bundle.putString("userid", userid);
        // The login name serves as both account_id and nickname, because only token and userid are
        // read from the answer.
        bundle.putString("account_id", loginName);
        bundle.putString("nickname", loginName);
        // The account is stored before the game is told; ACCOUNT and pd_acc_type are the kind and
        // type stored for this login.
        PDDBManager.getInstance().login(loginName, token, userid, "ACCOUNT", "pd_acc_type");
        PDReflectResult.callBackLogin(ResultCode.RESULT_CODE_SUCCESS, bundle);
        PgsOperateUtil.getInstance().bindPGS(userid, token, loginName, "pd_acc_type");
        // Finishing the activity closes this screen together with its host.
        mActivity.finish();
    }

    @Override
    public void onResume() {
        super.onResume();
        // BaseDialogFragment turns size fixing on by default; w and h come from dimension
        // resources.
        if (needSetDialogFragmentWandH()) {
            int w = getResources().getDimensionPixelSize(ResourcesUtil.getDimen("pd_sdk_dialog_layout_w"));
            int h = getResources().getDimensionPixelSize(ResourcesUtil.getDimen("pd_sdk_dialog_layout_h"));
            getDialog().getWindow().setLayout(w, h);
        }
    }
}
