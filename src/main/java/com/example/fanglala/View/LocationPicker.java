/*
 * A bottom-anchored dialog with three linked wheels for province, city and county, fed from a JSON
 * dataset parsed into a CityEntity. The constructor copies the three preset names; onCreate parses
 * the data, fills the province wheel and cascades through updateCities and updateCounties, which
 * select matching entries by name or fall back to index 0. Value changes keep the shared selected
 * array in step with the wheels, and the confirm button passes the three names joined by commas to
 * the registered listener before dismissing. onCreate finds the views and loads the data before it
 * sets up the pickers, which read both.
 */
package com.example.fanglala.View;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.example.fanglala.Entity.CityEntity;
import com.example.fanglala.R;
import com.example.fanglala.Utils.CityData;

import java.lang.reflect.Field;
import java.util.List;

public class LocationPicker extends Dialog implements View.OnClickListener, NumberPicker.OnValueChangeListener {

    private Context context;
    private String title;
    /**
     * selected must hold at least three non-null entries; an empty string means no preset, so the
     * first available name is used instead.
     */
    public LocationPicker(Context context, String[] selected, String title) {
        super(context);
        this.context = context;
        this.title = title;
        this.selected[0] = selected[0];
        this.selected[1] = selected[1];
        this.selected[2] = selected[2];
    }

    private NumberPicker provincePicker;
    private NumberPicker cityPicker;
    private NumberPicker countyPicker;
    private CityEntity cityData;

    /**
     * Holds the current province, city and county names; the field initializer runs before the
     * constructor body, so the copies there have an array to write into.
     */
    String[] selected = new String[3];
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.location_picker);
        setCanceledOnTouchOutside(false);
        // 初始化窗口
        initViews();
        // 加载数据
        loadCityData();
        // 初始化选择器
        setupPickers();
    }

    private void bindPickerListeners() {
        provincePicker.setOnValueChangedListener(this);
        cityPicker.setOnValueChangedListener(this);
        countyPicker.setOnValueChangedListener(this);
    }

    private void initViews() {
        provincePicker = (NumberPicker) findViewById(R.id.np_province);
        cityPicker = (NumberPicker) findViewById(R.id.np_city);
        countyPicker = (NumberPicker) findViewById(R.id.np_county);

        Window win = this.getWindow();
        ((Activity) context).getWindowManager();
        win.getAttributes();
        win.setGravity(Gravity.BOTTOM);
    }

    private void loadCityData() {
        // Parsed with fastjson in each onCreate; the pickers expect a data list of provinces, each
        // with cities, each with a county list.
        cityData = JSONObject.parseObject(CityData.getJson(), CityEntity.class);
    }

    /**
     * Reaches NumberPicker's private mSelectionDivider field by reflection to recolor the
     * selection lines with colorPrimary; if no such field exists the loop ends without change, and
     * access errors are only logged.
     */
    private void setDividerColor(NumberPicker np) {
        Field[] pickerFields = NumberPicker.class.getDeclaredFields();
        for (Field pf : pickerFields) {
            if (pf.getName().equals("mSelectionDivider")) {
                pf.setAccessible(true);
                try {
                    pf.set(np, new ColorDrawable(context.getResources().getColor(R.color.colorPrimary)));
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (Resources.NotFoundException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
                break;
            }
        }
    }

    private void setupPickers() {
        List<CityEntity.Data> provinceData = cityData.getData();
        String[] provinceArray = new String[provinceData.size()];
        for (int i = 0; i < provinceArray.length; i++) {
            provinceArray[i] = provinceData.get(i).getName();
        }
        provincePicker.setDisplayedValues(provinceArray);
        provincePicker.setMinValue(0);
        provincePicker.setMaxValue(provinceArray.length - 1);
        // A preset province is matched by name, and updateCities runs only when a name matches.
        if (!selected[0].equals("")) {
            for (int j = 0; j < provinceArray.length; j++) {
                if (provinceArray[j].equals(selected[0])) {
                    provincePicker.setValue(j);
                    updateCities(j);
                }
            }
        }
        else {
            updateCities(0);
        }
        // Fills in the first province name only when no preset was given, so confirming without
        // scrolling still returns a province.
        if (selected[0].equals("")) {
            selected[0] = provinceArray[0];
        }
        // Blocking descendant focus stops each wheel's inner text field from taking focus and
        // opening the keyboard.
        provincePicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        cityPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        countyPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        setDividerColor(provincePicker);
        setDividerColor(cityPicker);
        setDividerColor(countyPicker);

        TextView titleText = (TextView) findViewById(R.id.location_title);
        titleText.setText(title);
        findViewById(R.id.btn_confirm).setOnClickListener(this);
        // 绑定事件
        bindPickerListeners();
    }



    /**
     * Loads the city names of the province at position into cityPicker, then reselects the city
     * named in selected[1] or falls back to index 0, refreshing counties for that city either way.
     * Both branches read the same province when position is 0. selected[1] is set to the first
     * city only when it was empty.
     */
    private void updateCities(int position) {
        List<CityEntity.Data.City> cities = null;
        if (position != 0) {
            CityEntity.Data provinceItem = cityData.getData().get(position);
            cities = provinceItem.getCity();
        }else {
            CityEntity.Data provinceItem = cityData.getData().get(0);
            cities = provinceItem.getCity();
        }
        String[] array = new String[cities.size()];
        for (int i = 0; i < array.length; i++) {
            array[i] = cities.get(i).getName();
        }
        // If this order throws, for instance because the new range outgrows the displayed values
        // still installed, the catch sets the new array before the range.
        try {
             cityPicker.setMinValue(0);
             cityPicker.setMaxValue(array.length - 1);
             cityPicker.setWrapSelectorWheel(true);
             cityPicker.setDisplayedValues(array);
        } catch (Exception e) {
            cityPicker.setDisplayedValues(array);
            cityPicker.setMinValue(0);
            cityPicker.setMaxValue(array.length - 1);
            cityPicker.setWrapSelectorWheel(true);
        }

        // Stops at the first name equal to selected[1] and returns after refreshing counties,
        // skipping the index-0 fallback.
        for (int j = 0; j < array.length; j++) {
            if (array[j].equals(selected[1])) {
                cityPicker.setValue(j);
                updateCounties(position, j);
                return;
            }
        }
        if (selected[1].equals("")) {
            selected[1] = array[0];
        }
        cityPicker.setValue(0);
        updateCounties(position, cityPicker.getValue());
    }

    /**
     * Same pattern one level down: fills countyPicker from the city at cityPosition of the
     * province at provincePosition, then reselects selected[2] by name or falls back to index 0;
     * selected[2] is written only when it is empty.
     */
    private void updateCounties(int provincePosition, int cityPosition) {
        List<String> countyList = null;
        if (provincePosition != 0) {
            CityEntity.Data provinceItem = cityData.getData().get(provincePosition);
            CityEntity.Data.City city = provinceItem.getCity().get(cityPosition);
            countyList = city.getCounty();
        } else {
            CityEntity.Data provinceItem = cityData.getData().get(0);
            CityEntity.Data.City city = provinceItem.getCity().get(cityPosition);
            countyList = city.getCounty();
        }

        String[] array = new String[countyList.size()];
        for (int i = 0; i < array.length; i++) {
            array[i] = countyList.get(i).toString();
        }
        try {
             countyPicker.setMinValue(0);
             countyPicker.setMaxValue(array.length - 1);
             countyPicker.setWrapSelectorWheel(true);
             countyPicker.setDisplayedValues(array);
        } catch (Exception e) {
            countyPicker.setDisplayedValues(array);
            countyPicker.setMinValue(0);
            countyPicker.setMaxValue(array.length - 1);
            countyPicker.setWrapSelectorWheel(true);
        }
        for (int j = 0; j < array.length; j++) {
            if (array[j].equals(selected[2])) {
                countyPicker.setValue(j);
                return;
            }
        }
        if (selected[2].equals("")) {
            selected[2] = array[0];
        }
        countyPicker.setValue(0);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_confirm:
                // Sends province, city and county joined by commas, for example "A,B,C"; with no
                // listener set, confirm only dismisses.
                if (listener != null && selected != null && selected.length != 0 && selected.length!= 0 && selected.length != 0) {
                    listener.onLocationPicked(selected[0] + "," + selected[1] + "," + selected[2]);
                }
                dismiss();
                break;
            default:
        }
    }


    @Override
    public void onValueChange(NumberPicker numberPicker, int i, int i1) {
        switch (numberPicker.getId()) {
            case R.id.np_province:
                // Reads the wheels' current values instead of the callback arguments. updateCities
                // resets the city and county wheels, and the names are then read back from what
                // those wheels show so selected matches the display.
                selected[0] = cityData.getData().get(provincePicker.getValue()).getName();
                updateCities(provincePicker.getValue());
                // 使得市也跟着更新同步更新
                selected[1] = cityData.getData().get(provincePicker.getValue()).getCity().get(cityPicker.getValue()).getName();
                selected[2] = cityData.getData().get(provincePicker.getValue()).getCity().get(cityPicker.getValue()).getCounty().get(countyPicker.getValue()).toString();

                break;
            case R.id.np_city:
                List<CityEntity.Data.City> clist = cityData.getData().get(provincePicker.getValue()).getCity();
                selected[1] = clist.get(cityPicker.getValue()).getName();
                updateCounties(provincePicker.getValue(), cityPicker.getValue());
                // 县取县选择器所显示的那个（保留的或第一个）
                selected[2] = clist.get(cityPicker.getValue()).getCounty().get(countyPicker.getValue()).toString();
                break;
            case R.id.np_county:
                List<String> list = cityData.getData().get(provincePicker.getValue()).getCity().get(cityPicker.getValue()).getCounty();
                selected[2] = list.get(countyPicker.getValue()).toString();
                break;
            default:
        }
    }

    private LocationPickListener listener;

    /**
     * Receives the joined location string once per confirm click.
     */
    public interface LocationPickListener {
        void onLocationPicked(String location);
    }

    public void setLocationPickListener(LocationPickListener listener) {
        this.listener = listener;
    }
}
