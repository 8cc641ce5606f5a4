/* Part of the EasyPermission replacement: asked before a permission goes to the system. */
package com.easypermission;

public interface RequestPermissionRationalListener {
    void onRequestPermissionRational(String permission, boolean requestPermissionRationaleResult, NextAction nextAction);
}
