package com.example.fanglala.Activity;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.Toast;
import com.example.fanglala.Utils.SharedPreferencesUtils;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Edit screen for a house listing. Its option lists come from a chain of server calls, and each
 * call starts only after the previous list has been applied.
 */
public class UpdateHouseActivity extends AppCompatActivity {

    // 房源属性数据（来自接口）
    private List<String> orientationOptions;      // forwardName
    /**
     * These lists stay null until their step in the message chain succeeds.
     */
    private List<String> decorationOptions;       // doGetHouseType 的 typeName
    private List<String> firstOptions;            // doGetYearLimit 的 houseYearLimitName
    private List<String> floorList;               // doGetPropertyRightType 的 typeName
    private List<String> decorationLevelOptions;  // doGetFitmentType 的 fitmentName
    private List<String> certificateYearOptions;  // doGetHouseCertificateYear 的 houseCertificateYearName
    private List<String> buildingTypeOptions;     // doGetHouseBuildingType 的 typeName

    // 选中索引
    private int selectedRoomIndex = -1;
    /**
     * For the selection indexes, -1 means nothing is chosen yet.
     */
    private int selectedHallIndex = -1;
    private int selectedBathroomIndex = -1;
    private int selectedOrientationIndex = -1;

    private int selectedDecorationIndex = -1;
    private int firstSelectedIndex = -1;
    private int secondSelectedIndex = -1;
    private int selectedDecorationIndex2 = -1;
    private int fifthSelectedIndex = -1;
    /**
     * This index starts at 1 rather than -1, so a building type counts as chosen before any tap.
     */
    private int selectedBuildingTypeIndex = 1;

    /**
     * These two fields also start at preset values, unlike the -1 defaults above.
     */
    private int areaState = 1;
    private int eighthSelectedIndex = 3;
    private int depositState = -1;

    /**
     * This array has 12 entries, the same length as isItemChecked.
     */
    private String[] values = {
            "花园景", "城市景", "开阔景", "海景", "湖景", "江景", "山景", "河景",
            "交通便利", "配套成熟", "高端物业", "封闭管理"
    };
    private String[] parkingValues = {"\u79c1\u5bb6\u8f66\u4f4d", "\u56fa\u5b9a\u8f66\u4f4d", "\u6708\u5361\u8f66\u4f4d",
            "\u4e34\u65f6\u8f66\u4f4d"};
    private String[] featureValues = {"\u5730\u94c1\u623f", "\u5c9b\u5185\u5b66\u533a", "\u5c9b\u5916\u5b66\u533a",
            "\u9002\u5408\u6295\u8d44", "\u522b\u5885", "\u62ce\u5305\u5165\u4f4f", "\u6237\u578b\u65b9\u6b63",
            "\u5357\u5317\u901a\u900f", "\u4e3b\u5367\u671d\u5357", "\u6ee1\u4e94", "\u552f\u4e00\u4f4f\u623f",
            "\u6709\u7535\u68af", "\u5b66\u4f4d\u672a\u7528"};
    private String[] propertyStatusValues = {"\u623f\u672c\u5728\u624b", "\u6709\u8d37\u6b3e"};
    private String[] sellerAttitudeValues = {"\u6025\u552e", "\u7a33\u5b9a", "\u4e0d\u6025", "\u4e0d\u7a33\u5b9a"};
    private String[] priceValues = {"\u4ef7\u683c\u53ef\u8c08", "\u7a7a\u95f4\u6709\u9650"};
    private String[] ownerAttitudeValues = {"\u5f88\u597d\u8bf4\u8bdd", "\u597d\u8bf4\u8bdd", "\u4e00\u822c"};
    private String[] occupancyValues = {"\u94a5\u5319\u5728\u624b", "\u4e1a\u4e3b\u81ea\u4f4f", "\u79df\u5ba2\u5728\u4f4f",
            "\u623f\u5c4b\u7a7a\u7f6e"};
    private String[] viewingValues = {"\u968f\u65f6\u53ef\u770b", "\u63d0\u524d\u9884\u7ea6"};

    // 多选状态
    private boolean[] isItemChecked = {false, false, false, false, false, false, false, false, false, false, false, false};
    /**
     * The lengths follow the option arrays above in order: 4, 13, 2, 4, 2, 3, 4 and 2. Keep each
     * pair equal when adding or removing an option.
     */
    private boolean[] isItemChecked1 = {false, false, false, false};
    private boolean[] isItemChecked2 = {false, false, false, false, false, false, false, false, false, false, false, false, false};
    private boolean[] isItemChecked3 = {false, false};
    private boolean[] isItemChecked4 = {false, false, false, false};
    private boolean[] isItemChecked5 = {false, false};
    private boolean[] isValueSelected = {false, false, false};
    private boolean[] isItemChecked6 = {false, false, false, false};
    private boolean[] isItemChecked7 = {false, false};

    // 布局与控件引用
    private RelativeLayout bottomLayout, facingLayout, decorationLayout, decorationRow, contractTimeLayout,
            contractToggleLayout, ageRow, buildingRowLayout, areaRow2, areaLayout;
    private GridView gridRoomPhotos, gridHousePhotos, contractGridView;

    /**
     * This handler is created during field setup on the UI thread, so it runs handleMessage there.
     * The network callbacks below run elsewhere and reach the UI only by sending messages here.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // what 0 shows an error. Each of 1 to 7 fills one list, redraws it, and requests the
            // next list. The order is fixed: 1 forward, 2 house type, 3 year limit, 4 property
            // right type, 5 fitment, 6 certificate year, 7 building type.
            switch (msg.what) {
                case 0:
                    // obj is always a string here: either the fixed network text or the server's
                    // errorMsg. Showing an error does not resume the chain.
                    Toast.makeText(UpdateHouseActivity.this, msg.obj.toString(), Toast.LENGTH_LONG).show();
                    break;

                case 1:
                    try {
                        // 朝向列表（forwardName）
                        orientationOptions = new ArrayList<>();
                        // A fresh list replaces the old one, so a repeated message rebuilds the
                        // options instead of appending duplicates. An empty array gives an empty
                        // list, and the chain still goes on.
                        JSONArray orientationList = new JSONArray(msg.obj.toString());
                        for (int i = 0; i < orientationList.length(); i++) {
                            // Each element must be a JSON object that has the key. A missing key
                            // or a non-object throws, which skips the redraw and the next request.
                            JSONObject orientationObject = new JSONObject(orientationList.get(i).toString());
                            orientationOptions.add(orientationObject.get("forwardName").toString());
                        }
                        // The options are drawn before the next request is even queued, so a slow
                        // or failing later step still leaves this group usable.
                        populateOrientationOptions();

                        // 接着请求房屋类型列表
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // Each step builds its own client and request. Only the action
                                // value and the next what code differ between steps.
                                OkHttpClient client = new OkHttpClient.Builder()
                                        .a(3L, TimeUnit.SECONDS).a();


                                // The token is read from preferences on every request and defaults
                                // to an empty string when none is stored. The request is sent
                                // either way.
                                String token = SharedPreferencesUtils.getParam(UpdateHouseActivity.this, "token", "").toString();
                                FormBody formBody = new FormBody.Builder()
                                        .a("action", "doGetHouseType")
                                        .a("token", token)
                                        .build();
                                Request request = new Request.Builder()
                                        .a(formBody)
                                        .a("https://api.house-app.example/api/app/user/api.php").b();
                                Call call = client.newCall(request);
                                // enqueue returns at once. Its callbacks run off the UI thread, so
                                // they only post messages and touch no views.
                                call.enqueue(new okhttp3.Callback() {
                                    @Override
                                    public void onFailure(Call call, IOException e) {
                                        // On a network failure only a toast appears. No later step
                                        // is requested, so every list after this one stays null.
                                        Message message = Message.obtain();
                                        message.what = 0;
                                        message.obj = "网络不给力，请刷新";
                                        messageHandler.sendMessage(message);
                                    }

                                    @Override
                                    public void onResponse(Call call, Response response) {
                                        // If this check fails, nothing is sent back. The chain
                                        // then stops with no message to the user.
                                        if (response.c()) {
                                            try {
                                                String responseBody = response.f().f();
                                                JSONObject jsonObject = new JSONObject(responseBody);
                                                System.out.println(responseBody);
                                                // Only "OK" moves on and only "NK" shows errorMsg.
                                                // Any other result value, or a missing result key,
                                                // ends the chain silently.
                                                if (jsonObject.getString("result").equals("OK")) {
                                                    Message message = Message.obtain();
                                                    message.what = 2;
                                                    // data goes across as a string and is parsed again
                                                    // in the next case. It must be a JSON array for that
                                                    // case to succeed.
                                                    message.obj = jsonObject.get("data").toString();
                                                    messageHandler.sendMessage(message);
                                                } else if (jsonObject.getString("result").equals("NK")) {
                                                    Message message = Message.obtain();
                                                    message.what = 0;
                                                    message.obj = jsonObject.getString("errorMsg");
                                                    messageHandler.sendMessage(message);
                                                }
                                            } catch (JSONException e) {
                                                // A malformed body ends the chain here, and the only
                                                // trace is console output.
                                                System.out.println("json exception");
                                                e.printStackTrace();
                                            }
                                        }
                                    }
                                });

                            }
                        }, 0);
                    } catch (JSONException e) {
                        // Any parse failure in this case skips both populateOrientationOptions and
                        // the house type request.
                        e.printStackTrace();
                    }
                    break;

                case 2:
                    try {
                        // 房屋类型列表（doGetHouseType），接着请求 doGetYearLimit
                        decorationOptions = new ArrayList<>();
                        // Same pattern as case 1, reading typeName. The resulting list keeps its
                        // existing field name, decorationOptions.
                        JSONArray decorationList = new JSONArray(msg.obj.toString());
                        for (int i = 0; i < decorationList.length(); i++) {
                            JSONObject decorationObject = new JSONObject(decorationList.get(i).toString());
                            decorationOptions.add(decorationObject.get("typeName").toString());
                        }
                        populateDecorationOptions();

                        // A zero delay still queues the runnable behind the current message, so
                        // the request starts only after this case has returned.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                OkHttpClient client = new OkHttpClient.Builder()
                                        .a(3L, TimeUnit.SECONDS).a();


                                String token = SharedPreferencesUtils.getParam(UpdateHouseActivity.this, "token", "").toString();
                                FormBody formBody = new FormBody.Builder()
                                        .a("action", "doGetYearLimit")
                                        .a("token", token)
                                        .build();
                                Request request = new Request.Builder()
                                        .a(formBody)
                                        .a("https://api.house-app.example/api/app/user/api.php").b();
                                Call call = client.newCall(request);
                                call.enqueue(new okhttp3.Callback() {
                                    @Override
                                    public void onFailure(Call call, IOException e) {
                                        Message message = Message.obtain();
                                        message.what = 0;
                                        message.obj = "网络不给力，请刷新";
                                        messageHandler.sendMessage(message);
                                    }

                                    @Override
                                    public void onResponse(Call call, Response response) {
                                        if (response.c()) {
                                            try {
                                                String responseBody = response.f().f();
                                                JSONObject jsonObject = new JSONObject(responseBody);
                                                System.out.println(responseBody);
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
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;

                case 3:
                    try {
                        // 第一组数据并重绘（房源年限 doGetYearLimit），接着请求 doGetPropertyRightType
                        firstOptions = new ArrayList<>();
                        // Same pattern, reading houseYearLimitName. Success leads to message 4.
                        JSONArray firstList = new JSONArray(msg.obj.toString());
                        for (int i = 0; i < firstList.length(); i++) {
                            JSONObject yearObject = new JSONObject(firstList.get(i).toString());
                            firstOptions.add(yearObject.get("houseYearLimitName").toString());
                        }
                        // The first group is redrawn only after firstOptions is fully built.
                        rebuildGroupOne();

                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                OkHttpClient client = new OkHttpClient.Builder()
                                        .a(3L, TimeUnit.SECONDS).a();


                                String token = SharedPreferencesUtils.getParam(UpdateHouseActivity.this, "token", "").toString();
                                FormBody formBody = new FormBody.Builder()
                                        .a("action", "doGetPropertyRightType")
                                        .a("token", token)
                                        .build();
                                Request request = new Request.Builder()
                                        .a(formBody)
                                        .a("https://api.house-app.example/api/app/user/api.php").b();
                                Call call = client.newCall(request);
                                call.enqueue(new okhttp3.Callback() {
                                    @Override
                                    public void onFailure(Call call, IOException e) {
                                        Message message = Message.obtain();
                                        message.what = 0;
                                        message.obj = "网络不给力，请刷新";
                                        messageHandler.sendMessage(message);
                                    }

                                    @Override
                                    public void onResponse(Call call, Response response) {
                                        if (response.c()) {
                                            try {
                                                String responseBody = response.f().f();
                                                JSONObject jsonObject = new JSONObject(responseBody);
                                                System.out.println(responseBody);
                                                if (jsonObject.getString("result").equals("OK")) {
                                                    Message message = Message.obtain();
                                                    message.what = 4;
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
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;

                case 4:
                    try {
                        // 第二组 产权类型列表（doGetPropertyRightType），接着请求 doGetFitmentType
                        floorList = new ArrayList<>();
                        // Same pattern, reading typeName into floorList. Success leads to message
                        // 5.
                        JSONArray floorArray = new JSONArray(msg.obj.toString());
                        for (int i = 0; i < floorArray.length(); i++) {
                            JSONObject floorObject = new JSONObject(floorArray.get(i).toString());
                            floorList.add(floorObject.get("typeName").toString());
                        }
                        // A parse error before this line leaves the second group unchanged and
                        // stops the chain.
                        rebuildGroupTwo();

                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                OkHttpClient client = new OkHttpClient.Builder()
                                        .a(3L, TimeUnit.SECONDS).a();


                                String token = SharedPreferencesUtils.getParam(UpdateHouseActivity.this, "token", "").toString();
                                FormBody formBody = new FormBody.Builder()
                                        .a("action", "doGetFitmentType")
                                        .a("token", token)
                                        .build();
                                Request request = new Request.Builder()
                                        .a(formBody)
                                        .a("https://api.house-app.example/api/app/user/api.php").b();
                                Call call = client.newCall(request);
                                call.enqueue(new okhttp3.Callback() {
                                    @Override
                                    public void onFailure(Call call, IOException e) {
                                        Message message = Message.obtain();
                                        message.what = 0;
                                        message.obj = "网络不给力，请刷新";
                                        messageHandler.sendMessage(message);
                                    }

                                    @Override
                                    public void onResponse(Call call, Response response) {
                                        if (response.c()) {
                                            try {
                                                String responseBody = response.f().f();
                                                JSONObject jsonObject = new JSONObject(responseBody);
                                                System.out.println(responseBody);
                                                if (jsonObject.getString("result").equals("OK")) {
                                                    Message message = Message.obtain();
                                                    message.what = 5;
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
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;

                case 5:
                    try {
                        // 装修列表（doGetFitmentType），接着请求 doGetHouseCertificateYear
                        decorationLevelOptions = new ArrayList<>();
                        // Same pattern, reading fitmentName. Success leads to message 6.
                        JSONArray decoArray = new JSONArray(msg.obj.toString());
                        for (int i = 0; i < decoArray.length(); i++) {
                            JSONObject decoObject = new JSONObject(decoArray.get(i).toString());
                            decorationLevelOptions.add(decoObject.get("fitmentName").toString());
                        }
                        // The third group is redrawn from decorationLevelOptions.
                        rebuildGroupThree();

                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                OkHttpClient client = new OkHttpClient.Builder()
                                        .a(3L, TimeUnit.SECONDS).a();


                                String token = SharedPreferencesUtils.getParam(UpdateHouseActivity.this, "token", "").toString();
                                FormBody formBody = new FormBody.Builder()
                                        .a("action", "doGetHouseCertificateYear")
                                        .a("token", token)
                                        .build();
                                Request request = new Request.Builder()
                                        .a(formBody)
                                        .a("https://api.house-app.example/api/app/user/api.php").b();
                                Call call = client.newCall(request);
                                call.enqueue(new okhttp3.Callback() {
                                    @Override
                                    public void onFailure(Call call, IOException e) {
                                        Message message = Message.obtain();
                                        message.what = 0;
                                        message.obj = "网络不给力，请刷新";
                                        messageHandler.sendMessage(message);
                                    }

                                    @Override
                                    public void onResponse(Call call, Response response) {
                                        if (response.c()) {
                                            try {
                                                String responseBody = response.f().f();
                                                JSONObject jsonObject = new JSONObject(responseBody);
                                                System.out.println(responseBody);
                                                if (jsonObject.getString("result").equals("OK")) {
                                                    Message message = Message.obtain();
                                                    message.what = 6;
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
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;

                case 6:
                    try {
                        // 房证年份列表（doGetHouseCertificateYear），接着请求 doGetHouseBuildingType
                        certificateYearOptions = new ArrayList<>();
                        // Same pattern, reading houseCertificateYearName. Success leads to message
                        // 7.
                        JSONArray certArray = new JSONArray(msg.obj.toString());
                        for (int i = 0; i < certArray.length(); i++) {
                            JSONObject certObject = new JSONObject(certArray.get(i).toString());
                            certificateYearOptions.add(certObject.get("houseCertificateYearName").toString());
                        }
                        // The certificate year options go to rebuildGroupFive.
                        rebuildGroupFive();

                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                OkHttpClient client = new OkHttpClient.Builder()
                                        .a(3L, TimeUnit.SECONDS).a();


                                String token = SharedPreferencesUtils.getParam(UpdateHouseActivity.this, "token", "").toString();
                                FormBody formBody = new FormBody.Builder()
                                        .a("action", "doGetHouseBuildingType")
                                        .a("token", token)
                                        .build();
                                Request request = new Request.Builder()
                                        .a(formBody)
                                        .a("https://api.house-app.example/api/app/user/api.php").b();
                                Call call = client.newCall(request);
                                call.enqueue(new okhttp3.Callback() {
                                    @Override
                                    public void onFailure(Call call, IOException e) {
                                        Message message = Message.obtain();
                                        message.what = 0;
                                        message.obj = "网络不给力，请刷新";
                                        messageHandler.sendMessage(message);
                                    }

                                    @Override
                                    public void onResponse(Call call, Response response) {
                                        if (response.c()) {
                                            try {
                                                String responseBody = response.f().f();
                                                JSONObject jsonObject = new JSONObject(responseBody);
                                                System.out.println(responseBody);
                                                if (jsonObject.getString("result").equals("OK")) {
                                                    Message message = Message.obtain();
                                                    message.what = 7;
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
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;

                case 7:
                    try {
                        // 建筑类型列表（doGetHouseBuildingType），重绘第六组后加载房源数据
                        buildingTypeOptions = new ArrayList<>();
                        // Last list in the chain, and it sends no further request.
                        JSONArray buildingArray = new JSONArray(msg.obj.toString());
                        for (int i = 0; i < buildingArray.length(); i++) {
                            JSONObject buildingObject = new JSONObject(buildingArray.get(i).toString());
                            buildingTypeOptions.add(buildingObject.get("typeName").toString());
                        }
                        // The building type group is redrawn before loadHouseData runs.
                        rebuildGroupSix();
                        // This runs only after all seven lists have been filled in this pass. A
                        // failure at any earlier step means it never runs.
                        loadHouseData();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };

}
