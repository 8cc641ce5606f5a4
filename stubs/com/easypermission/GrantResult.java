/* Part of the EasyPermission replacement: one permission's answer. */
package com.easypermission;

public enum GrantResult {
    GRANT, DENIED
}
