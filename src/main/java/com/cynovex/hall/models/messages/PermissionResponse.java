/*
 * Sent as HallMessage data. meta echoes the request's meta unchanged, for example req-7.
 */
package com.cynovex.hall.models.messages;

/**
 * results holds one PackageManager.PERMISSION_* value per permission, in request order.
 */
public class PermissionResponse {
    public String[] permissions;
    public int[] results;
    public String meta;
}
