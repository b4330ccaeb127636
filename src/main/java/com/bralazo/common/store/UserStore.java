/*
 * Serializes UserData with Gson into one string under KEY_LOGINED_USER, in the same preferences
 * file that StoreUtils uses, so each save replaces the previous user. The singleton is created
 * lazily inside synchronized getInstance.
 */
package com.bralazo.common.store;

import android.content.Context;

import com.google.gson.Gson;
import com.bralazo.common.data.UserData;
import com.bralazo.common.utils.StoreUtils;

/**
 * Keeps the last signed-in user, as JSON, in the SDK's SharedPreferences file.
 */
public class UserStore {
    public static final String KEY_LOGINED_USER = "lmd.store.logined.user";
    private static UserStore instance;

    public static synchronized UserStore getInstance() {
        if (instance == null) {
            instance = new UserStore();
        }
        return instance;
    }

    /**
     * apply writes to disk in the background; the new value can be read at once.
     */
    public void saveLoginedUser(Context context, UserData user) {
        context.getSharedPreferences(StoreUtils.PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putString(KEY_LOGINED_USER, new Gson().toJson(user)).apply();
    }
}
