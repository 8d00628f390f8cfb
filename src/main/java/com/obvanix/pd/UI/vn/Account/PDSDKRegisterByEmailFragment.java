/*
 * Shows an email registration dialog fragment: the user enters an email and password, must keep
 * both agreement toggles selected, and taps register, which checks the input and posts a
 * registration request. When the server answers with error 10111207, a second dialog opens that
 * requests an emailed code each time it is shown and lets the user register again with that code.
 * A shared countdown drives the dialog's get-code button, and a volatile isNetwork flag, cleared
 * by a background Timer, throttles register taps. A ticket and rand returned through
 * onActivityResult feed later code requests, and on success the arguments bundle is filled with
 * the credentials before the host activity swaps in the auto-login fragment.
 */
package com.obvanix.pd.UI.vn.Account;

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
    private ImageView back;
    private Button regist;
    private CheckBox show;
    private CheckBox agreement;
    private EditText email;
    private EditText pwd;
    private Button url;
    private Bundle mBundle;
    private Activity mActivity;
    private Dialog mEmailCodeDialog;
    private Button dialogRegisterButton;
    private Button dialogGetCodeButton;
    private EditText email_code_input;
    private ImageView btnImageBack;
    private TextView userMailInput;
    private String mStrEmail;
    private String mStrPassword;
    /**
     * Code sent with registration. The main register button resets it to empty; the code dialog's
     * register button fills it from the code input before sending.
     */
    private String mVerifyCode = "";
    /**
     * Set when a register tap passes the agreement check, and cleared by startTimer's background
     * thread after MyTimer.getTimer() milliseconds; volatile so the main thread sees that write.
     */
    private volatile boolean isNetwork = false;
    /**
     * One countdown shared by every code request: it starts when a request starts, is bound to the
     * dialog's get-code button once that dialog is built, and is ended early by onFinish on most
     * request failures.
     */
    private PDCountTime mCountTime = new PDCountTime(60100, 1000);
    private TextView privacy_tv;
    private TextView useragreement_tv;
    private ImageButton privacy_ib;
    private ImageButton useragreement_ib;
    /**
     * Cleared for one second after a web page opens, so repeat taps in that window do nothing.
     */
    private boolean canShowWeb = true;
    private String privacy_tips;
    private String privacy_hint;
    private String agreement_tips;
    private String agreement_hint;

    /**
     * Handles the code dialog's controls, which showGetEmailCodeDialog binds to this listener; the
     * fragment's own buttons go to onClick instead.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int buttonId = v.getId();
            if (buttonId == ResourcesUtil.getId("pd_sdk_diaolog_user_getcode_dialog")) {
                doGetVerifyCode();

            } else if (buttonId == ResourcesUtil.getId("pd_sdk_email_user_regist_dialog")) {
                // The typed code is read first so doSendEmail checks and sends it, not the empty
                // code that the main button uses.
                mVerifyCode = email_code_input.getText().toString();
                safeClickSendEmail();

            } else if (buttonId == ResourcesUtil.getId("pd_sdk_login_bain_back")) {
                if (mEmailCodeDialog != null) {
                    mEmailCodeDialog.dismiss();
                }
            }
        }
    };

    /**
     * The bundle becomes the fragment's arguments, so initData and later fragment switches read
     * and extend this same bundle; the style is a resource looked up by name.
     */
    public static PDSDKRegisterByEmailFragment newInstance(Bundle bundle) {
        PDSDKRegisterByEmailFragment instance = new PDSDKRegisterByEmailFragment();
        instance.setArguments(bundle);
        instance.setStyle(STYLE_NORMAL, ResourcesUtil.getStyle("pd_sdk_main_dialog"));
        return instance;
    }

    /**
     * Example: a tap at t=0 opens the page and clears canShowWeb, a second tap at t=500 ms is
     * ignored, and the main-thread handler restores the flag at t=1000 ms, so a later tap opens
     * another page.
     */
    private void openweb(String type) {
        if (canShowWeb) {
            UserDefinedWebviewBaseImpl impl = new UserDefinedWebviewBaseImpl(mActivity, type,"");
            PDUCPaymentActivity.CreateWebView(mActivity, impl);
            canShowWeb = false;
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    canShowWeb = true;
                }
            }, 1000);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept for the rest of the lifecycle: initView reads string resources from it, and every
        // request, toast and fragment switch uses it.
        mActivity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(ResourcesUtil.getLayout("pd_sdk_dialog_user_register_email", mActivity), container, false);

        // Views are bound first because initData and initEvent write to them and attach listeners
        // to them.
        initView(view);
        initData();
        initEvent();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The code dialog is closed and its countdown stopped. The code dialog's views keep their
        // references.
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
        int w = getResources().getDimensionPixelSize(ResourcesUtil.getDimen("pd_sdk_dialog_layout_w"));
        int h = getResources().getDimensionPixelSize(ResourcesUtil.getDimen("pd_sdk_dialog_layout_h"));
        // Sizes the dialog window from two dimension resources on every resume;
        // showGetEmailCodeDialog uses the same two for the code dialog.
        getDialog().getWindow().setLayout(w, h);
    }

    @Override
    protected void initEvent() {
        // Only these three controls route to onClick; the agreement toggles and link texts get
        // their own listeners below.
        back.setOnClickListener(this);
        regist.setOnClickListener(this);
        show.setOnClickListener(this);
        // Each tap flips the toggle's selected state, which doCheckAgreementStatus reads at
        // register time.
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
        // The text is built from the tips string, the hint and a click handler that opens the
        // privacy page.
        privacy_tv.setText(new PDSpannableString(privacy_tips,privacy_hint,(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PDLog.d("玩家点击隐私说明");
                openweb("privacy");
            }
        })));
        // Without LinkMovementMethod, the TextView would not pass taps to the clickable span.
        privacy_tv.setMovementMethod(LinkMovementMethod.getInstance());
        useragreement_tv.setText(new PDSpannableString(agreement_tips,agreement_hint,(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PDLog.d("玩家同意说明");
                openweb("agreement");
            }
        })));
        useragreement_tv.setMovementMethod(LinkMovementMethod.getInstance());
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
        // Strings are found by name in the host package via getIdentifier; a name that isn't found
        // gives 0, and getString then throws Resources.NotFoundException.
        privacy_tips = mActivity.getString(mActivity.getResources().getIdentifier("pd_sdk_inter_user_privacy_policy_tips", "string", mActivity.getPackageName()));
        privacy_hint = mActivity.getString(mActivity.getResources().getIdentifier("pd_sdk_inter_user_privacy_policy_tips_hint", "string", mActivity.getPackageName()));
        agreement_tips = mActivity.getString(mActivity.getResources().getIdentifier("pd_sdk_inter_user_user_agreement_tips", "string", mActivity.getPackageName()));
        agreement_hint = mActivity.getString(mActivity.getResources().getIdentifier("pd_sdk_inter_user_user_agreement_tips_hint", "string", mActivity.getPackageName()));
        // Both toggles start selected, so registration is allowed until the user deselects either
        // one.
        privacy_ib.setSelected(true);
        useragreement_ib.setSelected(true);
    }

    @Override
    protected void initData() {
        // mBundle is the fragment's own arguments object, so the puts made later on success or on
        // a screen switch change it in place.
        mBundle = getArguments();
        // Prefilling the box leaves mStrEmail unset until a send or code request reads the input.
        String loginName = mBundle.getString("login_name");
        if (!TextUtils.isEmpty(loginName)) {
            email.setText(loginName);
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == ResourcesUtil.getId("pd_sdk_email_user_regist_back")) {
            doBack();
        } else if (view.getId() == ResourcesUtil.getId("pd_sdk_email_user_regist")) {
            // Clearing here means a main-form register always checks an empty code, never one left
            // over from the code dialog.
            mVerifyCode = "";
            safeClickSendEmail();
        } else if (view.getId() == ResourcesUtil.getId("pd_sdk_dialog_user_show_pwd")) {
            doChangePasswordShowStatus();
        } else if (view.getId() == ResourcesUtil.getId("pd_sdk_email_user_ConfirmAgreement")) {
            docheckAgreement();
        } else if (view.getId() == ResourcesUtil.getId("pd_sdk_email_user_agreementUrl")) {
            doShowAgreement();
        }
    }

    /**
     * Only ever set to 0, by doGetVerifyCode; onActivityResult uses it to decide whether to repeat
     * the code request.
     */
    private int requestLocation = -1;
    /**
     * Ticket and rand start empty, are sent with every code request, and are replaced by
     * onActivityResult.
     */
    private String vertifyTicket = "";
    private String vertifyRand = "";

    private void docheckAgreement() {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            // Only a result with both request code and result code 10861 stores a new ticket and
            // rand. If a code request was made before, that request is then repeated; otherwise
            // the progress hud is hidden. A null data intent makes getStringExtra throw, and the
            // catch below prints that exception.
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

    private void doGetVerifyCode() {
        // The email is read again from the input on each call, so an edit made after the code
        // dialog opened is used here.
        mStrEmail = email.getText().toString();
        if (!PDStringUtils.isRegisterEmail(mStrEmail)) {
            PDLog.e("邮箱格式错误");
            PDPopMsg.showMsg(mActivity, ResourcesUtil.getString("pd_sdk_error_email_str"));
        } else {
            requestLocation = 0;
            PDRegistRequestBean bean = new PDRegistRequestBean();
            bean.setVertifyTicket(vertifyTicket);
            bean.setVertifyRand(vertifyRand);
            bean.setData(mStrEmail);
            PDRegisterRequest.PDGetRegistByEmailCode(mActivity, bean, new PDHttpBase.OnRequestListener<HttpMoudleBase>() {
                @Override
                public void onStart() {
                    // The countdown starts when the request starts, before any reply comes back.
                    if (mCountTime != null) {
                        mCountTime.start();
                    }
                }

                @Override
                public void onFailed(int errorCode, String error, Object obj) {
                    PDLog.e("GetRegistByEmailCode failed " + errorCode + " " + error);
                    // Every failure except error 10115106 ends the countdown at once via onFinish;
                    // with 10115106 the countdown keeps running.
                    if (errorCode != 10115106) {
                        if (mCountTime != null) {
                            mCountTime.onFinish();
                        }
                    }
                }

                @Override
                public void onSuccess(int code, HttpMoudleBase baseData) {
                    PDLog.i("GetRegistByEmailCode onSuccess");
                }
            });
        }
    }

    public void startTimer() {
        // Runs on the Timer's own thread, not the main thread, and ends it.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                isNetwork = false;
                timer.cancel();
            }
        }, MyTimer.getTimer());
    }

    private void safeClickSendEmail() {
        // Both the agreement check and the isNetwork flag must pass. The flag is set and the timer
        // started before the input is checked, so even a tap that fails checking blocks further
        // taps until the timer fires, and a tap blocked only by the flag returns with no message.
        if (doCheckAgreementStatus() && !isNetwork) {
            isNetwork = true;
            startTimer();
            // Exceptions thrown while doSendEmail runs are shown as a connection error; failures
            // that the request reports come back through its listener instead.
            try {
                doSendEmail();
            } catch (Exception e) {
                PDLog.e("网络请求异常");
                PDPopMsg.showMsg(mActivity, mActivity.getString(ResourcesUtil.getString("pd_sdk_error_connect_net")));
            }
        }
    }

    private void doSendEmail() {
        mStrEmail = email.getText().toString();
        mStrPassword = pwd.getText().toString();
        // Checks run in the order email, password, code, and only the first failure is shown.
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

            // The hud stays up until the listener hides it in onFailed or onSuccess.
            PDProgressHelper.getInstance().showHud(mActivity, (String) mActivity.getText(ResourcesUtil.getString("pd_sdk_msg_logining")));

            PDRegisterRequest.PDRegistByEmailAndSendEmailNew(mActivity, mStrEmail, mStrPassword,mVerifyCode, new PDHttpBase.OnRequestListener<HttpMoudleBase>() {
                @Override
                public void onStart() {

                }

                @Override
                public void onFailed(int errorCode, String error, Object obj) {
                    PDProgressHelper.getInstance().hideHud();
                    PDLog.e("RegistByEmailAndSendEmail failed " + errorCode + " " + error);
                    // Error 10111207 opens the code dialog; any other failure only hides the hud
                    // and logs.
                    if (errorCode == 10111207) {
                        showGetEmailCodeDialog(mActivity);
                    }
                }

                @Override
                public void onSuccess(int code, HttpMoudleBase baseData) {
                    PDLog.i("RegistByEmailAndSendEmail onSuccess");
                    PDProgressHelper.getInstance().hideHud();
                    // content_type 1006, the email and the password go into the arguments bundle
                    // that the auto-login fragment receives; the cast requires the host to be
                    // PDSDKMainActivity.
                    mBundle.putInt("content_type", 1006);
                    mBundle.putString("login_name", mStrEmail);
                    mBundle.putString("login_password", mStrPassword);
                    ((PDSDKMainActivity) mActivity).changeDialogFragment("PDSDKAutoLoginFragment", mBundle);
                    // Closes the code dialog when registration succeeded from inside it.
                    if (mEmailCodeDialog != null && mEmailCodeDialog.isShowing()) {
                        mEmailCodeDialog.dismiss();
                    }
                }
            });
        }
    }

    private void showGetEmailCodeDialog(final Activity activity) {
        // The dialog and its views are built once and then reused; later calls only refresh the
        // email label and show it again. Its show listener requests a code, so every show sends a
        // new code request.
        if (mEmailCodeDialog == null) {
            mEmailCodeDialog = new Dialog(activity);
            mEmailCodeDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            mEmailCodeDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            View view = View.inflate(activity, ResourcesUtil.getLayout("pd_sdk_dialog_input_email_code", activity), null);
            // Touching outside does not close it; the back image inside it does.
            mEmailCodeDialog.setCanceledOnTouchOutside(false);
            mEmailCodeDialog.setContentView(view);
            int width = activity.getResources().getDimensionPixelSize(ResourcesUtil.getDimen("pd_sdk_dialog_layout_w"));
            int height = activity.getResources().getDimensionPixelSize(ResourcesUtil.getDimen("pd_sdk_dialog_layout_h"));
            mEmailCodeDialog.getWindow().setLayout(width, height);
            dialogRegisterButton = view.findViewById(ResourcesUtil.getId("pd_sdk_email_user_regist_dialog"));
            dialogGetCodeButton = view.findViewById(ResourcesUtil.getId("pd_sdk_diaolog_user_getcode_dialog"));
            email_code_input = view.findViewById(ResourcesUtil.getId("pd_sdk_dialog_user_regist_code_dialog"));
            btnImageBack = view.findViewById(ResourcesUtil.getId("pd_sdk_login_bain_back"));
            userMailInput = view.findViewById(ResourcesUtil.getId("pd_sdk_email_user_data"));
            // Binds the shared countdown to the get-code button and sets its end text, so the
            // countdown can change that button from now on.
            mCountTime.setPdView(dialogGetCodeButton);
            mCountTime.setEndText(activity.getString(ResourcesUtil.getString("pd_sdk_btn_getcode_again")));

            dialogRegisterButton.setOnClickListener(mOnClickListener);
            dialogGetCodeButton.setOnClickListener(mOnClickListener);
            btnImageBack.setOnClickListener(mOnClickListener);
            mEmailCodeDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialogInterface) {
                    doGetVerifyCode();
                }
            });

        }
        // mStrEmail here is the value read by the doSendEmail call that opened this dialog.
        userMailInput.setText(activity.getString(ResourcesUtil.getString("pd_sdk_Dialog_Regist_Email_msg_email")) + ":" + mStrEmail);
        mEmailCodeDialog.show();
    }

    private void doShowAgreement() {
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        // Opens the agreement URL in whatever app handles ACTION_VIEW; startActivity throws
        // ActivityNotFoundException if no app does.
        Uri contentUrl = Uri.parse(PDHttpContants.getAgreementUrl());
        intent.setData(contentUrl);
        startActivity(intent);
    }

    private void doChangePasswordShowStatus() {
        // Checked shows the password as plain text; unchecked masks it.
        if (show.isChecked()) {
            pwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            pwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
    }

    private boolean doCheckAgreementStatus() {
        boolean isCompleted = false;
        // Both toggles must be selected; otherwise a short toast asks for confirmation and false
        // is returned.
        if (privacy_ib.isSelected() && useragreement_ib.isSelected()) {
            PDLog.d("玩家勾选了协议");
            isCompleted = true;
        } else {
            Toast.makeText(mActivity, ResourcesUtil.getString("pd_sdk_inter_user_confirm_dialog_text"), Toast.LENGTH_SHORT).show();
        }
        return isCompleted;
    }

    /**
     * Writes content_type 1007 into the shared arguments bundle and asks the host activity to swap
     * in the login fragment.
     */
    private void doLoginByAccount() {
        // 切换到登录界面
        mBundle.putInt("content_type", 1007);
        ((PDSDKMainActivity) mActivity).changeDialogFragment("PDSDKLoginFragment", mBundle);
    }

    private void doBack() {
        // this.dismiss() closes only this dialog fragment, not the code dialog.
        this.dismiss();
    }

    /**
     * Uses the same content_type 1007 as the login switch; only the fragment name differs.
     */
    private void dorRegisterByPhone() {
        // 切换到手机号注册界面
        mBundle.putInt("content_type", 1007);
        ((PDSDKMainActivity) mActivity).changeDialogFragment("PDSDKRegisterByPhoneFragment", mBundle);
    }

}
