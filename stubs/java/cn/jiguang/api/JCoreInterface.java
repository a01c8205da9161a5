package cn.jiguang.api;

import android.content.Context;

/**
 * Stand-in for JCore's activity statistics hook: nothing to count here.
 */
public class JCoreInterface {

    public static void onResume(Context context) {
    }
}
