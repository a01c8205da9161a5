package com.example.fanglala;

import static com.example.fanglala.LoginTest.token;
import static com.example.fanglala.LoginTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.example.fanglala.Activity.BindPhoneActivity;
import com.example.fanglala.Activity.LoginActivity;
import com.example.fanglala.Utils.ConstUtils;
import com.example.fanglala.View.CheckHouseCodeConfirmView;
import com.example.fanglala.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.server.ApiServer;
import stub.server.Store;

/**
 * WeChat login. WeChat is not on this machine: the tests do its part, handing WXEntryActivity
 * the Intent WeChat sends back with its answer.
 */
@RunWith(RobolectricTestRunner.class)
public class WeChatLoginTest {

    /**
     * Removes this test's fragments so nothing from it runs on in the next test.
     */
    @After
    public void tearDown() {
        Screens.tearDown();
    }

    private ApiServer server;
    private Application app;

    /**
     * The ConstUtils fields are static and keep their values between tests in the same process, so
     * each test starts with wxAuthMode 0 and no house code check.
     */
    @Before
    public void setUp() {
        server = ApiServer.start();
        app = RuntimeEnvironment.getApplication();
        ConstUtils.wxAuthMode = 0;
        ConstUtils.needCheckHouseCode = false;
    }

    /** WXEntryActivity, started as WeChat starts it with an authorisation answer. */
    private WXEntryActivity weChatAnswers(int errCode, String code) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = code;
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        // The same value goes into the SDK_VERSION extra and into the CHECK_SUM computation,
        // together with the same package name, so the two have to match.
        int sdkVersion = 0x27000D00;
        Intent intent = new Intent(app, WXEntryActivity.class).putExtras(bundle)
                .putExtra(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG)
                .putExtra(ConstantsAPI.SDK_VERSION, sdkVersion)
                .putExtra(ConstantsAPI.APP_PACKAGE, "com.tencent.mm")
                .putExtra(ConstantsAPI.CHECK_SUM, com.tencent.mm.opensdk.channel.a.a.a(null, sdkVersion, "com.tencent.mm"));
        // setup() runs the activity's start, so the answer is handled before this returns.
        return Robolectric.buildActivity(WXEntryActivity.class, intent).setup().get();
    }

    /**
     * A user known to the store with a WeChat id and a phone but no session yet; the tests pass
     * the WeChat id as the authorisation code.
     */
    private Store.User boundUser() {
        Store.User user = server.store.newUser();
        user.phone = LoginTest.newPhone();
        user.wxUser = "wx" + user.userId;
        return user;
    }

    /**
     * The login button is expected to set wxAuthMode back to 0 even when it was 1 before the
     * click.
     */
    @Test
    public void boundUserLogsInWithWeChat() throws Exception {
        Store.User user = boundUser();
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class).setup();
        ConstUtils.wxAuthMode = 1;
        login.get().findViewById(R.id.login_wechat_bt).performClick();
        assertEquals(0, ConstUtils.wxAuthMode);
        // Pausing the login screen stands for leaving the app to WeChat.
        login.pause();

        WXEntryActivity entry = weChatAnswers(BaseResp.ErrCode.ERR_OK, user.wxUser);
        // The entry screen finishes, and the stored token is empty until the session arrives.
        Screens.waitFor("the session", () -> entry.isFinishing() && !token(app).equals(""));
        assertEquals(user.token, token(app));
        // On return the login screen is expected to close because a session now exists.
        login.resume();
        assertTrue(login.get().isFinishing());
    }

    /**
     * A WeChat id the store does not know yet is expected to lead to the bind phone screen.
     */
    @Test
    public void unknownWeChatUserBindsAPhoneAndLogsIn() throws Exception {
        String wxUser = "wx-new-" + LoginTest.newPhone();
        WXEntryActivity entry = weChatAnswers(BaseResp.ErrCode.ERR_OK, wxUser);
        BindPhoneActivity bind = Screens.next(entry, BindPhoneActivity.class);
        // The greeting uses the user id the server gave the new WeChat id, looked up with byWx.
        assertEquals("微信用户" + server.store.byWx(wxUser).userId + "，请绑定手机号码",
                ((TextView) bind.findViewById(R.id.bind_user_tv)).getText().toString());
        String phone = LoginTest.newPhone();
        type(bind, R.id.bind_phone_et, phone);
        LoginTest.getCode(bind, R.id.bind_phone_et, R.id.bind_code_bt, R.id.bind_code_et);
        bind.findViewById(R.id.bind_bt).performClick();
        Screens.waitFor("the login", bind::isFinishing);

        // After binding, the phone's user holds the WeChat id and its token is the stored session.
        Store.User user = server.store.byPhone(phone);
        assertEquals(wxUser, user.wxUser);
        assertEquals(user.token, token(app));
    }

    /**
     * Each answer is expected to add exactly one toast and finish the entry screen: one toast
     * after the cancel, two after the denial.
     */
    @Test
    public void cancelAndDenialShowOneToastEach() {
        WXEntryActivity entry = weChatAnswers(BaseResp.ErrCode.ERR_USER_CANCEL, null);
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals("用户取消", ShadowToast.getTextOfLatestToast());
        assertTrue(entry.isFinishing());
        WXEntryActivity denied = weChatAnswers(BaseResp.ErrCode.ERR_AUTH_DENIED, null);
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals("用户拒绝授权", ShadowToast.getTextOfLatestToast());
        assertTrue(denied.isFinishing());
    }

    /**
     * The first successful answer is expected to go to the house code check instead of a login;
     * the second, with the same code, to store the session.
     */
    @Test
    public void houseCodeCheckTakesTheLoginOnceThenLoginsStoreTheSession() throws Exception {
        Store.User user = boundUser();
        ConstUtils.currentActivity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ConstUtils.checkHouseCode = "12345678";
        ConstUtils.checkHouseId = "";
        // The check only runs with a current activity and a house code set.
        ConstUtils.needCheckHouseCode = true;
        weChatAnswers(BaseResp.ErrCode.ERR_OK, user.wxUser);
        Screens.waitFor("the check", () -> ShadowDialog.getLatestDialog() instanceof CheckHouseCodeConfirmView);
        assertEquals(user.wxUser, ConstUtils.wxUnionId);
        // No session yet: the first answer only recorded the WeChat id as wxUnionId.
        assertEquals("", token(app));

        weChatAnswers(BaseResp.ErrCode.ERR_OK, user.wxUser);
        Screens.waitFor("the session", () -> !token(app).equals(""));
    }
}
