package com.example.fanglala.Activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.example.fanglala.R;

/**
 * The tab host: the bottom bar switches between the tab fragments.
 */
public class MainActivity extends AppCompatActivity {

    private Fragment[] tabs;
    private TextView[] tabButtons;
    private int currentTab = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        getSupportActionBar().hide();
        tabs = new Fragment[]{
                null,
                null,
                null};
        tabButtons = new TextView[]{
                (TextView) findViewById(R.id.main_tab_home),
                (TextView) findViewById(R.id.main_tab_hall),
                (TextView) findViewById(R.id.main_tab_mine)};
        for (int k = 0; k < tabButtons.length; k++) {
            final int index = k;
            tabButtons[k].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switchToTab(index);
                }
            });
        }
        switchToTab(0);
    }

    public void switchToTab(int index) {
        if (index == currentTab) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (int k = 0; k < tabs.length; k++) {
            tabButtons[k].setSelected(k == index);
            if (tabs[k] == null) {
                continue;
            }
            if (k == index && !tabs[k].isAdded()) {
                transaction.add(R.id.main_content, tabs[k]);
            } else if (k == index) {
                transaction.show(tabs[k]);
            } else if (tabs[k].isAdded()) {
                transaction.hide(tabs[k]);
            }
        }
        transaction.commitNowAllowingStateLoss();
        currentTab = index;
    }
}
