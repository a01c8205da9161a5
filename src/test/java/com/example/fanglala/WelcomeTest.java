/*
 * Tests the start of a returning user who has a stored session, from the welcome screen to
 * MainActivity. start grants the permissions the start asks for, skips the welcome screen and
 * waits for MainActivity to be started. The tests then check whether the IM login happened and
 * whether the token and WeChat binding flag in the prefs were kept or cleared. The cases are a
 * valid IM login, a rejected one, no stored IM id, and a server that does not answer.
 */
package com.example.fanglala;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;

import com.example.fanglala.Activity.MainActivity;
import com.example.fanglala.Activity.WelcomeActivity;
import com.example.fanglala.Utils.ConstUtils;
import com.example.fanglala.Utils.SharedPreferencesUtils;

import cn.jpush.im.android.api.JMessageClient;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stub.server.ApiServer;
import stub.server.Store;

/** A returning user's start: the stored IM login is checked with the server before the IM login. */
@RunWith(RobolectricTestRunner.class)
public class WelcomeTest {

    /**
     * Removes this test's fragments so nothing from it runs on in the next test.
     */
    @After
    public void tearDown() {
        Screens.tearDown();
    }

    private Activity start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Granted in advance so no permission request interrupts the start.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        // Stored as "done" so the start takes the returning user's path.
        SharedPreferencesUtils.setParam(app, "first_time_init", "done");
        Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        welcome.findViewById(R.id.button_welcome_skip).performClick();
        // Waiting for MainActivity also runs the main looper, so the session check has finished
        // when this returns.
        Screens.next(welcome, MainActivity.class);
        return welcome;
    }

    @Test
    public void aValidSessionLogsInToTheIm() throws Exception {
        Store.User user = Screens.loggedIn(RuntimeEnvironment.getApplication(), "0");
        start();
        // The IM user is expected to be the stored IMID once the server has accepted the session.
        assertEquals(user.imId, JMessageClient.getMyInfo().getUserName());
        assertEquals(user.token, SharedPreferencesUtils.getParam(RuntimeEnvironment.getApplication(), "token", ""));
    }

    @Test
    public void anExpiredImLoginClearsTheSession() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Screens.loggedIn(app, "0");
        // A changed stored secret makes the stored IM login invalid. logout clears any IM login
        // that an earlier test left in the client.
        SharedPreferencesUtils.setParam(app, "device_const_data_IMSecret", "expired");
        JMessageClient.logout();
        start();
        // The default "x" tells a cleared token, stored as "", apart from a missing one.
        assertEquals("", SharedPreferencesUtils.getParam(app, "token", "x"));
        assertEquals("0", SharedPreferencesUtils.getParam(app, "device_const_data_isBindWx", ""));
        assertNull(JMessageClient.getMyInfo());
    }

    @Test
    public void aSessionWithoutImLoginStillLeadsToMain() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Store.User user = Screens.loggedIn(app, "0");
        // Without an IM id the start is still expected to reach MainActivity and keep the token.
        SharedPreferencesUtils.setParam(app, "device_const_data_IMID", "");
        start();
        assertEquals(user.token, SharedPreferencesUtils.getParam(app, "token", ""));
    }

    @Test
    public void anImCheckTheServerDoesNotAnswerKeepsTheSessionAndLeadsToMain() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Store.User user = Screens.loggedIn(app, "0");
        // API_URL is static, so it is restored in finally and later tests reach the server even if
        // start throws.
        ConstUtils.API_URL = ApiServer.start().base + "/nothing";
        try {
            start();
        } finally {
            ConstUtils.API_URL = ApiServer.start().base + ApiServer.PATH;
        }
        assertEquals(user.token, SharedPreferencesUtils.getParam(app, "token", ""));
        // The failed call is expected to show the network toast while keeping the session.
        assertEquals("网络不给力，请刷新", ShadowToast.getTextOfLatestToast());
    }
}
