/*
 * Runs the real launcher entry under Robolectric with native graphics on a 360×640 dp xhdpi
 * screen, which is 720×1280 px. Each launch starts ApiServer, grants permissions and builds
 * WelcomeActivity. The test first pages through the guide to MainActivity, then launches again and
 * checks the welcome picture. Screens is used to wait for conditions, capture screens and move to
 * the next activity, and its tearDown runs after each test.
 */
package com.example.fanglala;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;

import com.example.fanglala.Activity.MainActivity;
import com.example.fanglala.Activity.WelcomeActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import stub.server.ApiServer;

/**
 * The start: the server stand-in, then the app from its launcher entry, as a new user and again
 * as one who has seen the guide. Screens go to target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

    @After
    public void tearDown() {
        Screens.tearDown();
    }

    private Activity launch() throws Exception {
        ApiServer.start();
        Application app = RuntimeEnvironment.getApplication();
        // Granted up front so that checks for these permissions pass during the run.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        // Resolves the launcher activity from the manifest and fails if it is not WelcomeActivity,
        // so a change of entry screen is caught here.
        ResolveInfo launcher = app.getPackageManager().queryIntentActivities(main, 0).get(0);
        assertEquals(WelcomeActivity.class.getName(), launcher.activityInfo.name);
        // setup moves the activity through create, start and resume, so its views exist.
        return Robolectric.buildActivity(WelcomeActivity.class, main).setup().get();
    }

    @Test
    public void firstRunShowsTheGuideThenMain() throws Exception {
        Activity welcome = launch();
        ViewPager pager = welcome.findViewById(R.id.view_pager_launch);
        // The guide has exactly three pages, so index 2 below is the last one.
        Screens.waitFor("guide pages", () -> pager.getAdapter() != null && pager.getAdapter().getCount() == 3);
        Screens.waitFor("the first guide picture", () -> ((ImageView) pager.getChildAt(0)).getDrawable() != null);
        Screens.capture(welcome, "welcome-guide");
        pager.setCurrentItem(2);
        Screens.waitFor("the last page", () -> welcome.findViewById(R.id.rl_page_item_final_invoice) != null);
        // Tapping the final page's view is what leaves the guide for MainActivity.
        welcome.findViewById(R.id.rl_page_item_final_invoice).performClick();
        MainActivity main = Screens.next(welcome, MainActivity.class);
        Screens.capture(main, "main");

        // The second launch runs in the same app state as the first, so it shows the welcome
        // picture instead of the guide.
        Activity again = launch();
        ImageView picture = again.findViewById(R.id.image_view_welcome);
        Screens.waitFor("the welcome picture", () -> picture.getDrawable() != null);
        Screens.capture(again, "welcome-picture");
        Screens.next(again, MainActivity.class);
    }
}
