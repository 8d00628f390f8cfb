package com.obvanix.pd.UI.Base;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.DialogInterface;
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
     * A screen closed while it shows (its back, the back key) closes its host with it; one that
     * another screen replaces, or that goes with its activity, is no longer resumed by then.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        boolean closedWhileShown = isResumed();
        super.onDismiss(dialog);
        if (closedWhileShown) {
            getActivity().finish();
        }
    }

    /**
     * Whether the screen's window takes the fixed size of pd_sdk_dialog_layout_w/h.
     */
    protected boolean needSetDialogFragmentWandH() {
        return true;
    }
}
