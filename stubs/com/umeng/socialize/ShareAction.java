/*
 * Stand-in for the Umeng share SDK, which can't be had here. share() hands the text and the
 * picture to the chosen platform's app with an ACTION_SEND intent, the picture through the file
 * provider set in PlatformConfig, and tells the callback: onStart, then onResult, or onError when
 * it can't be handed over.
 */
package com.umeng.socialize;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import androidx.core.content.FileProvider;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.io.File;
import java.io.FileOutputStream;

public class ShareAction {

    private final Activity mActivity;
    private UMImage mImage;
    private String mText = "";
    private UMShareListener mListener;
    private SHARE_MEDIA mPlatform;

    public ShareAction(Activity activity) {
        mActivity = activity;
    }

    public ShareAction withMedia(UMImage image) {
        mImage = image;
        return this;
    }

    public ShareAction withText(String text) {
        mText = text;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        mListener = listener;
        return this;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        mPlatform = platform;
        return this;
    }

    public void share() {
        mListener.onStart(mPlatform);
        try {
            File dir = new File(mActivity.getCacheDir(), "share");
            dir.mkdirs();
            File file = new File(dir, mPlatform.name().toLowerCase() + ".png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                // Only the full bitmap is written, so any thumbnail or compressStyle set on the
                // UMImage has no effect, unlike the real SDK, which uses them for the platform's
                // preview.
                mImage.asBitmap().compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            Uri uri = FileProvider.getUriForFile(mActivity, PlatformConfig.getFileProvider(mPlatform), file);
            Intent intent = new Intent(Intent.ACTION_SEND)
                    .setPackage(mPlatform.getPackageName())
                    .setType("image/png")
                    .putExtra(Intent.EXTRA_TEXT, mText)
                    .putExtra(Intent.EXTRA_STREAM, uri)
                    .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            mActivity.startActivity(intent);
        } catch (Exception e) {
            mListener.onError(mPlatform, e);
            return;
        }
        // onResult follows as soon as the intent starts, even if the user then backs out; this
        // stub never calls onCancel, unlike the real SDK, which reports a cancelled share.
        mListener.onResult(mPlatform);
    }
}
