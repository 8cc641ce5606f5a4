/* Part of the EasyPermission replacement: goes on with the request after a rationale. */
package com.easypermission;

public interface NextAction {
    void next(NextActionType type);
}
