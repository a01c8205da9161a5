/*
 * Shows the published houses in one list, two per row. initData asks the server through
 * LoginActivity.request with action doGetHomePagePublishData and code 1. The reply arrives on
 * messageHandler, which either toasts an error or deals the houses in turn into a left and a right
 * column for HomepageHouseListAdapter.
 */
package com.example.fanglala.Fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.example.fanglala.Activity.LoginActivity;
import com.example.fanglala.Adapter.EntityAdapter.HomepageHouseListAdapter;
import com.example.fanglala.Basic.BasicFragment;
import com.example.fanglala.R;

import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * The hall tab (房源大厅): every published house, two to a row.
 */
public class HallFragment extends BasicFragment {
    private ListView houseListView;

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_hall, parent, false);
        // initView runs before initData, so the list exists by the time a reply can arrive.
        houseListView = view.findViewById(R.id.lv_hall_house);
        return view;
    }

    @Override
    protected void initData() {
        LoginActivity.request(new FormBody.Builder().add("action", "doGetHomePagePublishData").build(), messageHandler, 1);
    }

    /**
     * Built together with the fragment, so it is bound to the looper of the thread that built it.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            // A what of 0 carries an error text in obj; any other what is treated as the JSON
            // reply.
            if (message.what == 0) {
                Toast.makeText(context, message.obj.toString(), Toast.LENGTH_SHORT).show();
                return;
            }
            List<String> leftHouses = new ArrayList<>(), rightHouses = new ArrayList<>();
            try {
                JSONArray jsonArray = new JSONArray(message.obj.toString());
                // Even indices go left and odd ones right. Five houses a, b, c, d and e give a
                // left column of a, c, e and a right column of b, d, so the left column may hold
                // one more.
                for (int i = 0; i < jsonArray.length(); i++) {
                    (i % 2 == 0 ? leftHouses : rightHouses).add(jsonArray.get(i).toString());
                }
            } catch (JSONException e) {
                // After a parse error the houses read before it are still shown. A reply that
                // isn't an array shows an empty list.
                e.printStackTrace();
            }
            // Every reply installs a new adapter rather than updating the old one.
            houseListView.setAdapter(new HomepageHouseListAdapter(context, leftHouses, rightHouses, 1));
        }
    };
}
