/*
 * Base fragment that gives its subclasses a full-screen wait overlay and short or long toasts, all
 * built from getActivity(), so these helpers work only while the fragment is attached to an
 * activity.
 */
package com.drariren.activity;

import android.app.Dialog;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.drariren.R;

public class BaseFragment extends Fragment {
    Dialog waitDialog;

    protected void showWaitDialog() {
        // An overlay still open from an earlier request is cancelled, not left behind.
        closeWaitDialog();
        // Unlike the activity's version, no key listener is set, so Back can close this overlay
        // through the dialog's default handling.
        waitDialog = new Dialog(getActivity(), R.style.DialogStyle);

        LayoutInflater inflater = (LayoutInflater) getActivity().getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.loading_dialog, null);
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        layoutParams.alpha = 0f;
        waitDialog.addContentView(view,layoutParams);
        waitDialog.show();
    }

    protected void closeWaitDialog() {
        if(waitDialog!=null) {
            // The reference is kept after cancel, so the next showWaitDialog cancels the already
            // closed dialog again and then replaces it.
            waitDialog.cancel();
        }
    }

    protected void showShortToast(String message) {
        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
    }

    protected void showLongToast(String message) {
        Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
    }
}
