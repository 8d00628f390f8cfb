/*
 * Lets a user reset a forgotten password inside a dialog. The account field takes a mobile number
 * or an email. The get-code button asks the server for a verification code and runs a countdown on
 * that button, and the commit button sends the account, code and new password. Clicks flow through
 * onClick to doGetPhoneCode, doChangePassword or doShowPassword. A successful reset writes the new
 * credentials into the arguments bundle, and the host PDSDKMainActivity switches to the auto-login
 * fragment. A volatile flag, cleared by a background timer, blocks repeated commits.
 */
package com.obvanix.pd.UI.tw.Account;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.obvanix.pd.UI.Account.PDSDKMainActivity;
import com.obvanix.pd.UI.Base.BaseDialogFragment;
import com.obvanix.pd.bean.PDRetrieveRequestBean;
import com.obvanix.pd.httpResquest.PDRetrieveRequest;
import com.obvanix.utils.LogUtils.PDLog;
import com.obvanix.utils.PDUtils.MyTimer;
import com.obvanix.utils.PDUtils.PDCountTime;
import com.obvanix.utils.PDUtils.PDPopMsg;
import com.obvanix.utils.PDUtils.PDStringUtils;
import com.obvanix.utils.PDUtils.ResourcesUtil;
import com.obvanix.utils.ProgressUtils.PDProgressHelper;
import com.obvanix.utils.network.HttpMoudleBase;
import com.obvanix.utils.network.PDHttpBase;

import java.util.Timer;
import java.util.TimerTask;

public class PDSDKRetrievePasswordFragment extends BaseDialogFragment implements View.OnClickListener {
    private ImageView back;
    private EditText account;
    private EditText code;
    private EditText pwd;
    private Button getCode;
    private Button commit;
    private CheckBox show;

    /**
     * Drives the countdown shown on getCode. initData binds it to that button and sets its
     * colours, onStart of the code request starts it, and onFinish is called to end it early when
     * the request fails.
     */
    private PDCountTime mCountTime = new PDCountTime(60100L, 1000L);
    private Activity mActivity;
    private Bundle mBundle;

    private String StrAccount;
    private String mStrCode; // 验证码
    private String mStrPwd;
    /**
     * Guards commit against repeated taps. It is set on the UI thread in onClick and cleared on
     * the Timer thread in startTimer, hence volatile. Only the timer clears it, not the end of the
     * request.
     */
    private volatile boolean isNetwork = false;

    /**
     * doGetPhoneCode sets this to 0, so onActivityResult repeats the code request once a
     * verification result arrives. While it stays -1, that result only hides the progress HUD.
     */
    private int requestLocation = -1;
    /**
     * Ticket and rand from the verification result. Both stay empty until onActivityResult fills
     * them, and both are sent with every code request.
     */
    private String vertifyTicket = "";
    private String vertifyRand = "";

    /**
     * Applies the given arguments and the pd_sdk_main_dialog style before the fragment is shown.
     * initData later reads and writes that same bundle, so it must not be null.
     */
    public static PDSDKRetrievePasswordFragment newInstance(Bundle mBundle) {
        PDSDKRetrievePasswordFragment mPDSDKRetrieveFragment = new PDSDKRetrievePasswordFragment();
        mPDSDKRetrieveFragment.setArguments(mBundle);
        mPDSDKRetrieveFragment.setStyle(STYLE_NORMAL, ResourcesUtil.getStyle("pd_sdk_main_dialog"));
        return mPDSDKRetrieveFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout lookup uses mActivity, which onAttach sets before onCreateView runs. Views
        // must be found before initData binds the countdown to getCode and before initEvent adds
        // the listeners.
        View view = inflater.inflate(ResourcesUtil.getLayout("pd_sdk_dialog_user_retrieve_pwd", mActivity), container, false);
        initView(view);
        initData();
        initEvent();
        return view;
    }

    @Override
    protected void initView(View root) {
        back = root.findViewById(ResourcesUtil.getId("pd_sdk_user_retrieve_back"));
        account = root.findViewById(ResourcesUtil.getId("pd_sdk_user_retrieve_account"));
        code = root.findViewById(ResourcesUtil.getId("pd_sdk_user_retrieve_code"));
        pwd = root.findViewById(ResourcesUtil.getId("pd_sdk_user_retrieve_pwd"));
        getCode = root.findViewById(ResourcesUtil.getId("pd_sdk_user_retrieve_getcode"));
        commit = root.findViewById(ResourcesUtil.getId("pd_sdk_user_retrieve_commit"));
        show = root.findViewById(ResourcesUtil.getId("pd_sdk_user_retrieve_show_pwd"));
    }

    @Override
    protected void initData() {
        mBundle = getArguments();
        mCountTime.setPdView(getCode);
        mCountTime.setEndText(mActivity.getString(ResourcesUtil.getString("pd_sdk_btn_getcode_again")));
        // The colour and drawable lookups are optional: if any of them throws, the exception is
        // dropped and the countdown keeps whatever settings it already had.
        try {
            mCountTime.setNormalColor(this.getResources().getColor(ResourcesUtil.getColor("pd_sdk_color_c9")));
            mCountTime.setTimingColor(this.getResources().getColor(ResourcesUtil.getColor("pd_sdk_color_c12")));
            mCountTime.setPdViewBackground(this.getResources().getDrawable(ResourcesUtil.getDrawable("pd_sdk_btn_white_color")),
                    this.getResources().getDrawable(ResourcesUtil.getDrawable("pd_sdk_btn_countdown_disable_bg")));
        }catch (Exception e){

        }
        // Marks the shared arguments bundle with content_type 1008. The success path of
        // doChangePassword sets it again before passing the bundle on.
        mBundle.putInt("content_type", 1008);

        // Prefills the account only when the incoming login_name is an email; a phone number or a
        // missing value leaves the field empty.
        String email = mBundle.getString("login_name");
        if (PDStringUtils.isEmail(email)) {
            account.setText(email);
        }
    }

    @Override
    protected void initEvent() {
        back.setOnClickListener(this);
        getCode.setOnClickListener(this);
        commit.setOnClickListener(this);
        show.setOnClickListener(this);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.mActivity = activity;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the countdown so it no longer updates getCode once the views are released below.
        mCountTime.cancel();
        back = null;
        account = null;
        code = null;
        pwd = null;
        getCode = null;
        commit = null;
        show = null;
        StrAccount = null;
        mStrCode = null;
        mStrPwd = null;
    }

    private void doBack() {
        dismiss();
    }

    private void doGetPhoneCode() {
        StrAccount = account.getText().toString();
        // The account is accepted only if it is a mobile number or an email. Anything else shows
        // pd_sdk_error_account and sends no request.
        if (!PDStringUtils.isMobileNO(StrAccount)) {
            if (!PDStringUtils.isEmail(StrAccount)) {
                PDLog.e("帐号格式错误");
                PDPopMsg.showMsg(mActivity,
                        mActivity.getString(ResourcesUtil.getString("pd_sdk_error_account")));
                return;
            }
        } else {
            if (!PDStringUtils.isMobileNO(StrAccount)) {
                if (!PDStringUtils.isEmail(StrAccount)) {
                    PDLog.e("帐号格式错误");
                    PDPopMsg.showMsg(mActivity,
                            mActivity.getString(ResourcesUtil.getString("pd_sdk_error_account")));
                    return;
                }
            }
        }

        // Records that the last action was a code request, so a verification result in
        // onActivityResult repeats this call with the new ticket and rand.
        requestLocation = 0;
        PDRetrieveRequestBean mPDRetrieveRequestBean = new PDRetrieveRequestBean();
        mPDRetrieveRequestBean.setVertifyTicket(vertifyTicket);
        mPDRetrieveRequestBean.setVertifyRand(vertifyRand);
        mPDRetrieveRequestBean.setData(StrAccount);

        // The countdown begins as soon as the request starts, before any reply arrives. On success
        // the handler only logs.
        PDRetrieveRequest.PDRetrieveGetCode(mActivity, mPDRetrieveRequestBean, new PDHttpBase.OnRequestListener<HttpMoudleBase>() {
            @Override
            public void onStart() {
                if (mCountTime != null) {
                    mCountTime.start();
                }
            }

            @Override
            public void onSuccess(int stateCode, HttpMoudleBase httpMoudleBase) {
                PDLog.i("RetrieveGetCode onSuccess");
            }

            @Override
            public void onFailed(int errorCode, String errorMsg, Object errorObject) {
                PDLog.e("RetrieveGetCode failed " + errorCode + " " + errorMsg);
                if (mCountTime != null) {
                    mCountTime.onFinish();
                }
            }
        });

    }

    private void doChangePassword() {

        // Reads all three fields, then checks the account format, the code format and the password
        // format in that order. The first failure shows its message and stops without a request.
        StrAccount = account.getText().toString();
        mStrCode = code.getText().toString();
        mStrPwd = pwd.getText().toString();

        if ((!PDStringUtils.isMobileNO(StrAccount)) &&
                (!PDStringUtils.isEmail(StrAccount))) {
            PDPopMsg.showMsg(mActivity,
                    mActivity.getString(ResourcesUtil.getString("pd_sdk_error_account")));
            return;
        }
        if (!PDStringUtils.isPhoenCode(mStrCode)) {
            PDPopMsg.showMsg(mActivity,
                    mActivity.getString(ResourcesUtil.getString("pd_sdk_error_phonecode_str")));
            return;
        }
        if (!PDStringUtils.isPassword(mStrPwd)) {
            PDPopMsg.showMsg(mActivity,
                    mActivity.getString(ResourcesUtil.getString("pd_sdk_error_Password")));
            return;
        }

        // The progress HUD shown here is hidden in both onSuccess and onFailed.
        PDProgressHelper.getInstance().showHud(mActivity, (String) mActivity.getText(
                ResourcesUtil.getString("pd_sdk_msg_changepasswording")));

        PDRetrieveRequest.PDRetrieve(mActivity, StrAccount, mStrCode, mStrPwd, new PDHttpBase.OnRequestListener<HttpMoudleBase>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(int stateCode, HttpMoudleBase httpMoudleBase) {
                PDLog.i("Retrieve onSuccess");
                PDProgressHelper.getInstance().hideHud();

                // Puts the account and new password into the arguments bundle so the auto-login
                // fragment can sign in. The cast requires the host activity to be
                // PDSDKMainActivity.
                mBundle.putInt("content_type", 1008);
                mBundle.putString("login_name", StrAccount);
                mBundle.putString("login_password", mStrPwd);
                ((PDSDKMainActivity) mActivity).changeDialogFragment("PDSDKAutoLoginFragment", mBundle);
            }

            @Override
            public void onFailed(int errorCode, String errorMsg, Object errorObject) {
                PDLog.e("Retrieve failed " + errorCode + " " + errorMsg);
                PDProgressHelper.getInstance().hideHud();
            }
        });
    }

    private void doShowPassword() {
        // When checked, the password shows as plain text; when unchecked, it is masked again.
        if (show.isChecked()) {
            pwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            pwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
    }

    @Override
    public void onClick(View v) {
        // Compares the clicked view's id with each resource id in turn, and every match runs its
        // action.
        if (v.getId() == ResourcesUtil.getId("pd_sdk_user_retrieve_back")) {
            doBack();
        }
        if (v.getId() == ResourcesUtil.getId("pd_sdk_user_retrieve_getcode")) {
            doGetPhoneCode();
        }
        if (v.getId() == ResourcesUtil.getId("pd_sdk_user_retrieve_show_pwd")) {
            doShowPassword();
        }
        if (v.getId() == ResourcesUtil.getId("pd_sdk_user_retrieve_commit")) {
            // The first tap sets the flag, starts startTimer and then tries the change. Taps
            // before the timer clears the flag only show pd_sdk_toast_network_connecting. An
            // exception thrown directly by doChangePassword shows pd_sdk_error_connect_net, and
            // the flag still waits for the timer.
            if (!isNetwork) {
                isNetwork = true;
                startTimer();
                try{
                    doChangePassword();
                }catch (Exception e){
                    PDLog.e("网络请求异常");
                    PDPopMsg.showMsg(mActivity,
                            mActivity.getString(ResourcesUtil.getString("pd_sdk_error_connect_net")));
                }
            } else if (isNetwork) {
                PDPopMsg.showMsg(mActivity,
                        mActivity.getString(ResourcesUtil.getString("pd_sdk_toast_network_connecting")));
            }
        }
    }

    /**
     * Clears isNetwork after MyTimer.getTimer() milliseconds on the Timer's own background thread.
     * Each call creates a new Timer, which ends with its task.
     */
    public void startTimer() {
        final Timer timer = new Timer();
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                isNetwork = false;
                timer.cancel();
            }
        };
        timer.schedule(timerTask, MyTimer.getTimer());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resizes the dialog window to the pd_sdk_dialog_layout_w and pd_sdk_dialog_layout_h
        // dimensions, but only when the base class's needSetDialogFragmentWandH returns true.
        int width = getResources().getDimensionPixelSize(ResourcesUtil.getDimen("pd_sdk_dialog_layout_w"));
        int height = getResources().getDimensionPixelSize(ResourcesUtil.getDimen("pd_sdk_dialog_layout_h"));
        if(needSetDialogFragmentWandH()) {
            getDialog().getWindow().setLayout(width, height);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent dataIntent) {
        super.onActivityResult(requestCode, resultCode, dataIntent);
        try {
            // Only request code 10861 is handled. Result code 10861 stores the ticket and rand,
            // then repeats doGetPhoneCode if that was the last action; any other result hides the
            // HUD. Exceptions, such as a null dataIntent, are printed and dropped.
            if (requestCode == 10861) {

                if (resultCode == 10861) {
                    vertifyTicket = dataIntent.getStringExtra("vertify_ticket");
                    vertifyRand = dataIntent.getStringExtra("vertify_rand");
                    if (requestLocation == 0) {
                        doGetPhoneCode();
                    } else {
                        PDProgressHelper.getInstance().hideHud();
                    }
                } else {
                    PDProgressHelper.getInstance().hideHud();
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
