/*
 * Adds a logo overlay to a given container and later detaches it; only the most recently shown
 * overlay is tracked in maskView.
 */
package com.bralazo.sdk.maskview;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bralazo.common.funcInterface.maskview.IMaskViewProvider;
import com.bralazo.sdk.R;

/**
 * Covers the game view with the logo until the game asks to remove it.
 */
public class MaskViewLogic implements IMaskViewProvider {
    private View maskView;

    @Override
    public void ShowMaskView(Activity activity, ViewGroup viewGroup) {
        // Inflated without attaching, so the container's layout params apply; it is then added as
        // the container's last child.
        maskView = LayoutInflater.from(activity).inflate(R.layout.view_maskview_logo, viewGroup, false);
        viewGroup.addView(maskView);
    }

    @Override
    public void RemoveMaskView(Activity activity) {
        final View view = maskView;
        // Cleared before the posted removal so a second call returns at once; the local copy keeps
        // the view for the UI-thread task.
        maskView = null;
        if (view == null) {
            return;
        }
        activity.runOnUiThread(() -> {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
        });
    }
}
