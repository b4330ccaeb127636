/*
 * Provider handed AppInfoData, which holds the app id and the server url.
 */
package com.bralazo.common.funcInterface;

import android.app.Activity;

import com.bralazo.common.data.AppInfoData;

public interface ISetServerInfoProvider extends IEntity {
    void SetServerInfo(Activity activity, AppInfoData data);
}
