/*
 * Converts dp to pixels, rounding to the nearest pixel: 10 dp at density 2.75 gives 27.5 + 0.5,
 * truncated to 28.
 */
package com.velvonex.base.utils;

public class DensityUtil {

    public static int dip2px(float dp) {
        float density = CommonUtils.getContext().getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }
}
