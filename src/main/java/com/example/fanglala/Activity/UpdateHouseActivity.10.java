package com.example.fanglala.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.example.fanglala.Adapter.EntityAdapter.GridViewAddImgesAdpter;
import com.example.fanglala.R;
import com.example.fanglala.Utils.ConstUtils;
import com.example.fanglala.Utils.SharedPreferencesUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen for editing an existing house. It loads the house data by houseId, downloads the stored
 * images into the app files directory, and builds the multipart requests that replace each image
 * group.
 */
public class UpdateHouseActivity extends AppCompatActivity {
    private Button btnParkingOutdoor;
    private Button btnParkingUnderground;
    private TextView firstSelectionText;
    private TextView cityLabel;
    private TextView areaLabel;
    private TextView floorLabel;
    private TextView decorationLabel;
    private TextView decorationLevelText;
    private TextView detailLabel;

    // 地址显示
    private TextView addressLabel;

    private RelativeLayout bottomLayout;
    private RelativeLayout areaLayout;
    private RelativeLayout floorRowLayout;
    private RelativeLayout buildingRowLayout;
    private RelativeLayout buildingRow;
    private RelativeLayout decorationLayout;

    private LinearLayout facilitySection;
    private LinearLayout areaRow;
    private LinearLayout contactSection;
    private LinearLayout bedroomRow;
    private LinearLayout hallLayout;
    private LinearLayout bathroomLayout;

    private List<String> bedroomOptions;
    // 起始日期和结束日期的显示框
    private TextView dateRangeView;
    /**
     * Second-based timestamps as strings, set by updateDateRange. They stay empty until a range is
     * chosen.
     */
    private String agentStartTime = "";
    private String agentEndTime = "";
    // 每列的宽度
    private int itemWidth;

    private GridViewAddImgesAdpter certAdapter;
    private GridViewAddImgesAdpter contractAdapter;

    private GridView contractGridView;
    private GridView certificatePhotoGrid;
    private List<Map<String, Object>> certificatePhotos;
    private List<Map<String, Object>> certificatePhotos2;

    private GridViewAddImgesAdpter housePhotosAdapter;
    private GridView gridHousePhotos;
    private List<Map<String, Object>> housePhotos;

    private GridViewAddImgesAdpter roomPhotosAdapter;
    private GridView gridRoomPhotos;
    private List<Map<String, Object>> roomPhotos;

    //房屋id
    private String houseId;

    /*
     * 函数：从服务器读取house信息
     * 功能：初始化图片列表并请求房屋信息，结果交给消息处理器
     */
    private void loadHouseData(){
        // Taken from the "houseId" intent extra and sent with the load request.
        this.houseId = getIntent().getStringExtra("houseId");

        // Shown before the request starts.
        this.showProgress("数据加载中，请稍后");

        // Each image group gets a fresh list and adapter, so calling this again drops images
        // loaded earlier. The third adapter argument is 10 for house and room photos and 2 for the
        // two certificate grids.
        this.housePhotos = new ArrayList<>();
        this.housePhotosAdapter = new GridViewAddImgesAdpter(this.housePhotos, this, 10);
        this.gridHousePhotos.setAdapter(this.housePhotosAdapter);

        this.roomPhotos = new ArrayList<>();
        this.roomPhotosAdapter = new GridViewAddImgesAdpter(this.roomPhotos, this, 10);
        this.gridRoomPhotos.setAdapter(this.roomPhotosAdapter);

        this.certificatePhotos = new ArrayList<>();
        this.certAdapter = new GridViewAddImgesAdpter(this.certificatePhotos, this, 2);
        // certificatePhotos is shown in contractGridView, while certificatePhotos2 below is shown
        // in certificatePhotoGrid.
        this.contractGridView.setAdapter(this.certAdapter);
        this.certificatePhotos2 = new ArrayList<>();
        this.contractAdapter= new GridViewAddImgesAdpter(this.certificatePhotos2, this, 2);
        this.certificatePhotoGrid.setAdapter(this.contractAdapter);

        // The request starts from a runnable posted with no delay, after the adapters above are
        // set. enqueue keeps the network call off the main thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                OkHttpClient client = new OkHttpClient.Builder()
                        .a(3, TimeUnit.SECONDS)
                        .build();

                String token = SharedPreferencesUtils.getParam(UpdateHouseActivity.this, "token", "").toString();

                String url="https://api.rental-app.example/api/app/user/api.php";

                FormBody formBody = new FormBody.Builder()
                        .a("action", "doGetHouseInfoForUpdate")
                        .a("token", token)
                        .a("houseId", UpdateHouseActivity.this.houseId)
                        .build();

                Request request = new Request.Builder()
                        .a(formBody)
                        .a(url)
                        .build();

                // Only "OK" and "NK" results reach messageHandler. what=1 carries the data as JSON
                // text, and what=0 carries an error message to show. A non-successful response, or
                // a body that is not valid JSON, sends nothing.
                client.newCall(request).enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        // Network failures are reported through the same what=0 path as server
                        // errors.
                        Message msg = Message.obtain();
                        msg.what = 0;
                        msg.obj = "网络不给力，请刷新";
                        messageHandler.sendMessage(msg);
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        if(response.c()){
                            try {
                                String jsonStr = response.body().string();
                                System.out.println(jsonStr);
                                JSONObject jsonObj = new JSONObject(jsonStr);
                                if(jsonObj.getString("result").equals("OK")){
                                    // data may be an object or an array; toString passes it on as
                                    // JSON text.
                                    String dataStr = jsonObj.get("data").toString();
                                    Message msg = Message.obtain();
                                    msg.what = 1;
                                    msg.obj = dataStr;
                                    messageHandler.sendMessage(msg);
                                }else if(jsonObj.getString("result").equals("NK")){
                                    Message msg = Message.obtain();
                                    msg.what = 0;
                                    msg.obj = jsonObj.getString("errorMsg");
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
        },0);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_house);

        // setStatusBarColor exists only from API 21, hence the version check. The layout flags let
        // content draw under the transparent status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            View decorView = getWindow().getDecorView();
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }

        //get actionBar instance
        ActionBar actionBar = getSupportActionBar();
        // Expects the theme to provide an action bar; getSupportActionBar returns null when it
        // does not.
        actionBar.hide();  //隐藏

        //找到每个控件
        this.bindViews();
        //获取屏幕宽度
        Display display = this.getWindowManager().getDefaultDisplay();
        Point point = new Point();
        display.getSize(point);
        int width = point.x;
        // Splits the screen width, less dip2px(20) and another 20 pixels, into four columns. For
        // example, on a 1080-px screen where dip2px gives 60: (1080 - 60 - 20) / 4 = 250. Integer
        // division drops any remainder.
        this.itemWidth = (width - ConstUtils.dip2px(this, 20.0F) - 20)/4;

        this.initData();

        //以下各列的宽度设为itemWidth
        ViewGroup.LayoutParams facilityParams = this.facilitySection.getLayoutParams();
        facilityParams.width = this.itemWidth;
        this.facilitySection.setLayoutParams(facilityParams);

        ViewGroup.LayoutParams areaParams = this.areaRow.getLayoutParams();
        areaParams.width = this.itemWidth;
        this.areaRow.setLayoutParams(areaParams);

        ViewGroup.LayoutParams contactParams = this.contactSection.getLayoutParams();
        contactParams.width = this.itemWidth;
        this.contactSection.setLayoutParams(contactParams);

        ViewGroup.LayoutParams bedroomParams = this.bedroomRow.getLayoutParams();
        bedroomParams.width = this.itemWidth;
        this.bedroomRow.setLayoutParams(bedroomParams);

        ViewGroup.LayoutParams hallParams = this.hallLayout.getLayoutParams();
        hallParams.width = this.itemWidth;
        this.hallLayout.setLayoutParams(hallParams);

        ViewGroup.LayoutParams bathroomParams = this.bathroomLayout.getLayoutParams();
        bathroomParams.width = this.itemWidth;
        this.bathroomLayout.setLayoutParams(bathroomParams);

        this.rebuildAmenityGroup();

        this.rebuildParkingTypeGroup();

        buildFeatureTags();
        buildOwnershipTags();
        buildUrgencyTags();
        buildPriceTags();
        buildAttitudeTags();
        buildOccupancyTags();
        buildViewingTags();

        this.bindListeners();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the shared static holder so it no longer refers to this screen after it is
        // destroyed.
        ConstUtils.updateHouseHolder = null;
    }

    /**
     * 更新地址信息显示
     */
    public void updateSummary() {
        // The address is read from shared static state and reset to "" so it is applied only once.
        this.addressLabel.setText(ConstUtils.selectedAddress);
        ConstUtils.selectedAddress = "";
    }

    /**
     * 更新起止日期显示
     */
    public void updateDateRange() {
        this.agentStartTime = ConstUtils.selectedStartTime;
        this.agentEndTime = ConstUtils.selectedEndTime;
        // The selected times are second-based strings. Appending "000" turns them into
        // milliseconds for formatDate, e.g. "1500" becomes "1500000". Both shared values are reset
        // afterwards.
        this.dateRangeView.setText(formatDate(this.agentStartTime + "000") + " 至 " + formatDate(this.agentEndTime + "000"));
        ConstUtils.selectedStartTime = "";
        ConstUtils.selectedEndTime = "";
    }

    /**
     * 将毫秒时间戳字符串格式化为yyyy-MM-dd，失败时返回null
     */
    public static String formatDate(String s) {
        // A new SimpleDateFormat is made on each call, since the class is not thread-safe and this
        // method is static. It uses the device's default time zone, so the same timestamp can show
        // a different day on another device.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        try {
            return format.format(format.parse(format.format(new Date(new Long(s).longValue()))));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 下载房屋图片
     */
    private void downloadPhotos(JSONArray imglist, int type, int index){
        // imglist must hold at least one URL. On an empty array urls.get(0) throws JSONException,
        // which is only printed, so no completion message is ever sent. type 1 fills housePhotos,
        // type 2 roomPhotos, and any other value certificatePhotos.
        final JSONArray urls = imglist;
        // Bound to the calling thread's looper. It captures urls, type and index, so each step of
        // the chain has its own handler.
        Handler handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what){
                    case 0:
                        Toast.makeText(UpdateHouseActivity.this, msg.obj.toString(), Toast.LENGTH_LONG).show();
                        break;
                    case 1:
                        // An empty text marks a clean download and shows no toast. Any other text
                        // is a warning, shown before moving on.
                        if(!msg.obj.toString().equals("")){
                            Toast.makeText(UpdateHouseActivity.this, msg.obj.toString(), Toast.LENGTH_LONG).show();
                        }
                        // Images are fetched one at a time. Each what=1 message moves on to the
                        // next index. After the last one, type + 1 goes to messageHandler so the
                        // next stage can start: type 1 leads to 2, and type 2 to 3.
                        if(index == urls.length() - 1){
                            Message msg2 = Message.obtain();
                            msg2.what = type + 1;
                            messageHandler.sendMessage(msg2);
                        }else{
                            downloadPhotos(urls, type, index + 1);
                        }
                        break;
                }
            }
        };
        new Handler()
                .postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try{
                            String imgurl = urls.get(index).toString().toString();

                            OkHttpClient client = new OkHttpClient.Builder()
                                    .a(3, TimeUnit.SECONDS)
                                    .build();

                            Request request = new Request.Builder()
                                    .a()
                                    .a(imgurl)
                                    .build();
                            // Callbacks run on OkHttp's worker thread, so progress is reported by
                            // sending messages to the handler rather than by touching views here.
                            client.newCall(request).enqueue(new Callback() {
                                @Override
                                public void onFailure(Call call, IOException e) {
                                    if(type == 1){
                                        housePhotos.clear();
                                    }else if(type == 2){
                                        roomPhotos.clear();
                                    }else{
                                        certificatePhotos.clear();
                                    }
                                    // A network failure throws away what this type has gathered
                                    // and starts again from index 0. The list is cleared first so
                                    // re-downloaded entries are not added twice.
                                    downloadPhotos(urls, type, 0);
                                }

                                @Override
                                public void onResponse(Call call, Response response) throws IOException {
                                    if(response.c()){
                                        //res为后台传过来的输入流
                                        InputStream res = response.body().byteStream();
                                        if(res == null){
                                            Message msg = Message.obtain();
                                            msg.what = 1;
                                            msg.obj = "先前上传图片中存在异常图片，已为您剔除，请重新上传";
                                            handler.sendMessage(msg);
                                        }else{
                                            //对图片进行处理
                                            Bitmap bm = null;
                                            try {
                                                byte[] data = ConstUtils.readStream(res);
                                                if(data != null){
                                                    bm = BitmapFactory.decodeByteArray(data, 0 , data.length);
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                            // An image that cannot be decoded is skipped with a
                                            // warning. That warning is still a what=1 message, so
                                            // the chain moves on.
                                            if(bm != null){
                                                //关闭输入流
                                                res.close();
                                                //拆分图片链接，取文件名
                                                String[] arr = imgurl.split("/");
                                                //将图片保存到应用文件目录
                                                String path = getFilesDir().toString();
                                                File f;
                                                if(type == 1){
                                                    // Files are named prefix_index_lastSegment. For
                                                    // example, type 1, index 2 and a URL ending in
                                                    // "/b.jpg" give "<filesDir>/main_2_b.jpg". The index
                                                    // keeps two URLs with the same file name from
                                                    // overwriting each other.
                                                    f = new File(path + "/main_" + index +"_" + arr[arr.length - 1]);
                                                }else if(type == 2){
                                                    f = new File(path + "/out_" + index + "_" +arr[arr.length - 1]);
                                                }else{
                                                    f = new File(path + "/design_" + index + "_" +arr[arr.length - 1]);
                                                }
                                                //将图片存到文件夹里面
                                                try{
                                                    FileOutputStream fos = new FileOutputStream(f);
                                                    if(null != fos){
                                                        // Every image is re-encoded as JPEG at quality 100
                                                        // whatever its source format, so the saved file can
                                                        // differ from the downloaded bytes.
                                                        bm.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                                                        fos.flush();
                                                        fos.close();
                                                        Map<String,Object> param = new HashMap<String,Object>();
                                                        if(type == 1){
                                                            // This must build the same path as the file written
                                                            // above, or the grid entry points at a file that
                                                            // does not exist.
                                                            param.put("path", path + "/main_" + index + "_" + arr[arr.length - 1]);
                                                            housePhotos.add(param);
                                                        }else if(type == 2){
                                                            param.put("path", path + "/out_" + index + "_"+ arr[arr.length - 1]);
                                                            roomPhotos.add(param);
                                                        }else{
                                                            param.put("path", path + "/design_" + index + "_" + arr[arr.length - 1]);
                                                            certificatePhotos.add(param);
                                                        }
                                                    }else{
                                                        Map<String,Object> param = new HashMap<String,Object>();
                                                        if(type == 1){
                                                            param.put("path", "");
                                                            housePhotos.add(param);
                                                        }else if(type == 2){
                                                            param.put("path", "");
                                                            roomPhotos.add(param);
                                                        }else{
                                                            param.put("path", "");
                                                            certificatePhotos.add(param);
                                                        }
                                                    }
                                                }catch(Exception ex){
                                                    Message msg = Message.obtain();
                                                    msg.what = 1;
                                                    msg.obj = "先前上传图片中存在异常图片，已为您剔除，请重新上传";
                                                    handler.sendMessage(msg);
                                                    ex.printStackTrace();
                                                }
                                                //将消息发出
                                                Message msg = Message.obtain();
                                                msg.what = 1;
                                                msg.obj = "";
                                                handler.sendMessage(msg);
                                            }else{
                                                Message msg = Message.obtain();
                                                msg.what = 1;
                                                msg.obj = "先前上传图片中存在异常图片，已为您剔除，请重新上传";
                                                handler.sendMessage(msg);
                                            }
                                        }
                                    }
                                }
                            });
                        }catch (JSONException e){
                            e.printStackTrace();
                        }
                    }
                },0);
    }

    /**
     * 下载委托书图片
     */
    private void downloadExclusivePhotos(JSONArray imglist, int index){
        // imglist must hold at least one URL, for the same reason as in downloadPhotos.
        final JSONArray urls = imglist;
        Handler handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what){
                    case 0:
                        Toast.makeText(UpdateHouseActivity.this, msg.obj.toString(), Toast.LENGTH_LONG).show();
                        break;
                    case 1:
                        // Same one-at-a-time chain as downloadPhotos, but it fills
                        // certificatePhotos2 and sends what=5 after the last image. The message
                        // text is not shown here.
                        if(index == urls.length() - 1){
                            Message msg2 = Message.obtain();
                            msg2.what = 5;
                            messageHandler.sendMessage(msg2);
                        }else{
                            downloadExclusivePhotos(urls, index + 1);
                        }
                        break;
                }
            }
        };
        new Handler()
                .postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try{
                            String imgurl = urls.get(index).toString().toString();

                            OkHttpClient client = new OkHttpClient.Builder()
                                    .a(3, TimeUnit.SECONDS)
                                    .build();

                            Request request = new Request.Builder()
                                    .a()
                                    .a(imgurl)
                                    .build();

                            client.newCall(request).enqueue(new Callback() {
                                @Override
                                public void onFailure(Call call, IOException e) {
                                    // certificatePhotos2 is cleared before restarting at index 0
                                    // so retried images are not listed twice.
                                    certificatePhotos2.clear();
                                    downloadExclusivePhotos(urls, 0);
                                }

                                @Override
                                public void onResponse(Call call, Response response) {
                                    if(response.c()){
                                        //res为后台传过来的输入流
                                        InputStream res = response.body().byteStream();
                                        //对图片进行处理
                                        Bitmap bm = BitmapFactory.decodeStream(res);
                                        //拆分图片链接，取文件名
                                        String[] arr = imgurl.split("/");
                                        //将图片保存到应用文件目录
                                        String path = getFilesDir().toString();
                                        // Saved as
                                        // "<filesDir>/ExclusiveHouseImg_<index>_<lastSegment>".
                                        // The path stored below has to match this one.
                                        File f = new File(path + "/ExclusiveHouseImg_" + index +"_" + arr[arr.length - 1]);
                                        //将图片存到文件夹里面
                                        try{
                                            FileOutputStream fos = new FileOutputStream(f);
                                            bm.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                                            fos.flush();
                                            fos.close();
                                            Map<String,Object> param = new HashMap<String,Object>();
                                            param.put("path", path + "/ExclusiveHouseImg_" + index + "_" + arr[arr.length - 1]);
                                            certificatePhotos2.add(param);
                                        }catch(Exception ex){
                                            Message msg = Message.obtain();
                                            msg.what = 1;
                                            msg.obj = "先前上传图片中存在异常图片，已为您剔除，请重新上传";
                                            handler.sendMessage(msg);
                                            ex.printStackTrace();
                                        }
                                        //将消息发出
                                        Message msg = Message.obtain();
                                        msg.what = 1;
                                        handler.sendMessage(msg);
                                    }
                                }
                            });
                        }catch (JSONException e){
                            e.printStackTrace();
                        }
                    }
                },0);
    }
    /*
     * 函数：图片上传
     * 功能：上传文件请求体
     */
    private static RequestBody buildPhotoUploadBody(File[] files, String houseId, String token,
                                               int type) {
        // Builds the multipart body: the pictures, the action for type, then houseId and token.
        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.a(MultipartBody.e);

        // The upload_house_pics[] field is always sent. With no files, or a null first entry, a
        // single empty part with an empty file name takes its place.
        if(files != null && files.length > 0){
            if(files[0] != null){
                for (int i = 0; i < files.length; i++) {
                    builder.addFormDataPart("upload_house_pics[]", files[i].getName(),
                            RequestBody.create(MediaType.a("image/*"), files[i]));
                }
            }else{
                builder.addFormDataPart("upload_house_pics[]", "",
                        RequestBody.create(MediaType.a("image/*"), ""));
            }
        }else{
            builder.addFormDataPart("upload_house_pics[]", "",
                    RequestBody.create(MediaType.a("image/*"), ""));
        }

        // type 1 to 4 pick the action. Any other type sends no action part at all. The names line
        // up with the main_, out_ and design_ prefixes used when saving downloads.
        if(type == 1){
            builder.addFormDataPart("action", "doModifyHousePicMain");   //请求的类型
        }else if(type == 2){
            builder.addFormDataPart("action", "doModifyHousePicOut");   //请求的类型
        }else if(type == 3){
            builder.addFormDataPart("action", "doModifyHousePicDesign"); //请求的类型
        }else if(type == 4){
            builder.addFormDataPart("action", "doModifyHousePicAgent"); //请求的类型
        }

        builder.addFormDataPart("houseId", houseId);  //房屋id
        builder.addFormDataPart("token", token);  //用户标识token

        return builder.build();
    }

    /*
     * 函数：图片上传请求
     */
    private static Request buildPhotoUploadRequest(String url, File[] files, String houseId, String token, int type) {
        // Wraps the body from buildPhotoUploadBody in a request to url.
        Request.Builder builder = new Request.Builder();
        builder.a(url)
                .a(buildPhotoUploadBody(files, houseId, token, type)); //创建更新请求
        return builder.build();
    }

}
