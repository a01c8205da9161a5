package com.example.fanglala.View;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

import java.util.List;

/**
 * A wheel of text items; the item in the middle is the current one.
 */
public class EasyPickerView extends NumberPicker {

    public EasyPickerView(Context context) {
        super(context);
    }

    public EasyPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Whether the wheel turns round from the last item to the first. */
    public void setRecycleMode(boolean recycle) {
        setWrapSelectorWheel(recycle);
    }

    public void setDataList(List<String> dataList) {
        setDisplayedValues(null);
        setMinValue(0);
        setMaxValue(Math.max(0, dataList.size() - 1));
        setDisplayedValues(dataList.isEmpty() ? new String[]{""} : dataList.toArray(new String[0]));
        setValue(0);
    }

    public int getCurIndex() {
        return getValue();
    }
}
