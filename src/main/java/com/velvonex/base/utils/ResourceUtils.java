/*
 * All lookups go by name in the app's own package, so the SDK's layouts, styles and ids must be
 * merged into the app.
 */
package com.velvonex.base.utils;

import android.content.Context;

/**
 * Looks the app's resources up by name.
 */
public class ResourceUtils {

    public static int getStyleId(String name) {
        return getIdentifier(name, "style");
    }

    public static int getLayoutId(String name) {
        return getIdentifier(name, "layout");
    }

    public static int getId(String name) {
        return getIdentifier(name, "id");
    }

    private static int getIdentifier(String name, String type) {
        Context context = CommonUtils.getContext();
        // getIdentifier returns 0 when no resource has that name and type.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
