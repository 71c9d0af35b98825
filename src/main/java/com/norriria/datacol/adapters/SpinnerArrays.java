/*
 * Fixed label arrays used to fill spinners across the app. Each array starts with a "Select …"
 * prompt at index 0, followed by the real choices.
 */
package com.norriria.datacol.adapters;

public class SpinnerArrays {
    public static final String VISIT_TYPES[] = {"Select visit type", "New Sales - Fixed by CSD", "New Sales - Own Meeting", "Follow Up", "Service", "Renewal", "Initial Meet"};
    public static final String MEETING_STATUS[] = {"Select status", "Follow up - General", "Follow up - Pipeline", "Not interested", "Concerned person unavailable", "Signed up"};
    public static final String PROPERTY_TYPES[] = {"Select property type", "Hotel", "Restaurant", "Resort", "Home Stay", "Lodge", "Service Apartments", "House Boat"};
    public static final String DESIGNATIONS[] = {"Select designation", "Owner", "GM", "Manager", "Front Office Manager", "FnB Manager", "Revenue Manager", "Non-decision Maker"};
    public static final String ZONES[] = {"Select zone", "North Zone", "South Zone", "Italy"};
    public static final String PACKAGES[] = {"Select package", "Trips Advanced", "Trips Ultimate"};
    public static final String GRF_PACKAGES[] = {"Select package", "Trips Basics", "Trips Basic Plus"};
    public static final String TRIPS_PACKAGES[] = {"Select package", "Trips Review", "Trips Review Plus"};
    /**
     * Used by ProductDetailsAdapter, whose spinner disables index 0. That leaves four selectable
     * durations, and the chosen label is stored on the Product exactly as written here.
     */
    public static final String DURATION[] = {"Select duration", "3 Months", "6 Months", "12 Months", "2 Years"};
    public static final String ROOM_TYPES[] = {"Select room type", "AC", "Non AC"};
    /**
     * "Free" is listed as a payment mode next to the real methods, so choosing it is recorded like
     * any other mode.
     */
    public static final String PAYMENT_MODES[] = {"Select payment mode", "Cash", "Cheque", "Net Banking", "Debit/Credit Card", "Free"};
}
