/*
 * Runs a one-time consent gate before login. checkAppUserConfirm is the entry point: when the
 * feature is on and the stored "isConfirmed" preference is empty, it builds a dialog with two
 * checkboxes, two image links to the agreement and privacy pages, and a confirm button; otherwise
 * it calls the callback straight away. Confirming with both boxes ticked stores the preference,
 * notifies the callback and closes the dialog. The back key cannot close the dialog and instead
 * offers to exit the app. The singleton keeps the views and the callback from the most recent
 * call.
 */
package com.obvanix.pd.tools;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.Toast;

import com.obvanix.pd.Callback.PDUserConfirmCallback;
import com.obvanix.pd.UI.Base.UserDefinedWebviewBaseImpl;
import com.obvanix.pd.UI.Base.ZlBaseWebViewImpl;
import com.obvanix.utils.LogUtils.PDLog;
import com.obvanix.utils.PDUtils.ResourcesUtil;
import com.obvanix.utils.PDUtils.SPUtils;
import com.obvanix.utils.UI.PDUCUnifiedWebview.PDUCPaymentActivity;

public class AppUserConfirmUtil {
    /**
     * Eager singleton, so every caller shares the same dialog, view and callback fields, and each
     * new dialog overwrites the previous references.
     */
    private static AppUserConfirmUtil instance = new AppUserConfirmUtil();
    private Dialog appConfirmDialog;
    private CheckBox cBox_1, cBox_2;
    private Button btnConfirm;
    private ImageView btn_1;
    private ImageView btn_2;
    /**
     * Set by checkAppUserConfirm and read only when the confirm button is clicked, so a later call
     * to checkAppUserConfirm changes which callback an already open dialog will notify.
     */
    private PDUserConfirmCallback mCallback;

    private AppUserConfirmUtil(){}

    public static AppUserConfirmUtil getInstance(){
        return instance;
    }


    private void goToWebviewShowUrl(Activity activity, String url){
        ZlBaseWebViewImpl mWebviewBaseImpl = new ZlBaseWebViewImpl(activity,url);
        PDUCPaymentActivity.CreateWebView(activity, mWebviewBaseImpl);

    }


    /**
     * The context is cast to Activity in both link handlers, so it must be an Activity for those
     * clicks to work.
     */
    private void showAppUserConfirmDialog(final Context context){
        appConfirmDialog = new Dialog(context);
        appConfirmDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        appConfirmDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // Width and height come from dimension resources and are applied to the window after
        // setContentView at the setLayout call below.
        int mdialogWidth = context.getResources().getDimensionPixelSize(ResourcesUtil.getDimen("pd_sdk_forbidden_dialog_w"));
        int mdialogHeight = context.getResources().getDimensionPixelSize(ResourcesUtil.getDimen("pd_sdk_forbidden_dialog_h")); // 自定义对话框高
        View dialogView = View.inflate(context, ResourcesUtil.getLayout("pd_sdk_dialog_user_login_forbidden", context),null);
        cBox_1 = dialogView.findViewById(ResourcesUtil.getId("pd_sdk_user_checkBox_1"));
        cBox_2 = dialogView.findViewById(ResourcesUtil.getId("pd_sdk_user_checkBox_2"));
        btn_1 =  dialogView.findViewById(ResourcesUtil.getId("pd_sdk_user_imageView_1"));
        btn_2 =  dialogView.findViewById(ResourcesUtil.getId("pd_sdk_user_imageView_2"));
        btnConfirm =  dialogView.findViewById(ResourcesUtil.getId("pd_sdk_user_comfirm_iv"));
        btn_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the agreement page in the shared web view screen; the privacy link below
                // differs only in the "privacy" key.
                UserDefinedWebviewBaseImpl mWebviewBaseImpl = new UserDefinedWebviewBaseImpl((Activity) context,"agreement","");
                PDUCPaymentActivity.CreateWebView((Activity) context, mWebviewBaseImpl);
            }
        });

        btn_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserDefinedWebviewBaseImpl mWebviewBaseImpl = new UserDefinedWebviewBaseImpl((Activity) context,"privacy","");
                PDUCPaymentActivity.CreateWebView((Activity) context, mWebviewBaseImpl);
            }
        });
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both boxes must be ticked; if either is not, a toast is shown and the dialog
                // stays open for another try.
                if (cBox_1.isChecked() && cBox_2.isChecked()){
//            点击确认按钮，缓存用户的授权，保证下次不再弹出授权页面
                    PDLog.d("授权成功，记录授权状态，跳转到登陆页面");
                    // Any non-empty stored value counts as confirmed in checkAppUserConfirm, so
                    // from now on the dialog is skipped.
                    SPUtils.setConfigSP("isConfirmed", "1");
                    if (mCallback != null){
                        mCallback.onSuccess("玩家同意授权","0");
                    }
                    // Dismissed only after the callback has run, so the callback sees the dialog
                    // still showing.
                    appConfirmDialog.dismiss();
                }else {
                    Toast.makeText(context, ResourcesUtil.getString("pd_sdk_User_need_confirm__tips"),Toast.LENGTH_LONG).show();
                }
            }
        });
        appConfirmDialog.setContentView(dialogView);
        appConfirmDialog.getWindow().setLayout(mdialogWidth, mdialogHeight);

        // With outside touches and cancel both disabled, the confirm button is the only way this
        // dialog closes itself.
        appConfirmDialog.setCanceledOnTouchOutside(false);
        appConfirmDialog.setCancelable(false);
        appConfirmDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // The key is consumed for both down and up events, but the exit prompt is built
                // only on ACTION_DOWN, so one press shows a single prompt; all other keys return
                // false and keep their default handling.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        builder.setMessage(ResourcesUtil.getString("pd_sdk_keyboard_back_tip_msg"));
                        builder.setPositiveButton(ResourcesUtil.getString("pd_sdk_keyboard_back_btn_ok"),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        PDLog.d("关闭应用");
                                        // Confirming ends the whole process with status 0, while
                                        // the negative button with a null listener only closes the
                                        // prompt.
                                        System.exit(0);
                                    }
                                });
                        builder.setNegativeButton(ResourcesUtil.getString("pd_sdk_keyboard_back_btn_cancel"), null);
                        builder.show();
                    }
                    return true;
                }

                return false;
            }


        });
        appConfirmDialog.show();
    }
    /**
     * Every path reports success with code "0" and differs only in the message. When isConfirm is
     * false the stored preference is never read, and when a dialog is needed the callback fires
     * later, from the confirm click, rather than during this call.
     */
    public void checkAppUserConfirm(Context context, boolean isConfirm, PDUserConfirmCallback callback){
        mCallback = callback;
        if (isConfirm){
            //获取玩家的授权信息缓存，如果isConfirmed为空，说明从没有授权过。
            String isConfirmed = SPUtils.getConfigSP("isConfirmed");
            PDLog.d("isConfirmed type :" + isConfirmed);
            // Treats both a missing (null) and an empty stored value as never confirmed.
            if (TextUtils.isEmpty(isConfirmed)){
                PDLog.d("玩家还没有授权，弹出授权框");
//                弹出授权框
                showAppUserConfirmDialog(context);
            }else{
                PDLog.d("玩家已授权");
                callback.onSuccess("玩家已授权","0");
            }
        }else{
            PDLog.d("没有开启，直接调用登陆");
            callback.onSuccess("没有开启，直接调用登陆","0");
        }
    }
}
