package cn.jpush.im.api;

/**
 * Stand-in for JMessage's BasicCallback: the answer of an IM call, code 0 for success.
 */
public abstract class BasicCallback {

    public abstract void gotResult(int code, String message);
}
