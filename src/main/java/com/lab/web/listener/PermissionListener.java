/*
 * Callback for a permission request, with one method for success and one that receives the denied
 * permissions.
 */
package com.lab.web.listener;

import java.util.List;

public interface PermissionListener {
    void onGranted();

    void onDenied(List<String> deniedPermission);
}
