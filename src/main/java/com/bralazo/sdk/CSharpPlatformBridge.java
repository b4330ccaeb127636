/*
 * Exposes static entry points that C# code calls into, and most of them forward to the LMDSDK
 * static method of the same name. Structured arguments arrive as JSON strings and are parsed into
 * data objects with a new Gson instance before being handed on. Results go back either as plain
 * return values or as JSON strings that Gson produces. C#-side callback interfaces are wrapped in
 * ProxyCallbackToJavaCallback or ProxyCallbackToJavaCallbackString adapters, except in Login,
 * which builds its own LoginCallback. SetServerInfo also writes Config's static fields, and
 * PrivacyAgreementStatus reads PrivacyAgreementManager directly.
 */
package com.bralazo.sdk;

import android.util.Log;

import com.google.gson.Gson;
import com.bralazo.common.callback.ICSharpProxyCallback;
import com.bralazo.common.callback.ICSharpProxyCallbackString;
import com.bralazo.common.callback.ICSharpProxyLoginCallbackString;
import com.bralazo.common.callback.LoginCallback;
import com.bralazo.common.callback.ProxyCallbackToJavaCallback;
import com.bralazo.common.callback.ProxyCallbackToJavaCallbackString;
import com.bralazo.common.data.AccountCallbackData;
import com.bralazo.common.data.AppInfoData;
import com.bralazo.common.data.BooleanData;
import com.bralazo.common.data.CreateRoleInfoData;
import com.bralazo.common.data.PayData;
import com.bralazo.common.data.PermissionData;
import com.bralazo.common.data.RoleInfoData;
import com.bralazo.common.data.ShareData;
import com.bralazo.common.data.ShareItemData;
import com.bralazo.common.funcInterface.aihelp.AIHelpData;
import com.bralazo.common.funcInterface.track.TrackEventData;
import com.bralazo.config.Config;

import java.util.ArrayList;

/**
 * Holds only static methods and no fields, so no instance is created or needed to call it.
 */
public class CSharpPlatformBridge {
    public static void Init(boolean hasAgreedPrivacyAgreement, ICSharpProxyCallback callback) {
        Log.d("CSharpPlatformBridge", "Init");
        // hasAgreedPrivacyAgreement is passed through unchanged, and the C# callback is wrapped so
        // that LMDSDK can report completion through its Java callback type.
        LMDSDK.Init(hasAgreedPrivacyAgreement, new ProxyCallbackToJavaCallback(callback));
    }

    public static void Login(ICSharpProxyLoginCallbackString callback) {
        Log.d("CSharpPlatformBridge", "Login");
        // Adapts LMDSDK's LoginCallback to the C# interface: account data from a finished login or
        // a user switch is serialized to a JSON string, while logout carries no data.
        LMDSDK.Login(new LoginCallback() {
            @Override
            public void Finish(AccountCallbackData data) {
                callback.Finish(new Gson().toJson(data));
            }
            @Override
            public void Error(int state, String msg) {
                // A null message is replaced with an empty string for logging. Only the state code
                // reaches the C# callback, so the message text stays on the Java side.
                Log.d("login", msg == null ? "" : msg);
                callback.Error(state);
            }

            @Override
            public void SwitchUser(AccountCallbackData data) {
                callback.OnSwitchUser(new Gson().toJson(data));
            }

            @Override
            public void UserLogout() {
                callback.OnUserLogout();
            }
        });
    }

    public static void Logout(ICSharpProxyCallbackString callback) {
        Log.d("CSharpPlatformBridge", "Logout");
        LMDSDK.Logout(new ProxyCallbackToJavaCallbackString<>(callback));
    }

    public static void Pay(String payDataJson, ICSharpProxyCallback callback) {
        Log.d("CSharpPlatformBridge", "Pay :" + payDataJson);
        // Gson maps the JSON fields onto PayData by name. A null payDataJson makes fromJson return
        // null, and that null is passed on to LMDSDK.Pay as it is.
        LMDSDK.Pay(new Gson().fromJson(payDataJson, PayData.class), new ProxyCallbackToJavaCallback(callback));
    }

    public static void Share(String shareDataJson, ICSharpProxyCallback callback) {
        Log.d("CSharpPlatformBridge", "Share :" + shareDataJson);
        LMDSDK.Share(new Gson().fromJson(shareDataJson, ShareData.class), new ProxyCallbackToJavaCallback(callback));
    }

    public static void Privacy(ICSharpProxyCallbackString callback) {
        Log.d("CSharpPlatformBridge", "Privacy");
        LMDSDK.Privacy(new ProxyCallbackToJavaCallbackString<>(callback));
    }

    public static void TrackEvent(String eventDataJson) {
        Log.d("CSharpPlatformBridge", "TrackEvent :" + eventDataJson);
        // No callback is involved: the parsed TrackEventData is handed over and the call returns.
        LMDSDK.TrackEvent(new Gson().fromJson(eventDataJson, TrackEventData.class));
    }

    public static void TrackSetGamerId(String userId) {
        Log.d("CSharpPlatformBridge", "TrackSetGamerId :" + userId);
        LMDSDK.TrackSetGamerId(userId);
    }

    public static void TrackRegister(String channel) {
        // Unlike its neighbours, this forwards the channel string without writing a log line.
        LMDSDK.TrackRegister(channel);
    }

    public static void QuitGame(ICSharpProxyCallbackString callback) {
        Log.d("CSharpPlatformBridge", "QuitGame");
        LMDSDK.QuitGame(new ProxyCallbackToJavaCallbackString<>(callback));
    }

    public static int PrivacyAgreementStatus() {
        Log.d("CSharpPlatformBridge", "PrivacyAgreementStatus");
        // Reads the static state straight from PrivacyAgreementManager instead of going through
        // LMDSDK, so the result is whatever that field holds at the moment of the call.
        return PrivacyAgreementManager.state;
    }

    public static void QueryUncompleteOrder() {
        Log.d("CSharpPlatformBridge", "QueryUncompleteOrder");
        LMDSDK.QueryUncompleteOrder();
    }

    public static void OpenAIHelp(String aiHelpDataJson) {
        Log.d("CSharpPlatformBridge", "OpenAIHelp: " + aiHelpDataJson);
        LMDSDK.OpenAIHelp(new Gson().fromJson(aiHelpDataJson, AIHelpData.class));
    }

    public static void RequestPermissions(String permissionDataJson, ICSharpProxyCallbackString callback) {
        Log.d("CSharpPlatformBridge", "RequestPermissions: " + permissionDataJson);
        LMDSDK.RequestPermissions(new Gson().fromJson(permissionDataJson, PermissionData.class),
                new ProxyCallbackToJavaCallbackString<>(callback));
    }

    public static String GetChannelId() {
        Log.d("CSharpPlatformBridge", "GetChannelId");
        return LMDSDK.GetChannelId();
    }

    public static boolean ApiAvailable(String apiInterfaceName) {
        Log.d("CSharpPlatformBridge", "ApiAvailable :" + apiInterfaceName);
        return LMDSDK.ApiAvailable(apiInterfaceName);
    }

    public static void SetServerInfo(String appInfoJson) {
        Log.d("CSharpPlatformBridge", "SetServerInfo :" + appInfoJson);
        AppInfoData appInfoData = new Gson().fromJson(appInfoJson, AppInfoData.class);
        // Config's static app id and base URL are assigned before LMDSDK.SetServerInfo runs, so
        // they already hold the new values during that call. The fields are read without a null
        // check, so appInfoJson must parse to an object.
        Config.PlatformAppID = appInfoData.appId;
        Config.PlatformBaseUrl = appInfoData.serverUrl;
        Log.d("GameInvoke", "SetServerInfo: " + appInfoData.appId + " " + appInfoData.serverUrl);
        LMDSDK.SetServerInfo(appInfoData);
    }

    public static void UserManagement() {
        Log.d("CSharpPlatformBridge", "UserManagement");
        LMDSDK.UserManagement();
    }

    public static void SwitchUser() {
        Log.d("CSharpPlatformBridge", "SwitchUser");
        LMDSDK.SwitchUser();
    }

    public static void RemoveMaskView() {
        Log.d("CSharpPlatformBridge", "RemoveMaskView");
        LMDSDK.RemoveMaskView();
    }

    public static void RefreshToken(ICSharpProxyCallbackString callback) {
        Log.d("CSharpPlatformBridge", "RefreshToken");
        LMDSDK.RefreshToken(new ProxyCallbackToJavaCallbackString<>(callback));
    }

    public static String GetDeviceID() {
        Log.d("CSharpPlatformBridge", "GetDeviceID");
        return LMDSDK.GetDeviceID();
    }

    public static void ReportRoleInfo(String roleInfoJson) {
        Log.d("CSharpPlatformBridge", "ReportRoleInfo :" + roleInfoJson);
        LMDSDK.ReportRoleInfo(new Gson().fromJson(roleInfoJson, RoleInfoData.class));
    }

    public static void ReportCreateRoleInfo(String roleInfoJson) {
        Log.d("CSharpPlatformBridge", "ReportCreateRoleInfo :" + roleInfoJson);
        LMDSDK.ReportCreateRoleInfo(new Gson().fromJson(roleInfoJson, CreateRoleInfoData.class));
    }

    public static void SetFloatWindow(String booleanDataJson) {
        Log.d("CSharpPlatformBridge", "SetFloatWindow :" + booleanDataJson);
        LMDSDK.SetFloatWindow(new Gson().fromJson(booleanDataJson, BooleanData.class));
    }

    public static String GetShareItems() {
        // The list from LMDSDK is serialized to a JSON array string for the C# side, which is the
        // reverse of the parsing done for incoming arguments. No log line is written here.
        ArrayList<ShareItemData> shareItemDataList = LMDSDK.GetShareItems();
        return new Gson().toJson(shareItemDataList);
    }

    public static String GetPackageVariantType() {
        Log.d("CSharpPlatformBridge", "GetPackageVariantType");
        return LMDSDK.GetPackageVariantType();
    }
}
