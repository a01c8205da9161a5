/*
 * Drives the home tab of MainActivity under Robolectric against ApiServer, the way a user taps
 * through it. The setUp method resets static badge and event state, gives media a fixed duration
 * and grants location before each test. open() builds the activity and waits until the house list
 * holds real houses, so every test starts from a loaded home page. Small helpers read list counts,
 * view text and the number of coin views, synthesise drag gestures, and query the server's coin
 * count over HTTP. That server query lets a test check the server's state as well as the screen.
 */
package com.example.fanglala;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.example.fanglala.Activity.ArticleWebActivity;
import com.example.fanglala.Activity.InviteActivity;
import com.example.fanglala.Activity.LoginActivity;
import com.example.fanglala.Activity.MainActivity;
import com.example.fanglala.Activity.MyHousingResourcesActivity;
import com.example.fanglala.Activity.NotificationGroupListActivity;
import com.example.fanglala.Activity.PublishDetailActivity;
import com.example.fanglala.Activity.SearchActivity;
import com.example.fanglala.Fragment.HomePageFragment;
import com.example.fanglala.Utils.ConstUtils;
import com.example.fanglala.Utils.SharedPreferencesUtils;
import com.example.fanglala.View.CoinBubbleView;
import com.example.fanglala.View.DragView;
import com.example.fanglala.View.HomePageGameRulesView;
import com.youth.banner.Banner;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import stub.server.ApiServer;
import stub.server.Store;

/** The home tab in MainActivity against the server stand-in, as a user taps through it. */
@RunWith(RobolectricTestRunner.class)
public class HomePageTest {

    /**
     * Runs after each test so screens opened by one test do not survive into the next.
     */
    @After
    public void tearDown() {
        Screens.tearDown();
    }

    /**
     * Kept so that tests can pause, resume or destroy the same activity that open() built.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity main;

    @Before
    public void setUp() {
        ApiServer.start();
        // Static values like these outlive a test, so the unread-message badge and the event flag
        // are reset before each test.
        ConstUtils.badgeNum = "0";
        ConstUtils.event618Open = false;
        // the coin sounds: Robolectric's player plays any source for 150 ms
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(150, 0));
        // Location is granted up front, so the home page starts with the permission already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    private void open() throws Exception {
        // setup() takes the activity through create, start and resume before the fields are read
        // by the helpers.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        // the closed event's fallback lists the flash sale first, then the default tab its houses
        Screens.waitFor("the house tabs", () -> rows(R.id.lv_house) > 0
                && ((ListView) main.findViewById(R.id.lv_house)).getAdapter().getItem(0).toString().contains("publishId"));
    }

    /**
     * Counts adapter items, not views, and returns 0 before an adapter is set, so waits can poll a
     * list that has not loaded yet.
     */
    private int rows(int listId) {
        ListView list = main.findViewById(listId);
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
    }

    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    /**
     * Only DragView children count as coins; any other child view of the container is skipped.
     */
    private int coins() {
        ViewGroup container = main.findViewById(R.id.rv_coin_container);
        int count = 0;
        for (int k = 0; k < container.getChildCount(); k++) {
            count += container.getChildAt(k) instanceof DragView ? 1 : 0;
        }
        return count;
    }

    /**
     * Sends one down, move and up sequence 100 ms long, starting at (100, 100) and moving dx
     * pixels sideways. The tests use +150 to collect a coin and -150 to discard one.
     */
    private static void drag(View view, float dx) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100 + dx, 100, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100 + dx, 100, 0));
    }

    /**
     * Asks the server directly with a blocking OkHttp POST of action doGetHomePageGameNum and the
     * token, then reads the integer in the answer's "data" field. This shows what the server
     * holds, independently of what the screen shows.
     */
    private static int serverCoins(String token) throws Exception {
        FormBody body = new FormBody.Builder().add("action", "doGetHomePageGameNum").add("token", token).build();
        Request request = new Request.Builder().post(body).url(ConstUtils.API_URL).build();
        return new JSONObject(new OkHttpClient().newCall(request).execute().body().string()).getInt("data");
    }

    /** The data file's 4 houses and those published in earlier tests. */
    private static int houses() {
        return 4 + ApiServer.start().store.houses().size();
    }

    @Test
    public void homeShowsTheServersContent() throws Exception {
        open();
        // All three parts load separately, so the test waits until the ticker has 4 rows, the
        // agent list has 3 items and the verified-house count text matches houses().
        Screens.waitFor("ticker, agents and count", () -> rows(R.id.lv_user) == 4
                && ((RecyclerView) main.findViewById(R.id.rv_agent)).getAdapter().getItemCount() == 3
                && text(R.id.tv_house_verified_num_hall).equals(houses() + "套可校验真房源"));
        ViewGroup pager = (ViewGroup) ((Banner) main.findViewById(R.id.banner_top)).getChildAt(0);
        assertTrue(pager.getChildCount() > 0);
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_flash_sale).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.v_indicator_1).getVisibility());
        // The house list pairs two houses per row, so 5 houses need (5 + 1) / 2 = 3 rows and 4
        // houses need 2.
        assertEquals((houses() + 1) / 2, rows(R.id.lv_house));
    }

    @Test
    public void loggedInUserCollectsOneCoinAndDiscardsAnother() throws Exception {
        Store.User user = Screens.loggedIn(RuntimeEnvironment.getApplication(), "0");
        open();
        Screens.waitFor("five coins", () -> coins() == 5 && text(R.id.tv_game_num).equals("5"));
        ViewGroup container = main.findViewById(R.id.rv_coin_container);
        // Dragging right collects the coin; the collection is asynchronous, so the test waits for
        // the count to fall to 4.
        drag(container.getChildAt(0), 150);
        Screens.waitFor("the collected coin", () -> coins() == 4);
        drag(container.getChildAt(0), -150);
        // The discard has already removed the coin view when the drag returns, so there is no wait
        // before this check.
        assertEquals(3, coins());
        Screens.waitFor("the server took both", () -> serverCoins(user.token) == 3);
        // Pausing and resuming makes the home page reload its coins, which must now agree with the
        // server's count of 3.
        controller.pause().resume();
        Screens.waitFor("three coins left", () -> coins() == 3 && text(R.id.tv_game_num).equals("3"));
    }

    @Test
    public void aTappedCoinIsTakenFromItsBubble() throws Exception {
        Screens.loggedIn(RuntimeEnvironment.getApplication(), "0");
        open();
        Screens.waitFor("five coins", () -> coins() == 5);
        ((ViewGroup) main.findViewById(R.id.rv_coin_container)).getChildAt(2).performClick();
        Dialog bubble = ShadowDialog.getLatestDialog();
        assertTrue(bubble instanceof CoinBubbleView);
        bubble.findViewById(R.id.btn_take_coin).performClick();
        Screens.waitFor("the taken coin", () -> coins() == 4);
    }

    @Test
    public void gameRulesOpen() throws Exception {
        Screens.loggedIn(RuntimeEnvironment.getApplication(), "0");
        open();
        main.findViewById(R.id.rv_game_rules).performClick();
        Screens.waitFor("the rules", () -> ShadowDialog.getLatestDialog() instanceof HomePageGameRulesView);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void pulledMessagesShowInTheBadgeAndTheList() throws Exception {
        Screens.loggedIn(RuntimeEnvironment.getApplication(), "0");
        open();
        TextView badge = main.findViewById(R.id.main_badge);
        // The badge is shown with the count of the 2 pulled messages once they have arrived.
        Screens.waitFor("the badge", () -> badge.getVisibility() == View.VISIBLE && badge.getText().toString().equals("2"));
        main.findViewById(R.id.rv_notification).performClick();
        NotificationGroupListActivity list = Screens.next(main, NotificationGroupListActivity.class);
        ListView messages = list.findViewById(R.id.lv_house_list);
        assertEquals(2, messages.getAdapter().getCount());
        assertTrue(messages.getAdapter().getItem(1).toString().contains("欢迎来到房啦啦！"));
        controller.pause().resume();
        // The messages were viewed in the list screen, so after pause and resume the badge hides
        // itself.
        Screens.waitFor("the badge read", () -> badge.getVisibility() == View.GONE);
    }

    @Test
    public void bannerFourOpensTheHallTab() throws Exception {
        open();
        ViewPager pager = (ViewPager) ((Banner) main.findViewById(R.id.banner_top)).getChildAt(0);
        // Jumps to page index 3 without animation, and idles so the pager lays out the
        // neighbouring pages it keeps.
        pager.setCurrentItem(3, false);
        shadowOf(Looper.getMainLooper()).idle();
        // the pages kept are 3 and 4; page 3 does nothing
        for (int k = 0; k < pager.getChildCount(); k++) {
            pager.getChildAt(k).performClick();
        }
        ListView hall = main.findViewById(R.id.lv_hall_house);
        // The hall's list is also paired two houses per row, hence the (houses() + 1) / 2 rows.
        Screens.waitFor("the hall's houses", () -> hall.isShown() && hall.getAdapter() != null && hall.getAdapter().getCount() == (houses() + 1) / 2);
        assertTrue(main.findViewById(R.id.main_tab_hall).isSelected());
    }

    @Test
    public void bannerTwoShowsTheInvitationCode() throws Exception {
        Screens.loggedIn(RuntimeEnvironment.getApplication(), "0");
        // The code is stored under the key the invite screen reads, so the screen can show it
        // without asking the server.
        SharedPreferencesUtils.setParam(RuntimeEnvironment.getApplication(), "device_const_data_registerinvitationcode", "FL8888");
        open();
        ViewPager pager = (ViewPager) ((Banner) main.findViewById(R.id.banner_top)).getChildAt(0);
        // Page index 1 is the second banner; its neighbours are kept as well and are clicked with
        // it.
        pager.setCurrentItem(1, false);
        shadowOf(Looper.getMainLooper()).idle();
        // the pages kept are 1 to 3; page 1 (the closed event) and page 3 do nothing
        for (int k = 0; k < pager.getChildCount(); k++) {
            pager.getChildAt(k).performClick();
        }
        InviteActivity invite = Screens.next(main, InviteActivity.class);
        assertEquals("FL8888", ((TextView) invite.findViewById(R.id.tv_invite_code)).getText().toString());
    }

    @Test
    public void anArticleOpensFromTheLiveTab() throws Exception {
        open();
        main.findViewById(R.id.ll_live).performClick();
        // The live tab shows its 2 articles in place of the house list, which it hides.
        Screens.waitFor("the articles", () -> rows(R.id.lv_homepage_article) == 2);
        assertEquals(View.GONE, main.findViewById(R.id.lv_house).getVisibility());
        ListView articles = main.findViewById(R.id.lv_homepage_article);
        articles.performItemClick(articles.getChildAt(0), 0, 0);
        ArticleWebActivity article = Screens.next(main, ArticleWebActivity.class);
        WebView web = article.findViewById(R.id.mWeb_articleWeb);
        // The article opens in a WebView whose last loaded URL ends in the article's image path.
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("/pics/article1.png"));
    }

    @Test
    public void theActivityTabPutsTheHouseListBack() throws Exception {
        open();
        main.findViewById(R.id.ll_live).performClick();
        // Switching back from the live tab must undo it: the article list goes away and the house
        // list returns.
        main.findViewById(R.id.ll_activity).performClick();
        assertEquals(View.INVISIBLE, main.findViewById(R.id.v_indicator_3).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.lv_homepage_article).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.lv_house).getVisibility());
    }

    @Test
    public void theClosedScreenLeavesNoRefreshReceiver() throws Exception {
        open();
        // Destroying the activity must unregister any receiver it added for
        // action_refresh_homepage.
        controller.pause().stop().destroy();
        for (ShadowApplication.Wrapper receiver : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            assertTrue(!receiver.getIntentFilter().hasAction("action_refresh_homepage"));
        }
    }

    @Test
    public void aLoggedOutTapOnMyHousesLeadsToLogin() throws Exception {
        // No user is logged in here, so My Houses answers with a toast and a LoginActivity start
        // instead of the list.
        open();
        main.findViewById(R.id.rv_my_housing).performClick();
        assertEquals("该功能需要登录后才能使用，请先登录", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void myHousesListTheHouseTheUserPublished() throws Exception {
        Store.User user = Screens.loggedIn(RuntimeEnvironment.getApplication(), "1");
        // The house is created in the server's store for this user before the screen opens, so My
        // Houses must list exactly that one house.
        Store.House house = ApiServer.start().store.newHouse(user);
        house.fields.put("houseTitle", "思明区 新发布 两房");
        house.fields.put("price", "300");
        open();
        main.findViewById(R.id.rv_my_housing).performClick();
        MyHousingResourcesActivity mine = Screens.next(main, MyHousingResourcesActivity.class);
        ListView list = mine.findViewById(R.id.lv_house_list);
        Screens.waitFor("the house", () -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        assertTrue(list.getAdapter().getItem(0).toString().contains("思明区 新发布 两房"));
    }

    @Test
    public void aHouseOpensItsDetail() throws Exception {
        open();
        // The left column of the first house row opens that house, whose price and code come back
        // from the server.
        main.findViewById(R.id.ll_house_left).performClick();
        PublishDetailActivity detail = Screens.next(main, PublishDetailActivity.class);
        Screens.waitFor("the house", () -> ((TextView) detail.findViewById(R.id.tv_house_price)).getText().toString().equals("520万"));
        assertEquals("房源编码：FL0001", ((TextView) detail.findViewById(R.id.tv_house_code)).getText().toString());
    }

    @Test
    public void searchFindsHousesByTitle() throws Exception {
        open();
        main.findViewById(R.id.ll_search).performClick();
        SearchActivity search = Screens.next(main, SearchActivity.class);
        ((EditText) search.findViewById(R.id.et_search)).setText("海景花园");
        search.findViewById(R.id.tv_search).performClick();
        ListView list = search.findViewById(R.id.lv_house_list);
        Screens.waitFor("one house", () -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
    }

    @Test
    public void aLocationFixNamesTheCityAndThePickerChangesIt() throws Exception {
        open();
        // The home fragment is the first fragment of the support manager; it receives the location
        // fix directly, as the location client would deliver it.
        HomePageFragment home = (HomePageFragment) main.getSupportFragmentManager().getFragments().get(0);
        AMapLocation fix = new AMapLocation("gps");
        // Error code 0 marks the fix as successful, so the fragment uses its city and province.
        fix.setErrorCode(0);
        fix.setProvince("广东省");
        fix.setCity("深圳市");
        home.onLocationChanged(fix);
        // The shown city drops the trailing 市, so 深圳市 becomes 深圳; the stored province likewise
        // drops 省, so 广东省 becomes 广东.
        assertEquals("深圳", text(R.id.tv_city));
        assertEquals("广东", SharedPreferencesUtils.getParam(main, "device_const_data_user_province", ""));
        main.findViewById(R.id.ll_city).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("定位城市：深圳", picker.getListView().getAdapter().getItem(0));
        // Item 0 of the picker is the located city, and choosing position 2 replaces the shown
        // city with 上海.
        picker.getListView().performItemClick(null, 2, 2);
        assertEquals("上海", text(R.id.tv_city));
    }
}
