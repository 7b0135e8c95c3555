/*
 * Shows the location names passed under LOCATIONS as a single-column list, with the row at
 * CURRENT_CHOOSE checked. LocationNearbyAdapter handles the tap: it sets this activity's result
 * and finishes it.
 */
package com.galdefen.Recipe.ui.imageLibrary;

import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.Utils.RichBaseActivity;
import com.galdefen.suzhou.R;

import java.util.List;

public class LocationsListActivity extends RichBaseActivity {
    private List<String> mLocations;
    private RecyclerView mRvLocation;

    private LocationNearbyAdapter mAdapter;
    private int mCurrentChoose;

    public static final String LOCATIONS = "locations";
    public static final String CURRENT_CHOOSE = "currentChoose";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location_list);
        initView();
    }

    private void initView() {
        initTitleBar(getString(R.string.location));

        Intent intent = getIntent();
        // The extra must be a string ArrayList; if it is absent, the list is null.
        mLocations = intent.getStringArrayListExtra(LOCATIONS);
        // Defaults to 0, so the first row is checked when no index is passed.
        mCurrentChoose = intent.getIntExtra(CURRENT_CHOOSE, 0);

        mRvLocation = findViewById(R.id.rv_location);
        mRvLocation.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new LocationNearbyAdapter(this, mLocations, mCurrentChoose);
        mRvLocation.setAdapter(mAdapter);
    }
}
