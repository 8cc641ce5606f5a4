/* Part of the EasyPermission replacement: what a rationale handler asks for next. */
package com.easypermission;

public enum NextActionType {
    NEXT
}
