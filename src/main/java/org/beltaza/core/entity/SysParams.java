/*
 * Mutable bean of ten String fields, each with a plain getter and setter, grouping account, uid,
 * token, width, height, app id, app version, device id, channel and community id values.
 */
package org.beltaza.core.entity;

/**
 * Neither Serializable nor a BaseEntity, and without equals or hashCode, so two instances compare
 * by identity even when all their fields match.
 */
public class SysParams {

    /**
     * Every field starts null, and no setter checks or trims its argument.
     */
    private String sysAccount;
    private String sysUid;
    private String sysToken;
    /**
     * Width and height are Strings like the other fields, so callers format numbers themselves and
     * must parse them back.
     */
    private String sysWidth;
    private String sysHeight;
    private String sysAppId;
    private String sysAppVersion;
    private String sysDeviceId;
    private String sysChannel;
    /**
     * A String, whereas UserService.setCommunity and setCommunityOnly take community ids as ints.
     */
    private String sysCommunityId;

    public String getSysAccount() {
        return sysAccount;
    }

    public void setSysAccount(String sysAccount) {
        this.sysAccount = sysAccount;
    }

    public String getSysUid() {
        return sysUid;
    }

    public void setSysUid(String sysUid) {
        this.sysUid = sysUid;
    }

    public String getSysToken() {
        return sysToken;
    }

    public void setSysToken(String sysToken) {
        this.sysToken = sysToken;
    }

    public String getSysWidth() {
        return sysWidth;
    }

    public void setSysWidth(String sysWidth) {
        this.sysWidth = sysWidth;
    }

    public String getSysHeight() {
        return sysHeight;
    }

    public void setSysHeight(String sysHeight) {
        this.sysHeight = sysHeight;
    }

    public String getSysAppId() {
        return sysAppId;
    }

    public void setSysAppId(String sysAppId) {
        this.sysAppId = sysAppId;
    }

    public String getSysAppVersion() {
        return sysAppVersion;
    }

    public void setSysAppVersion(String sysAppVersion) {
        this.sysAppVersion = sysAppVersion;
    }

    public String getSysDeviceId() {
        return sysDeviceId;
    }

    public void setSysDeviceId(String sysDeviceId) {
        this.sysDeviceId = sysDeviceId;
    }

    public String getSysChannel() {
        return sysChannel;
    }

    public void setSysChannel(String sysChannel) {
        this.sysChannel = sysChannel;
    }

    public String getSysCommunityId() {
        return sysCommunityId;
    }

    public void setSysCommunityId(String sysCommunityId) {
        this.sysCommunityId = sysCommunityId;
    }
}
