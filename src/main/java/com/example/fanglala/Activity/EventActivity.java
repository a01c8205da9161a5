/*
 * Lists the events the user joined. onCreate binds an adapter to the activities list, then posts
 * doGetUserActivityList with the stored token. The reply arrives on messageHandler, which appends
 * each array element as text to that same list and notifies the adapter. The list view fills
 * without a new adapter being built.
 */
package com.example.fanglala.Activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.example.fanglala.Adapter.EntityAdapter.EventParticipatedAdapter;
import com.example.fanglala.R;
import com.example.fanglala.Utils.SharedPreferencesUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 已参与活动: the events the user took part in, from doGetUserActivityList.
 */
public class EventActivity extends AppCompatActivity {

    private List<String> activities = new ArrayList<>();
    private EventParticipatedAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event);
        getSupportActionBar().hide();
        // The handler adds to this same list and then calls notifyDataSetChanged, so the list must
        // not be replaced with another instance.
        adapter = new EventParticipatedAdapter(this, activities);
        ((ListView) findViewById(R.id.event_list_view)).setAdapter(adapter);
        findViewById(R.id.event_back_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Sent once, from onCreate; the list is not reloaded when the screen resumes.
        LoginActivity.request(new FormBody.Builder()
                .add("action", "doGetUserActivityList")
                .add("token", SharedPreferencesUtils.getParam(this, "token", "").toString())
                .build(), messageHandler, 1);
    }

    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                Toast.makeText(EventActivity.this, msg.obj.toString(), Toast.LENGTH_SHORT).show();
                return;
            }
            try {
                // The reply's data is parsed as an array. Each element is stored through toString,
                // so an object element becomes its JSON text. Elements are only appended, so a
                // second reply would add duplicates.
                JSONArray data = new JSONArray(msg.obj.toString());
                for (int i = 0; i < data.length(); i++) {
                    activities.add(data.get(i).toString());
                }
                adapter.notifyDataSetChanged();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };
}
