/*
 * Shows a full-screen dialog with a title bar and a WebView that loads one address, used for the
 * policy and agreement pages. ShowDialog lets only one page be open at a time, through the static
 * singleDialog that dismiss, onDestroy and the back control clear. onStart makes the window fill
 * the screen with a transparent, hidden navigation bar, and onCreateView blocks cancelling and the
 * system back key. initView loads the page and wires the on-screen back control to step back
 * through web history before closing.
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
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bralazo.common.log.Log;

@SuppressLint("SetJavaScriptEnabled")
public class ProtocolWebDialogFragment extends DialogFragment {
    /**
     * Kept so the back control's listener can query and move through the page history.
     */
    private WebView webview;
    private final String title;
    private final String url;

    /**
     * context is not stored; only the title and the address are kept.
     */
    public ProtocolWebDialogFragment(Activity context,
                                     String title, String url) {
        this.title = title;
        this.url = url;

    }
    /**
     * Used when the framework recreates the fragment; the title and address passed to ShowDialog
     * are not carried over.
     */
    public ProtocolWebDialogFragment() {
        this.title = "";
        this.url = "";
    }
    @Override
    public void onStart() {
        super.onStart();
        Dialog d = getDialog();
        if(d!=null){
            Window window = d.getWindow();
            if (window != null) {
                window.setNavigationBarColor(Color.TRANSPARENT);
                // Hides the navigation bar in sticky immersive mode and lays content out behind
                // it, so a swipe shows the bar only for a moment.
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION|View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY|View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN|View.SYSTEM_UI_FLAG_LAYOUT_STABLE|View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
                WindowManager.LayoutParams lp = window.getAttributes();// 获取对话框当前的参数值
                // 新增加一个height的属性参数  充满对话框
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                lp.height = WindowManager.LayoutParams.MATCH_PARENT;
                // Assigning the changed attributes back is what applies the MATCH_PARENT size;
                // editing lp alone leaves the window as it was.
                window.setAttributes(lp);
            }


        }
    }
    @Override
    public void onDestroyView() {
        // The retained dialog is only hidden here; its dismiss message would remove it for good.
        if (getDialog() != null) {
            getDialog().setDismissMessage(null);
        }
        super.onDestroyView();
    }
    @SuppressLint("SetTextI18n")
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View v = inflater.inflate(R.layout.dialog_lmd_protocol_webview, container, false);
        // Kept across a configuration change such as a rotation, with its title and address.
        setRetainInstance(true);
        // Anchors the window to the top edge of the screen.
        getDialog().getWindow().setGravity(Gravity.TOP);
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().setCancelable(false);
        // Back is consumed on release and only logged; the page is closed with the on-screen back
        // control instead.
        getDialog().setOnKeyListener((dialog, keyCode, event) -> {
            if (event.getAction() == KeyEvent.ACTION_UP &&
                    keyCode == KeyEvent.KEYCODE_BACK) {
                Log.d("LMDSDK", "返回按键不处理");
                return true;
            }
            return false;
        });
        initView(v);
        return v;
    }
    /**
     * Non-null while a page is shown and cleared on every dismiss() and when the page is destroyed
     * with its activity. ShowDialog ignores calls while it is set.
     */
    private static ProtocolWebDialogFragment singleDialog = null;
    /**
     * The new fragment is recorded before it is shown, so a second call that arrives before the
     * first page appears is also ignored.
     */
    public static void ShowDialog(Activity context,String title, String url){
        if(singleDialog != null){
            return;
        }
        ProtocolWebDialogFragment fragment = new ProtocolWebDialogFragment(context, title, url);
        singleDialog = fragment;
        FragmentTransaction transaction = context.getFragmentManager().beginTransaction();
        fragment.show(transaction, "ProtocolDialog");
    }
    @SuppressLint("SetTextI18n")
    protected void initView(View v) {
        WebView webView = v.findViewById(R.id.ug_protocol_content);
        this.webview = webView;
        WebSettings setting = webView.getSettings();

        setting.setJavaScriptEnabled(true); //  设置WebView属性，能够执行Javascript脚本
        setting.setDefaultTextEncodingName("utf-8");
        // With no cache, each opening fetches the page again over the network.
        setting.setCacheMode(WebSettings.LOAD_NO_CACHE);
        setting.setDomStorageEnabled(false);
        setting.setSupportZoom(true);
        setting.setBuiltInZoomControls(true);
        // A wide viewport plus overview mode starts the page zoomed out to fit its width, and
        // pinch and the built-in controls still allow zooming.
        setting.setUseWideViewPort(true);
        setting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        setting.setLoadWithOverviewMode(true);

        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // another app.
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient());
        webView.loadUrl(url);



        TextView title = v.findViewById(R.id.ug_protocol_title);
        title.setText(this.title);
        LinearLayout back = v.findViewById(R.id.ug_p_back);
        back.setOnClickListener(v1 -> {
            // Steps back through pages visited inside the WebView; the control closes the dialog
            // only from the first page.
            if(webview.canGoBack()) {
                webview.goBack();
            } else {
                singleDialog = null;
                dismiss();
            }
        });
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Covers closes that never pass through dismiss(), so that ShowDialog is not blocked
        // afterward.
        singleDialog = null;
    }
    @Override
    public void dismiss() {
        super.dismiss();
        singleDialog = null;
    }
}
