/*
 * Provider returning a list of ShareItemData entries for the given activity.
 */
package com.bralazo.common.funcInterface;

import android.app.Activity;

import com.bralazo.common.data.ShareItemData;

import java.util.ArrayList;

public interface IGetShareItemsProvider extends IEntity {
    ArrayList<ShareItemData> GetShareItems(Activity activity);
}
