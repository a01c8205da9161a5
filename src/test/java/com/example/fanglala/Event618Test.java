/*
 * Runs the 618 event through MainActivity and Event618Activity under Robolectric, against
 * ApiServer. Each test sets the event's activityStatus in ApiServer's data, builds a screen, and
 * then polls with Screens.waitFor until the asynchronous answers have reached the views. The tests
 * share two pieces of state: that data object and the static ConstUtils.event618Open flag. The
 * @After method resets both to closed, so a test that opened the event cannot leak it into the
 * next test.
 */
package com.example.fanglala;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.database.DataSetObserver;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.fanglala.Activity.Event618Activity;
import com.example.fanglala.Activity.LoginActivity;
import com.example.fanglala.Activity.MainActivity;
import com.example.fanglala.Activity.PublishDetailActivity;
import com.example.fanglala.Utils.ConstUtils;
import com.example.fanglala.Utils.SharedPreferencesUtils;
import com.example.fanglala.View.Event618View;
import com.youth.banner.Banner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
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

/** The 618 event against the server stand-in: its promo, its screen (coupons, a grab, houses), closed. */
@RunWith(RobolectricTestRunner.class)
public class Event618Test {

    /**
     * Runs after every test, passed or failed, so the next test starts with the event closed on
     * the server and in the app's static flag.
     */
    @After
    public void closeTheEvent() throws Exception {
        Screens.tearDown();
        ApiServer.start().data.getJSONObject("event618").put("activityStatus", "0");
        ConstUtils.event618Open = false;
    }

    /**
     * Sets the status and then presets the app's flag to the opposite of what that status means,
     * for example "1" presets false. The wait on the flag can therefore only pass once the app has
     * fetched and applied the status itself. Without the preset, the wait could succeed on the
     * stale value before any answer arrived. The location permissions are granted before setup, so
     * the activity starts with them already held.
     */
    private static MainActivity main(String status) throws Exception {
        ApiServer.start().data.getJSONObject("event618").put("activityStatus", status);
        ConstUtils.event618Open = !"1".equals(status);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Screens.waitFor("the event's status", () -> ConstUtils.event618Open == "1".equals(status));
        return main;
    }

    @Test
    public void anOpenEventShowsItsPromoWhoseButtonOpensTheEvent() throws Exception {
        // The logged-in state is what lets the promo's button open the event itself instead of the
        // login screen (compare the next test).
        Screens.loggedIn(RuntimeEnvironment.getApplication(), "0");
        MainActivity main = main("1");
        Screens.waitFor("the promo", () -> ShadowDialog.getLatestDialog() instanceof Event618View);
        Dialog promo = ShadowDialog.getLatestDialog();
        promo.findViewById(R.id.event618_enter).performClick();
        // When the user is logged in, the promo dismisses itself before the event screen starts.
        assertFalse(promo.isShowing());
        Screens.next(main, Event618Activity.class);
    }

    @Test
    public void thePromoSendsALoggedOutUserToLogIn() throws Exception {
        MainActivity main = main("1");
        Screens.waitFor("the promo", () -> ShadowDialog.getLatestDialog() instanceof Event618View);
        Dialog promo = ShadowDialog.getLatestDialog();
        promo.findViewById(R.id.event618_enter).performClick();
        // When no user is logged in, the promo stays showing and the click leads to LoginActivity
        // instead.
        assertTrue(promo.isShowing());
        Screens.next(main, LoginActivity.class);
    }

    @Test
    public void aStatusArrivingAfterTheScreenClosedShowsNoPromo() throws Exception {
        ApiServer.start().data.getJSONObject("event618").put("activityStatus", "1");
        // The activity is driven through its whole lifecycle at once, so the status answer can
        // only arrive after it has been destroyed.
        Robolectric.buildActivity(MainActivity.class).create().start().resume().pause().stop().destroy();
        // The flag is false here from the @After reset, so this only passes once the late answer
        // has been applied; no promo may appear for the dead screen.
        Screens.waitFor("the event's status", () -> ConstUtils.event618Open);
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void aClosedEventShowsNoPromoNorTakenCouponsAndItsBannerDoesNothing() throws Exception {
        // The coupon is taken through the action handler directly, before any screen exists, so
        // the user already holds a coupon when the closed event is shown.
        Store.User user = Screens.loggedIn(RuntimeEnvironment.getApplication(), "0");
        user.fields.put("money", "1250");
        ApiServer.Req take = new ApiServer.Req();
        take.params.put("token", user.token);
        take.params.put("couponsId", "c2");
        ApiServer.start().action("doGetActivityCoupons").handle(take);
        MainActivity main = main("0");
        // The Banner's first child is its ViewPager, whose adapter supplies the page views clicked
        // below.
        ViewPager banner = (ViewPager) ((Banner) main.findViewById(R.id.banner_top)).getChildAt(0);
        // Page 0's view is built from the adapter and clicked; with the event closed, that click
        // must neither start an activity nor show a dialog.
        Screens.waitFor("the banner", () -> banner.getAdapter() != null && banner.getAdapter().getCount() > 0);
        ((View) banner.getAdapter().instantiateItem(banner, 0)).performClick();
        assertNull(shadowOf(main).getNextStartedActivity());
        assertNull(ShadowDialog.getLatestDialog());

        main.findViewById(R.id.main_tab_mine).performClick();
        // Waiting for the balance, formatted as 1250 shown as "1,250", proves the mine tab has
        // loaded the user's data. Only then does the missing coupon adapter mean the coupons are
        // hidden rather than not loaded yet.
        Screens.waitFor("the user's figures", () -> ((TextView) main.findViewById(R.id.tv_charms_num)).getText().toString().equals("1,250"));
        assertNull(((ListView) main.findViewById(R.id.lv_coupons)).getAdapter());
    }

    /**
     * Returns once the coupon ListView has laid out all four rows, because the row lookups below
     * index the attached child views.
     */
    private static Event618Activity start() throws Exception {
        Event618Activity activity = Robolectric.buildActivity(Event618Activity.class).setup().get();
        ListView coupons = activity.findViewById(R.id.event_618_coupons_listview);
        Screens.waitFor("the coupons", () -> coupons.getChildCount() == 4);
        return activity;
    }

    /**
     * ListView.getChildAt counts only the rows currently attached, so row must be one of those
     * laid out by start().
     */
    private static Button robButton(Event618Activity activity, int row) {
        ListView coupons = activity.findViewById(R.id.event_618_coupons_listview);
        return coupons.getChildAt(row).findViewById(R.id.btn_coupons_robbing);
    }

    @Test
    public void grabsACouponOnceAndListsTheHousesInTwoColumns() throws Exception {
        Screens.loggedIn(RuntimeEnvironment.getApplication(), "0");
        Event618Activity activity = start();
        assertEquals("抢", robButton(activity, 0).getText().toString());
        // Rows 2 and 3 are coupons that have not started and that have ended, so their buttons
        // carry status labels instead of the grab label.
        assertEquals("活动\n未开始", robButton(activity, 2).getText().toString());
        assertEquals("活动\n结束", robButton(activity, 3).getText().toString());
        TextView time = ((ListView) activity.findViewById(R.id.event_618_coupons_listview)).getChildAt(0)
                .findViewById(R.id.tv_coupons_time);
        // The countdown depends on the current clock, so the pattern accepts either 2 or 3 days
        // followed by hh:mm:ss.
        assertTrue(time.getText().toString(), time.getText().toString().matches("[23]天\\d\\d:\\d\\d:\\d\\d"));

        ListView houses = activity.findViewById(R.id.event_618_house_list_view);
        // The house list puts two houses in each row, so its two rows hold its houses side by side
        // in left and right columns.
        Screens.waitFor("the houses", () -> houses.getChildCount() == 2);
        View row = houses.getChildAt(0);
        assertEquals("思明区 海景花园 三房两厅", ((TextView) row.findViewById(R.id.tv_house_title)).getText().toString());
        assertEquals("同安区 笋盘 两房急售", ((TextView) row.findViewById(R.id.tv_house_title2)).getText().toString());
        // In this row only the second column shows its money block; the first column's is hidden.
        assertEquals(View.VISIBLE, row.findViewById(R.id.rl_money2).getVisibility());
        assertEquals(View.INVISIBLE, row.findViewById(R.id.rl_money).getVisibility());

        ViewGroup layer = activity.findViewById(R.id.event_618_animation_layer);
        List<ImageView> coins = new ArrayList<>();
        // Records each coin image the grab animation adds to the layer, and checks that the layer
        // is visible at the moment each coin arrives.
        layer.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View parent, View child) {
                assertEquals(View.VISIBLE, layer.getVisibility());
                coins.add((ImageView) child);
            }

            @Override
            public void onChildViewRemoved(View parent, View child) {
            }
        });
        robButton(activity, 0).performClick();
        Screens.waitFor("the grabbed coupon", () -> robButton(activity, 0).getText().toString().equals("已领取"));
        // After the grab, the first coin must have been drawn from money_b, and the layer must be
        // hidden and emptied again.
        assertEquals(R.drawable.money_b, shadowOf(coins.get(0).getDrawable()).getCreatedFromResId());
        assertEquals(View.GONE, layer.getVisibility());
        assertEquals(0, layer.getChildCount());
        assertFalse(robButton(activity, 0).isEnabled());
        // performClick still runs the click listener on a disabled button, so a second grab
        // reaches its handler and must end in the refusal toast.
        robButton(activity, 0).performClick();
        Screens.waitFor("the refusal", () -> "您已领取过该优惠券".equals(ShadowToast.getTextOfLatestToast()));

        // Tapping the upper half of the first row opens that house's detail, identified by the
        // publishId extra.
        row.findViewById(R.id.ll_house_above).performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(PublishDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("p1", detail.getStringExtra("publishId"));
    }

    @Test
    public void theCouponsRedrawOnceASecondUntilTheScreenCloses() throws Exception {
        Screens.loggedIn(RuntimeEnvironment.getApplication(), "0");
        ActivityController<Event618Activity> controller = Robolectric.buildActivity(Event618Activity.class).setup();
        Event618Activity activity = controller.get();
        ListView coupons = activity.findViewById(R.id.event_618_coupons_listview);
        Screens.waitFor("the coupons", () -> coupons.getChildCount() == 4);
        // The grab is done first so the reload it causes has settled before the observer is
        // registered; only the ticking redraws are then counted.
        robButton(activity, 0).performClick();
        Screens.waitFor("the reloaded coupons", () -> robButton(activity, 0).getText().toString().equals("已领取"));
        int[] redraws = {0};
        coupons.getAdapter().registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                redraws[0]++;
            }
        });
        // One simulated second on the main looper must cause exactly one data-set change, which is
        // one countdown tick.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1, redraws[0]);
        controller.pause().stop().destroy();
        // Two more seconds after destroy add no redraw, so the ticker stops once the screen
        // closes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(1, redraws[0]);
    }

    @Test
    public void aStaleTokenIsDropped() throws Exception {
        ApiServer.start();
        // Stores a token that ApiServer does not know, so the screen's first request answers with
        // BAD_TOKEN.
        SharedPreferencesUtils.setParam(RuntimeEnvironment.getApplication(), "token", "stale");
        Event618Activity activity = Robolectric.buildActivity(Event618Activity.class).setup().get();
        Screens.waitFor("the toast", () -> ApiServer.BAD_TOKEN.equals(ShadowToast.getTextOfLatestToast()));
        // The default "x" tells a missing key apart from a stored empty string; the stale token
        // must have been overwritten with "".
        assertEquals("", SharedPreferencesUtils.getParam(activity, "token", "x"));
    }
}
