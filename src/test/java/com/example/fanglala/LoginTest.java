/*
 * Tests registration, login and password reset with phone and password under Robolectric, against
 * ApiServer and its Store. The screen qualifiers and native graphics mode are fixed so that
 * Screens.capture renders each screen the same way every run. Static helpers type straight into
 * views, and fetch the SMS code the server issued through UserActions.codeOf. Other helpers wait
 * for a showing dialog and pick items from its list. After each form is submitted, a test reads
 * the created user back from the Store and checks the token saved in SharedPreferences.
 */
package com.example.fanglala;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.example.fanglala.Activity.FrogetPasswordActivity;
import com.example.fanglala.Activity.LoginActivity;
import com.example.fanglala.Activity.MainActivity;
import com.example.fanglala.Activity.RegistActivity;
import com.example.fanglala.Activity.WelcomeActivity;
import com.example.fanglala.Utils.SharedPreferencesUtils;
import com.example.fanglala.View.TextViewGroup;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Random;

import cn.jpush.im.android.api.JMessageClient;
import stub.server.ApiServer;
import stub.server.Store;
import stub.server.UserActions;

/**
 * Registration and login with phone and password, as a new user goes through them, against the
 * server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LoginTest {

    /**
     * Runs after each test so screens from one test do not survive into the next.
     */
    @After
    public void tearDown() {
        Screens.tearDown();
    }

    private ApiServer server;
    private Application app;

    @Before
    public void setUp() {
        // Each test starts with a fresh reference to the server and the application context used
        // for preference reads.
        server = ApiServer.start();
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * Builds an 11-digit number starting with 13. nextInt(899999999) yields 0 to 899999998, so the
     * tail ranges from 100000000 to 999999998. A random number keeps repeated registrations from
     * reusing a phone already in the store.
     */
    static String newPhone() {
        return "13" + (100000000 + new Random().nextInt(899999999));
    }

    /**
     * Sets the text directly, without key events, the same way a completed input would leave it.
     */
    static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /**
     * Returns "" when no token has been stored, which is what the failed-login test expects.
     */
    static String token(Context context) {
        return SharedPreferencesUtils.getParam(context, "token", "").toString();
    }

    /** Asks for the SMS code of the phone typed in the screen and types it in. */
    static void getCode(Activity activity, int phoneId, int buttonId, int codeId) throws Exception {
        // The phone is read before the click, so the server's code is looked up for exactly the
        // number the screen sent.
        String phone = ((TextView) activity.findViewById(phoneId)).getText().toString();
        activity.findViewById(buttonId).performClick();
        Screens.waitFor("the SMS code", () -> UserActions.codeOf(phone) != null);
        type(activity, codeId, UserActions.codeOf(phone));
    }

    /** Fills the first step of the registration form and gets the code. */
    static void fillRegistration(RegistActivity regist, String phone, String password) throws Exception {
        type(regist, R.id.et_regist_mobileNumber, phone);
        getCode(regist, R.id.et_regist_mobileNumber, R.id.resend_bt, R.id.message_code_et);
        // The nickname ends with the phone's last four digits, for example 13123456789 gives 6789,
        // so each user's nickname differs.
        type(regist, R.id.nickname_et, "小王" + phone.substring(7));
        type(regist, R.id.password_et, password);
        type(regist, R.id.password_confirm_et, password);
    }

    static void click(ViewGroup group, int index) {
        group.getChildAt(index).performClick();
    }

    static Dialog latestDialog() throws Exception {
        // A dialog can be created before it shows, so this waits until the latest dialog is
        // actually showing.
        Screens.waitFor("a dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    static void pickItem(Dialog dialog, int position) throws Exception {
        ListView list = dialog.findViewById(R.id.picker_list);
        // Picker items can arrive asynchronously, so this waits until the list has more than
        // position items before clicking it with a null view.
        Screens.waitFor("the list", () -> list.getAdapter().getCount() > position);
        list.performItemClick(null, position, 0);
    }

    @Test
    public void newUserRegistersLogsInAndIsLoggedInAtTheNextStart() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Screens.capture(login, "login");
        login.findViewById(R.id.login_regist_tv).performClick();
        // Peeks at the started intent without consuming it and keeps it, so the registration's
        // result can be delivered back to the login screen later.
        Intent registIntent = shadowOf(login).peekNextStartedActivityForResult().intent;
        RegistActivity regist = Screens.next(login, RegistActivity.class);
        String phone = newPhone();
        fillRegistration(regist, phone, "abc123");
        regist.findViewById(R.id.user_bt).performClick();
        TextViewGroup interests = regist.findViewById(R.id.interest_keyword_tvg);
        TextViewGroup focus = regist.findViewById(R.id.focus_keyword_tvg);
        Screens.waitFor("the user form", () -> regist.findViewById(R.id.user_ll).getVisibility() == View.VISIBLE
                && interests.getChildCount() > 0);
        // Interest index 1 is stored as 湖里区; focus indexes 0 and 2 are stored joined by a comma in
        // tap order, as 住宅,别墅.
        click(interests, 1);
        click(focus, 0);
        click(focus, 2);
        Screens.capture(regist, "regist-user");
        regist.findViewById(R.id.next_bt).performClick();
        Screens.waitFor("the registration", regist::isFinishing);

        Store.User user = server.store.byPhone(phone);
        assertEquals("0", user.isHouseAgent);
        assertEquals("湖里区", user.fields.get("userInterested"));
        assertEquals("住宅,别墅", user.fields.get("userFocused"));
        // Feeding RegistActivity's result back to LoginActivity is what puts the new phone into
        // the login field.
        shadowOf(login).receiveResult(registIntent, shadowOf(regist).getResultCode(), shadowOf(regist).getResultIntent());
        assertEquals(phone, ((TextView) login.findViewById(R.id.login_phone_et)).getText().toString());
        login.findViewById(R.id.login_bt).performClick();
        Screens.waitFor("the login", login::isFinishing);
        assertEquals(user.token, token(app));
        assertEquals(phone, SharedPreferencesUtils.getParam(app, "device_const_data_account", "").toString());

        // a later start checks the stored IM login with the server and keeps the session
        JMessageClient.logout();
        // Marks first-run initialisation as done, and grants storage and phone-state permissions,
        // before the welcome screen is built.
        SharedPreferencesUtils.setParam(app, "first_time_init", "done");
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        welcome.findViewById(R.id.button_welcome_skip).performClick();
        Screens.next(welcome, MainActivity.class);
        assertEquals(user.token, token(app));
        // The IM session was logged out above, so a matching user name proves the start logged in
        // again with the stored account.
        assertEquals(user.imId, JMessageClient.getMyInfo().getUserName());
    }

    @Test
    public void agentRegistersWithAreaCompanyLabelAndVillages() throws Exception {
        RegistActivity regist = Robolectric.buildActivity(RegistActivity.class).setup().get();
        String phone = newPhone();
        fillRegistration(regist, phone, "abc123");
        regist.findViewById(R.id.agent_bt).performClick();
        Screens.waitFor("the agent form", () -> regist.findViewById(R.id.agent_ll).getVisibility() == View.VISIBLE);
        regist.findViewById(R.id.city_rl).performClick();
        // Confirming the area dialog without changing it keeps its default, which the server
        // stores as 福建省/厦门市/思明区.
        latestDialog().findViewById(R.id.btn_confirm).performClick();
        regist.findViewById(R.id.affiliate_rl).performClick();
        pickItem(latestDialog(), 0);
        type(regist, R.id.companyBranch_et, "湖滨店");
        type(regist, R.id.companyAddress_et, "湖滨南路1号");
        TextViewGroup label = regist.findViewById(R.id.label_tvg);
        click(label, 0);
        pickItem(latestDialog(), 0);
        TextViewGroup village = regist.findViewById(R.id.village_tvg);
        click(village, 0);
        pickItem(latestDialog(), 0);
        click(village, 1);
        pickItem(latestDialog(), 1);
        Screens.capture(regist, "regist-agent");
        // the second village replaced by the first one: one village stays
        click(village, 1);
        pickItem(latestDialog(), 0);
        // After the replacement the village group still has two children, and only one village
        // reaches the server.
        assertEquals(2, village.getChildCount());
        regist.findViewById(R.id.next_bt).performClick();
        Screens.waitFor("the registration", regist::isFinishing);

        Store.User user = server.store.byPhone(phone);
        assertEquals("1", user.isHouseAgent);
        assertEquals("福建省/厦门市/思明区", user.fields.get("city") + "/" + user.fields.get("area") + "/" + user.fields.get("zone"));
        assertEquals("安居地产", user.fields.get("agentCompany"));
        assertEquals("学区专家", user.fields.get("agentLabelIds"));
        assertEquals("鹭江花园", user.fields.get("agentVillages"));
    }

    @Test
    public void withoutTheLabelsTheAgentFormStillChecksItsFields() throws Exception {
        ApiServer.Action labels = server.action("doGetUserRegisterFocusLabel");
        // Replaces the label action with one that always fails. The original handler is saved
        // first, and the finally block puts it back for later tests.
        server.register("doGetUserRegisterFocusLabel", req -> {
            throw new ApiServer.Fail("标签加载失败");
        });
        try {
            RegistActivity regist = Robolectric.buildActivity(RegistActivity.class).setup().get();
            fillRegistration(regist, newPhone(), "abc123");
            regist.findViewById(R.id.agent_bt).performClick();
            Screens.waitFor("the agent form", () -> regist.findViewById(R.id.agent_ll).getVisibility() == View.VISIBLE);
            regist.findViewById(R.id.next_bt).performClick();
            // Even without labels, submitting the empty agent form still runs the field checks,
            // which ask for the branch store first.
            Screens.waitFor("the check", () -> "请输入您的门店".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            server.register("doGetUserRegisterFocusLabel", labels);
        }
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() throws Exception {
        // The user is created directly in the Store with a known password, so only the typed
        // password differs.
        Store.User user = server.store.newUser();
        user.phone = newPhone();
        user.password = "right1";
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.login_phone_et, user.phone);
        type(login, R.id.login_password_et, "wrong1");
        login.findViewById(R.id.login_bt).performClick();
        Screens.waitFor("the answer", () -> ShadowToast.getLatestToast() != null);
        assertEquals("密码错误，请重新输入", ShadowToast.getTextOfLatestToast());
        // The failed login must leave no token stored.
        assertEquals("", token(app));
    }

    @Test
    public void passwordOfOneKindOfCharacterIsRefused() throws Exception {
        RegistActivity regist = Robolectric.buildActivity(RegistActivity.class).setup().get();
        // Six underscores use only one kind of character, so the password check refuses them when
        // the user form is requested.
        fillRegistration(regist, newPhone(), "______");
        regist.findViewById(R.id.user_bt).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("密码需要由6-16位数字,字母或符号组成且至少含有2种及以上的字符", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void phoneHeldWithoutPasswordIsLedFromRegistrationToSetOneAndLogsIn() throws Exception {
        // This user holds the phone but has no password set.
        Store.User user = server.store.newUser();
        user.phone = newPhone();
        RegistActivity regist = Robolectric.buildActivity(RegistActivity.class).setup().get();
        type(regist, R.id.et_regist_mobileNumber, user.phone);
        // Asking for a code for a phone that is already held sends the user to the password reset
        // screen and finishes registration.
        regist.findViewById(R.id.resend_bt).performClick();
        FrogetPasswordActivity froget = Screens.next(regist, FrogetPasswordActivity.class);
        assertTrue(regist.isFinishing());
        type(froget, R.id.froget_phone_et, user.phone);
        // The toast count is taken before the request, so the wait below passes only on a toast
        // shown for this code request.
        int toasts = ShadowToast.shownToastCount();
        froget.findViewById(R.id.froget_code_bt).performClick();
        Screens.waitFor("the code's answer", () -> ShadowToast.shownToastCount() > toasts);
        type(froget, R.id.froget_code_et, UserActions.codeOf(user.phone));
        type(froget, R.id.froget_password_et, "new123");
        type(froget, R.id.froget_password_confirm_et, "new123");
        froget.findViewById(R.id.froget_bt).performClick();
        Screens.waitFor("the new password", froget::isFinishing);

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.login_phone_et, user.phone);
        type(login, R.id.login_password_et, "new123");
        login.findViewById(R.id.login_bt).performClick();
        Screens.waitFor("the login", login::isFinishing);
        // Logging in with the newly set password yields the token this user already held in the
        // Store.
        assertEquals(user.token, token(app));
    }

    @Test
    public void agreementLinkShowsTheAgreement() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.login_agreement_tv).performClick();
        TextView content = latestDialog().findViewById(R.id.contract_content);
        // The agreement text loads after the dialog shows, so the test waits for content before
        // checking its opening words.
        Screens.waitFor("the agreement", () -> content.getText().length() > 0);
        assertTrue(content.getText().toString().startsWith("房啦啦用户协议"));
    }
}
