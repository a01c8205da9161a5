package com.example.fanglala.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;
import com.example.fanglala.Adapter.EntityAdapter.GridViewAddImgesAdpter;
import com.example.fanglala.R;
import com.example.fanglala.Utils.ConstUtils;
import com.example.fanglala.Utils.SharedPreferencesUtils;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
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
import org.json.JSONException;
import org.json.JSONObject;

public class PublishActivity extends AppCompatActivity {
    private GridView photoGrid;
    private List<Map<String, Object>> communityPhotos;
    private GridViewAddImgesAdpter communityPhotoAdapter;
    private GridView imageGridTwo;
    private GridViewAddImgesAdpter houseTypePhotoAdapter;
    private GridView imageGridThree;
    private GridViewAddImgesAdpter certAdapter;
    private GridView imageGridFour;
    private GridViewAddImgesAdpter agentPicAdapter;
    private LinearLayout hallCountRow;
    private LinearLayout itemLayoutTwo;
    private LinearLayout bathroomCountRow;
    private ScrollView rootScrollView;
    private int itemWidth;
    private List<Map<String, Object>> imageListTwo;
    private List<Map<String, Object>> imageListThree;
    private List<Map<String, Object>> imageListFour;
    private LinearLayout itemLayoutFour;
    private LinearLayout hallLayout;
    private LinearLayout bathroomContainer;
    private RelativeLayout bottomLayout;
    private EditText elevatorCountInput;
    private EditText contentEdit;
    private EditText contentEditTwo;
    private EditText detailEditSix;
    private CheckBox cbOptionA;
    private CheckBox cbOptionB;
    private CheckBox cbOptionC;
    private CheckBox cbOptionD;
    private RelativeLayout agencySectionLayout;
    private RelativeLayout areaLayout;
    private RelativeLayout exclusiveSectionLayout;
    private RelativeLayout floorLayout;
    private RelativeLayout areaRow;
    private RelativeLayout decorationLayout;
    private TextView dateRangeText;
    private TextView singleDateText;
    private TextView areaText;
    private TextView certificateYearsText;
    private String agentStartTime = "";
    private String agentEndTime = "";
    /**
     * Each piece carries its own trailing separator, because joinNonEmpty adds none. Empty slots
     * are filled later and skipped until then.
     */
    private String[] descriptionParts = {"", "", "", "", "", "", "", "2梯4户 "};
    private String[] featureOptions = {"", "唯一住房 ", "带电梯 ", "", ""};
    private String contentText = "";
    private String featureText = "";

    private void setupViews() {
        communityPhotos = new ArrayList<Map<String, Object>>();
        communityPhotoAdapter = new GridViewAddImgesAdpter(
                communityPhotos, this, 10);
        photoGrid.setAdapter(communityPhotoAdapter);

        imageListTwo = new ArrayList<Map<String, Object>>();
        houseTypePhotoAdapter = new GridViewAddImgesAdpter(imageListTwo, this, 10);
        imageGridTwo.setAdapter(houseTypePhotoAdapter);

        imageListThree = new ArrayList<Map<String, Object>>();
        certAdapter = new GridViewAddImgesAdpter(imageListThree, this, 2);
        imageGridThree.setAdapter(certAdapter);

        imageListFour = new ArrayList<Map<String, Object>>();
        agentPicAdapter = new GridViewAddImgesAdpter(imageListFour, this, 2);
        imageGridFour.setAdapter(agentPicAdapter);

        // Fetch the agent's registration number and put it at the start of the description
        new Handler()
                .postDelayed(
                        new Runnable() {
                            // Created while setupViews runs on the main thread, so this handler
                            // delivers to the main looper. The OkHttp callbacks below run on
                            // background threads and must pass results through it before touching
                            // any view.
                            Handler uiHandler = new Handler() {
                                @Override
                                public void handleMessage(Message msg) {
                                    switch (msg.what) {
                                        case 0:
                                            Toast.makeText(PublishActivity.this, msg.obj.toString(), Toast.LENGTH_SHORT).show();
                                            // Only an exact match of this server message clears
                                            // the stored token and opens the login screen. Any
                                            // other wording only shows the toast.
                                            if (msg.obj.equals("token信息不合法或者超时，请重新登录")) {
                                                SharedPreferencesUtils.setParam(PublishActivity.this,
                                                        "token", "");
                                                Intent intent = new Intent(PublishActivity.this, LoginActivity.class);
                                                startActivity(intent);
                                            }
                                            break;
                                        case 1:
                                            try {
                                                JSONObject jobj = new JSONObject(msg.obj.toString());
                                                // Slot 0 of descriptionParts is kept for this
                                                // sentence. Rebuilding the whole text puts it ahead
                                                // of the preset parts.
                                                descriptionParts[0] = "本人的从业经纪人登记号" + jobj.get("registerId").toString() + ",欢迎来电咨询。\n";
                                                contentText = joinNonEmpty(descriptionParts);
                                                contentEdit.setText(contentText);
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                            break;
                                    }
                                }
                            };

                            @Override
                            public void run() {
                                OkHttpClient client = new OkHttpClient.Builder()
                                        .a(3L, TimeUnit.SECONDS)
                                        .build();
                                String token = SharedPreferencesUtils.getParam(PublishActivity.this, "token", "").toString();
                                FormBody.Builder builder = new FormBody.Builder();
                                builder.a("action", "doGetAgentRegisterId")
                                        .a("token", token);
                                FormBody body = builder.build();
                                client
                                        .newCall(new Request.Builder().a(body)
                                                .a("https://api.housing.example/api/app/user/api.php")
                                                .b())
                                        .enqueue(new Callback() {
                                            @Override
                                            public void onFailure(Call call, IOException e) {
                                                Message msg = Message.obtain();
                                                msg.what = 0;
                                                // Network failures reuse the what = 0 path, so this
                                                // text appears as a toast.
                                                msg.obj = "网络不给力，请刷新";
                                                uiHandler.sendMessage(msg);
                                            }

                                            @Override
                                            public void onResponse(Call call, Response response) {
                                                // Only successful responses are read. A failed HTTP
                                                // status, or a "result" other than "OK" or "NK",
                                                // posts no message, so the user sees nothing.
                                                if (response.c()) {
                                                    try {
                                                        String strResult = response.f().f();
                                                        JSONObject result = new JSONObject(strResult);
                                                        if (result.getString("result").equals("OK")) {
                                                            Message msg = Message.obtain();
                                                            msg.what = 1;
                                                            msg.obj = result.get("data").toString();
                                                            uiHandler.sendMessage(msg);
                                                        } else if (result.getString("result").equals("NK")) {
                                                            Message msg = Message.obtain();
                                                            msg.what = 0;
                                                            msg.obj = result.getString("errorMsg");
                                                            uiHandler.sendMessage(msg);
                                                        }
                                                    } catch (JSONException e) {
                                                        System.out.println("json exception");
                                                        e.printStackTrace();
                                                    }
                                                }
                                            }
                                        });
                            }
                        }, 0L);

        // Slots 1 and 2 of featureOptions are preset, so the feature text starts with those two
        // entries.
        featureText = joinNonEmpty(featureOptions);
        detailEditSix.setText(featureText);

        Display display = getWindowManager().getDefaultDisplay();
        Point outSize = new Point();
        display.getSize(outSize);
        // Four items share the width left after the side margins. Integer division drops the
        // remainder. For example, a 1080 px screen with dp2px returning 60 gives (1080 - 60 - 20)
        // / 4 = 250.
        itemWidth = (outSize.x
                - ConstUtils.dp2px(this, 20.0F)
                - 20)
                / 4;

        resizeOptionItems();
        ViewGroup.LayoutParams lp1 = hallCountRow
                .getLayoutParams();
        lp1.width = itemWidth;
        hallCountRow.setLayoutParams(lp1);
        ViewGroup.LayoutParams lp2 = itemLayoutTwo
                .getLayoutParams();
        lp2.width = itemWidth;
        itemLayoutTwo.setLayoutParams(lp2);
        ViewGroup.LayoutParams lp3 = bathroomCountRow
                .getLayoutParams();
        lp3.width = itemWidth;
        bathroomCountRow.setLayoutParams(lp3);
        ConstUtils.dp2px(this, 10.0F);
        int heightFz = itemWidth;

        ViewGroup.LayoutParams lp4 = itemLayoutFour
                .getLayoutParams();
        lp4.width = itemWidth;
        itemLayoutFour.setLayoutParams(lp4);

        ViewGroup.LayoutParams lp6 = hallLayout
                .getLayoutParams();
        lp6.width = itemWidth;
        hallLayout.setLayoutParams(lp6);

        ViewGroup.LayoutParams lp7 = bathroomContainer
                .getLayoutParams();
        lp7.width = itemWidth;
        bathroomContainer.setLayoutParams(lp7);

        renderCmGroup();

        renderCnGroup();

        renderCoGroup();

        renderCpGroup();

        renderCqGroup();

        renderCrGroup();

        renderCsGroup();

        renderCtGroup();

        renderCuGroup();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish);
        // setStatusBarColor exists only from API 21. The layout flags let the content draw under
        // the now transparent status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }

        getSupportActionBar().hide();
        // The views must be found before setupViews, which sets adapters, text and layout params
        // on them.
        initViews();

        setupViews();
        bindListeners();
        // Run last, so the form opens at the top after all content has been filled in.
        rootScrollView.smoothScrollTo(0, 0);
    }

    public void applySingleDate() {
        singleDateText.setText(ConstUtils.selectedDate);
        // Reset the shared date after use for the same reason as the range fields.
        ConstUtils.selectedDate = "";
    }

    public void applyDateRange() {
        agentStartTime = ConstUtils.rangeStartTime;
        agentEndTime = ConstUtils.rangeEndTime;
        // The stored range values are treated as seconds. Appending "000" turns them into the
        // milliseconds Date expects, for example "1500000000" becomes 1500000000000.
        String startDate = formatDate(agentStartTime + "000");
        String endDate = formatDate(agentEndTime + "000");
        dateRangeText.setText(startDate + " 至 " + endDate);
        // Clear the shared range once it has been applied, so a later call cannot show an old
        // selection again.
        ConstUtils.rangeStartTime = "";
        ConstUtils.rangeEndTime = "";
    }

    public static String formatDate(String date) {
        // 格式化时间
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        try {
            // Formatting, parsing and formatting again gives the same yyyy-MM-dd string as the
            // first format. A value that is not a number ends in the NumberFormatException branch,
            // so the method returns null and the label shows "null".
            return sdf.format(sdf.parse(sdf.format(new Date(new Long(date)))));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return null;
    }

    private static RequestBody buildUploadBody(File[] files,
                                               String id,
                                               String token,
                                               int type) {
        MultipartBody.Builder builder = new MultipartBody.Builder();
        // The multipart type is set before any part is added.
        builder.setType(MultipartBody.e);
        // Every file goes under the same array-style field name. An empty array sends only the
        // text parts.
        for (int i = 0; i < files.length; i++) {
            builder.addFormDataPart("upload_house_pics[]", files[i].getName(), RequestBody.create(
                    MediaType.a("image/*"), files[i]));
        }
        // Type selects the upload action from 1 to 4. Any other value sends the files, houseId and
        // token with no action part.
        if (type == 1) {
            builder.addFormDataPart("action", "doUploadHousePicMain");
        } else if (type == 2) {
            builder.addFormDataPart("action", "doUploadHousePicOut");
        } else if (type == 3) {
            builder.addFormDataPart("action", "doUploadHousePicDesign");
        } else if (type == 4) {
            builder.addFormDataPart("action", "doUploadHousePicAgent");
        }
        builder.addFormDataPart("houseId", id);
        builder.addFormDataPart("token", token);
        return builder.build();
    }

    private static Request buildUploadRequest(String url,
                                              File[] files,
                                              String id,
                                              String token,
                                              int type) {
        Request.Builder builder = new Request.Builder();
        builder.a(url).a(buildUploadBody(files, id, token, type));
        return builder.b();
    }


    /**
     * Joins the non-empty pieces in array order. An array with only empty slots gives an empty
     * result. A null element would throw on equals.
     */
    private String joinNonEmpty(String[] parts) {
        String result = "";
        for (int i = 0; i < parts.length; i++) {
            if (!parts[i].equals("")) {
                result += parts[i];
            }
        }
        System.out.println(result);
        return result;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Drop the static reference so ConstUtils does not keep the destroyed activity reachable.
        ConstUtils.publishActivity = null;
    }

}
