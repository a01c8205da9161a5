package com.zaaach.citypicker;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.widget.ArrayAdapter;

import com.zaaach.citypicker.adapter.OnPickListener;
import com.zaaach.citypicker.model.City;
import com.zaaach.citypicker.model.HotCity;
import com.zaaach.citypicker.model.LocatedCity;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for CityPicker 2.0 (com.zaaach.citypicker, which no registry serves): a dialog that
 * lists the located city (or a row to locate again) and the hot cities; a tap reports the city
 * by its row. locateComplete fills the located row, also before the picker was ever shown.
 */
public class CityPicker {

    /** The library's LocateState.SUCCESS. */
    private static final int SUCCESS = 132;
    private static CityPicker instance;

    private FragmentManager fragmentManager;
    private boolean enableAnimation;
    private int animationStyle;
    private List<HotCity> hotCities = new ArrayList<>();
    private LocatedCity locatedCity;
    private OnPickListener listener;
    private PickerDialog dialog;

    public static CityPicker getInstance() {
        if (instance == null) {
            instance = new CityPicker();
        }
        return instance;
    }

    public CityPicker setFragmentManager(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
        return this;
    }

    public CityPicker enableAnimation(boolean enable) {
        this.enableAnimation = enable;
        return this;
    }

    public CityPicker setAnimationStyle(int style) {
        this.animationStyle = style;
        return this;
    }

    public CityPicker setHotCities(List<HotCity> hotCities) {
        this.hotCities = hotCities;
        return this;
    }

    public CityPicker setOnPickListener(OnPickListener listener) {
        this.listener = listener;
        return this;
    }

    public CityPicker setLocatedCity(LocatedCity city) {
        this.locatedCity = city;
        return this;
    }

    /**
     * Lists only the located row and the hot cities, with no full city list, index bar or search
     * box as in the library.
     */
    public void show() {
        dialog = new PickerDialog();
        dialog.show(fragmentManager, "CityPicker");
    }

    public void locateComplete(LocatedCity city, int state) {
        if (state == SUCCESS) {
            locatedCity = city;
        }
        if (dialog != null && dialog.rows != null) {
            dialog.fill();
        }
    }

    /** The picker's window: row 0 the located city, then the hot cities. */
    public static class PickerDialog extends DialogFragment {

        private ArrayAdapter<String> rows;

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            final CityPicker picker = getInstance();
            rows = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1);
            fill();
            AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).setTitle("选择城市")
                    .setAdapter(rows, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface d, int which) {
                            if (picker.listener == null) {
                                return;
                            }
                            if (which == 0 && picker.locatedCity == null) {
                                picker.listener.onLocate();
                            } else {
                                City city = which == 0 ? picker.locatedCity : picker.hotCities.get(which - 1);
                                picker.listener.onPick(which, city);
                            }
                        }
                    }).create();
            if (picker.enableAnimation) {
                alertDialog.getWindow().setWindowAnimations(picker.animationStyle);
            }
            return alertDialog;
        }

        void fill() {
            CityPicker picker = getInstance();
            rows.clear();
            rows.add(picker.locatedCity == null ? "定位城市：点击重新定位" : "定位城市：" + picker.locatedCity.getName());
            for (HotCity city : picker.hotCities) {
                rows.add(city.getName());
            }
        }
    }
}
