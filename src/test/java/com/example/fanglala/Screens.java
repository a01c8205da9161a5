package com.example.fanglala;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityThread;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.Callable;

import com.example.fanglala.Utils.SharedPreferencesUtils;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import stub.server.ApiServer;
import stub.server.Store;

/** What the tests and the start share: waiting on the app's threads, screens to PNG, the texts shown. */
public final class Screens {

    private Screens() {
    }

    /** A user with a session on the server stand-in, stored in the app's prefs as a login does. */
    public static Store.User loggedIn(Context context, String isHouseAgent) {
        ApiServer server = ApiServer.start();
        Store.User user = server.store.newUser();
        user.phone = "138" + (10000000 + Integer.parseInt(user.userId));
        user.password = "pw" + user.userId;
        user.userName = "用户" + user.userId;
        user.isHouseAgent = isHouseAgent;
        server.store.login(user);
        SharedPreferencesUtils.setParam(context, "token", user.token);
        SharedPreferencesUtils.setParam(context, "device_const_data_username", user.userName);
        SharedPreferencesUtils.setParam(context, "device_const_data_userid", user.userId);
        SharedPreferencesUtils.setParam(context, "device_const_data_IMID", user.imId);
        SharedPreferencesUtils.setParam(context, "device_const_data_IMSecret", user.imSecret);
        SharedPreferencesUtils.setParam(context, "isAgent", isHouseAgent);
        SharedPreferencesUtils.setParam(context, "device_const_data_isBindWx", "0");
        SharedPreferencesUtils.setParam(context, "device_const_data_account", user.phone);
        SharedPreferencesUtils.setParam(context, "device_const_data_password", user.password);
        return user;
    }

    /**
     * Ends the test's screens as leaving them would: their fragments release what they hold (the
     * home tab's scroll timer), so that nothing of this test runs on in the next one.
     */
    public static void tearDown() {
        Map<?, ?> records = ReflectionHelpers.getField(ActivityThread.currentActivityThread(), "mActivities");
        for (Object record : records.values()) {
            Activity activity = ReflectionHelpers.getField(record, "activity");
            if (activity instanceof FragmentActivity) {
                FragmentManager fragments = ((FragmentActivity) activity).getSupportFragmentManager();
                FragmentTransaction transaction = fragments.beginTransaction();
                for (Fragment fragment : fragments.getFragments()) {
                    transaction.remove(fragment);
                }
                transaction.commitNowAllowingStateLoss();
            }
        }
    }

    /** Runs the main looper until the condition holds (network and timers run on other threads). */
    public static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            Thread.sleep(50);
        }
    }

    /** Waits for the next activity that activity starts, and starts it. */
    public static <T extends Activity> T next(Activity from, Class<T> type) throws Exception {
        final Intent[] started = new Intent[1];
        waitFor(type.getSimpleName(), () -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
        assertTrue("started " + started[0].getComponent().getClassName(),
                started[0].getComponent().getClassName().equals(type.getName()));
        ActivityController<T> controller = Robolectric.buildActivity(type, started[0]).setup();
        return controller.get();
    }

    /**
     * Writes a picture over the size the app copies at once, padded so that compressing it takes
     * longer than the app's next turns.
     */
    public static void largePicture(File file) throws Exception {
        int[] noise = new int[400 * 400];
        Random random = new Random(1);
        for (int k = 0; k < noise.length; k++) {
            noise[k] = 0xFF000000 | random.nextInt();
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(noise, 400, 400, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            out.write(new byte[40 << 20]);
        }
    }

    /** Draws the activity's window to target/screens/NAME.png and prints the texts it shows. */
    public static void capture(Activity activity, String name) throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/screens/" + name + ".png");
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        StringBuilder texts = new StringBuilder();
        texts(root, texts);
        System.out.println("[screen " + name + "] " + activity.getClass().getSimpleName() + ":" + texts);
    }

    private static void texts(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(" | ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int k = 0; k < ((ViewGroup) view).getChildCount(); k++) {
                texts(((ViewGroup) view).getChildAt(k), out);
            }
        }
    }
}
