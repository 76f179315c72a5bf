/*
 * Reports a permission request: all granted, or the list of denied ones.
 */
package com.velvonex.base.callback;

import java.util.List;

public interface PermissionListener {

    void onGranted();

    void onDenied(List<String> deniedPermission);
}
