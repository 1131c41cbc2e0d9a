/*
 * Carries a permission request's dialog title, message, settings-guide flag and list of
 * PermissionItem. The Builder gathers these as public fields, and build() copies them into a new
 * request.
 */
package com.lorrodex.permission;

import java.util.List;

public final class PermissionRequest2 {

    public String title;
    public String message;
    public boolean showSettingGuide = true;
    public List<PermissionItem> permissions;

    public PermissionRequest2(Builder builder) {
        title = builder.title;
        message = builder.message;
        showSettingGuide = builder.showSettingGuide;
        permissions = builder.permissions;
    }

    public final static class Builder {
        public String title;
        public String message;
        public boolean showSettingGuide = true;
        public List<PermissionItem> permissions;

        public final PermissionRequest2 build() {
            // Only build enforces a non-empty list; calling the constructor directly skips this
            // check.
            if (permissions == null || permissions.size() <= 0) {
                throw new IllegalStateException("no request permission.");
            }
            return new PermissionRequest2(this);
        }
    }
}
