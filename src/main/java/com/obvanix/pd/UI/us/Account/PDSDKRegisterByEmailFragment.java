/*
 * Registers a new account from an email address, a password and an emailed verification code,
 * shown as a dialog fragment inside PDSDKMainActivity. The register button goes through
 * safeClickSendEmail, which checks that both consent toggles are selected and that the volatile
 * isNetwork flag is clear, and then runs doSendEmail to validate the input and post the
 * registration. When the server answers with code 10111207, a second Dialog asks for the code, and
 * each time it is shown doGetVerifyCode requests a code and starts the countdown on its get-code
 * button. On success the shared argument Bundle gets content_type 1006 and the credentials, and
 * the host activity switches to the auto-login fragment.
 */
package com.obvanix.pd.UI.us.Account;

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
import android.view.View.OnClickListener;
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

/**
 * Acts as the click listener for the main form's back, register and show-password views, while
 * mOnClickListener serves the views of the code dialog.
 */
public class PDSDKRegisterByEmailFragment extends BaseDialogFragment implements OnClickListener{

    private Activity mActivity;
    private ImageView back;
    private Button regist;
    private CheckBox show;
    private CheckBox agreement;
    private EditText email, pwd;
    private Button url;
    private Bundle mBundle;
    private String mStrEmail, mStrPassword;
    /**
     * Empty when the main register button submits; set from the dialog's code field when the
     * dialog's own register button submits.
     */
    private String mVerifyCode = "";
    /**
     * Set on the UI thread in safeClickSendEmail and cleared on a java.util.Timer thread in
     * startTimer, which is why the field is volatile.
     */
    private volatile boolean isNetwork = false;
    /**
     * Started when a code request begins, ended early by some failures in doGetVerifyCode, and
     * cancelled in onDestroy.
     */
    private PDCountTime mCountTime = new PDCountTime(60100, 1000);
    /**
     * Created once on the first call to showGetEmailCodeDialog and reused for every later call;
     * dismissed in onDestroy.
     */
    private Dialog mEmailCodeDialog;
    private Button dialogRegisterButton, dialogGetCodeButton;
    private EditText email_code_input;
    private TextView userMailInput;
    private ImageView btnImageBack;
    /**
     * Goes false for 1000 ms after a web view opens, so a quick double tap on a policy link opens
     * only one view.
     */
    private boolean canShowWeb=true;

    private ImageButton privacy_ib, useragreement_ib;  //选择按钮
    private TextView privacy_tv, useragreement_tv; //内容展示
    private String privacy_tips, privacy_hint, agreement_tips, agreement_hint;


    /**
     * Handles only the three code-dialog views. The dialog's register button copies the typed code
     * into mVerifyCode before sending, whereas the main register button clears it.
     */
    private OnClickListener mOnClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == ResourcesUtil.getId("pd_sdk_diaolog_user_getcode_dialog")) {
                doGetVerifyCode();
            } else if (id == ResourcesUtil.getId("pd_sdk_email_user_regist_dialog")) {
                mVerifyCode = email_code_input.getText().toString();
                safeClickSendEmail();
            } else if (id == ResourcesUtil.getId("pd_sdk_login_bain_back")) {
                if (mEmailCodeDialog != null)
                    mEmailCodeDialog.dismiss();
            }
        }
    };

    /**
     * initData reads this bundle back through getArguments, and later steps put values into that
     * same object and hand it to the next fragment.
     */
    public static PDSDKRegisterByEmailFragment newInstance(Bundle bundle) {
        PDSDKRegisterByEmailFragment fragment = new PDSDKRegisterByEmailFragment();
        fragment.setArguments(bundle);
        fragment.setStyle(STYLE_NORMAL, ResourcesUtil.getStyle("pd_sdk_main_dialog"));
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
    }

    /**
     * Only a request and a result code that are both 10861 store the ticket and rand extras. If
     * doGetVerifyCode has already passed its email check (requestLocation 0), the code request is
     * retried with them; otherwise the progress HUD is hidden. Exceptions, such as a null data
     * intent, are printed and swallowed.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            if (requestCode == 10861) {
                if (resultCode == 10861) {
                    vertifyTicket = data.getStringExtra("vertify_ticket");
                    vertifyRand = data.getStringExtra("vertify_rand");
                    if (requestLocation == 0) {
                        this.doGetVerifyCode();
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

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(ResourcesUtil.getLayout("pd_sdk_dialog_user_register_email", mActivity),
                container, false);
        // initView must run first, because initData and initEvent use the views and the tip
        // strings it fills in.
        initView(view);
        initData();
        initEvent();
        return view;
    }


    @Override
    protected void initData() {
        // This assumes the arguments were set, as newInstance does; without them getArguments
        // returns null and the next line throws.
        mBundle = getArguments();
        String email_temp = mBundle.getString("login_name");
        if (!TextUtils.isEmpty(email_temp)) {
            email.setText(email_temp);
        }
    }

    @Override
    protected void initEvent() {
        back.setOnClickListener(this);
        regist.setOnClickListener(this);
        show.setOnClickListener(this);

        // Each tap flips the toggle's selected state; doCheckAgreementStatus needs both toggles
        // selected.
        privacy_ib.setOnClickListener( new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (privacy_ib.isSelected()==true)privacy_ib.setSelected(false);
                else privacy_ib.setSelected(true);
            }
        });

        useragreement_ib.setOnClickListener( new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (useragreement_ib.isSelected()==true)useragreement_ib.setSelected(false);
                else useragreement_ib.setSelected(true);
            }
        });
        // The tips text and its hint are combined into a span whose click opens the privacy page
        // in a web view through openweb.
        privacy_tv.setText(new PDSpannableString(privacy_tips, privacy_hint, new OnClickListener() {
            @Override
            public void onClick(View view) {
                PDLog.d("玩家点击隐私说明");
                openweb("privacy");
            }
        }));
        // LinkMovementMethod is what lets clickable spans inside a TextView receive taps; without
        // it the policy link text would not respond.
        privacy_tv.setMovementMethod(LinkMovementMethod.getInstance());

        useragreement_tv.setText(new PDSpannableString(agreement_tips, agreement_hint, new OnClickListener() {
            @Override
            public void onClick(View view) {
                PDLog.d("玩家同意说明");
                openweb("agreement");
            }
        }));


        useragreement_tv.setMovementMethod(LinkMovementMethod.getInstance());
    }


    @Override
    protected void initView(View view) {
        back = view
                .findViewById(ResourcesUtil.getId("pd_sdk_email_user_regist_back"));
        regist = view
                .findViewById(ResourcesUtil.getId("pd_sdk_email_user_regist"));
        show = view
                .findViewById(ResourcesUtil.getId("pd_sdk_dialog_user_show_pwd"));
        email = view
                .findViewById(ResourcesUtil.getId("pd_sdk_email_user_register_email"));
        pwd = view
                .findViewById(ResourcesUtil.getId("pd_sdk_email_dialog_user_pwd"));

        //两个选择按钮，及两个文本提示
        privacy_ib = view.findViewById(ResourcesUtil.getId("pd_inter_user_privacy_ib")) ;
        privacy_tv = view.findViewById(ResourcesUtil.getId("pd_inter_user_privacy_tv"));
        useragreement_ib = view.findViewById(ResourcesUtil.getId("pd_inter_user_agreement_ib")) ;
        useragreement_tv = view.findViewById(ResourcesUtil.getId("pd_inter_user_agreement_tv"));
        // These strings are looked up by name at runtime. If a name is missing, getIdentifier
        // returns 0 and getString throws Resources.NotFoundException.
        privacy_tips = mActivity.getString(mActivity.getResources().getIdentifier("pd_sdk_inter_user_privacy_policy_tips", "string", mActivity.getPackageName()));
        privacy_hint = mActivity.getString(mActivity.getResources().getIdentifier("pd_sdk_inter_user_privacy_policy_tips_hint", "string", mActivity.getPackageName()));
        agreement_tips = mActivity.getString(mActivity.getResources().getIdentifier("pd_sdk_inter_user_user_agreement_tips", "string", mActivity.getPackageName()));
        agreement_hint = mActivity.getString(mActivity.getResources().getIdentifier("pd_sdk_inter_user_user_agreement_tips_hint", "string", mActivity.getPackageName()));
        //初始化 一开始是选中状态
        privacy_ib.setSelected(true);
        useragreement_ib.setSelected(true);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ResourcesUtil
                .getId("pd_sdk_email_user_regist_back")) {
            doBack();
        } else if (v.getId() == ResourcesUtil
                .getId("pd_sdk_email_user_regist")) {
            // Clearing the code means a code typed earlier in the dialog is not sent with a
            // submission from the main form.
            mVerifyCode = "";

            safeClickSendEmail();
        } else if (v.getId() == ResourcesUtil
                .getId("pd_sdk_dialog_user_show_pwd")) {
            doChangePasswordShowStatus();
        } else if (v.getId() == ResourcesUtil
                .getId("pd_sdk_email_user_ConfirmAgreement")) {
            docheckAgreement();
        } else if (v.getId() == ResourcesUtil
                .getId("pd_sdk_email_user_agreementUrl")) {
            openweb("agreement");
        }
    }

    private void doBack() {
        dismiss();
    }

    /**
     * Stores content_type 1007 in the shared bundle before asking the host activity to swap in the
     * phone registration fragment; the cast requires the host to be PDSDKMainActivity.
     */
    private void dorRegisterByPhone() {
        mBundle.putInt("content_type", 1007);
        ((PDSDKMainActivity) mActivity).changeDialogFragment("PDSDKRegisterByPhoneFragment",
                mBundle);
    }

    /**
     * Uses the same bundle and content_type 1007 to swap in the login fragment.
     */
    private void doLoginByAccount() {
        mBundle.putInt("content_type", 1007);
        ((PDSDKMainActivity) mActivity).changeDialogFragment("PDSDKLoginFragment", mBundle);
    }

    private void docheckAgreement() {
    }

    /**
     * Requires both toggles to be selected. Otherwise it shows a toast and returns false, which
     * stops safeClickSendEmail before the isNetwork flag is set.
     */
    private boolean doCheckAgreementStatus() {
        if (privacy_ib.isSelected() && useragreement_ib.isSelected()) {
            PDLog.d("玩家勾选了协议");
            return true;
        } else {
            Toast.makeText(mActivity,ResourcesUtil.getString("pd_sdk_inter_user_confirm_dialog_text"),Toast.LENGTH_SHORT).show();
            return false;
        }
    }

    /**
     * Hands the agreement URL to any app that handles ACTION_VIEW; startActivity throws
     * ActivityNotFoundException if no app does.
     */
    private void doShowAgreement() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri contentUrl = Uri.parse(PDHttpContants.getAgreementUrl());
        intent.setData(contentUrl);
        startActivity(intent);
    }

    /**
     * The type string, "privacy" or "agreement" at the call sites, is passed to the web view
     * callback to choose the page.
     */
    private void openweb(String type) {
        if (canShowWeb==true){
            UserDefinedWebviewBaseImpl webViewCallback = new UserDefinedWebviewBaseImpl(mActivity, type,"");
            PDUCPaymentActivity.CreateWebView(mActivity, webViewCallback);
            canShowWeb=false;
            // The reset is posted to the main looper, so canShowWeb is only read and written on
            // the UI thread.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    canShowWeb=true;
                }
            }, 1000);
        }

    }


    private void doChangePasswordShowStatus() {
        // When checked, the password is shown as plain text; when unchecked, it is masked again.
        if (show.isChecked()) {
            pwd.setTransformationMethod(HideReturnsTransformationMethod
                    .getInstance());
        } else {

            pwd.setTransformationMethod(PasswordTransformationMethod
                    .getInstance());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The code dialog is dismissed here so it does not stay on screen after the fragment is
        // gone, and the countdown is cancelled so it stops updating the dialog's button.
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

        // The window size is taken from dimension resources and applied on every resume, so the
        // dialog keeps the same fixed size.
        int win_w = getResources().getDimensionPixelSize(ResourcesUtil.getDimen("pd_sdk_dialog_layout_w"));
        int win_h = getResources().getDimensionPixelSize(ResourcesUtil.getDimen("pd_sdk_dialog_layout_h"));
        getDialog().getWindow().setLayout(win_w, win_h);
    }

    private void safeClickSendEmail() {
        // isNetwork is set before doSendEmail validates anything, so taps within
        // MyTimer.getTimer() ms are ignored even when validation fails and no request is sent.
        if (doCheckAgreementStatus() && !isNetwork) {
            isNetwork = true;
            startTimer();
            try {
                doSendEmail();
            } catch (Exception e) {
                PDLog.e("网络请求异常");
                PDPopMsg.showMsg(mActivity, mActivity.getString(ResourcesUtil.getString("pd_sdk_error_connect_net")));
            }
        }
    }

    /**
     * isNetwork is cleared after MyTimer.getTimer() ms on a Timer thread, which then ends. It is not
     * cleared when the request finishes.
     */
    public void startTimer() {// 计时结束后允许再次发起请求
        // Each call creates its own Timer. The task clears the flag once and then cancels that
        // Timer, which ends its thread.
        final Timer timer = new Timer();
        TimerTask task = new TimerTask() {
            public void run() {
                isNetwork = false;
                timer.cancel();
            }
        };
        timer.schedule(task, MyTimer.getTimer());
    }

    /**
     * Stays -1 until doGetVerifyCode first passes its email check, then becomes 0; no other line
     * in this class changes it.
     */
    private int requestLocation = -1;
    /**
     * Empty until onActivityResult stores the values returned with result 10861; they are sent
     * along with each code request.
     */
    private String vertifyTicket = "", vertifyRand = "";

    /**
     * Checks run in this order: email, password, then code format. Only the first failing check
     * shows its message, and the code check reuses the phone-code error string.
     */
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

            // The HUD is shown before the request and hidden in both onSuccess and onFailed.
            PDProgressHelper.getInstance().showHud(mActivity,
                    (String) mActivity.getText(ResourcesUtil.getString("pd_sdk_msg_logining")));
            PDRegisterRequest.PDRegistByEmailAndSendEmailNew(mActivity, mStrEmail, mStrPassword, mVerifyCode,
                    new PDHttpBase.OnRequestListener<HttpMoudleBase>() {
                        @Override
                        public void onStart() {
                        }

                        @Override
                        public void onSuccess(int code, HttpMoudleBase response) {
                            PDLog.i("RegistByEmailAndSendEmail onSuccess");
                            PDProgressHelper.getInstance().hideHud();
                            // The next fragment receives content_type 1006 plus the email and
                            // password just registered, in the same bundle this fragment was
                            // created with.
                            mBundle.putInt("content_type", 1006);
                            mBundle.putString("login_name", mStrEmail);
                            mBundle.putString("login_password", mStrPassword);
                            ((PDSDKMainActivity) mActivity).changeDialogFragment("PDSDKAutoLoginFragment", mBundle);
                            // The code dialog is open only when this success comes from its own
                            // register button, so it is checked before being dismissed.
                            if (mEmailCodeDialog != null && mEmailCodeDialog.isShowing()) {
                                mEmailCodeDialog.dismiss();
                            }
                        }

                        @Override
                        public void onFailed(int code, String message, Object data) {
                            PDProgressHelper.getInstance().hideHud();
                            PDLog.e("RegistByEmailAndSendEmail failed " + code + " " + message);
                            // Only failure code 10111207 opens the code dialog; every other
                            // failure just logs and hides the HUD.
                            if (code == 10111207) {
                                showGetEmailCodeDialog(mActivity);
                            }
                        }
                    });

        }
    }

    private void showGetEmailCodeDialog(Activity activity) {
        // The views, listeners and countdown target are bound only on the first call, and later
        // calls reuse them.
        if (mEmailCodeDialog == null) {
            mEmailCodeDialog = new Dialog(activity);
            mEmailCodeDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            mEmailCodeDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            View dialogView = View.inflate(activity, ResourcesUtil.getLayout("pd_sdk_dialog_input_email_code", activity), null);
            // The dialog cannot be closed by a tap outside it; its back image is the way to
            // dismiss it.
            mEmailCodeDialog.setCanceledOnTouchOutside(false);
            mEmailCodeDialog.setContentView(dialogView);

            int win_w = activity.getResources().getDimensionPixelSize(ResourcesUtil.getDimen("pd_sdk_dialog_layout_w"));
            int win_h = activity.getResources().getDimensionPixelSize(ResourcesUtil.getDimen("pd_sdk_dialog_layout_h"));
            mEmailCodeDialog.getWindow().setLayout(win_w, win_h);

            dialogRegisterButton = dialogView
                    .findViewById(ResourcesUtil.getId("pd_sdk_email_user_regist_dialog"));
            dialogGetCodeButton = dialogView
                    .findViewById(ResourcesUtil.getId("pd_sdk_diaolog_user_getcode_dialog"));
            email_code_input = dialogView
                    .findViewById(ResourcesUtil.getId("pd_sdk_dialog_user_regist_code_dialog"));
            btnImageBack = dialogView
                    .findViewById(ResourcesUtil.getId("pd_sdk_login_bain_back"));
            userMailInput = dialogView
                    .findViewById(ResourcesUtil.getId("pd_sdk_email_user_data"));
            // The countdown is tied to the get-code button and shows the "get code again" text
            // when it ends.
            mCountTime.setPdView(dialogGetCodeButton);
            mCountTime.setEndText(activity.getString(ResourcesUtil.getString("pd_sdk_btn_getcode_again")));
            dialogRegisterButton.setOnClickListener(mOnClickListener);
            dialogGetCodeButton.setOnClickListener(mOnClickListener);
            btnImageBack.setOnClickListener(mOnClickListener);
            // The listener fires on every show, so each time the dialog reopens a new code request
            // is sent at once.
            mEmailCodeDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialogInterface) {
                    doGetVerifyCode();
                }

            });
        }
        // The label is refreshed on every call with the email that doSendEmail last read.
        userMailInput.setText(
                activity.getString(ResourcesUtil.getString("pd_sdk_Dialog_Regist_Email_msg_email")) + ":" + mStrEmail);
        mEmailCodeDialog.show();


    }

    private void doGetVerifyCode() {
        // The email is read from the main form's field, not from the dialog, so the code goes to
        // whatever address is currently typed there.
        mStrEmail = email.getText().toString();
        if (!PDStringUtils.isRegisterEmail(mStrEmail)) {
            PDLog.e("邮箱格式错误");
            PDPopMsg.showMsg(mActivity, ResourcesUtil.getString("pd_sdk_error_email_str"));
        } else {
            // Set before the request so that onActivityResult retries this method after a
            // verification result comes back.
            requestLocation = 0;
            PDRegistRequestBean bean = new PDRegistRequestBean();
            bean.setVertifyTicket(vertifyTicket);
            bean.setVertifyRand(vertifyRand);
            bean.setData(mStrEmail);
            PDRegisterRequest.PDGetRegistByEmailCode(mActivity, bean, new PDHttpBase.OnRequestListener<HttpMoudleBase>() {
                @Override
                public void onStart() {
                    // The countdown starts when the request begins rather than when it succeeds.
                    if (mCountTime != null)
                        mCountTime.start();
                }

                @Override
                public void onSuccess(int code, HttpMoudleBase response) {
                    PDLog.i("GetRegistByEmailCode onSuccess");
                }

                @Override
                public void onFailed(int code, String message, Object data) {
                    PDLog.e("GetRegistByEmailCode failed " + code + " " + message);
                    // Any failure other than 10115106 ends the countdown early through onFinish;
                    // for 10115106 the countdown keeps running.
                    if (code != 10115106) {
                        if (mCountTime != null)
                            mCountTime.onFinish();
                    }
                }
            });
        }
    }

}
