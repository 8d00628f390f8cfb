package com.obvanix.pd.UI.Base;

import android.app.Activity;
import android.app.DialogFragment;
import android.view.View;

import com.obvanix.utils.PDUtils.PermissionCheckUtils;

/**
 * Base of the account screens, shown by PDSDKMainActivity.
 */
public abstract class BaseDialogFragment extends DialogFragment {

    protected abstract void initView(View view);

    protected abstract void initData();

    protected abstract void initEvent();

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The screen shown asks for the permissions; its onRequestPermissionsResult hands the
        // answer back to PermissionCheckUtils.
        PermissionCheckUtils.getInstance().setFragment(this);
    }

    /**
     * Whether the screen's window takes the fixed size of pd_sdk_dialog_layout_w/h.
     */
    protected boolean needSetDialogFragmentWandH() {
        return true;
    }
}
