/*
 * Stand-in for the UC game SDK (a sign-in and billing service, not part of this build). It checks
 * what the game sends, logs it, and answers as the SDK's own screens would: each event goes later
 * on the main looper to the registered receiver's methods marked @Subscribe(event = n).
 * Nobody pays here: a pay closes its screen unpaid (8); only a test's createOrderOnNextPay()
 * makes the next pay create its order (7) first.
 */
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
import cn.gundam.sdk.shell.open.ParamInfo;
import cn.gundam.sdk.shell.param.SDKParams;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class UCGameSdk {
    private static final String TAG = "UCGameSdk";
    private static UCGameSdk instance;

    private SDKEventReceiver receiver;
    private boolean inited;
    private String player;
    private String loggedInSid;
    private boolean createOrder;

    public static UCGameSdk defaultSdk() {
        if (instance == null) {
            instance = new UCGameSdk();
        }
        return instance;
    }

    public void registerSDKEventReceiver(SDKEventReceiver receiver) {
        this.receiver = receiver;
    }

    public void initSdk(Activity activity, SDKParams params) {
        ParamInfo gameParams = (ParamInfo) params.get("gameParams");
        Log.i(TAG, "initSdk " + params);
        if (gameParams == null || gameParams.getGameId() <= 0) {
            post(2, "no game id");
            return;
        }
        inited = true;
        post(1);
    }

    /** The player who signs in at the next login, by the sid the SDK gives; null: nobody does. */
    public void setPlayer(String sid) {
        this.player = sid;
    }

    public void login(Activity activity, SDKParams params) throws AliLackActivityException, AliNotInitException {
        check(activity);
        Log.i(TAG, "login");
        if (player == null) {
            post(5, "nobody signed in");
            return;
        }
        loggedInSid = player;
        post(4, player);
    }

    /** The player switches account in the floating menu; null: the menu gives no new sid. */
    public void switchAccount(String sid) {
        loggedInSid = sid;
        post(23, sid);
    }

    public void switchAccountCallback(Activity activity, SDKParams params) throws AliLackActivityException, AliNotInitException {
        check(activity);
        require(params, "sid", "success", "account_id");
        Log.i(TAG, "switchAccountCallback " + params);
    }

    public void logout(Activity activity, SDKParams params) throws AliLackActivityException, AliNotInitException {
        check(activity);
        Log.i(TAG, "logout " + loggedInSid);
        if (loggedInSid == null) {
            post(14);
            return;
        }
        loggedInSid = null;
        post(13);
    }

    public void exit(Activity activity, SDKParams params) throws AliLackActivityException, AliNotInitException {
        check(activity);
        Log.i(TAG, "exit");
        post(15);
    }

    public void submitRoleData(Activity activity, SDKParams params) throws AliLackActivityException, AliNotInitException {
        check(activity);
        require(params, "roleId", "roleName", "roleLevel", "roleCTime", "zoneId", "zoneName");
        Log.i(TAG, "submitRoleData " + params);
    }

    /** A test's call: the next pay creates its order before its screen closes. */
    public void createOrderOnNextPay() {
        createOrder = true;
    }

    public void pay(Activity activity, SDKParams params) throws AliLackActivityException, AliNotInitException {
        check(activity);
        require(params, "callbackInfo", "serverId", "roleId", "roleName", "grade", "notifyUrl", "amount",
                "cpOrderId", "accountId", "signType", "sign");
        Log.i(TAG, "pay " + params);
        OrderInfo order = new OrderInfo((String) params.get("cpOrderId"), (String) params.get("amount"), 0, "");
        if (createOrder) {
            createOrder = false;
            post(7, order);
        }
        post(8, order);
    }

    private void check(Activity activity) throws AliLackActivityException, AliNotInitException {
        if (!inited) {
            throw new AliNotInitException("initSdk first");
        }
        if (activity == null) {
            throw new AliLackActivityException("no activity");
        }
    }

    private void require(SDKParams params, String... keys) {
        for (String key : keys) {
            if (params.get(key) == null) {
                throw new IllegalArgumentException(key + " is missing");
            }
        }
    }

    private void post(final int event, final Object... args) {
        final SDKEventReceiver target = receiver;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (Method method : target.getClass().getDeclaredMethods()) {
                    Subscribe subscribe = method.getAnnotation(Subscribe.class);
                    if (subscribe != null && subscribe.event() == event) {
                        method.setAccessible(true);
                        try {
                            method.invoke(target, args);
                        } catch (IllegalAccessException | InvocationTargetException e) {
                            throw new RuntimeException(e);
                        }
                    }
                }
            }
        });
    }
}
