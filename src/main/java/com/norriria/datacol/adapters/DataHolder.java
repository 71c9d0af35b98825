/*
 * Keeps one form's wizard data in static fields, so every screen reads and writes the same maps
 * and counts without passing them around. Nothing in this class resets them, so values last for
 * the life of the process until some caller changes them. The TreeMaps keep integer keys sorted,
 * so iterating a page's map lists its entries in key order.
 */
package com.norriria.datacol.adapters;

import com.norriria.datacol.models.company.AVItemsInAvPackage;
import com.norriria.datacol.models.company.AVItemsInMeetingPackage;
import com.norriria.datacol.models.company.MeetingRoomHoldRates;
import com.norriria.datacol.models.company.Product;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * State shared by the sales-visit form and the property wizard while one form is edited. The skip
 * flags say which wizard pages the signed products leave out; each page keeps its entries keyed
 * 1..n in order, with a count of them.
 */
public class DataHolder {

    /**
     * All four flags start false, so by default no page is left out.
     */
    public static boolean SKIPPER = false;
    public static boolean ROOM_SKIPPER = false;
    public static boolean LANG_SKIPPER = false;
    public static boolean IS_RESTAURANT = false;

    public static List<String> PRODUCT_LIST = new ArrayList<>();
    /**
     * A TreeMap, so products iterate in ascending key order whatever order they were put in.
     */
    public static Map<Integer, Product> PRODUCT_MAP = new TreeMap<>();

    /**
     * Each page map holds one field-name-to-value HashMap per entry, and its count says how many
     * there are. With keys 1..n, the next entry's key is count + 1: with ROOM_TYPE_COUNT at 2, a
     * third room type goes under key 3.
     */
    public static Map<Integer, HashMap<String, String>> ROOM_TYPES_MAP = new TreeMap<>();
    /**
     * Each count is kept by hand beside its map, so removing an entry without lowering the count
     * puts the two out of step.
     */
    public static int ROOM_TYPE_COUNT = 0;
    public static Map<Integer, HashMap<String, String>> HOLDS_TYPES_MAP = new TreeMap<>();
    public static int HOLD_TYPES_COUNT = 0;
    public static Map<Integer, HashMap<String, String>> MEETING_ROOMS_MAP = new TreeMap<>();
    public static int MEETING_ROOM_COUNT = 0;
    public static Map<Integer, HashMap<String, String>> MEETING_PACKAGES_MAP = new TreeMap<>();
    public static int MEETING_PACKAGE_COUNT = 0;
    public static Map<Integer, HashMap<String, String>> MEAL_PERIODS_MAP = new TreeMap<>();
    public static int MEAL_PERIOD_COUNT = 0;
    public static Map<Integer, HashMap<String, String>> SEATING_OPTIONS_MAP = new TreeMap<>();
    public static int SEATING_COUNT = 0;
    public static Map<Integer, HashMap<String, String>> AV_ITEMS_MAP = new TreeMap<>();
    public static int AV_ITEM_COUNT = 0;
    public static Map<Integer, HashMap<String, String>> AV_PACKAGES_MAP = new TreeMap<>();
    public static int AV_PACKAGE_COUNT = 0;
    public static Map<Integer, HashMap<String, String>> ADD_ONS_MAP = new TreeMap<>();
    public static int ADD_ON_COUNT = 0;

    /**
     * Typed model objects keyed by integer, unlike the field-name string maps above.
     */
    public static Map<Integer, MeetingRoomHoldRates> MEETING_ROOMS_HOLD_RATES_MAP = new TreeMap<>();
    public static Map<Integer, AVItemsInMeetingPackage> MEETING_PACKAGE_AV_MAP = new TreeMap<>();
    public static Map<Integer, AVItemsInAvPackage> AV_PACKAGE_AV_ITEM_MAP = new TreeMap<>();

    public static Map<Integer, HashMap<String, String>> MEETING_ROOM_HOLD_MAP = new TreeMap<>();
    public static Map<Integer, HashMap<String, String>> MEETING_AV_ITEMS_MAP = new TreeMap<>();
    public static Map<Integer, HashMap<String, String>> AV_PACKAGE_AV_ITEMS_MAP = new TreeMap<>();
}
