/*
 * Shows the activities the user has joined, each held as a JSON string, as rows with the activity
 * name and the first space-separated part of its start and end times.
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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 已参与活动列表适配器
 */
public class EventParticipatedAdapter extends BaseAdapter {

    private Context context;
    private List<String> activities;

    /**
     * The list is kept by reference; a null list gives zero rows.
     */
    public EventParticipatedAdapter(Context context, List<String> activities) {
        this.context = context;
        this.activities = activities;
    }

    @Override
    public int getCount() {
        // getItem and getView are only asked for positions below this count.
        return activities == null ? 0 : activities.size();
    }

    @Override
    public Object getItem(int position) {
        return activities.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.activity_product_extension_event_item_participated, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        try {
            // A missing key throws JSONException and leaves the rest of the recycled row's texts
            // unchanged.
            JSONObject activity = new JSONObject(activities.get(position));
            holder.nameText.setText(activity.get("activityName").toString());
            // Keeps only the text before the first space: "day time" shows as "day". A value with
            // no space is shown whole.
            String []startTime = activity.get("startTime").toString().split(" ");
            holder.startTimeText.setText("开始时间："+startTime[0]);
            String []endTime = activity.get("endTime").toString().split(" ");
            holder.endTimeText.setText("结束时间："+endTime[0]);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return convertView;
    }

    /**
     * Caches the three text views so recycled rows skip findViewById.
     */
    private final class ViewHolder {
        TextView nameText;//活动名称
        TextView startTimeText;//开始时间
        TextView endTimeText;//结束时间

        ViewHolder(View view) {
            nameText = (TextView) view.findViewById(R.id.tv_activity_name);
            startTimeText = (TextView) view.findViewById(R.id.tv_activity_start_time);
            endTimeText = (TextView) view.findViewById(R.id.tv_activity_end_time);
        }
    }
}
