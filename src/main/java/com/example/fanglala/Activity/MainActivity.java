/*
 * Hosts the three tab fragments and the publish menu. onCreate builds the fragments once, wires
 * each bottom button to switchToTab with its index, and opens tab 0. switchToTab adds a fragment
 * the first time it is picked and afterwards only shows or hides it, so each fragment keeps its
 * state. The home fragment gets a listener that jumps to tab 1, and the
 * device_action_refresh_badge broadcast updates the unread badge.
 */
package com.example.fanglala.Activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.example.fanglala.Fragment.HallFragment;
import com.example.fanglala.Fragment.HomePageFragment;
import com.example.fanglala.Fragment.MineFragment;
import com.example.fanglala.Listener.MyListener;
import com.example.fanglala.R;
import com.example.fanglala.Utils.ConstUtils;
import com.example.fanglala.View.Event618View;
import com.example.fanglala.View.MainActivityBarView;

/**
 * The tab host: the bottom bar switches between the tab fragments.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * tabs and tabButtons are parallel arrays: index k of one belongs to index k of the other, and
     * switchToTab relies on their equal lengths.
     */
    private Fragment[] tabs;
    private TextView[] tabButtons;
    /**
     * Starts at -1 so that the first switchToTab(0) is not skipped as a repeat.
     */
    private int currentTab = -1;
    /**
     * Held per activity instance, so the promo can show again after the activity is recreated.
     */
    private boolean event618Shown;
    /** Shows ConstUtils.badgeNum on the bar when the home tab recounts the unread messages. */
    private BroadcastReceiver badgeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            TextView badge = findViewById(R.id.main_badge);
            badge.setText(ConstUtils.badgeNum);
            // The badge is hidden only when badgeNum equals the string "0"; any other value, such
            // as "3", is shown.
            badge.setVisibility("0".equals(ConstUtils.badgeNum) ? View.GONE : View.VISIBLE);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        getSupportActionBar().hide();
        tabs = new Fragment[]{
                HomePageFragment.newInstance(new MyListener() {
                    @Override
                    public void onAction() {
                        // The home fragment's action switches to the hall tab, index 1.
                        switchToTab(1);
                    }
                }),
                new HallFragment(),
                MineFragment.newInstance()};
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
        findViewById(R.id.main_tab_publish).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final MainActivityBarView barView = new MainActivityBarView(MainActivity.this);
                barView.setListener(new MainActivityBarView.OnClickCustomButtonListener() {
                    @Override
                    public void onClick(String text) {
                        // the choices go by their labels
                        Class<?> screen = text.equals(getString(R.string.bar_publish_house)) ? PublishActivity.class
                                : text.equals(getString(R.string.bar_second)) ? Event618Activity.class
                                : WithdrawCashActivity.class;
                        // Any label other than the two compared opens the withdraw screen; the
                        // menu is dismissed before the screen starts.
                        barView.dismiss();
                        startActivity(new Intent(MainActivity.this, screen));
                    }
                });
                // The bar is given the tapped view before it is shown.
                barView.setClickedView(v);
                barView.show();
            }
        });
        // Registered here and removed only in onDestroy, so the badge still updates while the
        // activity is in the background.
        registerReceiver(badgeReceiver, new IntentFilter("device_action_refresh_badge"));
        switchToTab(0);
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(badgeReceiver);
        super.onDestroy();
    }

    public void switchToTab(int index) {
        // Tapping the tab that is already selected does nothing.
        if (index == currentTab) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (int k = 0; k < tabs.length; k++) {
            tabButtons[k].setSelected(k == index);
            // The first selection adds the fragment into main_content, and later selections only
            // show it. Every other fragment that was added is hidden, never removed.
            if (k == index && !tabs[k].isAdded()) {
                transaction.add(R.id.main_content, tabs[k]);
            } else if (k == index) {
                transaction.show(tabs[k]);
            } else if (tabs[k].isAdded()) {
                transaction.hide(tabs[k]);
            }
        }
        // The commit runs at once, so isAdded is already true on the next call. Allowing state
        // loss lets a switch go through even after the state has been saved.
        transaction.commitNowAllowingStateLoss();
        currentTab = index;
    }

    /** Shows the 618 event's promo once, when the home tab finds the event open. */
    public void showEvent618View() {
        // The flag is set before the view is shown, so later calls on this instance do nothing.
        if (!event618Shown) {
            event618Shown = true;
            new Event618View(this).show();
        }
    }
}
