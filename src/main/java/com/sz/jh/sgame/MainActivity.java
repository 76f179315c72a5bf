/*
 * Connects a Unity game to a channel SDK reached through the ChannelApi singleton. Each lifecycle
 * callback runs the base class version first and then forwards the same event to the SDK, passing
 * UnityPlayer.currentActivity. Each call from the game (init, login, pay, share, role uploads)
 * starts an SDK operation with an anonymous listener. The listener reports the outcome as a plain
 * string or small JSON text through UnitySendMessage, under the callback name the game supplied.
 * Logout results are reported only after JHInitialize succeeds, and JSON strings from the game are
 * turned into SDK beans with fastjson.
 */
package com.sz.jh.sgame;

import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.velvonex.api.ChannelApi;
import com.velvonex.base.bean.Order;
import com.velvonex.base.bean.Role;
import com.velvonex.base.bean.ShareSwitch;
import com.velvonex.base.bean.UserInfo;
import com.velvonex.core.callback.ExitListener;
import com.velvonex.core.callback.InitListener;
import com.velvonex.core.callback.LoginListener;
import com.velvonex.core.callback.LogoutListener;
import com.velvonex.core.callback.PayListener;
import com.velvonex.core.social.ShareListener;
import com.velvonex.core.social.ShareSwitchListener;
import com.unity3d.player.UnityPlayer;

public class MainActivity extends BaseActivity {

    /***
     * 初始化渠道
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The SDK gets UnityPlayer.currentActivity rather than this, here and in every forward
        // below. The super call comes first, so the base class has finished its own onCreate
        // before the SDK sees the activity.
        ChannelApi.getInstance().onCreate(UnityPlayer.currentActivity);
        Log.i("SGame", "MainActivity create.");
    }

    /***
     * Activity - onResume
     */
    protected void onResume() {
        super.onResume();
        ChannelApi.getInstance().onResume(UnityPlayer.currentActivity);
    }

    /***
     * Activity - onPause
     */
    protected void onPause() {
        super.onPause();
        ChannelApi.getInstance().onPause(UnityPlayer.currentActivity);
    }

    /***
     * Activity - onStop
     */
    protected void onStop() {
        super.onStop();
        ChannelApi.getInstance().onStop(UnityPlayer.currentActivity);
    }

    /***
     * Activity - onRestart
     */
    protected void onRestart() {
        super.onRestart();
        ChannelApi.getInstance().onRestart(UnityPlayer.currentActivity);
    }

    /***
     * Activity - onDestroy
     */
    protected void onDestroy() {
        // StopLocation runs before super.onDestroy, so it acts while the activity is not yet torn
        // down. The SDK is told last.
        this.StopLocation();
        super.onDestroy();
        ChannelApi.getInstance().onDestroy(UnityPlayer.currentActivity);
    }

    @Override
    protected void onStart() {
        super.onStart();
        ChannelApi.getInstance().onStart(UnityPlayer.currentActivity);
    }

    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        ChannelApi.getInstance().onNewIntent(UnityPlayer.currentActivity, intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        ChannelApi.getInstance().onActivityResult(UnityPlayer.currentActivity, requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // BaseActivity handles code 900; every result still reaches it and the channel SDK.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        ChannelApi.getInstance().onRequestPermissionsResult(UnityPlayer.currentActivity, requestCode, permissions, grantResults);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        ChannelApi.getInstance().onConfigurationChanged(UnityPlayer.currentActivity, newConfig);
    }

    /***
     * 初始化SDK
     */
    @Override
    public void JHInitialize(final String callName) {
        Log.i("SGame", String.format("JHGame Initialize call = %s", callName));
        // The outcome reaches the game only through callName: "OK" on success, or an error string
        // on failure.
        ChannelApi.getInstance().init(UnityPlayer.currentActivity, new InitListener() {
            @Override
            public void initSuccess() {
                Log.i("SGame", "JHGame Initialize success.");
                // The logout listener is registered only inside initSuccess. As a result, logout
                // outcomes reach OnJHGameLogout as "OK" or "FAILED" only after a successful init.
                // A failed init leaves no logout listener set by this class.
                ChannelApi.getInstance().setLogoutListener(new LogoutListener() {
                    @Override
                    public void onLogoutSuccess() {
                        Log.i("SGame", "JHGame Logout Success.");
                        UnitySendMessage("OnJHGameLogout", "OK");
                    }
                    @Override
                    public void onLogoutFail() {
                        Log.e("SGame", "JHGame Logout Failed.");
                        UnitySendMessage("OnJHGameLogout", "FAILED");
                    }
                });
                // "OK" is sent after the logout listener is in place, so once the game sees it, a
                // Logout call already has somewhere to report.
                UnitySendMessage(callName, "OK");
            }

            @Override
            public void initFail(int errorCode, String msg) {
                Log.e("SGame", String.format("JHGame SDK Initialize failed, code=%d, msg=%s.", errorCode, msg));
                // Failure text is msg followed by the code in brackets. For example, msg "network"
                // with code 5 gives "network(5)".
                UnitySendMessage(callName, String.format("%s(%d)", msg, errorCode));
            }
        });
    }

    /***
     * 退出游戏
     */
    @Override
    public void JHExit(final String callName) {
        Log.i("SGame", "JHGame SDK Exit");
        // The game gets "OK" when the SDK confirms exit and "CANCEL" when the player backs out. It
        // gets no other value.
        ChannelApi.getInstance().exit(UnityPlayer.currentActivity, new ExitListener() {
            @Override
            public void exitSuccess() {
                Log.i("SGame", "JHGame Exit Success.");
                UnitySendMessage(callName, "OK");
            }

            @Override
            public void exitCancel() {
                Log.i("SGame", "JHGame Exit Cancel.");
                UnitySendMessage(callName, "CANCEL");
            }
        });
    }

    /***
     * 登录方法
     * @param successCall 登录成功回调
     * @param failCall 登录失败回调
     */
    @Override
    public void Login(final String successCall, final String failCall) {
        Log.i("SGame", String.format("JHGame SDK Login call = %s, %s", successCall, failCall));
        ChannelApi.getInstance().login(new LoginListener() {
            @Override
            public void onLoginSuccess(String token) {
                Log.i("SGame", "JHGame Login Success.");
                // Success and failure use separate callback names. The token is passed as is to
                // successCall, and failures reach failCall as msg(code), the same format used by
                // init.
                UnitySendMessage(successCall, token);
            }

            @Override
            public void onLoginFail(int errorCode, String msg) {
                Log.e("SGame", String.format("JHGame Login Failed, code=%d, msg=%s.", errorCode, msg));
                UnitySendMessage(failCall, String.format("%s(%d)", msg, errorCode));
            }
        });
    }

    /***
     * 登录验证方法
     * @param token 返回的参数TOKEN
     * @param gameUserId 返回的参数Uin
     * @param sdkUserId 返回的参数UserId
     * @param extra 返回的参数
     */
    @Override
    public void LoginResponse(String token, String gameUserId, String sdkUserId, String extra) {
        // The token is left out of the log; only the two ids and extra are written.
        Log.i("SGame", String.format("JHGame LoginResponse uniqueId=%s, user=%s, extra=%s.", gameUserId, sdkUserId, extra));
        // The game-side id becomes uniqueId and the SDK-side id becomes userId. Swapping the two
        // arguments would send the ids under the wrong fields.
        UserInfo info = new UserInfo();
        info.setAccessToken(token);
        info.setUniqueId(gameUserId);
        info.setUserId(sdkUserId);
        info.setExtraData(extra);
        ChannelApi.getInstance().onLoginResponse(info);
    }

    /***
     * 支付验证方法
     */
    public void PayResponse() {
        ChannelApi.getInstance().onPayResponse();
    }

    /***
     * 登出游戏
     */
    @Override
    public void Logout() {
        Log.i("SGame", "JHGame Logout.");
        ChannelApi.getInstance().logout();
    }

    /***
     * 支付游戏
     * @param callName 支付回调名
     * @param data 支付数据
     */
    public void Pay(final String callName, String data) {
        // The order comes from the game as a JSON string mapped onto Order by fastjson. Malformed
        // JSON throws from parseObject before pay is reached, and then no callback fires.
        final Order order = JSON.parseObject(data, Order.class);

        ChannelApi.getInstance().pay(order, new PayListener() {
            @Override
            public void paySuccess(String productId) {
                Log.i("SGame", String.format("JHGame Pay Success, id = %s.", productId));
                // Both outcomes share callName and differ only in the payload: "1" for success,
                // "0" for failure. productId is logged but not passed to the game.
                UnitySendMessage(callName, "1");
            }

            @Override
            public void payFail() {
                Log.e("SGame", String.format("JHGame Pay Failed."));
                UnitySendMessage(callName, "0");
            }
        });
    }

    /***
     * 获取SDK版本号
     */
    @Override
    public String getSDKVersion() {
        // This is a static call, unlike the three getters below, which go through getInstance. All
        // four read from the Unity player's context rather than this activity.
        return ChannelApi.getSDKVersion(mUnityPlayer.getContext());
    }

    /***
     * 获取SDK的AppId
     */
    @Override
    public String getSDKAppID() {
        return ChannelApi.getInstance().getAppId(mUnityPlayer.getContext());
    }

    /***
     * 获取SDK的ChannelId
     */
    @Override
    public String getSDKChannelID() {
        return ChannelApi.getInstance().getChannelId(mUnityPlayer.getContext());
    }

    /***
     * 获取SDK的PackageId
     */
    @Override
    public String getSDKPackageID() {
        return ChannelApi.getInstance().getPackageId(mUnityPlayer.getContext());
    }

    /***
     * 显示隐私声明
     */
    @Override
    public void JHShowPrivacy() {
        ChannelApi.getInstance().showPrivacy();
    }

    /***
     * 上传进入服务器
     * @param data 上传数据
     */
    public void JHUploadEnterServer(String data) {
        Role role = CreateRole(data);
        // Each upload method parses the same Role JSON. Only the event code differs: 1 here, 2 for
        // role creation and 3 for level update.
        ChannelApi.getInstance().uploadRoleInfo(role, 1);
    }

    /***
     * 上传创建角色
     * @param data 上传数据
     */
    public void JHUploadCreateRole(String data) {
        Role role = CreateRole(data);
        // Uses the same parsing as the enter-server upload, but with event code 2.
        ChannelApi.getInstance().uploadRoleInfo(role, 2);
    }

    /***
     * 上传等级更新
     * @param data 上传数据
     */
    public void JHUploadUpdateLevel(String data) {
        Role role = CreateRole(data);
        // Uses the same parsing, with event code 3.
        ChannelApi.getInstance().uploadRoleInfo(role, 3);
    }

    /***
     * 获取分享功能数据开关
     * @param callName 回调方法名
     */
    public void JHInitShareData(final String callName) {
        Log.i("SGame", "获取分享功能数据开关");
        ChannelApi.getInstance().getShareSwitch(new ShareSwitchListener() {
            public void getShareSwitchSuccess(ShareSwitch data) {
                // The per-platform switches are read only when the master switch is on. Otherwise
                // the game gets just isOpenShare false.
                if (data.isOpen()) { // 是否开启分享
                    Log.i("SGame", "开启分享功能");
                    boolean wechatShareSwitch = data.getWechatShareSwitch();
                    boolean qqShareSwitch = data.getQQShareSwitch();
                    boolean sinaShareSwitch = data.getSinaShareSwitch();
                    final boolean isQRCodeSwitch = data.isQRCodeSwitch();
                    // qrCodeUrl stays an empty string unless the QR switch is on, so the key is
                    // always present in the reply.
                    String qrCodeUrl = "";
                    if (isQRCodeSwitch) {
                        Log.i("SGame", "开启二维码功能");
                        qrCodeUrl = data.getQRCodeUrl();
                    } else {
                        Log.i("SGame", "关闭二维码功能");
                    }
                    // For example, sharing on, WeChat only and QR off produce {"isOpenShare":true,
                    // "isOpenQRCode":false, "wechatShareSwitch":true, "qqShareSwitch":false,
                    // "sinaShareSwitch":false, "qrCodeUrl":""}.
                    UnitySendMessage(callName, String.format("{\"isOpenShare\":%s, \"isOpenQRCode\":%s, \"wechatShareSwitch\":%s, \"qqShareSwitch\":%s, \"sinaShareSwitch\":%s, \"qrCodeUrl\":\"%s\"}", true, isQRCodeSwitch, wechatShareSwitch, qqShareSwitch, sinaShareSwitch, qrCodeUrl));
                    return;
                } else {
                    Log.i("SGame", "关闭分享功能");
                    UnitySendMessage(callName, String.format("{\"isOpenShare\":%s}", false));
                }
            }

            public void getShareSwitchFailed() {
                Log.i("SGame","获取后台分享开关失败,关闭分享功能");
                // A failed switch query sends the same payload as a closed switch, so the game
                // cannot tell the two apart.
                UnitySendMessage(callName, String.format("{\"isOpenShare\":%s}", false));
            }
        });
    }

    /***
     * 截屏分享
     * @param callName 回调方法名
     * @param shareType 分享平台类型
     * @param imageBytes 图片
     */
    public void JHScreenShotAndShare(final String callName, final int shareType, byte[] imageBytes) {
        ChannelApi.getInstance().screenshotAndShare(shareType, imageBytes, new ShareListener() {
            public void shareSuccess() {
                // Type 6 changes only the log line. The payload to the game has the same shape for
                // every shareType.
                if (shareType == 6) {
                    Log.i("SGame", "保存成功");
                } else {
                    Log.i("SGame", "分享成功");
                }
                // shareType is echoed back so one callback can serve several platforms. For
                // example, a successful type 2 share sends {"result":true, "shareType":2}.
                UnitySendMessage(callName, String.format("{\"result\":%s, \"shareType\":%d}", true, shareType));
            }

            public void shareFailed() {
                Log.i("SGame", "分享失败回调");
                // Failure and cancel both send result false, so the game cannot tell them apart.
                UnitySendMessage(callName, String.format("{\"result\":%s, \"shareType\":%d}", false, shareType));
            }

            public void shareCancel() {
                Log.i("SGame", "分享取消回调");
                UnitySendMessage(callName, String.format("{\"result\":%s, \"shareType\":%d}", false, shareType));
            }
        });
    }

    /***
     * 创建Role对象
     * @param data 数据源
     * @return 返回Role对象
     */
    public Role CreateRole(String data) {
        Log.i("SGame", "CreateRole: " + data);
        // The raw JSON is logged before parsing, so a string that makes parseObject throw still
        // appears in the log.
        return JSON.parseObject(data, Role.class);
    }

    /***
     * 启动一个intent
     * @param action intent字符串
     */
    public void GoToActivityView(String action) {
        Log.i("SGame", "GoToActivityView " + action );
        Intent intent = new Intent(action);
        // NEW_TASK is added so the target activity starts in its own task rather than stacking on
        // the game.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The data URI names this app's own package. With an action such as the platform's
        // application-details settings action, the screen therefore opens for this game.
        // startActivity throws if no activity handles the action.
        intent.setData(Uri.parse("package:" + getPackageName()));
        startActivity(intent);
    }

    /***
     * 游戏状态更新, 当前渠道不做处理
     */
    @Override
    public void onStatusUpdate(String serverTime, int level, String status) {
    }
}
