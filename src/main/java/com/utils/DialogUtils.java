/*
 * Static helpers for the app's dialogs: a privacy consent prompt, a progress spinner, a one-button
 * message dialog and a close helper that accepts null. Each show method displays its dialog at
 * once instead of returning a builder.
 */
package com.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.ProgressBar;

public class DialogUtils {

    /**
     * 隐私政策弹窗，同意后记录状态
     */
    public static void privacyDialog(final Activity activity, final SharePreference sp) {
        // The dialog is not cancelable, so back presses and outside taps cannot dismiss it and one
        // of the two buttons must decide. Refusing finishes the activity.
        new AlertDialog.Builder(activity)
                .setTitle("隐私政策")
                .setMessage("本应用使用您的数字证书完成扫码登录、签名和解密，请阅读并同意隐私政策后使用。")
                .setCancelable(false)
                .setPositiveButton("同意", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        sp.setState();
                    }
                })
                .setNegativeButton("不同意", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.finish();
                    }
                })
                .show();
    }

    /**
     * 加载中弹窗
     */
    public static Dialog createLoadingDialog(Context context, boolean cancelable) {
        // The dialog is already showing when returned; keep it and pass it to closeDialog to
        // dismiss it.
        Dialog dialog = new Dialog(context);
        dialog.setContentView(new ProgressBar(context));
        dialog.setCancelable(cancelable);
        dialog.show();
        return dialog;
    }

    /**
     * 提示弹窗
     */
    public static void showDialog(Context context, boolean cancelable, String msg) {
        // With a null listener, the button just dismisses the dialog.
        new AlertDialog.Builder(context)
                .setMessage(msg)
                .setCancelable(cancelable)
                .setPositiveButton("确定", null)
                .show();
    }

    public static void closeDialog(Dialog dialog) {
        // Does nothing for null or for a dialog that is no longer showing.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
