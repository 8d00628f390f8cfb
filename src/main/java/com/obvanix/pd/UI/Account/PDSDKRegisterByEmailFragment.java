/*
 * Runs an email sign-up dialog where the user enters an email and password, accepts the agreement
 * and submits. If the server fails the submit with one particular code, a second dialog opens to
 * request and enter a verification code, which is then submitted with the same credentials. Both
 * submit buttons go through safeClickSendEmail, which checks the agreement box and a volatile flag
 * that a Timer clears after a delay, then doSendEmail validates the fields and sends the register
 * request. On success the credentials are written into the arguments bundle, and the host
 * PDSDKMainActivity switches to the auto-login fragment.
 */
package com.obvanix.pd.UI.Account;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvanix.pd.UI.Base.BaseDialogFragment;
import com.obvanix.pd.bean.PDRegistRequestBean;
import com.obvanix.pd.httpResquest.PDRegisterRequest;
import com.obvanix.utils.LogUtils.PDLog;
import com.obvanix.utils.PDUtils.MyTimer;
import com.obvanix.utils.PDUtils.PDCountTime;
import com.obvanix.utils.PDUtils.PDPopMsg;
import com.obvanix.utils.PDUtils.PDStringUtils;
import com.obvanix.utils.PDUtils.ResourcesUtil;
import com.obvanix.utils.ProgressUtils.PDProgressHelper;
import com.obvanix.utils.config.PDHttpContants;
import com.obvanix.utils.network.HttpMoudleBase;
import com.obvanix.utils.network.PDHttpBase;

import java.util.Timer;
import java.util.TimerTask;

/**
 * onCreateView calls initView, initData and initEvent in that order, so every view field is found
 * before data is written into it or listeners are attached.
 */
public class PDSDKRegisterByEmailFragment extends BaseDialogFragment implements View.OnClickListener {

    private ImageView back;
    private Button regist;
    private CheckBox show;
    private CheckBox agreement;
    private EditText email, pwd;
    private Activity mActivity;
    /**
     * This is the fragment's own arguments bundle, not a copy, so the keys put into it are passed
     * along to whichever fragment the activity switches to.
     */
    private Bundle mBundle;

    private String mStrEmail;
    private String mStrPassword;
    /**
     * Set to "" by the main register button and to the dialog's typed text by the dialog's
     * register button, so a code entered earlier is not reused from the main form.
     */
    private String mVerifyCode = "";

    private Button url;

    /**
     * The code dialog and its views are created once, by the first call to showGetEmailCodeDialog,
     * and reused on later calls.
     */
    private Dialog mEmailCodeDialog;
    private Button dialogRegisterButton;
    private Button dialogGetCodeButton;
    private EditText email_code_input;
    private ImageView btnImageBack;
    private TextView userMailInput;

    /**
     * Written back to false on the Timer's background thread and read on the UI thread, hence
     * volatile; while it is true, further submit clicks are ignored.
     */
    private volatile boolean isNetwork = false;
    /**
     * A single countdown shared by every code request: it is bound to the dialog's get-code
     * button, started when a code request begins, and cancelled in onDestroy.
     */
    private PDCountTime mCountTime = new PDCountTime(60100L, 1000L);

    /**
     * Handles the three controls inside the code dialog; the main form uses the fragment's own
     * onClick instead.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int Vid = view.getId();
            if (Vid == ResourcesUtil.getId("pd_sdk_diaolog_user_getcode_dialog")) {
                doGetVerifyCode();
            } else if (Vid == ResourcesUtil.getId("pd_sdk_email_user_regist_dialog")) {
                mVerifyCode = email_code_input.getText().toString();
                safeClickSendEmail();
            } else if (Vid == ResourcesUtil.getId("pd_sdk_login_bain_back")) {
                if (mEmailCodeDialog != null) {
                    mEmailCodeDialog.dismiss();
                }
            }
        }
    };
    /**
     * Starts at -1 and is set to 0 only in doGetVerifyCode, after a well-formed email;
     * onActivityResult uses it to decide whether to resend the code request.
     */
    private int requestLocation = -1;
    /**
     * Both values start empty, are filled from the result of request 10861, and are attached to
     * every later code request.
     */
    private String vertifyTicket = "";
    private String vertifyRand = "";

    public static PDSDKRegisterByEmailFragment newInstance(Bundle bundle) {
        PDSDKRegisterByEmailFragment pd_sdk_RegisterByEmailFragment = new PDSDKRegisterByEmailFragment();
        pd_sdk_RegisterByEmailFragment.setArguments(bundle);
        // 修改dialog样式
        pd_sdk_RegisterByEmailFragment.setStyle(STYLE_NORMAL, ResourcesUtil.getStyle("pd_sdk_main_dialog"));
        return pd_sdk_RegisterByEmailFragment;
    }

    @Override
    protected void initEvent() {
        back.setOnClickListener(this);
        regist.setOnClickListener(this);
        show.setOnClickListener(this);
        agreement.setOnClickListener(this);
        url.setOnClickListener(this);
    }

    private void docheckAgreement() {
    }

    @Override
    protected void initData() {
        mBundle = getArguments();
        agreement.setChecked(true);
        String loginName = mBundle.getString("login_name");
        if (!TextUtils.isEmpty(loginName)) {
            email.setText(loginName);
        }
    }

    @Override
    protected void initView(View inflate) {

        back = inflate.findViewById(ResourcesUtil.getId("pd_sdk_email_user_regist_back"));
        regist = inflate.findViewById(ResourcesUtil.getId("pd_sdk_email_user_regist"));
        show = inflate.findViewById(ResourcesUtil.getId("pd_sdk_dialog_user_show_pwd"));
        agreement = inflate.findViewById(ResourcesUtil.getId("pd_sdk_email_user_ConfirmAgreement"));
        url = inflate.findViewById(ResourcesUtil.getId("pd_sdk_email_user_agreementUrl"));
        email = inflate.findViewById(ResourcesUtil.getId("pd_sdk_email_user_register_email"));
        pwd = inflate.findViewById(ResourcesUtil.getId("pd_sdk_email_dialog_user_pwd"));

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            // Only a result whose request code and result code both equal 10861 stores the ticket
            // and rand. Any other result code for that request just hides the progress HUD.
            if (requestCode == 10861) {
                if (resultCode == 10861) {
                    vertifyTicket = data.getStringExtra("vertify_ticket");
                    vertifyRand = data.getStringExtra("vertify_rand");
                    // Once doGetVerifyCode has run with a valid email, the code request is resent
                    // with the new ticket and rand. Otherwise only the HUD is hidden.
                    if (requestLocation == 0) {
                        doGetVerifyCode();
                    } else {
                        PDProgressHelper.getInstance().hideHud();
                    }
                } else {
                    PDProgressHelper.getInstance().hideHud();
                }
            }
        } catch (Exception e) {
            // Any exception here, such as a null data intent when the codes match, is printed and
            // the result is dropped.
            e.printStackTrace();
        }

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ResourcesUtil.getId("pd_sdk_email_user_regist_back")) {
            doBack();
        } else if (v.getId() == ResourcesUtil.getId("pd_sdk_email_user_regist")) {
            // Clears any code typed earlier in the dialog, so this submit carries an empty code
            // into doSendEmail's checks.
            mVerifyCode = "";
            safeClickSendEmail();
        } else if (v.getId() == ResourcesUtil.getId("pd_sdk_dialog_user_show_pwd")) {
            doChangePasswordShowStatus();
        }
        else if (v.getId() == ResourcesUtil.getId("pd_sdk_email_user_ConfirmAgreement")) {
            docheckAgreement();

        }

        else if (v.getId() == ResourcesUtil.getId("pd_sdk_email_user_agreementUrl")) {
            doShowAgreement();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // mActivity is already set here, because onAttach runs before onCreateView.
        View inflate = inflater.inflate(ResourcesUtil.getLayout("pd_sdk_dialog_user_register_email", mActivity), container, false);
        initView(inflate);
        // Reads "login_name" from the arguments without a null check, so the fragment must be
        // created with a non-null bundle, as newInstance does.
        initData();
        initEvent();
        return inflate;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The code dialog is closed and its countdown stopped; the main form's views and strings
        // are cleared.
        if (mEmailCodeDialog != null) {
            mEmailCodeDialog.dismiss();
        }
        mCountTime.cancel();
        back = null;
        regist = null;
        show = null;
        agreement = null;
        email = null;
        pwd = null;
        mStrEmail = null;
        mStrPassword = null;
        url = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Sizes the dialog window with the same dimension resources that showGetEmailCodeDialog
        // uses for the code dialog, so the two dialogs match.
        int w = getResources().getDimensionPixelSize(ResourcesUtil.getDimen("pd_sdk_dialog_layout_w"));
        int h = getResources().getDimensionPixelSize(ResourcesUtil.getDimen("pd_sdk_dialog_layout_h"));
        getDialog().getWindow().setLayout(w, h);
    }

    private void doBack() {
        dismiss();
    }

    private void doChangePasswordShowStatus() {
        // Checked shows the password as plain text. Unchecked masks it again.
        if (show.isChecked()) {
            pwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            pwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
    }

    private boolean doCheckAgreementStatus() {
        // Shows a toast and returns false when the box is unchecked, which stops the submit before
        // the repeat-click flag is touched.
        if (!agreement.isChecked()) {
            PDPopMsg.showMsg(mActivity, mActivity.getString(ResourcesUtil.getString("pd_sdk_show_toast_confirm_agreement")));
            return false;
        }
        return true;
    }

    // 获取邮箱验证码
    private void doGetVerifyCode() {
        mStrEmail = email.getText().toString();
        if (!PDStringUtils.isRegisterEmail(mStrEmail)) {
            PDLog.e("邮箱格式错误");
            PDPopMsg.showMsg(mActivity, ResourcesUtil.getString("pd_sdk_error_email_str"));
        } else {
            // Recorded before the request, so a later result from request 10861 knows to resend
            // this request.
            requestLocation = 0;
            PDRegistRequestBean pdRegistRequestBean = new PDRegistRequestBean();
            pdRegistRequestBean.setVertifyTicket(vertifyTicket);
            pdRegistRequestBean.setVertifyRand(vertifyRand);
            pdRegistRequestBean.setData(mStrEmail);
            PDRegisterRequest.PDGetRegistByEmailCode(mActivity, pdRegistRequestBean, new PDHttpBase.OnRequestListener<HttpMoudleBase>() {

                @Override
                public void onFailed(int evt, String message, Object resposeObj) {
                    PDLog.e("GetRegistByEmailCode failed " + evt + " " + message);
                    // Every failure code except 10115106 calls onFinish on the countdown, ending
                    // it early.
                    if (evt != 10115106) {
                        if (mCountTime != null) {
                            mCountTime.onFinish();
                        }
                    }

                    // A failure with code 10115101 also closes the code dialog.
                    if (evt == 10115101 && mEmailCodeDialog != null) {
                        mEmailCodeDialog.dismiss();
                    }

                }

                @Override
                public void onStart() {
                    if (mCountTime != null) {
                        // The countdown is started from the request's onStart callback. By then
                        // setPdView has already run, because every path into doGetVerifyCode goes
                        // through the code dialog.
                        mCountTime.start();
                    }
                }

                @Override
                public void onSuccess(int httpCode, HttpMoudleBase responseObj) {
                    PDLog.i("GetRegistByEmailCode onSuccess");
                }
            });
        }
    }

    private void doLoginByAccount() {
        // Sets content_type 1007 and asks the host to show the login fragment. The cast requires
        // the host activity to be PDSDKMainActivity.
        mBundle.putInt("content_type", 1007);
        ((PDSDKMainActivity) mActivity).changeDialogFragment("PDSDKLoginFragment", mBundle);
    }

    private void doSendEmail() {
        mStrEmail = email.getText().toString();
        mStrPassword = pwd.getText().toString();
        if (!PDStringUtils.isRegisterEmail(mStrEmail)) {
            PDLog.e("邮箱格式错误");
            PDPopMsg.showMsg(mActivity, ResourcesUtil.getString("pd_sdk_error_email_str"));
        } else if (!PDStringUtils.isPassword(mStrPassword)) {
            PDLog.e("密码格式错误");
            PDPopMsg.showMsg(mActivity, ResourcesUtil.getString("pd_sdk_error_Password"));
        } else if (!PDStringUtils.isEmailCode(mVerifyCode)) {
            PDLog.e("邮箱验证码格式错误");
            PDPopMsg.showMsg(mActivity, mActivity.getString(ResourcesUtil.getString("pd_sdk_error_phonecode_str")));
        } else {
            // The HUD is shown only once all three format checks pass. Both the success and
            // failure callbacks hide it.
            PDProgressHelper.getInstance().showHud(mActivity, (String) mActivity.getText(ResourcesUtil.getString("pd_sdk_msg_logining")));

            PDRegisterRequest.PDRegistByEmailAndSendEmailNew(mActivity, mStrEmail, mStrPassword, mVerifyCode, new PDHttpBase.OnRequestListener<HttpMoudleBase>() {

                @Override
                public void onFailed(int evt, String message, Object resposeObj) {
                    PDProgressHelper.getInstance().hideHud();
                    PDLog.e("RegistByEmailAndSendEmail failed " + evt + " " + message);
                    // Failure code 10111207 is the only case that opens the code dialog; other
                    // failures are only logged.
                    if (evt == 10111207) {
                        showGetEmailCodeDialog(mActivity);
                    }
                }

                @Override
                public void onStart() {
                }

                @Override
                public void onSuccess(int httpCode, HttpMoudleBase responseObj) {
                    PDLog.i("RegistByEmailAndSendEmail onSuccess");
                    PDProgressHelper.getInstance().hideHud();
                    // Puts content_type 1006 and the submitted email and password into the shared
                    // bundle before switching to the auto-login fragment.
                    mBundle.putInt("content_type", 1006);
                    mBundle.putString("login_name", mStrEmail);
                    mBundle.putString("login_password", mStrPassword);
                    ((PDSDKMainActivity) mActivity).changeDialogFragment("PDSDKAutoLoginFragment", mBundle);
                    // If the registration was submitted from the code dialog, that dialog is
                    // closed after the fragment switch.
                    if (mEmailCodeDialog != null && mEmailCodeDialog.isShowing()) {
                        mEmailCodeDialog.dismiss();
                    }
                }
            });
        }
    }

    private void doShowAgreement() {
        Intent intent = new Intent();
        // Opens the agreement URL with an ACTION_VIEW intent, which lets any installed handler
        // such as a browser show it.
        intent.setAction("android.intent.action.VIEW");
        Uri content_url = Uri.parse(PDHttpContants.getAgreementUrl());
        intent.setData(content_url);
        startActivity(intent);
    }

    private void dorRegisterByPhone() {
        mBundle.putInt("content_type", 1007);
        ((PDSDKMainActivity) mActivity).changeDialogFragment("PDSDKRegisterByPhoneFragment", mBundle);
    }

    private void safeClickSendEmail() {
        if (doCheckAgreementStatus()) {
            // The first accepted click sets the flag and starts the timer that clears it. Clicks
            // that arrive before the timer fires return without sending anything and without any
            // message.
            if (isNetwork == false) {
                isNetwork = true;
                startTimer();
            } else {
                return;
            }

            // Only exceptions thrown synchronously while building the request reach this catch.
            // Errors reported later through the listener go to onFailed instead.
            try {
                doSendEmail();
            } catch (Exception e1) {
                PDLog.e("网络请求异常");
                PDPopMsg.showMsg(mActivity, mActivity.getString(ResourcesUtil.getString("pd_sdk_error_connect_net")));
            }

        }
    }

    private void showGetEmailCodeDialog(Activity activity) {
        // The dialog, its view lookups, the countdown binding and the listeners are all set up
        // once; later calls only refresh the email text and show the dialog.
        if (mEmailCodeDialog == null) {
            mEmailCodeDialog = new Dialog(activity);
            mEmailCodeDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            mEmailCodeDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            View view = View.inflate(activity, ResourcesUtil.getLayout("pd_sdk_dialog_input_email_code", activity), null);
            // Touching outside the dialog does not close it; the back image in the dialog closes
            // it instead.
            mEmailCodeDialog.setCanceledOnTouchOutside(false);
            mEmailCodeDialog.setContentView(view);
            int dialog_w = activity.getResources().getDimensionPixelSize(ResourcesUtil.getDimen("pd_sdk_dialog_layout_w"));
            int dialog_h = activity.getResources().getDimensionPixelSize(ResourcesUtil.getDimen("pd_sdk_dialog_layout_h"));
            mEmailCodeDialog.getWindow().setLayout(dialog_w, dialog_h);
            dialogRegisterButton = view.findViewById(ResourcesUtil.getId("pd_sdk_email_user_regist_dialog"));
            dialogGetCodeButton = view.findViewById(ResourcesUtil.getId("pd_sdk_diaolog_user_getcode_dialog"));
            email_code_input = view.findViewById(ResourcesUtil.getId("pd_sdk_dialog_user_regist_code_dialog"));
            btnImageBack = view.findViewById(ResourcesUtil.getId("pd_sdk_login_bain_back"));
            userMailInput = view.findViewById(ResourcesUtil.getId("pd_sdk_email_user_data"));

            // Binds the shared countdown to the get-code button and sets the text it shows at the
            // end.
            mCountTime.setPdView(dialogGetCodeButton);
            mCountTime.setEndText(activity.getString(ResourcesUtil.getString("pd_sdk_btn_getcode_again")));
            dialogRegisterButton.setOnClickListener(mOnClickListener);
            dialogGetCodeButton.setOnClickListener(mOnClickListener);
            btnImageBack.setOnClickListener(mOnClickListener);

            // The show listener fires every time the dialog is shown, so each time the dialog
            // opens a new code is requested for the current email.
            mEmailCodeDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    doGetVerifyCode();
                }
            });
        }

        // Refreshed on every show, because mStrEmail may have changed since the dialog was built.
        userMailInput.setText(activity.getString(ResourcesUtil.getString("pd_sdk_Dialog_Regist_Email_msg_email")) + ":" + mStrEmail);

        mEmailCodeDialog.show();
    }

    // 延迟后解除防重复点击限制
    public void startTimer() {
        // Each accepted click creates a new Timer, which schedules this single task and ends with it.
        final Timer timer = new Timer();
        TimerTask task = new TimerTask() {

            @Override
            public void run() {
                isNetwork = false;
                timer.cancel();
            }
        };
        // After MyTimer.getTimer() milliseconds, the task clears the flag and cancels its own
        // Timer, which ends that Timer's thread.
        timer.schedule(task, MyTimer.getTimer());
    }

}
