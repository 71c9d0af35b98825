/*
 * Shows every value in the shared DataHolder.AV_PACKAGE_AV_ITEM_MAP as a row in a list. When the
 * user leaves, it copies each row's quantity back into the map entries with the same temp id. The
 * back button and the toolbar up arrow both go through onBackPressed, which saves quantities, then
 * clears the adapter, then finishes.
 */
package com.norriria.datacol.views;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.widget.ListView;

import com.norriria.datacol.R;
import com.norriria.datacol.adapters.AVPackageAVAdapter;
import com.norriria.datacol.adapters.DataHolder;
import com.norriria.datacol.models.company.AVItemsInAvPackage;

import java.util.ArrayList;
import java.util.List;

public class AVPackageAVItemActivity extends AppCompatActivity {

    private ListView avListView;
    private AVPackageAVAdapter avAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_avpackage_avitem);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        List<AVItemsInAvPackage> avItems = new ArrayList<>();
        // Only the map's values go into the list, in key-set order, and the keys are dropped. That
        // is why rows are later matched back by temp id instead of by key.
        for(int key : DataHolder.AV_PACKAGE_AV_ITEM_MAP.keySet()) {
            AVItemsInAvPackage recAvItems = DataHolder.AV_PACKAGE_AV_ITEM_MAP.get(key);
            avItems.add(recAvItems);
        }
        avListView = findViewById(R.id.av_package_list_view);

        avAdapter = new AVPackageAVAdapter(this, avItems);
        avListView.setAdapter(avAdapter);
    }

    @Override
    public boolean onSupportNavigateUp(){
        // Sends the toolbar up arrow through onBackPressed so quantities are saved on that path
        // too.
        onBackPressed();
        return true;
    }

    @Override
    public void onBackPressed() {
        // Must run before avAdapter.clear(), because the save loop reads its rows from the
        // adapter.
        saveAvItemQuantities();
        avAdapter.clear();
        super.onBackPressed();
    }

    private void saveAvItemQuantities() {
        int avItemId;
        // Any exception is printed and then swallowed. Rows after the failing one keep their old
        // quantity in the map.
        try{
            int listSize = avAdapter.getCount();
            for(int i = 0; i< listSize; i++) {
                // Every map entry whose temp id equals this row's gets the row's quantity. If two
                // entries share a temp id, both are updated.
                avItemId = avAdapter.getItem(i).getAvItemTempId();
                for(int key : DataHolder.AV_PACKAGE_AV_ITEM_MAP.keySet()) {
                    int entryTempId = DataHolder.AV_PACKAGE_AV_ITEM_MAP.get(key).getAvItemTempId();
                    if(entryTempId == avItemId){
                        DataHolder.AV_PACKAGE_AV_ITEM_MAP.get(key).setQuantity(avAdapter.getItem(i).getQuantity());
                    }
                }
            }
        }catch(Exception e){
            e.printStackTrace();
        }
        List<AVItemsInAvPackage> avItems = new ArrayList<>();
        for(int key : DataHolder.AV_PACKAGE_AV_ITEM_MAP.keySet()) {
            AVItemsInAvPackage recItems = DataHolder.AV_PACKAGE_AV_ITEM_MAP.get(key);
            avItems.add(recItems);
        }
    }
}
