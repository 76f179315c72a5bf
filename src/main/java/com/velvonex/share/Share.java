/*
 * Builds a share image from a screenshot, can stamp a strip with two template text lines and a
 * downloaded QR code onto its bottom, and then sends it through the UMeng social library or saves
 * it as a PNG on external storage. preInit and init set up UMeng. When the switch is open, init
 * also starts the QR download and a screenshot listener that stores the captured file path and
 * bitmap. Both the panel clicks and dealCpBitmap run createShareBitmap, then checkShareBitmap,
 * then sharePrepare, which ends in umShare or saveLocal. The success, failure and cancel callbacks
 * recycle the shared bitmap fields. The host activity must forward its permission results and its
 * restart, stop and destroy events here.
 */
package com.velvonex.share;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.velvonex.base.bean.ConfigInfo;
import com.velvonex.base.bean.Role;
import com.velvonex.base.bean.ShareSwitch;
import com.velvonex.base.callback.PermissionListener;
import com.velvonex.base.utils.CommonUtils;
import com.velvonex.base.utils.DensityUtil;
import com.velvonex.base.utils.DeviceInfo;
import com.velvonex.base.utils.LimitFastCallUtil;
import com.velvonex.base.utils.Log;
import com.velvonex.base.utils.PackageInfo;
import com.velvonex.base.utils.ResourceUtils;
import com.velvonex.base.utils.RoleManager;
import com.velvonex.base.utils.SharedPreferencesHelper;
import com.velvonex.base.utils.ThreadPoolUtil;
import com.velvonex.base.utils.ToastUtil;
import com.velvonex.core.social.ShareAction;
import com.velvonex.core.social.ShareListener;
import com.tencent.tauth.Tencent;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

/**
 * velvonex share sdk
 */
public class Share implements View.OnClickListener {

    /**
     * Passed as the channel argument to both UMConfigure.preInit and UMConfigure.init.
     */
    private static final String VELVONEX = "velvonex";
    /**
     * 文件提供者后缀
     */
    private static final String FILE_PROVIDER = ".fileprovider";
    /**
     * 权限请求码
     */
    private static final int REQUEST_PERMISSION_CODE = 20211021;

    /**
     * Set on every init call. It is used for toasts, layout inflation and permission checks, and
     * it is cast to Activity for panel clicks and permission requests, so those paths need init to
     * have received an Activity.
     */
    private Context mContext;
    /**
     * Null until init runs. A null or closed switch makes the lifecycle and permission-result
     * methods do nothing. The panel and the info strip read their toggles and text lines from it.
     */
    private ShareSwitch mShareSwitch;
    /**
     * Built once, on the first showSharePanelView call, with that call's context, and reused on
     * every later call.
     */
    private Dialog mShareDialog;
    private View mShareDialogView;
    /**
     * These panel views are looked up again on each showSharePanelView call. onClick compares
     * their ids, so onClick depends on the panel having been shown at least once.
     */
    private ImageView mShareClose;
    private LinearLayout mShareToWechat;
    private LinearLayout mShareToMoments;
    private LinearLayout mShareToQQ;
    private LinearLayout mShareToQzone;
    private LinearLayout mShareToSina;
    private LinearLayout mSaveToLocal;
    /**
     * 分享二维码
     */
    private Bitmap mQRCodeBitmap;
    /**
     * 截图的Bitmap
     */
    private Bitmap mScreenShotBitmap;
    /**
     * 分享信息的Bitmap
     */
    private Bitmap mShareInfoBitmap;
    /**
     * 最终生成的Bitmap
     */
    private Bitmap mShareBitmap;
    /**
     * 截图监听
     */
    private ScreenshotListenManager mScreenManager;
    /**
     * 系统截图标识
     */
    private boolean isSystemShot = false;
    /**
     * 截图路径
     */
    private String mPath;
    /**
     * 分享初始化标识
     */
    private boolean isInit = false;
    /**
     * 截图类型
     */
    private static final int SYSTEM_SHOT = 0;
    /**
     * CP_SHOT marks bytes the caller passes to dealCpBitmap, and SDK_SHOT marks a capture of the
     * activity's view made when the caller passes no bytes. Neither kind gets the info strip
     * unless the switch's isHandleCpPic() is on.
     */
    private static final int CP_SHOT = 1;
    private static final int SDK_SHOT = 2;
    /**
     * Holds only the callback from the latest requestPermissions call until
     * onRequestPermissionsResult delivers the result. A second request before then replaces the
     * first callback.
     */
    private PermissionListener mPermissionListener;

    /**
     * 提前初始化
     */
    public void preInit(Context context) {
        Log.d(this + ": umeng preInit");
        // The UMeng app key comes from the ShareParamInfo stored in SharedPreferencesHelper, so
        // that object has to be saved before this runs.
        ConfigInfo.ShareParamInfo shareParamInfo = SharedPreferencesHelper.getObject(ConfigInfo.ShareParamInfo.class);
        assert shareParamInfo != null;
        UMConfigure.preInit(context, shareParamInfo.getUmengAppKey(), VELVONEX);
        // Publishes this instance through a static field on ShareAction, so code that holds
        // ShareAction can reach this object.
        ShareAction.mShare = this;
    }

    /**
     * 初始化分享
     */
    public void init(Context context, ShareSwitch shareSwitch) {
        // The context and switch are updated even when setup has already run, so a repeated init
        // refreshes them without starting a second listener or download.
        mContext = context;
        mShareSwitch = shareSwitch;
        if (isInit) {
            return;
        }
        // UMeng is configured before the switch is checked. When the switch is null or closed,
        // isInit stays false, so each later init call runs initUM again.
        initUM(context);
        if (shareSwitch == null) {
            Log.d(this + ": 未获取到分享开关,功能关闭");
            return;
        }
        if (!shareSwitch.isOpen()) {
            Log.d(this + ": 不开启分享功能");
            return;
        }
        if (shareSwitch.isQRCodeSwitch()) {
            // The download runs on a pool thread, and mQRCodeBitmap is assigned from that thread.
            // A share composed before the download finishes has no QR code in its strip.
            downloadQRCodeBitmap(new QRCodeDownloadListener() {
                @Override
                public void onDownloadSuccess(Bitmap bitmap) {
                    Log.d(this + ": Download QRCode Success");
                    mQRCodeBitmap = bitmap;
                }

                @Override
                public void onDownloadFail() {
                    Log.e(this + ": Download QRCode Fail");
                }
            });
        }
        // Only an open switch reaches this line, so the screenshot listener exists only in that
        // case; onRestart and onStop check for null for this reason.
        screenShotInit(context);
        isInit = true;
    }

    /**
     * 下载图片接口
     */
    interface QRCodeDownloadListener {
        /**
         * 下载成功
         */
        void onDownloadSuccess(Bitmap bitmap);

        /**
         * 下载失败
         */
        void onDownloadFail();
    }

    /**
     * 下载二维码操作
     *
     * @param qrCodeDownloadListener 下载二维码Listener
     */
    private void downloadQRCodeBitmap(final QRCodeDownloadListener qrCodeDownloadListener) {
        // This guards the direct use of mShareSwitch, because the URL comes from the switch.
        if (mShareSwitch == null) {
            Log.e(this + ": 检查是否调用角色上报信息接口");
            return;
        }
        // An empty URL skips the download, and mQRCodeBitmap stays null.
        final String qrCodeUrl = mShareSwitch.getQRCodeUrl();
        if (qrCodeUrl.isEmpty()) {
            return;
        }
        // Both listener callbacks run on this worker thread, not on the UI thread.
        ThreadPoolUtil.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                InputStream in = null;
                HttpURLConnection conn = null;
                try {
                    URL url = new URL(qrCodeUrl);
                    conn = (HttpURLConnection) url.openConnection();
                    conn.connect();
                    // Only an HTTP 200 response is decoded. Any other status calls onDownloadFail.
                    if (HttpURLConnection.HTTP_OK == conn.getResponseCode()) {
                        in = conn.getInputStream();
                        Bitmap bitmap = BitmapFactory.decodeStream(in);
                        qrCodeDownloadListener.onDownloadSuccess(bitmap);
                    } else {
                        qrCodeDownloadListener.onDownloadFail();
                    }
                } catch (Exception e) {
                    // An exception, such as a malformed URL or an I/O error, is only printed.
                    // Neither listener method runs, so mQRCodeBitmap keeps its previous value.
                    e.printStackTrace();
                } finally {
                    // The stream and the connection are released on every path, including the
                    // exception path.
                    if (in != null) {
                        try {
                            in.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }
        });
    }

    /**
     * UMeng分享SDK初始化
     *
     * @param context Activity
     */
    private void initUM(Context context) {
        Log.d("share initUM");
        //开启log
        UMConfigure.setLogEnabled(true);
        // This tells the Tencent library that permission has been granted before UMeng's QQ
        // platform is configured.
        Tencent.setIsPermissionGranted(true);
        ConfigInfo.ShareParamInfo shareParamInfo = SharedPreferencesHelper.getObject(ConfigInfo.ShareParamInfo.class);
        assert shareParamInfo != null;
        // The app key is read from the same stored ShareParamInfo that preInit uses.
        UMConfigure.init(context, shareParamInfo.getUmengAppKey(), VELVONEX, UMConfigure.DEVICE_TYPE_PHONE, "");
        // Each of the three platforms gets the FileProvider authority formed as package name plus
        // FILE_PROVIDER. For example, package com.example.app gives com.example.app.fileprovider.
        String apkPackageName = PackageInfo.getApkPackageName();
        //添加微信平台
        PlatformConfig.setWeixin(shareParamInfo.getUmengWeiXinAppId(), shareParamInfo.getUmengWeiXinAppSecret());
        PlatformConfig.setWXFileProvider(apkPackageName + FILE_PROVIDER);
        //添加qq平台
        PlatformConfig.setQQZone(shareParamInfo.getUmengQQAppId(), shareParamInfo.getUmengQQAppSecret());
        PlatformConfig.setQQFileProvider(apkPackageName + FILE_PROVIDER);
        //添加新浪微博分享
        PlatformConfig.setSinaWeibo(shareParamInfo.getUmengSinaAppId()
                , shareParamInfo.getUmengSinaAppSecret(), shareParamInfo.getUmengSinaAuthCallbackUrl());
        PlatformConfig.setSinaFileProvider(apkPackageName + FILE_PROVIDER);
    }

    /**
     * 注册截屏分享方式
     *
     * @param context Activity
     */
    private void screenShotInit(Context context) {
        // The manager is created with this instance and then started right away. onStop and
        // onRestart later pause and resume it.
        mScreenManager = ScreenshotListenManager.newInstance(context, this);
        mScreenManager.setScreenshotListener(new ScreenshotListenManager.ScreenshotListener() {
            @Override
            public void onShot(String imagePath) {
                // The path is kept even when decoding fails, so checkShareBitmap can later decode
                // this file again as a fallback.
                Log.d(this + ": 截屏文件路径: " + imagePath);
                //系统分享
                Share.this.mPath = imagePath;
                //保存截图路径并根据路径读取截图
                Share.this.mScreenShotBitmap = imageSizeCompress(Share.this.mPath);
                // This flag asks the next composition step to rescale the image to the screen
                // size. createShareBitmap clears it the first time it uses it.
                Share.this.isSystemShot = true;
                // The file is decoded at full size with default options. A null result is only
                // logged, and the panel's next share then falls back to mPath.
                if (Share.this.mScreenShotBitmap == null) {
                    Log.e(this + ": 系统截图为null");
                }
            }
        });
        mScreenManager.startListen();
    }

    /**
     * 设置分享回调
     *
     * @param shareChannel       分享渠道
     * @param shareResultListener 分享结果
     * @return UMShareListener
     */
    private UMShareListener umShareListener(final Integer shareChannel, final ShareListener shareResultListener) {
        // Turns each UMeng callback for one share into the matching private handler. All three
        // handlers recycle the share bitmaps before they notify the caller's listener.
        return new UMShareListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {
                Log.d("UM Share onStart:" + share_media);
            }

            @Override
            public void onResult(SHARE_MEDIA share_media) {
                Log.d("UM Share onResult:" + share_media);
                shareSuccess(shareResultListener);
            }

            @Override
            public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                Log.d("UM Share onError:" + share_media + ", throwable:" + throwable.getMessage());
                // The empty message makes shareFailTips choose the text for this channel.
                shareFail(shareChannel, "", shareResultListener);
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media) {
                Log.d("UM Share onCancel:" + share_media);
                shareCancel(shareResultListener);
            }
        };
    }

    /**
     * 分享成功操作
     * <br/>
     * 回收图片设置为空
     */
    private void shareSuccess(ShareListener shareResultListener) {
        // Recycling happens before the caller hears of the result, so the callback must not use
        // the shared bitmap fields.
        recycleBitmap();
        shareResultListener.shareSuccess();
    }

    /**
     * 分享失败操作
     * <br/>
     * 回收图片设置为空,并提示失败信息
     */
    private void shareFail(Integer shareChannel, String failMessage, ShareListener shareResultListener) {
        recycleBitmap();
        // The toast appears before shareFailed is called on the listener.
        shareFailTips(shareChannel, failMessage);
        shareResultListener.shareFailed();
    }

    /**
     * 取消分享操作
     * <br/>
     * 回收图片设置为空
     */
    private void shareCancel(ShareListener shareResultListener) {
        recycleBitmap();
        shareResultListener.shareCancel();
    }

    /**
     * 回收分享用的图片资源
     */
    private void recycleBitmap() {
        Log.d(this + ": recycleBitmap");
        // mQRCodeBitmap is not touched here, so the downloaded code is kept for later shares.
        // After this runs, mScreenShotBitmap stays null until the next screenshot, so a panel
        // share in the meantime goes through the mPath fallback in checkShareBitmap.
        if (mScreenShotBitmap != null && !mScreenShotBitmap.isRecycled()) {
            mScreenShotBitmap.recycle();
            mScreenShotBitmap = null;
        }
        if (mShareInfoBitmap != null && !mShareInfoBitmap.isRecycled()) {
            mShareInfoBitmap.recycle();
            mShareInfoBitmap = null;
        }
        // mShareBitmap can be the same object as mScreenShotBitmap when no strip was added. The
        // isRecycled check stops a second recycle of that object.
        if (mShareBitmap != null && !mShareBitmap.isRecycled()) {
            mShareBitmap.recycle();
            mShareBitmap = null;
        }
    }

    /**
     * SDK接口
     * CP将截屏图片转成byte[]数组传入SDK，SDK将图片转成Bitmap后与分享信息的图片生成分享图片，并根据分享渠道进行相应的分享
     *
     * @param activity           Activity
     * @param shareChannel       分享类型
     * @param cpShareByte        分享图片
     * @param shareResultListener 分享响应
     */
    public void dealCpBitmap(Activity activity, Integer shareChannel, byte[] cpShareByte, ShareListener shareResultListener) {
        // A call within 2500 ms of the previous one is dropped without notifying
        // shareResultListener.
        if (LimitFastCallUtil.isFastCall(2500)) {
            Log.d("dealCpBitmap click fast, return");
            return;
        }
        if (cpShareByte == null) {
            //研发不传图片
            Log.d(this + ": 研发不传图片或传入图片为空, 由SDK进行截图");
            // When the caller passes no bytes, the activity's current view is captured instead.
            Bitmap sdkBitmap = BitmapUtils.getCurrentViewBitmap(activity);
            createShareBitmap(activity, shareChannel, sdkBitmap, SDK_SHOT, shareResultListener);
        } else {
            Bitmap cpBitmap = BitmapUtils.byteToBitmap(cpShareByte);
            createShareBitmap(activity, shareChannel, cpBitmap, CP_SHOT, shareResultListener);
        }
    }

    /**
     * 生成分享图片
     *
     * @param activity           Activity
     * @param shareChannel       分享渠道
     * @param bitmap             分享图片
     * @param pictureType        图片类型 0, 1, 2: 系统截屏，CP截屏，SDK截屏
     * @param shareResultListener 分享回调
     */
    private void createShareBitmap(Activity activity, Integer shareChannel, Bitmap bitmap, int pictureType, ShareListener shareResultListener) {
        // Only system screenshots are always composed with the info strip. CP and SDK images are
        // shared untouched unless there is a switch and its isHandleCpPic() is on. Menu clicks
        // always pass SYSTEM_SHOT.
        if (pictureType != SYSTEM_SHOT && (mShareSwitch == null || !mShareSwitch.isHandleCpPic())) {
            mShareBitmap = bitmap;
        } else {
            // This can be null when there is neither a role nor a QR code. The two-bitmap
            // createShareBitmap then returns the screenshot unchanged.
            mShareInfoBitmap = createShareInfoBitmap();
            mShareBitmap = createShareBitmap(bitmap, mShareInfoBitmap);
        }
        // The checked bitmap is passed here explicitly, and checkShareBitmap may replace it with a
        // version rebuilt from mPath.
        checkShareBitmap(activity, shareChannel, pictureType, mShareBitmap, shareResultListener);
    }

    /**
     * 核对分享图片是否创建成功
     */
    private void checkShareBitmap(Activity activity, Integer shareChannel, int pictureType, Bitmap shareBitmap, ShareListener shareResultListener) {
        // A null bitmap means the screenshot or caller image was missing. The last system
        // screenshot file in mPath is the only fallback, even for CP and SDK images.
        if (shareBitmap == null) {
            if (mPath == null || mPath.isEmpty()) {
                Log.e(this + ": 分享图片异常");
                // Channel 6 is the save-to-local option, so its toast speaks of saving instead of
                // sharing.
                if (shareChannel == 6) {
                    ToastUtil.getInstance(mContext).showShortToast("图片保存失败，请在设置隐私权限中打开【存储权限】");
                } else {
                    ToastUtil.getInstance(mContext).showShortToast("图片分享失败，请在设置隐私权限中打开【存储权限】");
                }
                return;
            }
            // Decodes the saved screenshot file again, for example after recycleBitmap cleared the
            // in-memory copy.
            shareBitmap = imageSizeCompress(mPath);
            if (shareBitmap == null) {
                Log.e(this + ": 重新获取分享Bitmap异常");
                if (shareChannel == 6) {
                    ToastUtil.getInstance(mContext).showShortToast("截图异常，图片保存失败");
                } else {
                    ToastUtil.getInstance(mContext).showShortToast("截图异常，图片分享失败");
                }
                return;
            }
            //重新生成的分享图片会在此调用中完成分享
            createShareBitmap(activity, shareChannel, shareBitmap, pictureType, shareResultListener);
            return;
        }
        sharePrepare(activity, shareChannel, shareBitmap, shareResultListener);
    }

    /**
     * 分享准备
     *
     * @param activity           Activity
     * @param shareChannel       分享渠道
     * @param shareBitmap        分享图片
     * @param shareResultListener 分享响应
     */
    private void sharePrepare(Activity activity, Integer shareChannel, Bitmap shareBitmap, ShareListener shareResultListener) {
        // Channels 1 to 5 require the target app's package to be installed and then go to umShare.
        // Channel 6 saves the file. Any other value does nothing and notifies no listener.
        switch (shareChannel) {
            case 1:
            case 2:
                if (CommonUtils.isInstalledApp("com.tencent.mm")) {
                    //微信、微信朋友圈
                    umShare(activity, shareChannel, shareBitmap, shareResultListener);
                } else {
                    // A non-empty message is shown as it is, instead of the channel's default
                    // text.
                    shareFail(shareChannel, "抱歉, 您尚未安装微信", shareResultListener);
                }
                break;
            case 3:
            case 4:
                if (CommonUtils.isInstalledApp("com.tencent.mobileqq")) {
                    umShare(activity, shareChannel, shareBitmap, shareResultListener);
                } else {
                    shareFail(shareChannel, "抱歉, 您尚未安装QQ", shareResultListener);
                }
                break;
            case 5:
                if (CommonUtils.isInstalledApp("com.sina.weibo")) {
                    //新浪
                    umShare(activity, shareChannel, shareBitmap, shareResultListener);
                } else {
                    shareFail(shareChannel, "抱歉, 您尚未安装微博", shareResultListener);
                }
                break;
            // Saving locally does not recycle the bitmaps; it tells the share listener how the save went.
            case 6:
                Log.d(this + ": 保存本地");
                // saveLocal closes no dialog; only the panel's save click closes it.
                saveLocal(activity, shareBitmap, shareResultListener);
                break;
            default:
                break;
        }
    }

    /**
     * UM分享
     *
     * @param activity           Activity
     * @param shareChannel       分享渠道
     * @param shareBitmap        分享图片
     * @param shareResultListener 分享响应
     */
    private void umShare(Activity activity, Integer shareChannel, Bitmap shareBitmap, ShareListener shareResultListener) {
        // The image doubles as its own thumbnail, and SCALE compression lets UMeng shrink it by
        // dimensions.
        UMImage image = new UMImage(activity, shareBitmap);//bitmap文件
        image.setThumb(image);
        image.compressStyle = UMImage.CompressStyle.SCALE;//大小压缩

        com.umeng.socialize.ShareAction shareAction = new com.umeng.socialize.ShareAction(activity);
        shareAction.withMedia(image);
        // The Weibo text is attached for every platform, not only SINA. It is empty when the
        // switch holds no weibo entry.
        shareAction.withText(getWeiboShareText());
        // Each share gets a fresh callback that is bound to this channel and this caller's
        // listener.
        shareAction.setCallback(umShareListener(shareChannel, shareResultListener));

        switch (shareChannel) {
            case 1:
                //微信好友
                shareAction.setPlatform(SHARE_MEDIA.WEIXIN).share();
                break;
            case 2:
                //微信朋友圈
                shareAction.setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).share();
                break;
            case 3:
                //QQ好友
                shareAction.setPlatform(SHARE_MEDIA.QQ).share();
                break;
            case 4:
                //QQ空间
                shareAction.setPlatform(SHARE_MEDIA.QZONE).share();
                break;
            case 5:
                //新浪
                shareAction.setPlatform(SHARE_MEDIA.SINA).share();
                break;
            default:
                break;
        }
        // The panel is dismissed as soon as the share is launched, before any result arrives. This
        // works whether or not the panel was open.
        closeSharePanelView();
    }

    /**
     * Reads the "text" field of the "weibo" entry in the switch's platform map, which must hold a
     * JSONObject. optString gives an empty string when the field is missing.
     */
    private String getWeiboShareText() {
        String weiboShareText = "";
        if (mShareSwitch != null && mShareSwitch.getSharePlatformInfo().containsKey("weibo")) {
            weiboShareText = ((JSONObject) mShareSwitch.getSharePlatformInfo().get("weibo")).optString("text");
        }
        return weiboShareText;
    }

    /**
     * 分享失败提示信息
     *
     * @param shareChannel 分享渠道
     * @param failMessage  失败信息
     */
    private void shareFailTips(Integer shareChannel, String failMessage) {
        // Only an empty message is replaced. For example, channel 4 with "" shows the Qzone
        // failure text, while the not-installed texts from sharePrepare are shown unchanged.
        if (failMessage.isEmpty()) {
            switch (shareChannel) {
                case 1:
                    failMessage = "微信分享失败";
                    break;
                case 2:
                    failMessage = "朋友圈分享失败";
                    break;
                case 3:
                    failMessage = "QQ分享失败";
                    break;
                case 4:
                    failMessage = "空间分享失败";
                    break;
                case 5:
                    failMessage = "新浪分享失败";
                    break;
                default:
                    failMessage = "分享失败";
            }
        }
        ToastUtil.getInstance(mContext).showShortToast(failMessage);
    }

    /**
     * 创建分享文字信息图
     * <pre>
     *     mQRCodeBitmap和角色信息都为空时不创建分享文字信息图
     * </pre>
     *
     * @return Bitmap
     */
    private Bitmap createShareInfoBitmap() {
        Log.d(this + ": createShareInfoBitmap");
        // This is the same role that getTemplateString reads to fill the placeholders.
        Role role = RoleManager.getInstance().getRole();
        // Returning null here makes the composition step share the screenshot without a strip.
        if (role == null && mQRCodeBitmap == null) {
            return null;
        }
        LayoutInflater layoutInflater = LayoutInflater.from(mContext);
        View shareInfoView = layoutInflater.inflate(ResourceUtils.getLayoutId("jh_share_cap"), null);
        TextView line1 = shareInfoView.findViewById(ResourceUtils.getId("tv_line1"));
        TextView line2 = shareInfoView.findViewById(ResourceUtils.getId("tv_line2"));
        // Both text lines come from the switch and are filled through getTemplateString, so an
        // open switch must supply both lines.
        line1.setText(getTemplateString(mShareSwitch.getLine1()));
        line2.setText(getTemplateString(mShareSwitch.getLine2()));
        // The QR image view is made visible only when a code has been downloaded.
        if (mQRCodeBitmap != null) {
            ImageView ivQRCode = shareInfoView.findViewById(ResourceUtils.getId("iv_qrcode"));
            ivQRCode.setVisibility(View.VISIBLE);
            ivQRCode.setImageBitmap(mQRCodeBitmap);
        }
        return viewToBitmap(shareInfoView);
    }

    /**
     * 解析模板字符串
     *
     * @param line 模板字符串
     * @return 替换应用及角色信息后的字符串
     */
    private String getTemplateString(String line) {
        // Each placeholder is replaced wherever it appears. For example, line "__role_name__
        // Lv.__role_level__" with role name A at level 30 gives "A Lv.30", and with no role it
        // gives " Lv.".
        Role role = RoleManager.getInstance().getRole();
        // A QR code alone builds the strip before any role is uploaded; the role's fields are blank then.
        boolean noRole = role == null;
        // __app_name__ is filled from the APK name even when there is no role.
        return line.replace("__app_name__", PackageInfo.getApkName())
                .replace("__role_name__", noRole ? "" : role.getRoleName())
                .replace("__server_name__", noRole ? "" : role.getServerName())
                .replace("__role_id__", noRole ? "" : role.getRoleId())
                .replace("__role_level__", noRole ? "" : String.valueOf(role.getRoleLevel()))
                .replace("__server_id__", noRole ? "" : role.getServerId())
                .replace("__specific_server_id__", noRole ? "" : role.getSpecificServerId());
    }

    /**
     * View转Bitmap
     *
     * @param view View
     * @return Bitmap
     */
    private Bitmap viewToBitmap(View view) {
        // Renders an unattached view by measuring and laying it out at a fixed size, then drawing
        // it onto a new bitmap.
        int width, height;
        if (CommonUtils.isScreenOrientationLandscape()) {
            // Screen sizes come in as strings, and a non-numeric value makes parseInt throw. In
            // landscape the strip is 500 px wider than the screen, for example 2340 becomes 2840.
            // Any part wider than the screenshot is cut off when it is drawn onto the final image.
            width = Integer.parseInt(DeviceInfo.getScreenWidth()) + 500;
        } else {
            width = Integer.parseInt(DeviceInfo.getScreenWidth());
        }
        // 86 dp becomes pixels through the device density. For example, at density 3 the strip is
        // 258 px high.
        height = DensityUtil.dip2px(86);

        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY);
        int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY);
        view.measure(widthMeasureSpec, heightMeasureSpec);
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        // ARGB_4444 stores each pixel in half the memory that ARGB_8888 uses, at lower colour
        // depth.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        return bitmap;
    }

    /**
     * 将截屏图和分享文字信息图拼接(信息图绘制在底部)
     *
     * @param screenShotBitmap   截屏图
     * @param shareInfoBitmap 分享文字信息图
     * @return Bitmap
     */
    private Bitmap createShareBitmap(Bitmap screenShotBitmap, Bitmap shareInfoBitmap) {
        // Overlays the strip on the bottom of the screenshot, so the result is the same size as
        // the (possibly rescaled) screenshot, not taller.
        Log.d(this + ": createShareBitmap");
        // A null result here is what sends checkShareBitmap to its mPath fallback.
        if (screenShotBitmap == null) {
            Log.e(this + ": 截图图片为null");
            return null;
        }

        // The same object is returned, so mShareBitmap and mScreenShotBitmap can point to one
        // bitmap.
        if (shareInfoBitmap == null) {
            return screenShotBitmap;
        }

        int bgWidth = screenShotBitmap.getWidth();
        int bgHeight = screenShotBitmap.getHeight();

        // Only a system screenshot taken since the last composition is rescaled. Clearing the flag
        // first means a repeated share of the same shot is not scaled again.
        if (isSystemShot) {
            isSystemShot = false;
            //系统截屏图片比例不对情况,缩放后重新获取图片宽高
            final float scale;
            // Landscape scales by height and portrait by width. For example, a portrait screen
            // 1080 wide with a 1440×3120 shot gives a scale of 0.75 and a 1080×2340 result.
            if (CommonUtils.isScreenOrientationLandscape()) {
                scale = Float.parseFloat(DeviceInfo.getScreenHeight()) / bgHeight;
            } else {
                scale = Float.parseFloat(DeviceInfo.getScreenWidth()) / bgWidth;
            }
            Matrix mat = new Matrix();
            mat.postScale(scale, scale);
            screenShotBitmap = Bitmap.createBitmap(screenShotBitmap, 0, 0, bgWidth, bgHeight, mat, false);
            bgWidth = screenShotBitmap.getWidth();
            bgHeight = screenShotBitmap.getHeight();
        }

        Bitmap shareBitmap = Bitmap.createBitmap(bgWidth, bgHeight, Bitmap.Config.ARGB_8888);
        Canvas cv = new Canvas(shareBitmap);
        cv.drawBitmap(screenShotBitmap, 0, 0, null);
        // The strip's top edge sits at the image height minus the strip height. For example, 2340
        // − 258 = 2082.
        cv.drawBitmap(shareInfoBitmap, 0, bgHeight - shareInfoBitmap.getHeight(), null);
        cv.save();
        cv.restore();
        return shareBitmap;
    }

    /**
     * 保存到本地
     *
     * @param context     Activity
     * @param shareBitmap 分享图片
     * @param shareResultListener 保存结果
     */
    private void saveLocal(final Context context, final Bitmap shareBitmap, final ShareListener shareResultListener) {
        // onGranted runs at once when the permission is already held. Otherwise it runs later,
        // from onRequestPermissionsResult.
        requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new PermissionListener() {
            @Override
            public void onGranted() {
                Toast.makeText(mContext, "图片正在保存，请稍后", Toast.LENGTH_LONG).show();
                Log.d(this + ": 获取到存储权限");
                //获取外部存储目录，即 SDCard
                String storageDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/velvonex/Pictures/";
                //判断是否可以对SDCard进行操作
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    //获取SDCard指定目录下
                    File dir = new File(storageDir);
                    // mkdirs creates any missing parent folders as well. Its result is not
                    // checked, so a failure shows up as an exception when the file is opened.
                    if (!dir.exists()) {
                        dir.mkdirs();
                    }
                    // 生成图片文件名
                    long imageTime = System.currentTimeMillis();
                    // The name is stamped to the second in the device's default time zone. Two
                    // saves in the same second write to the same file, and the later one
                    // overwrites the earlier.
                    String imageDate = new SimpleDateFormat("yyyyMMdd-HHmmss").format(new Date(imageTime));
                    String imageFileName = String.format("VelvoNex_%s.png", imageDate);
                    try {
                        File file = new File(storageDir + imageFileName);
                        FileOutputStream out = new FileOutputStream(file);
                        if (shareBitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) {
                            Uri uri = Uri.fromFile(file);
                            // The media scanner broadcast makes the new PNG appear in gallery
                            // apps.
                            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
                            Log.d(this + ": 保存成功");
                            ToastUtil.getInstance(mContext).showShortToast("保存图片成功");
                            out.flush();
                            out.close();
                            // shareSuccess is reported only when compress returns true.
                            shareResultListener.shareSuccess();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastUtil.getInstance(mContext).showShortToast("图片保存失败，请稍后重试");
                        shareResultListener.shareFailed();
                    }
                }
            }

            @Override
            public void onDenied(List<String> deniedPermission) {
                // A denial ends the save with a toast and shareFailed. No bitmaps are recycled.
                Log.d(this + ": 无存储权限");
                ToastUtil.getInstance(mContext).showShortToast("图片保存失败，请在设置隐私权限中打开【存储权限】");
                shareResultListener.shareFailed();
            }
        });
    }

    /**
     * 处理权限申请
     * @param permissions 权限
     */
    private void requestPermissions(String[] permissions, PermissionListener permissionListener) {
        // The listener is stored before any request is made, so the result callback can find it.
        mPermissionListener = permissionListener;
        List<String> permissionList = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(mContext, permission) != PackageManager.PERMISSION_GRANTED) {
                permissionList.add(permission);
            }
        }
        // Only permissions not yet granted are requested, under REQUEST_PERMISSION_CODE, and the
        // host must forward the result to onRequestPermissionsResult. mContext has to be an
        // Activity for this cast.
        if (!permissionList.isEmpty()) {
            //申请未授予的权限
            ActivityCompat.requestPermissions((Activity) mContext, permissionList.toArray(new String[permissionList.size()]), REQUEST_PERMISSION_CODE);
        } else {
            //请求的权限均被授权
            mPermissionListener.onGranted();
        }
    }

    /**
     * SDK自带分享面板
     *
     * @param context Activity
     */
    public void showSharePanelView(Context context) {
        // The window is set to full width and aligned to the bottom edge, centred horizontally,
        // once, when the dialog is first built.
        if (mShareDialog == null) {
            mShareDialog = new Dialog(context, ResourceUtils.getStyleId("jh_share_dialog"));
            mShareDialogView = LayoutInflater.from(context).inflate(ResourceUtils.getLayoutId("jh_share_board"), null);
            mShareDialog.setContentView(mShareDialogView);
            mShareDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    Log.d("share dialog dismiss");
                }
            });

            Window window = mShareDialog.getWindow();
            window.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;

            // In landscape on API 28 and later, the dialog can draw into the display cutout and
            // hides the system bars in sticky immersive mode.
            if (CommonUtils.isScreenOrientationLandscape()
                    && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                WindowManager.LayoutParams lp = window.getAttributes();
                lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                window.setAttributes(lp);
                //完全沉浸显示
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                        View.SYSTEM_UI_FLAG_FULLSCREEN |
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                        View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
            }

            window.setAttributes(params);
        }

        // Views and click listeners are rebound on every call. The channel toggles only ever set
        // items to GONE, so a hidden item stays hidden on later calls even if its switch turns on.
        if (mShareDialogView != null) {
            LinearLayout sharePanel = mShareDialogView.findViewById(ResourceUtils.getId("ll_share_panel"));
            sharePanel.setOnClickListener(null);

            mShareToWechat = mShareDialogView.findViewById(ResourceUtils.getId("share_wechat_cap"));
            mShareToWechat.setOnClickListener(this);

            mShareToMoments = mShareDialogView.findViewById(ResourceUtils.getId("share_moments_cap"));
            mShareToMoments.setOnClickListener(this);

            mShareToQQ = mShareDialogView.findViewById(ResourceUtils.getId("share_qq_cap"));
            mShareToQQ.setOnClickListener(this);

            mShareToQzone = mShareDialogView.findViewById(ResourceUtils.getId("share_qzone_cap"));
            mShareToQzone.setOnClickListener(this);

            mShareToSina = mShareDialogView.findViewById(ResourceUtils.getId("share_sina_cap"));
            mShareToSina.setOnClickListener(this);

            mSaveToLocal = mShareDialogView.findViewById(ResourceUtils.getId("share_save_cap"));
            mSaveToLocal.setOnClickListener(this);

            mShareClose = mShareDialogView.findViewById(ResourceUtils.getId("share_close"));
            mShareClose.setOnClickListener(this);

            // This reads mShareSwitch directly, so the panel needs init to have run with a
            // non-null switch.
            if (!mShareSwitch.getWechatShareSwitch()) {
                mShareToMoments.setVisibility(View.GONE);
                mShareToWechat.setVisibility(View.GONE);
            }
            if (!mShareSwitch.getQQShareSwitch()) {
                mShareToQQ.setVisibility(View.GONE);
                mShareToQzone.setVisibility(View.GONE);
            }
            if (!mShareSwitch.getSinaShareSwitch()) {
                mShareToSina.setVisibility(View.GONE);
            }
        }

        //避免Dialog的show方法重复调用
        if (!mShareDialog.isShowing()) {
            Log.d("share dialog show");
            mShareDialog.show();
        }
    }

    /**
     * 根据路径获得图片，返回bitmap用于显示
     */
    private Bitmap imageSizeCompress(String filePath) {
        // Reads the file through the content resolver as a file Uri and decodes it with default
        // options. Any exception or undecodable data gives null.
        File file = new File(filePath);
        Uri uri = Uri.fromFile(file);
        InputStream input = null;
        try {
            //此处省略了图片质量压缩的过程,实际使用的话可以在options中设置inSampleSize来进行图片压缩
            BitmapFactory.Options options = new BitmapFactory.Options();
            input = mContext.getContentResolver().openInputStream(uri);
            return BitmapFactory.decodeStream(input, null, options);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    @Override
    public void onClick(View v) {
        // Every share item uses the current mScreenShotBitmap with SYSTEM_SHOT and the internal
        // logging listener, so the strip is always applied. Each item is throttled by
        // LimitFastCallUtil's default interval.
        int id = v.getId();
        if (id == mShareToWechat.getId()) {
            if (LimitFastCallUtil.isFastCall()) {
                return;
            }
            createShareBitmap((Activity) mContext, 1, mScreenShotBitmap, SYSTEM_SHOT, mShareResultListener);
            //微信好友
        } else if (id == mShareToMoments.getId()) {
            if (LimitFastCallUtil.isFastCall()) {
                return;
            }
            createShareBitmap((Activity) mContext, 2, mScreenShotBitmap, SYSTEM_SHOT, mShareResultListener);
            //微信朋友圈
        } else if (id == mShareToQQ.getId()) {
            if (LimitFastCallUtil.isFastCall()) {
                return;
            }
            createShareBitmap((Activity) mContext, 3, mScreenShotBitmap, SYSTEM_SHOT, mShareResultListener);
            //QQ
        } else if (id == mShareToQzone.getId()) {
            if (LimitFastCallUtil.isFastCall()) {
                return;
            }
            createShareBitmap((Activity) mContext, 4, mScreenShotBitmap, SYSTEM_SHOT, mShareResultListener);
            //空间
        } else if (id == mShareToSina.getId()) {
            if (LimitFastCallUtil.isFastCall()) {
                return;
            }
            createShareBitmap((Activity) mContext, 5, mScreenShotBitmap, SYSTEM_SHOT, mShareResultListener);
            //新浪
        } else if (id == mSaveToLocal.getId()) {
            if (LimitFastCallUtil.isFastCall()) {
                return;
            }
            // The save path never reaches umShare, so the panel is closed here instead.
            createShareBitmap((Activity) mContext, 6, mScreenShotBitmap, SYSTEM_SHOT, mShareResultListener);
            closeSharePanelView();
            //保存本地
        } else if (id == mShareClose.getId() || id == mShareDialogView.getId()) {
            closeSharePanelView();
        }
    }

    /**
     * 关闭分享面板
     */
    private void closeSharePanelView() {
        if (mShareDialog != null && mShareDialog.isShowing()) {
            mShareDialog.dismiss();
        }
    }

    /**
     * 分享回调
     */
    private final ShareListener mShareResultListener = new ShareListener() {
        @Override
        public void shareSuccess() {
            Log.d("截屏分享成功");
        }

        @Override
        public void shareFailed() {
            Log.d("截屏分享失败");
        }

        @Override
        public void shareCancel() {
            Log.d("截屏分享取消");
        }
    };


    /**
     * ON_ACTIVITY_RESULT
     */
    public void onActivityResult(Context context, int requestCode, int resultCode, Intent data) {
        // 转发分享回调结果
        UMShareAPI.get(context).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * ON_RESTART
     */
    public void onRestart() {
        // Nothing happens until init has been called with a non-null switch. Listening resumes only
        // if setup created the manager.
        if (mShareSwitch != null && mShareSwitch.isOpen() && mScreenManager != null) {
            // Resumes listening only for an open switch and an existing manager, which init
            // creates only in that case.
            mScreenManager.startListen();
        }
    }

    /**
     * ON_STOP
     */
    public void onStop() {
        if (mShareSwitch != null && mShareSwitch.isOpen() && mScreenManager != null) {
            // Pauses screenshot detection while the activity is stopped, under the same conditions
            // as onRestart.
            mScreenManager.stopListen();
        }
    }

    /**
     * ON_DESTROY
     */
    public void onDestroy() {
        // Cleanup runs only for an open switch.
        if (mShareSwitch != null && mShareSwitch.isOpen()) {
            recycleBitmap();
            //释放资源
            UMShareAPI.get(mContext).release();
            // Clearing the flag lets a later init call rebuild the download and the screenshot
            // listener.
            isInit = false;
        }
    }

    /**
     * ON_REQUEST_PERMISSIONS_RESULT
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Requests are made only from saveLocal, so a null switch means there is nothing to
        // deliver.
        if (mShareSwitch == null) {
            return;
        }
        // Results for other request codes, or an empty result array, are ignored.
        if (mShareSwitch.isOpen()
                && requestCode == REQUEST_PERMISSION_CODE
                && grantResults.length > 0) {
            List<String> deniedPermission = new ArrayList<>();
            // grantResults and permissions are paired by index to build the list of denied
            // permissions.
            for (int i = 0; i < grantResults.length; i++) {
                int result = grantResults[i];
                if (result != PackageManager.PERMISSION_GRANTED) {
                    String permission = permissions[i];
                    deniedPermission.add(permission);
                }
            }
            if (deniedPermission.isEmpty()) {
                //说明全都允许了
                if (mPermissionListener != null) {
                    mPermissionListener.onGranted();
                }
            } else {
                if (mPermissionListener != null) {
                    mPermissionListener.onDenied(deniedPermission);
                }
            }
        }
    }
}
