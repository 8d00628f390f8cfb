/*
 * Asks for a type's permissions through the fragment set by setFragment, which must be set before
 * any check. If the permissions are already held, onSuccess is called at once. Otherwise a tips
 * toast is shown, the request goes out, and the code, type, warning and callback are kept in the
 * singleton. onRequestPermissionsResult, which the fragment forwards to this class, then hands the
 * outcome to the kept callback once.
 */
package com.obvanix.utils.PDUtils;

import android.Manifest;
import android.app.Fragment;
import android.content.pm.PackageManager;
import android.widget.Toast;

import com.obvanix.utils.LogUtils.PDLog;

/**
 * Asks for the permissions of a type ("storage") through the screen shown. The screen hands the
 * answer back through onRequestPermissionsResult.
 */
public class PermissionCheckUtils {
    private static PermissionCheckUtils instance = new PermissionCheckUtils();
    private Fragment mFragment;
    private int mRequestCode;
    private String mType;
    private String mWarning;
    private CheckLoginPermissionCallback mCallback;

    public interface CheckLoginPermissionCallback {
        void onSuccess(String type);

        void onFailed(String type);

        void onPermissionSetting(String type, String value);

        void onPermissionSettingExit(String type, String value);
    }

    private PermissionCheckUtils() {
    }

    public static PermissionCheckUtils getInstance() {
        return instance;
    }

    public void setFragment(Fragment fragment) {
        mFragment = fragment;
    }

    /**
     * Calls back onSuccess at once when the permissions are held; else shows the tips and asks.
     */
    public void checkAndrequestPermissionWithType(String tips, String warning, int requestCode, String type, CheckLoginPermissionCallback callback) {
        String[] permissions = getPermissions(type);
        if (isGranted(permissions)) {
            callback.onSuccess(type);
            return;
        }
        // Only one request waits at a time: a second call before the answer replaces the stored
        // code, type, warning and callback.
        mRequestCode = requestCode;
        mType = type;
        mWarning = warning;
        mCallback = callback;
        Toast.makeText(mFragment.getActivity(), tips, Toast.LENGTH_LONG).show();
        mFragment.requestPermissions(permissions, requestCode);
    }

    /**
     * Tells the waiting callback the answer to its request: onSuccess when all were granted, else
     * the warning and onFailed.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Answers with another request code, or answers arriving after the waiting one was
        // handled, are ignored.
        if (mCallback == null || requestCode != mRequestCode) {
            return;
        }
        CheckLoginPermissionCallback callback = mCallback;
        // The callback is cleared before it is called, so a repeated result is delivered only
        // once.
        mCallback = null;
        // An empty result array, as from an interrupted request, counts as denied.
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            granted &= result == PackageManager.PERMISSION_GRANTED;
        }
        PDLog.d("permission " + mType + " granted: " + granted);
        if (granted) {
            callback.onSuccess(mType);
        } else {
            Toast.makeText(mFragment.getActivity(), mWarning, Toast.LENGTH_LONG).show();
            callback.onFailed(mType);
        }
    }

    private String[] getPermissions(String type) {
        if ("storage".equals(type)) {
            return new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
        }
        // Only "storage" is known; any other type throws before anything is stored or asked.
        throw new IllegalArgumentException("unknown permission type " + type);
    }

    private boolean isGranted(String[] permissions) {
        for (String permission : permissions) {
            if (mFragment.getActivity().checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
