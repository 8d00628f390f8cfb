/*
 * Registers a new account from an email address and a password, inside a dialog fragment that also
 * holds two agreement toggles and their linked texts. The register button goes through
 * safeClickSendEmail, which checks the toggles and a busy flag, then doSendEmail validates the
 * fields and sends the registration with mVerifyCode. When that request fails with code 10111207,
 * a second dialog opens, requests an email code as soon as it shows, and sends the typed code back
 * through the same guarded path. On success the credentials go into the shared argument bundle and
 * the host activity switches to its auto-login fragment. onActivityResult can re-issue the code
 * request with a ticket and rand it receives.
 */
package com.obvanix.pd.UI.as.Account;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.obvanix.pd.UI.Account.PDSDKMainActivity;
import com.obvanix.pd.UI.Base.BaseDialogFragment;
import com.obvanix.pd.UI.Base.UserDefinedWebviewBaseImpl;
import com.obvanix.pd.bean.PDRegistRequestBean;
import com.obvanix.pd.httpResquest.PDRegisterRequest;
import com.obvanix.utils.LogUtils.PDLog;
import com.obvanix.utils.PDUtils.MyTimer;
import com.obvanix.utils.PDUtils.PDCountTime;
import com.obvanix.utils.PDUtils.PDPopMsg;
import com.obvanix.utils.PDUtils.PDStringUtils;
import com.obvanix.utils.PDUtils.ResourcesUtil;
import com.obvanix.utils.ProgressUtils.PDProgressHelper;
import com.obvanix.utils.UI.PDUCUnifiedWebview.PDUCPaymentActivity;
import com.obvanix.utils.UI.base.PDSpannableString;
import com.obvanix.utils.config.PDHttpContants;
import com.obvanix.utils.network.HttpMoudleBase;
import com.obvanix.utils.network.PDHttpBase;

import java.util.Timer;
import java.util.TimerTask;

public class PDSDKRegisterByEmailFragment extends BaseDialogFragment implements View.OnClickListener {
    private ImageView back, btnImageBack;
    private Button regist;

    private CheckBox show, agreement;
    private EditText email, pwd, email_code_input;
    private TextView userMailInput;
    private Bundle mBundle;
    /**
     * mVerifyCode starts as an empty string, while the email and password strings stay null until
     * doSendEmail or doGetVerifyCode reads the inputs.
     */
    private String mStrEmail, mStrPassword, mVerifyCode = "";
    private Activity mActivity;
    private Button url;
    /**
     * Written from the Timer thread in startTimer and read on the UI thread in safeClickSendEmail,
     * so it is volatile to make the reset visible across threads.
     */
    private volatile boolean isNetwork = false;
    private Dialog mEmailCodeDialog;
    /**
     * The countdown drives the get-code button in the code dialog once showGetEmailCodeDialog
     * binds it with setPdView; onDestroy cancels it.
     */
    private PDCountTime mCountTime = new PDCountTime(60100, 1000);
    private Button dialogRegisterButton;
    private Button dialogGetCodeButton;

    /**
     * getArguments is dereferenced without a null check in initData, so callers must pass a
     * non-null bundle; its optional login_name pre-fills the email field.
     */
    public static PDSDKRegisterByEmailFragment newInstance(Bundle args) {
        PDSDKRegisterByEmailFragment fragment = new PDSDKRegisterByEmailFragment();
        fragment.setArguments(args);
        fragment.setStyle(STYLE_NORMAL, ResourcesUtil.getStyle("pd_sdk_main_dialog"));
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // mActivity is already set here because onAttach runs before onCreateView.
        View view = inflater.inflate(ResourcesUtil.getLayout("pd_sdk_dialog_user_register_email", mActivity), container, false);
        // initView must run first: initData writes into the email field and initEvent attaches
        // listeners to the views that initView looks up.
        initView(view);
        initData();
        initEvent();
        return view;
    }

    @Override
    protected void initView(View view) {
        back = view.findViewById(ResourcesUtil.getId("pd_sdk_email_user_regist_back"));
        regist = view.findViewById(ResourcesUtil.getId("pd_sdk_email_user_regist"));
        show = view.findViewById(ResourcesUtil.getId("pd_sdk_dialog_user_show_pwd"));
        email = view.findViewById(ResourcesUtil.getId("pd_sdk_email_user_register_email"));
        pwd = view.findViewById(ResourcesUtil.getId("pd_sdk_email_dialog_user_pwd"));

        privacy_ib = view.findViewById(ResourcesUtil.getId("pd_inter_user_privacy_ib"));
        privacy_tv = view.findViewById(ResourcesUtil.getId("pd_inter_user_privacy_tv"));
        useragreement_ib = view.findViewById(ResourcesUtil.getId("pd_inter_user_agreement_ib"));
        useragreement_tv = view.findViewById(ResourcesUtil.getId("pd_inter_user_agreement_tv"));
        // These strings are looked up by name at runtime; if a name is absent, getIdentifier
        // returns 0 and getString throws Resources.NotFoundException.
        privacy_tips = mActivity.getString(mActivity.getResources().getIdentifier("pd_sdk_inter_user_privacy_policy_tips", "string", mActivity.getPackageName()));
        privacy_hint = mActivity.getString(mActivity.getResources().getIdentifier("pd_sdk_inter_user_privacy_policy_tips_hint", "string", mActivity.getPackageName()));
        agreement_tips = mActivity.getString(mActivity.getResources().getIdentifier("pd_sdk_inter_user_user_agreement_tips", "string", mActivity.getPackageName()));
        agreement_hint = mActivity.getString(mActivity.getResources().getIdentifier("pd_sdk_inter_user_user_agreement_tips_hint", "string", mActivity.getPackageName()));

        // Both toggles start selected, so doCheckAgreementStatus passes unless the user deselects
        // one.
        privacy_ib.setSelected(true);
        useragreement_ib.setSelected(true);

    }

    @Override
    protected void initEvent() {
        back.setOnClickListener(this);
        regist.setOnClickListener(this);
        show.setOnClickListener(this);
        // The selected state of each image button is the only record of consent; each tap flips
        // it.
        privacy_ib.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (privacy_ib.isSelected()) {
                    privacy_ib.setSelected(false);
                } else {
                    privacy_ib.setSelected(true);
                }
            }
        });
        useragreement_ib.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (useragreement_ib.isSelected()) {
                    useragreement_ib.setSelected(false);
                } else {
                    useragreement_ib.setSelected(true);
                }
            }
        });

        // The span built from the tip and hint text opens the privacy page through openweb, which
        // also debounces repeated taps.
        privacy_tv.setText(new PDSpannableString(privacy_tips, privacy_hint, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PDLog.d("玩家点击隐私说明");
                openweb("privacy");
            }
        }));
        // LinkMovementMethod is what lets clickable spans in a TextView receive taps; without it
        // the link text would be inert.
        privacy_tv.setMovementMethod(LinkMovementMethod.getInstance());

        useragreement_tv.setText(new PDSpannableString(agreement_tips, agreement_hint, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PDLog.d("玩家同意说明");
                openweb("agreement");
            }
        }));
        useragreement_tv.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    protected void initData() {
        // The same bundle object is reused later to carry values to the next fragment, so entries
        // put into it also change this fragment's arguments.
        mBundle = getArguments();
        String loginName = mBundle.getString("login_name");

        if (!TextUtils.isEmpty(loginName)) {
            email.setText(loginName);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Later casts to PDSDKMainActivity assume the host activity is that class; any other host
        // would throw ClassCastException on those paths.
        mActivity = activity;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ResourcesUtil.getId("pd_sdk_email_user_regist_back")) {
            doBack();
        } else if (v.getId() == ResourcesUtil.getId("pd_sdk_email_user_regist")) {
            // Clearing the code means a code typed earlier in the code dialog is not reused when
            // the main register button is pressed.
            mVerifyCode = "";
            safeClickSendEmail();
        } else if (v.getId() == ResourcesUtil.getId("pd_sdk_dialog_user_show_pwd")) {
            doChangePasswordShowStatus();
        } else if (v.getId() == ResourcesUtil.getId("pd_sdk_email_user_ConfirmAgreement")) {
            docheckAgreement();
        } else if (v.getId() == ResourcesUtil.getId("pd_sdk_email_user_agreementUrl")) {
            doShowAgreement();
        }
    }

    private void dorRegisterByPhone() {
        // content_type 1007 is written into the shared bundle before the host swaps fragments, so
        // the next fragment reads it from there.
        mBundle.putInt("content_type", 1007);
        ((PDSDKMainActivity) mActivity).changeDialogFragment("PDSDKRegisterByPhoneFragment", mBundle);
    }

    private void doBack() {
        dismiss();
    }

    /**
     * Returns true only when both toggles are selected; otherwise it shows a toast and returns
     * false, which makes safeClickSendEmail skip the request.
     */
    private boolean doCheckAgreementStatus() {
        boolean flag = false;
        if (privacy_ib.isSelected() && useragreement_ib.isSelected()) {
            PDLog.d("玩家勾选了协议");
            flag = true;
        } else {
            Toast.makeText(mActivity, ResourcesUtil.getString("pd_sdk_inter_user_confirm_dialog_text"), Toast.LENGTH_SHORT).show();
        }
        return flag;
    }

    private void doChangePasswordShowStatus() {
        if (show.isChecked()) {
            // HideReturnsTransformationMethod shows the password as plain text; the unchecked
            // state switches back to masking.
            pwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            pwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
    }

    private void docheckAgreement() {

    }

    private void doShowAgreement() {
        Intent intent = new Intent();
        // Opens the agreement URL from PDHttpContants in whatever app handles ACTION_VIEW for it.
        intent.setAction("android.intent.action.VIEW");
        Uri content_url = Uri.parse(PDHttpContants.getAgreementUrl());
        intent.setData(content_url);
        startActivity(intent);
    }
    private void doGetVerifyCode() {
        mStrEmail = email.getText().toString();
        // The email is read and validated again, because this can be called from the code dialog
        // after the main field changed.
        if (!PDStringUtils.isRegisterEmail(mStrEmail)) {
            PDLog.e("邮箱格式错误");
            PDPopMsg.showMsg(mActivity, ResourcesUtil.getString("pd_sdk_error_email_str"));
        } else {
            // Setting requestLocation to 0 tells onActivityResult to repeat this code request once
            // it has a ticket and rand.
            requestLocation = 0;
            PDRegistRequestBean pdRegistRequestBean = new PDRegistRequestBean();
            // The ticket and rand are empty strings until onActivityResult stores values from an
            // Intent.
            pdRegistRequestBean.setVertifyTicket(vertifyTicket);
            pdRegistRequestBean.setVertifyRand(vertifyRand);
            pdRegistRequestBean.setData(mStrEmail);
            PDRegisterRequest.PDGetRegistByEmailCode(mActivity, pdRegistRequestBean, new PDHttpBase.OnRequestListener<HttpMoudleBase>() {
                @Override
                public void onStart() {
                    if (mCountTime != null) {
                        // The countdown starts when the request starts, not on success, so the
                        // get-code button is counting down while the request is in flight.
                        mCountTime.start();
                    }
                }

                @Override
                public void onSuccess(int code, HttpMoudleBase obj) {
                    PDLog.i("GetRegistByEmailCode onSuccess");

                }

                @Override
                public void onFailed(int code, String msg, Object obj) {
                    PDLog.e("GetRegistByEmailCode failed " + code + " " + msg);
                    // On any failure except code 10115106 the countdown is finished at once, which
                    // puts the get-code button back in its end state; for 10115106 it keeps
                    // counting.
                    if (code != 10115106) {
                        if (mCountTime != null) {
                            mCountTime.onFinish();
                        }
                    }
                }
            });
        }
    }

    /**
     * Starts at -1; doGetVerifyCode sets it to 0, and only 0 makes onActivityResult retry the code
     * request.
     */
    private int requestLocation = -1;
    private String vertifyTicket = "";
    private String vertifyRand = "";

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        try {
            // Only a result whose request code and result code are both 10861 carries the ticket
            // and rand; every other result with request code 10861 just hides the progress HUD.
            if (requestCode == 10861) {
                if (resultCode == 10861) {
                    vertifyTicket = data.getStringExtra("vertify_ticket");
                    vertifyRand = data.getStringExtra("vertify_rand");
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
            e.printStackTrace();
        }
    }

    private void safeClickSendEmail() {
        // Both checks must pass: agreements accepted and no send started within the last
        // MyTimer.getTimer() ms.
        if (doCheckAgreementStatus() && !isNetwork) {
            isNetwork = true;
            // The flag is cleared by the timer, not by the request callbacks, so it reopens after
            // the delay whether or not the request has finished.
            startTimer();
            try {
                doSendEmail();
            } catch (Exception e) {
                PDLog.e("网络请求异常");
                // Only exceptions thrown synchronously by doSendEmail land here; failures reported
                // through the listener go to onFailed instead.
                PDPopMsg.showMsg(mActivity, mActivity.getString(ResourcesUtil.getString("pd_sdk_error_connect_net")));
            }
        }
    }


    private void doSendEmail() {
        mStrEmail = email.getText().toString();
        mStrPassword = pwd.getText().toString();
        // The checks run in the order email, password, code; the first failing one shows its
        // message and no request is sent.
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
            // The HUD shown here is hidden in both onSuccess and onFailed.
            PDProgressHelper.getInstance().showHud(mActivity, (String) mActivity.getText(ResourcesUtil.getString("pd_sdk_msg_logining")));
            PDRegisterRequest.PDRegistByEmailAndSendEmailNew(mActivity, mStrEmail, mStrPassword, mVerifyCode, new PDHttpBase.OnRequestListener<HttpMoudleBase>() {
                @Override
                public void onStart() {
                }

                @Override
                public void onSuccess(int code, HttpMoudleBase obj) {
                    PDLog.i("RegistByEmailAndSendEmail onSuccess");
                    PDProgressHelper.getInstance().hideHud();
                    // content_type 1006 together with the email and password is what the
                    // auto-login fragment receives through the shared bundle.
                    mBundle.putInt("content_type", 1006);
                    mBundle.putString("login_name", mStrEmail);
                    mBundle.putString("login_password", mStrPassword);
                    ((PDSDKMainActivity) mActivity).changeDialogFragment("PDSDKAutoLoginFragment", mBundle);
                    // The code dialog is dismissed after the fragment switch, since a successful
                    // registration can come from its register button.
                    if (mEmailCodeDialog != null && mEmailCodeDialog.isShowing()) {
                        mEmailCodeDialog.dismiss();
                    }
                }

                @Override
                public void onFailed(int code, String msg, Object obj) {
                    PDProgressHelper.getInstance().hideHud();
                    PDLog.e("RegistByEmailAndSendEmail failed " + code + " " + msg);
                    // Only failure code 10111207 opens the code dialog; any other failure just
                    // hides the HUD and is logged.
                    if (code == 10111207) {
                        showGetEmailCodeDialog(mActivity);
                    }
                }
            });
        }

    }

    /**
     * Handles the three buttons of the email code dialog, whose IDs are resolved at runtime like
     * the main view's.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int iId = v.getId();
            if (iId == ResourcesUtil.getId("pd_sdk_diaolog_user_getcode_dialog")) {
                doGetVerifyCode();
            } else if (iId == ResourcesUtil.getId("pd_sdk_email_user_regist_dialog")) {
                // The typed code replaces mVerifyCode before the guarded send, so isEmailCode in
                // doSendEmail checks this input.
                mVerifyCode = email_code_input.getText().toString();
                safeClickSendEmail();
            } else if (iId == ResourcesUtil.getId("pd_sdk_login_bain_back")) {
                if (mEmailCodeDialog != null) {
                    mEmailCodeDialog.dismiss();
                }
            }
        }
    };


    private void showGetEmailCodeDialog(Activity activity) {
        // The dialog, its views and its listeners are built once and reused; later calls skip
        // straight to refreshing the email label and showing it.
        if (mEmailCodeDialog == null) {
            mEmailCodeDialog = new Dialog(activity);
            mEmailCodeDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            mEmailCodeDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

            View v = View.inflate(activity, ResourcesUtil.getLayout("pd_sdk_dialog_input_email_code", activity), null);
            mEmailCodeDialog.setCanceledOnTouchOutside(false);
            mEmailCodeDialog.setContentView(v);
            int width = activity.getResources().getDimensionPixelSize(ResourcesUtil.getDimen("pd_sdk_dialog_layout_w"));
            int height = activity.getResources().getDimensionPixelSize(ResourcesUtil.getDimen("pd_sdk_dialog_layout_h"));
            mEmailCodeDialog.getWindow().setLayout(width, height);

            dialogRegisterButton = v.findViewById(ResourcesUtil.getId("pd_sdk_email_user_regist_dialog"));
            dialogGetCodeButton = v.findViewById(ResourcesUtil.getId("pd_sdk_diaolog_user_getcode_dialog"));
            email_code_input = v.findViewById(ResourcesUtil.getId("pd_sdk_dialog_user_regist_code_dialog"));
            btnImageBack = v.findViewById(ResourcesUtil.getId("pd_sdk_login_bain_back"));
            userMailInput = v.findViewById(ResourcesUtil.getId("pd_sdk_email_user_data"));

            // Binds the countdown to the get-code button and sets the text it shows when the
            // countdown ends.
            mCountTime.setPdView(dialogGetCodeButton);
            mCountTime.setEndText(activity.getString(ResourcesUtil.getString("pd_sdk_btn_getcode_again")));
            dialogRegisterButton.setOnClickListener(mOnClickListener);
            dialogGetCodeButton.setOnClickListener(mOnClickListener);
            btnImageBack.setOnClickListener(mOnClickListener);
            // A code is requested every time the dialog becomes visible, not only the first time,
            // because the listener stays attached to the reused dialog.
            mEmailCodeDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    doGetVerifyCode();
                }
            });
        }
        // Refreshed on every show because mStrEmail may have changed since the dialog was built.
        userMailInput.setText(activity.getString(ResourcesUtil.getString("pd_sdk_Dialog_Regist_Email_msg_email")) + ":" + mStrEmail);
        mEmailCodeDialog.show();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The window size is reapplied on each resume from the same dimension resources the code
        // dialog uses.
        int width = getResources().getDimensionPixelSize(ResourcesUtil.getDimen("pd_sdk_dialog_layout_w"));
        int height = getResources().getDimensionPixelSize(ResourcesUtil.getDimen("pd_sdk_dialog_layout_h"));
        getDialog().getWindow().setLayout(width, height);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismissing the code dialog and cancelling the countdown here stops them from acting on a
        // destroyed fragment.
        if (mEmailCodeDialog != null) {
            mEmailCodeDialog.dismiss();
        }
        mCountTime.cancel();
        // Views and strings are nulled after super.onDestroy; the code dialog's fields and mBundle
        // keep their references.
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


    private TextView privacy_tv, useragreement_tv;
    private ImageButton privacy_ib, useragreement_ib;
    private String privacy_tips, agreement_tips;
    private String privacy_hint, agreement_hint;

    private void doLoginByAccount() {
        // Uses the same content_type 1007 as the phone route before asking the host for the login
        // fragment.
        mBundle.putInt("content_type", 1007);
        ((PDSDKMainActivity) mActivity).changeDialogFragment("PDSDKLoginFragment", mBundle);
    }

    /**
     * Debounce flag for openweb: false for one second after a page is opened.
     */
    private boolean canShowWeb = true;

    private void openweb(String from) {
        // A second tap within 1000 ms finds canShowWeb false and opens nothing; the main-looper
        // Handler resets it on the UI thread.
        if (canShowWeb) {
            UserDefinedWebviewBaseImpl imp = new UserDefinedWebviewBaseImpl(mActivity, from, "");
            PDUCPaymentActivity.CreateWebView(mActivity, imp);
            canShowWeb = false;
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    canShowWeb = true;
                }
            }, 1000);
        }
    }

    //处理重复点击的问题
    public void startTimer() {
        // Clears the register click guard after MyTimer.getTimer() ms. Each call schedules its own
        // Timer, which ends with the task.
        final Timer mTimer = new Timer();
        TimerTask mTask = new TimerTask() {
            @Override
            public void run() {
                // Clearing the flag here lets the next tap pass safeClickSendEmail's check;
                // cancelling mTimer right after stops its thread, so each call leaves no timer
                // running.
                isNetwork = false;
                mTimer.cancel();
            }
        };
        // For example, if MyTimer.getTimer() returns 2000, taps on register during the 2 s after a
        // send are ignored even when the response came sooner.
        mTimer.schedule(mTask, MyTimer.getTimer());
    }
}
