/*
 * Hosts a 13-page ViewPager of property-detail sections. Static helpers move forward and back
 * through it, jumping over ranges of pages when the DataHolder skip flags are set. The pager is
 * kept in a static field, so getNextItem and getPrevItem act on the most recently created
 * Container, and onCreate must have run first. Leaving by back or by the toolbar arrow asks for
 * confirmation. The three skip flags are reset only when the user chooses LEAVE, just before the
 * activity finishes.
 */
package com.norriria.datacol.views;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;

import com.norriria.datacol.R;
import com.norriria.datacol.adapters.ContainerPageAdapter;
import com.norriria.datacol.adapters.DataHolder;

public class Container extends AppCompatActivity {

    /**
     * Static so the static navigation methods can reach it without a Container instance.
     */
    private static ViewPager containerViewPager;                          //To display container view pager
    private ContainerPageAdapter containerPageAdapter;                      //To display container page adapter
    /**
     * The page count passed to ContainerPageAdapter. The jump sizes in the navigation methods land
     * on pages 9, 10 and 11, which fit inside indices 0 to 12.
     */
    private static final int PAGE_COUNT = 13;                               //To add info count

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_container);

        Toolbar toolbar = findViewById(R.id.toolbar);                       //To get toolbar view
        toolbar.setTitle("Property Details");                                       //To set title for toolbar
        setSupportActionBar(toolbar);                                           //To add toolbar to action bar
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);                  //To get home button for action bar

        containerViewPager = findViewById(R.id.containerViewPager);         //To get view pager for container activity
        containerPageAdapter = new ContainerPageAdapter(getSupportFragmentManager(), PAGE_COUNT);   //To add page adapter to container view pager
        containerViewPager.setAdapter(containerPageAdapter);                    //To set adapter for page adapter

        // Sends the toolbar arrow through onBackPressed so it shows the same leave confirmation as
        // the back button.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.tool_menu, menu);    //To inflate tools menu in tools option
        return true;
    }

    /**
     * Moves forward from the current page. Example: from page 5 it goes to 6. From page 1 with
     * SKIPPER and LANG_SKIPPER set it goes to 11, with SKIPPER alone to 10, and with neither to 2.
     */
    public static void getNextItem(){

        // On page 0 with ROOM_SKIPPER set, it jumps ahead 10 pages if LANG_SKIPPER is set, or 9 if
        // not. The check below is a separate if, so it then runs again against the page just
        // reached.
        if(containerViewPager.getCurrentItem() == 0) {
            if (DataHolder.ROOM_SKIPPER) {
                if (DataHolder.LANG_SKIPPER)
                    containerViewPager.setCurrentItem(containerViewPager.getCurrentItem() + 10, true);
                else
                    containerViewPager.setCurrentItem(containerViewPager.getCurrentItem() + 9, true);
            }
        }
        // Page 1 jumps only when SKIPPER is set; LANG_SKIPPER picks a jump of 10 (to page 11) or 9
        // (to page 10).
        if(containerViewPager.getCurrentItem() == 1) {
            if (DataHolder.SKIPPER) {
                if (DataHolder.LANG_SKIPPER)
                    containerViewPager.setCurrentItem(containerViewPager.getCurrentItem() + 10, true);
                else
                    containerViewPager.setCurrentItem(containerViewPager.getCurrentItem() + 9, true);
            } else
                containerViewPager.setCurrentItem(containerViewPager.getCurrentItem() + 1, true);
        } else
            containerViewPager.setCurrentItem(containerViewPager.getCurrentItem() + 1, true);
    }

    /**
     * Moves back from the current page. Pages 10 and 11 can jump back toward the start depending
     * on the flags; every other page steps back by one.
     */
    public static void getPrevItem(){

        // From page 10: with SKIPPER and ROOM_SKIPPER it goes to page 0, with SKIPPER alone to
        // page 1, and otherwise to page 9.
        if(containerViewPager.getCurrentItem() == 10) {
            if (DataHolder.SKIPPER && DataHolder.ROOM_SKIPPER) {
                containerViewPager.setCurrentItem(containerViewPager.getCurrentItem() - 10, true);
            } else if(DataHolder.SKIPPER){
                containerViewPager.setCurrentItem(containerViewPager.getCurrentItem() - 9, true);
            }else
                containerViewPager.setCurrentItem(containerViewPager.getCurrentItem() - 1, true);
        } else if(containerViewPager.getCurrentItem() == 11){
            // From page 11 with LANG_SKIPPER set: both flags give 11 - 11 = page 0, and SKIPPER
            // alone gives 11 - 10 = page 1. Without LANG_SKIPPER it steps to page 10.
            if (DataHolder.SKIPPER && DataHolder.ROOM_SKIPPER){
                if (DataHolder.LANG_SKIPPER)
                    containerViewPager.setCurrentItem(containerViewPager.getCurrentItem() - 11, true);
                else
                    containerViewPager.setCurrentItem(containerViewPager.getCurrentItem() - 1, true);
            } else if(DataHolder.SKIPPER){
                if (DataHolder.LANG_SKIPPER)
                    containerViewPager.setCurrentItem(containerViewPager.getCurrentItem() - 10, true);
                else
                    containerViewPager.setCurrentItem(containerViewPager.getCurrentItem() - 1, true);
            }else
                containerViewPager.setCurrentItem(containerViewPager.getCurrentItem() - 1, true);
        } else
            containerViewPager.setCurrentItem(containerViewPager.getCurrentItem() - 1, true);
    }

    /**
     * Never calls super, so back closes the activity only through finish() in the LEAVE button.
     */
    @Override
    public void onBackPressed() {

        AlertDialog.Builder builder = new AlertDialog.Builder(Container.this);
        builder.setTitle("Leaving section");
        builder.setMessage("Unsaved changes might be lost. Leave?");

        builder.setPositiveButton("LEAVE", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The flags are static on DataHolder, so clearing them here means a later
                // Container starts without the old skips.
                DataHolder.SKIPPER = false;
                DataHolder.ROOM_SKIPPER = false;
                DataHolder.LANG_SKIPPER = false;
                finish();
            }
        });

        builder.setNegativeButton("STAY", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        AlertDialog alertDialog = builder.create();
        // Not cancelable, so touching outside or pressing back does not dismiss the dialog; the
        // user must choose a button.
        alertDialog.setCancelable(false);
        alertDialog.show();
    }

}
