/*
 * Builds a full-width list of the companies string array at the bottom of the screen, with a
 * search box on top; typing filters the list through the ArrayAdapter's filter. A tapped row and
 * the confirm button both end in picked, which reports the name to the listener, if one is set,
 * and closes the dialog. The listener can be set any time before the user picks.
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
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.example.fanglala.R;
import com.example.fanglala.chat.adapter.TextWatcherAdapter;

/**
 * Bottom dialog for the agent's company: a tap on one of the string array companies (filtered
 * by the typed text) picks it, the button takes the typed name.
 */
public class CompanySearchView extends Dialog {

    private Context context;
    private CompanyPickerListener listener;

    public CompanySearchView(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.agent_picker);
        // Full width and content height, together with the bottom gravity, make the dialog a
        // bottom sheet.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        getWindow().setGravity(Gravity.BOTTOM);
        ((TextView) findViewById(R.id.picker_title)).setText(R.string.regist_company);
        final EditText search = (EditText) findViewById(R.id.picker_search);
        final ListView list = (ListView) findViewById(R.id.picker_list);
        final ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1,
                context.getResources().getStringArray(R.array.companies));
        list.setAdapter(adapter);
        search.addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Filtering runs asynchronously in the adapter and narrows the rows it serves; the
                // string array itself is unchanged.
                adapter.getFilter().filter(s);
            }
        });
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // getItem reads from the filtered rows, so the position matches what is on screen:
                // with text typed, position 0 is the first matching company, not the array's first
                // entry.
                picked(adapter.getItem(position));
            }
        });
        Button confirm = (Button) findViewById(R.id.picker_button);
        confirm.setText(R.string.picker_confirm);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Blank or spaces-only text is ignored and the dialog stays open. Otherwise the
                // trimmed text is reported, so a company that is not in the list can be entered.
                if (!search.getText().toString().trim().equals("")) {
                    picked(search.getText().toString().trim());
                }
            }
        });
    }

    /**
     * Reports the choice, then closes; with no listener the choice is dropped and the dialog just
     * closes.
     */
    private void picked(String company) {
        if (listener != null) {
            listener.onCompanyPicked(company);
        }
        dismiss();
    }

    public void setCompanyPickerListener(CompanyPickerListener listener) {
        this.listener = listener;
    }

    public interface CompanyPickerListener {
        void onCompanyPicked(String companyString);
    }
}
