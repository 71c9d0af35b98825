/*
 * Shows the meeting-room hold rates from DataHolder.MEETING_ROOMS_HOLD_RATES_MAP as a list edited
 * through MeetingHoldRateAdapter, and on leaving writes each edited price back into that shared
 * map. Both the back button and the toolbar's up arrow go through onBackPressed, which saves
 * before clearing the adapter.
 */
package com.norriria.datacol.views;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.widget.ListView;

import com.norriria.datacol.R;
import com.norriria.datacol.adapters.DataHolder;
import com.norriria.datacol.adapters.MeetingHoldRateAdapter;

import java.util.ArrayList;
import java.util.List;

public class MeetingHoldRateActivity extends AppCompatActivity {

    private ListView holdRateListView;
    private MeetingHoldRateAdapter meetingHoldRateAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_meeting_hold_rate);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));

        // Lists the map's values in its key iteration order; the adapter receives this list, not
        // the map.
        ArrayList holdRateList = new ArrayList<>();

        for(int holdRateId : DataHolder.MEETING_ROOMS_HOLD_RATES_MAP.keySet()){
            holdRateList.add(DataHolder.MEETING_ROOMS_HOLD_RATES_MAP.get(holdRateId));
        }

        holdRateListView = (ListView) findViewById(R.id.meeting_hold_rate_list_view);

        meetingHoldRateAdapter = new MeetingHoldRateAdapter(this, holdRateList);

        holdRateListView.setAdapter(meetingHoldRateAdapter);
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    public void onBackPressed() {
        saveHoldRates();
        // Cleared only after saveHoldRates, which reads the prices from the adapter's items.
        meetingHoldRateAdapter.clear();
        super.onBackPressed();
    }

    /**
     * Copies each adapter item's price into every map entry with the same temp hold id; an item
     * with temp id 3 and price 50 sets price 50 on the entry whose getTempHoldId is 3. An
     * exception stops the copying at that point and is only printed.
     */
    private void saveHoldRates() {
        int count = meetingHoldRateAdapter.getCount();

        try {
            for (int i = 0; i < count; i++) {
                int holdRateTempId = meetingHoldRateAdapter.getItem(i).getTempHoldId();

                for (int holdRateId : DataHolder.MEETING_ROOMS_HOLD_RATES_MAP.keySet()){
                    if(DataHolder.MEETING_ROOMS_HOLD_RATES_MAP.get(holdRateId).getTempHoldId() == holdRateTempId){
                        DataHolder.MEETING_ROOMS_HOLD_RATES_MAP.get(holdRateId).setPrice(meetingHoldRateAdapter.getItem(i).getPrice());
                    }
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        List holdRateList = new ArrayList<>();

        for(int holdRateId : DataHolder.MEETING_ROOMS_HOLD_RATES_MAP.keySet()){
            holdRateList.add(DataHolder.MEETING_ROOMS_HOLD_RATES_MAP.get(holdRateId));
        }
    }
}
