package com.lorrodex.permission;

import java.io.Serializable;

/**
 * One runtime permission to request, by its manifest name.
 */
public class PermissionItem implements Serializable {
    public String name;
}
