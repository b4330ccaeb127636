// Stand-in for the UC game SDK's UCGameSdk: channel sign-in, billing, exit and logout. Results
// reach the registered receivers as @Subscribe events on the main looper.
package cn.uc.gamesdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import cn.gundam.sdk.shell.even.SDKEventReceiver;
import cn.gundam.sdk.shell.even.Subscribe;
import cn.gundam.sdk.shell.exception.AliLackActivityException;
import cn.gundam.sdk.shell.exception.AliNotInitException;
import cn.gundam.sdk.shell.open.OrderInfo;
import cn.gundam.sdk.shell.param.SDKParams;

import com.google.gson.JsonObject;

import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public class UCGameSdk {

    private static final String TAG = "UCGameSdk";

    private static final int EVENT_INIT_SUCC = 1;
    private static final int EVENT_LOGIN_SUCC = 4;
    private static final int EVENT_CREATE_ORDER_SUCC = 7;
    private static final int EVENT_PAY_USER_EXIT = 8;
    private static final int EVENT_LOGOUT_SUCC = 13;
    private static final int EVENT_EXIT_SUCC = 15;
    private static final int EVENT_ACCOUNT_SWITCH = 23;

    private static final int PAY_WAY = 1;
    private static final String PAY_WAY_NAME = "stand-in pay";

    private static UCGameSdk instance;

    private final List<SDKEventReceiver> receivers = new CopyOnWriteArrayList<>();

    private final AtomicBoolean nextPayPaid = new AtomicBoolean(false);

    private volatile boolean initialized;

    private UCGameSdk() {
    }

    public static synchronized UCGameSdk defaultSdk() {
        if (instance == null) {
            instance = new UCGameSdk();
        }
        return instance;
    }

    public void registerSDKEventReceiver(SDKEventReceiver receiver) {
        if (receiver != null && !receivers.contains(receiver)) {
            receivers.add(receiver);
        }
    }

    public void unregisterSDKEventReceiver(SDKEventReceiver receiver) {
        receivers.remove(receiver);
    }

    public void initSdk(Activity activity, SDKParams params) throws AliLackActivityException {
        requireActivity(activity, "initSdk");
        initialized = true;
        post(EVENT_INIT_SUCC, null);
    }

    public void login(Activity activity, SDKParams params) throws AliLackActivityException, AliNotInitException {
        requireReady(activity, "login");
        // Login succeeds at once in this stub, with a random UUID as its argument and no sign-in
        // screen, unlike the UC SDK, which shows its own.
        post(EVENT_LOGIN_SUCC, UUID.randomUUID().toString());
    }

    public void pay(Activity activity, SDKParams params) throws AliLackActivityException, AliNotInitException {
        requireReady(activity, "pay");
        if (params == null) {
            throw new IllegalArgumentException("pay: params are missing");
        }
        String cpOrderId = requireParam(params, "cpOrderId");
        String amount = requireParam(params, "amount");
        String notifyUrl = requireParam(params, "notifyUrl");
        String accountId = params.get("accountId") == null ? "" : params.get("accountId").toString();

        String orderId = "UC" + UUID.randomUUID().toString().replace("-", "");
        final OrderInfo orderInfo = new OrderInfo(orderId, amount, PAY_WAY, PAY_WAY_NAME);

        // No pay screen exists in this stub: an order counts as paid only when
        // setNextPayPaid(true) came before it, and the default is false, unlike the UC SDK, where
        // the user pays on the SDK's own screen.
        if (!nextPayPaid.getAndSet(false)) {
            // The user left the pay screen without paying.
            post(EVENT_PAY_USER_EXIT, orderInfo);
            return;
        }

        JsonObject body = new JsonObject();
        body.addProperty("cpOrderId", cpOrderId);
        body.addProperty("orderId", orderId);
        body.addProperty("amount", amount);
        body.addProperty("accountId", accountId);
        final String json = body.toString();

        Thread notifier = new Thread(new Runnable() {
            @Override
            public void run() {
                notifyPaid(notifyUrl, json);
                post(EVENT_CREATE_ORDER_SUCC, orderInfo);
            }
        }, "UCGameSdk-notify");
        notifier.setDaemon(true);
        notifier.start();
    }

    public void exit(Activity activity, SDKParams params) throws AliLackActivityException, AliNotInitException {
        requireReady(activity, "exit");
        post(EVENT_EXIT_SUCC, "exit");
    }

    public void logout(Activity activity, SDKParams params) throws AliLackActivityException, AliNotInitException {
        requireReady(activity, "logout");
        post(EVENT_LOGOUT_SUCC, null);
    }

    /**
     * Test hook: the next pay call is paid (true) or left unpaid (false). Used by one pay call only.
     */
    public void setNextPayPaid(boolean paid) {
        nextPayPaid.set(paid);
    }

    /**
     * Test hook: the user asks to switch account (event 23).
     */
    public void switchAccount() {
        post(EVENT_ACCOUNT_SWITCH, "account switch");
    }

    private static void requireActivity(Activity activity, String call) throws AliLackActivityException {
        if (activity == null) {
            throw new AliLackActivityException(call + ": activity is null");
        }
    }

    private void requireReady(Activity activity, String call) throws AliLackActivityException, AliNotInitException {
        requireActivity(activity, call);
        if (!initialized) {
            throw new AliNotInitException(call + ": initSdk has not been called");
        }
    }

    private static String requireParam(SDKParams params, String key) {
        Object value = params.get(key);
        if (value == null || value.toString().isEmpty()) {
            throw new IllegalArgumentException("pay: param " + key + " is missing");
        }
        return value.toString();
    }

    private static void notifyPaid(String notifyUrl, String json) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(notifyUrl).openConnection();
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setRequestProperty("Content-Type", "application/json");
            byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
            try (OutputStream os = conn.getOutputStream()) {
                os.write(bytes);
            }
            int status = conn.getResponseCode();
            if (status != 200) {
                Log.e(TAG, "pay notify answered " + status);
            }
        } catch (Exception e) {
            Log.e(TAG, "pay notify failed: " + e);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * Delivers the event on the main looper to every receiver registered at delivery time.
     */
    private void post(final int event, final Object arg) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (SDKEventReceiver receiver : receivers) {
                    deliver(receiver, event, arg);
                }
            }
        });
    }

    private static void deliver(SDKEventReceiver receiver, int event, Object arg) {
        for (Class<?> c = receiver.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Method method : c.getDeclaredMethods()) {
                Subscribe subscribe = method.getAnnotation(Subscribe.class);
                if (subscribe == null || subscribe.event() != event) {
                    continue;
                }
                Class<?>[] types = method.getParameterTypes();
                Object[] args;
                if (types.length == 0) {
                    args = new Object[0];
                } else if (types.length == 1 && (arg == null || types[0].isInstance(arg))) {
                    args = new Object[] {arg};
                } else {
                    Log.e(TAG, "event " + event + ": cannot call " + method);
                    continue;
                }
                try {
                    method.setAccessible(true);
                    method.invoke(receiver, args);
                } catch (InvocationTargetException e) {
                    Throwable cause = e.getCause();
                    if (cause instanceof RuntimeException) {
                        throw (RuntimeException) cause;
                    }
                    if (cause instanceof Error) {
                        throw (Error) cause;
                    }
                    throw new RuntimeException(cause);
                } catch (IllegalAccessException e) {
                    throw new RuntimeException(e);
                }
            }
        }
    }
}
