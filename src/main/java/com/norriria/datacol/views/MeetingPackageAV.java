/*
 * Shows the AV items from DataHolder.MEETING_PACKAGE_AV_MAP in a list backed by
 * MeetingPackageAVAdapter. When the user leaves by back or up, it copies each item's quantity back
 * into the shared map before clearing the adapter.
 */
package com.norriria.datacol.views;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.widget.ListView;

import com.norriria.datacol.R;
import com.norriria.datacol.adapters.DataHolder;
import com.norriria.datacol.adapters.MeetingPackageAVAdapter;
import com.norriria.datacol.models.company.AVItemsInMeetingPackage;

import java.util.ArrayList;
import java.util.List;

public class MeetingPackageAV extends AppCompatActivity {

    private ListView avListView;
    private MeetingPackageAVAdapter avAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_meeting_package_av);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));

        ArrayList<AVItemsInMeetingPackage> av = new ArrayList<>();

        // Items appear in the map's key iteration order.
        for (int avItemId : DataHolder.MEETING_PACKAGE_AV_MAP.keySet()) {
            av.add(DataHolder.MEETING_PACKAGE_AV_MAP.get(avItemId));
        }

        avListView = (ListView) findViewById(R.id.meeting_package_list_view);

        avAdapter = new MeetingPackageAVAdapter(this, av);

        avListView.setAdapter(avAdapter);
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    public void onBackPressed() {
        saveAvItemQuantities();
        // Must come after saveAvItemQuantities, which reads the items through the list view's
        // adapter.
        avAdapter.clear();
        super.onBackPressed();
    }

    /**
     * Matches adapter items to map entries by getAvItemTempId rather than by map key; an item with
     * temp id 4 and quantity 2 sets quantity 2 on every entry whose temp id is 4. An exception
     * ends the loop and is printed, and quantities copied so far are kept.
     */
    private void saveAvItemQuantities() {
        int count = avListView.getAdapter().getCount();

        try {
            for (int i = 0; i < count; i++) {
                AVItemsInMeetingPackage av = (AVItemsInMeetingPackage) avListView.getAdapter().getItem(i);

                int avTempId = av.getAvItemTempId();

                for (int avItemId : DataHolder.MEETING_PACKAGE_AV_MAP.keySet()) {
                    if (DataHolder.MEETING_PACKAGE_AV_MAP.get(avItemId).getAvItemTempId() == avTempId) {
                        DataHolder.MEETING_PACKAGE_AV_MAP.get(avItemId).setQuantity(av.getQuantity());
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        List<AVItemsInMeetingPackage> avItems = new ArrayList<>();

        for (int avItemId : DataHolder.MEETING_PACKAGE_AV_MAP.keySet()) {
            avItems.add(DataHolder.MEETING_PACKAGE_AV_MAP.get(avItemId));
        }
    }
}
