/*
 * Asks the user once to accept the privacy terms and reports the result to a caller-supplied
 * callback. Privacy stores the activity and callback in static fields, reports true at once when a
 * stored agree flag is set, and otherwise shows a new instance of this dialog. That instance reads
 * the same static fields, so Privacy must run before it is created. Agreeing stores the flag,
 * reports true and dismisses; disagreeing or pressing back opens a CommonTipDialogFragment whose
 * left button ends the process. The two link texts open ProtocolWebDialogFragment on the static
 * policy and agreement addresses, first fetching them when isUrlUpdated is false.
 */
package com.bralazo.lmdprivacy;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentTransaction;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bralazo.common.api.impl.PrivacyPolicyApi;
import com.bralazo.common.callback.IJavaCallback;
import com.bralazo.common.callback.IJavaCallbackParm;
import com.bralazo.common.data.BooleanData;
import com.bralazo.common.funcInterface.IPrivacyProvider;
import com.bralazo.common.log.Log;
import com.bralazo.common.utils.StoreUtils;

import org.json.JSONObject;

public class LmdPrivacyPolicyDialogFragment extends DialogFragment implements IPrivacyProvider {
    /**
     * Stored key for the agree flag; a stored true makes later Privacy calls skip the dialog.
     */
    private static final String STORE_KEY_AGREE = "lmd.store.privacy.agree";
    /**
     * Static, so the separate instance that Privacy shows can reach what the calling instance
     * received; each Privacy call overwrites both fields.
     */
    private static IJavaCallbackParm<BooleanData> callback;
    private static Activity activity;
    /**
     * Public and static, so other code may set them; a successful UpdateUrl replaces both with the
     * fetched values.
     */
    public static String privacyPolicyUrl = "https://privacy.example/privacy.html";
    public static String userAgreementUrl = "https://privacy.example/contract.html";

    private static boolean isUrlUpdated = true;//协议url是否已经获取
    /**
     * Shared by both link handlers, so the latest click's action replaces one that is still
     * waiting for a fetch.
     */
    private static ICallback afterCallback; //用于在有些情况下url地址获取成功后，接着进行的操作

    @Override
    public void onStart() {
        super.onStart();
        // Same window setup as CommonTipDialogFragment: a transparent background and no dimming.
        Dialog d = getDialog();
        if(d!=null){
            Window window = d.getWindow();
            if (window != null) {
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                window.setDimAmount(0);
            }
        }
    }

    @Override
    public void Privacy(Activity lmdActivity, IJavaCallbackParm<BooleanData> lmdOnPrivacyCallback){
        activity = lmdActivity;
        callback = lmdOnPrivacyCallback;
        // The flag defaults to false, so a first run or a cleared store falls through to the
        // dialog.
        if(StoreUtils.getBoolean(activity,STORE_KEY_AGREE, false)){
            DoCallback(true);
            return;
        }
        // The fetch gets no follow-up action, and the dialog below is shown straight after the
        // call.
        if(!isUrlUpdated){
            UpdateUrl(activity,null);
        }
        // A fresh instance is shown rather than this one; it gets its state from the static fields
        // set above. Its tag matches the tip dialog's tag.
        LmdPrivacyPolicyDialogFragment fragment = new LmdPrivacyPolicyDialogFragment();
        FragmentTransaction transaction = activity.getFragmentManager().beginTransaction();
        fragment.show(transaction,"CommonTipDialogFragment");
    }

    //异步更新url
    private void UpdateUrl(Activity activity,IJavaCallback iJavaCallback){
        // On success, marks the addresses as fetched, replaces both from the JSON fields
        // secret_url and user_url, then calls Finish; on error, only the code is forwarded, with a
        // null message.
        PrivacyPolicyApi.GetAppSecretUrl(activity, new IJavaCallbackParm<JSONObject>() {
            @Override
            public void Finish(JSONObject param) {
                isUrlUpdated = true;
                privacyPolicyUrl = param.optString("secret_url");
                userAgreementUrl = param.optString("user_url");
                if(iJavaCallback != null){
                    iJavaCallback.Finish();
                }
            }

            @Override
            public void Error(int code, String msg) {
                if(iJavaCallback != null){
                    // The link handlers log msg+code, so for code 500 the log reads "null500".
                    iJavaCallback.Error(code,null);
                }

            }
        });
    }
    @SuppressLint("SetTextI18n")
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View v = inflater.inflate(R.layout.dialog_lmd_privacy_policy,container,false);
        // Neither an outside touch nor back cancels this dialog; the key listener below gives back
        // its own handling.
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().setCancelable(false);
        getDialog().setOnKeyListener((dialog, keyCode, event) -> {
            if (event.getAction() == KeyEvent.ACTION_UP &&
                    keyCode == KeyEvent.KEYCODE_BACK) {
                Log.d("LMDSDK", "返回按键不处理");
                CommonTipDialogFragment.ResultCallBack confirm = new CommonTipDialogFragment.ResultCallBack() {
                    @Override
                    public void clickcallback() {
                        System.exit(0);
                    }
                };
                CommonTipDialogFragment.ResultCallBack cancel = new CommonTipDialogFragment.ResultCallBack() {
                    @Override
                    public void clickcallback() {

                    }
                };
                // The tip's left button ("退出游戏") runs confirm, which ends the process with
                // System.exit(0); the right one ("查看协议") runs the empty cancel and only closes the
                // tip, returning to this dialog.
                CommonTipDialogFragment.showDialog(getActivity(), "提示",
                        "拒绝协议条款将无法进入游戏并退出本程序，请问您要继续吗？", confirm, cancel, "退出游戏","查看协议");
                // Returning true keeps this back press from reaching the dialog's default
                // handling.
                return true;
            }
            return false;
        });

        initView(v);
        return v;
    }

    private void initView(View view) {
        Button agreeBtn = view.findViewById(R.id.btn_agree);
        agreeBtn.setOnClickListener(v -> {
            // Stored before reporting, so any later Privacy call reports true without showing the
            // dialog.
            StoreUtils.putBoolean(activity,STORE_KEY_AGREE, true);
            DoCallback(true);
            dismiss();
        });

        Button disagreeBtn = view.findViewById(R.id.btn_disagree);
        disagreeBtn.setOnClickListener(v -> {
            // Storing false means Privacy shows the dialog again on its next call.
            StoreUtils.putBoolean(activity,STORE_KEY_AGREE, false);
            CommonTipDialogFragment.ResultCallBack confirm = new CommonTipDialogFragment.ResultCallBack() {
                @Override
                public void clickcallback() {
                    System.exit(0);
                }
            };
            CommonTipDialogFragment.ResultCallBack cancel = new CommonTipDialogFragment.ResultCallBack() {
                @Override
                public void clickcallback() {

                }
            };
            CommonTipDialogFragment.showDialog(getActivity(), "提示",
                    "拒绝协议条款将无法进入游戏并退出本程序，请问您要继续吗？", confirm, cancel, "退出游戏","查看协议");

        });
        TextView privacyPolicyView = view.findViewById(R.id.privacy_policy);
        privacyPolicyView.setOnClickListener(v->{
            // With the addresses current, the page opens at once; otherwise the action waits in
            // afterCallback until a fetch succeeds.
            if(isUrlUpdated){
                ProtocolWebDialogFragment.ShowDialog(getActivity(),"《用户隐私政策》",privacyPolicyUrl);
            }else {
                afterCallback = new ICallback() {
                    @Override
                    public void Invoke() {
                        ProtocolWebDialogFragment.ShowDialog(getActivity(),"《用户隐私政策》",privacyPolicyUrl);
                    }
                };
                UpdateUrl(activity, new IJavaCallback() {
                    @Override
                    public void Finish() {
                        // Runs whatever afterCallback holds by then, which may be the other link's
                        // action if that link was clicked later.
                        afterCallback.Invoke();
                    }

                    @Override
                    public void Error(int code, String msg) {
                        Log.d("privacy",msg+code);
                        // The toast is posted to the activity's UI thread, where runOnUiThread
                        // runs it at once if the error already arrived there.
                        activity.runOnUiThread(
                                new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(activity,"网络错误,请稍后再试",Toast.LENGTH_SHORT).show();
                                    }
                                }
                        );
                    }
                });

            }

        });
        TextView userAgreementView = view.findViewById(R.id.user_agreement);
        userAgreementView.setOnClickListener(v->{
            if(isUrlUpdated) {
                ProtocolWebDialogFragment.ShowDialog(getActivity(), "《用户协议》", userAgreementUrl);
            }else{
                // Same fetch-then-open path as the policy link, using the agreement title and
                // address.
                afterCallback = new ICallback() {
                    @Override
                    public void Invoke() {
                        ProtocolWebDialogFragment.ShowDialog(getActivity(),"《用户协议》",userAgreementUrl);
                    }
                };
                UpdateUrl(activity, new IJavaCallback() {
                    @Override
                    public void Finish() {
                        afterCallback.Invoke();
                    }

                    @Override
                    public void Error(int code, String msg) {
                        Log.d("privacy",msg+code);
                        activity.runOnUiThread(
                                new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(activity,"网络错误,请稍后再试",Toast.LENGTH_SHORT).show();
                                    }
                                }
                        );

                    }
                });
            }

        });

    }

    /**
     * Does nothing when no callback is registered; otherwise wraps the flag in a new BooleanData.
     */
    private void DoCallback(boolean yes){
        if(callback != null){
            BooleanData data = new BooleanData();
            data.value = yes;
            callback.Finish(data);
        }
    }
}
