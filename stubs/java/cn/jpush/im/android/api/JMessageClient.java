package cn.jpush.im.android.api;

import android.os.Handler;
import android.os.Looper;

import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.api.BasicCallback;

/**
 * Stand-in for the JMessage IM client, which no registry serves: a login records the user (any
 * non-empty id and secret; the app has the server check them first) and answers on the main
 * thread, as the real client does.
 */
public class JMessageClient {

    public static final String APP_KEY = "fanglala";
    private static UserInfo myInfo;

    public static void login(final String userName, String password, final BasicCallback callback) {
        final boolean ok = userName != null && !userName.isEmpty() && password != null && !password.isEmpty();
        if (ok) {
            myInfo = new UserInfo(userName, APP_KEY);
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.gotResult(ok ? 0 : 801003, ok ? "Success" : "user not exist");
            }
        });
    }

    public static UserInfo getMyInfo() {
        return myInfo;
    }

    public static void logout() {
        myInfo = null;
    }
}
