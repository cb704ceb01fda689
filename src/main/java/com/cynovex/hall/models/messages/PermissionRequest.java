/*
 * Parsed from the game's JSON. MainActivityTest sends only permissions, deniedMessage and meta,
 * and expects meta to be echoed back.
 */
package com.cynovex.hall.models.messages;

/**
 * The game's JSON for MainActivity.requestPermissions.
 */
public class PermissionRequest {
    public String[] permissions;
    public String deniedMessage;
    public String deniedCloseBtn;
    public String deniedSettingBtn;
    public String rationalMessage;
    public String rationalBtn;
    public String meta;
}
