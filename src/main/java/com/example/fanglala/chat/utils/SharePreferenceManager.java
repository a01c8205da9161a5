package com.example.fanglala.chat.utils;

/**
 * What the chat part keeps of the logged-in IM user.
 */
public class SharePreferenceManager {

    private static String cachedPsw;
    private static String cachedAvatarPath;

    public static void setCachedPsw(String psw) {
        cachedPsw = psw;
    }

    public static void setCachedAvatarPath(String path) {
        cachedAvatarPath = path;
    }
}
