/*
 * Bridges a Unity game to Android. Unity calls the public methods on this activity, and results go
 * back through UnitySendMessage to the GameObject name stored by BindGameObjectName, so binding
 * must happen before any callback can arrive. Location needs CreateLocation first, then
 * StartLocation or SingleFreshLocation. Fixes land in onLocationChanged, are filtered by the
 * accuracy and distance thresholds kept in instance fields, and are serialized to JSON before
 * being forwarded. Notch width is measured when the window attaches and reported later by
 * GetNotchData; the remaining methods are synchronous device queries whose results are returned
 * directly.
 */
package com.sz.jh.sgame;

import android.Manifest;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.StatFs;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.DisplayCutout;
import android.view.WindowInsets;
import android.view.WindowManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.velvonex.base.utils.PermissionUtil;
import com.linxinfa.notchscreenfit.NotchScreenHelper;
import com.tencent.map.geolocation.TencentLocation;
import com.tencent.map.geolocation.TencentLocationListener;
import com.tencent.map.geolocation.TencentLocationManager;
import com.tencent.map.geolocation.TencentLocationManagerOptions;
import com.tencent.map.geolocation.TencentLocationRequest;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;
import com.unity3d.splash.services.core.misc.Utilities;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Iterator;

import org.json.JSONObject;

/**
 * The activity itself is the listener handed to the location manager for both continuous and
 * single-fix requests, so every fix and error from either path arrives in the same
 * onLocationChanged.
 */
public class BaseActivity extends UnityPlayerActivity implements TencentLocationListener {

    public static final String TAG = "SGame";

    /**
     * Stays -2 until onCreate stores the pid found by getPID. That lookup yields -1 when no
     * matching process is found or the lookup throws, so -2 can only mean onCreate has not run
     * yet.
     */
    protected int mUnityPlayerPID = -2;
    /**
     * Empty means unbound: UnitySendMessage drops every message until BindGameObjectName sets a
     * name. Dropped messages are not queued.
     */
    protected String mUnityGameObjectName = "";

    /**
     * Both stay null until CreateLocation runs. StartLocation and requestSingleFreshLocation check
     * the manager and give up when it is null, and StopLocation skips removal.
     */
    private TencentLocationManager mLocationManager = null;
    private TencentLocationRequest mLocationRequest = null;

    /**
     * Passed to requestPermissions and matched in onRequestPermissionsResult to recognise the
     * answer to the location request.
     */
    public static final int PERMISSIONS_CODE_LOCATION = 900;

    /**
     * -1 marks "not set". StartLocation compares new arguments against these, so passing -1 on the
     * first call leaves the matching flag false.
     */
    private float desiredAccuracyInMeters = -1, updateDistanceInMeters = -1;

    /**
     * Only StartLocation sets these, and nothing ever clears them, so a threshold once set stays
     * active for the activity's lifetime, including for single-fix requests.
     */
    private boolean isSetDesiredAccuracyInMeters = false, isSetUpdateDistanceInMeters = false;

    /**
     * Reference point for the distance threshold: the last fix sent to Unity. 0.0/0.0 after every
     * start and stop.
     */
    private double mLastLat = 0.0, mLastLng = 0.0;

    /**
     * Static, so shared across instances. It stays 0 unless onAttachedToWindow finds a cutout with
     * a nonzero left or right safe inset.
     */
    public static int NotchWidth;

    // 网络状态定义
    public static final String NETWORK_NONE = "none"; //网络断开
    public static final String NETWORK_WIFI = "wifi"; //Wifi连接
    public static final String NETWORK_2G = "2g"; //2G网络
    public static final String NETWORK_3G = "3g"; //3G网络
    public static final String NETWORK_4G = "4g"; //4G网络(含5G)
    public static final String NETWORK_OTHER = "unknown"; //其余的网络连接方式

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getPID resolves the package's process name and returns {pid, uid}; only the pid is kept.
        mUnityPlayerPID = getPID(this.getPackageName())[0];
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            // SHORT_EDGES lets content draw into the cutout area, which is why onAttachedToWindow
            // measures the inset the game has to avoid.
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(lp);
        }
        Log.i(BaseActivity.TAG, "MainActivity create.");
    }

    //region 1. 初始化
    // 初始化SDK
    public void JHInitialize(final String unityGameObjName){

    }
    //endregion

    //region 2. 账号系统
    // 登录
    public void Login(final String timeStr, final String hmacStr){

    }

    // 登录结果
    public void LoginResponse(final String s, final String s1, final String s2, final String s3){

    }

    // 登出
    public void Logout(){

    }

    // 展示隐私服务协议。
    public void JHShowPrivacy(){

    }
    public  void InitReinForceTool(final String s){
    }
    //endregion

    //分享
    public void JHInitShareData(){

    }
    public void JHScreenShotAndShare(final String shareTitle,final int width,final byte[] data){
    }
    //region 3. 支付
    // 支付。orderId订单号。price商品分。productId商品ID。productName商品名称。productDesc商品描述。
    public boolean Pay(final String orderId, final int price, final String productId, final String productName,
                             final String productDesc, final String userId, final int roleLevel, final String roleName, final String extraInfo){
        return  true;
    }

    public void JHUploadEnterServer(final String zoneName, final String roleName, final int roleLevel, final int vipLevel,final long timeStamp,final long roleId){

    }

    public void JHUploadUpdateLevel(final String zoneName, final String roleName, final int roleLevel, final int vipLevel,final long timeStamp,final long roleId){

    }

    public void JHUploadCreateRole(final String zoneName,final String roleName,  final int roleLevel,  final int vipLevel,  final long timeStamp, final long roleId){

    }

    // 退出游戏
    public void JHExit(final String msg){

    }
    //endregion

    //region 4. 激励广告
    // 初始化激励广告相关
    public void JHInitRewardVideo(final String unityGameObjName){

    }

    // 展示激励广告
    public void JHShowRewardVideo(final String eventTag){

    }
    //endregion

    //region 系统相关
    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onDestroy() {
        // Runs before super so the listener is removed while the activity is still alive; it is a
        // no-op if CreateLocation never ran.
        StopLocation();
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    // SDK中回调的一些消息给引擎
    public void UnitySendMessage(String method, String data){
        // A missing or empty binding is logged and the message is discarded, not retried.
        if(mUnityGameObjectName == null || mUnityGameObjectName.length() <= 0) {
            Log.e(BaseActivity.TAG, "UnitySendMessage UnityGameObject has not Binding.");
            return;
        }
        if(method == null || method.length() <= 0) {
            Log.e(BaseActivity.TAG, "UnitySendMessage call method is invalid.");
            return;
        }
        // Delivers by GameObject name and method name; data is passed through unchanged.
        UnityPlayer.UnitySendMessage(mUnityGameObjectName, method, data);
    }

    // 在Unity初始化SDK时绑定发送信息的GameObject名称
    public void BindGameObjectName(String name){
        mUnityGameObjectName = name;
        Log.i(BaseActivity.TAG, "BindUnityObjectName " + name);
    }

    public String getSDKVersion(){
        return null;
    }

    public String getSDKChannelID(){
        return "";
    }

    public String getSDKAppID(){
        return "";
    }

    public String getSDKPackageID(){
        return "";
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
    //endregion

    //region 刘海屏
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // DisplayCutout and getRootWindowInsets exist only from API 28, so older devices keep
        // NotchWidth at 0.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P)
            return;
        // Insets are read here because the decor view is now attached; they can still be null,
        // which leaves NotchWidth unchanged.
        WindowInsets windowInsets = getWindow().getDecorView().getRootWindowInsets();
        if (windowInsets != null) {
            DisplayCutout displayCutout = windowInsets.getDisplayCutout();
            if (displayCutout != null && displayCutout.getBoundingRects().size() > 0) {
                // The left inset wins if both sides are nonzero; a cutout only on the top or
                // bottom edge sets nothing. Example: left 0, right 80 gives NotchWidth 80.
                if (displayCutout.getSafeInsetLeft() > 0) {
                    NotchWidth = displayCutout.getSafeInsetLeft();
                } else if (displayCutout.getSafeInsetRight() > 0) {
                    NotchWidth = displayCutout.getSafeInsetRight();
                }
                Log.d(TAG, "onAttachedToWindow: width = " + NotchWidth);
            }
        }
    }
    //endregion

    // region 获取进程PID和进程名称
    public int[] getPID(String name){
        // Stays {-1, -1} when no running process matches or when anything in the lookup throws.
        int[] ids = {-1, -1};
        try {
            String processName = getProcessName(name);
            ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
            Iterator<ActivityManager.RunningAppProcessInfo> iterator = activityManager.getRunningAppProcesses().iterator();
            while (iterator.hasNext()) {
                ActivityManager.RunningAppProcessInfo processInfo = iterator.next();
                // getProcessName returns "" on failure, which matches no running process, so the
                // ids keep their -1 defaults.
                if (processInfo.processName.equals(processName)) {
                    ids[0] = processInfo.pid;
                    ids[1] = processInfo.uid;
                    break;
                }
            }
        } catch (Exception e) {
            Log.e(BaseActivity.TAG, name + " getPID Error:" + e.toString());
        }
        return ids;
    }
    public String getProcessName(String name) {
        try {
            PackageManager packageManager = getPackageManager();
            // Flags 0 are enough because only processName is read; a failing lookup is logged and
            // turned into "".
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(name, 0);
            return applicationInfo.processName;
        } catch (Exception e) {
            Log.e(BaseActivity.TAG, name + " getProcessName Error:" + e.toString());
        }
        return "";
    }
    //endregion

    //region 系统定位
    public void CreateLocation(){
        Log.i(BaseActivity.TAG, "CreateLocation.");
        // The privacy consent flag and the key are set before the manager instance is obtained.
        TencentLocationManager.setUserAgreePrivacy(true);
        TencentLocationManagerOptions.setKey("YOUR_TENCENT_LOCATION_KEY");
        mLocationManager = TencentLocationManager.getInstance(this);
        // One request object, left at its defaults, is reused by both continuous updates and
        // single fixes.
        mLocationRequest = TencentLocationRequest.create();
    }

    //是否有定位权限
    public boolean hasLocationPermission(){
        // Both coarse and fine location are required; either one missing gives false. The check
        // runs against UnityPlayer.currentActivity rather than this instance.
        if (ContextCompat.checkSelfPermission(UnityPlayer.currentActivity, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(UnityPlayer.currentActivity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED)
        {
            return false;
        }
        return true;
    }

    // 申请权限
    public void requireLocationPermission(){
        String[] permissions = new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};
        Log.i(BaseActivity.TAG, "Location Request Permission");
        // Asynchronous: the answer arrives in onRequestPermissionsResult under code 900.
        ActivityCompat.requestPermissions(UnityPlayer.currentActivity, permissions, PERMISSIONS_CODE_LOCATION);
    }

    // 接收权限获取结果
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case PERMISSIONS_CODE_LOCATION:
                // 请求被中断时结果数组可能为空
                if (grantResults.length < 2 || grantResults[0] == PackageManager.PERMISSION_DENIED || grantResults[1] == PackageManager.PERMISSION_DENIED) {
                    Log.w(BaseActivity.TAG, "PermissionResult Location not confirm...");
                    onLocationChanged(null, -1, "未获得用户的定位授权");
                } else {
                    Log.i(BaseActivity.TAG, "PermissionResult Location ok.");
                    // A grant always continues with a single fix, because SingleFreshLocation is
                    // the only caller here that asks for permission. If that request fails, Unity
                    // receives an error instead.
                    if(!requestSingleFreshLocation()) {
                        onLocationChanged(null, -1, "接口调用的位置错误");
                    }
                }
        }
        // super is called for every request code, including 900, after local handling.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    // 开始定位
    public void StartLocation(float desiredAccuracyInMeters, float updateDistanceInMeters){
        Log.i(BaseActivity.TAG, "StartLocation. key = " + TencentLocationManagerOptions.getKey());

        if(mLocationManager == null){
            Log.e(BaseActivity.TAG, "StartLocation LocationManager is not initialize.");
            return;
        }
        // Resetting the reference point to 0,0 makes the first fix measure from far away. For
        // example, a fix at 31 N, 121 E is millions of metres from it, so it normally passes any
        // distance threshold.
        mLastLat = 0.0;
        mLastLng = 0.0;
        // Any value that differs from the stored one marks the threshold as set and replaces it,
        // including -1. A value equal to the stored one changes nothing.
        if(Math.abs(desiredAccuracyInMeters - this.desiredAccuracyInMeters) > 0){
            this.isSetDesiredAccuracyInMeters = true;
            this.desiredAccuracyInMeters = desiredAccuracyInMeters;
        }
        if(Math.abs(updateDistanceInMeters - this.updateDistanceInMeters) > 0){
            this.isSetUpdateDistanceInMeters = true;
            this.updateDistanceInMeters = updateDistanceInMeters;
        }

        Context context = UnityPlayer.currentActivity.getApplicationContext();
        // Gives the calling thread a Looper if it lacks one; callbacks are still delivered on the
        // main looper passed below.
        Looper loop = Looper.myLooper();
        if(loop == null){
            Looper.prepare();
        }
        // A nonzero code is only logged; Unity gets no error message for a failed start.
        int error = mLocationManager.requestLocationUpdates(mLocationRequest, this, Looper.getMainLooper());
        if(error != 0) {
            Log.e(BaseActivity.TAG, "StartLocation Request Error, errorCode " + error);
        }
    }

    // 结束定位
    public void StopLocation(){
        Log.i(BaseActivity.TAG, "StopLocation.");
        if(mLocationManager != null){
            // Removes this listener and resets the reference point so the next start measures from
            // 0,0 again. The thresholds remain set.
            mLocationManager.removeUpdates(this);
            mLastLat = 0.0;
            mLastLng = 0.0;
        }
    }

    // 即时定位
    public boolean SingleFreshLocation(){
        Log.i(BaseActivity.TAG, "SingleFreshLocation.");
        if(!hasLocationPermission()){
            Log.w(BaseActivity.TAG, "SingleFreshLocation Waiting Location Permission...");
            requireLocationPermission();
            // Returns true while waiting for the user; the fix or an error arrives later through
            // onRequestPermissionsResult.
            return true;
        }
        return requestSingleFreshLocation();
    }

    public boolean requestSingleFreshLocation(){
        if(mLocationManager == null ){
            Log.e(BaseActivity.TAG, "RequestSingleFreshLocation Manager is not initialize.");
            return false;
        }
        // Delivered to onLocationChanged on the main looper, where the thresholds from any earlier
        // StartLocation also apply, so a single fix can be silently dropped.
        int error = mLocationManager.requestSingleFreshLocation(mLocationRequest, this, Looper.getMainLooper());
        if(error != 0) {
            Log.e(BaseActivity.TAG, "RequestSingleFreshLocation Error, errorCode " + error);
            return false;
        }
        return true;
    }

    /**
     * Decides whether a fix reaches Unity, based on accuracy and distance in metres. With both
     * thresholds set, both must pass; with only accuracy set, accuracy alone decides; with only
     * distance set, distance alone decides; with neither, every fix passes. Example: accuracy 50
     * and distance 100 set, a fix with accuracy 30 that is 120 m from the last sent point is sent,
     * while one with accuracy 60 is dropped.
     */
    public boolean isShouldSendMessageToUnity(double accuracy, double latitude, double longitude){
        if(this.isSetDesiredAccuracyInMeters && this.isSetUpdateDistanceInMeters){
            // mLastLat and mLastLng move only when a fix is sent, so distance is measured from the
            // last delivered fix, not the last one received.
            return (this.desiredAccuracyInMeters >= accuracy && CalLocationUpdateDistance(mLastLat, mLastLng, latitude, longitude) >= this.updateDistanceInMeters);
        } else if(this.isSetDesiredAccuracyInMeters) {
            //只设置了精度时
            return (!(this.desiredAccuracyInMeters < accuracy));
        } else {
            if(this.isSetUpdateDistanceInMeters && (CalLocationUpdateDistance(mLastLat, mLastLng, latitude, longitude) < this.updateDistanceInMeters)){
                //设置了移动距离，但未移动到该距离
                return false;
            }
        }
        return true;
    }
    //endregion

    //region 设备
    //判断是否模拟器
    public boolean IsEmulator(){
        // The check is delegated to the JHEmulatorCheckUtil singleton with the application
        // context; here the result is only logged and returned.
        boolean isEmulator = JHEmulatorCheckUtil.getSingleInstance().isEmulator(getApplicationContext());
        if(isEmulator){
            Log.i(BaseActivity.TAG, "device is Emulator");
        } else {
            Log.i(BaseActivity.TAG, "device is not Emulator");
        }
        return isEmulator;
    }
    //判断网络状态
    public String GetNetworkType() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        // No connectivity service, no active network, or an unavailable one all report "none".
        if (connectivityManager == null) {
            return NETWORK_NONE;
        }
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        if (activeNetworkInfo == null || !activeNetworkInfo.isAvailable()) {
            return NETWORK_NONE;
        }

        // Wi-Fi counts while it is connecting as well as connected.
        NetworkInfo nwInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (nwInfo != null) {
            NetworkInfo.State state = nwInfo.getState();
            if (state != null && (state == NetworkInfo.State.CONNECTED ||
                    state == NetworkInfo.State.CONNECTING)) {
                return NETWORK_WIFI;
            }
        }

        // Without Wi-Fi, the only remaining test is that the telephony service exists. This method
        // therefore only ever returns "none", "wifi" or "4g".
        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        if (telephonyManager == null) {
            return NETWORK_NONE;
        }
        // return 4G 即使是5G也降为4G
        return NETWORK_4G;
    }

    public String GetDeviceUUID(){
        String androidID = GetAndroidID();
        String serialNumber = this.GetSerialNumber();
        // The device key is the Android ID followed by the serial. From Android 10 the serial is
        // "unknown", so the hash covers the Android ID plus that text.
        String info = androidID + serialNumber;
        StringBuilder sb = new StringBuilder();
        try {
            MessageDigest mg = MessageDigest.getInstance("MD5");
            byte[] digest = mg.digest(info.getBytes(StandardCharsets.UTF_8));
            for (byte b : digest) {
                int value = b & 0xFF; // byte是有符号的，与上0xFF得到无符号值
                if (value < 16) { // 不足两位前面加0
                    sb.append("0");
                }
                // Hex digits are lowercase and padded to two per byte; for example 10 becomes
                // "0a", so the result is always 32 characters.
                sb.append(Integer.toHexString(value));
            }
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this path is not expected to run.
            throw new RuntimeException("Huh, MD5 should be supported?", e);
        }

        return sb.toString();
    }
    //检查IMEI权限
    public boolean CheckIMEIPermission(){
        // From Android 10, GetIMEI does not read the device id, so no phone-state permission is
        // needed and this reports true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // Android 10以上不获取读取权限
            return true;
        }
        boolean isAuthorized = PermissionUtil.checkPermission(this, Manifest.permission.READ_PHONE_STATE);
        return isAuthorized;
    }

    //获取IMEI
    public String GetIMEI() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            Log.i(BaseActivity.TAG, "Not support GetIMEI API.");
            return GetAndroidID();  // Android 10及以上暂取ANDROID_ID
        }
        String deviceId = "";
        try {
            TelephonyManager tm = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
            boolean isAuthorized = PermissionUtil.checkPermission(this, Manifest.permission.READ_PHONE_STATE);
            if (isAuthorized) {
                // Read only when phone-state permission is held; without it, or if the call
                // throws, the method returns "" and logs the problem.
                deviceId = tm.getDeviceId();
                Log.i(BaseActivity.TAG, "Device ID: " + deviceId);
            } else {
                Log.e(BaseActivity.TAG, "GetIMEI Permission Denied");
            }

        } catch (Exception e) {
            Log.e(BaseActivity.TAG, e.getMessage());
        }
        return deviceId;
    }

    //获取安卓ID
    public String GetAndroidID() {
        // Missing or empty values are normalized to "" so callers such as GetDeviceUUID always get
        // a string.
        String deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        Log.i(BaseActivity.TAG, "Android ID: " + deviceId);
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = "";
        }
        return deviceId;
    }

    //获取设备的序列号
    public String GetSerialNumber() {
        String serialNumberStr = null;
        String defaultValue = "";
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                serialNumberStr = "unknown";
            }
            else {
                // SystemProperties is reached through reflection and its static get(key, default)
                // is called; the receiver passed to invoke is ignored for a static method.
                Class c = Class.forName("android.os.SystemProperties");
                if (c != null) {
                    Method get = c.getMethod("get", String.class, String.class);
                    if (get != null) {
                        serialNumberStr = (String) (get.invoke(c, "ro.serialno", ""));
                        Log.i(BaseActivity.TAG, "Android SerialNumber: " + serialNumberStr);
                    }
                }
            }
        } catch (Exception e) {
            Log.e(BaseActivity.TAG, e.toString());
        }
        Log.i(BaseActivity.TAG, "Android SerialNumber: " + serialNumberStr);
        // The value is null only if reflection failed before assignment, and in that case "" is
        // returned.
        return (serialNumberStr != null) ? serialNumberStr : defaultValue;
    }

    // 获取剩余空间。返回值单位为字节(byte)
    public long GetFreeDiskSpace() {
        long freeSpace = 0;
        try {
            File path = Environment.getDataDirectory();
            StatFs stat = new StatFs(path.getPath());
            // Bytes available to the app on the data partition; any failure yields 0.
            freeSpace = stat.getAvailableBytes();
        } catch (Throwable e) {
            Log.i(TAG, "GetFreeDiskSpace error == " + e.toString());
        }
        return freeSpace;
    }

    //检查APK签名
    private String GetSign(Context context, String pkgName, String type) {
        String result = "";
        try {
            PackageManager pm = context.getPackageManager();
            // Only the first signer is hashed. Any failure, including an unknown digest name in
            // type, is swallowed and gives "".
            PackageInfo packageInfo = pm.getPackageInfo(pkgName, PackageManager.GET_SIGNATURES);
            Signature sign = packageInfo.signatures[0];

            result = GetSignValidString(sign.toByteArray(), type);
        } catch (Exception e) {
        }
        return result;
    }


    private String GetSignValidString(byte[] bytes, String type) throws NoSuchAlgorithmException {
        // 获得指定散列算法的MessageDigest对象
        MessageDigest messageDigest = MessageDigest.getInstance(type);
        messageDigest.update(bytes);
        // 开始散列
        bytes = messageDigest.digest();
        // Hex conversion uses the Unity splash Utilities helper, so values compared against this
        // must be formatted the same way.
        return Utilities.toHexString(bytes);
    }

    //签名验证
    public boolean CheckSign(String appID, String type) {
        String curSign = GetApkSign(type);
        // Exact, case-sensitive comparison of the digest text with the supplied value.
        return curSign.equals(appID);
    }

    public String GetApkSign(String type) {
        String curSign = this.GetSign(getApplicationContext(), getPackageName(), type);
        Log.i(TAG, "CheckSign: curSign = " + curSign);
        return curSign;
    }

    public void GetNotchData(String callBack){
        boolean hasNotch = NotchScreenHelper.hasNotch();
        // callBack is the Unity method name. Example: NotchWidth 80 sends
        // {"result":true,"width":80}; with NotchWidth 0, result comes from
        // NotchScreenHelper.hasNotch() and width is 0.
        this.UnitySendMessage(callBack,String.format("{\"result\":%s,\"width\":%d}",NotchWidth > 0? true : hasNotch,NotchWidth));
    }

    private double rad(double d) {
        // Degrees to radians; for example 180 becomes PI.
        return d * Math.PI / 180.0;
    }

    //计算坐标间的距离，假设地球为球体。单位米。
    private double CalLocationUpdateDistance(double lat1, double lng1, double lat2, double lng2) {
        double radLat1 = rad(lat1);
        double radLat2 = rad(lat2);

        double radLng1 = rad(lng1);
        double radLng2 = rad(lng2);

        double deltaLat = radLat1 - radLat2;
        double deltaLng = radLng1 - radLng2;

        // Haversine great-circle distance on a sphere of radius 6378.137 km, so this intermediate
        // result is in kilometres.
        double dis = 2 * Math.asin(
                Math.sqrt(Math.pow(Math.sin(deltaLat / 2), 2) + Math.cos(radLat1) * Math.cos(radLat2) * Math.pow(Math.sin(deltaLng / 2), 2))
        ) * 6378.137;

        // Rounds to four decimal places of a kilometre, which is 0.1 m. Example: 0.12345678 km
        // becomes 0.1235 km, returned as 123.5 m.
        dis = Math.round(dis * 10000) / 10000.0;

        return (dis * 1000);
    }

    //返回格式化后json数据
    public String objectToJSON(Object object){
        String jsonStr = "";
        if(object == null){
            Log.e(BaseActivity.TAG, "objectToJSON object is null.");
            return jsonStr;
        }

        try {
            // fastjson serializes the object's properties; any exception is logged and leaves the
            // result at "".
            jsonStr = JSON.toJSONString(object);
        } catch (JSONException e) {
            Log.e(BaseActivity.TAG, "objectToJSON Error:" + e.toString());
        } catch (Exception e) {
            Log.e(BaseActivity.TAG, "objectToJSON Error:" + e.toString());
        }

        return jsonStr;
    }
    //endregion

    //region TencentLocationListener
    // 定位回调
    @Override
    public void onLocationChanged(TencentLocation location, int error, String reason) {
        Log.i(BaseActivity.TAG, " LocationChanged " + error);
        if(error == TencentLocation.ERROR_OK) {
            // A location is present only when error is ERROR_OK. The permission path calls this
            // with null and -1. Fixes that miss the thresholds of StartLocation are dropped.
            if(!isShouldSendMessageToUnity(location.getAccuracy(), location.getLatitude(), location.getLongitude())) {
                return;
            }
            // The reference point moves only after a fix has passed the filter.
            mLastLat = location.getLatitude();
            mLastLng = location.getLongitude();
            LocationData locd = new LocationData(location);
            String info = objectToJSON(locd);
            Log.i(BaseActivity.TAG, "Info = " + info);
            this.UnitySendMessage("OnMsgLocationUpdate", info);
        } else {
            // Example for a denied permission: {"errorCode":-1, "reason":"..."} with the reason
            // text inserted as given.
            String errorInfo = String.format("{\"errorCode\":%d, \"reason\":\"%s\"}", error, reason);
            this.UnitySendMessage("OnMsgLocationUpdateError", errorInfo);
        }
    }
    // TencentLocationListener
    @Override
    public void onStatusUpdate(String name, int status, String desc) {
    }
    //endregion

    //region 读取本地的配置文件
    private JSONObject getConfigJson(String fileName) {
        // Reads the named asset and concatenates its lines without separators, then parses the
        // result as JSON; any failure, whether a missing file or bad JSON, prints the stack trace
        // and returns null.
        try {
            StringBuilder sb = new StringBuilder();
            //获取Assets资源管理器
            AssetManager assetManager = getApplicationContext().getAssets();
            //通过管理器打开文件，并读取
            BufferedReader bf = new BufferedReader(new InputStreamReader(
                    assetManager.open(fileName)));
            String line;

            while ((line = bf.readLine()) != null) {
                sb.append(line);
            }
            bf.close();
            JSONObject jo = new JSONObject(sb.toString());
            return jo;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
    //endregion
}
