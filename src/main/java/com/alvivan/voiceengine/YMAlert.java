/*
 * Shows a confirm dialog on the main thread and reports the user's answer to the native engine as
 * callback event 79. showRecordAlert can be called from any thread: it posts to the singleton
 * Handler, which runs the dialog code on the UI thread. The dialog reports 0 for OK and -206 for
 * the cancel button or a dismissal. It reports -2 when it cannot be shown.
 */
package com.alvivan.voiceengine;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.alvivan.voiceengine.mgr.AlviVanManager;

public class YMAlert extends Handler{

    // 静态初始化的确保了多线程安全
    private static final YMAlert instance = new YMAlert();

    // 使用单例
    private YMAlert(){
        // Binding to the main looper makes every posted Runnable run on the UI thread, where an
        // AlertDialog has to be built and shown.
        super(Looper.getMainLooper());
    }

    private void showRecordAlertDialog(Context context, String strTitle, String strContent, String strOk, String strCancel) {

        if(context == null){
            // A null context falls back to the AlviVanManager context, which still has to be an
            // Activity below.
            context = AlviVanManager.getContext();
        }

        // A dialog needs an Activity window, so any other context gets -2 with no dialog. Title,
        // message and OK text are required; cancel text is optional.
        if (!(context instanceof Activity) || strTitle == null || strContent == null || strOk == null) {
            NativeEngine.SendCbEvent(79, -2, "", "");
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(strContent).setTitle(strTitle);
        builder.setPositiveButton(strOk, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                Log.d("RecordAlert", "ok");
                NativeEngine.SendCbEvent(79, 0, "", "");
            }
        });

        // With a null or empty cancel text only the OK button is added, so the user can only
        // confirm or dismiss the dialog.
        if (strCancel != null && !strCancel.isEmpty()) {
            builder.setNegativeButton(strCancel, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    Log.d("RecordAlert", "Cancel");
                    NativeEngine.SendCbEvent(79, -206, "", "");
                }
            });
        }

        // Back or a touch outside cancels, as the cancel button does.
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface dialog) {
                Log.d("RecordAlert", "Cancel");
                NativeEngine.SendCbEvent(79, -206, "", "");
            }
        });

        builder.create().show();
    }

    /**
     * Posting defers the call, so the dialog appears after the caller returns and never on the
     * caller's thread.
     */
    static void showRecordAlert(final Context context, final String title, final String message, final String okBtnText, final String cancelBtnText) {
        getInstance().post(new Runnable() {


            @Override
            public void run() {
                getInstance().showRecordAlertDialog(context, title, message, okBtnText, cancelBtnText);
            }
        });
    }

    public static YMAlert getInstance() {
        return instance;
    }
}
