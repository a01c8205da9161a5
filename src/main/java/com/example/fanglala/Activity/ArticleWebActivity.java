/*
 * Shows the web page named by the intent's "url" extra and lets a logged-in user share it to
 * WeChat chat or timeline. Creation starts a background download of the thumbnail from the "img"
 * extra; once it decodes, message 6 makes messageHandler compress it and set shareReady. A share
 * tap posts a doArticleShare form with the stored token, and a successful reply reaches
 * messageHandler as message 5. That handler stores title, description and target URL, then calls
 * shareToWeChat, which sends only when shareReady is set. Network callbacks run on OkHttp threads
 * and report toasts and results back through messageHandler.
 */
package com.example.fanglala.Activity;

import com.example.fanglala.Utils.ConstUtils;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.example.fanglala.R;
import com.example.fanglala.Utils.ProgressModule;
import com.example.fanglala.Utils.SharedPreferencesUtils;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

// webview表现框
public class ArticleWebActivity extends AppCompatActivity{
    /**
     * Page address from the "url" extra; it is loaded in the WebView and also sent as the "url"
     * field of every share request.
     */
    private String url;
    private WebView webView;
    private RelativeLayout backLayout,shareLayout;// 返回布局，分享布局

    // 微信分享场景：0--聊天，1--朋友圈
    private int shareScene;

    // 微信分享内容
    private String shareTitle;
    /**
     * shareToWeChat reads this field directly rather than taking it as a parameter, so message 5
     * must set it before that call.
     */
    private String shareDesc;
    private String shareUrl;
    /**
     * Thumbnail address from the "img" extra, fetched once by loadThumbnail when the page is set
     * up.
     */
    private String imgUrl;

    // 推荐房源的缩略图(从网络中加载）
    private Bitmap thumbBitmap;

    // 分享准备是否就绪
    private boolean shareReady = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initViews must run before initWebView and initListeners, because both use the views it
        // looks up.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_articleweb);

        //5.0及以上版本开启
        if (Build.VERSION.SDK_INT >= 21) {
            // On API 21 and above the content is drawn behind a transparent status bar;
            // LAYOUT_STABLE keeps the insets the same when system bars change.
            View decorView = getWindow().getDecorView();
            int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            decorView.setSystemUiVisibility(option);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
        // The layout supplies its own back and share bars, so the action bar is hidden.
        getSupportActionBar().hide();
        initViews();
        initWebView();
        initListeners();
    }


    private void initViews()
    {
        backLayout = findViewById(R.id.back_layout);
        shareLayout = findViewById(R.id.share_layout);
        webView = findViewById(R.id.mWeb_articleWeb);
    }

    private void initWebView()
    {
        Intent intent = getIntent();
        url = intent.getStringExtra("url");
        imgUrl = intent.getStringExtra("img");// 推荐房源的缩略图地址

        // Sharing is blocked until the new thumbnail has been decoded and compressed; message 6 is
        // the only place that turns this back on.
        shareReady = false;
        // The download starts before the page loads so the image has the whole reading time to
        // arrive before a share is tapped.
        loadThumbnail(); //　异步加载房源的缩略图
        if (Build.VERSION.SDK_INT >= 21) {// 5.0以上
            // Lets an https page load http resources such as images instead of having them
            // blocked.
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        webView.getSettings().setJavaScriptEnabled(true);
        // The page starts loading before the client is set; navigation started after this line
        // goes through the client below.
        webView.loadUrl(url);
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String s) {
                // Links are loaded into this same WebView, so the user stays inside the activity
                // instead of leaving for an external browser.
                webView.loadUrl(s);
                return super.shouldOverrideUrlLoading(webView,s);
            }
        });
    }


    private void initListeners()
    {
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // Back simply closes the activity; the WebView's own history is not walked.
                finish();
            }
        });
        shareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // A new dialog is built on every share tap; each of its three buttons dismisses it
                // before doing anything else.
                final Dialog dialog = new Dialog(ArticleWebActivity.this,R.style.DialogTheme);
                LayoutInflater inflater = LayoutInflater.from(ArticleWebActivity.this);
                View layout = inflater.inflate(R.layout.diashare_house_share, null);
                layout.findViewById(R.id.circle_of_friend).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v)
                    {
                        dialog.dismiss();
                        // The scene is kept in a field because the reply arrives later; if two
                        // requests overlap, the scene of the last tap is used for both.
                        shareScene = 1;
                        // The token is read with "" as default; an empty value means the user is
                        // not logged in.
                        Object object = SharedPreferencesUtils.getParam(ArticleWebActivity.this,"token","");
                        String id = object.toString();

                        // Without a token the request is skipped and the user is sent to
                        // LoginActivity; sharing has to be tapped again after login.
                        if (id==null||id.equals("")) {
                            Toast.makeText(ArticleWebActivity.this,"该功能需要登录后才能使用，请先登录",Toast.LENGTH_SHORT).show();
                            Intent intent = new Intent(ArticleWebActivity.this, LoginActivity.class);
                            startActivity(intent);
                        } else {//已登陆，获取分享内容
                            // 向后台发送数据
                            Handler handler = new Handler();
                            // A zero delay posts the Runnable to the main looper to run after this
                            // click handler returns; the network work itself is asynchronous
                            // through enqueue.
                            handler.postDelayed(new Runnable() {
                                public void run() {
                                    // A new client is built per request with a 3-second connect
                                    // timeout.
                                    OkHttpClient okHttpClient = new OkHttpClient.Builder()
                                            .connectTimeout(3, TimeUnit.SECONDS)
                                            .build();
                                    // The token is read again when the Runnable runs rather than
                                    // reusing the value checked above.
                                    Object object = SharedPreferencesUtils.getParam(ArticleWebActivity.this,"token","");
                                    String id = object.toString();
                                    // 传送数据格式
                                    FormBody body = new FormBody.Builder()
                                            .add("action", "doArticleShare")
                                            .add("token", id)
                                            .add("url",url)
                                            .build();
                                    // Posts the form fields action, token and url to
                                    // ConstUtils.API_URL.
                                    Request request = new Request.Builder()
                                            .post(body)
                                            .url(ConstUtils.API_URL)
                                            .build();
                                    // Callbacks run on an OkHttp worker thread, so results are
                                    // passed to messageHandler instead of touching views here.
                                    okHttpClient.newCall(request).enqueue(new Callback() {
                                        @Override
                                        public void onFailure(Call call, IOException e) {
                                            // Any transport failure becomes a message 0 toast.
                                            Message message = Message.obtain();
                                            message.what = 0;
                                            message.obj = "网络不给力，请刷新";
                                            messageHandler.sendMessage(message);
                                        }

                                        @Override
                                        public void onResponse(Call call, Response response) throws IOException {
                                            // Only a successful status is parsed; any other status
                                            // produces no message and no toast.
                                            if (response.isSuccessful()) {
                                                try {
                                                    ResponseBody responseBody = response.body();
                                                    String responseStr = responseBody.string();
                                                    JSONObject json = new JSONObject(responseStr);
                                                    // "OK" forwards the "data" object as a string in
                                                    // message 5, and "NK" shows the server's errorMsg.
                                                    // Any other result sends nothing, and a missing key
                                                    // only logs the JSONException.
                                                    if(0 == json.getString("result").compareTo("OK")){
                                                        Message message = Message.obtain();
                                                        message.what = 5;
                                                        message.obj = json.get("data").toString();
                                                        messageHandler.sendMessage(message);
                                                    }
                                                    // 发送失败
                                                    else if(0 == json.getString("result").compareTo("NK")){
                                                        Message message = Message.obtain();
                                                        message.what = 0;
                                                        message.obj = json.getString("errorMsg");
                                                        messageHandler.sendMessage(message);
                                                    }
                                                } catch (JSONException e)
                                                {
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
                // Same flow as the timeline button, with scene 0 for a chat share.
                layout.findViewById(R.id.weichat_firend).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v)
                    {
                        dialog.dismiss();
                        shareScene = 0;
                        Object object = SharedPreferencesUtils.getParam(ArticleWebActivity.this,"token","");
                        String id = object.toString();

                        if (id==null||id.equals("")) {
                            Toast.makeText(ArticleWebActivity.this,"该功能需要登录后才能使用，请先登录",Toast.LENGTH_SHORT).show();
                            Intent intent = new Intent(ArticleWebActivity.this, LoginActivity.class);
                            startActivity(intent);
                        } else {//已登陆，获取分享内容
                            // 向后台发送数据
                            Handler handler = new Handler();
                            handler.postDelayed(new Runnable() {
                                public void run() {
                                    OkHttpClient okHttpClient = new OkHttpClient.Builder()
                                            .connectTimeout(3, TimeUnit.SECONDS)
                                            .build();
                                    Object object = SharedPreferencesUtils.getParam(ArticleWebActivity.this,"token","");
                                    String id = object.toString();
                                    // 传送数据格式
                                    FormBody body = new FormBody.Builder()
                                            .add("action", "doArticleShare")
                                            .add("token", id)
                                            .add("url",url)
                                            .build();
                                    Request request = new Request.Builder()
                                            .post(body)
                                            .url(ConstUtils.API_URL)
                                            .build();
                                    okHttpClient.newCall(request).enqueue(new Callback() {
                                        @Override
                                        public void onFailure(Call call, IOException e) {
                                            Message message = Message.obtain();
                                            message.what = 0;
                                            message.obj = "网络不给力，请刷新";
                                            // This failure branch also dismisses the shared
                                            // progress indicator, which the timeline branch does
                                            // not do.
                                            ProgressModule.dismiss();
                                            messageHandler.sendMessage(message);
                                        }

                                        @Override
                                        public void onResponse(Call call, Response response) throws IOException {
                                            if (response.isSuccessful()) {
                                                try {
                                                    ResponseBody responseBody = response.body();
                                                    String responseStr = responseBody.string();
                                                    JSONObject json = new JSONObject(responseStr);
                                                    if(0 == json.getString("result").compareTo("OK")){
                                                        Message message = Message.obtain();
                                                        message.what = 5;
                                                        message.obj = json.get("data").toString();
                                                        messageHandler.sendMessage(message);
                                                    }
                                                    // 发送失败
                                                    else if(0 == json.getString("result").compareTo("NK")){
                                                        Message message = Message.obtain();
                                                        message.what = 0;
                                                        message.obj = json.getString("errorMsg");
                                                        messageHandler.sendMessage(message);
                                                    }
                                                } catch (JSONException e)
                                                {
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
                // Cancel only closes the dialog.
                layout.findViewById(R.id.cancel_btn).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v)
                    {
                        dialog.dismiss();
                    }
                });

                dialog.setContentView(layout);// 设置主要视图
                // Touching outside the dialog closes it with no share.
                dialog.setCanceledOnTouchOutside(true);// 设置点击外部可以取消
                dialog.show();

                // 设置窗体背景透明
                WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                Window window = dialog.getWindow();
                // A transparent background lets the rounded shapes of the inflated layout show
                // without the default dialog frame.
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));

                // 设置窗体布局参数
                lp.copyFrom(window.getAttributes());
                // The attributes are copied after show(), so this overrides the window's own
                // values to full width and content height.
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                // Bottom gravity together with full width makes the dialog sit at the bottom of
                // the screen.
                window.setGravity(Gravity.BOTTOM);
                window.setAttributes(lp);
            }
        });
    }

    // 接收子线程消息
    private Handler messageHandler = new Handler() {
        // The handler is created during field initialization on the main thread, so it is bound to
        // the main looper and its cases may touch the UI.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // 显示提示讯息
                case 0:
                    // Message 0 carries a ready-made text in obj, coming from network failures or
                    // the server's errorMsg.
                    Toast.makeText(ArticleWebActivity.this, msg.obj.toString(), Toast.LENGTH_SHORT).show();
                    break;
                case 5:
                    try {
                        // For example, data {"shareTitle":"A","shareDesc":"B","shareUrl":"C"}
                        // stores the three fields, then calls shareToWeChat("C", shareScene, "A")
                        // with the scene of the last tap.
                        JSONObject json = new JSONObject(msg.obj.toString());
                        System.out.println(json);
                        ArticleWebActivity.this.shareTitle = json.get("shareTitle").toString();
                        ArticleWebActivity.this.shareDesc = json.get("shareDesc").toString();
                        ArticleWebActivity.this.shareUrl = json.get("shareUrl").toString();
                        shareToWeChat(shareUrl, shareScene, shareTitle);// 开始分享
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                // 获取图片缩略图成功
                case 6:
                    // Compression runs before the flag is set, so shareToWeChat never sees an
                    // unprocessed bitmap once sharing is allowed.
                    compressThumb();// 开启压缩功能
                    shareReady = true;// 打开分享允许开关
                    break;
                default:
                    break;
            }
        }
    };

    // 开始分享
    private void shareToWeChat(final String myWebpageUrl, final int myScene, final String myTitle)
    {
        // 等待缩略图加载完毕
        if (shareReady) {
            //IWXAPI 是第三方app和微信通信的openApi接口
            IWXAPI api = WXAPIFactory.createWXAPI(this,ConstUtils.WX_APP_ID);

            // 定义分享的目标网址
            WXWebpageObject webpage = new WXWebpageObject();
            // The shared link is the shareUrl returned by the server, not the url loaded in the
            // WebView.
            webpage.webpageUrl = myWebpageUrl;

            // 构建 WXMediaMessage(分享内容)
            WXMediaMessage msg = new WXMediaMessage(webpage);

            // 设置分享内容的标题
            msg.title = myTitle;

            // 设置分享内容的描述
            msg.description = shareDesc;

            // 设置分享内容的缩略图
            compressThumb();
            // compressThumb runs again here; it only scales when the PNG is still over 25 KB, so
            // an image already under the limit is left unchanged.
            msg.setThumbImage(thumbBitmap);

            // 构建发送请求
            SendMessageToWX.Req req = new SendMessageToWX.Req();

            //transaction字段用于唯一标识一个请求，截取前10位
            String transaction = String.valueOf(System.currentTimeMillis());
            // A 13-digit millisecond value keeps its first 10 digits, which is the time in whole
            // seconds, so two shares in the same second get the same transaction.
            if (transaction.length() > 10) {
                transaction = transaction.substring(0, 10);
            }

            // The request carries the message built above and the shortened timestamp.
            req.transaction = transaction;
            req.message = msg;

            // 新增或删除 调用接口的分享场景
            if (myScene == 0) {
                // Scene 0 maps to chat and scene 1 to timeline; any other value leaves req.scene
                // at its default.
                req.scene = SendMessageToWX.Req.WXSceneSession;//分享到聊天
            } else if (myScene == 1) {
                req.scene = SendMessageToWX.Req.WXSceneTimeline;//分享到朋友圈
            }

            // 调用api接口，发送数据到微信
            api.sendReq(req);
        }else { //还来不及打开
            // The share request has already run and its result is kept in the fields, but nothing
            // retries the share; the user must tap again after the thumbnail is ready.
            Toast.makeText(ArticleWebActivity.this,"努力加载中！您稍候",Toast.LENGTH_SHORT).show();
        }
    }

    /*
        修改图片大小
     */
    private void compressThumb()
    {
        // Precondition: thumbBitmap is not null. Both callers meet it, because message 6 is sent
        // only for a decoded bitmap and shareReady is set only after that message.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        thumbBitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        byte[] imageByte = baos.toByteArray();
        // Integer division happens before the double conversion. For example, 30,000 bytes gives
        // 29, while 25,600 to 26,623 bytes gives 25 and is not scaled.
        double size = imageByte.length / 1024;
        if (size > 25) {
            // 图片最大不超过25kb
            double scale = size / 25;
            Bitmap bm = scaleBitmap(thumbBitmap, thumbBitmap.getWidth() / Math.sqrt(scale),
                    thumbBitmap.getHeight() / Math.sqrt(scale));
            thumbBitmap = bm;
        }
    }

    /**
     * 修改图片大小
     * @param bitmap 原图
     * @param newWidth 新的宽度
     * @param newHeight 新的高度
     * @return 缩放后的图片
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, double newWidth, double newHeight)
    {
        // The target size is turned into per-axis factors. For example, 200 to 185.7 gives about
        // 0.9285.
        float width = bitmap.getWidth();
        float height = bitmap.getHeight();
        Matrix matrix = new Matrix();
        float scaleWidht = ((float) newWidth / width);
        float scaleHeight = ((float) newHeight / height);
        matrix.postScale(scaleWidht, scaleHeight);
        // createBitmap applies the matrix to the whole source and works out the output size from
        // it, with filtering on for smoother scaling.
        Bitmap newbmp = Bitmap.createBitmap(bitmap, 0, 0, (int) width, (int) height, matrix, true);
        return newbmp;
    }

    // 异步加载房源的缩略图
    private void loadThumbnail(){
    // A default client with no custom timeout is used, and the request is a plain GET.
    OkHttpClient okHttpClient = new OkHttpClient();
    Request request = new Request.Builder()
            .url(imgUrl)
            .build();
    okHttpClient.newCall(request).enqueue(new Callback() {
        @Override
        public void onFailure(Call call, IOException e) {
            // A failed download shows a toast and dismisses the progress indicator; shareReady
            // stays false, so sharing only shows the waiting toast.
            Message message = Message.obtain();
            message.what = 0;
            message.obj = "网络不给力，请刷新";
            ProgressModule.dismiss();
            messageHandler.sendMessage(message);
        }

        @Override
        public void onResponse(Call call, Response response)
        {
            // The body is decoded whatever the status code. Decoding runs on the OkHttp thread and
            // writes thumbBitmap directly.
            InputStream inputStream = response.body().byteStream();
            thumbBitmap = BitmapFactory.decodeStream(inputStream);
            // When the body is not a decodable image, no message is sent and sharing stays blocked
            // for this activity.
            if (thumbBitmap != null) {// 缩略图加载成功
                Message message = Message.obtain();
                message.what = 6;
                // Message 6 hands the remaining work, compression and enabling the share, to the
                // main thread.
                messageHandler.sendMessage(message);//通知主线程下一步开启压缩功能
            }
        }
    });
    }

}
