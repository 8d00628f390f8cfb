/*
 * Shows a dialog that asks a guest whether to save their account details, then registers the guest
 * by device and signs them in. Either button starts a registration request that carries the
 * verification ticket and rand values. On success the response JSON is stored in the local
 * database, reported through the login callback and bound with bindPGS. When saving was chosen,
 * storage permission is requested, and the id and recode are drawn onto a background image. That
 * image is written as a JPEG and added to the media store before the activity finishes; otherwise
 * the activity finishes at once.
 */
package com.obvanix.pd.UI.tw.Account;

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
 * Description:游客二次确认登录页面
 */
public class PDSDKGuestConfirmFragment  extends BaseDialogFragment implements TextView.OnEditorActionListener, View.OnClickListener {
    private ImageView                                          imBack;
    private Button                                             btnSave;
    private Button                                             btnCancel;
    private Activity                                           mActivity;
    private Bundle                                             bundle;
    private String                                             guestUID;
    /**
     * Set by doShowSaveImageConfirm and read later by saveGuestInfoToImage, because the permission
     * callback runs after that method has returned.
     */
    private String                                             guestRecode;
    private String                                             certificate_flag;
    private int                                                nPermissionCode       = 43;
    private String                                             strSaveImagePermissionKey = "android.permission.WRITE_EXTERNAL_STORAGE";
    private boolean                                            isCertification       = false;
    private boolean                                            isShowCertification   = false;
    /**
     * Holds the last button choice so that onActivityResult can repeat registration with the same
     * save choice.
     */
    private boolean                                            isSaveImage           = false;
    /**
     * Empty until onActivityResult fills it together with vertifyRand; every registration request
     * sends the current values.
     */
    private String                                             vertifyTicket               = "";
    private String                                             vertifyRand                 = "";


    /**
     * Expects the keys id, recode, token and userid; if any is missing, getString throws and the
     * failure branch below runs instead.
     */
    private void DoLoginSuccess(boolean isSaveInfo, String strRequest) {
        try {
            JSONObject jsonObject = new JSONObject(strRequest);
            Bundle bundle = new Bundle();
            String id = jsonObject.getString("id");
            String recode = jsonObject.getString("recode");
            // The stored account id is the server id with a prefix, so id "123" becomes
            // "Guest_123"; this value is also the nickname and is passed to the database and to
            // the binding.
            String id_new = "Guest_" + id;
            String token = jsonObject.getString("token");
            String nickname = id_new;
            String userid = jsonObject.getString("userid");
            bundle.putString("token", token);
            bundle.putString("userid", userid);
            bundle.putString("account_id", id_new);
            bundle.putString("nickname", nickname);
            // 保存数据到数据库
            PDDBManager.getInstance().login(id_new, token, userid, "ACCOUNT","guest_acc_type");
            // 登录成功回调
            PDReflectResult.callBackLogin(ResultCode.RESULT_CODE_SUCCESS, bundle);

            // The login is saved to the database and reported to the caller before the PGS
            // binding. The activity is closed last, once the image is saved when save was chosen.
            PgsOperateUtil.getInstance().bindPGS(userid, token, id_new, "guest_acc_type");
            if (isSaveInfo) {
                doShowSaveImageConfirm(id_new, recode);
            } else {
                mActivity.finish();
            }
        } catch (Exception e) {
            // Any exception from parsing lands here and is reported as a failure with the token
            // "errorToken"; the activity is left open.
            PDLog.e("登录失败，解析json异常");
            PDLog.e(e);
            Bundle bundle = new Bundle();
            bundle.putString("token", "errorToken");
            PDReflectResult.callBackLogin(ResultCode.RESULT_CODE_FAIL, bundle);
        }
    }

    /**
     * The progress hud shown here is hidden in both request callbacks; isSaveInfo is captured and
     * passed on to DoLoginSuccess.
     */
    private void doRegisterGuest(boolean isSaveInfo) {
        // 显示注册中
        PDProgressHelper.getInstance().showHud(mActivity,
                (String) mActivity.getText(ResourcesUtil.getString("pd_sdk_msg_registering")));
        // Writes into the arguments bundle taken in initData, so onCreateView must have run before
        // a click reaches this method.
        bundle.putString("account_type", "guest_acc_type");
        //游客注册请求：携带验证票据与随机数
        PDRegistRequestBean pdRegistRequestBean = new PDRegistRequestBean();
        pdRegistRequestBean.setVertifyTicket(vertifyTicket);
        pdRegistRequestBean.setVertifyRand(vertifyRand);
        PDRegisterRequest.RegistByDevice(mActivity, pdRegistRequestBean, new PDHttpBase.OnRequestListener<HttpMoudleBase>() {
            @Override
            public void onStart() {

            }
            @Override
            public void onSuccess(int subcode, HttpMoudleBase result) {
                PDLog.i("guest login success");
                PDProgressHelper.getInstance().hideHud();
                // The response data is turned back into text with toString and parsed again as
                // JSON in DoLoginSuccess.
                Object jsonObject = result.getData();
                // 处理注册成功的回调
                DoLoginSuccess(isSaveInfo, jsonObject.toString());
            }



            @Override
            public void onFailed(int subcode, String msg, Object result) {
                PDLog.e("guest login failed " + subcode + " " + msg);
                // No message is shown to the user; only the code 10111106 gets its own log line,
                // and the dialog stays open.
                handleErrorCode(subcode, msg, result);
                PDProgressHelper.getInstance().hideHud();
            }
        });
    }


    /**
     * Request code 1401 with type "storage" is passed to PermissionCheckUtils, and the matching
     * result is forwarded from onRequestPermissionsResult.
     */
    private void doShowSaveImageConfirm(String guestUID, String guestRecode) {
        this.guestUID = guestUID;
        this.guestRecode = guestRecode;
        PermissionCheckUtils.getInstance().checkAndrequestPermissionWithType(
                mActivity.getResources()
                        .getString(ResourcesUtil.getString("pd_sdk_permission_storage_tips")),
                mActivity.getResources().getString(
                        ResourcesUtil.getString("pd_sdk_permission_storage_warning")),
                1401, "storage",
                new PermissionCheckUtils.CheckLoginPermissionCallback() {
                    @Override
                    public void onSuccess(String s) {
                        // 处理游客信息保存到用户相册逻辑
                        PDLog.d("checkAndrequestPermission res:" + s);
                        // The image is saved before the activity finishes, so this work completes
                        // while mActivity is still valid.
                        saveGuestInfoToImage();
                        mActivity.finish();
                    }

                    @Override
                    public void onFailed(String s) {
                        // On denial nothing is saved and finish is not called, so the activity
                        // stays open after a successful login.
                        PDLog.d("checkAndrequestPermission res:" + s);
                    }

                    @Override
                    public void onPermissionSetting(String type, String value) {}

                    @Override
                    public void onPermissionSettingExit(String type, String value) {}
                });
    }


    //错误码处理
    private void handleErrorCode(int errCode,String errMessage,Object jsonObject){
        // Only 10111106 is matched; every other code falls through with no action.
        switch (errCode){
            case 10111106:
                PDLog.e("游戏需要激活,游客账号无法激活");
                break;
            default:
                break;
        }
    }




    @Override
    protected void initData() {
        // May be null if the fragment was created without arguments; doRegisterGuest later writes
        // into this bundle.
        bundle = getArguments();
    }

    @Override
    protected void initEvent() {
        imBack.setOnClickListener(this);
        btnSave.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
    }

    @Override
    protected void initView(View view) {
        // Views are found by resource name through ResourcesUtil rather than by generated ids.
        imBack = view.findViewById(ResourcesUtil.getId("pd_sdk_login_guest_back"));
        btnSave = view.findViewById(ResourcesUtil.getId("pd_sdk_guest_save"));
        btnCancel = view.findViewById(ResourcesUtil.getId("pd_sdk_guest_not_save"));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            // Both the request code and the result code must be 10861 before registration is
            // retried with the returned ticket and rand; any other result only hides the hud.
            if(requestCode == 10861){
                if(resultCode == 10861){
                    // getStringExtra returns null for a missing extra, and that null is then sent
                    // in the request; any exception in this block is only printed.
                    vertifyTicket =data.getStringExtra("vertify_ticket");
                    vertifyRand = data.getStringExtra("vertify_rand");
                    doRegisterGuest(isSaveImage);
                }else{
                    PDProgressHelper.getInstance().hideHud();
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // onCreateView uses mActivity to look up the layout, so attach must happen before the view
        // is created.
        mActivity = activity;
    }

    @Override
    public void onClick(View v) {
        // Back only dismisses the dialog, without registering or calling back.
        if (v == imBack) {
            this.dismissAllowingStateLoss();
        } else if (v == btnSave) {
            isSaveImage = true;
            doRegisterGuest(true);
        } else if (v == btnCancel) {
            isSaveImage = false;
            doRegisterGuest(false);
        }
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(
                ResourcesUtil.getLayout("pd_sdk_dialog_user_guest_login", mActivity),
                container, false);
        mActivity.getWindowManager().getDefaultDisplay();
        initView(view);
        // Views are found first, then the arguments are read, then listeners are attached, because
        // initEvent needs the fields set by initView.
        initData();
        initEvent();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        return false;
    }

    // 权限回调
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions, @NonNull int[] grantResults) {
        Log.e("", "");
        // Forwards the results to PermissionCheckUtils, which issued the storage request in
        // doShowSaveImageConfirm.
        PermissionCheckUtils.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onResume() {
        super.onResume();
        int dialogW = getResources().getDimensionPixelSize(ResourcesUtil.getDimen("pd_sdk_dialog_layout_w"));
        int dialogH = getResources().getDimensionPixelSize(ResourcesUtil.getDimen("pd_sdk_dialog_layout_h"));
        // The window is resized only when needSetDialogFragmentWandH allows it; both sizes come
        // from dimension resources looked up by name.
        if (needSetDialogFragmentWandH()) {
            getDialog().getWindow().setLayout(dialogW, dialogH);
        }
    }

    /**
     * 将用户信息保存到图片中并保存到相册
     */
    public void saveGuestInfoToImage() {
        // 获取生成背景图片
        Bitmap bitmapBg = ResourcesUtil.GetBitmapByName(mActivity,
                ResourcesUtil.getDrawable("pd_sdk_save_image"));
        // If the background drawable cannot be loaded, nothing is saved, but the caller still
        // finishes the activity.
        if (null != bitmapBg) {
            Code code = new Code();
            // 游戏名称
            String gameName = mActivity.getString(ResourcesUtil.getString("app_name"));
            // Falls back to the pd_sdk_obvanix_game string when app_name resolves to an empty
            // string.
            if (TextUtils.isEmpty(gameName)) {
                gameName = mActivity.getString(ResourcesUtil.getString("pd_sdk_obvanix_game"));
            }
            // Code.createBitmap draws the guest id, recode and game name onto the background
            // bitmap.
            Bitmap bitmapCode = code.createBitmap(guestUID, bitmapBg, guestRecode, gameName);
            // 保存图片到相册
            saveImageToGallery(mActivity, bitmapCode);
            // Only the background is recycled here, after the composed bitmap has been written.
            bitmapBg.recycle();
        }
    }

    /**
     * 保存图片到媒体库
     */
    public void saveImageToGallery(Context context, Bitmap bmp) {
        // Writes to the app's own external files directory, creating the pd_cache folder if it is
        // absent.
        File cacheFile = context.getExternalFilesDir("pd_cache");
        if (!cacheFile.exists()) {
            cacheFile.mkdir();
        }
        // 创建文件
        String id = System.currentTimeMillis() + ".jpg";
        // The file name is the current time in milliseconds plus ".jpg"; the same name becomes the
        // media store title.
        File file = new File(cacheFile, id);

        // 写流
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            // JPEG quality 100 keeps the drawn text sharp in the saved copy.
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            // 刷新缓存
            fos.flush();
            // 关闭流
            fos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            // Returning here skips the media store insert and the scanner broadcast.
            PDPopMsg.showMsg(mActivity, ResourcesUtil.getString("pd_sdk_save_image_failed"));
            return;
        } catch (IOException e) {
            e.printStackTrace();
            PDPopMsg.showMsg(mActivity, ResourcesUtil.getString("pd_sdk_save_image_failed"));
            return;
        }

        // Only a file that was written goes into the media store; a failed write is shown.
        try {
            // A FileNotFoundException from insertImage is only printed, and the scanner broadcast
            // is still sent for the file.
            MediaStore.Images.Media.insertImage(context.getContentResolver(), file.getAbsolutePath(), id, null);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        // 最后通知图库更新
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
    }
}
