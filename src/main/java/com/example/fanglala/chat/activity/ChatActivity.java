/*
 * Shows the plain screen layout with the action bar hidden, puts the conv_title extra in its title
 * and closes when the back area is tapped.
 */
package com.example.fanglala.chat.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.example.fanglala.R;

/**
 * The chat with one IM user (extras conv_title, targetId, targetAppKey), titled by conv_title.
 */
public class ChatActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_plain);
        getSupportActionBar().hide();
        ((TextView) findViewById(R.id.plain_title)).setText(getIntent().getStringExtra("conv_title"));
        // Back only finishes this activity; no result is set.
        findViewById(R.id.plain_back_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
