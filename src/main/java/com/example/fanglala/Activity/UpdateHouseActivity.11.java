package com.example.fanglala.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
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
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Edit screen for a house listing. Tag rows pick bedroom, hall and bathroom counts, orientation
 * and decoration. A summary such as "2房1厅1卫" is written into cityLabel. The server is asked for
 * the listing's current data once on start.
 */
public class UpdateHouseActivity extends AppCompatActivity {

    private TextView cityLabel,areaLabel,priceLabel;
    private Button saveButton,addPhotoButton;
    private int itemWidth;
    /**
     * These three hold single-digit strings cut from the option labels. They stay empty until the
     * first room, hall or bathroom tap.
     */
    private String bedroomCount = "";
    private String livingRoomCount = "";
    private String bathroomCount = "";

    private EditText areaEdit2;
    private EditText depositEdit;
    private EditText  editCustomHousesPerFloor;
    private TextViewGroup roomGroup,facingGroup,bathroomGroup,orientationGroup,decorationGroup;
    private EditText bedroomEdit,livingRoomEdit,bathroomEdit;
    private List<String> bedroomOptions,hallOptions,bathroomOptions,orientationOptions,decorationOptions,elevatorCountOptions,eighthOptions,agentCommissionOptions;

    /**
     * Each index is a position in its option list, not the count itself; -1 means nothing is
     * picked yet.
     */
    private int selectedRoomIndex = -1, selectedHallIndex = -1, selectedBathroomIndex = -1,selectedOrientationIndex=-1, selectedDecorationIndex = -1;

    private RelativeLayout areaLayout,bottomLayout,buildingRowLayout,buildingRow,layoutOrientationPicker,floorRow,layoutLimitYearPicker,areaRow2,facingLayout,decorationLayout,layoutAgentCommissionPicker;
    private LinearLayout bedroomRow,hallLayout,bathroomLayout;
    private GridView gridRoomPhotos,gridHousePhotos,contractGridView;

    /**
     * roomGroup, facingGroup, bathroomGroup and itemWidth must be set before this runs, because
     * the populate calls below read them at once.
     */
    private void initData() {
        bedroomOptions = new ArrayList<>();
        hallOptions = new ArrayList<>();
        bathroomOptions = new ArrayList<>();
        elevatorCountOptions = new ArrayList<>();
        eighthOptions = new ArrayList<>();
        agentCommissionOptions = new ArrayList<>();


        // Bedroom labels run "1室".."4室", so bedroom index 0 means one bedroom. Hall and bathroom
        // labels run "0厅".."3厅" and "0卫".."3卫", so there index equals count.
        for (int i = 0; i < 5; i++) {
            if(i !=0){
                bedroomOptions.add(i + "室");
            }
            if(i !=4){
                hallOptions.add(i + "厅");
            }
            if(i !=4){
                bathroomOptions.add(i + "卫");
            }
        }
        // Both lists get "1".."8" followed by their suffix; 0 and 9 are left out.
        for (int i = 0; i < 10; i++) {
            if(i !=0 && i !=9){
                elevatorCountOptions.add(i + "梯");
            }
            if(i !=0 && i !=9){
                eighthOptions.add(i + "户");
            }
        }

        // Kept in descending order; a picker shows these strings in list order.
        agentCommissionOptions.add("2.5");
        agentCommissionOptions.add("2.0");
        agentCommissionOptions.add("1.5");
        agentCommissionOptions.add("1.3");
        agentCommissionOptions.add("1.2");
        agentCommissionOptions.add("1.0");

        populateRoomOptions();
        populateHallOptions();
        populateBathroomOptions();

        rebuildGroupSeven();
        rebuildGroupEight();
        rebuildGroupNine();
        // With a delay of 0 the request is posted to run after initData has returned, not during
        // it.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {

                OkHttpClient client = new OkHttpClient.Builder()
                        .a(3, TimeUnit.SECONDS)
                        .a();
                // With no stored token an empty string is sent, and the server reply decides the
                // outcome.
                String token = SharedPreferencesUtils.getParam(UpdateHouseActivity.this, "token", "").toString();

                FormBody formBody = new FormBody.Builder()
                        .a("action", "doGetHouseForword")
                        .a("token", token)
                        .a();

                client.a(new Request.Builder().a(formBody)
                        .a("https://api.rental-app.example/api/app/user/api.php").b()).a(new okhttp3.Callback() {

                    // Network failure: what = 0 carries a text to show the user.
                    @Override
                    public void onFailure(Call call, final IOException e) {
                        Message message = Message.obtain();
                        message.what = 0;
                        message.obj="网络不给力，请刷新";
                        handler.sendMessage(message);
                    }

                    @Override
                    public void onResponse(Call call, Response response) {
                        // If this check fails, no message is sent at all.
                        if (response.c()) {
                            try {
                                String responseData = response.f().f();
                                JSONObject json = new JSONObject(responseData);
                                System.out.println(responseData);
                                // "OK" sends what = 1 with the data object as a JSON string. "NK"
                                // sends what = 0 with the server's errorMsg. Any other result
                                // sends nothing.
                                if(json.getString("result").equals("OK")){
                                    Message message = Message.obtain();
                                    message.what=1;
                                    message.obj=json.get("data").toString();
                                    handler.sendMessage(message);
                                }else if(json.getString("result").equals("NK")){
                                    Message message = Message.obtain();
                                    message.what=0;
                                    message.obj=json.getString("errorMsg");
                                    handler.sendMessage(message);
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

    // Method to populate room options
    private void populateRoomOptions() {
        // Every call rebuilds the row from scratch, so old views are removed first to avoid
        // duplicates.
        roomGroup.removeAllViews();
        roomGroup.setMargin(5);
        TextView tv;
        LayoutInflater layoutInflater = this.getLayoutInflater();
        for (int i = 0; i < bedroomOptions.size(); i++) {
            // Entries that are empty or the text "null" get no view. They keep their slot, so the
            // tag index below still matches the list position.
            if ("null".equals(bedroomOptions.get(i).toString())
                    || ""
                    .equals(bedroomOptions.get(i).toString())) {

            } else {
                // Only the current selection uses the tv_blue layout; all others use tv_green.
                if (selectedRoomIndex == i) {
                    tv = (TextView) layoutInflater.inflate(
                            R.layout.tv_blue, null);
                } else {
                    tv = (TextView) layoutInflater.inflate(
                            R.layout.tv_green, null);
                }
                tv.setText(bedroomOptions.get(i));
                // The tag stores the list index, which the click handler reads back to find the
                // tapped option.
                tv.setTag(i);
                tv.setWidth(itemWidth);
                final TextView itemView = tv;
                tv.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {

                        selectedRoomIndex = Integer.parseInt(itemView.getTag()
                                .toString());


                        // The first character is the digit, for example "3室" gives "3". This holds
                        // only while every label starts with a single digit.
                        bedroomCount = bedroomOptions.get(selectedRoomIndex)
                                .substring(0, 1);
                        // The first tap in any of the three rows selects index 0 in the other two.
                        // So tapping "2室" with nothing else chosen gives "2房0厅0卫".
                        if( selectedHallIndex==-1){
                            selectedHallIndex=0;
                        }
                        if(selectedBathroomIndex==-1){
                            selectedBathroomIndex=0;
                        }


                        if (selectedRoomIndex > -1) {
                            bedroomCount = bedroomOptions.get(selectedRoomIndex)
                                    .substring(0, 1);
                        }
                        if (selectedHallIndex > -1) {
                            livingRoomCount = hallOptions.get(selectedHallIndex).substring(0, 1);
                        }
                        if (selectedBathroomIndex > -1) {
                            bathroomCount = bathroomOptions.get(selectedBathroomIndex).substring(0, 1);
                        }
                        // The summary is rebuilt from all three counts on every tap, so it always
                        // matches the three highlights.
                        cityLabel.setText(bedroomCount + "房" + livingRoomCount + "厅" + bathroomCount + "卫");

                        // Hides the soft keyboard and clears focus from the text fields, so a tap
                        // on a tag ends any typing in progress.
                        InputMethodManager manager = ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE));
                        manager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
                        bedroomRow.setBackgroundResource(R.drawable.cuxiantuo);
                        bedroomEdit.clearFocus();
                        livingRoomEdit.clearFocus();
                        bathroomEdit.clearFocus();
                        areaEdit2.clearFocus();
                        editCustomHousesPerFloor.clearFocus();
                        depositEdit.clearFocus();
                        // All three rows are redrawn because the defaults set above can change the
                        // highlight in the other two rows.
                        populateBathroomOptions();
                        populateHallOptions();
                        populateRoomOptions();
                    }
                });
                roomGroup.addView(tv);
            }

        }
    }

    // Method to populate hall options
    private void populateHallOptions() {
        // Same scheme as the room row, but for hall options shown in facingGroup. Index 0 here
        // means "0厅".
        facingGroup.removeAllViews();
        facingGroup.setMargin(5);
        TextView tv;
        LayoutInflater layoutInflater = this.getLayoutInflater();
        for (int i = 0; i < hallOptions.size(); i++) {
            if ("null".equals(hallOptions.get(i).toString())
                    || ""
                    .equals(hallOptions.get(i).toString())) {

            } else {
                if (selectedHallIndex == i) {
                    tv = (TextView) layoutInflater.inflate(
                            R.layout.tv_blue, null);
                } else {
                    tv = (TextView) layoutInflater.inflate(
                            R.layout.tv_green, null);
                }
                tv.setText(hallOptions.get(i));
                tv.setTag(i);
                tv.setWidth(itemWidth);
                final TextView itemView = tv;
                tv.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {

                        selectedHallIndex = Integer.parseInt(itemView.getTag()
                                .toString());


                        // The first character is the digit, for example "1厅" gives "1".
                        livingRoomCount = hallOptions.get(selectedHallIndex).substring(0, 1);
                        // With no bedroom chosen yet, index 0 maps to "1室", so the summary starts
                        // at one bedroom, not zero.
                        if(selectedRoomIndex==-1){
                            selectedRoomIndex=0;
                        }
                        if(selectedBathroomIndex==-1){
                            selectedBathroomIndex=0;
                        }

                        if (selectedRoomIndex > -1) {
                            bedroomCount = bedroomOptions.get(selectedRoomIndex)
                                    .substring(0, 1);
                        }
                        if (selectedHallIndex > -1) {
                            livingRoomCount = hallOptions.get(selectedHallIndex).substring(0, 1);
                        }
                        if (selectedBathroomIndex > -1) {
                            bathroomCount = bathroomOptions.get(selectedBathroomIndex).substring(0, 1);
                        }

                        hallLayout.setBackgroundResource(R.drawable.cuxiantuo);
                        cityLabel.setText(bedroomCount + "房" + livingRoomCount + "厅" + bathroomCount + "卫");

                        InputMethodManager manager = ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE));
                        manager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
                        bedroomEdit.clearFocus();
                        livingRoomEdit.clearFocus();
                        bathroomEdit.clearFocus();
                        areaEdit2.clearFocus();
                        editCustomHousesPerFloor.clearFocus();
                        depositEdit.clearFocus();
                        // The room and bathroom rows are redrawn too, so any defaulted selection
                        // shows as highlighted.
                        populateBathroomOptions();
                        populateHallOptions();
                        populateRoomOptions();
                    }
                });
                facingGroup.addView(tv);
            }

        }
    }

    // Method to populate bathroom options
    private void populateBathroomOptions() {
        // Same scheme as the room row, but for bathroom options. Index 0 here means "0卫".
        bathroomGroup.removeAllViews();
        bathroomGroup.setMargin(5);
        TextView tv;
        LayoutInflater layoutInflater = this.getLayoutInflater();
        for (int i = 0; i < bathroomOptions.size(); i++) {
            if ("null".equals(bathroomOptions.get(i).toString())
                    || ""
                    .equals(bathroomOptions.get(i).toString())) {

            } else {
                if (selectedBathroomIndex == i) {
                    tv = (TextView) layoutInflater.inflate(
                            R.layout.tv_blue, null);
                } else {
                    tv = (TextView) layoutInflater.inflate(
                            R.layout.tv_green, null);
                }
                tv.setText(bathroomOptions.get(i));
                tv.setTag(i);
                tv.setWidth(itemWidth);
                final TextView itemView = tv;
                tv.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {

                        selectedBathroomIndex = Integer.parseInt(itemView.getTag()
                                .toString());
                        // The first character is the digit, for example "2卫" gives "2".
                        bathroomCount = bathroomOptions.get(selectedBathroomIndex).substring(0, 1);
                        // Picking a bathroom first makes the summary read, for example, "1房0厅2卫".
                        if(selectedRoomIndex==-1){
                            selectedRoomIndex=0;
                        }
                        if(selectedHallIndex==-1){
                            selectedHallIndex=0;
                        }

                        if (selectedRoomIndex > -1) {
                            bedroomCount = bedroomOptions.get(selectedRoomIndex)
                                    .substring(0, 1);
                        }
                        if (selectedHallIndex > -1) {
                            livingRoomCount = hallOptions.get(selectedHallIndex).substring(0, 1);
                        }
                        if (selectedBathroomIndex > -1) {
                            bathroomCount = bathroomOptions.get(selectedBathroomIndex).substring(0, 1);
                        }
                        bathroomLayout.setBackgroundResource(R.drawable.cuxiantuo);
                        cityLabel.setText(bedroomCount + "房" + livingRoomCount + "厅" + bathroomCount + "卫");

                        InputMethodManager manager = ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE));
                        manager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
                        bedroomEdit.clearFocus();
                        livingRoomEdit.clearFocus();
                        bathroomEdit.clearFocus();
                        areaEdit2.clearFocus();
                        editCustomHousesPerFloor.clearFocus();
                        depositEdit.clearFocus();
                        populateBathroomOptions();
                        populateHallOptions();
                        populateRoomOptions();
                    }
                });
                bathroomGroup.addView(tv);
            }

        }
    }

    // Method to populate orientation options
    private void populateOrientationOptions() {
        // The orientation row stands alone: a tap sets areaLabel to the full option text and
        // redraws only this row.
        orientationGroup.removeAllViews();
        orientationGroup.setMargin(5);
        TextView tv;
        LayoutInflater layoutInflater = this.getLayoutInflater();
        for (int i = 0; i < orientationOptions.size(); i++) {
            if ("null".equals(orientationOptions.get(i).toString())
                    || ""
                    .equals(orientationOptions.get(i).toString())) {

            } else {
                if (selectedOrientationIndex == i) {
                    tv = (TextView) layoutInflater.inflate(
                            R.layout.tv_blue, null);
                } else {
                    tv = (TextView) layoutInflater.inflate(
                            R.layout.tv_green, null);
                }
                tv.setText(orientationOptions.get(i));
                tv.setTag(i);
                tv.setWidth(itemWidth);
                final TextView itemView = tv;
                tv.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {

                        selectedOrientationIndex = Integer.parseInt(itemView.getTag()
                                .toString());
                        // The whole label is shown here, not just its first character.
                        areaLabel.setText(orientationOptions.get(selectedOrientationIndex));
                        InputMethodManager manager = ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE));
                        manager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
                        bedroomEdit.clearFocus();
                        livingRoomEdit.clearFocus();
                        bathroomEdit.clearFocus();
                        areaEdit2.clearFocus();
                        editCustomHousesPerFloor.clearFocus();
                        depositEdit.clearFocus();
                        populateOrientationOptions();
                    }
                });
                orientationGroup.addView(tv);
            }

        }
    }
    // Method to populate decoration options
    private void populateDecorationOptions() {
        // The decoration row stands alone: a tap sets priceLabel to the full option text and
        // redraws only this row.
        decorationGroup.removeAllViews();
        decorationGroup.setMargin(5);
        TextView tv;
        LayoutInflater layoutInflater = this.getLayoutInflater();
        for (int i = 0; i < decorationOptions.size(); i++) {
            if ("null".equals(decorationOptions.get(i).toString())
                    || ""
                    .equals(decorationOptions.get(i).toString())) {

            } else {
                if (selectedDecorationIndex == i) {
                    tv = (TextView) layoutInflater.inflate(
                            R.layout.tv_blue, null);
                } else {
                    tv = (TextView) layoutInflater.inflate(
                            R.layout.tv_green, null);
                }
                tv.setText(decorationOptions.get(i));
                tv.setTag(i);
                tv.setWidth(itemWidth);
                final TextView itemView = tv;
                tv.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {

                        selectedDecorationIndex = Integer.parseInt(itemView.getTag()
                                .toString());
                        // The whole label is shown here, not just its first character.
                        priceLabel.setText(decorationOptions.get(selectedDecorationIndex));
                        InputMethodManager manager = ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE));
                        manager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
                        bedroomEdit.clearFocus();
                        livingRoomEdit.clearFocus();
                        bathroomEdit.clearFocus();
                        areaEdit2.clearFocus();
                        editCustomHousesPerFloor.clearFocus();
                        depositEdit.clearFocus();
                        populateDecorationOptions();
                    }
                });
                decorationGroup.addView(tv);
            }

        }
    }

}
