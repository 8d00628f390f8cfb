/*
 * Runs the email registration dialog: it reads an email and password, requires the agreement box,
 * and submits a registration request that carries an email verification code. When the server
 * rejects a submit with code 10111207, a second, lazily built dialog opens, requests a code by
 * email as soon as it shows, and resubmits with the code the user types. Both submit buttons go
 * through safeClickSendEmail, which the isNetwork flag and startTimer throttle. On success the
 * credentials are put into the shared argument bundle and PDSDKMainActivity switches to the
 * auto-login screen.
 */
package com.obvanix.pd.UI.tw.Account;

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

import com.obvanix.pd.UI.Account.PDSDKMainActivity;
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

public class PDSDKRegisterByEmailFragment extends BaseDialogFragment
		implements View.OnClickListener {

	private ImageView back;
	private Button regist;
	private CheckBox show;
	private CheckBox agreement;
	private EditText email;
	private EditText pwd;
	private Bundle mBundle;
	private String mStrEmail;
	private String mStrPassword;
	private Button url;
	private Dialog mEmailCodeDialog;
	private Button dialogRegisterButton;
	private Button dialogGetCodeButton;
	private TextView userMailInput;
	private ImageView btnImageBack;
	private EditText email_code_input;
	private String mVerifyCode = "";
	private Activity mActivity;
	/**
	 * Written from the Timer thread in startTimer and read on the UI thread in safeClickSendEmail,
	 * so it is volatile.
	 */
	private volatile boolean isNetwork = false;
	/**
	 * Drives the code dialog's get-code button once showGetEmailCodeDialog attaches it; started
	 * from the code request's onStart.
	 */
	private PDCountTime mCountTime = new PDCountTime(60100, 1000);

	/**
	 * Starts at -1 and becomes 0 once doGetVerifyCode has passed email validation;
	 * onActivityResult retries the code request only when it is 0.
	 */
	private int requestLocation = -1;
	/**
	 * Filled from an activity result and sent with every later code request; empty until then.
	 */
	private String vertifyTicket = "";
	private String vertifyRand = "";

	/**
	 * The bundle becomes the fragment arguments, which later steps mutate and hand on to the next
	 * screen.
	 */
	public static PDSDKRegisterByEmailFragment newInstance(Bundle args) {
		PDSDKRegisterByEmailFragment f = new PDSDKRegisterByEmailFragment();
		f.setArguments(args);
		f.setStyle(STYLE_NORMAL,
				ResourcesUtil.getStyle("pd_sdk_main_dialog"));
		return f;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		try {
			// Only a result whose request and result codes are both 10861 stores the ticket and
			// rand; any other result code for that request just hides the progress HUD. A missing
			// data intent throws inside the try and is only printed.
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

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = activity;

	}

	@Override
	public void onClick(View v) {
		// An if/else chain is used because ids are looked up by resource name at run time, so they
		// are not constants a switch could use.
		if (v.getId() == ResourcesUtil
				.getId("pd_sdk_email_user_regist_back")) {
			doBack();
		} else if (v.getId() == ResourcesUtil
				.getId("pd_sdk_email_user_regist")) {
			// Clearing the code means a submit from the main form carries no code; only the
			// dialog's register button fills one in.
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
			doShowAgreement();
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(
				ResourcesUtil.getLayout(
						"pd_sdk_dialog_user_register_email", mActivity),
				container, false);
		// initView must run first, since initData and initEvent use the views it finds.
		initView(view);
		initData();
		initEvent();
		return view;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The code dialog and countdown outlive the fragment's view, so they are closed here
		// before the view references are dropped.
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
		int displayWidth = getResources().getDimensionPixelSize(
				ResourcesUtil.getDimen("pd_sdk_dialog_layout_w"));
		int displayHeight = getResources().getDimensionPixelSize(
				ResourcesUtil.getDimen("pd_sdk_dialog_layout_h"));
		// Whether to resize is decided by the base class; the size comes from the same dimensions
		// used for the code dialog.
		if (needSetDialogFragmentWandH()) {
			getDialog().getWindow().setLayout(displayWidth, displayHeight);
		}
	}

	@Override
	protected void initData() {
		mBundle = getArguments();
		agreement.setChecked(true);
		// Prefills the email field when the caller passed a non-empty login_name.
		String from_phone_register = mBundle.getString("login_name");
		if (!TextUtils.isEmpty(from_phone_register)) {
			email.setText(from_phone_register);
		}
	}

	@Override
	protected void initEvent() {
		back.setOnClickListener(this);
		regist.setOnClickListener(this);
		show.setOnClickListener(this);
		agreement.setOnClickListener(this);
		url.setOnClickListener(this);
	}

	@Override
	protected void initView(View view) {
		back = view
				.findViewById(ResourcesUtil
						.getId("pd_sdk_email_user_regist_back"));
		regist = view.findViewById(ResourcesUtil
				.getId("pd_sdk_email_user_regist"));
		show = view
				.findViewById(ResourcesUtil
						.getId("pd_sdk_dialog_user_show_pwd"));
		agreement = view.findViewById(ResourcesUtil
				.getId("pd_sdk_email_user_ConfirmAgreement"));
		url = view.findViewById(ResourcesUtil
				.getId("pd_sdk_email_user_agreementUrl"));
		email = view.findViewById(ResourcesUtil
				.getId("pd_sdk_email_user_register_email"));
		pwd = view.findViewById(ResourcesUtil
				.getId("pd_sdk_email_dialog_user_pwd"));
	}

	private void doBack() {
		this.dismiss();
	}

	private void doChangePasswordShowStatus() {
		if (show.isChecked()) {
			// HideReturnsTransformationMethod shows the password as plain text;
			// PasswordTransformationMethod masks it again.
			pwd.setTransformationMethod(HideReturnsTransformationMethod
					.getInstance());
		} else {
			pwd.setTransformationMethod(PasswordTransformationMethod
					.getInstance());
		}
	}

	private boolean doCheckAgreementStatus() {
		if (agreement.isChecked()) {
			return true;
		} else {
			// Returns false after showing the confirm-agreement message, so safeClickSendEmail
			// sends nothing and leaves isNetwork unset.
			PDPopMsg.showMsg(
					mActivity,
					mActivity
							.getString(ResourcesUtil
									.getString("pd_sdk_show_toast_confirm_agreement")));
			return false;
		}
	}

	private void doGetVerifyCode() {
		mStrEmail = email.getText().toString();
		if (!PDStringUtils.isRegisterEmail(mStrEmail)) {
			PDLog.e("邮箱格式错误");
			PDPopMsg.showMsg(mActivity,
					ResourcesUtil
							.getString("pd_sdk_error_email_str"));
		} else {
			// Set before the request so a ticket result arriving later knows a code request was in
			// progress and retries it.
			requestLocation = 0;
			PDRegistRequestBean bean = new PDRegistRequestBean();
			bean.setVertifyTicket(vertifyTicket);
			bean.setVertifyRand(vertifyRand);
			bean.setData(mStrEmail);
			PDRegisterRequest.PDGetRegistByEmailCode(
					mActivity,
					bean,
					new PDHttpBase.OnRequestListener<HttpMoudleBase>() {
						@Override
						public void onStart() {
							// The countdown starts when the request starts, not on success, so the
							// button is already counting if the request then fails.
							if (mCountTime != null) {
								mCountTime.start();
							}
						}

						@Override
						public void onSuccess(int rspCode,
								HttpMoudleBase httpMoudlebase) {
							PDLog.i("GetRegistByEmailCode onSuccess");
						}

						@Override
						public void onFailed(int rspCode, String errMsg,
								Object object) {
							PDLog.e("GetRegistByEmailCode failed " + rspCode
									+ " " + errMsg);
							// Every failure except 10115106 ends the countdown at once by calling
							// onFinish directly; 10115101 also closes the code dialog.
							if (rspCode != 10115106) {
								if (mCountTime != null) {
									mCountTime.onFinish();

								}
							}
							if (rspCode == 10115101) {
								if (mEmailCodeDialog != null) {
									mEmailCodeDialog.dismiss();
								}

							}
						}
					});
		}
	}

	private void doLoginByAccount() {
		// Reuses the same argument bundle with content_type 1007 and asks the activity to show the
		// login fragment.
		mBundle.putInt("content_type", 1007);
		((PDSDKMainActivity) mActivity).changeDialogFragment(
				"PDSDKLoginFragment", mBundle);

	}

	private void doSendEmail() {
		mStrEmail = email.getText().toString();
		mStrPassword = pwd.getText().toString();
		// Checks run in order email, password, code; the first failure shows its message and no
		// request is sent.
		if (!PDStringUtils.isRegisterEmail(mStrEmail)) {
			PDLog.e("邮箱格式错误");
			PDPopMsg.showMsg(mActivity,
					ResourcesUtil
							.getString("pd_sdk_error_email_str"));
		} else if (!PDStringUtils.isPassword(mStrPassword)) {
			PDLog.e("密码格式错误");
			PDPopMsg.showMsg(mActivity,
					ResourcesUtil
							.getString("pd_sdk_error_Password"));
		} else if (!PDStringUtils.isEmailCode(mVerifyCode)) {
			PDLog.e("邮箱验证码格式错误");
			PDPopMsg.showMsg(mActivity, mActivity
					.getString(ResourcesUtil
							.getString("pd_sdk_error_phonecode_str")));
		} else {
			// The HUD is hidden in both onSuccess and onFailed, so it stays up exactly as long as
			// the request.
			PDProgressHelper
					.getInstance()
					.showHud(
							mActivity,
							(String) mActivity
									.getText(ResourcesUtil
											.getString("pd_sdk_msg_logining")));
			PDRegisterRequest.PDRegistByEmailAndSendEmailNew(
					mActivity,
					mStrEmail,
					mStrPassword,
					mVerifyCode,
					new PDHttpBase.OnRequestListener<HttpMoudleBase>() {
						@Override
						public void onStart() {
						}

						@Override
						public void onSuccess(int rspCode,
								HttpMoudleBase httpMoudlebase) {
							PDLog.i("RegistByEmailAndSendEmail onSuccess");
							PDProgressHelper.getInstance().hideHud();
							// The password travels to the auto-login fragment inside the argument
							// bundle, along with content_type 1006 and the email.
							mBundle.putInt("content_type", 1006);
							mBundle.putString("login_name", mStrEmail);
							mBundle.putString("login_password", mStrPassword);
							((PDSDKMainActivity) mActivity)
									.changeDialogFragment(
											"PDSDKAutoLoginFragment", mBundle);
							if (mEmailCodeDialog != null
									&& mEmailCodeDialog.isShowing()) {
								mEmailCodeDialog.dismiss();
							}

						}

						@Override
						public void onFailed(int rspCode, String errMsg,
								Object object) {
							PDProgressHelper.getInstance().hideHud();
							PDLog.e("RegistByEmailAndSendEmail failed "
									+ rspCode + " " + errMsg);
							// Only this failure code opens the code dialog; other failures just
							// log and hide the HUD.
							if (rspCode == 10111207) {
								showGetEmailCodeDialog(mActivity);
							}
						}
					});
		}
	}

	private void doShowAgreement() {
		Intent intent = new Intent();
		intent.setAction("android.intent.action.VIEW");
		// Opens the agreement address with the generic VIEW action, leaving the choice of app to
		// the system.
		Uri uri = Uri.parse(PDHttpContants.getAgreementUrl());
		intent.setData(uri);
		startActivity(intent);
	}

	private void docheckAgreement() {
	}

	private void dorRegisterByPhone() {
		mBundle.putInt("content_type", 1007);
		((PDSDKMainActivity) mActivity).changeDialogFragment(
				"PDSDKRegisterByPhoneFragment", mBundle);

	}

	private void safeClickSendEmail() {
		// Once a click passes, isNetwork stays true until the timer fires, even when validation
		// stops the request, so every click within that delay is ignored. The catch covers only
		// exceptions thrown synchronously by doSendEmail, not failures reported to the callbacks.
		if (doCheckAgreementStatus() && !isNetwork) {
			isNetwork = true;
			startTimer();
			try {
				doSendEmail();
			} catch (Exception e) {
				PDLog.e("网络请求异常");
				PDPopMsg.showMsg(mActivity, mActivity.getString(ResourcesUtil
						.getString("pd_sdk_error_connect_net")));
			}
		}
	}

	private void showGetEmailCodeDialog(Activity mActivity) {
		// The dialog and its views are built once; later calls reuse them and only refresh the
		// email label before showing.
		if (mEmailCodeDialog == null) {
			mEmailCodeDialog = new Dialog(mActivity);
			mEmailCodeDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			mEmailCodeDialog.getWindow().setBackgroundDrawableResource(
					android.R.color.transparent);
			View content = View.inflate(mActivity, ResourcesUtil.getLayout(
					"pd_sdk_dialog_input_email_code", mActivity), null);
			mEmailCodeDialog.setCanceledOnTouchOutside(false);
			mEmailCodeDialog.setContentView(content);
			int displayWidth = mActivity.getResources().getDimensionPixelSize(
					ResourcesUtil.getDimen("pd_sdk_dialog_layout_w"));
			int displayHeight = mActivity
					.getResources()
					.getDimensionPixelSize(
							ResourcesUtil.getDimen("pd_sdk_dialog_layout_h"));
			mEmailCodeDialog.getWindow()
					.setLayout(displayWidth, displayHeight);
			dialogRegisterButton = content.findViewById(ResourcesUtil
					.getId("pd_sdk_email_user_regist_dialog"));
			dialogGetCodeButton = content
					.findViewById(ResourcesUtil
							.getId("pd_sdk_diaolog_user_getcode_dialog"));
			email_code_input = content
					.findViewById(ResourcesUtil
							.getId("pd_sdk_dialog_user_regist_code_dialog"));
			btnImageBack = content.findViewById(ResourcesUtil
					.getId("pd_sdk_login_bain_back"));
			userMailInput = content
					.findViewById(ResourcesUtil
							.getId("pd_sdk_email_user_data"));

			// Styling the countdown is wrapped in a try; if a resource lookup throws, the trace is
			// printed and the dialog still opens.
			try {
				mCountTime.setPdView(dialogGetCodeButton);
				mCountTime.setEndText(mActivity.getString(ResourcesUtil
						.getString("pd_sdk_btn_getcode_again")));
				mCountTime
						.setNormalColor(getResources().getColor(
								ResourcesUtil.getColor("pd_sdk_color_c9")));
				mCountTime.setTimingColor(getResources().getColor(
						ResourcesUtil.getColor("pd_sdk_color_c12")));
				mCountTime.setPdViewBackground(
						getResources().getDrawable(
								ResourcesUtil
										.getDrawable("pd_sdk_btn_white_color")),
						getResources()
								.getDrawable(
										ResourcesUtil
												.getDrawable("pd_sdk_btn_countdown_disable_bg")));

			} catch (Exception e) {
				e.printStackTrace();
			}

			dialogRegisterButton.setOnClickListener(mOnClickListener);
			dialogGetCodeButton.setOnClickListener(mOnClickListener);
			btnImageBack.setOnClickListener(mOnClickListener);
			// This runs on every show, so each time the dialog opens a new code request is sent.
			mEmailCodeDialog
					.setOnShowListener(new DialogInterface.OnShowListener() {
						@Override
						public void onShow(DialogInterface dialog) {
							doGetVerifyCode();
						}
					});
		}
		// Shows the email captured by the last doSendEmail, which is the address the code is
		// requested for.
		userMailInput.setText(mActivity.getString(ResourcesUtil
				.getString("pd_sdk_Dialog_Regist_Email_msg_email"))
				+ ":" + mStrEmail);
		mEmailCodeDialog.show();

	}

	/**
	 * Handles the three buttons of the code dialog; it is separate from onClick because those
	 * views live in the dialog, not the fragment layout.
	 */
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int id = v.getId();
			if (id == ResourcesUtil
					.getId("pd_sdk_diaolog_user_getcode_dialog")) {
				doGetVerifyCode();
			} else if (id == ResourcesUtil
					.getId("pd_sdk_email_user_regist_dialog")) {
				// The typed code is read before the submit, so doSendEmail validates and sends it;
				// the submit shares the same throttle as the main button.
				mVerifyCode = email_code_input.getText().toString();
				safeClickSendEmail();
			} else if (id == ResourcesUtil
					.getId("pd_sdk_login_bain_back")) {
				if (mEmailCodeDialog != null) {
					mEmailCodeDialog.dismiss();
				}
			}
		}
	};

	/**
	 * Runs on a background Timer thread after MyTimer.getTimer() milliseconds and clears
	 * isNetwork. Each call creates a new Timer, which ends with its task.
	 */
	public void startTimer() {
		// Re-enables sending after the configured delay
		final Timer timer = new Timer();
		TimerTask task = new TimerTask() {

			public void run() {
				isNetwork = false;
				timer.cancel();
			}
		};
		// Scheduled once with no repeat; cancelling inside run stops the timer thread after this
		// single task.
		timer.schedule(task, MyTimer.getTimer());
	}
}
