/*
 * Feeds a ListView with one string per row. Each row is recycled where possible, and the string
 * becomes that row's whole text.
 */
package com.example.fanglala.Adapter.EntityAdapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.fanglala.R;

import java.util.List;

/**
 * The home page's ticker: one line of text per row.
 */
public class HomepageUserListAdapter extends BaseAdapter {

    private Context context;
    private List<String> userList;

    public HomepageUserListAdapter(Context context, List<String> userList) {
        this.context = context;
        this.userList = userList;
    }

    @Override
    public int getCount() {
        return userList.size();
    }

    @Override
    public Object getItem(int position) {
        return userList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row's position doubles as its id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A row is inflated only when there is none to reuse. The root of item_homepage_user must
        // itself be a TextView, because the cast below sets the text on it directly.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_homepage_user, parent, false);
        }
        ((TextView) convertView).setText(userList.get(position));
        return convertView;
    }
}
