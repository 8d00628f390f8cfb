/*
 * Shows the guest login confirmation dialog and registers the device as a guest account when
 * either button is tapped. onClick records the save choice in isSaveImage and calls
 * doRegisterGuest, whose success reply goes to DoLoginSuccess for parsing, local storage,
 * callbacks and binding. When save is chosen, doShowSaveImageConfirm keeps the guest id and recode
 * in fields and asks for storage permission. Once permission is granted, saveGuestInfoToImage
 * draws them on a template, saveImageToGallery writes the JPEG, and the activity finishes. A
 * verification result arriving in onActivityResult reruns registration with its ticket, rand and
 * the last save choice.
 */
package com.obvanix.pd.UI.us.Account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.obvanix.pd.Callback.PDReflectResult;
import com.obvanix.pd.Callback.ResultCode;
import com.obvanix.pd.DB.PDDBManager;
import com.obvanix.pd.UI.Base.BaseDialogFragment;
import com.obvanix.pd.bean.PDRegistRequestBean;
import com.obvanix.pd.httpResquest.PDRegisterRequest;
import com.obvanix.pd.tools.PgsOperateUtil;
import com.obvanix.utils.LogUtils.PDLog;
import com.obvanix.utils.PDUtils.Code;
import com.obvanix.utils.PDUtils.PermissionCheckUtils;
import com.obvanix.utils.PDUtils.PDPopMsg;
import com.obvanix.utils.PDUtils.ResourcesUtil;
import com.obvanix.utils.ProgressUtils.PDProgressHelper;
import com.obvanix.utils.network.HttpMoudleBase;
import com.obvanix.utils.network.PDHttpBase;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONObject;

/**
 * Guest login confirmation: both buttons register by device, and the save button also keeps an
 * image of the guest details once the login is done.
 */
public class PDSDKGuestConfirmFragment extends BaseDialogFragment
        implements TextView.OnEditorActionListener, View.OnClickListener {

    /**
     * Set in onAttach. Every resource lookup, toast and the final finish() call go through it.
     */
    private Activity mActivity;
    /**
     * The fragment's arguments. doRegisterGuest writes account_type into it, so arguments must be
     * set before any button is tapped.
     */
    private Bundle bundle;
    private ImageView imBack;
    private Button btnSave;
    private Button btnCancel;

    //请求权限码
    private int nPermissionCode = 43;
    private String strSaveImagePermissionKey = "android.permission.WRITE_EXTERNAL_STORAGE";

    //是否认证过
    private boolean isCertification = false, isShowCertification = false, isSaveImage = false;

    private String certificate_flag;
    /**
     * Filled by doShowSaveImageConfirm and read later by saveGuestInfoToImage, which runs from the
     * permission callback.
     */
    private String guestUID;
    private String guestRecode;

    /**
     * Empty until a verification result arrives in onActivityResult, and sent with every device
     * registration.
     */
    private String vertifyTicket = "";
    private String vertifyRand = "";


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(
                ResourcesUtil.getLayout("pd_sdk_dialog_user_guest_login", mActivity), container,
                false);
        mActivity.getWindowManager().getDefaultDisplay();
        initView(view);
        initData();
        initEvent();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        int width = getResources().getDimensionPixelSize(ResourcesUtil.getDimen("pd_sdk_dialog_layout_w"));
        int height = getResources().getDimensionPixelSize(ResourcesUtil.getDimen("pd_sdk_dialog_layout_h"));
        // The dialog window is always resized here, to pd_sdk_dialog_layout_w by
        // pd_sdk_dialog_layout_h.
        getDialog().getWindow().setLayout(width, height);
    }

    @Override
    protected void initView(View v) {
        imBack = v.findViewById(ResourcesUtil.getId("pd_sdk_login_guest_back"));

        btnSave = v.findViewById(ResourcesUtil.getId("pd_sdk_guest_save"));
        btnCancel = v.findViewById(ResourcesUtil.getId("pd_sdk_guest_not_save"));
    }

    @Override
    protected void initData() {
        bundle = getArguments();
    }

    @Override
    protected void initEvent() {
        imBack.setOnClickListener(this);
        btnSave.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
    }

    @Override
    public void onAttach(Activity mActivity) {
        super.onAttach(mActivity);
        this.mActivity = mActivity;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void DoLoginSuccess(boolean isSaveImage, String data) {
        try {
            // The reply needs id, recode, token and userid; a missing key throws and lands in the
            // catch. For id 123, both the account id and the nickname become Guest_123.
            JSONObject mJSONData = new JSONObject(data);
            Bundle mBundleRst = new Bundle();
            String strID = mJSONData.getString("id");
            String strRecode = mJSONData.getString("recode");
            String strAcount_id = "Guest_" + strID;
            String strToken = mJSONData.getString("token");
            String strUserid = mJSONData.getString("userid");
            mBundleRst.putString("token", strToken);
            mBundleRst.putString("userid", strUserid);
            mBundleRst.putString("account_id", strAcount_id);
            mBundleRst.putString("nickname", strAcount_id);
            // Order: store the login locally, report success, bind with the same id and token,
            // then save the image when save was chosen, and close the activity.
            PDDBManager.getInstance().login(strAcount_id, strToken, strUserid, "ACCOUNT", "guest_acc_type");
            PDReflectResult.callBackLogin(ResultCode.RESULT_CODE_SUCCESS, mBundleRst);
            PgsOperateUtil.getInstance().bindPGS(strUserid,strToken,strAcount_id,"guest_acc_type");
            if (isSaveImage) {
                doShowSaveImageConfirm(strAcount_id, strRecode);
            } else {
                mActivity.finish();
            }
        } catch (Exception e) {
            // The catch covers every step above, so an exception from storage, the callback or
            // binding also reports RESULT_CODE_FAIL with the token errorToken. The activity then
            // stays open.
            PDLog.e("登录失败，解析json异常");
            PDLog.e(e);
            Bundle bundle = new Bundle();
            bundle.putString("token", "errorToken");
            PDReflectResult.callBackLogin(ResultCode.RESULT_CODE_FAIL, bundle);
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Returning false leaves editor actions to the default handling.
        return false;
    }

    //处理错误码
    private void handleErrorCode(int code, String mMessage, Object data) {
        // Only 10111106 gets its own log line. Every other code does nothing here beyond the
        // caller's log, and no message is shown to the user.
        switch (code) {
            case 10111106:
                PDLog.e("游戏需要激活,游客账号无法激活");
                break;
            default:
                break;
        }
    }

    /**
     * Shows the registering HUD, which both callbacks hide. The saveImage flag is only carried
     * into the success callback; the request itself does not depend on it.
     */
    private void doRegisterGuest(final boolean saveImage) {
        //Change show the animation
        PDProgressHelper.getInstance().showHud(mActivity, (String) mActivity.getText(
                ResourcesUtil.getString("pd_sdk_msg_registering")));

        //Info put to the Bundle

        bundle.putString("account_type", "guest_acc_type");

        // Carries only the verification ticket and rand, which stay empty unless onActivityResult
        // has filled them.
        PDRegistRequestBean mPDSDKRegistRequestBean = new PDRegistRequestBean();
        mPDSDKRegistRequestBean.setVertifyTicket(vertifyTicket);
        mPDSDKRegistRequestBean.setVertifyRand(vertifyRand);

        //create login http
        PDRegisterRequest.RegistByDevice(mActivity, mPDSDKRegistRequestBean, new PDHttpBase.OnRequestListener<HttpMoudleBase>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(int stateCode, HttpMoudleBase mMoudleBase) {
                PDLog.i("guest login success");
                PDProgressHelper.getInstance().hideHud();
                // The HUD is hidden before parsing, so it is gone even when DoLoginSuccess fails.
                // The reply's data object is passed on as its JSON text.
                DoLoginSuccess(saveImage, mMoudleBase.getData().toString());
            }

            @Override
            public void onFailed(int errorCode, String errorMsg, Object errorObject) {
                PDLog.e("guest login failed " + errorCode + " " + errorMsg);
                handleErrorCode(errorCode, errorMsg, errorObject);
                PDProgressHelper.getInstance().hideHud();
            }
        });
    }

    /**
     * Draws guestUID and guestRecode onto the template bitmap; both must be set first by
     * doShowSaveImageConfirm. If app_name is empty, the pd_sdk_obvanix_game string is used as the
     * game name.
     */
    public void saveGuestInfoToImage() {
        // A null template means nothing is drawn or saved, and no message is shown.
        Bitmap templateBitmap = ResourcesUtil.GetBitmapByName(mActivity,
                ResourcesUtil.getDrawable("pd_sdk_save_image"));
        //存储图片
        if (templateBitmap != null) {
            Code code = new Code();
            String appName = mActivity.getString(ResourcesUtil.getString("app_name"));
            String gameName = TextUtils.isEmpty(appName)
                    ? mActivity.getString(ResourcesUtil.getString("pd_sdk_obvanix_game")) : appName;
            Bitmap myCodeBitmap = code.createBitmap(guestUID, templateBitmap, guestRecode, gameName);
            saveImageToGallery(mActivity, myCodeBitmap);
            // The template is recycled only after the drawn bitmap has been written out.
            templateBitmap.recycle();
        }
    }


    /**
     * Writes a JPEG at quality 100 into the app's external "pd_cache" directory, named by the
     * current time in milliseconds. It then inserts a copy into the system gallery and broadcasts
     * a scan request for the file; a failed write is shown instead.
     */
    public void saveImageToGallery(Context context, Bitmap bmp) {
        // 首先保存图片
        File appDir = context.getExternalFilesDir("pd_cache");
        // mkdir creates only the last directory level.
        if (!appDir.exists()) {
            appDir.mkdir();
        }
        String fileName = System.currentTimeMillis() + ".jpg";
        File file = new File(appDir, fileName);
        try {
            FileOutputStream fos = new FileOutputStream(file);
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            PDPopMsg.showMsg(mActivity, ResourcesUtil.getString("pd_sdk_save_image_failed"));
            return;
        } catch (IOException e) {
            e.printStackTrace();
            PDPopMsg.showMsg(mActivity, ResourcesUtil.getString("pd_sdk_save_image_failed"));
            return;
        }

        // 其次把文件插入到系统图库
        try {
            // A failed gallery insert is only printed; the scan broadcast is still sent for the
            // file in pd_cache.
            MediaStore.Images.Media.insertImage(context.getContentResolver(),
                    file.getAbsolutePath(), fileName, null);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        // 最后通知图库更新
        context.sendBroadcast(
                new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
    }

    /**
     * 存储权限获取
     */
    private void doShowSaveImageConfirm(String strID, String strRecode) {
        // These fields carry the id and recode into saveGuestInfoToImage, which runs later from
        // the permission callback.
        guestUID = strID;
        guestRecode = strRecode;
        // Only onSuccess saves the image and finishes the activity. onFailed only logs, so on a
        // refused permission nothing is saved and the activity stays open.
        PermissionCheckUtils.getInstance().checkAndrequestPermissionWithType(mActivity.getResources()
                        .getString(ResourcesUtil.getString("pd_sdk_permission_storage_tips")),
                mActivity.getResources()
                        .getString(ResourcesUtil.getString("pd_sdk_permission_storage_warning")),
                1401,
                "storage",
                new PermissionCheckUtils.CheckLoginPermissionCallback() {

                    @Override
                    public void onFailed(String res) {
                        PDLog.d("checkAndrequestPermission res:" + res);

                    }

                    @Override
                    public void onSuccess(String res) {
                        PDLog.d("checkAndrequestPermission res:" + res);
                        saveGuestInfoToImage();
                        mActivity.finish();
                    }

                    @Override
                    public void onPermissionSetting(String res, String tips) {

                    }

                    @Override
                    public void onPermissionSettingExit(String res, String tips) {

                    }

                });
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        Log.e("", "");
        // Forwards permission results so the helper can complete the check started in
        // doShowSaveImageConfirm.
        PermissionCheckUtils.getInstance()
                .onRequestPermissionsResult(requestCode, permissions, grantResults);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent dataIntent) {
        super.onActivityResult(requestCode, resultCode, dataIntent);
        try {
            // Only request code 10861 is handled. Result code 10861 stores the ticket and rand,
            // then registers again using the save choice from the last button tap; any other
            // result hides the HUD. Exceptions, such as a null dataIntent, are printed and
            // dropped.
            if (requestCode == 10861) {

                if (resultCode == 10861) {
                    vertifyTicket = dataIntent.getStringExtra("vertify_ticket");
                    vertifyRand = dataIntent.getStringExtra("vertify_rand");
                    doRegisterGuest(isSaveImage);
                } else {
                    PDProgressHelper.getInstance().hideHud();
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        // Back closes the dialog without registering. Save and cancel both register and differ
        // only in the flag and argument that decide whether the image is saved after login.
        if (v == imBack) {
            dismissAllowingStateLoss();
        } else if (v == btnSave) {
            isSaveImage = true;
            doRegisterGuest(true);
        }else if (v == btnCancel) {
            isSaveImage = false;
            doRegisterGuest(false);
        }
    }
}
