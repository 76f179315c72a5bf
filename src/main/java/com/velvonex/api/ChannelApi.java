/*
 * Drives the game's channel calls through one shared instance. onCreate reads the settings JSON
 * from the assets into a ConfigInfo and a ShareSwitch. When that works, it stores the share keys
 * and pre-initialises the share module. init then builds a ChannelServer from the app id, and
 * login, logout and pay go through that server, answering each call on its listener. Role uploads
 * start the share module, and the lifecycle hooks reach it only once it exists. The id and version
 * getters read the settings file again on every call, apart from onCreate.
 */
package com.velvonex.api;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;

import com.alibaba.fastjson.JSON;
import com.velvonex.base.bean.ConfigInfo;
import com.velvonex.base.bean.Order;
import com.velvonex.base.bean.Role;
import com.velvonex.base.bean.ShareSwitch;
import com.velvonex.base.bean.UserInfo;
import com.velvonex.base.utils.CommonUtils;
import com.velvonex.base.utils.Log;
import com.velvonex.base.utils.RoleManager;
import com.velvonex.base.utils.SharedPreferencesHelper;
import com.velvonex.core.callback.ExitListener;
import com.velvonex.core.callback.InitListener;
import com.velvonex.core.callback.LoginListener;
import com.velvonex.core.callback.LogoutListener;
import com.velvonex.core.callback.PayListener;
import com.velvonex.core.social.ShareAction;
import com.velvonex.core.social.ShareListener;
import com.velvonex.core.social.ShareSwitchListener;
import com.velvonex.share.Share;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * The channel SDK's entry point: it reads the SDK's settings, and joins the account and billing
 * services, the role manager and the share module.
 */
public class ChannelApi {

    /** The SDK's settings, in the assets. */
    private static final String CONFIG_FILE = "velvonex_config.json";

    /**
     * Error codes passed to the listeners: ERROR_CONFIG comes from init when no settings were
     * read, ERROR_NOT_INIT from login before init succeeded.
     */
    public static final int ERROR_CONFIG = 1;
    public static final int ERROR_NOT_INIT = 2;

    /**
     * Created lazily under the class lock, so concurrent first calls still share one instance.
     */
    private static ChannelApi sInstance;

    private Activity mActivity;
    private ConfigInfo mConfig;
    private ShareSwitch mShareSwitch;
    private Share mShare;
    private ChannelServer mServer;
    private LogoutListener mLogoutListener;
    private UserInfo mUserInfo;

    public static synchronized ChannelApi getInstance() {
        if (sInstance == null) {
            sInstance = new ChannelApi();
        }
        return sInstance;
    }

    /**
     * Must run before init, since this is the only place mConfig is set. It also drops any server,
     * so after a new onCreate the game must call init again before login or pay work. When the
     * file is missing or is not valid JSON, mConfig and mShareSwitch stay null and no share module
     * is made.
     */
    public void onCreate(Activity activity) {
        mActivity = activity;
        CommonUtils.setContext(activity);
        mServer = null;
        JSONObject settings = readSettings(activity);
        // fastjson maps the settings' top-level keys onto ConfigInfo. The same object also holds
        // the shareSwitch key, which is kept as raw org.json below.
        mConfig = settings == null ? null : JSON.parseObject(settings.toString(), ConfigInfo.class);
        JSONObject shareSwitch = settings == null ? null : settings.optJSONObject("shareSwitch");
        mShareSwitch = shareSwitch == null ? null : new ShareSwitch(shareSwitch);
        if (mConfig == null) {
            return;
        }
        // Stored under ShareParamInfo's class name, so
        // SharedPreferencesHelper.getObject(ShareParamInfo.class) can read it back.
        SharedPreferencesHelper.putObject(mConfig.getShareParamInfo());
        mShare = new Share();
        mShare.preInit(activity);
    }

    /**
     * Succeeds only when onCreate read the settings. Each success replaces the server with a new
     * one for the current app id.
     */
    public void init(Activity activity, InitListener listener) {
        mActivity = activity;
        if (mConfig == null) {
            listener.initFail(ERROR_CONFIG, "no SDK settings in " + CONFIG_FILE);
            return;
        }
        mServer = new ChannelServer(mConfig.getAppId());
        listener.initSuccess();
    }

    /**
     * Fails with ERROR_NOT_INIT until init has succeeded since the last onCreate. On success the
     * listener gets whatever the server's signIn returns.
     */
    public void login(LoginListener listener) {
        if (mServer == null) {
            listener.onLoginFail(ERROR_NOT_INIT, "SDK not initialized");
            return;
        }
        listener.onLoginSuccess(mServer.signIn());
    }

    public void setLogoutListener(LogoutListener listener) {
        mLogoutListener = listener;
    }

    /**
     * Clears the kept user first, whatever the outcome. With no listener set, only a log line is
     * written. Otherwise a missing server or a false signOut reports failure.
     */
    public void logout() {
        mUserInfo = null;
        if (mLogoutListener == null) {
            Log.e("logout before init");
        } else if (mServer != null && mServer.signOut()) {
            mLogoutListener.onLogoutSuccess();
        } else {
            mLogoutListener.onLogoutFail();
        }
    }

    /** Keeps the user that the game's server verified. */
    public void onLoginResponse(UserInfo userInfo) {
        mUserInfo = userInfo;
    }

    /**
     * Reports payFail both before init and when the server's pay returns false. On success the
     * listener gets the order's product id, not its order id.
     */
    public void pay(Order order, PayListener listener) {
        if (mServer != null && mServer.pay(order)) {
            listener.paySuccess(order.getProductId());
        } else {
            listener.payFail();
        }
    }

    /** The game's server has verified the order. */
    public void onPayResponse() {
        // Before init there is no server, so the confirmation is dropped without any callback.
        if (mServer != null) {
            mServer.confirmPay();
        }
    }

    /**
     * The dialog is not cancelable, so back and outside taps do nothing and the answer comes from
     * one of the two buttons.
     */
    public void exit(Activity activity, final ExitListener listener) {
        new AlertDialog.Builder(activity)
                .setMessage("确定退出游戏吗？")
                .setCancelable(false)
                .setPositiveButton("退出", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.exitSuccess();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.exitCancel();
                    }
                })
                .show();
    }

    /**
     * Uses the activity last given to onCreate or init. The button has no listener, so it only
     * closes the dialog.
     */
    public void showPrivacy() {
        if (mConfig == null) {
            Log.e("showPrivacy: no SDK settings");
            return;
        }
        new AlertDialog.Builder(mActivity)
                .setTitle("隐私政策")
                .setMessage(mConfig.getPrivacy())
                .setPositiveButton("确定", null)
                .show();
    }

    /**
     * Parses the settings file on each call, so it needs only a context and works before onCreate.
     * It returns an empty string when the file cannot be read, but null when the file lacks the
     * key.
     */
    public static String getSDKVersion(Context context) {
        ConfigInfo config = readConfig(context);
        return config == null ? "" : config.getSdkVersion();
    }

    public String getAppId(Context context) {
        ConfigInfo config = readConfig(context);
        return config == null ? "" : config.getAppId();
    }

    public String getChannelId(Context context) {
        ConfigInfo config = readConfig(context);
        return config == null ? "" : config.getChannelId();
    }

    public String getPackageId(Context context) {
        ConfigInfo config = readConfig(context);
        return config == null ? "" : config.getPackageId();
    }

    /**
     * Keeps the role for the share strip, and initialises the share module with the switch, which
     * starts its screenshot listening and its QR code download.
     */
    public void uploadRoleInfo(Role role, int type) {
        Log.d("uploadRoleInfo type=" + type + ", role=" + JSON.toJSONString(role));
        RoleManager.getInstance().setRole(role);
        // Runs on every upload, so the share module is initialised again each time. If onCreate
        // read no settings there is no module, and only the role is kept.
        if (mShare != null) {
            mShare.init(mActivity, mShareSwitch);
        }
    }

    /**
     * Answers from the switch read in onCreate. A settings file without a shareSwitch object gives
     * getShareSwitchFailed.
     */
    public void getShareSwitch(ShareSwitchListener listener) {
        if (mShareSwitch != null) {
            listener.getShareSwitchSuccess(mShareSwitch);
        } else {
            listener.getShareSwitchFailed();
        }
    }

    /**
     * Goes through the static ShareAction.mShare rather than mShare, so that slot must already
     * hold a module.
     */
    public void screenshotAndShare(int shareType, byte[] imageBytes, ShareListener listener) {
        ShareAction.mShare.dealCpBitmap(mActivity, shareType, imageBytes, listener);
    }

    public void onResume(Activity activity) {
    }

    public void onPause(Activity activity) {
    }

    public void onStart(Activity activity) {
    }

    public void onNewIntent(Activity activity, Intent intent) {
    }

    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
    }

    /**
     * The lifecycle hooks only forward to the share module, and only when onCreate made one.
     */
    public void onRestart(Activity activity) {
        if (mShare != null) {
            mShare.onRestart();
        }
    }

    public void onStop(Activity activity) {
        if (mShare != null) {
            mShare.onStop();
        }
    }

    public void onDestroy(Activity activity) {
        if (mShare != null) {
            mShare.onDestroy();
        }
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (mShare != null) {
            mShare.onActivityResult(activity, requestCode, resultCode, data);
        }
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        if (mShare != null) {
            mShare.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    private static ConfigInfo readConfig(Context context) {
        JSONObject settings = readSettings(context);
        return settings == null ? null : JSON.parseObject(settings.toString(), ConfigInfo.class);
    }

    /**
     * Collects the whole asset before decoding, so a multi-byte UTF-8 character split across two
     * 4096-byte reads is still decoded whole. Any failure, from a missing file to bad JSON, is
     * logged and becomes null, which callers treat as no settings.
     */
    private static JSONObject readSettings(Context context) {
        try (InputStream in = context.getAssets().open(CONFIG_FILE)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // read returns -1 at the end of the stream, which ends the loop.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return new JSONObject(out.toString("UTF-8"));
        } catch (Exception e) {
            Log.e("read " + CONFIG_FILE + " failed: " + e);
            return null;
        }
    }
}
