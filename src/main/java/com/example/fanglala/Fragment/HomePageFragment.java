/*
 * Runs the app's home screen: a banner, a scrolling user ticker, an agent strip, tabbed house and
 * article lists, an unread-message badge, a city picker fed by AMap location, and a coin game
 * whose coins are dragged or tapped and then shared to WeChat. Every server call is an OkHttp POST
 * to ConstUtils.API_URL with an "action" field. Callbacks arrive off the main thread, so each
 * reply is packed into a Message whose "what" code picks a branch of messageHandler, which changes
 * the views. initData, initVariables and onResume send the first requests, and some replies start
 * further ones, such as event status leading to tabs, or a coin claim leading to a share record
 * and a WeChat post. Coin state lives in parallel arrays indexed by coin position, and release()
 * undoes the receiver, the banner auto-play and the ticker timer.
 */
package com.example.fanglala.Fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.example.fanglala.Activity.ArticleWebActivity;
import com.example.fanglala.Activity.Event618Activity;
import com.example.fanglala.Activity.InviteActivity;
import com.example.fanglala.Activity.LoginActivity;
import com.example.fanglala.Activity.MainActivity;
import com.example.fanglala.Activity.MyBidActivity;
import com.example.fanglala.Activity.MyHousingResourcesActivity;
import com.example.fanglala.Activity.NotificationGroupListActivity;
import com.example.fanglala.Activity.SearchActivity;
import com.example.fanglala.Adapter.EntityAdapter.ArticleListAdapter;
import com.example.fanglala.Adapter.EntityAdapter.Event618HouseListAdapter;
import com.example.fanglala.Adapter.EntityAdapter.HomepageAgentListAdapter;
import com.example.fanglala.Adapter.EntityAdapter.HomepageHouseListAdapter;
import com.example.fanglala.Adapter.EntityAdapter.HomepageUserListAdapter;
import com.example.fanglala.Basic.BasicFragment;
import com.example.fanglala.Listener.CoinsListener;
import com.example.fanglala.Listener.MyListener;
import com.example.fanglala.R;
import com.example.fanglala.Utils.ConstUtils;
import com.example.fanglala.Utils.DB.DBManager;
import com.example.fanglala.Utils.GlideImageLoader;
import com.example.fanglala.Utils.SharedPreferencesUtils;
import com.example.fanglala.View.CoinBubbleView;
import com.example.fanglala.View.DragView;
import com.example.fanglala.View.HomePageGameRulesView;
import com.fadai.particlesmasher.ParticleSmasher;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;
import com.zaaach.citypicker.CityPicker;
import com.zaaach.citypicker.adapter.OnPickListener;
import com.zaaach.citypicker.model.City;
import com.zaaach.citypicker.model.HotCity;
import com.zaaach.citypicker.model.LocatedCity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import permissions.dispatcher.PermissionRequest;

/**
 * Implements AMapLocationListener so that startLocation can pass this fragment as the listener;
 * onLocationChanged then fills city and province from the fix.
 */
public class HomePageFragment extends BasicFragment implements AMapLocationListener {
    /**
     * Static, so one listener is shared by every instance and each newInstance call replaces it;
     * only banner page 3 calls its onAction.
     */
    private static MyListener homeListener;
    private RelativeLayout housingLayout, bidLayout, hallLayout, inviteLayout;
    private LinearLayout cityLayout, extraLayout, searchLayout, houseSourceTab, flashSaleTab, liveTab, activityTab;
    private TextView cityText, tabText2, tabText3, tabText1, tabText4, coinCountText;
    private TextView verifiedHouseText, verifiedHouseHintText, badgeText, gameNumText;
    private RelativeLayout blankLayout, notificationLayout, badgeLayout, searchBarLayout, coinContainer, gameRulesLayout;
    private ListView userListView, houseListView, articleListView;
    private RecyclerView agentRecyclerView;
    private View tabIndicator1, tabIndicator2, tabIndicator4, tabIndicator3;
    /**
     * leftHouseNames and rightHouseNames hold the two columns of the list now shown, and cases 7,
     * 8 and 15 clear and refill them; agentNames is only appended to, in case 6; articleList is
     * rebuilt in case 18 and read by position when an article is clicked.
     */
    private ArrayList<String> leftHouseNames, rightHouseNames, agentNames, articleList;
    private HomepageHouseListAdapter houseListAdapter;
    private HomepageAgentListAdapter agentListAdapter;
    private int count = 0;
    private MediaPlayer mediaPlayer;
    /**
     * One DragView per coin. Index i lines up with shareIds, bigFlags, xPositions and yPositions,
     * and that same index is the position passed to CoinsListener and packed into case 10
     * messages.
     */
    private DragView[] dragViews;
    private CoinsListener coinsListener;
    private MyListener bubbleListener;
    /**
     * Created lazily by startLocation and reused on later starts; the option is set to
     * high-accuracy mode there.
     */
    public AMapLocationClient locationClient = null;
    public AMapLocationClientOption locationOption;
    private ScrollView scrollView;
    /**
     * Coin offsets in dp, one per coin, converted with dpToPx when each DragView is laid out.
     */
    private int[] xPositions, yPositions;
    /**
     * Both stay "" until a successful fix; the city click uses an empty city to decide whether to
     * ask for location first.
     */
    private String province = "";
    private String city = "";
    /**
     * Comma-joined msgIds from the latest pull, sent back in the doPushAppReceivedMsgIds request
     * of case 1.
     */
    private String pendingMsgIds = "";
    /**
     * pendingGameCount counts the coins left since case 2 placed them; selectedPosition is the
     * coin tapped last, which bubbleListener reports in its case 10 message.
     */
    private int pendingGameCount = 0, selectedPosition;
    private HomepageUserListAdapter userListAdapter;
    private ArticleListAdapter articleListAdapter;
    /**
     * shareIds and bigFlags are rebuilt by case 2 from the same array, so an index gives the share
     * and the size flag of the same coin.
     */
    private List<String> userNames, shareIds, bigFlags;
    /**
     * Share text and thumbnail are filled by case 3 and loadShareImage, and read by case 4 when
     * the WeChat post is built.
     */
    private Bitmap shareThumb;
    private String shareTitle, shareDesc, shareUrl, userToken = "";
    /**
     * Drives the ticker scroll of userListView; release() cancels the one held here.
     */
    private Timer scrollTimer;
    private int bannerPosition;
    private Banner bannerView;
    /**
     * A Handler made without a Looper binds to the thread that constructs it, so Messages sent
     * from OkHttp threads are handled on that thread. message.obj comes in one of three shapes: a
     * JSONObject with a "data" array, the "data" value as a string, or plain text for toasts.
     */
    private Handler messageHandler = new Handler() {
        public void handleMessage(Message message) {
            // Read again on every message, so requests started from cases 1 and 10 carry the token
            // as stored at that moment, including after case 0 has cleared it.
            userToken = SharedPreferencesUtils.getParam(context, "token", "").toString();
            switch (message.what) {
                // Case 0 is the shared error path: network failures and "NK" errorMsg texts both
                // arrive here and are shown as a short toast.
                case 0:
                    Toast.makeText(context, message.obj.toString(), Toast.LENGTH_SHORT).show();
                    // Only this exact server text clears the stored token; the login checks
                    // elsewhere then find it empty and send the user to LoginActivity on the next
                    // guarded action.
                    if (message.obj.equals("token信息不合法或者超时，请重新登录")) {
                        SharedPreferencesUtils.setParam(context, "token", "");
                    }
                    break;
                // Case 1 handles a doPullMessages reply. Each entry is stored through DBManager
                // with 0 as the last argument, and its msgId is joined into pendingMsgIds; ids 5,
                // 7 and 9 give "5,7,9", with no comma after the last.
                case 1:
                    pendingMsgIds = "";
                    try {
                        JSONArray jsonArray = (JSONArray) (new JSONObject(message.obj.toString()).get("data"));
                        DBManager dbManager = new DBManager(context);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = new JSONObject(jsonArray.get(i).toString());
                            pendingMsgIds = pendingMsgIds + jsonObject.get("msgId").toString();
                            dbManager.insertMessage(Integer.valueOf(jsonObject.get("msgId").toString()), Integer.valueOf(jsonObject.get("userId").toString()), jsonObject.get("content").toString(), jsonObject.get("time").toString(), jsonObject.get("msgType").toString(), 0);
                            if (i != jsonArray.length() - 1)
                                pendingMsgIds = pendingMsgIds + ",";
                        }
                        // Closed before refreshBadge, which opens its own DBManager to count
                        // unread rows including those just inserted.
                        dbManager.close();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Comes after the inserts so the badge count already includes the new
                    // messages.
                    refreshBadge();
                    // Posting with delay 0 runs the block after this message has been handled; the
                    // call itself is enqueued, so the network work stays on OkHttp's threads. The
                    // reply body is parsed and then dropped, and a failure only brings the network
                    // toast through case 0.
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            OkHttpClient okHttpClient = new OkHttpClient.Builder().connectTimeout(3, TimeUnit.SECONDS).build();
                            // With an empty data array pendingMsgIds stays "" and is sent that
                            // way.
                            FormBody formBody = new FormBody.Builder().add("action", "doPushAppReceivedMsgIds").add("token", userToken).add("msgIds", pendingMsgIds).build();
                            Request.Builder rBuilder = new Request.Builder().post(formBody).url(ConstUtils.API_URL);
                            Request request = rBuilder.build();
                            Call call = okHttpClient.newCall(request);
                            call.enqueue(new okhttp3.Callback() {
                                public void onFailure(Call call, IOException e) {
                                    Message message = Message.obtain();
                                    message.what = 0;
                                    message.obj = "网络不给力，请刷新";
                                    messageHandler.sendMessage(message);
                                }

                                public void onResponse(Call call, Response response) throws IOException {
                                    if (response.isSuccessful()) {
                                        try {
                                            JSONObject jsonObject = new JSONObject(response.body().string());
                                        } catch (JSONException e) {
                                            System.out.println("json exception");
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            });
                        }
                    }, 0);
                    break;
                // Case 2 builds the coin field from doGetGameShareList. It can run after initData,
                // after each onResume and after case 14 finds no coins left, so it first removes
                // every DragView from the previous build before making new ones.
                case 2:
                    try {
                        JSONArray jsonArray = (JSONArray) (new JSONObject(message.obj.toString()).get("data"));
                        shareIds = new ArrayList<>();
                        bigFlags = new ArrayList<>();
                        xPositions = new int[jsonArray.length()];
                        yPositions = new int[jsonArray.length()];
                        // Null only before the first build, when there is nothing to remove.
                        if (dragViews != null) {
                            for (int i = 0; i < dragViews.length; i++) {
                                coinContainer.removeView(dragViews[i]);
                            }
                        }
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = new JSONObject(jsonArray.get(i).toString());
                            shareIds.add(jsonObject.get("shareId").toString());
                            bigFlags.add(jsonObject.get("isBig").toString());
                        }
                        // Fewer than 4 coins all take slots from the firstPositions tables,
                        // reading n entries from pickIndices(n, 6). With 4 or more, coins 0 to 2
                        // use firstPositions through pickIndices(3, 6) and the rest use
                        // otherPositions through pickIndices(n - 3, 14). For 5 shares that gives 3
                        // slots from the first tables and 2 from the other tables.
                        if (jsonArray.length() < 4) {
                            int[] ret = ConstUtils.pickIndices(jsonArray.length(), 6);
                            xPositions = new int[jsonArray.length()];
                            yPositions = new int[jsonArray.length()];
                            for (int i = 0; i < jsonArray.length(); i++) {
                                xPositions[i] = ConstUtils.firstPositionsX[ret[i]];
                                yPositions[i] = ConstUtils.firstPositionsY[ret[i]];
                            }
                        } else {
                            int[] ret = ConstUtils.pickIndices(3, 6);
                            int[] ret2 = ConstUtils.pickIndices(jsonArray.length() - 3, 14);
                            xPositions = new int[jsonArray.length()];
                            yPositions = new int[jsonArray.length()];
                            for (int i = 0; i < 3; i++) {
                                xPositions[i] = ConstUtils.firstPositionsX[ret[i]];
                                yPositions[i] = ConstUtils.firstPositionsY[ret[i]];
                            }
                            for (int i = 3; i < jsonArray.length(); i++) {
                                xPositions[i] = ConstUtils.otherPositionsX[ret2[i - 3]];
                                yPositions[i] = ConstUtils.otherPositionsY[ret2[i - 3]];
                            }
                        }
                        // isBig "1" gives a big DragView, anything else a small one; each gets its
                        // index as a string, coinsListener, and its x offset in px, so a release
                        // reports index i back to the listener.
                        dragViews = new DragView[jsonArray.length()];
                        for (int i = 0; i < jsonArray.length(); i++) {
                            if (bigFlags.get(i).toString().equals("1"))
                                dragViews[i] = new DragView(context, true, "" + i, coinsListener, dpToPx(xPositions[i]));
                            else
                                dragViews[i] = new DragView(context, false, "" + i, coinsListener, dpToPx(xPositions[i]));
                            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                            // Only the left and top margins are set, so the coin sits at its
                            // chosen dp offset from the top-left of coinContainer, a
                            // RelativeLayout.
                            layoutParams.setMargins(dpToPx(xPositions[i]), dpToPx(yPositions[i]), 0, 0);
                            dragViews[i].setLayoutParams(layoutParams);
                            coinContainer.addView(dragViews[i]);
                        }
                        // finalI is copied into a final local so each click listener keeps its own
                        // coin index; a tap stores it in selectedPosition and opens
                        // CoinBubbleView, whose bubbleListener later claims that coin.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            final int finalI = i;
                            dragViews[i].setOnClickListener(new View.OnClickListener() {
                                public void onClick(View v) {
                                    selectedPosition = finalI;
                                    CoinBubbleView coinBubbleView = new CoinBubbleView(context, shareIds.get(finalI), bubbleListener);
                                    coinBubbleView.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                    coinBubbleView.show();
                                }
                            });
                        }
                        // Set only once the whole build has finished; a JSON error part-way leaves
                        // the previous count in place.
                        pendingGameCount = dragViews.length;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                // Case 3 handles an "OK" reply to doGameShare: one coin is counted as used, the
                // share url, title and description are kept, and the image download that follows
                // ends in case 4.
                case 3:
                    pendingGameCount--;
                    try {
                        JSONObject jsonObject = new JSONObject(message.obj.toString());
                        shareUrl = jsonObject.get("shareUrl").toString();
                        shareTitle = jsonObject.get("shareTitle").toString();
                        shareDesc = jsonObject.get("shareDesc").toString();
                        loadShareImage(jsonObject.get("img").toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                // Case 4 posts a web page with shareUrl, shareTitle, shareDesc and the shrunk
                // thumbnail to the WeChat timeline scene; the SDK is reached with
                // ConstUtils.WX_APP_ID.
                case 4:
                    IWXAPI api = WXAPIFactory.createWXAPI(context, ConstUtils.WX_APP_ID);
                    WXWebpageObject webpage = new WXWebpageObject();
                    webpage.webpageUrl = shareUrl;
                    WXMediaMessage msg = new WXMediaMessage(webpage);
                    msg.title = shareTitle;
                    msg.description = shareDesc;

                    // Must run before setThumbImage, because compressShareThumb may replace
                    // shareThumb with a smaller copy.
                    compressShareThumb();
                    msg.setThumbImage(shareThumb);

                    SendMessageToWX.Req req = new SendMessageToWX.Req();
                    // The transaction id is the millisecond clock cut to its first 10 digits;
                    // 1234567890123 becomes 1234567890, the whole seconds.
                    String transaction = String.valueOf(System.currentTimeMillis());
                    if (transaction.length() > 10)
                        transaction = transaction.substring(0, 10);
                    req.transaction = transaction;
                    req.message = msg;
                    req.scene = SendMessageToWX.Req.WXSceneTimeline;
                    api.sendReq(req);
                    break;
                // Case 5 fills the user ticker from doGetHomePageTopBannerData; an empty array
                // leaves the list and the timer untouched.
                case 5:
                    try {
                        userNames = new ArrayList<>();
                        JSONArray jsonArray = (JSONArray) (new JSONObject(message.obj.toString()).get("data"));
                        if (jsonArray.length() != 0) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                userNames.add(jsonArray.get(i).toString());
                            }
                            userListAdapter = new HomepageUserListAdapter(context, userNames);
                            userListView.setAdapter(userListAdapter);
                            // The ticker starts from the first row before the timer begins
                            // scrolling.
                            userListView.setSelection(0);

                            // A TimerTask every 20 ms scrolls the list 1 px, about 50 px a second.
                            // Each non-empty reply starts a new Timer and stores it in
                            // scrollTimer, which release() cancels.
                            scrollTimer = new Timer();
                            scrollTimer.schedule(new TimeTaskScroll(context, userListView), 20, 20);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                // Case 6 appends each agent to agentNames and gives the RecyclerView a horizontal
                // LinearLayoutManager, so the agents scroll sideways.
                case 6: {
                    try {
                        JSONArray jsonArray = (JSONArray) (new JSONObject(message.obj.toString()).get("data"));
                        for (int i = 0; i < jsonArray.length(); i++) {
                            agentNames.add(jsonArray.get(i).toString());
                        }
                        LinearLayoutManager manager = new LinearLayoutManager(context);
                        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
                        agentRecyclerView.setLayoutManager(manager);
                        agentListAdapter = new HomepageAgentListAdapter(agentNames, context);
                        agentRecyclerView.setAdapter(agentListAdapter);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
                // Case 7 serves the house-source tab. Items alternate between two columns: index
                // 0, 2, 4 go left and 1, 3 go right, so 5 items give 3 and 2. The adapter is built
                // with mode 1.
                case 7:
                    leftHouseNames.clear();
                    rightHouseNames.clear();
                    try {
                        JSONArray jsonArray = (JSONArray) (new JSONObject(message.obj.toString()).get("data"));
                        for (int i = 0; i < jsonArray.length(); i++) {
                            if (((i + 1) % 2) != 0) {
                                leftHouseNames.add(jsonArray.get(i).toString());
                            } else {
                                rightHouseNames.add(jsonArray.get(i).toString());
                            }
                        }
                        houseListAdapter = new HomepageHouseListAdapter(context, leftHouseNames, rightHouseNames, 1);
                        houseListView.setAdapter(houseListAdapter);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                // Case 8 serves the flash-sale tab, splitting the list the same way and passing
                // mode 2 to the same adapter type.
                case 8:
                    leftHouseNames.clear();
                    rightHouseNames.clear();
                    try {
                        JSONArray jsonArray = (JSONArray) (new JSONObject(message.obj.toString()).get("data"));
                        for (int i = 0; i < jsonArray.length(); i++) {
                            if (((i + 1) % 2) != 0) {
                                leftHouseNames.add(jsonArray.get(i).toString());
                            } else {
                                rightHouseNames.add(jsonArray.get(i).toString());
                            }
                        }
                        houseListAdapter = new HomepageHouseListAdapter(context, leftHouseNames, rightHouseNames, 2);
                        houseListView.setAdapter(houseListAdapter);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                // Case 9 loads the banner from the doGetHomePageMiddleAds reply through
                // GlideImageLoader, turning pages every 3000 ms, and starts the auto-play that
                // release() stops.
                case 9:
                    try {
                        JSONArray jsonArray = (JSONArray) (new JSONObject(message.obj.toString()).get("data"));
                        List<String> bannerList = new ArrayList<>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            bannerList.add(jsonArray.get(i).toString());
                        }
                        bannerView.setImageLoader(new GlideImageLoader());
                        bannerView.setImages(bannerList);
                        bannerView.setDelayTime(3000);
                        bannerView.start();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                // Case 10 takes "gameNum,position", such as "12,3": it shows 12, removes coin 3,
                // plays a 24 dp animated coin at that DragView's getRetX and getRetY, shows
                // coinCountText, and sends doGameShare with shareIds[3], whose reply goes to case
                // 3. The game number must contain no comma, or retMsg[1] would not be the
                // position.
                case 10: {
                    String retMsg[] = message.obj.toString().split(",");
                    gameNumText.setText(retMsg[0]);

                    coinContainer.removeView(dragViews[Integer.parseInt(retMsg[1])]);
                    final ImageView coinView = new ImageView(context);
                    coinView.setImageResource(R.drawable.coin_animation_list);
                    AnimationDrawable animationDrawable = (AnimationDrawable) coinView.getDrawable();
                    animationDrawable.start();
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(dpToPx(24), dpToPx(24));
                    layoutParams.setMargins(dragViews[Integer.parseInt(retMsg[1])].getRetX(), dragViews[Integer.parseInt(retMsg[1])].getRetY(), 0, 0);
                    coinView.setLayoutParams(layoutParams);
                    coinContainer.addView(coinView);
                    ConstUtils.animateVisibility(coinCountText, ConstUtils.AnimationState.STATE_SHOW, 250);
                    // Runs on messageHandler after 501 ms, by which time the 250 ms show animation
                    // of coinCountText has finished; it then removes the coin animation and fades
                    // the text out.
                    messageHandler.postDelayed(new Runnable() {
                        public void run() {
                            coinContainer.removeView(coinView);
                            ConstUtils.animateVisibility(coinCountText, ConstUtils.AnimationState.STATE_HIDDEN, 250);
                        }
                    }, 501);
                    // A network failure here brings only the toast, and the coin already taken off
                    // screen is not put back.
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            OkHttpClient okHttpClient = new OkHttpClient.Builder().connectTimeout(3, TimeUnit.SECONDS).build();
                            FormBody formBody = new FormBody.Builder().add("action", "doGameShare").add("token", userToken).add("shareId", shareIds.get(Integer.parseInt(retMsg[1]))).build();
                            Request.Builder rBuilder = new Request.Builder().post(formBody).url(ConstUtils.API_URL);
                            Request request = rBuilder.build();
                            Call call = okHttpClient.newCall(request);
                            call.enqueue(new okhttp3.Callback() {
                                public void onFailure(Call call, IOException e) {
                                    Message message = Message.obtain();
                                    message.what = 0;
                                    message.obj = "网络不给力，请刷新";
                                    messageHandler.sendMessage(message);
                                }

                                public void onResponse(Call call, Response response) throws IOException {
                                    if (response.isSuccessful()) {
                                        try {
                                            JSONObject jsonObject = new JSONObject(response.body().string());
                                            if (jsonObject.getString("result").equals("OK")) {
                                                Message message = Message.obtain();
                                                message.what = 3;
                                                message.obj = jsonObject.get("data").toString();
                                                messageHandler.sendMessage(message);
                                            } else if (jsonObject.getString("result").equals("NK")) {
                                                Message message = Message.obtain();
                                                message.what = 0;
                                                message.obj = jsonObject.getString("errorMsg");
                                                messageHandler.sendMessage(message);
                                            }
                                        } catch (JSONException e) {
                                            System.out.println("json exception");
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            });
                        }
                    }, 0);
                }
                break;
                // Case 11 shows the game count fetched by onResume.
                case 11:
                    gameNumText.setText(message.obj.toString());
                    break;
                // Case 12 writes houseNum into both texts; the hint is set INVISIBLE, which keeps
                // its layout space, unlike GONE.
                case 12:
                    try {
                        JSONObject jsonObject = new JSONObject(message.obj.toString());
                        verifiedHouseText.setText(jsonObject.get("houseNum").toString() + "套可校验真房源");
                        verifiedHouseHintText.setText(jsonObject.get("houseNum").toString() + "套可校验真房");
                        verifiedHouseHintText.setVisibility(View.INVISIBLE);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                // Case 13 opens the game-rules dialog with the doGetHomePageGameDesc data as its
                // text.
                case 13: {
                    HomePageGameRulesView gameRulesView = new HomePageGameRulesView(context, message.obj.toString());
                    gameRulesView.show();
                }
                break;
                // Case 14 follows a doCancelGameShare reply; once pendingGameCount falls to 0 the
                // coin list is requested again, so a fresh field replaces the empty one.
                case 14: {
                    pendingGameCount--;
                    if (pendingGameCount == 0) {
                        loadGameShareList();
                    }
                }
                break;
                // Case 15 fills the activity tab, splitting the list into columns as in case 7,
                // with an Event618HouseListAdapter in place of the house adapter.
                case 15:
                    leftHouseNames.clear();
                    rightHouseNames.clear();
                    try {
                        JSONArray jsonArray = (JSONArray) (new JSONObject(message.obj.toString()).get("data"));
                        for (int i = 0; i < jsonArray.length(); i++) {
                            if (((i + 1) % 2) != 0) {
                                leftHouseNames.add(jsonArray.get(i).toString());
                            } else {
                                rightHouseNames.add(jsonArray.get(i).toString());
                            }
                        }
                        Event618HouseListAdapter houseListAdapter = new Event618HouseListAdapter(context, leftHouseNames, rightHouseNames);
                        houseListView.setAdapter(houseListAdapter);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                // activityStatus "1" opens the event (ConstUtils.event618Open). With it, only the
                // name "618购房节" shows the activity tab and the event's promo. Any other name
                // leaves the tabs as they are. Any other status hides the tab and falls back to
                // the flash-sale tab. Then the tabs are asked for (case 17). The promo needs the
                // activity, so a reply after the screen has closed shows none.
                case 16:
                    try {
                        JSONObject jsonObject = new JSONObject(message.obj.toString());
                        // event618Open is a static shared flag; the banner click reads it for page
                        // 0, so it must be set before the status check below.
                        ConstUtils.event618Open = "1".equals(jsonObject.get("activityStatus").toString());
                        if ("1".equals(jsonObject.get("activityStatus").toString())) {
                            if ("618购房节".equals(jsonObject.get("activityName").toString())) {
                                activityTab.setVisibility(View.VISIBLE);
                                showActivityTab();
                                if (!isReleased) {
                                    ((MainActivity) getActivity()).showEvent618View();
                                }
                            }
                        } else {
                            activityTab.setVisibility(View.GONE);
                            showFlashSaleTab();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    loadHomeTabs();
                    break;
                // Case 17 shows each tab that the server names; unknown names are skipped. Every
                // entry with isDefault "1" selects its tab and fires that tab's request, so when
                // several are marked the last one stays selected.
                case 17:
                    try {
                        JSONArray jsonArray = (JSONArray) (new JSONObject(message.obj.toString()).get("data"));
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = new JSONObject(jsonArray.get(i).toString());
                            String tabName = jsonObject.get("tabName").toString();
                            String isDefault = jsonObject.get("isDefault").toString();
                            if ("即时行情".equals(tabName)) {
                                liveTab.setVisibility(View.VISIBLE);
                                if ("1".equals(isDefault)) {
                                    showLiveTab();
                                }
                            } else if ("限时笋盘".equals(tabName)) {
                                flashSaleTab.setVisibility(View.VISIBLE);
                                if ("1".equals(isDefault)) {
                                    showFlashSaleTab();
                                }
                            } else if ("房源大厅".equals(tabName)) {
                                houseSourceTab.setVisibility(View.VISIBLE);
                                if ("1".equals(isDefault)) {
                                    showHouseSourceTab();
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                // Case 18 replaces articleList with the doGetWxmaterial reply; the article click
                // reads this list by position.
                case 18: {
                    articleList = new ArrayList<>();
                    try {
                        JSONArray jsonArray = (JSONArray) (new JSONObject(message.obj.toString()).get("data"));
                        for (int i = 0; i < jsonArray.length(); i++) {
                            articleList.add(jsonArray.get(i).toString());
                        }
                        articleListAdapter = new ArticleListAdapter(context, articleList, 1);
                        articleListView.setAdapter(articleListAdapter);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
            }
        }
    };
    /**
     * Registered in initData for "action_refresh_homepage"; each broadcast recounts the badge.
     */
    private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            refreshBadge();
        }
    };

    /**
     * Sends the middle-ads request, whose reply fills the banner in case 9, and builds the two
     * coin listeners, which use the coin arrays that case 2 fills.
     */
    @Override
    protected void initVariables() {
        new Handler().postDelayed(new Runnable() {
            public void run() {
                OkHttpClient okHttpClient = new OkHttpClient.Builder().connectTimeout(3, TimeUnit.SECONDS).build();
                FormBody formBody = new FormBody.Builder().add("action", "doGetHomePageMiddleAds").build();
                Request.Builder rBuilder = new Request.Builder().post(formBody).url(ConstUtils.API_URL);
                Request request = rBuilder.build();
                Call call = okHttpClient.newCall(request);
                call.enqueue(new Callback() {
                    public void onFailure(Call call, IOException e) {
                        Message message = Message.obtain();
                        message.what = 0;
                        message.obj = "网络不给力，请刷新";
                        messageHandler.sendMessage(message);
                    }

                    public void onResponse(Call call, Response response) throws IOException {
                        if (response.isSuccessful()) {
                            try {
                                JSONObject jsonObject = new JSONObject(response.body().string());
                                if (jsonObject.getString("result").equals("OK")) {
                                    Message message = Message.obtain();
                                    message.what = 9;
                                    message.obj = jsonObject;
                                    messageHandler.sendMessage(message);
                                } else if (jsonObject.getString("result").equals("NK")) {
                                    Message message = Message.obtain();
                                    message.what = 0;
                                    message.obj = jsonObject.getString("errorMsg");
                                    messageHandler.sendMessage(message);
                                }
                            } catch (JSONException e) {
                                System.out.println("json exception");
                                e.printStackTrace();
                            }
                        }
                    }
                });
            }
        }, 0);

        // Called when a DragView is let go. Without a token the login screen opens. Otherwise
        // getRetX at or past getxPoint claims the coin: coin sound, doGetHomePageGameNum, then
        // case 10. Any smaller value smashes it with ParticleSmasher, removes it, plays the crash
        // sound and sends doCancelGameShare, whose reply goes to case 14.
        coinsListener = new CoinsListener() {
            @Override
            public void onCoinReleased(final int position) {
                final String token = SharedPreferencesUtils.getParam(context, "token", "").toString();
                if (!token.equals("")) {
                    // position indexes dragViews, so it has to come from the current build; case 2
                    // hands each DragView its own index.
                    if (dragViews[position].getRetX() >= dragViews[position].getxPoint()) {
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                OkHttpClient okHttpClient = new OkHttpClient.Builder().connectTimeout(3, TimeUnit.SECONDS).build();

                                FormBody formBody = new FormBody.Builder().add("action", "doGetHomePageGameNum").add("token", token).build();
                                Request.Builder rBuilder = new Request.Builder().post(formBody).url(ConstUtils.API_URL);
                                Request request = rBuilder.build();
                                // Each claim makes a new MediaPlayer and stores it in the field,
                                // replacing the previous one.
                                mediaPlayer = MediaPlayer.create(context, R.raw.coin_duang);
                                mediaPlayer.start();
                                Call call = okHttpClient.newCall(request);
                                call.enqueue(new Callback() {
                                    public void onFailure(Call call, IOException e) {
                                        Message message = Message.obtain();
                                        message.what = 0;
                                        message.obj = "网络不给力，请刷新";
                                        messageHandler.sendMessage(message);
                                    }

                                    public void onResponse(Call call, Response response) throws IOException {
                                        if (response.isSuccessful()) {
                                            try {
                                                JSONObject jsonObject = new JSONObject(response.body().string());
                                                if (jsonObject.getString("result").equals("OK")) {
                                                    Message message = Message.obtain();
                                                    message.what = 10;
                                                    message.obj = jsonObject.get("data").toString() + "," + position;
                                                    messageHandler.sendMessage(message);
                                                } else if (jsonObject.getString("result").equals("NK")) {
                                                    Message message = Message.obtain();
                                                    message.what = 0;
                                                    message.obj = jsonObject.getString("errorMsg");
                                                    messageHandler.sendMessage(message);
                                                }
                                            } catch (JSONException e) {
                                                System.out.println("json exception");
                                                e.printStackTrace();
                                            }
                                        }
                                    }
                                });
                            }
                        }, 0);
                    } else {
                        ParticleSmasher particleSmasher = new ParticleSmasher(getActivity());
                        particleSmasher.with(dragViews[position]).start();
                        coinContainer.removeView(dragViews[position]);
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                OkHttpClient okHttpClient = new OkHttpClient.Builder().connectTimeout(3, TimeUnit.SECONDS).build();

                                FormBody formBody = new FormBody.Builder().add("action", "doCancelGameShare").add("token", token).add("shareId", shareIds.get(position)).build();
                                Request.Builder rBuilder = new Request.Builder().post(formBody).url(ConstUtils.API_URL);
                                Request request = rBuilder.build();
                                mediaPlayer = MediaPlayer.create(context, R.raw.coin_crash);
                                mediaPlayer.start();
                                Call call = okHttpClient.newCall(request);
                                call.enqueue(new Callback() {
                                    public void onFailure(Call call, IOException e) {
                                        Message message = Message.obtain();
                                        message.what = 0;
                                        message.obj = "网络不给力，请刷新";
                                        messageHandler.sendMessage(message);
                                    }

                                    public void onResponse(Call call, Response response) throws IOException {
                                        if (response.isSuccessful()) {
                                            try {
                                                JSONObject jsonObject = new JSONObject(response.body().string());
                                                // The reply's result field is not checked: any
                                                // parseable body leads to case 14, which counts the
                                                // coin as used.
                                                Message message = Message.obtain();
                                                message.what = 14;
                                                messageHandler.sendMessage(message);
                                            } catch (JSONException e) {
                                                System.out.println("json exception");
                                                e.printStackTrace();
                                            }
                                        }
                                    }
                                });
                            }
                        }, 0);
                    }
                } else {
                    Intent intent = new Intent(context, LoginActivity.class);
                    startActivity(intent);
                }
            }
        };

        // Called back from CoinBubbleView after a tap; claims the coin in selectedPosition through
        // the same doGetHomePageGameNum and case 10 path as a drag release, without the sound.
        bubbleListener = new MyListener() {
            @Override
            public void onAction() {
                // Read when the bubble acts, and sent as is.
                final String token = SharedPreferencesUtils.getParam(context, "token", "").toString();
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        OkHttpClient okHttpClient = new OkHttpClient.Builder().connectTimeout(3, TimeUnit.SECONDS).build();
                        FormBody formBody = new FormBody.Builder().add("action", "doGetHomePageGameNum").add("token", token).build();
                        Request.Builder rBuilder = new Request.Builder().post(formBody).url(ConstUtils.API_URL);
                        Request request = rBuilder.build();
                        Call call = okHttpClient.newCall(request);
                        call.enqueue(new Callback() {
                            public void onFailure(Call call, IOException e) {
                                Message message = Message.obtain();
                                message.what = 0;
                                message.obj = "网络不给力，请刷新";
                                messageHandler.sendMessage(message);
                            }

                            public void onResponse(Call call, Response response) throws IOException {
                                if (response.isSuccessful()) {
                                    try {
                                        JSONObject jsonObject = new JSONObject(response.body().string());
                                        if (jsonObject.getString("result").equals("OK")) {
                                            Message message = Message.obtain();
                                            message.what = 10;
                                            message.obj = jsonObject.get("data").toString() + "," + selectedPosition;
                                            messageHandler.sendMessage(message);
                                        } else if (jsonObject.getString("result").equals("NK")) {
                                            Message message = Message.obtain();
                                            message.what = 0;
                                            message.obj = jsonObject.getString("errorMsg");
                                            messageHandler.sendMessage(message);
                                        }
                                    } catch (JSONException e) {
                                        System.out.println("json exception");
                                        e.printStackTrace();
                                    }
                                }
                            }
                        });
                    }
                }, 0);
            }
        };
    }

    /**
     * Build the fragment through this method so homeListener is set; the fragment itself carries
     * no arguments.
     */
    public static HomePageFragment newInstance(MyListener myListener) {
        HomePageFragment homePageFragment = new HomePageFragment();
        homeListener = myListener;
        return homePageFragment;
    }

    public void onPause() {
        super.onPause();
        System.out.println("onPause");
    }

    @Override
    protected void initListener(Bundle bundle) {
        liveTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLiveTab();
            }
        });
        articleListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    Intent intent = new Intent(context, ArticleWebActivity.class);
                    // articleList entries are JSON strings; their url and thumb_url go to
                    // ArticleWebActivity as the "url" and "img" extras.
                    JSONObject jsonObject = new JSONObject(articleList.get(position).toString());
                    intent.putExtra("url", jsonObject.get("url").toString());
                    intent.putExtra("img", jsonObject.get("thumb_url").toString());
                    startActivity(intent);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        // Housing and bid both check the stored token first: an empty token brings a toast and
        // LoginActivity, otherwise the screen opens with init "0".
        housingLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                String token = SharedPreferencesUtils.getParam(getContext(), "token", "").toString();
                if (token == null || token.equals("")) {
                    Toast.makeText(getContext(), "该功能需要登录后才能使用，请先登录", Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(context, LoginActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent();
                    intent.setClass(context, MyHousingResourcesActivity.class);
                    intent.putExtra("init", "0");
                    startActivity(intent);
                }
            }
        });
        bidLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                String token = SharedPreferencesUtils.getParam(getContext(), "token", "").toString();
                if (token == null || token.equals("")) {
                    Toast.makeText(getContext(), "该功能需要登录后才能使用，请先登录", Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(context, LoginActivity.class);
                    context.startActivity(intent);
                } else {
                    Intent intent = new Intent();
                    intent.setClass(context, MyBidActivity.class);
                    intent.putExtra("init", "0");
                    startActivity(intent);
                }
            }
        });
        // context has to be the MainActivity, because of the cast; the click switches that
        // activity to its tab 1.
        hallLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) context).switchToTab(1);
            }
        });
        cityLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a located city the permission check runs first, which leads to a
                // location request, so the picker can show a located entry later.
                if (city.equals("")) {
                    HomePageFragmentPermissionsDispatcher.onLocationPermissionGrantedWithPermissionCheck(HomePageFragment.this);
                }
                final List<HotCity> hotCities = new ArrayList<>();
                hotCities.add(new HotCity("北京", "北京", "101010100"));
                hotCities.add(new HotCity("上海", "上海", "101020100"));
                hotCities.add(new HotCity("广州", "广东", "101280101"));
                hotCities.add(new HotCity("深圳", "广东", "101280601"));
                hotCities.add(new HotCity("杭州", "浙江", "101210101"));
                // The located entry is built from the saved city and province with code
                // "00000000"; a fresh fix passes the real city code through locateComplete.
                if (!city.equals(""))
                    CityPicker.getInstance().setLocatedCity(new LocatedCity(city, province, "00000000"));
                CityPicker.getInstance().setFragmentManager(getFragmentManager()).enableAnimation(true).setAnimationStyle(R.style.CityPickerDefaultTheme).setHotCities(hotCities).setOnPickListener(new OnPickListener() {
                    @Override
                    public void onPick(int position, City data) {
                        // A null pick changes nothing; otherwise the chosen name replaces the city
                        // text.
                        if (data != null) {
                            cityText.setText(data.getName());
                        }
                    }

                    @Override
                    public void onLocate() {
                        // Tapping locate in the picker runs the permission check and location
                        // again after 3000 ms.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                HomePageFragmentPermissionsDispatcher.onLocationPermissionGrantedWithPermissionCheck(HomePageFragment.this);
                            }
                        }, 3000);
                    }
                }).show();
            }
        });
        searchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(context, SearchActivity.class);
                startActivity(intent);
            }
        });

        // Shares the invite image to a WeChat chat (WXSceneSession), unlike case 4, which posts to
        // the timeline; the thumbnail bitmap is recycled after setThumbImage.
        inviteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IWXAPI api = WXAPIFactory.createWXAPI(context, ConstUtils.WX_APP_ID);
                Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.mipmap.invite_share_normal);
                WXImageObject imageObj = new WXImageObject(bmp);
                WXMediaMessage msg = new WXMediaMessage(imageObj);
                msg.title = "邀请好友";
                msg.description = "快来加入吧";
                Bitmap thumbBmp = BitmapFactory.decodeResource(getResources(), R.mipmap.invite_share_normal_thumb);
                msg.setThumbImage(thumbBmp);
                thumbBmp.recycle();

                SendMessageToWX.Req req = new SendMessageToWX.Req();
                String transaction = String.valueOf(System.currentTimeMillis());
                if (transaction.length() > 10)
                    transaction = transaction.substring(0, 10);
                req.transaction = transaction;
                req.message = msg;
                req.scene = SendMessageToWX.Req.WXSceneSession;
                api.sendReq(req);
            }
        });

        // Giving the view a click listener makes it clickable, so taps on it are consumed there
        // and do not reach views beneath.
        blankLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        // Opens the notification groups with no token check.
        notificationLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, NotificationGroupListActivity.class);
                context.startActivity(intent);
            }
        });
        // Opens SearchActivity with "fromHallFragment" and "hideHotTag" both "0"; the plain search
        // button opens it without extras.
        searchBarLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("fromHallFragment", "0");
                intent.putExtra("hideHotTag", "0");
                intent.setClass(context, SearchActivity.class);
                startActivity(intent);
            }
        });

        houseSourceTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showHouseSourceTab();
            }
        });

        flashSaleTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFlashSaleTab();
            }
        });

        activityTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showActivityTab();
            }
        });

        // The rules need a token; with one, doGetHomePageGameDesc is requested and case 13 shows
        // the result, and without one the user goes to LoginActivity.
        gameRulesLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String token = SharedPreferencesUtils.getParam(context, "token", "").toString();
                if (token == null || token.equals("")) {
                    Toast.makeText(context, "该功能需要登录后才能使用，请先登录", Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(context, LoginActivity.class);
                    startActivity(intent);
                } else {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            OkHttpClient okHttpClient = new OkHttpClient.Builder().connectTimeout(3, TimeUnit.SECONDS).build();
                            FormBody formBody = new FormBody.Builder().add("action", "doGetHomePageGameDesc").add("token", token).build();
                            Request.Builder rBuilder = new Request.Builder().post(formBody).url(ConstUtils.API_URL);
                            Request request = rBuilder.build();
                            Call call = okHttpClient.newCall(request);
                            call.enqueue(new Callback() {
                                @Override
                                public void onFailure(Call call, IOException e) {
                                    Message message = Message.obtain();
                                    message.what = 0;
                                    message.obj = "网络不给力，请刷新";
                                    messageHandler.sendMessage(message);
                                }

                                @Override
                                public void onResponse(Call call, Response response) throws IOException {
                                    if (response.isSuccessful()) {
                                        try {
                                            JSONObject jsonObject = new JSONObject(response.body().string());
                                            if (jsonObject.getString("result").equals("OK")) {
                                                Message message = Message.obtain();
                                                message.what = 13;
                                                message.obj = jsonObject.get("data").toString();
                                                messageHandler.sendMessage(message);
                                            } else if (jsonObject.getString("result").equals("NK")) {
                                                Message message = Message.obtain();
                                                message.what = 0;
                                                message.obj = jsonObject.getString("errorMsg");
                                                messageHandler.sendMessage(message);
                                            }
                                        } catch (JSONException e) {
                                            System.out.println("json exception");
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            });
                        }
                    }, 0);
                }
            }
        });

        // Stores the selected page in bannerPosition; the other two callbacks do nothing.
        bannerView.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                                             @Override
                                             public void onPageScrolled(int position, float positionOffset,
                                                                        int positionOffsetPixels) {
                                             }

                                             @Override
                                             public void onPageSelected(int position) {
                                                 bannerPosition = position;
                                             }

                                             @Override
                                             public void onPageScrollStateChanged(int state) {
                                             }
                                         }
        );
        // Page 0 opens Event618Activity only while event618Open is true and a token exists, and
        // while the flag is false the tap does nothing. Page 1 opens InviteActivity for a
        // logged-in user. Page 3 calls homeListener. Any other page does nothing.
        bannerView.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                //跳转618
                if (position == 0) {
                    String token = SharedPreferencesUtils.getParam(getContext(), "token", "").toString();
                    if (ConstUtils.event618Open) {
                        if (!token.equals("")) {
                            Intent intent = new Intent(context, Event618Activity.class);
                            startActivity(intent);
                        } else {
                            Toast.makeText(getContext(), "请先登录！", Toast.LENGTH_SHORT).show();
                            Intent intent = new Intent(context, LoginActivity.class);
                            context.startActivity(intent);
                        }
                    }
                } else if (position == 1) {
                    String token = SharedPreferencesUtils.getParam(getContext(), "token", "").toString();
                    if (!token.equals("")) {
                        Intent intent = new Intent(context, InviteActivity.class);
                        startActivity(intent);
                    } else {
                        Toast.makeText(getContext(), "请先登录！", Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent(context, LoginActivity.class);
                        context.startActivity(intent);
                    }
                } else if (position == 3) {
                    homeListener.onAction();
                }
            }
        });
    }

    /**
     * Highlights tab 1 at 15 sp and #333333 with the rest at 12 sp and #666666, shows the house
     * list in place of the articles, and requests doGetHomePagePublishData, whose reply fills the
     * list in case 7.
     */
    private void showHouseSourceTab() {
        tabIndicator1.setVisibility(View.VISIBLE);
        tabIndicator2.setVisibility(View.INVISIBLE);
        tabIndicator3.setVisibility(View.INVISIBLE);
        tabIndicator4.setVisibility(View.INVISIBLE);

        tabText1.setTextSize(15);
        tabText2.setTextSize(12);
        tabText3.setTextSize(12);
        tabText4.setTextSize(12);
        tabText1.setTextColor(Color.parseColor("#333333"));
        tabText2.setTextColor(Color.parseColor("#666666"));
        tabText3.setTextColor(Color.parseColor("#666666"));
        tabText4.setTextColor(Color.parseColor("#666666"));
        articleListView.setVisibility(View.GONE);
        houseListView.setVisibility(View.VISIBLE);

        // The new thread only enqueues the call; OkHttp carries it out on its own threads, and the
        // reply still reaches the main thread through messageHandler.
        new Thread(new Runnable() {
            @Override
            public void run() {
                OkHttpClient okHttpClient = new OkHttpClient.Builder().connectTimeout(3, TimeUnit.SECONDS).build();
                FormBody formBody = new FormBody.Builder().add("action", "doGetHomePagePublishData").build();
                Request.Builder rBuilder = new Request.Builder().post(formBody).url(ConstUtils.API_URL);
                Request request = rBuilder.build();
                Call call = okHttpClient.newCall(request);
                call.enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        Message message = Message.obtain();
                        message.what = 0;
                        message.obj = "网络不给力，请刷新";
                        messageHandler.sendMessage(message);
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        if (response.isSuccessful()) {
                            try {
                                JSONObject jsonObject = new JSONObject(response.body().string());
                                if (jsonObject.getString("result").equals("OK")) {
                                    Message message = Message.obtain();
                                    message.what = 7;
                                    message.obj = jsonObject;
                                    messageHandler.sendMessage(message);
                                } else if (jsonObject.getString("result").equals("NK")) {
                                    Message message = Message.obtain();
                                    message.what = 0;
                                    message.obj = jsonObject.getString("errorMsg");
                                    messageHandler.sendMessage(message);
                                }
                            } catch (JSONException e) {
                                System.out.println("json exception");
                                e.printStackTrace();
                            }
                        }
                    }
                });
            }
        }).start();

    }

    /**
     * Highlights tab 2, shows the house list and requests doGetHomePageShareData, whose reply
     * fills the list in case 8.
     */
    private void showFlashSaleTab() {
        tabIndicator1.setVisibility(View.INVISIBLE);
        tabIndicator2.setVisibility(View.VISIBLE);
        tabIndicator3.setVisibility(View.INVISIBLE);
        tabIndicator4.setVisibility(View.INVISIBLE);

        tabText1.setTextSize(12);
        tabText3.setTextSize(12);
        tabText2.setTextSize(15);
        tabText4.setTextSize(12);
        tabText1.setTextColor(Color.parseColor("#666666"));
        tabText2.setTextColor(Color.parseColor("#333333"));
        tabText3.setTextColor(Color.parseColor("#666666"));
        tabText4.setTextColor(Color.parseColor("#666666"));
        articleListView.setVisibility(View.GONE);
        houseListView.setVisibility(View.VISIBLE);

        new Thread(new Runnable() {
            @Override
            public void run() {
                OkHttpClient okHttpClient = new OkHttpClient.Builder().connectTimeout(3, TimeUnit.SECONDS).build();
                FormBody formBody = new FormBody.Builder().add("action", "doGetHomePageShareData").build();
                Request.Builder rBuilder = new Request.Builder().post(formBody).url(ConstUtils.API_URL);
                Request request = rBuilder.build();
                Call call = okHttpClient.newCall(request);
                call.enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        Message message = Message.obtain();
                        message.what = 0;
                        message.obj = "网络不给力，请刷新";
                        messageHandler.sendMessage(message);
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        if (response.isSuccessful()) {
                            try {
                                JSONObject jsonObject = new JSONObject(response.body().string());
                                if (jsonObject.getString("result").equals("OK")) {
                                    Message message = Message.obtain();
                                    message.what = 8;
                                    message.obj = jsonObject;
                                    messageHandler.sendMessage(message);
                                } else if (jsonObject.getString("result").equals("NK")) {
                                    Message message = Message.obtain();
                                    message.what = 0;
                                    message.obj = jsonObject.getString("errorMsg");
                                    messageHandler.sendMessage(message);
                                }
                            } catch (JSONException e) {
                                System.out.println("json exception");
                                e.printStackTrace();
                            }
                        }
                    }
                });
            }
        }).start();

    }

    /**
     * Highlights tab 3 and swaps the house list for the article list, requesting news items from
     * offset 0 for case 18.
     */
    private void showLiveTab() {
        tabIndicator1.setVisibility(View.INVISIBLE);
        tabIndicator2.setVisibility(View.INVISIBLE);
        tabIndicator3.setVisibility(View.VISIBLE);
        tabIndicator4.setVisibility(View.INVISIBLE);

        tabText1.setTextSize(12);
        tabText3.setTextSize(15);
        tabText2.setTextSize(12);
        tabText4.setTextSize(12);
        tabText1.setTextColor(Color.parseColor("#666666"));
        tabText2.setTextColor(Color.parseColor("#666666"));
        tabText3.setTextColor(Color.parseColor("#333333"));
        tabText4.setTextColor(Color.parseColor("#666666"));
        articleListView.setVisibility(View.VISIBLE);
        houseListView.setVisibility(View.GONE);

        new Thread(new Runnable() {
            @Override
            public void run() {
                OkHttpClient okHttpClient = new OkHttpClient.Builder().connectTimeout(3, TimeUnit.SECONDS).build();
                // type "news" and offset "0" ask for the first page of items; no later page is
                // requested in this code.
                FormBody formBody = new FormBody.Builder().add("action", "doGetWxmaterial").add("type", "news").add("offset", "0").build();
                Request.Builder rBuilder = new Request.Builder().post(formBody).url(ConstUtils.API_URL);
                Request request = rBuilder.build();
                Call call = okHttpClient.newCall(request);
                call.enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        Message message = Message.obtain();
                        message.what = 0;
                        message.obj = "网络不给力，请刷新";
                        messageHandler.sendMessage(message);
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        if (response.isSuccessful()) {
                            try {
                                JSONObject jsonObject = new JSONObject(response.body().string());
                                System.out.println("test:" + jsonObject);
                                if (jsonObject.getString("result").equals("OK")) {
                                    Message message = Message.obtain();
                                    message.what = 18;
                                    message.obj = jsonObject;
                                    messageHandler.sendMessage(message);
                                } else if (jsonObject.getString("result").equals("NK")) {
                                    Message message = Message.obtain();
                                    message.what = 0;
                                    message.obj = jsonObject.getString("errorMsg");
                                    messageHandler.sendMessage(message);
                                }
                            } catch (JSONException e) {
                                System.out.println("json exception");
                                e.printStackTrace();
                            }
                        }
                    }
                });
            }
        }).start();

    }

    /**
     * Highlights tab 4, shows the house list and requests the activity list for case 15.
     */
    private void showActivityTab() {
        tabIndicator1.setVisibility(View.INVISIBLE);
        tabIndicator2.setVisibility(View.INVISIBLE);
        tabIndicator3.setVisibility(View.INVISIBLE);
        tabIndicator4.setVisibility(View.VISIBLE);

        tabText1.setTextSize(12);
        tabText2.setTextSize(12);
        tabText3.setTextSize(12);
        tabText4.setTextSize(15);
        tabText1.setTextColor(Color.parseColor("#666666"));
        tabText2.setTextColor(Color.parseColor("#666666"));
        tabText3.setTextColor(Color.parseColor("#666666"));
        tabText4.setTextColor(Color.parseColor("#333333"));
        articleListView.setVisibility(View.GONE);
        houseListView.setVisibility(View.VISIBLE);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                OkHttpClient okHttpClient = new OkHttpClient.Builder().connectTimeout(3, TimeUnit.SECONDS).build();
                String token = SharedPreferencesUtils.getParam(context, "token", "").toString();
                FormBody formBody = new FormBody.Builder().add("action", "doGetActivityList").build();
                Request.Builder rBuilder = new Request.Builder().post(formBody).url(ConstUtils.API_URL);
                Request request = rBuilder.build();
                Call call = okHttpClient.newCall(request);
                call.enqueue(new Callback() {
                    public void onFailure(Call call, IOException e) {
                        Message message = Message.obtain();
                        message.what = 0;
                        message.obj = "网络不给力，请刷新";
                        messageHandler.sendMessage(message);
                    }

                    public void onResponse(Call call, Response response) throws IOException {
                        if (response.isSuccessful()) {
                            try {
                                JSONObject jsonObject = new JSONObject(response.body().string());
                                if (jsonObject.getString("result").equals("OK")) {
                                    Message message = Message.obtain();
                                    message.what = 15;
                                    message.obj = jsonObject;
                                    messageHandler.sendMessage(message);
                                } else if (jsonObject.getString("result").equals("NK")) {
                                    Message message = Message.obtain();
                                    message.what = 0;
                                    message.obj = jsonObject.getString("errorMsg");
                                    messageHandler.sendMessage(message);
                                }
                            } catch (JSONException e) {
                                System.out.println("json exception");
                                e.printStackTrace();
                            }
                        }
                    }
                });
            }
        }, 0);
    }

    /**
     * Sets isReleased, unregisters the refresh receiver, stops the banner's auto-play and cancels
     * the user-list scroll timer when one was started.
     */
    @Override
    protected void release() {
        isReleased = true;
        // Pairs with the registerReceiver call in initData; unregistering a receiver that is not
        // registered throws IllegalArgumentException, so release must follow exactly one
        // registration.
        context.unregisterReceiver(refreshReceiver);
        if (bannerView != null) {
            bannerView.stopAutoPlay();
        }
        if (scrollTimer != null) {
            scrollTimer.cancel();
        }
    }

    /**
     * 启动定位
     */
    private void startLocation() {
        //初始化定位
        if (locationClient == null) {
            // Client and option are made on the first call only; later calls reuse them and set
            // this fragment as the listener again.
            locationClient = new AMapLocationClient(context);
        }
        //初始化定位参数
        if (locationOption == null) {
            locationOption = new AMapLocationClientOption();
            locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);//设置定位模式为Hight_Accuracy高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
        }
        //设置定位回调监听
        locationClient.setLocationListener(this);
        //设置定位参数
        locationClient.setLocationOption(locationOption);

        // The result arrives in onLocationChanged, which keeps the first good fix and then
        // destroys the client.
        locationClient.startLocation();  //开始定位
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // Only error code 0 is used; any other code leaves the city, the text and the picker as
        // they were.
        if (aMapLocation != null) {
            if (aMapLocation.getErrorCode() == 0) {
                //可在其中解析amapLocation获取相应内容。
                province = aMapLocation.getProvince();
                city = aMapLocation.getCity();
                // Strips the province and city suffix characters, so "广东省" gives "广东" and "深圳市"
                // gives "深圳"; these cleaned names are saved to preferences and shown.
                province = province.replace("省", "");
                province = province.replace("市", "");
                city = city.replace("市", "");
                city = city.replace("省", "");
                SharedPreferencesUtils.setParam(context, "device_const_data_user_province", province);
                SharedPreferencesUtils.setParam(context, "device_const_data_user_city", city);
                // One good fix is enough, so the client is destroyed before the views and the
                // picker are updated.
                locationClient.onDestroy();
                cityText.setText(city);
                CityPicker.getInstance().locateComplete(new LocatedCity(city, province, aMapLocation.getCityCode()), 132);

            }
        } else {

            // A null location shows "待定位" and clears the picker's located city.
            Log.d(tag, "onLocationChanged: location is null");
            cityText.setText("待定位");
            CityPicker.getInstance().setLocatedCity((LocatedCity) null);

        }
    }

    /**
     * Requests the coin shares with the stored token; the reply builds the coin field in case 2.
     * Called from initData, onResume and case 14.
     */
    private void loadGameShareList() {
        final String token = SharedPreferencesUtils.getParam(context, "token", "").toString();
        new Handler().postDelayed(new Runnable() {
            public void run() {
                OkHttpClient okHttpClient = new OkHttpClient.Builder().connectTimeout(3, TimeUnit.SECONDS).build();

                FormBody formBody = new FormBody.Builder().add("action", "doGetGameShareList").add("token", token).build();
                Request.Builder rBuilder = new Request.Builder().post(formBody).url(ConstUtils.API_URL);
                Request request = rBuilder.build();
                Call call = okHttpClient.newCall(request);
                call.enqueue(new Callback() {
                    public void onFailure(Call call, IOException e) {
                        Message message = Message.obtain();
                        message.what = 0;
                        message.obj = "网络不给力，请刷新";
                        messageHandler.sendMessage(message);
                    }

                    public void onResponse(Call call, Response response) throws IOException {
                        if (response.isSuccessful()) {
                            try {
                                JSONObject jsonObject = new JSONObject(response.body().string());
                                if (jsonObject.getString("result").equals("OK")) {
                                    Message message = Message.obtain();
                                    message.what = 2;
                                    message.obj = jsonObject;
                                    messageHandler.sendMessage(message);
                                } else if (jsonObject.getString("result").equals("NK")) {
                                    Message message = Message.obtain();
                                    message.what = 0;
                                    message.obj = jsonObject.getString("errorMsg");
                                    messageHandler.sendMessage(message);
                                }
                            } catch (JSONException e) {
                                System.out.println("json exception");
                                e.printStackTrace();
                            }
                        }
                    }
                });
            }
        }, 0);
    }


    /**
     * Sets the log tag, starts the location permission check, sets the badge from the local unread
     * count, registers the refresh receiver, creates the list fields that the reply cases fill,
     * then sends the first requests: coin shares (case 2), the user ticker (case 5), agents (case
     * 6), house count (case 12), and finally the event status.
     */
    @Override
    protected void initData() {
        tag = "HomePageFragment";
        HomePageFragmentPermissionsDispatcher.onLocationPermissionGrantedWithPermissionCheck(this);

        DBManager dbManager = new DBManager(context);
        int num = dbManager.getUnreadCount();
        // Shows the raw local count here, such as 150, whereas refreshBadge adds
        // ConstUtils.otherUnreadNum, caps the total at "99" and publishes it by broadcast.
        if (num > 0) {
            badgeLayout.setVisibility(View.VISIBLE);
            badgeText.setText("" + num);
        } else {
            badgeLayout.setVisibility(View.INVISIBLE);
        }
        dbManager.close();

        IntentFilter intentFilter = new IntentFilter("action_refresh_homepage");
        // Registered on context; release() unregisters it.
        context.registerReceiver(refreshReceiver, intentFilter);

        // Created before the requests below are sent, so the reply cases find the lists ready to
        // fill.
        agentNames = new ArrayList<>();
        leftHouseNames = new ArrayList<>();
        rightHouseNames = new ArrayList<>();

        // Read once here; only the house-count request below sends it.
        final String token = SharedPreferencesUtils.getParam(context, "token", "").toString();
        loadGameShareList();

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                OkHttpClient okHttpClient = new OkHttpClient.Builder().connectTimeout(3, TimeUnit.SECONDS).build();
                FormBody formBody = new FormBody.Builder().add("action", "doGetHomePageTopBannerData").build();
                Request.Builder rBuilder = new Request.Builder().post(formBody).url(ConstUtils.API_URL);
                Request request = rBuilder.build();
                Call call = okHttpClient.newCall(request);
                call.enqueue(new Callback() {
                    public void onFailure(Call call, IOException e) {
                        Message message = Message.obtain();
                        message.what = 0;
                        message.obj = "网络不给力，请刷新";
                        messageHandler.sendMessage(message);
                    }

                    public void onResponse(Call call, Response response) throws IOException {
                        if (response.isSuccessful()) {
                            try {
                                JSONObject jsonObject = new JSONObject(response.body().string());
                                if (jsonObject.getString("result").equals("OK")) {
                                    Message message = Message.obtain();
                                    message.what = 5;
                                    message.obj = jsonObject;
                                    messageHandler.sendMessage(message);
                                } else if (jsonObject.getString("result").equals("NK")) {
                                    Message message = Message.obtain();
                                    message.what = 0;
                                    message.obj = jsonObject.getString("errorMsg");
                                    messageHandler.sendMessage(message);
                                }
                            } catch (JSONException e) {
                                System.out.println("json exception");
                                e.printStackTrace();
                            }
                        }
                    }
                });
            }
        }, 0);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                OkHttpClient okHttpClient = new OkHttpClient.Builder().connectTimeout(3, TimeUnit.SECONDS).build();
                FormBody formBody = new FormBody.Builder().add("action", "doGetHomePageMiddleAgentData").build();
                Request.Builder rBuilder = new Request.Builder().post(formBody).url(ConstUtils.API_URL);
                Request request = rBuilder.build();
                Call call = okHttpClient.newCall(request);
                call.enqueue(new Callback() {
                    public void onFailure(Call call, IOException e) {
                        Message message = Message.obtain();
                        message.what = 0;
                        message.obj = "网络不给力，请刷新";
                        messageHandler.sendMessage(message);
                    }

                    public void onResponse(Call call, Response response) throws IOException {
                        if (response.isSuccessful()) {
                            try {
                                JSONObject jsonObject = new JSONObject(response.body().string());
                                if (jsonObject.getString("result").equals("OK")) {
                                    Message message = Message.obtain();
                                    message.what = 6;
                                    message.obj = jsonObject;
                                    messageHandler.sendMessage(message);
                                } else if (jsonObject.getString("result").equals("NK")) {
                                    Message message = Message.obtain();
                                    message.what = 0;
                                    message.obj = jsonObject.getString("errorMsg");
                                    messageHandler.sendMessage(message);
                                }
                            } catch (JSONException e) {
                                System.out.println("json exception");
                                e.printStackTrace();
                            }
                        }
                    }
                });
            }
        }, 0);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                OkHttpClient okHttpClient = new OkHttpClient.Builder().connectTimeout(3, TimeUnit.SECONDS).build();
                // Only this one of the three requests in this method sends the token.
                FormBody formBody = new FormBody.Builder().add("action", "doGetHomePageHouseAndAgentNumData").add("token", token).build();
                Request.Builder rBuilder = new Request.Builder().post(formBody).url(ConstUtils.API_URL);
                Request request = rBuilder.build();
                Call call = okHttpClient.newCall(request);
                call.enqueue(new Callback() {
                    public void onFailure(Call call, IOException e) {
                        Message message = Message.obtain();
                        message.what = 0;
                        message.obj = "网络不给力，请刷新";
                        messageHandler.sendMessage(message);
                    }

                    public void onResponse(Call call, Response response) throws IOException {
                        if (response.isSuccessful()) {
                            try {
                                JSONObject jsonObject = new JSONObject(response.body().string());
                                if (jsonObject.getString("result").equals("OK")) {
                                    Message message = Message.obtain();
                                    message.what = 12;
                                    message.obj = jsonObject.get("data").toString();
                                    messageHandler.sendMessage(message);
                                } else if (jsonObject.getString("result").equals("NK")) {
                                    Message message = Message.obtain();
                                    message.what = 0;
                                    message.obj = jsonObject.getString("errorMsg");
                                    messageHandler.sendMessage(message);
                                }
                            } catch (JSONException e) {
                                System.out.println("json exception");
                                e.printStackTrace();
                            }
                        }
                    }
                });
            }
        }, 0);
        // The event's status for case 16, which then asks for the tabs (case 17, which picks the
        // first tab shown).
        loadActivityStatus();
    }

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        // Inflates without attaching to the parent, then looks up every view that the handler and
        // the listeners use.
        View view = inflater.inflate(R.layout.fragment_homepage, parent, false);

        housingLayout = view.findViewById(R.id.rv_my_housing);
        bidLayout = view.findViewById(R.id.rv_my_bid);
        hallLayout = view.findViewById(R.id.rv_hall);
        cityLayout = view.findViewById(R.id.ll_city);
        cityText = view.findViewById(R.id.tv_city);
        searchLayout = view.findViewById(R.id.ll_search);
        inviteLayout = view.findViewById(R.id.rv_invite);
        blankLayout = view.findViewById(R.id.rv_before_search_scroll);
        badgeText = view.findViewById(R.id.tv_badge_text);
        gameNumText = view.findViewById(R.id.tv_game_num);
        notificationLayout = view.findViewById(R.id.rv_notification);
        badgeLayout = view.findViewById(R.id.rv_badge);
        searchBarLayout = view.findViewById(R.id.rv_searchbar);
        coinContainer = view.findViewById(R.id.rv_coin_container);
        coinCountText = view.findViewById(R.id.tv_coin_count);
        gameRulesLayout = view.findViewById(R.id.rv_game_rules);
        userListView = view.findViewById(R.id.lv_user);
        agentRecyclerView = view.findViewById(R.id.rv_agent);
        houseSourceTab = view.findViewById(R.id.ll_house_source);
        flashSaleTab = view.findViewById(R.id.ll_flash_sale);
        tabText1 = view.findViewById(R.id.tv_homepage_tab_text_1);
        tabText2 = view.findViewById(R.id.tv_homepage_tab_text_2);
        tabIndicator1 = view.findViewById(R.id.v_indicator_1);
        tabIndicator2 = view.findViewById(R.id.v_indicator_2);
        bannerView = view.findViewById(R.id.banner_top);
        verifiedHouseText = view.findViewById(R.id.tv_house_verified_num_hall);
        verifiedHouseHintText = view.findViewById(R.id.tv_house_verified_hint_hall);
        houseListView = view.findViewById(R.id.lv_house);
        articleListView = view.findViewById(R.id.lv_homepage_article);
        scrollView = view.findViewById(R.id.sv_homepage);
        extraLayout = view.findViewById(R.id.ll_extra);
        // Asks the parent not to intercept the touch, so the list can scroll inside the page's
        // ScrollView; returning false leaves the event to the list itself.
        houseListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                houseListView.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });
        activityTab = view.findViewById(R.id.ll_activity);
        tabText4 = view.findViewById(R.id.tv_homepage_tab_text_4);
        tabIndicator4 = view.findViewById(R.id.v_indicator_4);
        liveTab = view.findViewById(R.id.ll_live);
        tabText3 = view.findViewById(R.id.tv_homepage_tab_text_3);
        tabIndicator3 = view.findViewById(R.id.v_indicator_3);
        return view;
    }

    /**
     * Reached through the permission check once location is allowed, and starts the AMap location.
     */
    public void onLocationPermissionGranted() {
        //定位初始化
        Log.d("PermissionCheck:", "已获得GPS权限");
        startLocation();
    }

    /**
     * Proceeds right away without showing an explanation to the user.
     */
    void showRationale(PermissionRequest request) {
        request.proceed();
    }

    /**
     * Denied once: a toast only, and the city stays as it was.
     */
    public void onLocationPermissionDenied() {
        Toast.makeText(context, "已拒绝本应用使用GPS定位的权限", Toast.LENGTH_SHORT).show();
    }

    public void onLocationPermissionNeverAsk() {
        Toast.makeText(context, "您已拒绝本应用使用GPS定位的权限，请前往系统设置界面打开", Toast.LENGTH_SHORT).show();
    }

    /**
     * Each resume refreshes the game count (case 11; an "NK" reply is ignored here, with no
     * toast), pulls unread messages and rebuilds the coin field through case 2.
     */
    public void onResume() {
        super.onResume();

        final String token = SharedPreferencesUtils.getParam(context, "token", "").toString();
        new Handler().postDelayed(new Runnable() {
            public void run() {
                OkHttpClient okHttpClient = new OkHttpClient.Builder().connectTimeout(3, TimeUnit.SECONDS).build();

                FormBody formBody = new FormBody.Builder().add("action", "doGetHomePageGameNum").add("token", token).build();
                Request.Builder rBuilder = new Request.Builder().post(formBody).url(ConstUtils.API_URL);
                Request request = rBuilder.build();
                Call call = okHttpClient.newCall(request);
                call.enqueue(new Callback() {
                    public void onFailure(Call call, IOException e) {
                        Message message = Message.obtain();
                        message.what = 0;
                        message.obj = "网络不给力，请刷新";
                        messageHandler.sendMessage(message);
                    }

                    public void onResponse(Call call, Response response) throws IOException {
                        if (response.isSuccessful()) {
                            try {
                                JSONObject jsonObject = new JSONObject(response.body().string());
                                if (jsonObject.getString("result").equals("OK")) {
                                    Message message = Message.obtain();
                                    message.what = 11;
                                    message.obj = jsonObject.get("data").toString();
                                    messageHandler.sendMessage(message);
                                }
                            } catch (JSONException e) {
                                System.out.println("json exception");
                                e.printStackTrace();
                            }
                        }
                    }
                });
            }
        }, 0);

        pullUnreadMessages();
        loadGameShareList();
    }

    /**
     * Passes the grant results on to HomePageFragmentPermissionsDispatcher after the superclass
     * call.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, final String[] permissions, final int[] gpsGrantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, gpsGrantResults);
        HomePageFragmentPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, gpsGrantResults);
    }

    /**
     * With a token, doPullMessages is sent and case 1 stores, acknowledges and counts the
     * messages; without one, only the badge is recounted from local data.
     */
    public void pullUnreadMessages() {
        final String token = SharedPreferencesUtils.getParam(context, "token", "").toString();
        if (!token.equals("")) {
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    System.out.print("拉取未读消息");
                    OkHttpClient okHttpClient = new OkHttpClient.Builder().connectTimeout(3, TimeUnit.SECONDS).build();

                    FormBody formBody = new FormBody.Builder().add("action", "doPullMessages").add("token", token).build();
                    Request.Builder rBuilder = new Request.Builder().post(formBody).url(ConstUtils.API_URL);
                    Request request = rBuilder.build();
                    Call call = okHttpClient.newCall(request);
                    call.enqueue(new Callback() {
                        public void onFailure(Call call, IOException e) {
                            Message message = Message.obtain();
                            message.what = 0;
                            message.obj = "网络不给力，请刷新";
                            messageHandler.sendMessage(message);
                        }

                        public void onResponse(Call call, Response response) throws IOException {
                            if (response.isSuccessful()) {
                                try {
                                    JSONObject jsonObject = new JSONObject(response.body().string());
                                    System.out.println(jsonObject);
                                    if (jsonObject.getString("result").equals("OK")) {
                                        Message message = Message.obtain();
                                        message.what = 1;
                                        message.obj = jsonObject;
                                        messageHandler.sendMessage(message);
                                    } else if (jsonObject.getString("result").equals("NK")) {
                                        Message message = Message.obtain();
                                        message.what = 0;
                                        message.obj = jsonObject.getString("errorMsg");
                                        messageHandler.sendMessage(message);
                                    }
                                } catch (JSONException e) {
                                    System.out.println("json exception");
                                    e.printStackTrace();
                                }
                            }
                        }
                    });
                }
            }, 0);
        } else {
            refreshBadge();
        }
    }

    /**
     * Adds ConstUtils.otherUnreadNum to the local unread count and stores a string in
     * ConstUtils.badgeNum: 0 or less gives "0", 1 to 99 stays as it is, 100 or more gives "99"; 3
     * + 120 = 123 gives "99". It then broadcasts "device_action_refresh_badge" so the screen
     * showing the badge can read it.
     */
    public void refreshBadge() {
        DBManager dbManager = new DBManager(context);
        int otherUnreadMsgCount = ConstUtils.otherUnreadNum + dbManager.getUnreadCount();
        dbManager.close();
        if (otherUnreadMsgCount > 0) {
            if (otherUnreadMsgCount < 100) {
                ConstUtils.badgeNum = "" + otherUnreadMsgCount;
            } else {
                ConstUtils.badgeNum = "99";
            }
        } else {
            ConstUtils.badgeNum = "0";
        }
        Intent intent = new Intent();
        intent.setAction("device_action_refresh_badge");
        context.sendBroadcast(intent);
    }

    /**
     * Rounds to the nearest pixel for positive values: density 2.0 and 24 dp give 48.5, cast to
     * 48; density 1.5 and 25 dp give 38.
     */
    public int dpToPx(float dp) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    /**
     * run() executes on the Timer's thread, so it only sends a message. scrollHandler is made when
     * case 5 builds the task on the main thread, so the scroll itself runs there.
     */
    public class TimeTaskScroll extends TimerTask {
        private ListView listView;

        public TimeTaskScroll(Context context, ListView lv) {
            listView = lv;
        }

        private Handler scrollHandler = new Handler() {
            public void handleMessage(Message message) {
                // Each tick scrolls 1 px with a duration of 0 ms.
                listView.smoothScrollBy(1, 0);
            }
        };

        @Override
        public void run() {
            Message message = scrollHandler.obtainMessage();
            scrollHandler.sendMessage(message);
        }
    }

    /**
     * Measures the PNG size in whole KB; above 25 KB it divides both sides by sqrt(size/25), which
     * cuts the area by size/25. 100 KB gives ratio 4, so 400x300 becomes 200x150. PNG ignores the
     * quality value 100.
     */
    private void compressShareThumb() {
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        shareThumb.compress(Bitmap.CompressFormat.PNG, 100, os);
        byte[] b = os.toByteArray();
        int size = b.length / 1024;
        if (size > 25) {
            double ratio = size / 25.0;
            shareThumb = ArticleWebActivity.scaleBitmap(shareThumb, shareThumb.getWidth() / Math.sqrt(ratio), shareThumb.getHeight() / Math.sqrt(ratio));
        }
    }

    //加载分享图片
    private void loadShareImage(String url) {
        // A plain GET of the image url; the bitmap is decoded on the OkHttp thread and stored in
        // shareThumb, and case 4 reads it after the message arrives. A bitmap that fails to decode
        // sends nothing, so no share is posted.
        final OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder().url(url).build();
        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Message message = Message.obtain();
                message.what = 0;
                message.obj = "网络不给力，请刷新";
                messageHandler.sendMessage(message);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                InputStream inputStream = response.body().byteStream();
                shareThumb = BitmapFactory.decodeStream(inputStream);
                if (shareThumb != null) {
                    Message message = Message.obtain();
                    message.what = 4;
                    messageHandler.sendMessage(message);
                }
            }
        });
    }

    /**
     * Asks for the event's status, for case 16.
     */
    private void loadActivityStatus() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                OkHttpClient okHttpClient = new OkHttpClient.Builder().connectTimeout(3, TimeUnit.SECONDS).build();
                FormBody formBody = new FormBody.Builder().add("action", "doGetActivityStatus").build();
                Request.Builder rBuilder = new Request.Builder().post(formBody).url(ConstUtils.API_URL);
                Request request = rBuilder.build();
                Call call = okHttpClient.newCall(request);
                call.enqueue(new Callback() {
                    public void onFailure(Call call, IOException e) {
                        Message message = Message.obtain();
                        message.what = 0;
                        message.obj = "网络不给力，请刷新";
                        messageHandler.sendMessage(message);
                    }

                    public void onResponse(Call call, Response response) throws IOException {
                        if (response.isSuccessful()) {
                            try {
                                JSONObject jsonObject = new JSONObject(response.body().string());
                                if (jsonObject.getString("result").equals("OK")) {
                                    Message message = Message.obtain();
                                    message.what = 16;
                                    message.obj = jsonObject.get("data").toString();
                                    messageHandler.sendMessage(message);
                                } else if (jsonObject.getString("result").equals("NK")) {
                                    Message message = Message.obtain();
                                    message.what = 0;
                                    message.obj = jsonObject.getString("errorMsg");
                                    messageHandler.sendMessage(message);
                                }
                            } catch (JSONException e) {
                                System.out.println("json exception");
                                e.printStackTrace();
                            }
                        }
                    }
                });
            }
        }, 0);
    }

    /**
     * Requests the tab list for case 17; it is called from case 16 after the event status has been
     * applied, so the default-tab choices in case 17 run after case 16's tab changes.
     */
    private void loadHomeTabs() {
        String token = SharedPreferencesUtils.getParam(context, "token", "").toString();
        new Handler().postDelayed(new Runnable() {
            public void run() {
                OkHttpClient okHttpClient = new OkHttpClient.Builder().connectTimeout(3, TimeUnit.SECONDS).build();
                FormBody formBody = new FormBody.Builder().add("action", "doGetHomeTab").build();
                Request.Builder rBuilder = new Request.Builder().post(formBody).url(ConstUtils.API_URL);
                Request request = rBuilder.build();
                Call call = okHttpClient.newCall(request);
                call.enqueue(new Callback() {
                    public void onFailure(Call call, IOException e) {
                        Message message = Message.obtain();
                        message.what = 0;
                        message.obj = "网络不给力，请刷新";
                        messageHandler.sendMessage(message);
                    }

                    public void onResponse(Call call, Response response) throws IOException {
                        if (response.isSuccessful()) {
                            try {
                                JSONObject jsonObject = new JSONObject(response.body().string());
                                if (jsonObject.getString("result").equals("OK")) {
                                    Message message = Message.obtain();
                                    message.what = 17;
                                    message.obj = jsonObject;
                                    messageHandler.sendMessage(message);
                                } else if (jsonObject.getString("result").equals("NK")) {
                                    Message message = Message.obtain();
                                    message.what = 0;
                                    message.obj = jsonObject.getString("errorMsg");
                                    messageHandler.sendMessage(message);
                                }
                            } catch (JSONException e) {
                                System.out.println("json exception");
                                e.printStackTrace();
                            }
                        }
                    }
                });
            }
        }, 0);
    }

}
