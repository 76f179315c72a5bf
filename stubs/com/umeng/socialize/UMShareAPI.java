/*
 * Stand-in for the Umeng share SDK, which can't be had here. Its ShareAction reports each share as
 * soon as the picture is handed over, so no result comes back through onActivityResult.
 */
package com.umeng.socialize;

import android.content.Context;
import android.content.Intent;

public class UMShareAPI {

    private static final UMShareAPI sInstance = new UMShareAPI();

    public static UMShareAPI get(Context context) {
        return sInstance;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * Does nothing here; the real release frees what the share SDK holds.
     */
    public void release() {
    }
}
