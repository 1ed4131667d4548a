/*
 * Wraps common UI pieces: toasts, a spinner dialog built in code, slide transitions, and a
 * two-button AlertDialog whose buttons call back into the caller.
 */
package com.elnolor.com.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.norvanix.com.R;

/**
 * Toasts, the loading dialog, the choice dialog and screen transitions.
 */
public class ViewUtils {

    public interface OnChoseDialogClickCallback {
        void clickOk();

        void clickCancel();
    }

    /** Shows a toast; ms above 2000 shows it long. */
    public static void makeToast(Context context, String msg, int ms) {
        // Toast offers only short and long, so ms just picks one: 1500 gives short and 3000 gives
        // long.
        Toast.makeText(context, msg, ms > 2000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }

    /** A spinner with the message; not yet shown. */
    public static Dialog createLoadingDialog(Context context, String msg, boolean cancelable) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        // Padding is in pixels, so the panel's look changes with screen density.
        layout.setPadding(40, 30, 40, 30);
        // The CC alpha gives a mostly opaque black panel behind the spinner and text.
        layout.setBackgroundColor(Color.parseColor("#CC000000"));
        layout.addView(new ProgressBar(context));
        TextView text = new TextView(context);
        text.setTextColor(Color.WHITE);
        text.setText(msg);
        layout.addView(text);
        Dialog dialog = new Dialog(context, R.style.MyProgressDialog);
        dialog.setCancelable(cancelable);
        dialog.setContentView(layout);
        // The caller must call show and later dismiss; cancelable false also blocks the back key.
        return dialog;
    }

    /** Closes the screen with the back animation. */
    public static void overridePendingTransitionBack(Activity activity) {
        activity.finish();
        // overridePendingTransition must follow finish directly to apply to this exit.
        activity.overridePendingTransition(0, R.anim.push_down_out);
    }

    /** The animation of a screen just started. */
    public static void overridePendingTransitionCome(Activity activity) {
        // Call this right after startActivity so the new screen slides in.
        activity.overridePendingTransition(R.anim.push_up_in, 0);
    }

    /** A message with a cancel and an ok button. */
    public static void showChoseDialog02(Activity activity, boolean cancelable, String msg, String cancelText,
            String okText, final OnChoseDialogClickCallback callback) {
        // AlertDialog also closes itself after either button. Closing it with the back key when
        // cancelable calls neither callback.
        new AlertDialog.Builder(activity)
                .setMessage(msg)
                .setCancelable(cancelable)
                .setNegativeButton(cancelText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.clickCancel();
                    }
                })
                .setPositiveButton(okText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.clickOk();
                    }
                })
                .show();
    }
}
