package com.example.fanglala.Activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.Toast;
import com.example.fanglala.Adapter.EntityAdapter.GridViewAddImgesAdpter;
import com.example.fanglala.Utils.ProgressModule;
import com.example.fanglala.Utils.SharedPreferencesUtils;
import com.yuyh.library.imgsel.ISNav;
import com.yuyh.library.imgsel.config.ISListConfig;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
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

public class UpdateHouseActivity extends AppCompatActivity {

    private GridView gridHousePhotos;
    private GridView gridRoomPhotos;
    private GridView contractGridView;
    private GridView certificatePhotoGrid;
    private RelativeLayout districtRow;
    private RelativeLayout areaLayout;
    private RelativeLayout bottomLayout;

    private GridViewAddImgesAdpter roomPhotosAdapter;
    private GridViewAddImgesAdpter housePhotosAdapter;
    private GridViewAddImgesAdpter certAdapter;
    private GridViewAddImgesAdpter contractAdapter;

    private List<Map<String, Object>> roomPhotos;
    private List<Map<String, Object>> housePhotos;
    private List<Map<String, Object>> certificatePhotos;
    private List<Map<String, Object>> certificatePhotos2;

    // 各组已选图片数量
    private int roomPhotoCount;
    private int certificatePhotoCount;
    private int contractImageCount;
    private int housePhotoCount;

    private String houseId;


    private void submitHouseForVerify() {
        showProgress("提交审核中，请稍后");
        String token = SharedPreferencesUtils.getParam(UpdateHouseActivity.this, "token", "").toString();
        // An empty token means not logged in; no request is sent.
        if (token == null || token.equals("")) {
            Toast.makeText(UpdateHouseActivity.this, "该功能需要登录后才能使用，请先登录！", Toast.LENGTH_SHORT).show();
            return;
        }
        //实例化Handler，在主线程处理请求结果
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {

                // Runs for both outcomes, so the progress indicator is closed on success and on
                // error.
                hideProgress();
                switch (msg.what) {
                    case 0:
                        Toast.makeText(UpdateHouseActivity.this, msg.obj.toString(), Toast.LENGTH_SHORT).show();
                        break;
                    case 1:
                        Toast.makeText(UpdateHouseActivity.this, msg.obj.toString(), Toast.LENGTH_SHORT).show();
                        // This screen is finished and replaced by the detail screen, which
                        // receives the id under the key "houseID".
                        finish();
                        Intent intent = new Intent(UpdateHouseActivity.this, MyHouseDetailActivity.class);
                        intent.putExtra("houseID", houseId);
                        startActivity(intent);
                        break;
                    default:
                        break;
                }
            }
        };

        // A zero delay only moves building and sending the request to a later pass of the main
        // loop; the request itself is sent asynchronously by enqueue.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                OkHttpClient httpClient = new OkHttpClient.Builder()
                        .a(3, TimeUnit.SECONDS)
                        .build();//获取OkHttpClient对象
                // The token is read again when the request is built, not taken from the check
                // above.
                String tonkenStr = SharedPreferencesUtils.getParam(UpdateHouseActivity.this, "token", "").toString();
                //请求参数
                final FormBody formBody = new FormBody.Builder()
                        .a("action", "doSubmitHouseForVerify")
                        .a("token", tonkenStr)
                        .a("houseId", houseId)
                        .build();


                //创建Request
                final Request request = new Request.Builder()
                        .a(formBody)
                        .a("https://api.rental.example/api/app/user/api.php")
                        .b();
                //使用enqueue异步请求接口
                Call call = httpClient.newCall(request);
                //执行异步请求，请求成功或失败自己处理
                call.enqueue(new Callback() {
                    //请求失败回调
                    @Override
                    public void onFailure(Call call, IOException e) {
                        Message msg = Message.obtain();
                        msg.what = 0;
                        msg.obj = "网络不给力，请刷新";
                        ProgressModule.dismiss();
                        handler.sendMessage(msg);
                    }

                    //请求成功回调
                    @Override
                    public void onResponse(Call call, Response response) {
                        // A non-success HTTP status sends no message, so handleMessage and its
                        // hideProgress() are not reached on that path.
                        if (response.c()) { //请求成功
                            //获取string类型的返回结果
                            String result = null;
                            ResponseBody body;
                            try {
                                body = response.f();
                                result = body.f();
                                JSONObject dataJson = new JSONObject(result);
                                // Only "OK" (what 1, text from "data") and "NK" (what 0, text from
                                // "errorMsg") send a message; any other result value sends
                                // nothing. A missing key makes getString throw JSONException,
                                // which is caught below.
                                if (dataJson.getString("result").equals("OK")) {
                                    //在主线程中更新ui
                                    Message msg = Message.obtain();
                                    msg.what = 1;
                                    msg.obj = dataJson.getString("data");
                                    handler.sendMessage(msg);
                                } else if (dataJson.getString("result").equals("NK")) {
                                    //在主线程中更新ui
                                    Message msg = Message.obtain();
                                    msg.what = 0;
                                    msg.obj = dataJson.getString("errorMsg");
                                    handler.sendMessage(msg);
                                }
                            } catch (JSONException e) {
                                System.out.println("json exception");
                                e.printStackTrace();
                            }
                        }
                    }
                });
            }
        }, 0);   //设置时间延迟

    }

    /**
     * requestCode decides which group the result is added to in onActivityResult.
     */
    public void openImageSelector(View v, int maxNum, int requestCode) {
        ISListConfig config = new ISListConfig.Builder()
                // 是否多选
                .multiSelect(true)
                // 确定按钮文字
                .btnText("确定")
                // 确定按钮文字颜色
                .btnTextColor(Color.WHITE)
                // 状态栏颜色
                .statusBarColor(Color.parseColor("#6d41f5"))
                // 返回图标ResId
                .backResId(2131558723)
                // 标题
                .title("Images")
                // 标题文字颜色
                .titleColor(Color.WHITE)
                // TitleBar背景色
                .titleBgColor(Color.parseColor("#6d41f5"))
                // 所有图片文字
                .allImagesText("所有图片")
                // 是否裁剪
                .needCrop(false)
                // 是否显示相机
                .needCamera(false)
                // 最大选择图片数量
                .maxNum(maxNum)
                .rememberSelected(false)
                .build();
        ISNav.a()
                .a(UpdateHouseActivity.this, config, requestCode);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * 获取图片的回调方法
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 获取选择的图片
        if ((requestCode == 0 || requestCode == 2 || requestCode == 3 || requestCode == 4) && resultCode == RESULT_OK) {
            if (data != null) {
                addSelectedImages(data.getStringArrayListExtra("result"), requestCode);
            }
        }
    }

    /**
     * 根据图片类型把返回的图片路径加入对应的GridView
     */
    public void addSelectedImages(List<String> pathList, int typeCode) {
        // Each branch appends the paths, rebinds a fresh adapter to its grid and stores the new
        // list size.
        if (typeCode == 0) {
            // Capacity 9: more than nine returned paths would throw, so maxNum for codes 0 and 2
            // must not exceed 9.
            Map<String, Object>[] map = new Map[9];
            for (int i = 0; i < pathList.size(); i++) {
                map[i] = new HashMap<>();
                map[i].put("path", pathList.get(i));
                housePhotos.add(map[i]);
            }
            // 将一个自定义的adapter绑定到GridView上
            housePhotosAdapter = new GridViewAddImgesAdpter(housePhotos, this, 10);
            gridHousePhotos.setAdapter(housePhotosAdapter);
            // New picks are appended, so the count is the list total: 3 existing plus 2 picked
            // gives 5.
            housePhotoCount = housePhotos.size();
        } else if (typeCode == 2) {
            Map<String, Object>[] map = new Map[9];
            for (int i = 0; i < pathList.size(); i++) {
                map[i] = new HashMap<>();
                map[i].put("path", pathList.get(i));
                roomPhotos.add(map[i]);
            }
            // 将一个自定义的adapter绑定到GridView上
            roomPhotosAdapter = new GridViewAddImgesAdpter(roomPhotos, this, 10);
            gridRoomPhotos.setAdapter(roomPhotosAdapter);
            roomPhotoCount = roomPhotos.size();
        } else if (typeCode == 3) {  // 限用一张
            // Capacity 1: pathList must hold at most one path here, or indexing throws, so the
            // selector for codes 3 and 4 has to be opened with maxNum 1.
            Map<String, Object>[] map = new Map[1];
            for (int i = 0; i < pathList.size(); i++) {
                map[i] = new HashMap<>();
                map[i].put("path", pathList.get(i));
                certificatePhotos.add(map[i]);
            }
            //将一个自定义的adapter绑定到GridView上
            certAdapter = new GridViewAddImgesAdpter(certificatePhotos, this, 2);
            contractGridView.setAdapter(certAdapter);
            certificatePhotoCount = certificatePhotos.size();
        } else if (typeCode == 4) {  // 限用一张
            Map<String, Object>[] map = new Map[1];
            for (int i = 0; i < pathList.size(); i++) {
                map[i] = new HashMap<>();
                map[i].put("path", pathList.get(i));
                certificatePhotos2.add(map[i]);
            }
            // 将一个自定义的adapter绑定到GridView上
            contractAdapter = new GridViewAddImgesAdpter(certificatePhotos2, this, 2);
            certificatePhotoGrid.setAdapter(contractAdapter);
            contractImageCount = certificatePhotos2.size();
        }
        //获取系统内置的软键盘
        InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        //隐藏软键盘
        im.hideSoftInputFromWindow(UpdateHouseActivity.this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

}
