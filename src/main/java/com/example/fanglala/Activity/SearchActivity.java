/*
 * Reuses the two-column house list with a search bar. The list action stays the published-houses
 * one, and the bar is made visible. Each tap on the search control reloads the list, which matches
 * filters by the trimmed text.
 */
package com.example.fanglala.Activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.example.fanglala.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Search: the published houses whose title holds the typed words.
 */
public class SearchActivity extends MyHousingResourcesActivity {
    private EditText searchEdit;

    public SearchActivity() {
        // listAction and mode keep the parent's defaults.
        titleId = R.string.search_title;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The parent's first load starts here, but its reply is handled later on the main thread,
        // after searchEdit is set. With the box still empty, every title matches, since
        // contains("") is true.
        super.onCreate(savedInstanceState);
        searchEdit = findViewById(R.id.et_search);
        findViewById(R.id.ll_search_bar).setVisibility(View.VISIBLE);
        findViewById(R.id.tv_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadHouses();
            }
        });
    }

    @Override
    protected boolean matches(JSONObject house) throws JSONException {
        // A case-sensitive substring test against the title; a missing houseTitle throws.
        return house.get("houseTitle").toString().contains(searchEdit.getText().toString().trim());
    }
}
