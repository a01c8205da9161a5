/*
 * Opens the shared plain layout titled 浏览记录 with only a working back button. It loads no history
 * and sends no request.
 */
package com.example.fanglala.Activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.example.fanglala.R;

/**
 * 浏览记录: the screen of the houses the user looked at.
 */
public class MyBrowsingHistoryActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The same layout serves the other plain mine screens; only the title set in code differs.
        setContentView(R.layout.activity_mine_plain);
        getSupportActionBar().hide();
        ((TextView) findViewById(R.id.plain_title)).setText("浏览记录");
        findViewById(R.id.plain_back_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
