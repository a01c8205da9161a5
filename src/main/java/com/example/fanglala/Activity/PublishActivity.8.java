package com.example.fanglala.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.example.fanglala.R;
import com.example.fanglala.Utils.SharedPreferencesUtils;
import com.example.fanglala.View.TextViewGroup;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Form for publishing a listing. Option chips for rooms and halls are rebuilt from index fields,
 * and choosing a room count also fills in the title and description text unless the user has
 * edited them.
 */
public class PublishActivity extends AppCompatActivity {

    private TextView houseSummaryText;
    private EditText detailEditFour;
    private EditText contentEdit;
    private EditText areaEdit, areaInput2, bathroomPickInput;
    private EditText etInputBy, etInputBz;
    private EditText addressEdit2;

    private GridView photoGrid, imageGridTwo, imageGridThree;

    private List<String> roomOptions, hallOptions, bathroomOptions, unitOptions, storeyOptions, listChoices;

    private TextViewGroup roomGroup, hallGroup;

    private int itemWidth;

    private LinearLayout nameRow, hallLayout;
    private RelativeLayout bottomLayout, areaRow, buildingRow, propertyRightFrontRow, fitmentRow, propertyRightBehindRow, certificateRow;
    private RelativeLayout productFormRow, houseStyleRow, addressRow, descriptionRow;

    /**
     * Single digits taken from the chosen options, e.g. "3" from "3室". They stay "" until a room
     * or hall chip is clicked.
     */
    private String roomText = "";
    private String hallText = "", bathroomText = "";
    /**
     * Five title pieces. The room click writes only slot 4, as "3房 ".
     */
    private String[] roomTitleParts = new String[]{"", "", "", "", ""};
    /**
     * Eight description pieces. The room click writes only slot 5. Slot 7 starts filled with "2梯4户
     * ", so the description has text before any unit choice.
     */
    private String[] descriptionParts = new String[]{"", "", "", "", "", "", "", "2梯4户 "};
    private String generatedTitle = "";
    private String contentText = "";
    /**
     * While true, clicks no longer overwrite the title field. The same goes for contentEdited and
     * the description field.
     */
    private boolean generatedTitleOverridden = false;
    private boolean contentEdited = false;
    /**
     * -1 means nothing chosen yet. Otherwise each is an index into roomOptions, hallOptions or
     * bathroomOptions.
     */
    private int roomIndex = -1, hallIndex = -1, bathroomIndex = -1;


    //加载选项
    private void loadOptions() {
        // Builds the local option lists and draws them, then starts seven form requests. Lists are
        // replaced, not appended to, so calling this again does not duplicate entries.
        roomOptions = new ArrayList<String>();
        hallOptions = new ArrayList<String>();
        bathroomOptions = new ArrayList<String>();

        unitOptions = new ArrayList<String>();
        storeyOptions = new ArrayList<String>();

        listChoices = new ArrayList<String>();

        // With i from 0 to 4, rooms get "1室".."4室" (0 is skipped). Halls and bathrooms get
        // "0厅".."3厅" and "0卫".."3卫" (4 is skipped). Every label starts with one digit, which the
        // click handlers rely on when they cut the first character.
        for (int i = 0; i < 5; i++) {
            if (i != 0) {
                roomOptions.add(i + "室");
            }
            if (i != 4) {
                hallOptions.add(i + "厅");
            }
            if (i != 4) {
                bathroomOptions.add(i + "卫");
            }
        }


        // j from 1 to 8 gives "1梯".."8梯" and "1户".."8户". Both 0 and 9 are skipped.
        for (int j = 0; j < 10; j++) {
            if (j != 0 && j != 9) {
                unitOptions.add(j + "梯");
            }
            if (j != 0 && j != 9) {
                storeyOptions.add(j + "户");
            }

        }
        // Fixed choices, listed from largest to smallest.
        listChoices.add("2.5");
        listChoices.add("2.0");
        listChoices.add("1.5");
        listChoices.add("1.3");
        listChoices.add("1.2");
        listChoices.add("1.0");


        // The lists above must exist before drawing, because each render walks its list. roomGroup
        // and hallGroup must already be assigned, or removeAllViews fails.
        renderRoomOptions();
        renderHallOptions();
        refreshBathroomOptions();
        refreshUnitOptions();
        refreshStoreyOptions();

        renderChoices();


        //获取朝向
        new Handler().postDelayed(new Runnable() {
            // Posted with delay 0, so this runs after loadOptions returns, on the looper of the
            // thread that made the Handler. That thread must have a looper. The call itself is
            // enqueued, so its callbacks come back on OkHttp's own threads.
            @Override
            public void run() {
                // Each of the seven requests builds its own client and reads the token fresh. A
                // later token change is picked up on the next load.
                OkHttpClient client = new OkHttpClient.Builder().a(3, TimeUnit.SECONDS).build();
                Object so = SharedPreferencesUtils.getParam(PublishActivity.this, "token", "");
                String token = so.toString();

                FormBody formBody = new FormBody.Builder()
                        .a("action", "doGetHouseForword")
                        .a("token", token)
                        .build();

                // All seven requests share this URL and differ only in the "action" field and the
                // what code they report with.
                String url = "https://api.listing-service.example/api/app/user/api.php";
                Request request = new Request.Builder().a(formBody).a(url).build();
                // The seven calls run at the same time and can finish in any order. Views are not
                // touched here; every outcome is passed to messageHandler as a Message, and the
                // what value tells them apart.
                client.newCall(request).enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        // what 0 always carries text to show: this fixed network message, or the
                        // server's errorMsg.
                        Message msg = Message.obtain();
                        msg.what = 0;
                        msg.obj = "网络不给力，请刷新";
                        messageHandler.sendMessage(msg);
                    }

                    @Override
                    public void onResponse(Call call, Response response) {
                        // When response.c() is false, nothing is sent. The screen gets no message
                        // for that list, not even the error text.
                        if (response.c()){
                            String result;
                            try {
                                result = response.f().f();
                                JSONObject jsobj = new JSONObject(result);
                                System.out.println(result);
                                // Only "OK" and "NK" produce a message; any other result value is
                                // silent. A missing "result" or "errorMsg" key throws
                                // JSONException, which lands in the catch below.
                                if(jsobj.getString("result").equals("OK"))
                                {
                                    Message msg1 = Message.obtain();
                                    // Success codes by action: 1 doGetHouseForword, 2
                                    // doGetHouseType, 3 doGetYearLimit, 4 doGetPropertyRightType,
                                    // 5 doGetFitmentType, 6 doGetHouseCertificateYear, 7
                                    // doGetHouseBuildingType. The payload is the "data" value as a
                                    // string, so the receiver must parse it again.
                                    msg1.what = 1;
                                    msg1.obj = jsobj.get("data").toString();
                                    messageHandler.sendMessage(msg1);
                                }else if(jsobj.getString("result").equals("NK"))
                                {
                                    Message msg4 = Message.obtain();
                                    msg4.what = 0;
                                    msg4.obj = jsobj.getString("errorMsg");
                                    messageHandler.sendMessage(msg4);
                                }
                            } catch (JSONException e) {
                                // A malformed body is only logged. No message is sent, so that
                                // option list stays empty without any error shown.
                                System.out.println("json exception");
                                e.printStackTrace();
                            }

                        }
                    }
                });
            }
        }, 0);

        //获取户型
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                OkHttpClient client = new OkHttpClient.Builder().a(3, TimeUnit.SECONDS).build();
                Object so = SharedPreferencesUtils.getParam(PublishActivity.this, "token", "");
                String token = so.toString();

                FormBody formBody = new FormBody.Builder()
                        .a("action", "doGetHouseType")
                        .a("token", token)
                        .build();

                String url = "https://api.listing-service.example/api/app/user/api.php";
                Request request = new Request.Builder().a(formBody).a(url).build();
                client.newCall(request).enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        Message msg = Message.obtain();
                        msg.what = 0;
                        msg.obj = "网络不给力，请刷新";
                        messageHandler.sendMessage(msg);
                    }

                    @Override
                    public void onResponse(Call call, Response response) {
                        if (response.c()){
                            String result;
                            try {
                                result = response.f().f();
                                JSONObject jsobj = new JSONObject(result);
                                System.out.println(result);
                                if(jsobj.getString("result").equals("OK"))
                                {
                                    Message msg1 = Message.obtain();
                                    msg1.what = 2;
                                    msg1.obj = jsobj.get("data").toString();
                                    messageHandler.sendMessage(msg1);
                                }else if(jsobj.getString("result").equals("NK"))
                                {
                                    Message msg4 = Message.obtain();
                                    msg4.what = 0;
                                    msg4.obj = jsobj.getString("errorMsg");
                                    messageHandler.sendMessage(msg4);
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

        //获取使用年限
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                OkHttpClient client = new OkHttpClient.Builder().a(3, TimeUnit.SECONDS).build();
                Object so = SharedPreferencesUtils.getParam(PublishActivity.this, "token", "");
                String token = so.toString();

                FormBody formBody = new FormBody.Builder()
                        .a("action", "doGetYearLimit")
                        .a("token", token)
                        .build();

                String url = "https://api.listing-service.example/api/app/user/api.php";
                Request request = new Request.Builder().a(formBody).a(url).build();
                client.newCall(request).enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        Message msg = Message.obtain();
                        msg.what = 0;
                        msg.obj = "网络不给力，请刷新";
                        messageHandler.sendMessage(msg);
                    }

                    @Override
                    public void onResponse(Call call, Response response) {
                        if (response.c()){
                            String result;
                            try {
                                result = response.f().f();
                                JSONObject jsobj = new JSONObject(result);
                                System.out.println(result);
                                if(jsobj.getString("result").equals("OK"))
                                {
                                    Message msg1 = Message.obtain();
                                    msg1.what = 3;
                                    msg1.obj = jsobj.get("data").toString();
                                    messageHandler.sendMessage(msg1);
                                }else if(jsobj.getString("result").equals("NK"))
                                {
                                    Message msg4 = Message.obtain();
                                    msg4.what = 0;
                                    msg4.obj = jsobj.getString("errorMsg");
                                    messageHandler.sendMessage(msg4);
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

        //获取产权类型
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                OkHttpClient client = new OkHttpClient.Builder().a(3, TimeUnit.SECONDS).build();
                Object so = SharedPreferencesUtils.getParam(PublishActivity.this, "token", "");
                String token = so.toString();

                FormBody formBody = new FormBody.Builder()
                        .a("action", "doGetPropertyRightType")
                        .a("token", token)
                        .build();

                String url = "https://api.listing-service.example/api/app/user/api.php";
                Request request = new Request.Builder().a(formBody).a(url).build();
                client.newCall(request).enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        Message msg = Message.obtain();
                        msg.what = 0;
                        msg.obj = "网络不给力，请刷新";
                        messageHandler.sendMessage(msg);
                    }

                    @Override
                    public void onResponse(Call call, Response response) {
                        if (response.c()){
                            String result;
                            try {
                                result = response.f().f();
                                JSONObject jsobj = new JSONObject(result);
                                System.out.println(result);
                                if(jsobj.getString("result").equals("OK"))
                                {
                                    Message msg1 = Message.obtain();
                                    msg1.what = 4;
                                    msg1.obj = jsobj.get("data").toString();
                                    messageHandler.sendMessage(msg1);
                                }else if(jsobj.getString("result").equals("NK"))
                                {
                                    Message msg4 = Message.obtain();
                                    msg4.what = 0;
                                    msg4.obj = jsobj.getString("errorMsg");
                                    messageHandler.sendMessage(msg4);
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

        //获取装修情况
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                OkHttpClient client = new OkHttpClient.Builder().a(3, TimeUnit.SECONDS).build();
                Object so = SharedPreferencesUtils.getParam(PublishActivity.this, "token", "");
                String token = so.toString();

                FormBody formBody = new FormBody.Builder()
                        .a("action", "doGetFitmentType")
                        .a("token", token)
                        .build();

                String url = "https://api.listing-service.example/api/app/user/api.php";
                Request request = new Request.Builder().a(formBody).a(url).build();
                client.newCall(request).enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        Message msg = Message.obtain();
                        msg.what = 0;
                        msg.obj = "网络不给力，请刷新";
                        messageHandler.sendMessage(msg);
                    }

                    @Override
                    public void onResponse(Call call, Response response) {
                        if (response.c()){
                            String result;
                            try {
                                result = response.f().f();
                                JSONObject jsobj = new JSONObject(result);
                                System.out.println(result);
                                if(jsobj.getString("result").equals("OK"))
                                {
                                    Message msg1 = Message.obtain();
                                    msg1.what = 5;
                                    msg1.obj = jsobj.get("data").toString();
                                    messageHandler.sendMessage(msg1);
                                }else if(jsobj.getString("result").equals("NK"))
                                {
                                    Message msg4 = Message.obtain();
                                    msg4.what = 0;
                                    msg4.obj = jsobj.getString("errorMsg");
                                    messageHandler.sendMessage(msg4);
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

        //获取房证年限
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                OkHttpClient client = new OkHttpClient.Builder().a(3, TimeUnit.SECONDS).build();
                Object so = SharedPreferencesUtils.getParam(PublishActivity.this, "token", "");
                String token = so.toString();

                FormBody formBody = new FormBody.Builder()
                        .a("action", "doGetHouseCertificateYear")
                        .a("token", token)
                        .build();

                String url = "https://api.listing-service.example/api/app/user/api.php";
                Request request = new Request.Builder().a(formBody).a(url).build();
                client.newCall(request).enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        Message msg = Message.obtain();
                        msg.what = 0;
                        msg.obj = "网络不给力，请刷新";
                        messageHandler.sendMessage(msg);
                    }

                    @Override
                    public void onResponse(Call call, Response response) {
                        if (response.c()){
                            String result;
                            try {
                                result = response.f().f();
                                JSONObject jsobj = new JSONObject(result);
                                System.out.println(result);
                                if(jsobj.getString("result").equals("OK"))
                                {
                                    Message msg1 = Message.obtain();
                                    msg1.what = 6;
                                    msg1.obj = jsobj.get("data").toString();
                                    messageHandler.sendMessage(msg1);
                                }else if(jsobj.getString("result").equals("NK"))
                                {
                                    Message msg4 = Message.obtain();
                                    msg4.what = 0;
                                    msg4.obj = jsobj.getString("errorMsg");
                                    messageHandler.sendMessage(msg4);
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

        //获取建筑类别
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                OkHttpClient client = new OkHttpClient.Builder().a(3, TimeUnit.SECONDS).build();
                Object so = SharedPreferencesUtils.getParam(PublishActivity.this, "token", "");
                String token = so.toString();

                FormBody formBody = new FormBody.Builder()
                        .a("action", "doGetHouseBuildingType")
                        .a("token", token)
                        .build();

                String url = "https://api.listing-service.example/api/app/user/api.php";
                Request request = new Request.Builder().a(formBody).a(url).build();
                client.newCall(request).enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        Message msg = Message.obtain();
                        msg.what = 0;
                        msg.obj = "网络不给力，请刷新";
                        messageHandler.sendMessage(msg);
                    }

                    @Override
                    public void onResponse(Call call, Response response) {
                        if (response.c()){
                            String result;
                            try {
                                result = response.f().f();
                                JSONObject jsobj = new JSONObject(result);
                                System.out.println(result);
                                if(jsobj.getString("result").equals("OK"))
                                {
                                    Message msg1 = Message.obtain();
                                    msg1.what = 7;
                                    msg1.obj = jsobj.get("data").toString();
                                    messageHandler.sendMessage(msg1);
                                }else if(jsobj.getString("result").equals("NK"))
                                {
                                    Message msg4 = Message.obtain();
                                    msg4.what = 0;
                                    msg4.obj = jsobj.getString("errorMsg");
                                    messageHandler.sendMessage(msg4);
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


    //室
    private void renderRoomOptions() {
        // Rebuilds every room chip from scratch, so repeated calls never stack duplicates. The
        // chip matching roomIndex gets the text_list_item layout, and all others get
        // text_list_hui.
        roomGroup.removeAllViews();
        roomGroup.setMargin(5);

        LayoutInflater layoutInflater = getLayoutInflater();
        TextView itemView;
        for (int i = 0; i < roomOptions.size(); i++) {
            // Entries equal to "" or the text "null" get no chip, but the loop index still
            // advances. Tags therefore always match list positions, not child positions.
            if ("null".equals(roomOptions.get(i).toString()) || "".equals(roomOptions.get(i).toString())) {//如果等于"null"
                continue;

            } else {
                if (roomIndex == i) {
                    itemView = (TextView) layoutInflater.inflate(R.layout.text_list_item, null);
                } else {
                    itemView = (TextView) layoutInflater.inflate(R.layout.text_list_hui, null);
                }

                itemView.setText(roomOptions.get(i));
                // The tag holds the index into roomOptions. The click handler reads it back, so
                // the tag and the list must stay in step.
                itemView.setTag(i);
                itemView.setWidth(itemWidth);
                final TextView label = itemView;
                itemView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        roomIndex = Integer.parseInt(label.getTag().toString());
                        // Takes only the first character: "3室" gives "3". A two-digit label such
                        // as "10室" would yield "1".
                        roomText = roomOptions.get(roomIndex).substring(0, 1);

                        // Choosing a room first fills the other two with index 0, i.e. "0厅" and
                        // "0卫". Picking "3室" alone shows "3房0厅0卫".
                        if (hallIndex == -1) {
                            hallIndex = 0;
                        }
                        if (bathroomIndex == -1) {
                            bathroomIndex = 0;
                        }
                        // By this point all three indices are at least 0, so each part of the
                        // summary always gets a digit.
                        if (roomIndex > -1) {
                            roomText = roomOptions.get(roomIndex).substring(0, 1);
                        }
                        if (hallIndex > -1) {
                            hallText = hallOptions.get(hallIndex).substring(0, 1);
                        }
                        if (bathroomIndex > -1) {
                            bathroomText = bathroomOptions.get(bathroomIndex).substring(0, 1);
                        }
                        houseSummaryText.setText(roomText + "房" + hallText + "厅" + bathroomText + "卫");

                        // Only the room choice feeds the title and description; hall clicks leave
                        // both alone. A later room click replaces slot 4 instead of adding to it.
                        if (!generatedTitleOverridden && !"".equals(roomText)) {
                            roomTitleParts[4] = roomText + "房 ";
                            generatedTitle = joinNonEmpty(roomTitleParts);
                            detailEditFour.setText(generatedTitle);
                        }
                        // Checked separately from the title, so a user-edited description still
                        // lets the title update, and the other way round.
                        if (!contentEdited && !"".equals(roomText)) {
                            descriptionParts[5] = roomText + "房 ";
                            contentText = joinNonEmpty(descriptionParts);
                            contentEdit.setText(contentText);
                        }

                        // Hides the keyboard and drops focus from every text field, so a chip tap
                        // ends any typing in progress.
                        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputMethodManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
                        // Redraws the name row with the normal input border once a room is chosen.
                        nameRow.setBackgroundResource(R.drawable.input_border);
                        areaEdit.clearFocus();
                        areaInput2.clearFocus();
                        bathroomPickInput.clearFocus();
                        etInputBy.clearFocus();
                        etInputBz.clearFocus();
                        addressEdit2.clearFocus();

                        // 选择
                        refreshBathroomOptions();
                        // Bathroom options are refreshed first, since bathroomIndex may have just
                        // gone from -1 to 0. Both groups are then rebuilt so the highlight follows
                        // the new indices. The rebuild also removes the chip that was clicked,
                        // which is fine because nothing holds on to it.
                        renderHallOptions();
                        renderRoomOptions();
                    }
                });
                roomGroup.addView(itemView);
            }
        }
    }


    //厅
    private void renderHallOptions() {
        // Same scheme as the room chips: a full rebuild, with the chip matching hallIndex shown as
        // selected and the list index stored in each tag.
        hallGroup.removeAllViews();
        hallGroup.setMargin(5);

        LayoutInflater layoutInflater = getLayoutInflater();
        TextView itemView;
        for (int i = 0; i < hallOptions.size(); i++) {
            if ("null".equals(hallOptions.get(i).toString()) || "".equals(hallOptions.get(i).toString())) {//如果等于"null"
                continue;

            } else {
                if (hallIndex == i) {
                    itemView = (TextView) layoutInflater.inflate(R.layout.text_list_item, null);
                } else {
                    itemView = (TextView) layoutInflater.inflate(R.layout.text_list_hui, null);
                }

                itemView.setText(hallOptions.get(i));
                itemView.setTag(i);
                itemView.setWidth(itemWidth);
                final TextView label = itemView;
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        // The tag is the index into hallOptions, so "0厅" gives index 0 and
                        // hallText "0".
                        hallIndex = Integer.parseInt(label.getTag().toString());
                        hallText = hallOptions.get(hallIndex).substring(0, 1);

                        // Choosing a hall first sets roomIndex to 0, which is "1室". Picking "2厅"
                        // alone shows "1房2厅0卫". Unlike a room click, this does not touch the title
                        // or description.
                        if (roomIndex == -1) {
                            roomIndex = 0;
                        }
                        if (bathroomIndex == -1) {
                            bathroomIndex = 0;
                        }
                        if (roomIndex > -1) {
                            roomText = roomOptions.get(roomIndex).substring(0, 1);
                        }
                        if (hallIndex > -1) {
                            hallText = hallOptions.get(hallIndex).substring(0, 1);
                        }
                        if (bathroomIndex > -1) {
                            bathroomText = bathroomOptions.get(bathroomIndex).substring(0, 1);
                        }

                        // Redraws the hall row with the normal input border once a hall is chosen.
                        hallLayout.setBackgroundResource(R.drawable.input_border);
                        houseSummaryText.setText(roomText + "房" + hallText + "厅" + bathroomText + "卫");

                        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputMethodManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
                        areaEdit.clearFocus();
                        areaInput2.clearFocus();
                        bathroomPickInput.clearFocus();
                        etInputBy.clearFocus();
                        etInputBz.clearFocus();
                        addressEdit2.clearFocus();

                        // 选择
                        refreshBathroomOptions();
                        // Both groups are rebuilt because a hall click can also move roomIndex
                        // from -1 to 0, and that room chip must now show as selected.
                        renderHallOptions();
                        renderRoomOptions();
                    }
                });
                hallGroup.addView(itemView);
            }
        }
    }
}
