/*
 * Connects the game's shared SDK layer to the UCGameSdk library. It reads channel settings, starts
 * the library, logs users in, builds signed pay requests, and passes on logout, exit, role data
 * and age queries. One lazily created instance tracks progress through SDKState, and isInited,
 * isLogin and login compare ordinals. The library reports results asynchronously to the annotated
 * handlers in eventReceiver, which update state and report through SDK.getInstance(). After login
 * the sid is exchanged through UCUserInfoTask for a user id, kept in the static result that pay
 * later reads; pay parameters are signed by a server request before the library's pay is called.
 */
package com.bribenex.sdk.aligame;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import cn.gundam.sdk.shell.even.SDKEventReceiver;
import cn.gundam.sdk.shell.even.Subscribe;
import cn.gundam.sdk.shell.exception.AliLackActivityException;
import cn.gundam.sdk.shell.exception.AliNotInitException;
import cn.gundam.sdk.shell.open.OrderInfo;
import cn.gundam.sdk.shell.open.ParamInfo;
import cn.gundam.sdk.shell.open.UCLogLevel;
import cn.gundam.sdk.shell.open.UCOrientation;
import cn.gundam.sdk.shell.param.SDKParams;
import cn.uc.gamesdk.UCGameSdk;

import com.bribenex.sdk.ActivityCallbackAdapter;
import com.bribenex.sdk.LoginResult;
import com.bribenex.sdk.PayParams;
import com.bribenex.sdk.PlayerParams;
import com.bribenex.sdk.SDK;
import com.bribenex.sdk.SDKConfigData;
import com.bribenex.sdk.aligame.utils.UCAgeListener;
import com.bribenex.sdk.aligame.utils.UCPaySignListener;
import com.bribenex.sdk.aligame.utils.UCUserInfo;
import com.bribenex.sdk.aligame.utils.UCUserInfoListener;
import com.bribenex.sdk.aligame.utils.UCUserInfoTask;
import com.bribenex.sdk.utils.SDKTools;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.TreeMap;

public class AliGameSdk {
    private static final String TAG = "AliGameSdk";

    private static AliGameSdk instance;
    private String channel;
    private String apiKey;
    private String payCallback;
    /**
     * Login result from the latest successful user-info lookup. It is static, so it is shared
     * process-wide until the next lookup replaces it. decodePayParams reads its uid for accountId.
     */
    private static LoginResult result;
    /**
     * A value of 1 selects landscape in initSDK and any other value selects portrait;
     * parseSDKParams falls back to 1 when reading it throws.
     */
    private int screenOrient;
    /**
     * Set only by initSDK(Activity, SDKConfigData). Every later library call, request and toast
     * uses it, so that overload must run before the other public methods.
     */
    private Activity context = null;
    /**
     * Set to true once a pay signature arrives; nothing in this class resets it.
     */
    private static boolean isSign=false;//是否已从服务器获取到sign
    /**
     * The declaration order matters: isInited, isLogin and login compare ordinals with >= or <, so
     * inserting or reordering a constant changes those checks.
     */
    enum SDKState {
        StateDefault,
        StateIniting,
        StateInited,
        StateLogin,
        StateLogined,
    }

    private SDKState state = SDKState.StateDefault;
    /**
     * Set by login when called before initialisation completes; onInitSucc clears it and calls
     * login again.
     */
    private boolean loginAfterInit = false;

    private boolean debugMode = false;
    private int gameId;
    private int cpId;

    /**
     * Session id from the latest login or account switch. It starts empty and is sent with the
     * anti-addiction query.
     */
    private String sid ="";

    /**
     * Set when the launching intent carries FLAG_ACTIVITY_BROUGHT_TO_FRONT. Once true, the
     * lifecycle callbacks registered by an earlier initSDK only log and return. Nothing here sets
     * it back to false.
     */
    public boolean mRepeatCreate = false;

    public static AliGameSdk getInstance() {
        if (instance == null) {
            instance = new AliGameSdk();
        }
        return instance;
    }

    /**
     * Fills the channel fields from the config data and from the shared SDK's current channel. It
     * must run before initSDK(Activity), which reads gameId, debugMode and screenOrient.
     */
    private void parseSDKParams(SDKConfigData params) {
        //parse params
        gameId = params.getInt("gameId");
        cpId = params.getInt("cpId");
        channel = SDK.getInstance().getCurrChannel();
        apiKey = params.getString("apiKey");
        payCallback = params.getString("payCallback");
        Log.d(TAG,"getCurrChannel"+channel);

        debugMode = params.getBoolean("UCDebugMode");

        // If getInt throws a RuntimeException for "screentOrient" (the key is spelled as shown),
        // the orientation falls back to 1, which means landscape.
        try {
            screenOrient = params.getInt("screentOrient");
        }catch (RuntimeException e){
            screenOrient = 1;
        }

        Log.i(TAG,"screenOrient:"+(1 == screenOrient ?"横屏":"竖屏"));
    }

    /**
     * 初始化游戏
     */
    public void initSDK(Activity context, SDKConfigData params) {
        // Stored first because parseSDKParams does not use it but every later call does.
        this.context = context;

        parseSDKParams(params);

        //init gamesdk
        initSDK(context);
    }

    /**
     * 初始化UC渠道
     */
    public void initSDK(Activity context) {
        // login, logout, exit, upLoadRoleInfo and getUserInfo also call this directly to retry
        // after the library throws AliNotInitException. It reuses the parsed fields and does not
        // change this.context.
        Log.d(TAG,"阿里游戏渠道初始化开始,cpId="+cpId);

        // getRunningTasks(1) returns at most the most recent task. Its top activity's class name
        // is only logged; nothing else reads it.
        ActivityManager activityManager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> runningTasks = activityManager.getRunningTasks(1);
        ActivityManager.RunningTaskInfo topTask = runningTasks.get(0);
        ComponentName component = topTask.topActivity;
        Log.i(TAG, component.getClassName());
        // State stays StateIniting until onInitSucc. An init failure, a thrown exception or the
        // brought-to-front early return all leave it at StateIniting.
        state = SDKState.StateIniting;

        // 数据统计
        SDK.getInstance().datasInit();

        try {
            ParamInfo gpi = new ParamInfo();
            gpi.setGameId(gameId);
            gpi.setEnablePayHistory(true);//允许查看充值记录
            gpi.setEnableUserChange(true);//允许切换账号
            // Only the value 1 means landscape; for example 0 or 2 both give portrait.
            if(this.screenOrient == 1){
                Log.i(TAG,"横屏");
                gpi.setOrientation(UCOrientation.LANDSCAPE);//横屏
            }else {
                Log.i(TAG,"竖屏");
                gpi.setOrientation(UCOrientation.PORTRAIT);//竖屏
            }
            SDKParams sdkParams = new SDKParams();
            sdkParams.put("logLevel", UCLogLevel.DEBUG);
            sdkParams.put("debugMode", debugMode);
            sdkParams.put("gameParams", gpi);
            // When the activity was brought to the front rather than newly created, init stops
            // here. No lifecycle callback or event receiver is registered and initSdk is not
            // called.
            int flags = context.getIntent().getFlags();
            if((flags & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0){
                Log.i(TAG, "onCreate with flag FLAG_ACTIVITY_BROUGHT_TO_FRONT");
                mRepeatCreate = true;
                return;
            }

            // Each override calls super first. When mRepeatCreate is set it logs and returns;
            // otherwise it adds nothing beyond super.
            SDK.getInstance().setActivityCallback(new ActivityCallbackAdapter(){
                @Override
                public void onStart() {
                    super.onStart();
                    if(mRepeatCreate){
                        Log.i(TAG, "onStart is repeat activity!");
                        return;
                    }
                }
                @Override
                public void onRestart() {
                    super.onRestart();
                    if(mRepeatCreate){
                        Log.i(TAG, "onRestart is repeat activity!");
                        return;
                    }
                }
                @Override
                public void onStop() {
                    super.onStop();
                    if(mRepeatCreate){
                        Log.i(TAG, "onStop is repeat activity!");
                        return;
                    }
                }
                @Override
                public void onNewIntent(Intent intent) {
                    super.onNewIntent(intent);
                    if(mRepeatCreate){
                        Log.i(TAG, "onNewIntent is repeat activity!");
                        return;
                    }
                }
                @Override
                public void onActivityResult(int outRequestCode, int outResultCode, Intent outData) {
                    super.onActivityResult(outRequestCode, outResultCode, outData);
                    if(mRepeatCreate){
                        Log.i(TAG, "onActivityResult is repeat activity!");
                        return;
                    }

                }

                @Override
                public void onResume() {
                    super.onResume();
                    if(mRepeatCreate){
                        Log.i("onResume", "onResume is repeat activity!");
                        return;
                    }

                }
                @Override
                public void onPause() {
                    super.onPause();
                    if(mRepeatCreate){
                        Log.i(TAG, "onPause is repeat activity!");
                        return;
                    }

                }
                @Override
                public void onDestroy() {
                    super.onDestroy();
                    if(mRepeatCreate){
                        Log.i(TAG, "onDestroy is repeat activity!");
                        return;
                    }

                }
            });

            // The intent's data string is preferred and the "data" extra is the fallback.
            // pullup_info is null when both are absent.
            Intent intent= context.getIntent();
            String pullupInfo = intent.getDataString();
            if (TextUtils.isEmpty(pullupInfo)){
                pullupInfo = intent.getStringExtra("data");
            }
            Log.d(TAG, "pullupInfo = " + pullupInfo);
            sdkParams.put("pullup_info", pullupInfo);
            // The receiver is registered before initSdk so that the init result events reach the
            // handlers below.
            UCGameSdk.defaultSdk().registerSDKEventReceiver(eventReceiver);
            UCGameSdk.defaultSdk().initSdk(context, sdkParams);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    // SDK事件回调
    private final SDKEventReceiver eventReceiver = new SDKEventReceiver() {
        // These private methods are reached by the library through their @Subscribe annotations,
        // matched on the event number.
        @Subscribe(event = 1)
        private void onInitSucc() {
            Log.d(TAG,"阿里游戏渠道初始化成功");
            state = SDKState.StateInited;
            SDK.getInstance().onResult(1, "阿里游戏渠道初始化");
            // A login requested before init finished is replayed once. The flag is cleared first,
            // so a later init success does not log in again.
            if (loginAfterInit) {
                loginAfterInit = false;
                login(context);
            }
        }

        @Subscribe(event = 2)
        private void onInitFailed(String desc) {
            // Only logs. State stays StateIniting and loginAfterInit keeps its value, so the next
            // login call starts init again.
            Log.d(TAG,"阿里游戏渠道初始化失败：" + desc);
        }

        @Subscribe(event = 4)
        private void onLoginSucc(String sid) {
            // The login result log is sent on the main thread through the shared SDK.
            SDK.getInstance().runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    SDK.getInstance().sendLoginResultLog();
                }
            });
            Log.d(TAG, "sid received");
            AliGameSdk.this.sid = sid;
            // isLogin becomes true here, before the user-info lookup, so it stays true even if
            // that lookup later reports failure.
            AliGameSdk.this.state = SDKState.StateLogined;
            Log.d(TAG,"阿里游戏渠道登录成功");
            // false means the lookup will not confirm an account switch to the library.
            getUserInfo(sid, false);
            // 数据统计
            SDK.getInstance().datasLoginSuccess();
        }

        @Subscribe(event = 5)
        private void onLoginFailed(String desc) {
            SDK.getInstance().runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    SDK.getInstance().sendLoginResultLog();
                }
            });
            Log.d(TAG,"阿里游戏渠道登录失败");
            // Dropping back to StateInited lets the next login call go straight to the library
            // instead of re-initialising.
            AliGameSdk.this.state = SDKState.StateInited;
            SDK.getInstance().onResult(5, desc);
        }

        @Subscribe(event = 7)
        private void onCreateOrderSucc(OrderInfo orderInfo) {
            // Creating an order is only logged and counted; the game receives no pay success
            // callback from this handler. A null orderInfo is reported as a pay failure.
            if (orderInfo != null) {
                StringBuilder sb = new StringBuilder();
                sb.append(String.format("'orderId':'%s'", orderInfo.getOrderId()));
                sb.append(String.format("'orderAmount':'%s'", orderInfo.getOrderAmount()));
                sb.append(String.format("'payWay':'%s'", orderInfo.getPayWay()));
                sb.append(String.format("'payWayName':'%s'", orderInfo.getPayWayName()));
                Log.d(TAG, "此处为订单生成回调，客户端无支付成功回调，订单是否成功以服务端回调为准: callback orderInfo = " + sb);

                // 数据统计
                SDK.getInstance().datasPaySuccess();
            } else {
                SDK.getInstance().payCallBack(-1, "支付失败", "");
            }
        }
        @Subscribe(event = 8)
        private void onPayUserExit(OrderInfo orderInfo) {// 支付退出时回调
            // A null orderInfo reports nothing to the game.
            if (orderInfo != null) {
                StringBuilder sb = new StringBuilder();
                sb.append(String.format("'orderId':'%s'", orderInfo.getOrderId()));
                sb.append(String.format("'orderAmount':'%s'", orderInfo.getOrderAmount()));
                sb.append(String.format("'payWay':'%s'", orderInfo.getPayWay()));
                sb.append(String.format("'payWayName':'%s'", orderInfo.getPayWayName()));
                Log.d(TAG, "支付界面关闭: callback orderInfo = " + sb);
                SDK.getInstance().payCallBack(-1, "支付退出", "");
            }
        }

        @Subscribe(event = 13)
        private void onLogoutSucc() {// 注销成功回调
            // Tells the game the account was logged out; state is not changed here.
            SDK.getInstance().onLogoutCallBack(1, "注销成功");
        }

        @Subscribe(event = 14)
        private void onLogoutFailed() {// 注销失败
            Log.d(TAG,"阿里游戏渠道退出账号失败");
        }

        @Subscribe(event = 15)
        private void onExitSucc() {// 退出成功回调
            Log.d(TAG,"阿里游戏渠道退出SDK");
            // Tells the game it may exit; the cancel handler below only logs.
            SDK.getInstance().onExitGameCallBack(1, "退出成功");
        }

        @Subscribe(event = 16)
        private void onExitCanceled() {// 放弃退出
            Log.d(TAG,"阿里游戏渠道放弃退出，继续游戏");
        }

        @Subscribe(event = 23)
        private void onAccountSwitchRequest(String sid) {// 切换账号
            // A switch is reported to the game as a logout first. A non-empty sid is then looked
            // up with isSwitchAccount true, which confirms the switch to the library. An empty sid
            // starts a fresh login instead.
            SDK.getInstance().onLogoutCallBack(1, "注销成功");
            if(!TextUtils.isEmpty(sid)){
                AliGameSdk.this.sid = sid;
                getUserInfo(sid, true);
                // 数据统计
                SDK.getInstance().datasLoginSuccess();
                Log.d(TAG, "阿里渠道切换账号登录成功");
            }else {
                Log.d(TAG, "switch account sid is null");
                login(context);
            }
        }
    };

    // 组装登录结果
    private LoginResult encodeLoginResult(String nickName, String uid, String token, String channelName) {
        // For example, a creator of "WDJ" with uid 42 gives channel "1005" and sid "WANDOUJIA_42".
        // Any other creator, with channel name X and uid 42, gives the current channel and sid
        // "X_42".
        LoginResult result = new LoginResult();
        if(!TextUtils.isEmpty(channelName) && "WDJ".equals(channelName)){
            result.setChannel("1005");
            result.setSid("WANDOUJIA_" + uid);
        }else {
            result.setChannel(SDK.getInstance().getCurrChannel());
            result.setSid(SDK.getInstance().getChannelName() + "_" + uid);
        }
        Log.i(TAG,"返给游戏的sid = " + result.getSid());
        result.setUid(uid);
        // getUserInfo always passes an empty token, so the expansion field is empty.
        result.setExpansion(token);
        return result;
    }

    public void login(Activity context) {
        // This is reported before any check, so the game receives it even when login stops early
        // below.
        SDK.getInstance().onResult(1, "阿里游戏渠道请求登录");
        // Below StateInited this only starts init and returns; the init success handler logs in.
        if (this.state.ordinal() < SDKState.StateInited.ordinal()) {
            this.loginAfterInit = true;
            initSDK(context);
            return;
        }
        // With no network the request is dropped and state is unchanged.
        if(!SDKTools.isNetworkAvailable(context)){
            SDK.getInstance().onResult(0,"The network now is unavailable");
            return;
        }

        try {
            SDK.getInstance().datasLogin();
            // StateLogin lasts until onLoginSucc moves it to StateLogined or onLoginFailed moves
            // it back to StateInited.
            state = SDKState.StateLogin;
            UCGameSdk.defaultSdk().login(context, null);
        } catch (AliNotInitException e) {
            initSDK(context);
        } catch (AliLackActivityException e) {
            e.printStackTrace();
        }
    }

    private void getUserInfo(String sid, boolean isSwitchAccount) {
        // Asks the server, through UCUserInfoTask, for the user behind a sid. The callback reports
        // the login to the game and, for an account switch, also confirms the switch to the
        // library.
        UCUserInfoTask userInfoTask = UCUserInfoTask.newInstance();
        Map<String, String> params = new HashMap<String, String>();
        params.put("sid", sid);
        params.put("gameID", SDK.getInstance().getGameID());
        Log.d(TAG, "gameID = " + SDK.getInstance().getGameID());
        // The listener runs after doRequest returns. Its result depends only on the returned
        // userInfo, not on state.
        userInfoTask.doRequest(context, params, new UCUserInfoListener() {
            @Override
            public void onGetUserInfo(UCUserInfo userInfo) {
                if (userInfo != null) {
                    // A missing or empty ucid ends here with a login failure reported.
                    if(userInfo.getUcid() == null || "".equals(userInfo.getUcid())){
                        SDK.getInstance().onResult(5, "获取用户信息失败");
                        return;
                    }
                    String token = "";
                    String nickName = "";
                    String ucID = userInfo.getUcid();
                    Log.d(TAG, "ucid = " + ucID);
                    // The creator value chooses the channel and sid form in encodeLoginResult.
                    String channel = userInfo.getCreator();//渠道
                    if(!TextUtils.isEmpty(channel)){
                        Log.d(TAG, "渠道："+ channel);
                    }
                    // It is stored in the static field before being handed to the game, because
                    // decodePayParams reads it later.
                    result = encodeLoginResult(nickName, ucID, token,channel);
                    SDK.getInstance().onLoginResult(result);
                    // The library is told the switch succeeded with the new sid and ucid. If it
                    // reports not being initialised, init is retried but the confirmation is not
                    // repeated.
                    if (isSwitchAccount) {
                        SDKParams params = new SDKParams();
                        params.put("sid", sid);
                        params.put("success", true);
                        params.put("account_id", ucID);
                        try {
                            UCGameSdk.defaultSdk().switchAccountCallback(context, params);
                        } catch (AliNotInitException e) {
                            Log.d(TAG, "未初始化或正在初始化时");
                            initSDK(context);
                        } catch (AliLackActivityException e) {
                            Log.d(TAG, "activity为空");
                        }
                    }
                } else {
                    // A null userInfo is reported with the same code and message as a missing
                    // ucid.
                    SDK.getInstance().onResult(5, "获取用户信息失败");
                }
            }
        });
    }


    // 解析参数
    private void decodePayParams(PayParams payParams) {
        Log.d(TAG,"进入获取参数方法");
        // Final because the sign callback adds "sign" to this same object and passes it to pay.
        final SDKParams sdkParams = new SDKParams();
        sdkParams.put("callbackInfo", payParams.getExtension());
        // serverId is always the fixed string "0".
        sdkParams.put("serverId", "0");
        sdkParams.put("roleId", payParams.getRoleId());
        sdkParams.put("roleName", payParams.getRoleName());
        sdkParams.put("grade", String.valueOf(payParams.getRoleLevel()));
        sdkParams.put("notifyUrl", payCallback);// 此参数为服务器回调CP的充值地址
        // ".00" is appended to String.valueOf the price, for example 6 becomes "6.00".
        sdkParams.put("amount", String.valueOf(payParams.getPrice()) + ".00");
        sdkParams.put("cpOrderId", payParams.getOrderId());
        // result is set only when a login's user info arrives. Before that it is null, this line
        // throws, and pay's catch block reports a failed pay.
        sdkParams.put("accountId", result.getUid());// 此字段为当前登录用户的ID（SDK登录时返回的用户ID）
        sdkParams.put("signType", "MD5");
        Log.d(TAG,"参数"+sdkParams);

        // 拼接待签名串
        Map<String, String> paramMap = new HashMap<String, String>();
        // These must match the sdkParams entries above, minus signType, because the server signs
        // this set and the library receives the other.
        paramMap.put("callbackInfo", payParams.getExtension());
        paramMap.put("serverId", "0");
        paramMap.put("roleId", payParams.getRoleId());
        paramMap.put("roleName", payParams.getRoleName());
        paramMap.put("grade", String.valueOf(payParams.getRoleLevel()));
        paramMap.put("notifyUrl", payCallback);// 此参数为服务器回调CP的充值地址
        paramMap.put("amount", String.valueOf(payParams.getPrice()) + ".00");
        paramMap.put("cpOrderId", payParams.getOrderId());
        paramMap.put("accountId", result.getUid());// 此字段为当前登录用户的ID（SDK登录时返回的用户ID）

        // The TreeMap sorts keys in natural String order, giving accountId, amount, callbackInfo,
        // cpOrderId, grade, notifyUrl, roleId, roleName, serverId.
        TreeMap<String, String> map = new TreeMap<String, String>(paramMap);
        StringBuilder stringBuilder = new StringBuilder(1024);

        Set<Entry<String, String>> entries = map.entrySet();
        for (Iterator<Entry<String, String>> iterator = entries.iterator(); iterator
                .hasNext();) {
            Entry<String, String> entry = iterator.next();
            // sign and signType are never in paramMap here. A null value, for example a null
            // roleName, drops that key from the string entirely.
            if ((!"sign".equals(entry.getKey()))
                    && (!"signType".equals(entry.getKey()))
                    && entry.getValue() != null) {
                // Pairs are joined with no separator, for example
                // "accountId=42amount=6.00callbackInfo=...".
                stringBuilder.append(entry.getKey());
                stringBuilder.append("=");
                stringBuilder.append(entry.getValue());
                Log.d(TAG, entry.getKey() + "= " + entry.getValue());
            }
        }
        // Removes every & character, including any inside a value such as callbackInfo.
        String sign = stringBuilder.toString().replaceAll("&", "");

        // 请求服务端签名
        UCUserInfoTask userInfoTask = UCUserInfoTask.newInstance();
        Map<String, String> signParams = new HashMap<String, String>();
        signParams.put("sign", sign);
        signParams.put("gameID", SDK.getInstance().getGameID());
        userInfoTask.getPaySign(context, signParams, new UCPaySignListener() {
            @Override
            public void onGetPaySign(String sign) {
                // With a signature, the request is completed and handed to the library's pay.
                // Without one, the game is told the pay was exited and the user sees a network
                // toast.
                if (sign != null) {
                    Log.d(TAG, "sign = " + sign);
                    sdkParams.put("sign", sign);
                    isSign=true;
                    SDK.getInstance().datasPay();

                    try {
                        // These exceptions are only printed, so this path sends no payCallBack to
                        // the game.
                        UCGameSdk.defaultSdk().pay(context,sdkParams);
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    } catch (AliLackActivityException e) {
                        e.printStackTrace();
                    } catch (AliNotInitException e) {
                        e.printStackTrace();
                    }
                } else {
                    Log.d(TAG,"获取sign失败");
                    SDK.getInstance().payCallBack(-1, "支付退出", "");
                    Toast.makeText(context, "网络连接失败，请重新尝试", Toast.LENGTH_SHORT).show();
                }
            }

        });
    }

    /**
     * Requires init but not login. The synchronous part, up to sending the sign request, runs
     * inside the try below.
     */
    public void pay(Activity context, PayParams data) {

        try {
            // Before init completes, the game gets code 2 and no pay callback.
            if(!this.isInited()){
                SDK.getInstance().onResult(2, "The sdk is not inited.");
                return;
            }
            if(!SDKTools.isNetworkAvailable(context)){
                SDK.getInstance().onResult(0,"The network now is unavailable");
                return;
            }
            Log.d(TAG,"我要获取参数去啦！");
            decodePayParams(data);
        } catch (Exception e) {
            e.printStackTrace();
            SDK.getInstance().payCallBack(-1, "支付失败", "");
        }


    }

    // 退出登录 账号
    public void logout() {
        try {
            // The outcome arrives asynchronously at onLogoutSucc or onLogoutFailed.
            UCGameSdk.defaultSdk().logout(context, null);
        } catch (AliLackActivityException e) {
            e.printStackTrace();
        } catch (AliNotInitException e1) {
            // Init is retried, but the logout itself is not repeated.
            initSDK(context);
        }
    }

    // 上传角色信息
    public void upLoadRoleInfo(PlayerParams data) {
        Log.d(TAG,"阿里游戏渠道上传游戏角色信息");
        SDKParams params = new SDKParams();
        String roleId = data.getRoleId();
        String roleName = data.getRoleName();
        long roleLevel = data.getRoleLevel();
        // The device info string is parsed as the role creation time. A non-numeric value throws
        // NumberFormatException out of this method, because this line is outside the try.
        long roleCTime = Long.valueOf(data.getDeviceInfo());
        String zoneId = data.getServerId();
        String zoneName = data.getServerName();
        params.put("roleId", roleId);
        params.put("roleName", roleName);
        params.put("roleLevel", roleLevel);
        params.put("roleCTime", roleCTime);
        params.put("zoneId", zoneId);
        params.put("zoneName", zoneName);
        Log.d(TAG,"阿里游戏渠道上传游戏角色信息data.getRoleId()"+roleId);
        Log.d(TAG,"阿里游戏渠道上传游戏角色信息data.getRoleName()"+roleName);
        Log.d(TAG,"阿里游戏渠道上传游戏角色信息data.getRoleLevel()"+data.getRoleLevel());
        Log.d(TAG,"阿里游戏渠道上传游戏角色信息data.getDeviceInfo()"+data.getDeviceInfo());
        Log.d(TAG,"阿里游戏渠道上传游戏角色信息data.getServerId()"+data.getServerId());
        Log.d(TAG,"阿里游戏渠道上传游戏角色信息data.getServerName()"+data.getServerName());
        try {
            // IllegalArgumentException and a missing activity are only printed; not being
            // initialised triggers an init retry without resubmitting.
            UCGameSdk.defaultSdk().submitRoleData(context,params);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (AliLackActivityException e) {
            e.printStackTrace();
        } catch (AliNotInitException e1) {
            initSDK(context);
        }
    }

    public void exit() {
        try {
            // The outcome arrives asynchronously at onExitSucc or onExitCanceled; not being
            // initialised only retries init.
            UCGameSdk.defaultSdk().exit(context, null);
        } catch (AliLackActivityException e) {
            e.printStackTrace();
        } catch (AliNotInitException e1) {
            initSDK(context);
        }
    }

    public void doSdkAntiAddictionQuery() {
        // Not initialised gives code 2 and not logged in gives code 5, and no query is sent in
        // either case.
        if(!this.isInited()){
            SDK.getInstance().onResult(2, "The sdk is not inited.");
            return;
        }
        // Needs state at StateLogined or later, which the login success handler sets with the sid.
        if(!this.isLogin()){
            SDK.getInstance().onResult(5, "The sdk is not Login");
            return;
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("sid", this.sid);
        params.put("gameID", SDK.getInstance().getGameID());
        Log.d(TAG, "doSdkAntiAddictionQuery gameID = " + SDK.getInstance().getGameID());
        // A null or empty age produces no callback. A non-empty age is sent followed by a comma,
        // for example "18" becomes "18,".
        UCUserInfoTask.newInstance().getAge(context, params, new UCAgeListener() {
            @Override
            public void onGetAge(String age) {
                Log.i(TAG,"doSdkAntiAddictionQuery age="+age);
                if(!TextUtils.isEmpty(age)){
                    SDK.getInstance().antiAddictionCallBack(1, age + ",");
                }
            }
        });

    }

    public String getChannel(){
        // Null until parseSDKParams runs.
        return this.channel;
    }

    public boolean isInited(){
        // True for StateInited, StateLogin and StateLogined.
        return this.state.ordinal() >= SDKState.StateInited.ordinal();
    }

    public boolean isLogin(){
        // True only for StateLogined, the last constant.
        return this.state.ordinal() >= SDKState.StateLogined.ordinal();
    }
}
