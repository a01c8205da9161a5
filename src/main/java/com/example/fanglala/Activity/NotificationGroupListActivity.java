/*
 * Lists the stored notification messages from the local database on the shared house-list layout.
 * onCreate reads every message from DBManager into rows of content and time, marks them all read
 * and closes the database. It then binds the rows to a two-line SimpleAdapter, and the empty text
 * shows when there are no rows.
 */
package com.example.fanglala.Activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.example.fanglala.R;
import com.example.fanglala.Utils.DB.DBManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 消息通知: the messages pulled from the server, newest first. Opening the list reads them all.
 */
public class NotificationGroupListActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_house_list);
        getSupportActionBar().hide();
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.notification_title);
        findViewById(R.id.rl_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        DBManager dbManager = new DBManager(this);
        List<Map<String, String>> rows = new ArrayList<>();
        // Index 0 of each entry is shown as the content and index 1 as the time, in the order
        // getMessages returns.
        for (String[] message : dbManager.getMessages()) {
            Map<String, String> row = new HashMap<>();
            row.put("content", message[0]);
            row.put("time", message[1]);
            rows.add(row);
        }
        // Everything is marked read as soon as the rows are built, before the user has scrolled
        // through them.
        dbManager.markAllRead();
        dbManager.close();
        ((ListView) findViewById(R.id.lv_house_list)).setAdapter(new SimpleAdapter(this, rows, android.R.layout.simple_list_item_2,
                new String[]{"content", "time"}, new int[]{android.R.id.text1, android.R.id.text2}));
        TextView emptyText = findViewById(R.id.tv_house_list_empty);
        // The layout's empty text is replaced here with the notification wording.
        emptyText.setText(R.string.notification_empty);
        emptyText.setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
