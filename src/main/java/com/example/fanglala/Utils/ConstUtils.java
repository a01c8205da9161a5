package com.example.fanglala.Utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.View;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Constants and shared static state of the app.
 */
public class ConstUtils {

    /** The one server endpoint; the system property fanglala.api points it elsewhere (tests, the start). */
    public static String API_URL = System.getProperty("fanglala.api", "https://api.homeapp.example/api/app/user/api.php");
    /** The app's WeChat app id, for every sender and for WXEntryActivity. */
    public static final String WX_APP_ID = "wx_fanglala_app_id";

    /** Shows the welcome picture; false once the start has moved on. */
    public static boolean welcomeImageEnabled = true;
    /** What the WeChat auth answer is for: 0 login, 1 bind to the logged-in account. */
    public static int wxAuthMode = 0;
    /** The WeChat unionid of the last login reply taken for a house-code check. */
    public static String wxUnionId = "";
    /** A house-code check waiting for a WeChat login. */
    public static boolean needCheckHouseCode = false;
    public static String checkHouseCode = "";
    public static String checkHouseId = "";
    public static boolean isLoggedIn = false;
    public static Activity currentActivity;
    public static Activity publishActivity;
    public static Object updateHouseHolder;
    /** Dates picked by the contract time setting, as epoch seconds, and the single date. */
    public static String rangeStartTime = "";
    public static String rangeEndTime = "";
    public static String selectedDate = "";
    public static String selectedAddress = "";
    public static String cachedValue = "";
    /** The unread count shown on the bar, and unread messages that are not in the database. */
    public static String badgeNum = "0";
    public static int otherUnreadNum = 0;
    /** Whether the 618 event is open. */
    public static boolean event618Open = false;

    /** Coin spots of the home game, in dp: the six first ones and fourteen more. */
    public static final int[] firstPositionsX = {40, 130, 220, 80, 175, 265};
    public static final int[] firstPositionsY = {20, 10, 20, 85, 90, 80};
    public static final int[] otherPositionsX = {10, 60, 110, 160, 210, 260, 300, 25, 75, 125, 185, 235, 285, 150};
    public static final int[] otherPositionsY = {150, 140, 155, 145, 150, 140, 155, 200, 210, 195, 205, 200, 210, 245};

    public enum AnimationState {
        STATE_SHOW, STATE_HIDDEN
    }

    /** count distinct indices out of 0..range-1, in random order. */
    public static int[] pickIndices(int count, int range) {
        List<Integer> all = new ArrayList<>();
        for (int k = 0; k < range; k++) {
            all.add(k);
        }
        Collections.shuffle(all);
        int[] ret = new int[Math.min(count, range)];
        for (int k = 0; k < ret.length; k++) {
            ret[k] = all.get(k);
        }
        return ret;
    }

    /** Fades a view in or out over duration ms. */
    public static void animateVisibility(final View view, final AnimationState state, long duration) {
        final boolean show = state == AnimationState.STATE_SHOW;
        view.setAlpha(show ? 0f : 1f);
        view.setVisibility(View.VISIBLE);
        view.animate().alpha(show ? 1f : 0f).setDuration(duration).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                view.setVisibility(show ? View.VISIBLE : View.GONE);
            }
        });
    }

    /** The time left until the given moment (ms), as the countdowns show it. */
    public static String timedown(long time) {
        long left = Math.max(0, time - System.currentTimeMillis()) / 1000;
        return String.format("%d天%02d:%02d:%02d", left / 86400, left % 86400 / 3600, left % 3600 / 60, left % 60);
    }

    /** MD5 of str (and salt, when given), in hex. */
    public static String encode(String str, String salt) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] digest = md.digest(((str == null ? "" : str) + (salt == null ? "" : salt)).getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }

    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** Size of a file in kB. */
    public static long getFileSize(File file) {
        return file.exists() ? file.length() / 1024 : 0;
    }

    /** Copies a file to the path; true when done. */
    public static boolean copyFile(File source, String path) {
        try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(path)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** Whether the file at path decodes as an image. */
    public static boolean isValidImage(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return options.outWidth > 0 && options.outHeight > 0;
    }

    public static byte[] readStream(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
