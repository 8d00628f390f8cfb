/*
 * Registers an account by email and password inside a dialog-styled fragment hosted by
 * PDSDKMainActivity. Tapping register checks the agreement box, then sets a busy flag that a Timer
 * clears after a delay. It then validates the email and password and sends the register request
 * with whatever code is held in mVerifyCode. On success the credentials go into the shared
 * argument bundle and the host switches to the auto-login fragment. When the server answers
 * 10111207, a second dialog asks for an emailed code; showing it requests a code, and submitting
 * it retries registration.
 */
package com.obvanix.pd.UI.kr.Account;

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
import com.obvanix.utils.config.PDHttpContants;
import com.obvanix.utils.network.HttpMoudleBase;
import com.obvanix.utils.network.PDHttpBase;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Main-screen views route their clicks to this class's onClick, while the email-code dialog's
 * views use the separate mOnClickListener field.
 */
public class PDSDKRegisterByEmailFragment extends BaseDialogFragment implements View.OnClickListener {

	private ImageView back;
	private Button regist;
	private CheckBox show;
	private CheckBox agreement;
	private EditText email;
	private EditText pwd;
	private Activity mActivity;
	private Bundle mBundle;

	/**
	 * Captured from the input fields in doSendEmail; reused later to label the code dialog and to
	 * pass the credentials on after success.
	 */
	private String mStrEmail;
	private String mStrPassword;
	/**
	 * Built lazily on the first showGetEmailCodeDialog call and reused afterwards; the dialog view
	 * fields below are only assigned at that point.
	 */
	private Dialog mEmailCodeDialog;
	private Button dialogRegisterButton;
	private Button dialogGetCodeButton;
	private EditText email_code_input;
	private ImageView btnImageBack;
	/**
	 * Cleared by the main register button and filled from the code input by the dialog's register
	 * button, so the same doSendEmail path serves both attempts.
	 */
	private String mVerifyCode = "";
	private TextView userMailInput;
	/**
	 * Volatile because the Timer thread in startTimer clears it while the main thread reads it in
	 * safeClickSendEmail.
	 */
	private volatile boolean isNetwork = false;
	/**
	 * Drives the dialog's get-code button; it is started when a code request begins, finished on
	 * most failures, and cancelled in onDestroy.
	 */
	private PDCountTime mCountTime = new PDCountTime(60100L, 1000L);
	private Button url;
	/**
	 * Handles only the three views inside the email-code dialog, whose ids differ from the main
	 * screen's.
	 */
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int id = v.getId();
			if (id == ResourcesUtil.getId("pd_sdk_diaolog_user_getcode_dialog")) {
				doGetVerifyCode();
			} else if (id == ResourcesUtil.getId("pd_sdk_email_user_regist_dialog")) {
				mVerifyCode = email_code_input.getText().toString();
				safeClickSendEmail();
			} else if (id == ResourcesUtil.getId("pd_sdk_login_bain_back")) {
				if (mEmailCodeDialog != null) {
					mEmailCodeDialog.dismiss();
				}
			}
		}
	};
	/**
	 * Cleared for 1000 ms after a web page is opened, so repeated taps within that window are
	 * ignored.
	 */
	private boolean canShowWeb = true;
	/**
	 * Set to 0 by doGetVerifyCode; onActivityResult retries the code request only when it is 0,
	 * and otherwise just hides the progress HUD.
	 */
	private int requestLocation = -1;
	/**
	 * Filled from the result extras in onActivityResult and sent with every later code request.
	 */
	private String vertifyTicket = "";
	private String vertifyRand = "";

	/**
	 * The bundle becomes the fragment's arguments; initData reads it and later steps add keys to
	 * it before handing it to the next fragment.
	 */
	public static PDSDKRegisterByEmailFragment newInstance(Bundle dataBundle) {
		PDSDKRegisterByEmailFragment registerByEmailFragment = new PDSDKRegisterByEmailFragment();
		registerByEmailFragment.setArguments(dataBundle);
		// The look comes from the named theme.
		registerByEmailFragment.setStyle(STYLE_NORMAL, ResourcesUtil.getStyle("pd_sdk_main_dialog"));
		return registerByEmailFragment;
	}

	/**
	 * Must run after initView, since it attaches listeners to the views found there.
	 */
	protected void initEvent() {
		back.setOnClickListener(this);
		regist.setOnClickListener(this);
		show.setOnClickListener(this);
		agreement.setOnClickListener(this);
		url.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		// Assumes arguments were set, as newInstance does; the same Bundle object is later mutated
		// and passed on.
		mBundle = getArguments();

		// Pre-checked, so doCheckAgreementStatus passes unless the user unticks it.
		agreement.setChecked(true);

		// 获取传入的登陆账户名
		String accountIntent = mBundle.getString("login_name");
		// Prefills the email field only when a login name was passed in.
		if (!TextUtils.isEmpty(accountIntent)) {
			email.setText(accountIntent);
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Cached for toasts, resource strings and the cast to PDSDKMainActivity in request
		// callbacks.
		mActivity = activity;
	}

	protected void initView(View view) {
		back = view.findViewById(ResourcesUtil.getId("pd_sdk_email_user_regist_back"));
		regist = view.findViewById(ResourcesUtil.getId("pd_sdk_email_user_regist"));
		show = view.findViewById(ResourcesUtil.getId("pd_sdk_dialog_user_show_pwd"));
		agreement = view.findViewById(ResourcesUtil.getId("pd_sdk_email_user_ConfirmAgreement"));
		url = view.findViewById(ResourcesUtil.getId("pd_sdk_email_user_agreementUrl"));
		email = view.findViewById(ResourcesUtil.getId("pd_sdk_email_user_register_email"));
		pwd = view.findViewById(ResourcesUtil.getId("pd_sdk_email_dialog_user_pwd"));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// initView must come first: initData and initEvent both use the view fields it assigns.
		View rootView = inflater.inflate(ResourcesUtil.getLayout("pd_sdk_dialog_user_register_email", mActivity), container, false);
		initView(rootView);
		initData();
		initEvent();
		return rootView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Dismissing here keeps the code dialog from outliving the fragment, and cancelling the
		// countdown stops further updates to its button.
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
		// The window size is reapplied from dimension resources on every resume; the same two
		// dimensions size the code dialog.
		int dialogWidth = getResources().getDimensionPixelSize(ResourcesUtil.getDimen("pd_sdk_dialog_layout_w"));
		int dialogHeight = getResources().getDimensionPixelSize(ResourcesUtil.getDimen("pd_sdk_dialog_layout_h"));
		getDialog().getWindow().setLayout(dialogWidth, dialogHeight);
	}

	@Override
	public void onClick(View view) {

		// Ids are resolved by name at runtime through ResourcesUtil, which is why an if-else chain
		// is used instead of a switch.
		if (view.getId() == ResourcesUtil.getId("pd_sdk_email_user_regist_back")) {
			doBack();
		} else if (view.getId() == ResourcesUtil.getId("pd_sdk_email_user_regist")) {
			// Clearing the code means a main-screen tap never reuses a code typed into the dialog
			// earlier.
			mVerifyCode = "";
			safeClickSendEmail();
		} else if (view.getId() == ResourcesUtil.getId("pd_sdk_dialog_user_show_pwd")) {
			doChangePasswordShowStatus();
		} else if (view.getId() == ResourcesUtil.getId("pd_sdk_email_user_ConfirmAgreement")) {
			docheckAgreement();
		} else if (view.getId() == ResourcesUtil.getId("pd_sdk_email_user_agreementUrl")) {
			openweb("agreement");
		}
	}

	private void docheckAgreement() {
	}

	private void doBack() {
		dismiss();
	}

	private void doShowAgreement() {
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		Uri content_url = Uri.parse(PDHttpContants.getAgreementUrl());
		intent.setData(content_url);
		startActivity(intent);
	}

	private void doChangePasswordShowStatus() {
		// The checkbox has already toggled when the click arrives, so checked shows plain text and
		// unchecked masks it.
		if (show.isChecked()) {
			pwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
		} else {
			pwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
		}
	}

	/**
	 * The agreement check comes before the busy flag, so a refused agreement does not lock the
	 * button. Once the flag is set, every further tap is dropped until the timer task clears it,
	 * even when validation fails. Only exceptions thrown synchronously by doSendEmail are caught
	 * and shown as a network error.
	 */
	private void safeClickSendEmail() {
		if (!doCheckAgreementStatus()) {
			return;
		}
		if (isNetwork) {
			return;
		}
		isNetwork = true;
		startTimer();
		try {
			doSendEmail();
		} catch (Exception e) {
			PDLog.e("网络请求异常");
			PDPopMsg.showMsg(mActivity, mActivity.getString(ResourcesUtil.getString("pd_sdk_error_connect_net")));
		}
	}

	private boolean doCheckAgreementStatus() {
		if (!agreement.isChecked()) {
			PDPopMsg.showMsg(mActivity, mActivity.getString(ResourcesUtil.getString("pd_sdk_show_toast_confirm_agreement")));
			return false;
		}
		return true;
	}

	/**
	 * Checks run in a fixed order: email format, password format, three identical characters,
	 * three consecutive characters, three keyboard-adjacent characters, then the code format; the
	 * first failure shows its message and nothing is sent.
	 */
	private void doSendEmail() {

		mStrEmail = email.getText().toString();
		mStrPassword = pwd.getText().toString();

		if (!PDStringUtils.isRegisterEmail(mStrEmail)) {
			PDLog.e("邮箱格式错误");
			PDPopMsg.showMsg(this.mActivity, ResourcesUtil.getString("pd_sdk_error_email_str"));
		} else if (!PDStringUtils.isRegisterPassword(mStrPassword)) {
			PDLog.e("密码格式错误");
			PDPopMsg.showMsg(this.mActivity, ResourcesUtil.getString("pd_sdk_error_Password_2"));
		} else if (!PDStringUtils.isRegisterPasswordThreeSame(mStrPassword)) {
			PDLog.e("密码格式错误2");
			PDPopMsg.showMsg(this.mActivity, ResourcesUtil.getString("pd_sdk_error_Password_three_same"));
		} else if (!PDStringUtils.isRegisterPasswordThreeContinuous(mStrPassword)) {
			PDLog.e("密码格式错误3");
			PDPopMsg.showMsg(this.mActivity, ResourcesUtil.getString("pd_sdk_error_Password_three_lianxu_content"));
		} else if (!PDStringUtils.isRegisterPasswordThreeContinuousKeyBoard(mStrPassword)) {
			PDLog.e("密码格式错误4");
			PDPopMsg.showMsg(this.mActivity, ResourcesUtil.getString("pd_sdk_error_Password_three_lianxu_content_kb"));
		} else if (PDStringUtils.isEmailCode(mVerifyCode)) {
			PDProgressHelper.getInstance().showHud(this.mActivity,
					(String) this.mActivity.getText(ResourcesUtil.getString("pd_sdk_msg_logining")));

			// The email, password and current code go out in a single request.
			PDRegisterRequest.PDRegistByEmailAndSendEmailNew(mActivity, mStrEmail, mStrPassword, mVerifyCode,
					new PDHttpBase.OnRequestListener<HttpMoudleBase>() {

						@Override
						public void onStart() {
						}

						@Override
						public void onSuccess(int resultCode, final HttpMoudleBase result) {
							PDLog.i("RegistByEmailAndSendEmail onSuccess");
							PDProgressHelper.getInstance().hideHud();
							// content_type 1006 plus the login name and password are written into
							// the shared bundle before the host switches to
							// PDSDKAutoLoginFragment; the code dialog is closed after the switch.
							mBundle.putInt("content_type", 1006);
							mBundle.putString("login_name", mStrEmail);
							mBundle.putString("login_password", mStrPassword);
							((PDSDKMainActivity) mActivity).changeDialogFragment("PDSDKAutoLoginFragment", mBundle);

							if (mEmailCodeDialog != null && mEmailCodeDialog.isShowing()) {
								mEmailCodeDialog.dismiss();
							}
						}

						@Override
						public void onFailed(int errorCode, final String errorMsg, final Object extParams) {
							PDProgressHelper.getInstance().hideHud();
							PDLog.e("RegistByEmailAndSendEmail failed " + errorCode + " " + errorMsg);
							// 需要邮箱验证码时弹出验证码输入框
							if (errorCode == 10111207) {
								showGetEmailCodeDialog(mActivity);
							}
						}
					});
		} else {
			PDLog.e("邮箱验证码格式错误");
			PDPopMsg.showMsg(this.mActivity, this.mActivity.getString(ResourcesUtil.getString("pd_sdk_error_phonecode_str")));
		}
	}

	/**
	 * The first call builds the dialog, binds its views and attaches the countdown to the get-code
	 * button; later calls only refresh the label and show it again. Because of the show listener,
	 * each showing requests a fresh code.
	 */
	private void showGetEmailCodeDialog(Activity activity) {
		if (mEmailCodeDialog == null) {
			mEmailCodeDialog = new Dialog(activity);
			mEmailCodeDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			Window dialogWindow = mEmailCodeDialog.getWindow();
			dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
			View view = View.inflate(activity, ResourcesUtil.getLayout("pd_sdk_dialog_input_email_code", activity), null);
			// Outside touches don't close it; the back image in its layout dismisses it through
			// mOnClickListener.
			mEmailCodeDialog.setCanceledOnTouchOutside(false);
			mEmailCodeDialog.setContentView(view);
			int dialogWidth = activity.getResources().getDimensionPixelSize(ResourcesUtil.getDimen("pd_sdk_dialog_layout_w"));
			int dialogHeight = activity.getResources().getDimensionPixelSize(ResourcesUtil.getDimen("pd_sdk_dialog_layout_h"));
			mEmailCodeDialog.getWindow().setLayout(dialogWidth, dialogHeight);

			dialogRegisterButton = view.findViewById(ResourcesUtil.getId("pd_sdk_email_user_regist_dialog"));
			dialogGetCodeButton = view.findViewById(ResourcesUtil.getId("pd_sdk_diaolog_user_getcode_dialog"));
			email_code_input = view.findViewById(ResourcesUtil.getId("pd_sdk_dialog_user_regist_code_dialog"));
			btnImageBack = view.findViewById(ResourcesUtil.getId("pd_sdk_login_bain_back"));
			userMailInput = view.findViewById(ResourcesUtil.getId("pd_sdk_email_user_data"));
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
		// The label uses mStrEmail as captured by the last doSendEmail call.
		userMailInput.setText(activity.getString(ResourcesUtil.getString("pd_sdk_Dialog_Regist_Email_msg_email")) + ":" + mStrEmail);
		mEmailCodeDialog.show();
	}

	/**
	 * Reads the email from the main screen's field, not from the dialog. Setting requestLocation
	 * to 0 lets a verification result in onActivityResult repeat this request with the new ticket
	 * and rand.
	 */
	private void doGetVerifyCode() {
		mStrEmail = email.getText().toString();
		if (!PDStringUtils.isRegisterEmail(mStrEmail)) {
			PDLog.e("邮箱格式错误");
			PDPopMsg.showMsg(this.mActivity, ResourcesUtil.getString("pd_sdk_error_email_str"));
		} else {
			requestLocation = 0;
			PDRegistRequestBean bean = new PDRegistRequestBean();
			bean.setVertifyTicket(vertifyTicket);
			bean.setVertifyRand(vertifyRand);
			bean.setData(mStrEmail);
			PDRegisterRequest.PDGetRegistByEmailCode(mActivity, bean,

					new PDHttpBase.OnRequestListener<HttpMoudleBase>() {

						@Override
						public void onStart() {
							// The countdown starts when the request begins, not when it succeeds,
							// so the button is locked during the request.
							if (mCountTime != null) {
								mCountTime.start();
							}
						}

						@Override
						public void onSuccess(int resultCode, final HttpMoudleBase result) {
							PDLog.i("GetRegistByEmailCode onSuccess");
						}

						@Override
						public void onFailed(int errorCode, final String errorMsg, final Object extParams) {
							PDLog.e("GetRegistByEmailCode failed " + errorCode + " " + errorMsg);
							// Every failure except 10115106 finishes the countdown, restoring the
							// get-code button; with 10115106 the countdown keeps running.
							if (errorCode != 10115106) {
								if (mCountTime != null) {
									mCountTime.onFinish();
								}
							}

							// A 10115101 failure also closes the code dialog.
							if (errorCode == 10115101) {
								if (mEmailCodeDialog != null) {
									mEmailCodeDialog.dismiss();
								}
							}
						}
					});
		}
	}

	private void dorRegisterByPhone() {
		mBundle.putInt("content_type", 1007);
		((PDSDKMainActivity) mActivity).changeDialogFragment("PDSDKRegisterByPhoneFragment", mBundle);
	}

	private void doLoginByAccount() {
		mBundle.putInt("content_type", 1007);
		((PDSDKMainActivity) mActivity).changeDialogFragment("PDSDKLoginFragment", mBundle);
	}

	/**
	 * Opens the in-app web view for the given type; the main-looper Handler re-enables opening
	 * after 1000 ms.
	 */
	private void openweb(String type) {

		if (canShowWeb) {
			UserDefinedWebviewBaseImpl baseImpl = new UserDefinedWebviewBaseImpl(mActivity, type, "");
			PDUCPaymentActivity.CreateWebView(mActivity, baseImpl);
			canShowWeb = false;
			// 防止短时间内重复打开网页
			new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {

				@Override
				public void run() {
					canShowWeb = true;
				}
			}, 1000);
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		try {
			// Acts only when both requestCode and resultCode are 10861. The ticket and rand are
			// stored, then the code request is repeated if it started the flow; in every other
			// case only the HUD is hidden. Any exception, including one from a null Intent, is
			// caught and printed.
			if (requestCode == 10861) {
				if (resultCode == 10861)
				{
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

	/**
	 * Each call creates its own Timer. Its single task clears isNetwork after the delay returned
	 * by MyTimer.getTimer(), in milliseconds, and then cancels that Timer.
	 */
	public void startTimer() {
		final Timer mTimer = new Timer();
		TimerTask task = new TimerTask() {
			@Override
			public void run() {
				// This runs on the Timer's own background thread, not on the main thread, and ends it.
				isNetwork=false;
				mTimer.cancel();
			}
		};
		mTimer.schedule(task, MyTimer.getTimer());
	}
}
