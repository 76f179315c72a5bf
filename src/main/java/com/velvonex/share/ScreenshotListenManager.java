/*
 * Watches the MediaStore external images table and, when the newest image's path looks like a
 * screenshot, shows Share's panel and passes the path to the listener. startListen registers a
 * MediaContentObserver on a main-looper handler. Its onChange filters URIs,
 * handleMediaContentChange queries the most recently added row, and handleMediaRowData checks the
 * path against KEYWORDS and against paths already reported. newInstance, startListen and
 * stopListen must run on the main thread. stopListen unregisters the observer and forgets reported
 * paths.
 */
package com.velvonex.share;

import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.velvonex.base.utils.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 截屏监听管理器
 */
public class ScreenshotListenManager {
    private Context mContext;
    private MediaContentObserver mContentObserver;
    private Share mShare;
    /**
     * Holds at most 20 reported paths so that a path already delivered is not delivered again; it
     * is cleared on both start and stop.
     */
    private final List<String> hasCallbackPaths = new ArrayList<>();
    private ScreenshotListener screenshotListener;

    /**
     * Keeps a second startListen from registering another observer; stopListen resets it.
     */
    boolean isStart = false;  // 是否已经启动截屏监听

    public static ScreenshotListenManager newInstance(Context context, Share share) {
        assertInMainThread();
        return new ScreenshotListenManager(context,share);
    }

    private ScreenshotListenManager(Context context, Share share) {
//        外部必须传入非空的mContext
        if (context == null) {
            throw new IllegalArgumentException("上下文不能为空");
        }
        mContext = context;
        mShare = share;
    }

    /**
     * Observer callbacks are delivered through this handler, so onChange and the sleep loop in
     * handleMediaRowData run on the main thread.
     */
    private final Handler mUiHandler = new Handler(Looper.getMainLooper());
    private static final String[] MEDIA_PROJECTIONS = new String[]{
            MediaStore.Images.ImageColumns.DATA,
            MediaStore.Images.ImageColumns.DATE_TAKEN,
            MediaStore.Images.ImageColumns.WIDTH,
            MediaStore.Images.ImageColumns.HEIGHT
    };
    /**
     * 截屏依据中的路径判断关键字
     */
    private static final String[] KEYWORDS = new String[]{
            "screenshot", "screen_shot", "screen-shot", "screen shot",
            "shot", "screencapture", "screen_capture", "screen-capture",
            "screen capture", "screencap", "screen_cap", "screen-cap", "screen cap",
            "截屏"
    };

    public void setScreenshotListener(ScreenshotListener screenshotListener) {
        this.screenshotListener = screenshotListener;
    }

    /**
     * 截屏回调接口
     */
    public interface ScreenshotListener {
        void onShot(String imagePath);
    }

    /**
     * 开始截屏监听
     */
    public void startListen() {
        // A repeated call while listening returns before the main-thread check.
        if (isStart) {
            return;
        }

        assertInMainThread();
        isStart = true;
        hasCallbackPaths.clear();
        mContentObserver = new MediaContentObserver(mUiHandler);

        // notifyForDescendants is true so changes to single image rows, not just the table URI,
        // are reported.
        mContext.getContentResolver().registerContentObserver(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true,
                mContentObserver
        );
        Log.d(this + ": ScreenShot Listen start");
    }

    /**
     * 媒体内容数据库观察者，观察媒体数据库的改变
     */
    private class MediaContentObserver extends ContentObserver {
        public MediaContentObserver(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange, Uri uri) {
            super.onChange(selfChange, uri);
            if (uri == null) return;
            Log.d("ScreenshotListenManager uri:" + uri.toString());
            // A change reported on the bare table URI is handled only on API 23; on other versions
            // only row URIs get through.
            if(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString().equals(uri.toString())) {
                if(Build.VERSION.SDK_INT != Build.VERSION_CODES.M) return;
            }
            handleMediaContentChange(uri);
        }
    }

    /**
     * 处理媒体数据库的改变
     */
    private void handleMediaContentChange(Uri uri) {
        Cursor cursor = null;
        try {
            /** 数据改变时查询数据库中最后加入的一条数据 */
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                // From Android 11 on, MediaStore refuses a limit clause in the sort order.
                Bundle queryArgs = new Bundle();
                // From API 30 the newest row is chosen through query arguments: DATE_ADDED
                // descending with a limit of 1.
                queryArgs.putStringArray(ContentResolver.QUERY_ARG_SORT_COLUMNS, new String[]{MediaStore.Images.ImageColumns.DATE_ADDED});
                queryArgs.putInt(ContentResolver.QUERY_ARG_SORT_DIRECTION, ContentResolver.QUERY_SORT_DIRECTION_DESCENDING);
                queryArgs.putInt(ContentResolver.QUERY_ARG_LIMIT, 1);
                cursor = mContext.getContentResolver().query(uri, MEDIA_PROJECTIONS, queryArgs, null);
            } else {
                // Earlier versions put the limit of 1 into the sort-order string instead.
                cursor = mContext.getContentResolver().query(uri,
                        MEDIA_PROJECTIONS, null, null,
                        MediaStore.Images.ImageColumns.DATE_ADDED + " desc limit 1");
            }
//            查询不到数据时也弹出分享面板
            if (!cursor.moveToFirst()) {
                Log.d(this + ": 查询不到数据");
                mShare.showSharePanelView(mContext);
                return;
            }

            /** 获取图片路径 */
            final int dataIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
            String path = cursor.getString(dataIndex);
            handleMediaRowData(path);
        } catch (SecurityException se) {
            mShare.showSharePanelView(mContext);
            se.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
    }

    private void handleMediaRowData(String data) {
        /** 最多等待约1秒，直到路径可被识别为截屏 */
        long waited = 0;
        int delay = 100;
        // The path is rechecked every 100 ms; after ten sleeps waited reaches 1000 and the loop
        // stops.
        while (!checkScreenShot(data) && waited < 1000) {
            waited += delay;
            try {
                Thread.sleep(delay);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // checkCallback records the path as a side effect, so through the short-circuit || it runs
        // only for paths that passed checkScreenShot.
        if (!checkScreenShot(data) || checkCallback(data)) {
            Log.d(this + ": 非截屏文件路径或重复回调的截屏路径："+data);
            return;
        }

        // Without a listener the panel is not shown, even though the path has already been
        // recorded.
        if (screenshotListener != null)  {
            mShare.showSharePanelView(mContext);
            screenshotListener.onShot(data);
        }

    }

    /**
     * 判断媒体内容是否为截屏
     */
    private boolean checkScreenShot(String data) {
        if (TextUtils.isEmpty(data)) return false;

        // Lower-casing lets "Screenshot_1.png" match; a path containing ".pending" belongs to a
        // file still being written and is rejected.
        data = data.toLowerCase();
//        过滤掉未完成的截图
        if (data.contains(".pending")) {
            return false;
        }
        // 判断图片路径是否含有指定的关键词之一，如果有，则认为当前截屏了
        for (String keyword : KEYWORDS) {
            if (data.contains(keyword)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 判断是否需要再去重复回调
     */
    private boolean checkCallback(String imagePath) {
        if (hasCallbackPaths.contains(imagePath)) {
            return true;
        }

//        达到20个时删除最早的5个
        if (hasCallbackPaths.size() >= 20) {
            hasCallbackPaths.subList(0, 5).clear();
        }
        hasCallbackPaths.add(imagePath);
        return false;
    }

    public void stopListen() {
        isStart = false;
        assertInMainThread();
        if (mContentObserver != null) {
            try {
                // A failure to unregister is only printed; the reference is dropped either way.
                mContext.getContentResolver().unregisterContentObserver(mContentObserver);
            } catch (Exception e) {
                e.printStackTrace();
            }
            mContentObserver = null;
        }
        hasCallbackPaths.clear();
        Log.d(this + ": ScreenShot Listen stop");
    }

    private static void assertInMainThread() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            StackTraceElement[] elements = Thread.currentThread().getStackTrace();
            String methodMsg = null;
            if (elements.length >= 4) {
                // Takes a frame a few levels above this method to name the offending call site;
                // with fewer than four frames the message ends in null.
                methodMsg = elements[3].toString();
            }
            throw new IllegalStateException("需要在主线程调用：" + methodMsg);
        }
    }
}
