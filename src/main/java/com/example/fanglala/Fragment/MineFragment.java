/*
 * Fills the account tab from several POST calls to ConstUtils.API_URL and sends taps on its rows
 * to other screens. Each onResume calls loadUserData, which always queues a collection-count
 * request and, only with a stored token, user-info, promotion-effect and income requests. It then
 * calls refreshAgentSections, which shows or hides the agent-only views from the stored isAgent
 * flag and, for non-agents, may queue a coupon request. Every OkHttp callback runs off the UI
 * thread and passes its JSON text to messageHandler with a code in msg.what, and the handler
 * updates the views. Fields set from replies (agentCheckStatus, userIdValue) and from preferences
 * (isAgent) are read later by the click listeners.
 */
package com.example.fanglala.Fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.model.Conversation;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.example.fanglala.Activity.AgentInfoActivity;
import com.example.fanglala.Activity.BalanceActivity;
import com.example.fanglala.Activity.BusinessCard.BusinessCardSelectActivity;
import com.example.fanglala.Activity.Event618Activity;
import com.example.fanglala.Activity.EventActivity;
import com.example.fanglala.Activity.InviteActivity;
import com.example.fanglala.Activity.LoginActivity;
import com.example.fanglala.Activity.MyBrowsingHistoryActivity;
import com.example.fanglala.Activity.MyChartsWebActivity;
import com.example.fanglala.Activity.MyCollectionActivity;
import com.example.fanglala.Activity.MyStarActivity;
import com.example.fanglala.Activity.Setting.SettingActivity;
import com.example.fanglala.Activity.UserInfoActivity;
import com.example.fanglala.Adapter.EntityAdapter.Mine618CouponsListAdapter;
import com.example.fanglala.Basic.BasicFragment;
import com.example.fanglala.R;
import com.example.fanglala.Utils.ConstUtils;
import com.example.fanglala.Utils.SharedPreferencesUtils;
import com.example.fanglala.View.ListViewForScrollView;
import com.example.fanglala.chat.activity.ChatActivity;
import com.example.fanglala.chat.entity.Event;
import com.example.fanglala.chat.entity.EventType;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Views are bound in initView and listeners are attached in initListener. Server replies change
 * the screen only through messageHandler; onResume and loadUserData also write some values
 * directly when the user is logged out.
 */
public class MineFragment extends BasicFragment {

    private RelativeLayout userInfoLayout;
    private RelativeLayout agentInfoLayout;
    private RelativeLayout businessCardLayout;
    private RelativeLayout incomeLayout;
    private RelativeLayout eventLayout;
    private RelativeLayout levelLayout;
    private RelativeLayout chartsLayout;
    private CircleImageView avatarImage;
    private CircleImageView serviceAvatarImage;
    private TextView accountText;
    private TextView moneyText;
    private TextView mlbText;
    private TextView browseText;
    private TextView collectionText;
    private TextView focusText;
    private TextView shareNumText;
    private TextView activenessText;
    private TextView houseNumText;
    private TextView phoneCallText;
    private TextView housePromotionText;
    private TextView houseBrowseText;
    private TextView houseBrowsePersonText;
    private TextView redPacketIncomeText;
    private TextView popRedPacketText;
    private TextView joinShareText;
    private LinearLayout moneyLayout;
    private RelativeLayout browsingHistoryLayout;
    private RelativeLayout myCollectionLayout;
    private RelativeLayout myStarLayout;
    private RelativeLayout inviteLayout;
    private ImageView settingsButton;
    /**
     * The three agent separator views are shown or hidden together with the agent-only rows in
     * refreshAgentSections.
     */
    private View agentSectionOne;
    private View agentSectionTwo;
    private View agentSectionThree;

    private ListViewForScrollView couponsListView;

    /**
     * couponsAdapter and couponList are created together in the code-5 reply, so the adapter is
     * non-null whenever the list is; loadUserData relies on this when it clears the list.
     */
    private Mine618CouponsListAdapter couponsAdapter;
    /**
     * Holds price strings only, one for each coupon whose couponsStatus is "1".
     */
    private ArrayList couponList;

    /**
     * Set from userId in the user-info reply and passed as the userId extra to AgentInfoActivity;
     * it stays an empty string until that reply arrives.
     */
    private String userIdValue = "";
    /**
     * Copied from the user-info reply and set to "0" when the token is rejected. The event row
     * opens EventActivity only while this equals "2", so a tap before the reply arrives shows the
     * verification toast.
     */
    private String agentCheckStatus = "";
    /**
     * Re-read from the isAgent preference by refreshAgentSections on each onResume. It is null
     * before the first run, and "1".equals(null) is false, so a null value takes the non-agent
     * branch in the service-chat click.
     */
    private String isAgent;

    /**
     * Returns a fragment with no arguments; everything it shows comes from SharedPreferences and
     * server replies.
     */
    public static MineFragment newInstance() {
        MineFragment fragment = new MineFragment();
        return fragment;
    }

    /**
     * A Handler built with no arguments is bound to the looper of the thread that creates the
     * fragment, so replies sent from OkHttp threads are applied there. Codes: 0 shows msg.obj as a
     * toast, 1 user info, 2 collection counts, 3 promotion effects, 4 income, 5 coupons. For codes
     * 1 to 4, msg.obj is the reply's data field as a string; for code 5 it is the whole reply
     * JSONObject.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // A reply that comes after the tab has left its activity has nothing to show on.
            if (getActivity() == null) {
                return;
            }
            switch (msg.what) {
                case 0: {
                    // The text is either the server's errorMsg or the fixed network-failure
                    // message from an onFailure callback.
                    Toast.makeText(getActivity(), msg.obj.toString(), Toast.LENGTH_SHORT).show();
                    // Only this exact server message (token invalid or expired, please log in
                    // again) logs the user out locally. The stored token, avatar and isAgent are
                    // cleared and isBindWx is set to "0", so the next onResume and every token
                    // check treat the user as logged out. The agent rows keep their visibility
                    // until refreshAgentSections runs again.
                    if (msg.obj.equals("token信息不合法或者超时，请重新登录")) {
                        SharedPreferencesUtils.setParam(getActivity(), "token", "");
                        SharedPreferencesUtils.setParam(getActivity(), "device_const_data_isBindWx", "0");
                        SharedPreferencesUtils.setParam(getActivity(), "device_const_data_avatar", "");
                        SharedPreferencesUtils.setParam(getActivity(), "isAgent", "");
                        // Keeps the event row from opening until a new user-info reply sets the
                        // status again.
                        agentCheckStatus = "0";
                        accountText.setText("点击登录/注册");
                    }
                    break;
                }

                case 1: {
                    try {
                        JSONObject jsonObject = new JSONObject(msg.obj.toString());
                        // Inserts a comma before each run of three digits that reaches the end of
                        // the string, where a digit comes before it: "1234567" becomes "1,234,567"
                        // and "123" is unchanged. A value that ends in non-digits, such as
                        // "1234.56", gets no commas, because the lookahead can reach the end only
                        // through digits.
                        moneyText.setText(jsonObject.get("money").toString().replaceAll("(?<=\\d)(?=(?:\\d{3})+$)", ","));
                        mlbText.setText(jsonObject.get("mlb").toString());
                        shareNumText.setText(jsonObject.get("twoNdShareNum").toString());
                        activenessText.setText(jsonObject.get("activenessValue").toString());
                        // The avatar URL is stored before the Glide call below reads it back, so
                        // the image loads from the value just received.
                        SharedPreferencesUtils.setParam(getActivity(), "device_const_data_registerinvitationcode", jsonObject.get("registerInvitationCode").toString());
                        SharedPreferencesUtils.setParam(getActivity(), "device_const_data_avatar", jsonObject.get("avatar").toString());
                        SharedPreferencesUtils.setParam(getActivity(), "device_const_data_phonenumber", jsonObject.get("phoneNum").toString());
                        SharedPreferencesUtils.setParam(getContext(), "device_const_data_isBindWx", jsonObject.get("isBindWx").toString());
                        agentCheckStatus = jsonObject.get("agentCheckStatus").toString();
                        // DiskCacheStrategy.NONE skips the disk cache, so a changed image at the
                        // same URL is downloaded again. loading_home shows while the image loads
                        // and photo_load shows if the load fails.
                        RequestOptions options = new RequestOptions()
                                .placeholder(R.drawable.loading_home)
                                .error(R.drawable.photo_load)
                                .diskCacheStrategy(DiskCacheStrategy.NONE);
                        Glide.with(getContext())
                                .load(SharedPreferencesUtils.getParam(getActivity(), "device_const_data_avatar", "").toString())
                                .apply(options)
                                .into(avatarImage);
                        // Read by the agent-info click; until this line runs, that click sends an
                        // empty userId.
                        userIdValue = jsonObject.get("userId").toString();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                }

                // Collection counts. This request is sent even without a token, so these fields
                // are filled whenever the server answers OK.
                case 2: {
                    try {
                        JSONObject jsonObject = new JSONObject(msg.obj.toString());
                        browseText.setText(jsonObject.get("browseNum").toString());
                        collectionText.setText(jsonObject.get("collectionNum").toString());
                        focusText.setText(jsonObject.get("focusNum").toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                }

                // Promotion-effect counters. They are requested only with a token; loadUserData
                // sets them to "0" when there is none.
                case 3: {
                    try {
                        JSONObject jsonObject = new JSONObject(msg.obj.toString());
                        houseNumText.setText(jsonObject.get("houseNum").toString());
                        phoneCallText.setText(jsonObject.get("phoneCallNum").toString());
                        housePromotionText.setText(jsonObject.get("housePromotionNum").toString());
                        houseBrowseText.setText(jsonObject.get("houseBrowseReadNum").toString());
                        houseBrowsePersonText.setText(jsonObject.get("houseBrowseReadPersonNum").toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                }

                // Income counters. Like the promotion counters, they are requested only with a
                // token and zeroed by loadUserData otherwise.
                case 4: {
                    try {
                        JSONObject jsonObject = new JSONObject(msg.obj.toString());
                        redPacketIncomeText.setText(jsonObject.get("redPacketIncomeMoney").toString());
                        popRedPacketText.setText(jsonObject.get("popRedPacketMoney").toString());
                        joinShareText.setText(jsonObject.get("myJoinShareNum").toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                }

                // A new list and adapter are made for each reply, so no coupons from an earlier
                // reply remain. Because the adapter is attached before parsing, a JSONException
                // leaves an empty list on screen.
                case 5: {
                    couponList = new ArrayList();
                    couponsAdapter = new Mine618CouponsListAdapter(context, couponList);
                    couponsListView.setAdapter(couponsAdapter);

                    try {
                        JSONObject jsonObject = new JSONObject(msg.obj.toString());
                        // msg.obj is the JSONObject itself, and its data field is turned into text
                        // and parsed as an array. A reply without data throws JSONException and
                        // leaves the list empty.
                        JSONArray jsonArray = new JSONArray(jsonObject.get("data").toString());
                        JSONObject jsonObjectCoupons;

                        for (int i = 0; i < jsonArray.length(); i++) {
                            jsonObjectCoupons = new JSONObject(jsonArray.get(i).toString());
                            // Keeps only coupons whose couponsStatus is the string "1", and only
                            // their price text. For data
                            // [{couponsStatus:"1",couponsPrice:"50"},{couponsStatus:"0",couponsPrice:"20"}],
                            // the list becomes ["50"].
                            if ("1".equals(jsonObjectCoupons.get("couponsStatus").toString())) {
                                couponList.add(jsonObjectCoupons.get("couponsPrice").toString());
                            }
                        }

                        // Called once after the loop, so the list redraws once with every kept
                        // price.
                        couponsAdapter.notifyDataSetChanged();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                }

                default:
                    break;
            }
        }
    };

    /**
     * Most rows need a non-empty stored token; without one they show a log-in toast and open
     * LoginActivity. The browsing-history, collection, star, business-card and coupon rows open
     * with no token check. The token is read when the tap happens, so a login or logout done in
     * another screen counts without re-attaching listeners.
     */
    @Override
    protected void initListener(Bundle savedInstanceState) {
        this.chartsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty stored token means logged out, here and in every check below.
                if (!SharedPreferencesUtils.getParam(getContext(), "token", "").toString().equals("")) {
                    Intent intent = new Intent(context, MyChartsWebActivity.class);
                    context.startActivity(intent);
                } else {
                    Toast.makeText(getContext(), "请先登录！", Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(context, LoginActivity.class);
                    context.startActivity(intent);
                }
            }
        });

        // Acts only when logged out; a tap while logged in does nothing. The avatar click below
        // works the same way.
        this.accountText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SharedPreferencesUtils.getParam(getContext(), "token", "").toString().equals("")) {
                    Intent intent = new Intent(context, LoginActivity.class);
                    context.startActivity(intent);
                }
            }
        });

        this.settingsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!SharedPreferencesUtils.getParam(getContext(), "token", "").toString().equals("")) {
                    Intent intent = new Intent(getActivity(), SettingActivity.class);
                    getActivity().startActivity(intent);
                } else {
                    Toast.makeText(getContext(), "请先登录！", Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(context, LoginActivity.class);
                    context.startActivity(intent);
                }
            }
        });

        this.moneyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!SharedPreferencesUtils.getParam(getContext(), "token", "").toString().equals("")) {
                    Intent intent = new Intent(getActivity(), BalanceActivity.class);
                    getActivity().startActivity(intent);
                } else {
                    Toast.makeText(getContext(), "请先登录！", Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(context, LoginActivity.class);
                    context.startActivity(intent);
                }
            }
        });

        // The income row opens the same BalanceActivity as the money row above and has the same
        // login check.
        this.incomeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!SharedPreferencesUtils.getParam(getContext(), "token", "").toString().equals("")) {
                    Intent intent = new Intent(getActivity(), BalanceActivity.class);
                    getActivity().startActivity(intent);
                } else {
                    Toast.makeText(getContext(), "请先登录！", Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(context, LoginActivity.class);
                    context.startActivity(intent);
                }
            }
        });

        // Needs both a token and agentCheckStatus "2" from the last user-info reply. A logged-in
        // user without that status only sees a toast asking them to complete agent verification on
        // the profile page, and no screen opens.
        this.eventLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!SharedPreferencesUtils.getParam(getContext(), "token", "").toString().equals("")) {
                    if (agentCheckStatus.equals("2")) {
                        Intent intent = new Intent(getActivity(), EventActivity.class);
                        getActivity().startActivity(intent);
                    } else {
                        Toast.makeText(getContext(), "请先前往我的资料页面进行中介认证！", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(getContext(), "请先登录！", Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(context, LoginActivity.class);
                    context.startActivity(intent);
                }
            }
        });

        this.inviteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!SharedPreferencesUtils.getParam(getContext(), "token", "").toString().equals("")) {
                    Intent intent = new Intent(getActivity(), InviteActivity.class);
                    getActivity().startActivity(intent);
                } else {
                    Toast.makeText(getContext(), "请先登录！", Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(context, LoginActivity.class);
                    context.startActivity(intent);
                }
            }
        });

        this.avatarImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SharedPreferencesUtils.getParam(getContext(), "token", "").toString().equals("")) {
                    Intent intent = new Intent(context, LoginActivity.class);
                    context.startActivity(intent);
                }
            }
        });

        // No login check, here or on the collection and star rows below.
        this.browsingHistoryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), MyBrowsingHistoryActivity.class);
                getActivity().startActivity(intent);
            }
        });

        this.myCollectionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), MyCollectionActivity.class);
                getActivity().startActivity(intent);
            }
        });

        this.myStarLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), MyStarActivity.class);
                getActivity().startActivity(intent);
            }
        });

        this.userInfoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!SharedPreferencesUtils.getParam(getContext(), "token", "").toString().equals("")) {
                    Intent intent = new Intent(getActivity(), UserInfoActivity.class);
                    getActivity().startActivity(intent);
                } else {
                    Toast.makeText(getContext(), "请先登录！", Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(context, LoginActivity.class);
                    context.startActivity(intent);
                }
            }
        });

        // Opens the user's own agent profile with myself set to "1" and userIdValue from the
        // user-info reply; that value is an empty string if the reply has not arrived yet.
        this.agentInfoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!SharedPreferencesUtils.getParam(getContext(), "token", "").toString().equals("")) {
                    Intent intent = new Intent(getActivity(), AgentInfoActivity.class);
                    intent.putExtra("myself", "1");
                    intent.putExtra("userId", userIdValue);
                    getActivity().startActivity(intent);
                } else {
                    Toast.makeText(getContext(), "请先登录！", Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(context, LoginActivity.class);
                    context.startActivity(intent);
                }
            }
        });

        // No token check here; the row is visible only while isAgent is "1" (see
        // refreshAgentSections). It starts the activity through the fragment, not through context.
        this.businessCardLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, BusinessCardSelectActivity.class);
                startActivity(intent);
            }
        });

        // Every row opens the same Event618Activity; the tapped position is not used.
        this.couponsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(context, Event618Activity.class);
                context.startActivity(intent);
            }
        });

        // Opens a chat with a fixed service account chosen from isAgent: non-agents, including a
        // null isAgent, get one target id and title, and agents get another. The chat screen
        // starts first. Then, if JMessageClient has no local single conversation with that id and
        // an empty app key, one is created and posted on the EventBus as a createConversation
        // event.
        this.serviceAvatarImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String token = SharedPreferencesUtils.getParam(context, "token", "").toString();

                if (token == null || token.equals("")) {
                    Toast.makeText(context, "该功能需要登录后才能使用，请先登录", Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(context, LoginActivity.class);
                    context.startActivity(intent);
                } else {
                    if (!"1".equals(isAgent)) {
                        Intent intent = new Intent(context, ChatActivity.class);
                        intent.putExtra("conv_title", "A0小管家安家宝");
                        intent.putExtra("targetId", "10000000000000001");
                        intent.putExtra("targetAppKey", "");
                        startActivity(intent);
                        // A null result means no local conversation exists for this id yet. The
                        // posted event reaches any EventBus subscriber registered for Event.
                        if (JMessageClient.getSingleConversation("10000000000000001", "") == null) {
                            Conversation conversation = Conversation.createSingleConversation("10000000000000001", "");
                            EventBus.getDefault().post(new Event.Builder()
                                    .setType(EventType.createConversation)
                                    .setConversation(conversation)
                                    .build());
                        }
                    } else {
                        // Same flow as above with the other service id and title; this branch
                        // starts the activity through context rather than the fragment.
                        Intent intent = new Intent(context, ChatActivity.class);
                        intent.putExtra("conv_title", "A0安家宝客户小管家");
                        intent.putExtra("targetId", "1000000000000002");
                        intent.putExtra("targetAppKey", "");
                        context.startActivity(intent);
                        if (JMessageClient.getSingleConversation("1000000000000002", "") == null) {
                            Conversation conversation = Conversation.createSingleConversation("1000000000000002", "");
                            EventBus.getDefault().post(new Event.Builder()
                                    .setType(EventType.createConversation)
                                    .setConversation(conversation)
                                    .build());
                        }
                    }
                }
            }
        });
    }

    /**
     * Data is loaded in onResume, not here.
     */
    @Override
    protected void onFragmentVisible() {
        System.out.println("Fragment4已可见，加载数据");
        // tag is inherited from BasicFragment and is set again each time the fragment
        // becomes visible.
        tag = "MineFragment";
    }

    /**
     * Nothing is cancelled when the tab is hidden; requests already queued still deliver to
     * messageHandler.
     */
    @Override
    protected void onFragmentInvisible() {
    }

    /**
     * Reads the token once and gives it to every request queued here. The collection request is
     * always sent. The user-info, promotion and income requests need a non-empty token; without
     * one, the promotion and income counters are set to "0" and any coupons shown are cleared. The
     * requests are independent, so their replies can reach the handler in any order.
     */
    private void loadUserData() {
        final String token = SharedPreferencesUtils.getParam(getActivity(), "token","").toString();

        // Posting with zero delay to a Handler on the calling thread runs the request-building
        // code in a later loop pass, after the rest of onResume has finished. OkHttp then sends
        // the request on its own threads.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Each request builds its own client with a 3-second connect timeout; a connection
                // that takes longer ends in onFailure and the network-failure toast.
                OkHttpClient mOkHttpClient = new OkHttpClient.Builder()
                        .connectTimeout(3L, TimeUnit.SECONDS)
                        .build();
                // With no login the token field is sent as an empty string; appId comes from the
                // deviceId preference.
                FormBody formBody = new FormBody.Builder()
                        .add("action", "doGetUserCollectionAndOtherInfo")
                        .add("token", token)
                        .add("appId", SharedPreferencesUtils.getParam(getActivity(), "deviceId","").toString())
                        .build();
                Request request = new Request.Builder()
                        .post(formBody)
                        .url(ConstUtils.API_URL)
                        .build();
                Call call = mOkHttpClient.newCall(request);

                // enqueue runs the call asynchronously, and both callbacks run on an OkHttp
                // thread, so they only send Messages to the handler.
                call.enqueue(new okhttp3.Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        Message message = Message.obtain();
                        message.what = 0;
                        message.obj = "网络不给力，请刷新";
                        messageHandler.sendMessage(message);
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // Non-success HTTP responses send no message. Inside, only the results OK
                        // and NK produce a message.
                        if (response.isSuccessful()) {
                            try {
                                // A body that is not JSON, or has no result field, throws
                                // JSONException, which only prints a stack trace.
                                JSONObject jsonObject = new JSONObject(response.body().string());

                                if (jsonObject.getString("result").equals("OK")) {
                                    Message message = Message.obtain();
                                    message.what = 2;
                                    message.obj = jsonObject.getString("data");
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

        // The other three requests depend on a login, so they are queued only when a token exists.
        if (!token.equals("")) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    OkHttpClient mOkHttpClient = new OkHttpClient.Builder()
                            .connectTimeout(3L, TimeUnit.SECONDS)
                            .build();
                    FormBody formBody = new FormBody.Builder()
                            .add("action", "doGetUserInfo")
                            .add("token", token)
                            .build();
                    Request request = new Request.Builder()
                            .post(formBody)
                            .url(ConstUtils.API_URL)
                            .build();
                    Call call = mOkHttpClient.newCall(request);

                    call.enqueue(new okhttp3.Callback() {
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
                                        message.what = 1;
                                        message.obj = jsonObject.getString("data");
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

            // Promotion-effect request; a reply with result OK becomes code 3.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    OkHttpClient mOkHttpClient=new OkHttpClient.Builder()
                            .connectTimeout(3L, TimeUnit.SECONDS)
                            .build();
                    FormBody formBody = new FormBody.Builder()
                            .add("action", "doGetPromotionEffects")
                            .add("token", token)
                            .build();
                    Request request = new Request.Builder()
                            .post(formBody)
                            .url(ConstUtils.API_URL)
                            .build();
                    Call call = mOkHttpClient.newCall(request);

                    call.enqueue(new okhttp3.Callback() {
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
                                        Message message=Message.obtain();
                                        message.what=3;
                                        message.obj=jsonObject.getString("data");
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

            // Income request; a reply with result OK becomes code 4.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    OkHttpClient mOkHttpClient=new OkHttpClient.Builder()
                            .connectTimeout(3L, TimeUnit.SECONDS)
                            .build();
                    FormBody formBody = new FormBody.Builder()
                            .add("action", "doGetIncome")
                            .add("token", token)
                            .build();
                    Request request = new Request.Builder()
                            .post(formBody)
                            .url(ConstUtils.API_URL)
                            .build();
                    Call call = mOkHttpClient.newCall(request);

                    call.enqueue(new okhttp3.Callback() {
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
                                        message.what = 4;
                                        message.obj = jsonObject.getString("data");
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
            // Logged out: this zeroes the promotion and income counters, and onResume zeroes the
            // account counters.
            houseNumText.setText("0");
            phoneCallText.setText("0");
            housePromotionText.setText("0");
            houseBrowseText.setText("0");
            houseBrowsePersonText.setText("0");
            redPacketIncomeText.setText("0");
            popRedPacketText.setText("0");
            joinShareText.setText("0");

            // Checking for a non-empty list also ensures couponsAdapter exists, because both are
            // created in the code-5 reply. When couponList is null, no coupons have been shown
            // yet.
            if (couponList != null && couponList.size() != 0) {
                couponList.clear();
                couponsAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Runs on each return to the tab, so every resume requests all the data again. loadUserData
     * only queues its requests, so the account text and logged-out resets below run before any
     * request is built. refreshAgentSections runs last and sets isAgent, which the service-chat
     * click reads.
     */
    @Override
    public void onResume() {
        super.onResume();
        loadUserData();
        String token = SharedPreferencesUtils.getParam(getContext(), "token", "").toString();
        // When logged in, the account line shows device_const_data_username, not the
        // device_const_data_account value that initView shows.
        String phone = SharedPreferencesUtils.getParam(getContext(), "device_const_data_username", "").toString();

        if (!token.equals("")) {
            accountText.setText(phone);
        } else {
            accountText.setText("点击登录/注册");
            SharedPreferencesUtils.setParam(getActivity(), "device_const_data_isBindWx", "0");
            SharedPreferencesUtils.setParam(getActivity(), "device_const_data_avatar", "");
            SharedPreferencesUtils.setParam(getActivity(), "isAgent", "");
            moneyText.setText("0");
            mlbText.setText("0");
            shareNumText.setText("0");
            activenessText.setText("0");
            RequestOptions options = new RequestOptions()
                    .placeholder(R.drawable.loading_home)
                    .error(R.drawable.photo_load)
                    .diskCacheStrategy(DiskCacheStrategy.NONE);
            // The avatar is loaded from the preference that was just set to an empty string.
            Glide.with(getContext())
                    .load(SharedPreferencesUtils.getParam(getActivity(), "device_const_data_avatar", "").toString())
                    .apply(options)
                    .into(avatarImage);
        }
        refreshAgentSections();
    }

    /**
     * Inflates fragment_fragement_four and binds each view to its field; initListener,
     * messageHandler and onResume all use these fields.
     */
    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View myFragmentView = inflater.inflate(R.layout.fragment_fragement_four, container, false);
        avatarImage = myFragmentView.findViewById(R.id.civ_head_icon);
        inviteLayout = myFragmentView.findViewById(R.id.lt_invite);
        accountText = myFragmentView.findViewById(R.id.tv_account);
        // Starting text only; onResume sets this text again each time it runs.
        accountText.setText(SharedPreferencesUtils.getParam(myFragmentView.getContext(), "device_const_data_account","").toString());
        moneyText = myFragmentView.findViewById(R.id.tv_charms_num);
        mlbText = myFragmentView.findViewById(R.id.tv_account_money);
        settingsButton = myFragmentView.findViewById(R.id.img_setting);
        browsingHistoryLayout = myFragmentView.findViewById(R.id.lt_look);
        myCollectionLayout = myFragmentView.findViewById(R.id.lt_mycollection);
        browseText = myFragmentView.findViewById(R.id.tv_look_num);
        collectionText = myFragmentView.findViewById(R.id.tv_introduction_num);
        focusText = myFragmentView.findViewById(R.id.tv_mycollection_num);
        myStarLayout = myFragmentView.findViewById(R.id.lt_mystar);
        userInfoLayout = myFragmentView.findViewById(R.id.lt_head_portrait);
        businessCardLayout = myFragmentView.findViewById(R.id.lt_mybusinesscard);
        agentInfoLayout = myFragmentView.findViewById(R.id.lt_information);
        moneyLayout = myFragmentView.findViewById(R.id.lt_left);
        shareNumText = myFragmentView.findViewById(R.id.tv_agent_num);
        activenessText = myFragmentView.findViewById(R.id.tv_active_num);
        incomeLayout = myFragmentView.findViewById(R.id.lt_level);
        eventLayout = myFragmentView.findViewById(R.id.lt_event);
        // These three views are toggled as a group with the agent rows in refreshAgentSections.
        agentSectionOne = myFragmentView.findViewById(R.id.view_agent_1);
        agentSectionTwo = myFragmentView.findViewById(R.id.view_agent_2);
        agentSectionThree = myFragmentView.findViewById(R.id.view_agent_3);
        levelLayout = myFragmentView.findViewById(R.id.lt_call);
        houseNumText = myFragmentView.findViewById(R.id.tv_house_data);
        phoneCallText = myFragmentView.findViewById(R.id.tv_phone_data);
        housePromotionText = myFragmentView.findViewById(R.id.tv_promotion_data);
        houseBrowseText = myFragmentView.findViewById(R.id.tv_read_data);
        houseBrowsePersonText = myFragmentView.findViewById(R.id.tv_person_data);
        redPacketIncomeText = myFragmentView.findViewById(R.id.tv_redpacket_data);
        popRedPacketText = myFragmentView.findViewById(R.id.tv_eject_data);
        joinShareText = myFragmentView.findViewById(R.id.tv_share_data);
        couponsListView = myFragmentView.findViewById(R.id.lv_coupons);
        serviceAvatarImage = myFragmentView.findViewById(R.id.civ_service_head_icon);
        chartsLayout = myFragmentView.findViewById(R.id.lt_charts);
        return myFragmentView;
    }

    /**
     * Sets the isAgent field from preferences and toggles the agent-only views. For "1", the three
     * separator views and the agent-info, business-card, event and charts rows are shown; for any
     * other value, including the empty value left after logout, they are hidden.
     */
    private void refreshAgentSections() {
        isAgent = SharedPreferencesUtils.getParam(getContext(), "isAgent", "").toString();
        final String token = SharedPreferencesUtils.getParam(getContext(), "token", "").toString();

        if (!"1".equals(isAgent)) {
            agentSectionOne.setVisibility(View.GONE);
            agentSectionTwo.setVisibility(View.GONE);
            agentSectionThree.setVisibility(View.GONE);
            agentInfoLayout.setVisibility(View.GONE);
            businessCardLayout.setVisibility(View.GONE);
            eventLayout.setVisibility(View.GONE);
            chartsLayout.setVisibility(View.GONE);

            // Coupons are fetched only for non-agents, only while ConstUtils.event618Open is set,
            // and only when a token exists.
            if (ConstUtils.event618Open) {
                if (token == null || "".equals(token)) {
                    return;
                }

                // Unlike the other requests, the coupon reply sends the whole JSONObject as
                // msg.obj, and case 5 reads its data field.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        OkHttpClient mOkHttpClient = new OkHttpClient.Builder()
                                .connectTimeout(3L, TimeUnit.SECONDS)
                                .build();
                        FormBody formBody = new FormBody.Builder()
                                .add("action", "doUserActivityCoupons")
                                .add("token", token)
                                .build();
                        Request request = new Request.Builder()
                                .post(formBody)
                                .url(ConstUtils.API_URL)
                                .build();
                        Call call = mOkHttpClient.newCall(request);

                        call.enqueue(new okhttp3.Callback() {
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
                                        System.out.println(jsonObject);

                                        // An NK result is ignored here, so a failed coupon request
                                        // shows no error toast.
                                        if (jsonObject.getString("result").equals("OK")) {
                                            Message message = Message.obtain();
                                            message.what = 5;
                                            message.obj = jsonObject;
                                            messageHandler.sendMessage(message);
                                        } else if (jsonObject.getString("result").equals("NK")) {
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
        } else {
            // For agents the coupon list is not requested or changed.
            agentSectionOne.setVisibility(View.VISIBLE);
            agentSectionTwo.setVisibility(View.VISIBLE);
            agentSectionThree.setVisibility(View.VISIBLE);
            agentInfoLayout.setVisibility(View.VISIBLE);
            businessCardLayout.setVisibility(View.VISIBLE);
            eventLayout.setVisibility(View.VISIBLE);
            chartsLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Only logs; nothing is loaded on the first visit.
     */
    @Override
    protected void onFirstVisible() {
        System.out.println("MineFragment first time");
    }
}
