/*
 * Shows one of the user's houses by asking the server for its editable record and filling the
 * screen from the reply. onCreate reads the id into houseId, wires the back and edit controls and
 * calls loadHouse. The reply reaches handler, which either shows a toast or gives the parsed
 * object to showHouse. houseId is shared state: loadHouse sends it and the edit control passes it
 * on, so onCreate must set it before either can run.
 */
package com.example.fanglala.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.example.fanglala.R;
import com.example.fanglala.Utils.SharedPreferencesUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;


import okhttp3.FormBody;

/**
 * One house of the user, as the server keeps it (doGetHouseInfoForUpdate with the extra
 * "houseID"): its title, facts, labels, description and photos. Its edit control opens
 * UpdateHouseActivity for the house.
 */
public class MyHouseDetailActivity extends AppCompatActivity {

    /**
     * Read in onCreate from the extra "houseID". It is then sent on under the key "houseId", both
     * in the form body and in the Intent to UpdateHouseActivity.
     */
    private String houseId;

    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // what 0 means obj is a text to show as a toast. Any other value means obj is the JSON
            // text of the house.
            if (msg.what == 0) {
                Toast.makeText(MyHouseDetailActivity.this, msg.obj.toString(), Toast.LENGTH_SHORT).show();
                return;
            }
            // If the reply is not a JSON object, or lacks a field that showHouse reads, the error
            // is only logged. The views set before the failing field keep their new values and the
            // rest keep their old ones.
            try {
                showHouse(new JSONObject(msg.obj.toString()));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_house_detail);
        getSupportActionBar().hide();
        houseId = getIntent().getStringExtra("houseID");
        findViewById(R.id.house_detail_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.house_detail_edit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MyHouseDetailActivity.this, UpdateHouseActivity.class);
                intent.putExtra("houseId", houseId);
                startActivity(intent);
            }
        });
        // The request is sent once for each creation, and the answer arrives later on handler.
        loadHouse();
    }

    private void loadHouse() {
        // The saved token, or "" when none is stored, goes along with the house id.
        String token = SharedPreferencesUtils.getParam(this, "token", "").toString();
        FormBody body = new FormBody.Builder()
                .add("action", "doGetHouseInfoForUpdate")
                .add("token", token)
                .add("houseId", houseId)
                .build();
        LoginActivity.request(body, handler, 1);
    }

    /**
     * Fills the views from the record. Each getString throws JSONException on a missing key, which
     * stops the rest of the filling. In the info line, roomNum 3, hallNum 2 and bathroomNum 1 read
     * "3房2厅1卫".
     */
    private void showHouse(JSONObject house) throws JSONException {
        ((TextView) findViewById(R.id.house_detail_title)).setText(house.getString("houseTitle"));
        ((TextView) findViewById(R.id.house_detail_info)).setText(house.getString("villageName") + "  "
                + house.getString("roomNum") + "房" + house.getString("hallNum") + "厅" + house.getString("bathroomNum") + "卫  "
                + house.getString("acreage") + "平方米  " + house.getString("price") + "万元\n"
                + house.getString("province") + house.getString("city") + house.getString("area") + "  "
                + house.getString("floor") + "楼  " + house.getString("orientation") + "  " + house.getString("decorationLevel"));
        ((TextView) findViewById(R.id.house_detail_labels)).setText(house.getString("houseInputLabel"));
        ((TextView) findViewById(R.id.house_detail_desc)).setText(house.getString("houseDesc"));
        LinearLayout photos = (LinearLayout) findViewById(R.id.house_detail_photos);
        // The photos are cleared first, so a second reply replaces the earlier photos instead of
        // appending to them.
        photos.removeAllViews();
        JSONObject img = house.getJSONObject("img");
        // Photos appear in this fixed group order: every "main" URL, then "out", then "design".
        // Each group must be an array inside "img", even if it is empty.
        for (String group : new String[]{"main", "out", "design"}) {
            JSONArray urls = img.getJSONArray(group);
            for (int i = 0; i < urls.length(); i++) {
                ImageView imageView = new ImageView(this);
                imageView.setAdjustViewBounds(true);
                imageView.setPadding(0, 8, 0, 8);
                photos.addView(imageView);
                // Glide loads the image asynchronously into a view that is already in the layout,
                // so the column grows before the images arrive.
                Glide.with(this).load(urls.getString(i)).into(imageView);
            }
        }
    }
}
