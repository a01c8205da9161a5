/*
 * Reuses the agent_picker layout as a bottom sheet with its search box hidden, showing only the
 * name part of each specialist_labels entry. A tapped row reports the full entry at the same
 * index. The button, relabelled as remove, reports onLabelRemoved. Both actions then close the
 * dialog whether or not a listener is set.
 */
package com.example.fanglala.View;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.example.fanglala.R;

/**
 * Bottom dialog listing the agent labels of the string array specialist_labels ("name,id").
 * A tap reports the whole entry; the button removes the label.
 */
public class SpecialistLabelPicker extends Dialog {

    private Context context;
    private SpecialistLabelPickeristener listener;

    public SpecialistLabelPicker(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.agent_picker);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        getWindow().setGravity(Gravity.BOTTOM);
        // Final so the click listener can map a row back to its full entry.
        final String[] labels = context.getResources().getStringArray(R.array.specialist_labels);
        String[] names = new String[labels.length];
        for (int i = 0; i < labels.length; i++) {
            // Only the text before the first comma is shown, so "X,7" is listed as X. An entry
            // without a comma is shown whole.
            names[i] = labels[i].split(",")[0];
        }
        ((TextView) findViewById(R.id.picker_title)).setText(R.string.regist_label);
        // With no filter, list positions always match indexes into labels, which the tap handler
        // relies on.
        findViewById(R.id.picker_search).setVisibility(View.GONE);
        ListView list = (ListView) findViewById(R.id.picker_list);
        list.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listener != null) {
                    // Passes the whole "name,id" string, leaving the listener to split off the id.
                    listener.onLabelPicked(labels[position]);
                }
                dismiss();
            }
        });
        Button remove = (Button) findViewById(R.id.picker_button);
        remove.setText(R.string.picker_remove);
        remove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onLabelRemoved();
                }
                dismiss();
            }
        });
    }

    /**
     * Read only when a row or the button is tapped, so it can be set after show.
     */
    public void setLabelPickerListener(SpecialistLabelPickeristener listener) {
        this.listener = listener;
    }

    public interface SpecialistLabelPickeristener {
        void onLabelPicked(String agent_label);

        void onLabelRemoved();
    }
}
