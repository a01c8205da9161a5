/*
 * A full-width dialog at the bottom of the screen that lists the village names of the given
 * province and city. onCreate builds the list over villageNames and sends an empty search. Each
 * change in the search box sends another doSearchVillage request through LoginActivity.request.
 * The handler then replaces villageNames with the names from the JSON reply and refreshes the
 * adapter. A tap on a name, or on the button, calls the listener when one is set and always closes
 * the dialog.
 */
package com.example.fanglala.View;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.fanglala.Activity.LoginActivity;
import com.example.fanglala.R;
import com.example.fanglala.chat.adapter.TextWatcherAdapter;
import com.example.fanglala.Utils.SharedPreferencesUtils;

import java.util.ArrayList;

import okhttp3.FormBody;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Bottom dialog for one main village of the agent: the villages of the province and city
 * (doSearchVillage, narrowed by the typed text). A tap reports the name; the button removes the
 * village.
 */
public class AgentVillagePicker extends Dialog {

    private Context context;
    private String province, city;
    private AgentVillagePickeristener listener;
    /**
     * The adapter and the tap handler share this list, so a tapped position maps to the name
     * shown. Only the handler fills it.
     */
    private ArrayList<String> villageNames = new ArrayList<String>();
    private ArrayAdapter<String> adapter;

    /**
     * Built with the dialog, so it is bound to the looper of the thread that built it. A what of 1
     * carries a JSON array in obj; any other what is toasted as text.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                try {
                    JSONArray data = new JSONArray(msg.obj.toString());
                    // Each reply replaces the whole list, whichever search it answers.
                    villageNames.clear();
                    for (int i = 0; i < data.length(); i++) {
                        // Each element must be an object with a name; only the names are kept.
                        villageNames.add(data.getJSONObject(i).getString("name"));
                    }
                    // The adapter wraps this same list, so it has to be told that the list
                    // changed.
                    adapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                Toast.makeText(context, msg.obj.toString(), Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * province and city are kept and sent with every search.
     */
    public AgentVillagePicker(Context context, String province, String city) {
        super(context);
        this.context = context;
        this.province = province;
        this.city = city;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.agent_picker);
        // Full width and gravity BOTTOM make the dialog a sheet along the lower edge.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        getWindow().setGravity(Gravity.BOTTOM);
        ((TextView) findViewById(R.id.picker_title)).setText(R.string.regist_village);
        EditText search = (EditText) findViewById(R.id.picker_search);
        ListView list = (ListView) findViewById(R.id.picker_list);
        // The adapter holds villageNames itself, not a copy, so the handler's changes show once it
        // is notified.
        adapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, villageNames);
        list.setAdapter(adapter);
        search.addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // One request is sent per keystroke, with no delay. Deleting the text down to
                // nothing asks for the full list again.
                searchVillage(s.toString());
            }
        });
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Without a listener, a tap only closes the dialog.
                if (listener != null) {
                    listener.onVillagePicked(villageNames.get(position));
                }
                dismiss();
            }
        });
        Button remove = (Button) findViewById(R.id.picker_button);
        // The shared picker_button layout is given the picker_remove label here.
        remove.setText(R.string.picker_remove);
        remove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onVillageRemoved();
                }
                dismiss();
            }
        });
        // An empty key fills the list before anything is typed.
        searchVillage("");
    }

    private void searchVillage(String key) {
        // The saved token is read again on every call and is "" when none is stored. area is
        // always sent empty.
        LoginActivity.request(new FormBody.Builder()
                .add("action", "doSearchVillage")
                .add("token", SharedPreferencesUtils.getParam(context, "token", "").toString())
                .add("searchKey", key)
                .add("province", province)
                .add("city", city)
                .add("area", "")
                .build(), handler, 1);
    }

    /**
     * May be set after the dialog is shown; it is only read when a tap happens.
     */
    public void setVillagePickerListener(AgentVillagePickeristener listener) {
        this.listener = listener;
    }

    public interface AgentVillagePickeristener {
        void onVillagePicked(String agent_village);

        void onVillageRemoved();
    }
}
