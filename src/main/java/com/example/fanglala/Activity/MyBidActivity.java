package com.example.fanglala.Activity;

import com.example.fanglala.R;

/**
 * 我的竞价: the flash-sale listings (限时笋盘) of the logged-in user.
 */
public class MyBidActivity extends MyHousingResourcesActivity {
    public MyBidActivity() {
        listAction = "doGetHomePageShareData";
        mode = 2;
        titleId = R.string.my_bid_title;
    }
}
