/*
 * Sets up LocationPicker for the agent's area, starting with empty province, city and county and
 * titled regist_area.
 */
package com.example.fanglala.View;

import android.content.Context;

import com.example.fanglala.R;

/**
 * The LocationPicker of the agent's area, reporting "province-city-county".
 */
public class AgentLocationPicker extends LocationPicker {

    public AgentLocationPicker(Context context) {
        super(context, new String[]{"", "", ""}, context.getString(R.string.regist_area));
    }

    public void setLocationPickerListener(final AgentLocationPickerListener listener) {
        setLocationPickListener(new LocationPickListener() {
            @Override
            public void onLocationPicked(String location) {
                // Every comma in the picked text becomes a dash, so "A,B,C" reaches the listener
                // as "A-B-C".
                listener.onLocationPicked(location.replace(",", "-"));
            }
        });
    }

    public interface AgentLocationPickerListener {
        void onLocationPicked(String agent_area);
    }
}
