/*
 * Lists houses from one server action in two columns, keeping only the entries that matches
 * accepts. onCreate sets the title from titleId, and loadHouses posts listAction. messageHandler
 * parses the reply as a JSON array, filters it and deals the kept entries into a left and a right
 * list. Both lists and mode then go to HomepageHouseListAdapter. Subclasses set listAction, mode
 * and titleId in their constructor, which runs before onCreate reads them, and may override
 * matches.
 */
package com.example.fanglala.Activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.fanglala.Adapter.EntityAdapter.HomepageHouseListAdapter;
import com.example.fanglala.R;
import com.example.fanglala.Utils.SharedPreferencesUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的房源: the published houses of the logged-in user, two to a row. MyBidActivity and
 * SearchActivity list other houses the same way.
 */
public class MyHousingResourcesActivity extends AppCompatActivity {
    /** The list action, the adapter mode (1 published, 2 flash sale) and the title. */
    protected String listAction = "doGetHomePagePublishData";
    protected int mode = 1;
    /**
     * String resource id of the header text.
     */
    protected int titleId = R.string.my_housing_title;
    private ListView houseListView;
    private TextView emptyText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_house_list);
        getSupportActionBar().hide();
        ((TextView) findViewById(R.id.tv_title)).setText(titleId);
        findViewById(R.id.rl_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        houseListView = findViewById(R.id.lv_house_list);
        emptyText = findViewById(R.id.tv_house_list_empty);
        loadHouses();
    }

    /** Whether the list shows this house: here, when the user published it. */
    protected boolean matches(JSONObject house) throws JSONException {
        // Compares as strings against the stored "device_const_data_userid", which is "" when
        // absent, so a numeric userId 7 matches a stored "7". A missing userId throws
        // JSONException.
        return house.get("userId").toString().equals(SharedPreferencesUtils.getParam(this, "device_const_data_userid", "").toString());
    }

    protected void loadHouses() {
        // Only the action is posted, and the filtering happens on the client in matches.
        LoginActivity.request(new FormBody.Builder().add("action", listAction).build(), messageHandler, 1);
    }

    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            if (message.what == 0) {
                Toast.makeText(MyHousingResourcesActivity.this, message.obj.toString(), Toast.LENGTH_SHORT).show();
                return;
            }
            // When the two lists are the same size the next house goes left, otherwise right. The
            // left list is therefore never shorter and at most one longer. Five matches put the
            // 1st, 3rd and 5th on the left and the 2nd and 4th on the right.
            List<String> leftHouses = new ArrayList<>(), rightHouses = new ArrayList<>();
            try {
                JSONArray jsonArray = new JSONArray(message.obj.toString());
                for (int i = 0; i < jsonArray.length(); i++) {
                    if (matches(jsonArray.getJSONObject(i))) {
                        (leftHouses.size() == rightHouses.size() ? leftHouses : rightHouses).add(jsonArray.get(i).toString());
                    }
                }
            } catch (JSONException e) {
                // A parse failure keeps the houses dealt so far and still shows them.
                e.printStackTrace();
            }
            // Each reply gets a fresh adapter, which replaces the previous list, so a repeated
            // load shows only the new result.
            houseListView.setAdapter(new HomepageHouseListAdapter(MyHousingResourcesActivity.this, leftHouses, rightHouses, mode));
            // Testing the left list is enough, because by the dealing rule the right list is empty
            // whenever the left one is.
            emptyText.setVisibility(leftHouses.isEmpty() ? View.VISIBLE : View.GONE);
        }
    };
}
