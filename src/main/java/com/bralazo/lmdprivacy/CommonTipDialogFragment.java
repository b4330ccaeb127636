/*
 * Shows a modal tip with a scrollable description and up to two buttons, each of which runs its
 * callback and then dismisses the dialog. The static showDialog overloads build an instance
 * through one of the constructors and show it in a new fragment transaction under one fixed tag.
 * onCreateView then inflates the layout, blocks cancelling and the back key, and hands off to
 * initView, which binds the stored texts and callbacks to the buttons. A button stays visible only
 * when its callback is non-null, so the one-button overload yields a single left button.
 */
package com.bralazo.lmdprivacy;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentTransaction;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bralazo.common.log.Log;

public class CommonTipDialogFragment extends DialogFragment {
    /**
     * Invoked from a button's click listener, before the dialog is dismissed.
     */
    public interface ResultCallBack {
        void clickcallback();
    }
    /**
     * A null callback makes initView hide the matching button; its label text is still set.
     */
    private final ResultCallBack _leftCallback;
    private final String _strTitle;
    private final String _strDec;
    private final String _leftBtnTxt;
    private final String _rightBtnTxt;
    private final ResultCallBack _rightCallback;

    /**
     * Set only by the eight-argument constructor and stays 0 otherwise.
     */
    private int _rightbtncolor = 0;

    /**
     * One-button form: the right callback is null, so initView hides the right button and gives it
     * an empty label.
     */
    public CommonTipDialogFragment(
            Activity context, String title,
            String desc, ResultCallBack leftCallback,String leftBtnTxt)
    {
        _leftCallback = leftCallback;
        _rightCallback = null;
        _strTitle = title;
        _strDec = desc;
        _leftBtnTxt = leftBtnTxt;
        _rightBtnTxt = "";
    }
    /**
     * Two-button form; either button is still hidden if its callback is null.
     */
    public CommonTipDialogFragment(
            Activity context, String title,
            String desc, ResultCallBack leftCallback,
            ResultCallBack rightCallback,String leftBtnTxt,String rightBtnTxt)
    {
        _strTitle = title;
        _strDec = desc;
        _leftCallback = leftCallback;
        _rightCallback = rightCallback;
        _leftBtnTxt = leftBtnTxt;
        _rightBtnTxt = rightBtnTxt;
    }
    public CommonTipDialogFragment(
            Activity context, String title,
            String desc, ResultCallBack leftCallback,
            ResultCallBack rightCallback,String leftBtnTxt,String rightBtnTxt,int rightbtncolor)
    {
        _strTitle = title;
        _strDec = desc;
        _leftCallback = leftCallback;
        _rightCallback = rightCallback;
        _leftBtnTxt = leftBtnTxt;
        _rightBtnTxt = rightBtnTxt;
        _rightbtncolor = rightbtncolor;
    }
    /**
     * The framework recreates fragments through a public no-argument constructor when the process
     * was ended; a configuration change keeps the retained instance. Here both callbacks are null,
     * so both buttons end up hidden.
     */
    public CommonTipDialogFragment() {
        _strTitle = "";
        _strDec = "";
        _leftCallback = null;
        _rightCallback = null;
        _leftBtnTxt = "";
        _rightBtnTxt = "";
    }
    @Override
    public void onStart() {
        // The transparent window background leaves only the inflated layout visible, and a dim
        // amount of 0 leaves the screen behind at full brightness.
        super.onStart();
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
        View v = inflater.inflate(R.layout.dialog_lmd_common_tip,container,false);
        // Kept across a configuration change such as a rotation, with its texts and callbacks.
        setRetainInstance(true);
        // Cancelling is off for both an outside touch and back, so the dialog closes only through
        // a button's dismiss.
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().setCancelable(false);
        // Consumes the back key on release and only logs it; returning true stops the dialog's
        // default back handling, while other keys return false and pass on.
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
    public static void showDialog(Activity context, String title, String desc,
                                  ResultCallBack leftCallback,ResultCallBack rightCallback,
                                  String leftBtnTxt,String rightBtnTxt,int rightbtncolor){
        // show adds the fragment under the tag "CommonTipDialogFragment" and commits the
        // transaction itself.
        CommonTipDialogFragment fragment = new CommonTipDialogFragment(context,title,desc,leftCallback,rightCallback,leftBtnTxt,rightBtnTxt,rightbtncolor);
        FragmentTransaction transaction = context.getFragmentManager().beginTransaction();
        fragment.show(transaction,"CommonTipDialogFragment");
    }
    public static void showDialog(Activity context, String title, String desc,
                                  ResultCallBack leftCallback,ResultCallBack rightCallback,
                                  String leftBtnTxt,String rightBtnTxt){
        CommonTipDialogFragment fragment = new CommonTipDialogFragment(context,title,desc,leftCallback,rightCallback,leftBtnTxt,rightBtnTxt);
        FragmentTransaction transaction = context.getFragmentManager().beginTransaction();
        fragment.show(transaction,"CommonTipDialogFragment");
    }
    /**
     * Only this overload catches an exception thrown by show, logging a line instead of letting it
     * propagate to the caller.
     */
    public static void showDialog(Activity context, String title, String desc,
                                  ResultCallBack leftCallback,String leftBtnTxt) {
        CommonTipDialogFragment fragment = new CommonTipDialogFragment(context,title,desc,leftCallback,leftBtnTxt);
        FragmentTransaction transaction = context.getFragmentManager().beginTransaction();
        try {
            fragment.show(transaction,"CommonTipDialogFragment");
        }catch (Exception e){
            Log.d("LMDSDK","open tip dialogFragment failed.");
        }

    }
    @SuppressLint("UseCompatLoadingForDrawables")
    protected void initView(View v) {
        Button leftButton = v.findViewById(R.id.ug_tips_cancel);

        leftButton.setOnClickListener(v1 -> {
            OnclickLeft();
        });
        // A GONE button gets no clicks, so the listener attached above only fires when
        // _leftCallback is non-null.
        if(_leftCallback == null){
            leftButton.setVisibility(View.GONE);
        }
        leftButton.setText(_leftBtnTxt);

        Button rightButton = v.findViewById(R.id.ug_tips_ok);

        rightButton.setOnClickListener(v1 -> OnclickRight());
        if(_rightCallback == null){
            rightButton.setVisibility(View.GONE);
        }
        rightButton.setText(_rightBtnTxt);

        TextView descTextView = v.findViewById(R.id.ug_tips_desc);
        //如果内容过长可以滚动
        descTextView.setMovementMethod(ScrollingMovementMethod.getInstance());
        descTextView.setText(_strDec);

        LinearLayout linearLayout_bottom = v.findViewById(R.id.linearlayout_button);

        // An uncoloured 40-by-1 pixel shape between visible children only leaves a gap between the
        // two buttons; gone children are skipped, so a single button gets no gap.
        GradientDrawable divider = new GradientDrawable();
        divider.setSize(40,1);
        linearLayout_bottom.setDividerDrawable(divider);
        linearLayout_bottom.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
    }
    /**
     * The callback runs first and dismiss second, so the callback sees the dialog still showing.
     */
    public void OnclickLeft() {
        _leftCallback.clickcallback();
        dismiss();
    }
    public void OnclickRight() {
        _rightCallback.clickcallback();
        dismiss();
    }
}
