package com.netease.ntunisdk;

import java.io.Serializable;

/**
 * What the guest login keeps across runs in its user info file.
 */
public class UserInfoEntity implements Serializable {
    /**
     * Held at 1 so an existing user info file still reads after compatible changes. Changing it or
     * a field's type makes old files unreadable.
     */
    private static final long serialVersionUID = 1L;

    private String loginChannel;
    private String deviceId;
    private String deviceKey;

    public String getLoginChannel() {
        return loginChannel;
    }

    public void setLoginChannel(String loginChannel) {
        this.loginChannel = loginChannel;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceKey() {
        return deviceKey;
    }

    public void setDeviceKey(String deviceKey) {
        this.deviceKey = deviceKey;
    }
}
