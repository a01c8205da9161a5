/*
 * Shows the launch screen and then decides where the app goes next. On a launch where the
 * first_time_init preference is still empty, it keeps the splash layout, fetches a list of guide
 * images and builds ViewPager pages from them. Otherwise it hides the splash, fetches one welcome
 * picture and counts down on the skip button. Network callbacks run off the main thread and hand
 * their results to messageHandler by message code. The countdown, the skip button and the guide's
 * last page all lead to the permission dispatcher, whose grant callback stores a device id and
 * sends code 1; code 1 checks the stored login and opens MainActivity.
 */
package com.example.fanglala.Activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.jiguang.api.JCoreInterface;
import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.api.BasicCallback;

import com.bumptech.glide.Glide;
import com.example.fanglala.Adapter.EntityAdapter.InvoiceHelperPagerAdapter;
import com.example.fanglala.Listener.CustomClickListener;
import com.example.fanglala.R;
import com.example.fanglala.Utils.ConstUtils;
import com.example.fanglala.Utils.SharedPreferencesUtils;
import com.example.fanglala.chat.database.UserEntry;
import com.example.fanglala.chat.utils.SharePreferenceManager;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.File;
import java.io.IOException;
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

public class WelcomeActivity extends AppCompatActivity {
    //控件
    private Button skipButton;
    private ImageView welcomeImage;
    private ViewPager viewPager;
    /**
     * splashLayout is hidden on every launch after the guide has been completed; on the first
     * launch it stays visible while the guide pages load.
     */
    private RelativeLayout splashLayout;

    //倒数计时变量
    private int countdown = 2;
    /**
     * countdown holds the number shown next on the skip button, and countdownActive is 1 while
     * ticks may still change it. Both are changed only on the main thread, by countdownHandler and
     * the skip button. Once countdownActive is 0, no later tick changes the text or asks for
     * permissions again.
     */
    private int countdownActive = 1;

    //首次引导页变量
    //适配器
    private InvoiceHelperPagerAdapter pagerAdapter;
    //存储每页视图的集合
    private List<View> pageViews = new ArrayList<View>();

    //任务
    private TimerTask countdownTask;

    /**
     * bindViews must run first, because loadWelcomeContent and startCountdown both use the view
     * fields. The request and the timer are only started here and run asynchronously, so onCreate
     * returns at once.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        //状态栏透明
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Lays the content out under the status bar and makes the bar see-through, so the
            // welcome image can fill the screen on Lollipop and later; older versions keep the
            // default bar.
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            );
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
        getSupportActionBar().hide();
        bindViews();
        loadWelcomeContent();
        startCountdown();
    }

    /**
     * Takes the first-launch branch when first_time_init is empty and the returning branch
     * otherwise. Both branches post their request with a zero delay, so it is built on the main
     * thread after onCreate returns, and OkHttp's enqueue then performs it on its own thread.
     */
    public void loadWelcomeContent() {
        //判断是否完成了首次启动初始化
        if (SharedPreferencesUtils.getParam(WelcomeActivity.this, "first_time_init", "").toString().equals("")) {
            //读取splash页面的内容
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    String token = SharedPreferencesUtils.getParam(WelcomeActivity.this, "token", "").toString();
                    // Each request builds its own client with a 3 second connect timeout; a
                    // timeout or any other IOException ends in onFailure.
                    OkHttpClient okHttpClient = new OkHttpClient.Builder()
                            .connectTimeout(3L, TimeUnit.SECONDS)
                            .build();
                    FormBody requestBody = new FormBody.Builder()
                            .add("action", "doGetWelcomeAds")
                            .build();
                    Request request = new Request.Builder()
                            .post(requestBody)
                            .url(ConstUtils.API_URL)
                            .build();
                    Call call = okHttpClient.newCall(request);
                    // The callbacks run on an OkHttp worker thread, so results are handed to
                    // messageHandler instead of touching views here.
                    call.enqueue(new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            // Code 3 makes messageHandler show obj as a short toast.
                            Message message = Message.obtain();
                            message.what = 3;
                            message.obj = "网络不给力，请刷新";
                            messageHandler.sendMessage(message);
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            // A non-2xx reply sends no message, so no guide pages appear and no
                            // toast is shown.
                            if (response.isSuccessful()) {
                                try {
                                    String jsonData = response.body().string();
                                    JSONObject jsonObject = new JSONObject(jsonData);
                                    if (jsonObject.getString("result").equals("OK")) {
                                        Message message = Message.obtain();
                                        // Code 4 carries the whole JSONObject; messageHandler
                                        // turns it back into text and reads its data array.
                                        message.what = 4;
                                        message.obj = jsonObject;
                                        messageHandler.sendMessage(message);
                                    } else {
                                        Message message = Message.obtain();
                                        message.what = 3;
                                        // Any result other than OK shows the server's errorMsg
                                        // field as a toast. If that field is missing, get throws
                                        // JSONException and only the trace is printed.
                                        message.obj = jsonObject.get("errorMsg");
                                        messageHandler.sendMessage(message);
                                    }
                                } catch (JSONException ex) {
                                    // A reply that is not valid JSON, or has no result field, only
                                    // prints the trace; no message is sent, so the guide stays
                                    // empty.
                                    System.out.println("json exception");
                                    ex.printStackTrace();
                                }
                            }
                        }
                    });

                }
            }, 0);
        } else {
            //不配置Splash了
            splashLayout.setVisibility(View.GONE);

            //首次开机了，配置一张图片
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    String token = SharedPreferencesUtils.getParam(WelcomeActivity.this, "token", "").toString();
                    OkHttpClient okHttpClient = new OkHttpClient.Builder()
                            .connectTimeout(3L, TimeUnit.SECONDS)
                            .build();
                    // The stored token is sent even when it is empty, which is its default when no
                    // one is logged in.
                    FormBody requestBody = new FormBody.Builder()
                            .add("action", "doGetWelcomePic")
                            .add("token", token)
                            .build();
                    Request request = new Request.Builder()
                            .post(requestBody)
                            .url(ConstUtils.API_URL)
                            .build();
                    Call call = okHttpClient.newCall(request);
                    call.enqueue(new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            Message message = Message.obtain();
                            message.what = 3;
                            message.obj = "网络不给力，请刷新";
                            messageHandler.sendMessage(message);
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            // Non-2xx replies and results other than OK leave welcomeImage
                            // unchanged, with no toast.
                            if (response.isSuccessful()) {
                                try {
                                    String jsonData = response.body().string();
                                    System.out.println(jsonData);
                                    JSONObject jsonObject = new JSONObject(jsonData);
                                    System.out.println(jsonData);
                                    //判断结果是否成功
                                    if (jsonObject.getString("result").equals("OK")) {
                                        // Only an OK result is passed on, as code 0 with the
                                        // picture address taken from the data field.
                                        Message message = Message.obtain();
                                        message.what = 0;
                                        message.obj = jsonObject.getString("data");
                                        messageHandler.sendMessage(message);
                                    }
                                } catch (JSONException ex) {
                                    System.out.println("json exception");
                                    ex.printStackTrace();
                                }
                            }
                        }
                    });
                }
            }, 0);
        }
    }

    /**
     * Must run before loadWelcomeContent and startCountdown, which use these fields directly.
     */
    public void bindViews() {
        skipButton = (Button) this.findViewById(R.id.button_welcome_skip);
        welcomeImage = (ImageView) this.findViewById(R.id.image_view_welcome);
        viewPager = (ViewPager) this.findViewById(R.id.view_pager_launch);
        splashLayout = (RelativeLayout) this.findViewById(R.id.rl_activity_splash);
    }

    //消息处理
    private Handler messageHandler = new Handler() {
        // Created in a field initializer while the activity is constructed, so it is bound to the
        // main looper and every case runs on the UI thread. Codes: 0 is the welcome picture, 3 an
        // error toast, 4 the guide pages, and 1 the login check and navigation. Other codes are
        // ignored.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // The picture is loaded only while the static welcomeImageEnabled flag is
                    // true. The skip button and a failed or rejected login clear it, and because
                    // the field is static the cleared value outlives this activity.
                    if (ConstUtils.welcomeImageEnabled) {
                        if (WelcomeActivity.this != null) {
                            Glide.with(WelcomeActivity.this).load(msg.obj.toString()).into(welcomeImage);
                        }
                    }
                    break;
                // Code 3 comes from a network failure of any request in this file and from an ads
                // reply whose result is not OK; obj is shown as it is.
                case 3:
                    //服务器加载失败
                    Toast.makeText(WelcomeActivity.this, msg.obj.toString(), Toast.LENGTH_SHORT).show();
                    break;
                case 1:
                    //拿出数据判断是否已经登陆
                    if (SharedPreferencesUtils.getParam(WelcomeActivity.this, "token", "").toString().equals("")) {
                        // With no stored token nobody is logged in, so MainActivity opens without
                        // any IM check.
                        Intent intent = new Intent(WelcomeActivity.this, MainActivity.class);
                        startActivity(intent);
                        // finish removes the welcome screen, so Back from MainActivity does not
                        // return to it.
                        finish();
                    } else {
                        //从用户数据里面拿出来数据login
                        final String account = SharedPreferencesUtils.getParam(WelcomeActivity.this, "device_const_data_IMID", "").toString();
                        final String password = SharedPreferencesUtils.getParam(WelcomeActivity.this, "device_const_data_IMSecret", "").toString();
                        // With a token but an empty IM id or secret there is no IM login to check,
                        // and MainActivity opens at once.
                        if (!account.equals("") && !password.equals("")) {
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    //检验本地存储的IMid和IMSecret是否过期
                                    OkHttpClient okHttpClient = new OkHttpClient.Builder()
                                            .connectTimeout(3L, TimeUnit.SECONDS)
                                            .build();
                                    // The reply decides between a JMessageClient login with these
                                    // same two values and resetting every stored login value.
                                    FormBody requestBody = new FormBody.Builder()
                                            .add("action", "doCheckImInfo")
                                            .add("IMId", account)
                                            .add("IMSecret", password)
                                            .build();
                                    Request request = new Request.Builder()
                                            .post(requestBody)
                                            .url(ConstUtils.API_URL)
                                            .build();
                                    Call call = okHttpClient.newCall(request);
                                    call.enqueue(new okhttp3.Callback() {
                                        @Override
                                        public void onFailure(Call call, IOException e) {
                                            Message message = Message.obtain();
                                            message.what = 3;
                                            message.obj = "网络不给力，请刷新";
                                            messageHandler.sendMessage(message);
                                            // The check could not be made: the stored login stays
                                            // and the app opens.
                                            startActivity(new Intent(WelcomeActivity.this, MainActivity.class));
                                            finish();
                                        }

                                        @Override
                                        public void onResponse(Call call, Response response) throws IOException {
                                            if (!response.isSuccessful()) {
                                                // A non-2xx status goes through onFailure, so it
                                                // shows the same toast and still opens MainActivity.
                                                onFailure(call, new IOException("HTTP " + response.code()));
                                            } else {
                                                try {
                                                    String jsonData = response.body().string();
                                                    // A body that is not JSON, or has no result field,
                                                    // only prints the trace; no activity is started and
                                                    // the welcome screen stays.
                                                    JSONObject jsonObject = new JSONObject(jsonData);
                                                    System.out.println(jsonObject);
                                                    //返回结果为OK，说明本地IMID和IMSecret没有过期，登陆
                                                    if (jsonObject.getString("result").equals("OK")) {
                                                        JCoreInterface.onResume(WelcomeActivity.this);
                                                        JMessageClient.login(account, password, new BasicCallback() {
                                                            @Override
                                                            public void gotResult(int code, String message) {
                                                                // Code 0 means the JMessageClient login succeeded;
                                                                // any other code takes the branch that resets the
                                                                // stored login.
                                                                if (code == 0) {
                                                                    // On success the password is cached, along with the
                                                                    // avatar path when getAvatarFile returns a file;
                                                                    // otherwise null is stored as the path.
                                                                    SharePreferenceManager.setCachedPsw(password);
                                                                    UserInfo myInfo = JMessageClient.getMyInfo();
                                                                    File avatar = myInfo.getAvatarFile();
                                                                    if (avatar != null) {
                                                                        SharePreferenceManager.setCachedAvatarPath(avatar.getAbsolutePath());
                                                                    } else {
                                                                        SharePreferenceManager.setCachedAvatarPath(null);
                                                                    }

                                                                    String name = myInfo.getUserName();
                                                                    String appKey = myInfo.getAppKey();
                                                                    // A UserEntry row is saved only when none exists for
                                                                    // this user name and app key, so repeated launches
                                                                    // do not add duplicates.
                                                                    if (UserEntry.getUser(name, appKey) == null) {
                                                                        UserEntry user = new UserEntry(name, appKey);
                                                                        user.save();
                                                                    }
                                                                    Intent intent = new Intent(WelcomeActivity.this, MainActivity.class);
                                                                    startActivity(intent);
                                                                    finish();
                                                                } else {
                                                                    // A failed login is handled like a rejected IM
                                                                    // check: the same five preferences are reset as in
                                                                    // the non-OK branch below, the session is logged out
                                                                    // and MainActivity opens with the welcome picture
                                                                    // turned off. The only difference is the toast with
                                                                    // the login error text.
                                                                    Toast.makeText(WelcomeActivity.this, "登陆失败" + message, Toast.LENGTH_SHORT).show();
                                                                    SharedPreferencesUtils.setParam(WelcomeActivity.this, "device_const_data_account", "");
                                                                    SharedPreferencesUtils.setParam(WelcomeActivity.this, "device_const_data_password", "");
                                                                    SharedPreferencesUtils.setParam(WelcomeActivity.this, "token", "");
                                                                    SharedPreferencesUtils.setParam(WelcomeActivity.this, "device_const_data_username", "");
                                                                    SharedPreferencesUtils.setParam(WelcomeActivity.this, "device_const_data_isBindWx", "0");
                                                                    JMessageClient.logout();
                                                                    Intent intent = new Intent(WelcomeActivity.this, MainActivity.class);
                                                                    startActivity(intent);
                                                                    ConstUtils.welcomeImageEnabled = false;
                                                                    finish();
                                                                }
                                                            }
                                                        });
                                                    } else {
                                                        // A non-OK reply means the stored IM values were not
                                                        // accepted. The account, password, token and
                                                        // username are emptied and isBindWx is set back to
                                                        // "0", so MainActivity opens with nobody logged in.
                                                        SharedPreferencesUtils.setParam(WelcomeActivity.this, "device_const_data_account", "");
                                                        SharedPreferencesUtils.setParam(WelcomeActivity.this, "device_const_data_password", "");
                                                        SharedPreferencesUtils.setParam(WelcomeActivity.this, "token", "");
                                                        SharedPreferencesUtils.setParam(WelcomeActivity.this, "device_const_data_username", "");
                                                        SharedPreferencesUtils.setParam(WelcomeActivity.this, "device_const_data_isBindWx", "0");
                                                        JMessageClient.logout();
                                                        Intent intent = new Intent(WelcomeActivity.this, MainActivity.class);
                                                        startActivity(intent);
                                                        ConstUtils.welcomeImageEnabled = false;
                                                        finish();
                                                    }
                                                } catch (JSONException ex) {
                                                    System.out.println("json exception");
                                                    ex.printStackTrace();
                                                }
                                            }
                                        }
                                    });

                                }
                            }, 0);
                        } else {
                            startActivity(new Intent(WelcomeActivity.this, MainActivity.class));
                            finish();
                        }
                    }
                    break;
                // msg.obj is the JSONObject from the ads request; it is turned into text and
                // parsed again, and its data field is cast to a JSONArray of image addresses.
                case 4:
                    System.out.println(msg.obj.toString());
                    try {
                        JSONObject jsonObject = new JSONObject(msg.obj.toString());
                        JSONArray jsonArray = (JSONArray) jsonObject.get("data");
                        System.out.println(jsonObject);
                        //加载图片
                        LayoutInflater layoutInflater = LayoutInflater.from(WelcomeActivity.this);
                        //设置每张图片
                        for (int i = 0; i < jsonArray.length(); i++) {
                            System.out.println(jsonArray.get(i).toString());
                            // Every entry except the last gets a plain image page, and the last
                            // gets the final page with the enter button. With 3 addresses, pages 0
                            // and 1 are plain and page 2 is final. With one address only the final
                            // page exists, and an empty array gives the pager no pages.
                            if (i != jsonArray.length() - 1) {
                                final View page = layoutInflater.inflate(R.layout.invoice_page_item, null);
                                ImageView imageView = (ImageView) page.findViewById(R.id.image_view_page_item_invoice);
                                Glide.with(WelcomeActivity.this).load(jsonArray.get(i).toString()).into(imageView);
                                pageViews.add(page);
                            } else {
                                //首次启动引导页的最后一页
                                final View page = layoutInflater.inflate(R.layout.invoice_page_item_final, null);
                                ImageView imageView = (ImageView) page.findViewById(R.id.image_view_page_item_final_invoice);
                                Glide.with(WelcomeActivity.this).load(jsonArray.get(i).toString()).into(imageView);
                                //立即体验
                                RelativeLayout enterButton = (RelativeLayout) page.findViewById(R.id.rl_page_item_final_invoice);
                                // Besides the skip button, this button is what leaves the guide,
                                // because countdown ticks send nothing while first_time_init is
                                // empty.
                                enterButton.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        //倒计时停止
                                        countdownTask.cancel();
                                        //记录初始化已经完成
                                        SharedPreferencesUtils.setParam(WelcomeActivity.this, "first_time_init", "done");
                                        // first_time_init is marked done before permissions are
                                        // requested, so the next launch takes the returning branch
                                        // even if the permissions are then denied.
                                        WelcomeActivityPermissionsDispatcher.requestStoragePermissionsWithCheck(WelcomeActivity.this);
                                    }
                                });
                                pageViews.add(page);
                            }
                        }
                        //设置适配器
                        pagerAdapter = new InvoiceHelperPagerAdapter(pageViews);
                        // The adapter is built once, after the loop, so every page is in pageViews
                        // before the pager shows any of them.
                        viewPager.setAdapter(pagerAdapter);
                        //滚动到首页
                        viewPager.setCurrentItem(0);
                    } catch (JSONException ex) {
                        // A missing or non-array data field, or an unreadable entry, only prints
                        // the trace, and no adapter is set.
                        ex.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    //倒计时的任务函数
    private android.os.Handler countdownHandler = new android.os.Handler() {
        // Runs on the main thread for each timer tick. Starting from countdown 2: the first tick
        // shows "2 跳过" and leaves 1, and the second shows "1 跳过" and leaves 0. The third sets
        // "跳过", puts countdown back to 2, sets countdownActive to 0 and asks for permissions.
        // After that neither branch matches, since countdown is 2 but inactive, so later ticks
        // change nothing.
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                //减减
                if (countdown > 0 && countdownActive == 1) {
                    skipButton.setText((countdown--) + " 跳过");
                } else if (countdown == 0) {
                    skipButton.setText("跳过");
                    countdown = 2;
                    countdownActive = 0;
                    WelcomeActivityPermissionsDispatcher.requestStoragePermissionsWithCheck(WelcomeActivity.this);
                }
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Schedules a tick every second after a one-second delay, on the Timer's own thread. The task
     * sends code 1 only once first_time_init is set, so on the first launch the timer runs but the
     * button never counts down.
     */
    public void startCountdown() {
        final Timer timer = new Timer();
        countdownTask = new TimerTask() {
            @Override
            public void run() {
                //如果初始化完成了开始倒计时
                if (!SharedPreferencesUtils.getParam(WelcomeActivity.this, "first_time_init", "").toString().equals("")){
                    //倒计时减减
                    Message message = new Message();
                    message.what = 1;
                    countdownHandler.sendMessage(message);
                }
            }
        };
        timer.schedule(countdownTask, 1000, 1000);
        // onFastClick has no body here, so only onSingleClick acts.
        skipButton.setOnClickListener(new CustomClickListener() {
            @Override
            protected void onSingleClick() {
                // Skipping sets countdownActive to 0 and countdown to 3, values neither branch of
                // countdownHandler acts on. It also cancels both the task and the timer, so even a
                // tick message already queued cannot ask for permissions a second time.
                skipButton.setText("跳过");
                countdown = 3;
                countdownActive = 0;
                if (countdownTask != null) {
                    countdownTask.cancel();
                }
                if (timer != null) {
                    timer.cancel();
                }
                // Clearing welcomeImageEnabled stops a welcome picture that arrives after the skip
                // from being loaded.
                ConstUtils.welcomeImageEnabled = false;
                WelcomeActivityPermissionsDispatcher.requestStoragePermissionsWithCheck(WelcomeActivity.this);
                // The button is disabled after the request, so another tap cannot start a second
                // permission request or navigation.
                skipButton.setEnabled(false);
            }

            @Override
            protected void onFastClick() {

            }
        });
    }

    //读取设备ID
    private void saveDeviceId() {
        //如果本地没有保存，获取设备号
        if (SharedPreferencesUtils.getParam(WelcomeActivity.this, "deviceId", "").toString().equals("")) {
            // Only reached when no id is stored yet, so the device id is read and encoded once and
            // then reused on later launches.
            String deviceID = "";
            //获取设备号
            TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            //取得设备ID
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                // Without READ_PHONE_STATE the method returns before the CrashReport user id is
                // set, so no id is reported on this launch.
                return;
            }
            deviceID = tm.getDeviceId();
            // The raw id goes through ConstUtils.encode and is upper-cased before it is stored.
            // The stored form, not the raw id, is what CrashReport receives.
            SharedPreferencesUtils.setParam(WelcomeActivity.this, "deviceId", ConstUtils.encode(deviceID, null).toUpperCase());
        }
        CrashReport.setUserId(WelcomeActivity.this, SharedPreferencesUtils.getParam(WelcomeActivity.this, "deviceId", "").toString());
    }

    //获得权限后执行
    public void onStoragePermissionGranted() {
        // Called by the dispatcher either at once, when both permissions are already held, or
        // after the user grants them. saveDeviceId runs before code 1, so the device id is stored
        // before navigation starts.
        Log.d("PermissionCheck:", "已获得读写权限");
        //保存下来设备ID号
        saveDeviceId();
        //产生消息
        this.messageHandler.sendEmptyMessage(1);
    }

    /**
     * Calls the request's proceed() at once. For the dispatcher's request, that repeats
     * requestPermissions with code 0 without showing any explanation.
     */
    void showRationale(final PermissionRequest request) {
        request.proceed();
    }

    /**
     * Passes every result to the dispatcher, which acts only on request code 0 with all
     * permissions granted. After a denial no navigation happens, and the app stays on this screen.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        WelcomeActivityPermissionsDispatcher.onRequestPermissionsResult(WelcomeActivity.this, requestCode, grantResults);
    }
}
