package com.norriria.datacol.amenitysetup.config;

import android.content.Context;

import com.norriria.datacol.database.DatabaseHelper;

/**
 * This class updates and retrieves the amenities list to and from the database.
 */

public class AmenityController {

    //Database handler to communicate with the db
    private DatabaseHelper db;

    //Function to update the amenities received from the api in the SQLite db
    public void updateAmenities(Context context, String amenities) {
        // Each call builds a fresh DatabaseHelper from the given context; the field only keeps the
        // latest one.
        this.db = new DatabaseHelper(context);
        db.updateAmenities(amenities);
    }

    //Function to retrieve the Amenities string from the SQLite db
    public String getAmenities(Context context){
        // Returns the stored amenities JSON string that SetUpAmenities parses.
        this.db = new DatabaseHelper(context);
        return db.getAmenities();
    }

}
