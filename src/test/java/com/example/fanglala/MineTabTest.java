/*
 * Drives the mine tab of MainActivity under Robolectric against ApiServer. Tests fill Store users
 * before a screen opens, then read those users back to check what the app sent. Each test starts
 * the server in setUp and resets two ConstUtils switches. It then picks a session with
 * Screens.loggedIn, opens the tab with mineTab, and follows launched screens with Screens.next or
 * started. Asynchronous replies are awaited with Screens.waitFor, not asserted at once, and
 * Screens.tearDown runs after every test. Two tests change a server handler or server data and put
 * it back in finally blocks, so later tests see the defaults.
 */
package com.example.fanglala;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.EditText;
import android.widget.TextView;

import cn.jpush.im.android.api.JMessageClient;

import com.example.fanglala.Activity.AgentInfoActivity;
import com.example.fanglala.Activity.BalanceActivity;
import com.example.fanglala.Activity.BusinessCard.BusinessCardSelectActivity;
import com.example.fanglala.Activity.EditUserInterestActivity;
import com.example.fanglala.Activity.Event618Activity;
import com.example.fanglala.Activity.EventActivity;
import com.example.fanglala.Activity.InviteActivity;
import com.example.fanglala.Activity.LoginActivity;
import com.example.fanglala.Activity.MainActivity;
import com.example.fanglala.Activity.MyBrowsingHistoryActivity;
import com.example.fanglala.Activity.MyChartsWebActivity;
import com.example.fanglala.Activity.MyCollectionActivity;
import com.example.fanglala.Activity.MyStarActivity;
import com.example.fanglala.Activity.Setting.SettingActivity;
import com.example.fanglala.Activity.UserInfoActivity;
import com.example.fanglala.Activity.WithdrawCashActivity;
import com.example.fanglala.Utils.ConstUtils;
import com.example.fanglala.Utils.SharedPreferencesUtils;
import com.example.fanglala.View.ExchangeWechatView;
import com.example.fanglala.View.VersionInfoView;
import com.example.fanglala.chat.activity.ChatActivity;
import com.example.fanglala.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.server.ApiServer;
import stub.server.Store;

/** The mine tab in MainActivity, logged out and logged in, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MineTabTest {

    @After
    public void tearDown() {
        Screens.tearDown();
    }

    /**
     * Set by mineTab and kept so a test can drive the activity lifecycle later: pause and resume
     * after a logout, or destroy while a reply is pending. It stays null in tests that never call
     * mineTab.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity main;

    /**
     * ApiServer.start is also called inside several tests to get the running server, which
     * suggests it returns the server already started here instead of a fresh one.
     */
    @Before
    public void setUp() {
        ApiServer.start();
        // These ConstUtils fields are static, so they outlive a test. The coupon test and the
        // WeChat binding test rely on starting from event618Open false and wxAuthMode 0.
        ConstUtils.event618Open = false;
        ConstUtils.wxAuthMode = 0;
    }

    /**
     * setup() runs create, start and resume before the mine tab is clicked. Tests that need a
     * session call Screens.loggedIn first, so the tab opens in that state.
     */
    private MainActivity mineTab() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        main.findViewById(R.id.main_tab_mine).performClick();
        return main;
    }

    /**
     * The view must be a TextView or a subclass; an id missing from the layout gives a
     * NullPointerException here.
     */
    private String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Takes the next intent recorded by the activity's shadow, so each call removes one launch
     * from the queue. An empty string for no launch makes assertEquals against a class name fail
     * with a readable message rather than a NullPointerException.
     */
    private String started(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        return intent == null ? "" : intent.getComponent().getClassName();
    }

    @Test
    public void loggedOutTabLeadsToLogin() throws Exception {
        mineTab();
        assertEquals("点击登录/注册", text(main, R.id.tv_account));
        // Without a session, the settings icon is expected to open LoginActivity and show a toast
        // rather than opening settings.
        main.findViewById(R.id.img_setting).performClick();
        assertEquals(LoginActivity.class.getName(), started(main));
        assertEquals("请先登录！", ShadowToast.getTextOfLatestToast());
        // The balance entry must also lead to login; the earlier call to started already took the
        // first launch, so this checks a second, separate one.
        main.findViewById(R.id.lt_left).performClick();
        assertEquals(LoginActivity.class.getName(), started(main));
    }

    @Test
    public void loggedInTabShowsTheUserAndWithdrawLowersTheBalance() throws Exception {
        // Money 1250 and browse count 7 are put on the user before the tab opens, so the tab's
        // first fetch returns them.
        Store.User user = Screens.loggedIn(RuntimeEnvironment.getApplication(), "0");
        user.fields.put("money", "1250");
        user.fields.put("browseNum", "7");
        mineTab();
        // The tab shows money with a thousands separator (1250 becomes 1,250), while the balance
        // screen below shows it unformatted.
        Screens.waitFor("user info", () -> text(main, R.id.tv_charms_num).equals("1,250"));
        assertEquals(user.userName, text(main, R.id.tv_account));
        Screens.waitFor("counts", () -> text(main, R.id.tv_look_num).equals("7"));

        main.findViewById(R.id.lt_left).performClick();
        BalanceActivity balance = Screens.next(main, BalanceActivity.class);
        Screens.waitFor("balance", () -> text(balance, R.id.balance_money).equals("1250"));
        balance.findViewById(R.id.balance_withdraw_btn).performClick();
        WithdrawCashActivity withdraw = Screens.next(balance, WithdrawCashActivity.class);
        EditText amount = withdraw.findViewById(R.id.edit_text_withdraw_cash);
        // 25 is not a multiple of 10, so the screen refuses it with a toast before any payment
        // dialog.
        amount.setText("25");
        withdraw.findViewById(R.id.button_activity_withdraw_cash_withdraw).performClick();
        assertEquals("提现金额必须为10的整数倍，请重新输入", ShadowToast.getTextOfLatestToast());
        // Ten billion gets the same prompt as an empty field, according to the asserted toast.
        amount.setText("10000000000");
        withdraw.findViewById(R.id.button_activity_withdraw_cash_withdraw).performClick();
        assertEquals("请输入提现金额！", ShadowToast.getTextOfLatestToast());

        // 50 passes both checks and opens a payment dialog showing ¥50. Confirming sends the
        // withdrawal, and once the screen finishes the stored money is 1250 - 50 = 1200.
        amount.setText("50");
        withdraw.findViewById(R.id.button_activity_withdraw_cash_withdraw).performClick();
        Dialog payment = ShadowDialog.getLatestDialog();
        assertEquals("¥50", ((TextView) payment.findViewById(R.id.payment_amount)).getText().toString());
        payment.findViewById(R.id.payment_confirm_btn).performClick();
        Screens.waitFor("withdrawn", withdraw::isFinishing);
        assertEquals("1200", user.fields.get("money"));
    }

    @Test
    public void withdrawPastTheBalanceIsRefused() throws Exception {
        // Here the balance check is left to the server. 30 passes the local multiple-of-ten check,
        // but only 20 is stored, so after confirming, the refusal toast arrives asynchronously.
        // The screen stays open and the money is unchanged.
        Store.User user = Screens.loggedIn(RuntimeEnvironment.getApplication(), "0");
        user.fields.put("money", "20");
        WithdrawCashActivity withdraw = Robolectric.buildActivity(WithdrawCashActivity.class).setup().get();
        ((EditText) withdraw.findViewById(R.id.edit_text_withdraw_cash)).setText("30");
        withdraw.findViewById(R.id.button_activity_withdraw_cash_withdraw).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.payment_confirm_btn).performClick();
        Screens.waitFor("refusal", () -> "可提现余额不足".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(!withdraw.isFinishing());
        assertEquals("20", user.fields.get("money"));
    }

    @Test
    public void logoutBringsBackTheLoggedOutTab() throws Exception {
        // With "1" as loggedIn's second argument, the agent row view_agent_1 is visible (0 is
        // View.VISIBLE).
        Screens.loggedIn(RuntimeEnvironment.getApplication(), "1");
        mineTab();
        assertEquals(0, main.findViewById(R.id.view_agent_1).getVisibility());
        main.findViewById(R.id.img_setting).performClick();
        SettingActivity setting = Screens.next(main, SettingActivity.class);
        setting.findViewById(R.id.setting_logout_btn).performClick();
        assertTrue(setting.isFinishing());
        // The settings screen has finished, so pausing and resuming MainActivity lets the tab
        // refresh. The account text returns to the login prompt and the agent row is GONE (8).
        controller.pause().resume();
        assertEquals("点击登录/注册", text(main, R.id.tv_account));
        assertEquals(8, main.findViewById(R.id.view_agent_1).getVisibility());
    }

    /**
     * Native graphics and a fixed 360x640dp xhdpi screen let Screens.capture render real images of
     * each screen.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void eachEntryOpensItsScreen() throws Exception {
        Store.User user = Screens.loggedIn(RuntimeEnvironment.getApplication(), "1");
        // agentCheckStatus 2 and activenessValue 3 shape the agent layout. Waiting for
        // tv_active_num to read 3 shows the user info reply has been applied before the capture.
        user.fields.put("agentCheckStatus", "2");
        user.fields.put("activenessValue", "3");
        mineTab();
        Screens.waitFor("user info", () -> text(main, R.id.tv_active_num).equals("3"));
        Screens.capture(main, "mine-agent");
        // Pairs each clickable id with the activity it should start; lt_left and lt_level both
        // lead to BalanceActivity. Every click is made on the same MainActivity.
        Object[][] entries = {
                {R.id.lt_charts, MyChartsWebActivity.class}, {R.id.img_setting, SettingActivity.class},
                {R.id.lt_left, BalanceActivity.class}, {R.id.lt_level, BalanceActivity.class},
                {R.id.lt_event, EventActivity.class}, {R.id.lt_invite, InviteActivity.class},
                {R.id.lt_look, MyBrowsingHistoryActivity.class}, {R.id.lt_mycollection, MyCollectionActivity.class},
                {R.id.lt_mystar, MyStarActivity.class}, {R.id.lt_head_portrait, UserInfoActivity.class},
                {R.id.lt_information, AgentInfoActivity.class}, {R.id.lt_mybusinesscard, BusinessCardSelectActivity.class},
                {R.id.civ_service_head_icon, ChatActivity.class}};
        for (Object[] entry : entries) {
            main.findViewById((Integer) entry[0]).performClick();
            // The cast is unchecked because the table stores classes as Object.
            Activity screen = Screens.next(main, (Class<? extends Activity>) entry[1]);
            Screens.capture(screen, "mine-" + screen.getClass().getSimpleName());
        }
        // Clicking the service avatar is expected to have opened a JMessage single conversation
        // with this user name.
        assertTrue(JMessageClient.getSingleConversation("1000000000000002", "") != null);
    }

    @Test
    public void exchangeWechatAgreeShowsTheOtherNumberAndRejectCloses() throws Exception {
        // Two sessions are set up. The later one leaves user as the account in use, and asking is
        // the user recorded as the sender of exchange request 9.
        Store.User asking = Screens.loggedIn(RuntimeEnvironment.getApplication(), "0");
        asking.fields.put("wechatNum", "wx_asking");
        Store.User user = Screens.loggedIn(RuntimeEnvironment.getApplication(), "0");
        user.fields.put("exchangeWechat.9", asking.userId);
        // Arguments are the request id "9", the user's own WeChat number, then "0" and "".
        // Agreeing stores wx_mine on user and shows asking's name and WeChat number in the result
        // layout.
        ExchangeWechatView dialog = new ExchangeWechatView(mineTab(), "9", "wx_mine", "0", "");
        dialog.show();
        dialog.findViewById(R.id.wechat_agree_layout).performClick();
        Screens.waitFor("result", () -> dialog.findViewById(R.id.result_layout).getVisibility() == 0);
        assertEquals(asking.userName + "的微信号是：", ((TextView) dialog.findViewById(R.id.name)).getText().toString());
        assertEquals("wx_asking", ((TextView) dialog.findViewById(R.id.wechat_text)).getText().toString());
        assertEquals("wx_mine", user.fields.get("wechatNum"));

        // A second request, id 10, is rejected. The dialog is expected to close with a toast, and
        // the server to remove the exchangeWechat.10 entry.
        user.fields.put("exchangeWechat.10", asking.userId);
        ExchangeWechatView reject = new ExchangeWechatView(main, "10", "wx_mine", "1", "");
        reject.show();
        reject.findViewById(R.id.wechat_reject_layout).performClick();
        Screens.waitFor("the reject", () -> !reject.isShowing());
        assertEquals("拒绝成功", ShadowToast.getTextOfLatestToast());
        assertTrue(!user.fields.containsKey("exchangeWechat.10"));
    }

    @Test
    public void versionDownloadOpensTheInstaller() throws Exception {
        // A one-element array lets the lambda set a flag that the wait can read. The first
        // callback passed to VersionInfoView is the one that sets it.
        final boolean[] installed = new boolean[1];
        // The download URL points at an image served by ApiServer. The test only needs the
        // download to succeed so the install callback fires.
        String info = new JSONObject().put("versionName", "1.1").put("versionDesc", "新版本")
                .put("downloadUrl", ApiServer.start().base + "/pics/welcome.png").toString();
        VersionInfoView dialog = new VersionInfoView(mineTab(), info, () -> installed[0] = true, () -> { });
        dialog.show();
        dialog.findViewById(R.id.version_download_btn).performClick();
        Screens.waitFor("installer", () -> installed[0]);
        Intent install = shadowOf(main).getNextStartedActivity();
        // The install intent carries a content URI from the apkProvider authority with a fixed
        // file name, whatever URL was downloaded.
        assertEquals("content://com.example.fanglala.apkProvider/apk/kuoke.apk", install.getData().toString());
    }

    @Test
    public void aFailedDownloadClosesItsProgress() throws Exception {
        // none.apk names a path the server is expected not to serve, so the download fails.
        String info = new JSONObject().put("versionName", "1.1").put("versionDesc", "新版本")
                .put("downloadUrl", ApiServer.start().base + "/pics/none.apk").toString();
        VersionInfoView dialog = new VersionInfoView(mineTab(), info, () -> { }, () -> { });
        dialog.show();
        dialog.findViewById(R.id.version_download_btn).performClick();
        // Taken right after the click, the latest dialog is the download progress; it must close
        // and a failure toast appear.
        Dialog progress = ShadowDialog.getLatestDialog();
        Screens.waitFor("the failure", () -> !progress.isShowing());
        assertEquals("下载失败，请稍后重试", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aReplyAfterTheScreenClosedIsDropped() throws Exception {
        Screens.loggedIn(RuntimeEnvironment.getApplication(), "0");
        ApiServer server = ApiServer.start();
        // The original handler is kept so finally can restore it; otherwise later tests would
        // inherit the 500 ms delay.
        ApiServer.Action info = server.action("doGetUserInfo");
        server.register("doGetUserInfo", req -> {
            Thread.sleep(500);
            return info.handle(req);
        });
        try {
            mineTab();
            // Idling the main looper runs the tab's queued startup work, so the delayed request is
            // in flight before the activity is destroyed.
            shadowOf(android.os.Looper.getMainLooper()).idle();
            controller.pause().stop().destroy();
            // Sleeping 1000 ms outlasts the 500 ms delay, so the held reply is ready for the next
            // idle. The test passes if delivering it to the destroyed screen throws nothing.
            Thread.sleep(1000);
            // the held reply (the user's figures) comes to a tab without its activity
            shadowOf(android.os.Looper.getMainLooper()).idle();
        } finally {
            server.register("doGetUserInfo", info);
        }
    }

    @Test
    public void interestsAreChangedAndShownChanged() throws Exception {
        Store.User user = Screens.loggedIn(RuntimeEnvironment.getApplication(), "0");
        user.fields.put("userInterested", "湖里区");
        ActivityController<UserInfoActivity> info = Robolectric.buildActivity(UserInfoActivity.class).setup();
        // The interest screen reads the stored interest through the server, hence the wait rather
        // than an immediate assertion.
        Screens.waitFor("interests", () -> text(info.get(), R.id.user_info_interest).equals("湖里区"));
        info.get().findViewById(R.id.user_info_interest_layout).performClick();
        EditUserInterestActivity edit = Screens.next(info.get(), EditUserInterestActivity.class);
        ViewGroup tags = edit.findViewById(R.id.edit_user_interest_tag_group);
        // Tags fill asynchronously; six are expected.
        Screens.waitFor("tags", () -> tags.getChildCount() == 6);
        // One tag is already chosen, so tapping tag 0 hits the one-tag limit toast. Tapping tag 1
        // next frees the slot, then tag 0 is chosen and saved, and after the reload it shows as
        // 思明区.
        tags.getChildAt(0).performClick();
        assertEquals("最多只能选择一个兴趣区域标签！", ShadowToast.getTextOfLatestToast());
        tags.getChildAt(1).performClick();
        tags.getChildAt(0).performClick();
        edit.findViewById(R.id.edit_user_interest_Save_layout).performClick();
        Screens.waitFor("saved", edit::isFinishing);
        // Pausing and resuming lets UserInfoActivity read the interest again after the edit screen
        // finished.
        info.pause().resume();
        Screens.waitFor("interests changed", () -> text(info.get(), R.id.user_info_interest).equals("思明区"));
    }

    @Test
    public void settingBindsWeChatToTheAccount() throws Exception {
        Store.User user = Screens.loggedIn(RuntimeEnvironment.getApplication(), "0");
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        setting.findViewById(R.id.setting_bind_wx_layout).performClick();
        // The bind click is expected to set wxAuthMode to 1 before any WeChat reply arrives; setUp
        // had reset it to 0.
        assertEquals(1, ConstUtils.wxAuthMode);
        // Builds the SendAuth response with code wx-mine, as a WeChat app would return it, and
        // stores it in a Bundle for the intent extras.
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = "wx-mine";
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        int sdkVersion = 0x27000D00;
        // Besides the response, the intent carries the token, SDK version, sending package and
        // checksum extras the WeChat SDK checks on an incoming intent. The checksum is computed
        // from the same version and package as the other extras.
        Intent answer = new Intent(setting, WXEntryActivity.class).putExtras(bundle)
                .putExtra(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG)
                .putExtra(ConstantsAPI.SDK_VERSION, sdkVersion)
                .putExtra(ConstantsAPI.APP_PACKAGE, "com.tencent.mm")
                .putExtra(ConstantsAPI.CHECK_SUM, com.tencent.mm.opensdk.channel.a.a.a(null, sdkVersion, "com.tencent.mm"));
        // Running WXEntryActivity with this intent hands the code to the app. The app should
        // record it as user's wxUser and store the bound flag in shared preferences.
        Robolectric.buildActivity(WXEntryActivity.class, answer).setup();
        Screens.waitFor("bound", () -> "wx-mine".equals(user.wxUser));
        Screens.waitFor("stored", () -> "1".equals(SharedPreferencesUtils.getParam(setting, "device_const_data_isBindWx", "")));
    }

    @Test
    public void expiredSessionLogsTheTabOut() throws Exception {
        Store.User user = Screens.loggedIn(RuntimeEnvironment.getApplication(), "1");
        // The session's token no longer matches what the server has for the user, so the tab's
        // first request is rejected.
        user.token = "expired";
        mineTab();
        // The default "x" keeps a missing key from passing, so the wait only ends when the saved
        // token has been set to an empty string.
        Screens.waitFor("logout", () -> "".equals(SharedPreferencesUtils.getParam(main, "token", "x")));
        assertEquals("点击登录/注册", text(main, R.id.tv_account));
        assertEquals("token信息不合法或者超时，请重新登录", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void takenCouponsListOnTheTabAndTheEventsScreen() throws Exception {
        ApiServer server = ApiServer.start();
        // The event is switched on in the server data, and coupon c2 is claimed by calling the
        // handler directly, before any screen opens.
        server.data.getJSONObject("event618").put("activityStatus", "1");
        try {
            Store.User user = Screens.loggedIn(RuntimeEnvironment.getApplication(), "0");
            ApiServer.Req take = new ApiServer.Req();
            take.params.put("token", user.token);
            take.params.put("couponsId", "c2");
            server.action("doGetActivityCoupons").handle(take);
            // The client switch is set apart from the server's activityStatus; both are needed for
            // the tab to show the coupon list. finally turns both off again.
            ConstUtils.event618Open = true;
            mineTab();
            ListView coupons = main.findViewById(R.id.lv_coupons);
            Screens.waitFor("coupons", () -> coupons.getAdapter() != null && coupons.getAdapter().getCount() == 1);
            // The single row for c2 holds the string 500, and tapping it opens Event618Activity.
            assertEquals("500", coupons.getAdapter().getItem(0));
            coupons.performItemClick(null, 0, 0);
            assertEquals(Event618Activity.class.getName(), started(main));

            // EventActivity lists the same open event: one row whose JSON string has the event's
            // name.
            EventActivity events = Robolectric.buildActivity(EventActivity.class).setup().get();
            ListView list = events.findViewById(R.id.event_list_view);
            Screens.waitFor("events", () -> list.getAdapter().getCount() == 1);
            assertTrue(new JSONObject((String) list.getAdapter().getItem(0)).getString("activityName").equals("618购房节"));
        } finally {
            server.data.getJSONObject("event618").put("activityStatus", "0");
            ConstUtils.event618Open = false;
        }
    }
}
