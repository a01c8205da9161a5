package cn.jpush.im.android.api.model;

import java.io.File;

/**
 * Stand-in for JMessage's UserInfo: the logged-in IM user.
 */
public class UserInfo {

    private final String userName;
    private final String appKey;

    public UserInfo(String userName, String appKey) {
        this.userName = userName;
        this.appKey = appKey;
    }

    /** The stand-in keeps no avatars. */
    public File getAvatarFile() {
        return null;
    }

    public String getUserName() {
        return userName;
    }

    public String getAppKey() {
        return appKey;
    }
}
