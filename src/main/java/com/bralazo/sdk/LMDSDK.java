/*
 * A static facade that forwards game calls to plug-in providers, which it looks up by interface
 * type in an Entities registry. SetProviderInterfaces stores the activity and the registry. Init
 * then records privacy consent and runs InitManager, and sets initialized only when that succeeds.
 * Most other entry points check privacyAgreed, entities and initialized before they dispatch.
 * Dispatch goes either to one provider through GetEntity or to every provider of a type through
 * EntitiesEachCallback. Login state lives in the LoginManager singleton, which Pay,
 * QueryUncompleteOrder and RefreshToken consult for a current user.
 */
package com.bralazo.sdk;

import android.app.Activity;
import android.util.Log;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.bralazo.common.callback.IEach;
import com.bralazo.common.callback.IJavaCallback;
import com.bralazo.common.callback.IJavaCallbackParm;
import com.bralazo.common.callback.LoginCallback;
import com.bralazo.common.data.AccountCallbackData;
import com.bralazo.common.data.AppInfoData;
import com.bralazo.common.data.BooleanData;
import com.bralazo.common.data.CreateRoleInfoData;
import com.bralazo.common.data.PayData;
import com.bralazo.common.data.PermissionData;
import com.bralazo.common.data.RefreshTokenData;
import com.bralazo.common.data.RoleInfoData;
import com.bralazo.common.data.ShareData;
import com.bralazo.common.data.ShareItemData;
import com.bralazo.common.data.track.TrackParams;
import com.bralazo.common.funcInterface.ICreateRoleInfoProvider;
import com.bralazo.common.funcInterface.IEntity;
import com.bralazo.common.funcInterface.IFloatWindowProvider;
import com.bralazo.common.funcInterface.IGetChannelIdProvider;
import com.bralazo.common.funcInterface.IGetDeviceIDProvider;
import com.bralazo.common.funcInterface.IGetPackageVariantTypeProvider;
import com.bralazo.common.funcInterface.IGetShareItemsProvider;
import com.bralazo.common.funcInterface.ILogoutProvider;
import com.bralazo.common.funcInterface.IPayProvider;
import com.bralazo.common.funcInterface.IPaymentProvider;
import com.bralazo.common.funcInterface.IPaymentVerifyReceiptProvider;
import com.bralazo.common.funcInterface.IQuitGameProvider;
import com.bralazo.common.funcInterface.IReportRoleInfoProvider;
import com.bralazo.common.funcInterface.ISetServerInfoProvider;
import com.bralazo.common.funcInterface.IShareProvider;
import com.bralazo.common.funcInterface.ISwitchUserProvider;
import com.bralazo.common.funcInterface.IUserManagementProvider;
import com.bralazo.common.funcInterface.aihelp.AIHelpData;
import com.bralazo.common.funcInterface.aihelp.IAIHelpProvider;
import com.bralazo.common.funcInterface.maskview.IMaskViewProvider;
import com.bralazo.common.funcInterface.track.ITrackCollectionDeviceInfoProvider;
import com.bralazo.common.funcInterface.track.ITrackEventProvider;
import com.bralazo.common.funcInterface.track.ITrackRegisterProvider;
import com.bralazo.common.funcInterface.track.TrackEventData;
import com.bralazo.common.utils.DeviceUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * sdk功能描述：
 * 1.对外提供预留的,无需实现IEntity接口的实体类setter调用接口.
 * 2.对外提供可扩展的接口调用SDK接口方法.
 */
public class LMDSDK {
    /**
     * Provider registry, null until SetProviderInterfaces runs; while it is null most entry points
     * return early or report csystem_uninitialized.
     */
    private static Entities entities;
    /**
     * Set to true only inside the success callback of InitManager.Init. Once it is true, later
     * Init calls finish at once without running InitManager again.
     */
    private static boolean initialized;
    /**
     * Init records this even when consent is refused. Because initialized stays false in that
     * case, a later Init with consent can still go through.
     */
    private static boolean privacyAgreed;//是否同意协议
    private static boolean inGame = false;//游戏是否处于游戏状态，这一状态只能由游戏去设置


    /**
     * Activity handed to every provider call. Only SetProviderInterfaces assigns it.
     */
    private static Activity activity;


    /**
     * 设置第三方库访问上下文接口
     * @param selfActivity - 当前包含的Activity
     * @param refEntities - 依赖引用库,为null时使用默认实体
     * @param inGame 当前设置是否是游戏状态
     */
    public static void SetProviderInterfaces(Activity selfActivity, Entities refEntities,boolean inGame){
        // Must run before Init, because Init reports 1002 while entities is null. A null
        // refEntities falls back to DefaultEntitiesCreate. Calling this again replaces activity
        // and entities but leaves initialized unchanged.
        LMDSDK.inGame = inGame;
        activity = selfActivity;
        entities = (refEntities == null) ? DefaultEntitiesCreate.Create() : refEntities;
    }

    /**
     * Checks run in a fixed order: already initialized finishes at once, refused consent reports
     * csystem_privacy, and a missing registry reports csystem_uninitialized. Only after all three
     * does InitManager run.
     */
    public static void Init(final boolean hasAgreedPrivacyAgreement, IJavaCallback callback) {
        if (initialized) {
            callback.Finish();
            return;
        }
        privacyAgreed = hasAgreedPrivacyAgreement;
        if (!hasAgreedPrivacyAgreement){
            callback.Error(ErrorCode.csystem_privacy,null);
            return;
        }
        if (entities == null){
            callback.Error(ErrorCode.csystem_uninitialized, null);
            return;
        }

        // Because initialized is set only in this Finish, a failed InitManager run leaves Init
        // retryable.
        InitManager.Init(activity, hasAgreedPrivacyAgreement, new IJavaCallback() {
            @Override
            public void Finish() {
                initialized = true;
                callback.Finish();
            }

            @Override
            public void Error(int code, String message) {
                // The InitManager message is dropped here; only the code reaches the caller.
                callback.Error(code,null);
            }
        });
    }

    /**
     * Wraps the game callback so LoginManager.logined tracks the session before each event is
     * forwarded: it becomes true on Finish and SwitchUser, and Reset clears it on Error and
     * UserLogout.
     */
    public static void Login(final LoginCallback callback){
        if (!privacyAgreed){
            callback.Error(ErrorCode.csystem_privacy,null);
            return;
        }
        if (entities == null || initialized == false){
            callback.Error(ErrorCode.csystem_uninitialized, null);
            return;
        }
        LoginManager.getInstance().Login(activity, new LoginCallback() {
            @Override
            public void Finish(AccountCallbackData data) {
                LoginManager.getInstance().logined = true;
                callback.Finish(data);
            }

            @Override
            public void Error(int code, String message) {
                LoginManager.getInstance().Reset();
                callback.Error(code,message);
            }

            @Override
            public void SwitchUser(AccountCallbackData data) {
                LoginManager.getInstance().logined = true;
                callback.SwitchUser(data);
            }

            @Override
            public void UserLogout() {
                LoginManager.getInstance().Reset();
                callback.UserLogout();
            }
        });
    }

    /**
     * Convenience overload with a callback that ignores results; LoginManager uses it to log out
     * after failed or restricted logins.
     */
    public static void Logout() {
        Logout(new IJavaCallbackParm<BooleanData>() {
            @Override
            public void Finish(BooleanData data) {

            }

            @Override
            public void Error(int code, String message) {

            }
        });
    }

    /**
     * Before Init succeeds, this returns without ever calling the callback. The callback is also
     * not called when no ILogoutProvider is registered, although logined is still cleared first.
     */
    public static void Logout(IJavaCallbackParm<BooleanData> callback){
        if (entities == null || initialized == false){
            return;
        }
        LoginManager.getInstance().Reset();

        ILogoutProvider logoutProvider = entities.GetEntity(ILogoutProvider.class);
        if (logoutProvider != null) {
            logoutProvider.Logout(activity, callback);
        }
    }

    /**
     * Besides consent and initialization, paying needs a current user in LoginManager; without one
     * the caller gets error code 0.
     */
    public static void Pay(final PayData payData, final IJavaCallback callback) {
        if (!privacyAgreed){
            callback.Error(ErrorCode.csystem_privacy,null);
            return;
        }
        if (entities == null || !initialized){
            callback.Error(ErrorCode.csystem_uninitialized, null);
            return;
        }
        if(LoginManager.getInstance().currLoginedUser == null) {
            callback.Error(0, null);
            return;
        }

        PayInternal(payData, new IJavaCallback() {
            @Override
            public void Finish() {
                callback.Finish();
            }

            @Override
            public void Error(int code, String message) {
                // On cancellation, PaymentManager.Cancel receives the same payData before the
                // error reaches the game.
                if (code == ErrorCode.cpay_cancel){
                    PaymentManager.Cancel(activity, payData);
                }
                callback.Error(code, message);
            }
        });
    }

    /**
     * Picks a payment path by priority: IPayProvider handles the whole payment itself,
     * IPaymentProvider and then IPaymentVerifyReceiptProvider run through PaymentManager, and with
     * none of them the caller gets cpay_not_available.
     */
    private static void PayInternal(PayData payData, IJavaCallback callback){
        IPayProvider payProvider = entities.GetEntity(IPayProvider.class);
        if (payProvider != null) {
            payProvider.Pay(activity, payData, callback);
            return;
        }

        IPaymentProvider paymentProvider = entities.GetEntity(IPaymentProvider.class);
        if (paymentProvider != null) {
            PaymentManager.Payment(activity, payData, paymentProvider, callback);
            return;
        }

        IPaymentVerifyReceiptProvider paymentVerifyReceiptProvider = entities.GetEntity(IPaymentVerifyReceiptProvider.class);
        if (paymentVerifyReceiptProvider != null) {
            PaymentManager.PaymentVerifyReceipt(activity, payData, paymentVerifyReceiptProvider,callback);
            return;
        }

        callback.Error(ErrorCode.cpay_not_available, null);
    }

    public static void Share(ShareData param, IJavaCallback callback) {
        if (!privacyAgreed){
            callback.Error(ErrorCode.csystem_privacy,"未同意隐私协议");
            return;
        }
        if (entities == null || initialized == false){
            callback.Error(ErrorCode.csystem_uninitialized, null);
            return;
        }
        IShareProvider shareProvider = entities.GetEntity(IShareProvider.class);
        if (shareProvider != null){
            shareProvider.Share(activity, param, callback);
        }else {
            callback.Error(ErrorCode.cshare_not_available, null);
        }
    }

    /**
     * Needs only the registry, not consent or initialization, so it can run before Init to obtain
     * the consent that Init requires.
     */
    public static void Privacy(IJavaCallbackParm<BooleanData> callback) {
        if (entities == null){
            callback.Error(ErrorCode.csystem_uninitialized,"未正确初始化");
            return;
        }
        PrivacyAgreementManager.PrivacyAgreement(activity, callback);
    }

    /**
     * When no IQuitGameProvider is registered, quitting is reported as allowed with value true.
     */
    public static void QuitGame(IJavaCallbackParm<BooleanData> callback) {
        if (!privacyAgreed){
            callback.Error(ErrorCode.csystem_privacy,null);
            return;
        }
        if (entities == null || initialized == false){
            callback.Error(ErrorCode.csystem_uninitialized,null);
            return;
        }

        IQuitGameProvider quitGameProvider = entities.GetEntity(IQuitGameProvider.class);
        if (quitGameProvider != null){
            quitGameProvider.QuitGame(activity, callback);
        }
        else{
            BooleanData booleanData = new BooleanData();
            booleanData.value = true;
            callback.Finish(booleanData);
        }
    }

    /**
     * 记录各种事件
     */
    public static void TrackEvent(TrackEventData params){
        if (!privacyAgreed){
            return;
        }

        if(entities == null || initialized == false ){
            return;
        }

        //循环验证：调用栈中出现第二个TrackEvent时视为递归调用
        final int MaxExecCount = 2;
        int innerCount = MaxExecCount;
        // Counts TrackEvent frames of this class on the current stack, with innerCount starting at
        // 2. The running call takes it to 1. A second frame, for example a provider that calls
        // TrackEvent again, takes it to 0, and the event is dropped with a log line.
        StackTraceElement[] stackTraceElements = Thread.currentThread().getStackTrace();
        for (StackTraceElement item : stackTraceElements) {
            if (item.getMethodName().equals("TrackEvent") && item.getClassName().equals("com.bralazo.sdk.LMDSDK")) {
                if (--innerCount == 0) {
                    Log.d("TrackEvent", "loop");
                    return;
                }
            }
        }

        // Every registered ITrackEventProvider receives the event, in the order GetEntities
        // returns them.
        EntitiesEachCallback(ITrackEventProvider.class, new IEach<ITrackEventProvider>() {
            @Override
            public void Item(ITrackEventProvider provider) {
                provider.TrackEvent(activity, params);
            }
        });
    }

    /**
     * 记录用户角色ID
     */
    public static void TrackSetGamerId(String gamerId){
        if (!privacyAgreed){
            return;
        }

        if(entities == null || initialized == false ){
            return;
        }
        // The gamer id is broadcast to all ITrackEventProviders, with the same guards as
        // TrackEvent but without the recursion check.
        EntitiesEachCallback(ITrackEventProvider.class, new IEach<ITrackEventProvider>() {
            @Override
            public void Item(ITrackEventProvider provider) {
                provider.TrackSetGamerId(activity, gamerId);
            }
        });
    }

    /**
     * 跟踪统计注册事件(1：注册类型；2：注册结果 true 注册成功 false 注册失败)
     * @param registerType
     */
    public static void TrackRegister(String registerType, boolean isSuccess){
        if (!privacyAgreed){
            return;
        }

        if(entities == null || initialized == false ){
            return;
        }

        // Broadcast to every ITrackEventProvider, unlike the one-argument overload below, which
        // uses a single ITrackRegisterProvider.
        EntitiesEachCallback(ITrackEventProvider.class, new IEach<ITrackEventProvider>() {
            @Override
            public void Item(ITrackEventProvider provider) {
                provider.TrackRegister(activity, registerType, isSuccess);
            }
        });
    }

    /**
     * 跟踪统计注册事件
     * @param registerName
     */
    public static void TrackRegister(String registerName){
        if (!privacyAgreed){
            return;
        }

        if(entities == null || initialized == false ){
            return;
        }

        // Only one ITrackRegisterProvider, the one GetEntity returns, receives this form of
        // registration event.
        ITrackRegisterProvider provider = entities.GetEntity(ITrackRegisterProvider.class);
        if(provider != null) {
            provider.TrackRegister(activity, registerName);
        }
    }

    /**
     * 打开客服问题反馈
     * @param aiHelpData
     */
    public static void OpenAIHelp(AIHelpData aiHelpData) {
        if (!privacyAgreed){
            return;
        }
        if(entities == null || initialized == false ){
            return;
        }
        // With no IAIHelpProvider registered, the request is silently ignored.
        IAIHelpProvider provider = entities.GetEntity(IAIHelpProvider.class);
        if(provider != null) {
            provider.AIHelp(activity, aiHelpData);
        }
    }

    /**
     * Does nothing unless consent, initialization and a current logged-in user are all present;
     * PaymentManager does the query.
     */
    public static void QueryUncompleteOrder(){
        if (!privacyAgreed){
            return;
        }
        if (entities == null || initialized == false){
            return;
        }
        if (LoginManager.getInstance().currLoginedUser == null) {
            return;
        }
        PaymentManager.QueryUncompleteOrder(activity);
    }

    /**
     * 请求权限
     * @param data
     * @param callback
     */
    public static void RequestPermissions(PermissionData data, IJavaCallbackParm<BooleanData> callback) {
        // No consent or initialization check here; data.permissions goes straight to
        // PermissionManager with the stored activity.
        PermissionManager.RequestPermissions(activity, data.permissions, callback);
    }

    /**
     * Returns "" when the registry or provider is missing. It checks only the registry, so it
     * works before Init.
     */
    public static String GetChannelId(){
        if (entities == null){
            return "";
        }
        IGetChannelIdProvider provider = entities.GetEntity(IGetChannelIdProvider.class);
        if(provider != null) {
            return provider.GetChannelId(activity);
        }
        return "";
    }

    /**
     * 用户中心
     */
    public static void UserManagement() {
        if (!privacyAgreed){
            return;
        }
        if (entities == null || initialized == false){
            return;
        }
        // The user center opens only through a registered provider; otherwise the call has no
        // effect.
        IUserManagementProvider provider = entities.GetEntity(IUserManagementProvider.class);
        if (provider != null) {
            provider.UserManagement(activity);
        }
    }

    /**
     * 切换用户
     */
    public static void SwitchUser() {
        if (!privacyAgreed){
            return;
        }
        if (entities == null || initialized == false){
            return;
        }
        ISwitchUserProvider provider = entities.GetEntity(ISwitchUserProvider.class);
        if (provider != null) {
            provider.SwitchUser(activity);
        }
    }

    /**
     * 设置服务器信息
     */
    public static void SetServerInfo(AppInfoData appInfoData){
        // Forwarded to a single ISetServerInfoProvider with no consent or initialization checks.
        ISetServerInfoProvider provider = entities.GetEntity(ISetServerInfoProvider.class);
        if (provider != null) {
            provider.SetServerInfo(activity, appInfoData);
        }
    }

    /**
     * 显示遮罩
     * @param selfActivity
     * @param viewGroup
     */
    public static void ShowMaskView(Activity selfActivity, ViewGroup viewGroup){
        // Shows the mask on the activity passed in, whereas RemoveMaskView works on the stored
        // activity.
        if (entities == null) return;
        IMaskViewProvider provider = entities.GetEntity(IMaskViewProvider.class);
        if (provider != null) {
            provider.ShowMaskView(selfActivity,viewGroup);
        }
    }

    public static void RemoveMaskView(){
        if (entities == null) return;
        IMaskViewProvider provider = entities.GetEntity(IMaskViewProvider.class);
        if (provider != null) {
            provider.RemoveMaskView(activity);
        }
    }


    /**
     * 检测是否已经实现
     * @param apiName 接口名称
     */
    public static boolean ApiAvailable(String apiName){


        // The registry answers by interface name; no consent or initialization check applies.
        return entities.HasImplementer(apiName);
    }


    /**
     * No guards here; LoginManager.RefreshToken itself checks for a current user and a login
     * provider.
     */
    public static void RefreshToken(IJavaCallbackParm<RefreshTokenData> callback){
       LoginManager.getInstance().RefreshToken(activity,callback);
    }

    /**
     * 获取设备唯一Id
     * @return
     */
    public static String GetDeviceID(){
        // A provider's non-empty id is preferred. A null or empty result, or no registry at all,
        // falls back to DeviceUtils.getDeviceID.
        String deviceID = null;
        if (entities != null) {
            IGetDeviceIDProvider provider = entities.GetEntity(IGetDeviceIDProvider.class);
            if (provider != null) {
                deviceID = provider.GetDeviceID(activity);
            }
        }
        if (deviceID == null || deviceID.isEmpty()){
            deviceID = DeviceUtils.getDeviceID(activity);
        }
        return deviceID;
    }

    /**
     * 上报创建角色信息
     * @param data
     */
    public static void ReportCreateRoleInfo(final CreateRoleInfoData data){
        if (!privacyAgreed){
            return;
        }
        if (entities == null || initialized == false){
            return;
        }
        //全部集合上报
        EntitiesEachCallback(ICreateRoleInfoProvider.class, new IEach<ICreateRoleInfoProvider>() {
            @Override
            public void Item(ICreateRoleInfoProvider provider) {
                provider.CreateRole(activity, data);
            }
        });

    }
    /**
     * 上报玩家角色信息
     * @param data
     */
    public static void ReportRoleInfo(RoleInfoData data){
        if (!privacyAgreed){
            return;
        }
        if (entities == null || initialized == false){
            return;
        }
        // Role info is broadcast to every IReportRoleInfoProvider.
        EntitiesEachCallback(IReportRoleInfoProvider.class, new IEach<IReportRoleInfoProvider>() {
            @Override
            public void Item(IReportRoleInfoProvider provider) {
                provider.ReportRoleInfo(activity, data);
            }
        });
    }

    /**
     * Collects one TrackParams from each ITrackCollectionDeviceInfoProvider, without consent or
     * initialization checks; with no registry the list is empty.
     */
    public static ArrayList<TrackParams> GetTrackEntities() {
        ArrayList<TrackParams> results = new ArrayList<TrackParams>();
        for (ITrackCollectionDeviceInfoProvider provider : GetEntities(ITrackCollectionDeviceInfoProvider.class)) {
            results.add(provider.TrackCollectionDeviceInfo());
        }
        return results;
    }

    public static JSONArray GetJsonArrayTrackEntities() {
        ArrayList<TrackParams> results = GetTrackEntities();

        JSONArray jsonArray = null;
        // The list is serialized with Gson and parsed back into an org.json JSONArray; a parse
        // failure is rethrown unchecked.
        String gsonString = new Gson().toJson(results);
        try {
            jsonArray = new JSONArray(gsonString);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
        return jsonArray;

    }

    /**
     * The float-window flag is passed to every IFloatWindowProvider.
     */
    public static void SetFloatWindow(final BooleanData booleanData){
        if (!privacyAgreed){
            return;
        }
        if (entities == null || initialized == false){
            return;
        }

        EntitiesEachCallback(IFloatWindowProvider.class, new IEach<IFloatWindowProvider>() {
            @Override
            public void Item(IFloatWindowProvider provider) {
                provider.FloatWindow(activity, booleanData);
            }
        });
    };


    /**
     * 分享
     * @return 分享项
     */
    public static ArrayList<ShareItemData> GetShareItems(){
        // This empty list is returned when a guard fails or no provider exists; otherwise the
        // provider's own list is returned as is.
        ArrayList<ShareItemData> shareItems = new ArrayList<ShareItemData>();
        if (!privacyAgreed){
            return shareItems;
        }

        if (entities == null || initialized == false){
            return shareItems;
        }

        IGetShareItemsProvider shareItemProvider = entities.GetEntity(IGetShareItemsProvider.class);
        if (shareItemProvider != null) {
            return shareItemProvider.GetShareItems(activity);
        }
        return shareItems;
    }


    /**
     * 获取包类型
     * @return - 包类型
     */
    public static String GetPackageVariantType(){
        // Stays null when no registry or provider is present, so callers must handle null.
        String pkgtype = null;

        if (entities == null) return pkgtype;
        IGetPackageVariantTypeProvider provider = entities.GetEntity(IGetPackageVariantTypeProvider.class);
        if (provider != null) {
            pkgtype = provider.GetPackageVariantType(activity);
        }
        return pkgtype;
    }


    /**
     * 获取实体
     * @param cls class类型
     * @param <T> 类型
     * @return 实体类
     */
    public static <T extends IEntity> T GetEntity(Class<T> cls){
        // Returns null before SetProviderInterfaces instead of throwing.
        if (entities == null) return null;
        return entities.GetEntity(cls);
    }


    /**
     * 获取实体列表
     * @param cls class类型
     * @param <T> 类型
     * @return 实体列表
     */
    public static <T extends IEntity> ArrayList<T> GetEntities(Class<T> cls){
        // A fresh empty list stands in for a missing registry, so callers can iterate without a
        // null check.
        if (entities == null) return new ArrayList<T>();
        return entities.GetEntities(cls);
    }


    /**
     * 获取实体列表进行回调
     * @param cls class类型
     * @param each 实体列表回调函数
     * @param <T> 类型
     */
    public static <T extends IEntity> void EntitiesEachCallback(Class<T> cls, IEach<T> each){
        // Each entity is handed to each.Item synchronously, in list order, on the calling thread.
        ArrayList<T> list = GetEntities(cls);
        for(T item : list){
            each.Item(item);
        }
    }

    /**
     * 游戏是否处于游戏状态
     */
    public static boolean IsInGameStatus() {
        // Returns the flag given to the last SetProviderInterfaces call.
        return LMDSDK.inGame;
    }

}
