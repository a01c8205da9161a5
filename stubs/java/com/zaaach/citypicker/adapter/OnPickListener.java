package com.zaaach.citypicker.adapter;

import com.zaaach.citypicker.model.City;

/**
 * Stand-in for CityPicker 2.0's listener (com.zaaach.citypicker): a city was picked, or the
 * located-city row asks to locate again.
 */
public interface OnPickListener {
    void onPick(int position, City data);

    void onLocate();
}
