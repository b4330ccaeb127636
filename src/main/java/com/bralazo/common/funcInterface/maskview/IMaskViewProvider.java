/*
 * Mask view provider: ShowMaskView takes the ViewGroup to show it in, and RemoveMaskView takes
 * only the activity.
 */
package com.bralazo.common.funcInterface.maskview;

import android.app.Activity;
import android.view.ViewGroup;

import com.bralazo.common.funcInterface.IEntity;

public interface IMaskViewProvider extends IEntity {
    void ShowMaskView(Activity activity, ViewGroup viewGroup);

    void RemoveMaskView(Activity activity);
}
