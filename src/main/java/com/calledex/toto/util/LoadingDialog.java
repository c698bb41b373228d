package com.calledex.toto.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.calledex.toto.R;

/**
 * A modal "please wait" dialog with a spinner and a message, shown over an activity.
 */
public class LoadingDialog {

    private final Activity activity;
    private AlertDialog dialog;

    public LoadingDialog(Activity activity) {
        this.activity = activity;
    }

    public void loadingAlertDialog(String message) {
        View view = LayoutInflater.from(activity).inflate(R.layout.loading_dialog, null);
        TextView loading_text = view.findViewById(R.id.loading_dialog_text);
        loading_text.setText(message);

        dialog = new AlertDialog.Builder(activity)
                .setView(view)
                .setCancelable(false)
                .create();
        dialog.show();
    }

    /**
     * May be called from any thread, and more than once: the dialog is closed on the main thread,
     * only while it is still showing.
     */
    public void dismissDialog() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
    }
}
