package com.norriria.datacol.amenitysetup.config;

import android.content.Context;

import com.google.gson.Gson;
import com.norriria.datacol.adapters.DataHolder;
import com.norriria.datacol.amenitysetup.models.AmenitiesRoot;
import com.norriria.datacol.amenitysetup.models.AmenityTypes;
import com.norriria.datacol.models.company.Amenities;

import java.util.HashMap;

/**
 * This class initialises the amenities from the local database and provides utility functions
 * for manipulating the Amenities.
 *
 */

public class SetUpAmenities {

    //The current identified amenity type ID that the user has visited.
    public static int CURRENT_AMENITY_TYPE;

    //Saves the Amenities document that represents the current amenities selected.
    public static HashMap<Integer, Amenities> SAVED_AMENITIES_MAP = new HashMap<>();

    //This function initialises the amenities from the SQLite db.
    public static void initAmenities(Context context){

        // The maps are not cleared first, so repeat calls replace each type's map but keep types
        // absent from the new JSON.
        AmenityController mAController = new AmenityController();

        Gson gson = new Gson();
        // Malformed JSON throws here, outside the try; a null or empty string gives null, which
        // fails inside the try and is only logged.
        AmenitiesRoot amenitiesRoot = gson.fromJson(mAController.getAmenities(context), AmenitiesRoot.class);

        try {
            //Initialise the list of amenity types in the AMENITY_TYPES_MAP using amenityTypeId and amenityTypeName
            for (AmenityTypes amenityType : amenitiesRoot.getAmenityTypes()) {
                //Initialise a HashMap and store this HashMap in the AMENITIES_MAP
                HashMap<Integer, String> amenity = new HashMap<>();
                //Initialise the AMENITIES_MAP with the amenityTypeId key and the empty HashMap
                AmenityStatics.AMENITIES_MAP.put(amenityType.getAmenityTypeId(), amenity);
                //Initialise the AMENITY_TYPES_MAP with Id and Name
                AmenityStatics.AMENITY_TYPES_MAP.put(amenityType.getAmenityTypeId(), amenityType.getAmenityTypeName());
            }

            //Add the individual amenities of each type to the AMENITIES_MAP
            //Loop through each Amenities list using a for loop and store the contents in the AMENITIES_MAP
            for (AmenityTypes amenityType : amenitiesRoot.getAmenityTypes()) {
                // Amenities whose type id matches no listed type are never stored.
                for (com.norriria.datacol.amenitysetup.models.Amenities amenity : amenitiesRoot.getAmenities()) {
                    //Whenever the Amenity Type Ids match,
                    if (amenityType.getAmenityTypeId() == amenity.getAmenityTypeId()) {
                        //Get the HashMap corresponding to amenityType.getAmenityTypeId()
                        HashMap<Integer, String> tempAmenity = AmenityStatics.AMENITIES_MAP.get(amenityType.getAmenityTypeId());
                        //Add the amenity into the HashMap
                        tempAmenity.put(amenity.getAmenityId(), amenity.getAmenityName());
                        //Update the AMENITIES_MAP
                        AmenityStatics.AMENITIES_MAP.put(amenityType.getAmenityTypeId(), tempAmenity);
                    }
                }
            }

            //Keep amenity type 3 only if product 1 or product 4 is requested
            if (DataHolder.PRODUCT_LIST.size() == 1) {
                // Both branches remove type 3 exactly when neither "1" nor "4" is listed, whatever
                // the list size, so an empty list removes it too.
                if (!DataHolder.PRODUCT_LIST.contains("1") && !DataHolder.PRODUCT_LIST.contains("4")) {
                    //Remove Amenity Type Id 3
                    AmenityStatics.AMENITY_TYPES_MAP.remove(3);
                }
            } else if (DataHolder.PRODUCT_LIST.size() != 1 && (!DataHolder.PRODUCT_LIST.contains("1") && !DataHolder.PRODUCT_LIST.contains("4"))) {
                //Remove Amenity Type Id 3
                AmenityStatics.AMENITY_TYPES_MAP.remove(3);
            }

        } catch (Exception e){
            // Failures are only logged, so the maps may be left partly filled.
            e.printStackTrace();
        }
    }

    //Function to search the map for the amenity type and return the correct key
    public static int mapSearch(String selectedNavItem, HashMap<Integer, String> amenityTypesMap) {
        // Returns 0 when no name matches; with duplicate names the last key iterated wins, and
        // HashMap order is unspecified.
        int amenityTypeId = 0;
        for (final Integer key : amenityTypesMap.keySet()) {
            if (amenityTypesMap.get(key).equals(selectedNavItem)) {
                amenityTypeId = key;
            }
        }
        return amenityTypeId;
    }

    //Function to save the amenities into Hash Map using the amenityId and name of the amenity.
    public static void saveAmenities(int amenityId, Amenities amenity) {
        // Saving the same amenityId again replaces the earlier entry.
        SAVED_AMENITIES_MAP.put(amenityId, amenity);
    }

    //Function to clear the Hash Map (saved amenities list)
    public static void clearAmenities() {
        SAVED_AMENITIES_MAP.clear();
    }
}
