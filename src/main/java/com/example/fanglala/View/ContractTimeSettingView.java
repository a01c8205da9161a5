/*
 * Shows two date pickers at the bottom of the screen, with the confirm button wired to onClick.
 * onClick turns each picked date into seconds since the epoch and writes both to ConstUtils before
 * calling the listener, so onContractTimeSet can read them there.
 */
package com.example.fanglala.View;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.DatePicker;

import com.example.fanglala.Listener.ContractTimeSettingListener;
import com.example.fanglala.R;
import com.example.fanglala.Utils.ConstUtils;

import java.util.Calendar;

/**
 * Bottom dialog that picks a contract period: a start and an end date. Confirm stores both in
 * ConstUtils.rangeStartTime and ConstUtils.rangeEndTime as epoch seconds, then tells the listener.
 */
public class ContractTimeSettingView extends Dialog implements View.OnClickListener {

    private ContractTimeSettingListener listener;
    private DatePicker startPicker;
    private DatePicker endPicker;

    public ContractTimeSettingView(Context context, ContractTimeSettingListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.contract_time_setting_view);
        getWindow().setGravity(Gravity.BOTTOM);
        startPicker = (DatePicker) findViewById(R.id.contract_start_date);
        endPicker = (DatePicker) findViewById(R.id.contract_end_date);
        findViewById(R.id.contract_time_confirm).setOnClickListener(this);
    }

    /**
     * clear resets every field, so the result is midnight of the picked day in the default time
     * zone, not the current time of day. DatePicker and Calendar both count months from 0, so
     * getMonth passes through unchanged. Dividing by 1000 drops milliseconds, which are 0 after
     * clear.
     */
    private static long seconds(DatePicker picker) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(picker.getYear(), picker.getMonth(), picker.getDayOfMonth());
        return calendar.getTimeInMillis() / 1000;
    }

    @Override
    public void onClick(View view) {
        ConstUtils.rangeStartTime = String.valueOf(seconds(startPicker));
        ConstUtils.rangeEndTime = String.valueOf(seconds(endPicker));
        // A null listener is allowed; the times are still stored.
        if (listener != null) {
            listener.onContractTimeSet();
        }
        dismiss();
    }
}
