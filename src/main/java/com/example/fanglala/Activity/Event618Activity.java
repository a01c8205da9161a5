/*
 * Shows the 618 event screen with a coupon list and a two-column house list, both fetched from the
 * API. loadCoupons sends the stored token with doGetActivityCouponsList, and loadHouses sends
 * doGetActivityList. Results come back through messageHandler: case 1 refills couponList and
 * starts a one-second redraw loop, case 2 splits houses into leftHouses and rightHouses. The
 * coupon adapter is given couponAnimationListener; when it fires, a money image animates over
 * animationLayer and, once the animation ends, the coupons are fetched again. onDestroy stops the
 * redraw loop.
 */
package com.example.fanglala.Activity;

import com.example.fanglala.Utils.ConstUtils;
import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.Color;
import android.graphics.Path;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.example.fanglala.Adapter.EntityAdapter.Event618CouponsListAdapter;
import com.example.fanglala.Adapter.EntityAdapter.Event618HouseListAdapter;
import com.example.fanglala.Listener.ValueListener;
import com.example.fanglala.R;
import com.example.fanglala.Utils.SharedPreferencesUtils;
import com.example.fanglala.View.CustomListView;
import com.example.fanglala.View.ListViewForScrollView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Event618Activity extends AppCompatActivity {

    private RelativeLayout backLayout;

    private ListViewForScrollView couponListView;

    private Event618CouponsListAdapter couponsAdapter;

    /**
     * Each coupon as its JSON string, filled in messageHandler case 1 and shared with
     * couponsAdapter.
     */
    private ArrayList couponList;

    private CustomListView houseListView;

    private Event618HouseListAdapter houseAdapter;

    /**
     * Houses at even indices of the server list; the odd ones go to rightHouses, and both lists
     * are shared with houseAdapter.
     */
    private ArrayList leftHouses;

    private ArrayList rightHouses;

    /**
     * Callback handed to the coupon adapter; each call plays one money animation and then reloads
     * the coupon list.
     */
    private ValueListener couponAnimationListener;

    /**
     * Overlay shown only while a money animation plays, then set back to GONE.
     */
    private RelativeLayout animationLayer;

    /**
     * Handler and task of the coupon redraw loop, both null until the first coupon load succeeds.
     */
    private Handler refreshHandler;

    private Runnable refreshRunnable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //状态栏沉浸式
        setContentView(R.layout.activity_event_618);
        // setStatusBarColor only exists from API 21, so the layout flags and transparent status
        // bar are applied there and content is drawn behind the status bar.
        if (Build.VERSION.SDK_INT > 20)
        {
            View decorView = getWindow().getDecorView();
            int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN| View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            decorView.setSystemUiVisibility(option);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
        //隐藏顶部条
        getSupportActionBar().hide();
        initViews();
        initAdapters();
        setListeners();
    }

    void initViews(){
        backLayout=findViewById(R.id.event_618_back_layout);
        couponListView = findViewById(R.id.event_618_coupons_listview);
        houseListView=findViewById(R.id.event_618_house_list_view);
        animationLayer=findViewById(R.id.event_618_animation_layer);
    }

    void initAdapters(){
        // position is not used; update selects the image, with "3000" picking money_b and any
        // other value picking money.
        this.couponAnimationListener = new ValueListener() {
            @Override
            public void onValueChanged(int position, String update) {
                Event618Activity.this.animationLayer.setVisibility(View.VISIBLE);
                final ImageView moneyImageView=new ImageView(Event618Activity.this);
                int screenWidth =  getWindowManager().getDefaultDisplay().getWidth();
                int screenHeight =  getWindowManager().getDefaultDisplay().getHeight();
                // The image is a square one tenth of the screen width, centred by its margins,
                // e.g. on a 1080x1920 screen it is 108 px with margins 486 left and 906 top.
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(screenWidth/10,screenWidth/10);
                layoutParams.setMargins(screenWidth/2-layoutParams.width/2,screenHeight/2-layoutParams.height/2,0,0);
                if (update.equals("3000")) {
                    moneyImageView.setImageResource(R.drawable.money_b);
                } else {
                    moneyImageView.setImageResource(R.drawable.money);
                }
                Event618Activity.this.animationLayer.addView(moneyImageView,layoutParams);
                Path path=new Path();
                // Timeline: grow to 7x in 100 ms, hold until 1500 ms, then shrink back to 1x over
                // 200 ms while moving along the path and rotating to 90 degrees over 2000 ms,
                // ending at 3500 ms.
                ObjectAnimator scaleXAnimation1=ObjectAnimator.ofFloat(moneyImageView,"scaleX",7f);
                scaleXAnimation1.setDuration(100);
                ObjectAnimator scaleYAnimation1=ObjectAnimator.ofFloat(moneyImageView,"scaleY",7f);
                scaleYAnimation1.setDuration(100);
                ObjectAnimator scaleXAnimation2=ObjectAnimator.ofFloat(moneyImageView,"scaleX",1f);
                scaleXAnimation2.setStartDelay(1500);
                scaleXAnimation2.setDuration(200);
                ObjectAnimator scaleYAnimation2=ObjectAnimator.ofFloat(moneyImageView,"scaleY",1f);
                scaleYAnimation2.setStartDelay(1500);
                scaleYAnimation2.setDuration(200);
                // The path starts at (0,0), so it is read as a translation offset from the centred
                // position; on 1080x1920 it curves toward control point (486,0) and ends at
                // (486,1014).
                path.quadTo(screenWidth/2-layoutParams.width/2, 0, screenWidth/2-layoutParams.width/2,screenHeight/2+layoutParams.height/2);
                ObjectAnimator moneyAnimator=ObjectAnimator.ofFloat(moneyImageView,"translationX","translationY",path);
                moneyAnimator.setStartDelay(1500);
                moneyAnimator.setDuration(2000);
                ObjectAnimator rotationAnimator=ObjectAnimator.ofFloat(moneyImageView,"rotation",90f);
                rotationAnimator.setStartDelay(1500);
                rotationAnimator.setDuration(2000);
                AnimatorSet animatorSet=new AnimatorSet();
                animatorSet.play(scaleXAnimation1).with(scaleYAnimation1).with(scaleXAnimation2).with(scaleYAnimation2).with(moneyAnimator).with(rotationAnimator);
                animatorSet.start();
                // Only onAnimationEnd acts: it detaches the image, hides the overlay and requests
                // a fresh coupon list.
                animatorSet.addListener(new Animator.AnimatorListener(){
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        ViewGroup parent = (ViewGroup) moneyImageView.getParent();
                        parent.removeView(moneyImageView);
                        Event618Activity.this.animationLayer.setVisibility(View.GONE);
                        loadCoupons();
                    }
                    @Override
                    public void onAnimationStart(Animator animation) {
                    }
                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }
                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }
                });
            }
        };

        // Adapters get the same list objects that messageHandler later clears and refills, so
        // notifyDataSetChanged shows the new rows.
        this.couponList=new ArrayList();
        this.couponsAdapter=new Event618CouponsListAdapter(Event618Activity.this,couponList,couponAnimationListener);
        couponListView.setAdapter(couponsAdapter);

        this.leftHouses=new ArrayList();
        this.rightHouses=new ArrayList();
        this.houseAdapter=new Event618HouseListAdapter(Event618Activity.this,leftHouses,rightHouses);
        houseListView.setAdapter(houseAdapter);
        // Both requests start together and finish in any order; each lands in its own case of
        // messageHandler.
        loadCoupons();
        loadHouses();
    }

    void setListeners(){
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Event618Activity.this.finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Stops the coupon redraw loop so it does not keep reposting after the activity is
        // destroyed.
        if (refreshHandler != null) {
            refreshHandler.removeCallbacks(refreshRunnable);
        }
        super.onDestroy();
    }

    // 加载活动优惠券列表
    private void loadCoupons(){

        // A zero delay runs the request setup on the main looper after the current call returns;
        // the request itself runs on OkHttp's threads through enqueue.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                OkHttpClient client = new OkHttpClient.Builder()
                        .connectTimeout(3, TimeUnit.SECONDS)
                        .build();

                // The coupon list request carries the login token, defaulting to an empty string
                // when none is saved.
                String token=SharedPreferencesUtils.getParam(Event618Activity.this,"token","").toString();
                RequestBody formBody = new FormBody.Builder()
                        .add("action", "doGetActivityCouponsList")
                        .add("token", token)
                        .build();
                Request.Builder requestbuilder=new Request.Builder();
                requestbuilder.post(formBody);
                requestbuilder.url(ConstUtils.API_URL);
                Request request=requestbuilder.build();
                System.out.println();
                Call call=client.newCall(request);
                // These callbacks run on an OkHttp worker thread, so results go to messageHandler
                // instead of touching views.
                call.enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        Message msg=Message.obtain();
                        msg.what = 0;
                        msg.obj="网络不给力，请刷新";
                        messageHandler.sendMessage(msg);
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // Only 2xx responses are parsed; other status codes send no Message.
                        if (response.isSuccessful()) {
                            try {
                                String result = response.body().string();
                                JSONObject jObject = new JSONObject(result);
                                System.out.println(jObject);
                                // On "OK" the whole response object is passed for case 1, which
                                // reads its data field; on "NK" the server's errorMsg goes to case
                                // 0; other result values send nothing.
                                if (jObject.getString("result").equals("OK")) {
                                    Message msg = Message.obtain();
                                    msg.what = 1;
                                    msg.obj=jObject;
                                    messageHandler.sendMessage(msg);
                                } else if(jObject.getString("result").equals("NK")){
                                    Message msg = Message.obtain();
                                    msg.what = 0;
                                    msg.obj=jObject.getString("errorMsg");
                                    messageHandler.sendMessage(msg);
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

    // 加载活动房源列表
    private void loadHouses() {
        new Handler().postDelayed(new Runnable() {
            public void run() {
                OkHttpClient client = new OkHttpClient.Builder()
                        .connectTimeout(3, TimeUnit.SECONDS)
                        .build();

                SharedPreferencesUtils.getParam(Event618Activity.this,"token","").toString();
                // Unlike the coupon request, this body carries no token.
                RequestBody formBody = new FormBody.Builder()
                        .add("action", "doGetActivityList")
                        .build();
                Request.Builder requestbuilder=new Request.Builder();
                requestbuilder.post(formBody);
                requestbuilder.url(ConstUtils.API_URL);
                Request request=requestbuilder.build();
                System.out.println();
                Call call=client.newCall(request);
                call.enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        Message msg=Message.obtain();
                        msg.what = 0;
                        msg.obj="网络不给力，请刷新";
                        messageHandler.sendMessage(msg);
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        if (response.isSuccessful()) {
                            try {
                                String result = response.body().string();
                                JSONObject jObject = new JSONObject(result);
                                System.out.println(jObject);
                                // On "OK" the whole response object is passed for case 2, which
                                // reads its data field; on "NK" the server's errorMsg goes to case
                                // 0.
                                if (jObject.getString("result").equals("OK")) {
                                    Message msg = Message.obtain();
                                    msg.what = 2;
                                    msg.obj=jObject;
                                    messageHandler.sendMessage(msg);
                                } else if(jObject.getString("result").equals("NK")){
                                    Message msg = Message.obtain();
                                    msg.what = 0;
                                    msg.obj=jObject.getString("errorMsg");
                                    messageHandler.sendMessage(msg);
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
     * Created in a field initializer while the activity is built on the main thread, so
     * handleMessage runs there and may update views and adapters.
     */
    private Handler messageHandler=new Handler(){
        @Override
        public void handleMessage(Message msg){
            switch (msg.what){
                case 0:
                    Toast.makeText(Event618Activity.this,msg.obj.toString(),Toast.LENGTH_SHORT).show();
                    // When the error text equals the server's token-expired message, the saved
                    // token is cleared.
                    if(msg.obj.equals("token信息不合法或者超时，请重新登录")){
                        SharedPreferencesUtils.setParam(Event618Activity.this,"token","");
                    }
                    break;
                case 1:
                    // Clearing first makes each load replace the list instead of appending to it,
                    // including the reload after every coupon animation.
                    couponList.clear();
                    JSONObject couponsJObject=null;
                    // 解析data中的优惠券，并每秒刷新一次列表
                    try {
                        couponsJObject=new JSONObject(msg.obj.toString());
                        JSONArray coupons=null;
                        // data is turned back into text and parsed as an array, and each element
                        // is kept as its own JSON string.
                        coupons = new JSONArray(couponsJObject.get("data").toString());
                        for(int i=0;i<coupons.length();i++){
                            couponList.add(coupons.get(i).toString());
                        }
                        // Calls notifyDataSetChanged at once, then reposts itself every 1000 ms,
                        // so the coupon rows redraw each second. The loop of an earlier load stops
                        // first, and onDestroy stops the last one.
                        if (refreshHandler != null) {
                            refreshHandler.removeCallbacks(refreshRunnable);
                        }
                        refreshHandler=new Handler();
                        refreshRunnable=new Runnable() {
                            @Override
                            public void run() {
                                couponsAdapter.notifyDataSetChanged();
                                refreshHandler.postDelayed(this, 1000);
                            }
                        };
                        // The first run happens right away, and each run schedules the next one.
                        refreshRunnable.run();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 2:
                    leftHouses.clear();
                    rightHouses.clear();
                    JSONArray houseBaseInfoJOArray=null;
                    // 解析data中的房源：奇数项放左列，偶数项放右列
                    try {
                        JSONObject houseJObject=new JSONObject(msg.obj.toString());
                        houseBaseInfoJOArray=(JSONArray)houseJObject.get("data");
                        for(int i=0;i<houseBaseInfoJOArray.length();i++){
                            // Indices 0, 2, 4 go left and 1, 3 go right, e.g. five houses give
                            // three rows in the left list and two in the right.
                            if(((i+1)%2)!=0){
                                leftHouses.add(houseBaseInfoJOArray.get(i).toString());
                            } else {
                                rightHouses.add(houseBaseInfoJOArray.get(i).toString());
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Called after the try block, so the cleared lists are still redrawn if
                    // parsing fails partway.
                    houseAdapter.notifyDataSetChanged();
                default:
                    break;
            }
        }
    };
}
