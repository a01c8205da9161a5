package com.example.fanglala.Activity;

/**
 * A flash-sale share, named by the extra "shareId", with its bonus: see PublishDetailActivity.
 */
public class ShareDetailActivity extends PublishDetailActivity {
    public ShareDetailActivity() {
        listAction = "doGetHomePageShareData";
        idKey = "shareId";
    }
}
