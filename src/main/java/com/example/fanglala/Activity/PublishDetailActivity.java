package com.example.fanglala.Activity;

import android.support.v7.app.AppCompatActivity;

public class PublishDetailActivity extends AppCompatActivity {
}
