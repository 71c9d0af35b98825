/*
 * Runs a form page on which meeting room types are entered, edited and deleted, and then stored
 * through DataController for the current form. Each room lives in DataHolder.MEETING_ROOMS_MAP as
 * a map of strings under keys 1..n; its package and seating ids are kept as JSON array text, and
 * its holds as a JSON object keyed by hold id. A spinner over NAMES_ADDED lists the rooms after a
 * summary line at index 0. Picking a room loads it into the fields through showItems and switches
 * to edit mode, and the add button validates the fields before inserting or replacing. The three
 * pickers open a multi-select dialog and write the chosen ids into hidden TextViews, which
 * validation and save read back. autoPopulate fills the map from storage, and the toolbar's next
 * and previous items turn the whole map into MeetingRooms objects with saveData before paging.
 */
package com.norriria.datacol.fragments.container;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.abdeveloper.library.MultiSelectDialog;
import com.abdeveloper.library.MultiSelectModel;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norriria.datacol.R;
import com.norriria.datacol.adapters.CurrentForm;
import com.norriria.datacol.adapters.DataHolder;
import com.norriria.datacol.controllers.DataController;
import com.norriria.datacol.models.company.MeetingPackages;
import com.norriria.datacol.models.company.MeetingPackagesInMeetingRooms;
import com.norriria.datacol.models.company.MeetingRoomHoldRates;
import com.norriria.datacol.models.company.MeetingRoomHolds;
import com.norriria.datacol.models.company.MeetingRooms;
import com.norriria.datacol.models.company.SeatingOptions;
import com.norriria.datacol.models.company.SeatingOptionsInMeetingRooms;
import com.norriria.datacol.views.Container;
import com.norriria.datacol.views.MeetingHoldRateActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * Registers itself for clicks. Its own spinner callbacks are empty because setUpAddedSpinner
 * replaces this listener with an anonymous one that does the work.
 */
public class MeetingRoomsTypeFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemSelectedListener {

    /**
     * Edit state is static, so it outlives the view. onViewCreated, resetSpinner and a finished
     * edit set it back.
     */
    private static boolean IS_EDITING = false;
    /**
     * Key in MEETING_ROOMS_MAP, and spinner position, of the room being edited. Zero means no
     * room, since position 0 is the summary hint.
     */
    private static int EDIT_INDEX = 0;
    /**
     * JSON array of the ids from the latest dialog submit. onCancel writes it back when
     * selectedItemIds is not empty.
     */
    private static String selectedItemsJson;
    /**
     * Backing list of the rooms spinner. Index 0 is the summary line, and index i names the room
     * stored under key i. It is refilled in place because the adapter is built over this list
     * object.
     */
    private static List<String> NAMES_ADDED;
    /**
     * Codes passed to multiSelectList to choose which data source the dialog lists and which label
     * it writes.
     */
    private static final int TYPE_MEETING_PACKAGES = 1;
    private static final int TYPE_SEATING_OPTIONS = 2;
    private static final int TYPE_HOLD_RATES = 3;

    /**
     * Parallel lists filled by initializeHolds. Index 0 holds a count line and id 0, and index i
     * holds the name and id of the i-th stored hold.
     */
    private static List<String> meetingHoldsList;
    private static List<Integer> meetingHoldIdsList;

    /**
     * Scratch list filled during one dialog submit and emptied at its end. onCancel therefore
     * normally sees it empty.
     */
    private final List<Integer> selectedItemIds = new ArrayList<>();

    private ScrollView meetingRoomsScrollView;
    private ConstraintLayout meetingRoomsMain;
    private Spinner meetingRoomsAdded;
    private ArrayAdapter<String> addedAdapter;
    private MultiSelectDialog multiSelectDialog;
    /**
     * Reassigned by saveMeetingRooms, saveData, multiSelectList and autoPopulate. showItems and
     * checkSeating read it without creating it, so one of those methods must have run first.
     */
    private Gson json;
    /**
     * Holds of the current form, as last loaded by initializeHolds.
     */
    private List<MeetingRoomHolds> existingHolds;

    private Button meetingRoomsDltBtn;
    private Button meetingRoomsPriceBtn;
    private Button meetingRoomsAddBtn;
    private TextView meetingRoomsTitle;
    private TextView meetingRoomsPackagesList;
    private TextView meetingRoomsSeatingList;
    private TextView meetingRoomsHoldsList;
    private EditText meetingRoomsType;
    private EditText meetingRoomsHourlyRate;
    private EditText meetingRoomsSetupCost;
    private EditText meetingRoomsSize;
    private EditText meetingRoomMaxAttendees;
    private EditText meetingRoomsPackages;
    private EditText meetingRoomsSeating;
    private EditText meetingRoomsHolds;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.meeting_rooms_type_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Without this call, the next and previous toolbar items would not reach
        // onOptionsItemSelected.
        setHasOptionsMenu(true);
        initElements(view);
        setListeners();
        // NAMES_ADDED must exist before setUpAddedSpinner hands it to the adapter. autoPopulate
        // later refills this same list in place.
        NAMES_ADDED = new ArrayList<>();
        NAMES_ADDED.add("None");
        // A new view starts with no room or holds picked, even after one was left by system back.
        IS_EDITING = false;
        EDIT_INDEX = 0;
        DataHolder.MEETING_ROOMS_HOLD_RATES_MAP.clear();
        // Loads the holds of the form before any room is shown or saved.
        initializeHolds();
        setUpAddedSpinner();
        autoPopulate();
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The page is made while its neighbour, the seating options page, is shown: the rooms are
        // reloaded when it becomes visible, so links deleted there are not saved back.
        if (isVisibleToUser) {
            autoPopulate();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Both directions save every room in the map, then wipe the form and return the spinner to
        // its hint. Values typed into the fields but not added with the add button are discarded.
        // saveData runs before clearFields, so the map is complete when it is converted.
        switch (item.getItemId()) {
            case R.id.tool_next:
                saveData();
                clearFields();
                resetSpinner();
                Container.getNextItem();
                return true;
            case R.id.tool_prev:
                saveData();
                clearFields();
                resetSpinner();
                Container.getPrevItem();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Never reached once setUpAddedSpinner has installed its own listener on the spinner.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public void onClick(View view) {
        // Routes each button or picker field to its action. The pickers are EditTexts that open a
        // dialog instead of taking typed input.
        switch (view.getId()) {
            case R.id.meeting_rooms_add_btn:
                saveMeetingRooms();
                break;
            case R.id.meeting_rooms_dlt_btn:
                // The delete button is visible only after a room has been picked, so EDIT_INDEX is
                // then a real room key.
                removeItem(EDIT_INDEX);
                break;
            case R.id.meeting_rooms_meeting_packages:
                // The EditText shows a count, while the hidden TextView next to it keeps the JSON
                // id list that save and validation read.
                multiSelectList(TYPE_MEETING_PACKAGES, meetingRoomsPackages, meetingRoomsPackagesList);
                break;
            case R.id.meeting_rooms_seating_options:
                multiSelectList(TYPE_SEATING_OPTIONS, meetingRoomsSeating, meetingRoomsSeatingList);
                break;
            case R.id.meeting_rooms_holds:
                multiSelectList(TYPE_HOLD_RATES, meetingRoomsHolds, meetingRoomsHoldsList);
                break;
            case R.id.meeting_rooms_set_rate_btn:
                // The rate button becomes visible only when holds are selected or a room is
                // loaded.
                startActivity(new Intent(getContext(), MeetingHoldRateActivity.class));
                break;
        }
    }

    /**
     * Binds every view of the layout. The three hidden id lists and the rate button start out
     * gone.
     */
    public void initElements(View view) {

        meetingRoomsScrollView = view.findViewById(R.id.meeting_rooms_scroll_view);
        meetingRoomsMain = view.findViewById(R.id.meeting_rooms_const_layout);
        meetingRoomsAdded = view.findViewById(R.id.meeting_rooms_added);
        meetingRoomsType = view.findViewById(R.id.meeting_rooms_type);
        meetingRoomsHourlyRate = view.findViewById(R.id.meeting_rooms_hourly_price);
        meetingRoomsSetupCost = view.findViewById(R.id.meeting_rooms_setup_cost);
        meetingRoomsSize = view.findViewById(R.id.meeting_rooms_size);
        meetingRoomMaxAttendees = view.findViewById(R.id.meeting_rooms_max_attendee);
        meetingRoomsPackages = view.findViewById(R.id.meeting_rooms_meeting_packages);
        meetingRoomsSeating = view.findViewById(R.id.meeting_rooms_seating_options);
        meetingRoomsHolds = view.findViewById(R.id.meeting_rooms_holds);
        meetingRoomsTitle = view.findViewById(R.id.meeting_rooms_title);
        meetingRoomsPackagesList = view.findViewById(R.id.meeting_rooms_meeting_packages_list);
            // These TextViews stay hidden; their text is the JSON array of selected ids, such as
            // "[3,5]".
            meetingRoomsPackagesList.setVisibility(View.GONE);
        meetingRoomsSeatingList = view.findViewById(R.id.meeting_rooms_seating_options_list);
            meetingRoomsSeatingList.setVisibility(View.GONE);
        meetingRoomsHoldsList = view.findViewById(R.id.meeting_rooms_holds_list);
            meetingRoomsHoldsList.setVisibility(View.GONE);
        meetingRoomsPriceBtn = view.findViewById(R.id.meeting_rooms_set_rate_btn);
            // Shown by showItems, or when a hold selection is submitted or kept on cancel.
            meetingRoomsPriceBtn.setVisibility(View.GONE);
        meetingRoomsAddBtn = view.findViewById(R.id.meeting_rooms_add_btn);
        meetingRoomsDltBtn = view.findViewById(R.id.meeting_rooms_dlt_btn);

    }

    public void setListeners() {
        meetingRoomsPackages.setOnClickListener(this);
        meetingRoomsSeating.setOnClickListener(this);
        meetingRoomsHolds.setOnClickListener(this);
        meetingRoomsPriceBtn.setOnClickListener(this);
        // Replaced almost at once by the listener that setUpAddedSpinner installs.
        meetingRoomsAdded.setOnItemSelectedListener(this);
        meetingRoomsAddBtn.setOnClickListener(this);
        meetingRoomsDltBtn.setOnClickListener(this);
    }

    /**
     * Builds a new adapter on each call and hides the delete button. Setting a fresh adapter puts
     * the spinner back on the hint at position 0, which is why this method runs after every add,
     * edit or reset.
     */
    private void setUpAddedSpinner() {
        meetingRoomsDltBtn.setVisibility(View.GONE);
        addedAdapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_item, NAMES_ADDED) {
            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                View dropDownView = super.getDropDownView(position, convertView, parent);
                TextView textView = (TextView) dropDownView;
                // Position 0 is the summary line: grey in the drop-down and, through isEnabled,
                // not pickable.
                if (position == 0) {
                    // Set the hint text color gray
                    textView.setTextColor(Color.GRAY);
                } else {
                    textView.setTextColor(Color.BLACK);
                }
                return dropDownView;
            }

            @Override
            public boolean isEnabled(int position) {
                // Disable the first item from Spinner
                // First item will be use for hint
                return position != 0;
            }
        };

        addedAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        meetingRoomsAdded.setAdapter(addedAdapter);
        meetingRoomsAdded.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Setting an adapter selects position 0 and fires this callback, so position 0
                // must be ignored. A picked position is used directly as the MEETING_ROOMS_MAP
                // key, so name i must belong to the room stored under key i.
                if (position > 0) {
                    showItems(position);
                    IS_EDITING = true;
                    EDIT_INDEX = position;
                    meetingRoomsMain.requestFocus();
                    meetingRoomsDltBtn.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Validates the fields, then builds one room's string map and either adds it under the next
     * key or replaces the room being edited. For example, with two rooms stored, a new room raises
     * MEETING_ROOM_COUNT to 3 and is stored under key 3. That relies on the count equalling the
     * map size, which autoPopulate and removeItem keep true.
     */
    private void saveMeetingRooms() {
        if (validateFields()) {
            meetingRoomsTitle.requestFocus();
            meetingRoomsScrollView.smoothScrollTo(0, 0);
            // Numbers are stored as trimmed text exactly as typed, commas included. They are
            // converted only in saveData.
            HashMap<String, String> MEETING_ROOMS_DATA = new HashMap<>();
            MEETING_ROOMS_DATA.put("type", meetingRoomsType.getText().toString().trim());
            MEETING_ROOMS_DATA.put("hour_rate", meetingRoomsHourlyRate.getText().toString().trim());
            MEETING_ROOMS_DATA.put("set_up_cost", meetingRoomsSetupCost.getText().toString().trim());
            MEETING_ROOMS_DATA.put("size", meetingRoomsSize.getText().toString().trim());
            MEETING_ROOMS_DATA.put("max_attendees", meetingRoomMaxAttendees.getText().toString().trim());

            json = new Gson();

            // A JSON object keyed by hold id, or null when no hold is picked. The entry is then
            // null in the map, which saveData turns into an empty hold list.
            String holdRatesJson =
                    (!DataHolder.MEETING_ROOMS_HOLD_RATES_MAP.isEmpty()) ? json.toJson(DataHolder.MEETING_ROOMS_HOLD_RATES_MAP) : null;
            MEETING_ROOMS_DATA.put("meeting_holds", holdRatesJson);
            // Emptied right after it is serialized, so the next room starts with no holds.
            DataHolder.MEETING_ROOMS_HOLD_RATES_MAP.clear();
            initializeHolds();

            // The hidden list holds text such as "[3,5]", which Gson reads as a list of integers.
            String pkgJson = meetingRoomsPackagesList.getText().toString().trim();
            List<Integer> packageList = json.fromJson(pkgJson, new TypeToken<List<Integer>>() {
            }.getType());

            String seatOptionsJson = meetingRoomsSeatingList.getText().toString().trim();
            List<Integer> seatingList = json.fromJson(seatOptionsJson, new TypeToken<List<Integer>>() {
            }.getType());

            try {
                // List.toString gives "[3, 5]", which Gson parses again in showItems and saveData.
                MEETING_ROOMS_DATA.put("seating_options", seatingList.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }

            // When no package was picked, the hidden text is empty and Gson returns null. toString
            // then throws, and the room is saved without a "meeting_packages" entry.
            try {
                MEETING_ROOMS_DATA.put("meeting_packages", packageList.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }

            // In edit mode the room keeps its key, and reloadNames rebuilds the names from the
            // map, so a changed type shows in the spinner.
            if (!IS_EDITING) {
                DataHolder.MEETING_ROOM_COUNT++;
                DataHolder.MEETING_ROOMS_MAP.put(DataHolder.MEETING_ROOM_COUNT, MEETING_ROOMS_DATA);
                // Only short-lived: reloadNames clears and rebuilds NAMES_ADDED from the map on
                // the next line.
                NAMES_ADDED.add(meetingRoomsType.getText().toString().trim());
                reloadNames();
                clearFields();
                setUpAddedSpinner();
                Toast.makeText(getContext(), "New meeting room added", Toast.LENGTH_SHORT).show();
            } else {
                DataHolder.MEETING_ROOMS_MAP.put(EDIT_INDEX, MEETING_ROOMS_DATA);
                reloadNames();
                clearFields();
                setUpAddedSpinner();
                Toast.makeText(getContext(), "Edit successful", Toast.LENGTH_SHORT).show();
                // EDIT_INDEX keeps its value, but the rebuilt spinner hides the delete button
                // until another room is picked.
                IS_EDITING = false;
            }
        }
    }

    /**
     * Loads the room stored under key position into the fields. The count labels come from the
     * lengths of the stored JSON lists; for example, "[2, 7]" shows as "2 package(s) selected".
     * The shared hold map is replaced by this room's decoded holds, so the hold picker works on
     * them.
     */
    private void showItems(int position) {
        meetingRoomsTitle.requestFocus();
        meetingRoomsScrollView.smoothScrollTo(0, 0);
        try {
            Map<String, String> MEETING_ROOMS_DATA = DataHolder.MEETING_ROOMS_MAP.get(position);
            System.out.println("Meeting Rooms : " + DataHolder.MEETING_ROOMS_MAP);
            meetingRoomsType.setText(MEETING_ROOMS_DATA.get("type"));
            meetingRoomsHourlyRate.setText(MEETING_ROOMS_DATA.get("hour_rate"));
            meetingRoomsSetupCost.setText(MEETING_ROOMS_DATA.get("set_up_cost"));
            meetingRoomsSize.setText(MEETING_ROOMS_DATA.get("size"));
            meetingRoomMaxAttendees.setText(MEETING_ROOMS_DATA.get("max_attendees"));
            // Copies the stored list text straight into the hidden lists, which then serve as the
            // picker preselection and as the values saved again.
            meetingRoomsPackagesList.setText(MEETING_ROOMS_DATA.get("meeting_packages"));
            meetingRoomsSeatingList.setText(MEETING_ROOMS_DATA.get("seating_options"));

            try {
                String pkgJson = MEETING_ROOMS_DATA.get("meeting_packages");
                List<Integer> packageList = json.fromJson(pkgJson, new TypeToken<List<Integer>>() {
                }.getType());
                meetingRoomsPackages.setText(packageList.size() + " package(s) selected");
            } catch (Exception e) {
                // A room saved without packages has no entry: its label shows none.
                meetingRoomsPackages.getText().clear();
                e.printStackTrace();
            }

            try {
                String seatJson = MEETING_ROOMS_DATA.get("seating_options");
                List<Integer> seatingList = json.fromJson(seatJson, new TypeToken<List<Integer>>() {
                }.getType());
                meetingRoomsSeating.setText(seatingList.size() + " seating option(s) selected");
            } catch (Exception e) {
                e.printStackTrace();
            }


            String holdJson = MEETING_ROOMS_DATA.get("meeting_holds");
            if (holdJson != null) {
                // Gson turns the JSON object's string keys back into Integer keys for this map
                // type.
                DataHolder.MEETING_ROOMS_HOLD_RATES_MAP = json.fromJson(holdJson, new TypeToken<HashMap<Integer, MeetingRoomHoldRates>>() {
                }.getType());
            } else {
                // A room saved without holds gets a new empty map, so the label reads "0 hold(s)
                // selected".
                DataHolder.MEETING_ROOMS_HOLD_RATES_MAP = new HashMap<>();
            }
            meetingRoomsHolds.setText(DataHolder.MEETING_ROOMS_HOLD_RATES_MAP.size() + " hold(s) selected");
            // The hidden holds list takes the hold ids from the values, not the map keys.
            List<Integer> holdIds = new ArrayList<>();
            // For example, one entry whose hold id is 4 produces the hidden text "[4]".
            for (int holdId : DataHolder.MEETING_ROOMS_HOLD_RATES_MAP.keySet()) {
                holdIds.add(DataHolder.MEETING_ROOMS_HOLD_RATES_MAP.get(holdId).getTempHoldId());
            }
            String holdIdsJson = json.toJson(holdIds);
            meetingRoomsHoldsList.setText(holdIdsJson);
            // Shown even when the room has no holds.
            meetingRoomsPriceBtn.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes the room and renumbers the rest from 1 in ascending key order. For example, deleting
     * key 2 from keys 1, 2 and 3 leaves keys 1 and 2, with the old room 3 moved to key 2. The new
     * map is a TreeMap, so later loops follow key order.
     */
    private void removeItem(int position) {
        try {
            DataHolder.MEETING_ROOMS_MAP.remove(position);
            // Calls the int overload, so this removes by index and not by value. resetSpinner
            // rebuilds the names anyway.
            NAMES_ADDED.remove(position);
            Map<Integer, HashMap<String, String>> tempMap = new TreeMap<>();
            int x = 1;

            // Renumber the remaining rooms from 1
            for (int key : DataHolder.MEETING_ROOMS_MAP.keySet()) {
                tempMap.put(x, DataHolder.MEETING_ROOMS_MAP.get(key));
                x++;
            }

            DataHolder.MEETING_ROOMS_MAP.clear();
            DataHolder.MEETING_ROOMS_MAP = tempMap;
            // Keeps the count equal to the map size, so the next new room gets key n+1.
            DataHolder.MEETING_ROOM_COUNT = DataHolder.MEETING_ROOMS_MAP.size();
            Toast.makeText(getContext(), "Meeting room deleted", Toast.LENGTH_SHORT).show();
            // Leaves edit mode, clears the fields and rebuilds the spinner with the new numbering.
            resetSpinner();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Refills the same list object the adapter holds instead of assigning a new one. For example,
     * two rooms typed "A" and "B" give ["2 meeting room(s) added", "A", "B"].
     */
    private void reloadNames() {
        NAMES_ADDED.clear();
        NAMES_ADDED.add(DataHolder.MEETING_ROOMS_MAP.size() + " meeting room(s) added");
        int index = 1;
        for (int x : DataHolder.MEETING_ROOMS_MAP.keySet()) {
            Map<String, String> MEETING_ROOMS_DATA = DataHolder.MEETING_ROOMS_MAP.get(x);
            // index always equals the list size here, so each add appends in key-iteration order.
            NAMES_ADDED.add(index, MEETING_ROOMS_DATA.get("type"));
            index++;
        }
    }

    /**
     * Order matters: the fields and the hold map are cleared before the names are rebuilt and the
     * adapter is replaced, which returns the spinner to its hint.
     */
    private void resetSpinner() {
        EDIT_INDEX = 0;
        IS_EDITING = false;
        clearFields();
        reloadNames();
        setUpAddedSpinner();
        meetingRoomsTitle.requestFocus();
        meetingRoomsScrollView.smoothScrollTo(0, 0);
    }

    /**
     * Also empties the hidden JSON lists and the shared hold map, which are the selection state
     * read by validation and save.
     */
    private void clearFields() {
        meetingRoomsType.getText().clear();
        meetingRoomsHourlyRate.getText().clear();
        meetingRoomsSetupCost.getText().clear();
        meetingRoomsSize.getText().clear();
        meetingRoomMaxAttendees.getText().clear();
        meetingRoomsPackages.getText().clear();
        meetingRoomsPackagesList.setText("");
        meetingRoomsSeating.getText().clear();
        meetingRoomsSeatingList.setText("");
        meetingRoomsHolds.getText().clear();
        meetingRoomsHoldsList.setText("");
        DataHolder.MEETING_ROOMS_HOLD_RATES_MAP.clear();
        meetingRoomsPriceBtn.setVisibility(View.GONE);
    }

    /**
     * Loads the holds of the current form. For example, two holds give ["2 Hold(s) exists", name1,
     * name2] and ids [0, id1, id2]. Each hold is also written to DataHolder.MEETING_ROOM_HOLD_MAP
     * under keys 1..n with price "0", overwriting entries with those keys. If loading throws, the
     * lists keep whatever they held before.
     */
    private void initializeHolds() {
        try {
            existingHolds = new DataController().getMeetingRoomHolds(getContext(), CurrentForm.formId);
            meetingHoldsList = new ArrayList<>();
            meetingHoldsList.add(existingHolds.size() + " Hold(s) exists");
            meetingHoldIdsList = new ArrayList<>();
            meetingHoldIdsList.add(0);

            int x = 1;
            for (MeetingRoomHolds holds : existingHolds) {
                HashMap<String, String> temp = new HashMap<>();
                temp.put("id", String.valueOf(holds.getTempHoldId()));
                // Every hold starts at a price of "0" here.
                temp.put("price", "0");
                meetingHoldsList.add(holds.getHoldName());
                meetingHoldIdsList.add(holds.getTempHoldId());
                DataHolder.MEETING_ROOM_HOLD_MAP.put(x, temp);
                x++;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Checks in turn for empty mandatory fields, number formats, a duplicate room type and then a
     * seating choice. Only one toast is shown per failure, and it returns true only when every
     * check passes.
     */
    private boolean validateFields() {
        boolean success = false;
        String typeOfRoom = meetingRoomsType.getText().toString().trim();
        String hourlyRate = meetingRoomsHourlyRate.getText().toString().trim();
        String setUpCost = meetingRoomsSetupCost.getText().toString().trim();
        String size = meetingRoomsSize.getText().toString().trim();
        String attendees = meetingRoomMaxAttendees.getText().toString().trim();
        String seating = meetingRoomsSeatingList.getText().toString().trim();
        if (typeOfRoom.isEmpty() || hourlyRate.isEmpty() || setUpCost.isEmpty() || size.isEmpty() || attendees.isEmpty()) {
            Toast.makeText(getContext(), "Fill all mandatory fields", Toast.LENGTH_SHORT).show();
        } else if (!validatePrice(hourlyRate) || !validatePrice(setUpCost) || !validatePrice(size) || !attendees.matches("^[0-9]{0,9}$")) {
            Toast.makeText(getContext(), "Invalid field(s)", Toast.LENGTH_SHORT).show();
        } else {
            try {
                // Duplicates are found by exact, case-sensitive comparison of type names across
                // all stored rooms.
                if (!DataHolder.MEETING_ROOMS_MAP.isEmpty()) {
                    List<String> namesList = new ArrayList<>();

                    for (int x : DataHolder.MEETING_ROOMS_MAP.keySet()) {
                        Map<String, String> roomData = DataHolder.MEETING_ROOMS_MAP.get(x);
                        namesList.add(roomData.get("type"));
                    }

                    if (!IS_EDITING) {
                        if (!namesList.contains(typeOfRoom)) {
                            if (checkSeating(seating)) {
                                success = true;
                            }
                        } else {
                            Toast.makeText(getContext(), "Meeting room type already exists", Toast.LENGTH_SHORT).show();
                        }
                    } else if (IS_EDITING) {
                        // When editing, keeping the room's own name is allowed even though it is
                        // in the list. A changed name must not match any other room.
                        if (!DataHolder.MEETING_ROOMS_MAP.get(EDIT_INDEX).get("type").equals(typeOfRoom)) {
                            if (!namesList.contains(typeOfRoom)) {
                                if (checkSeating(seating)) {
                                    success = true;
                                }
                            } else {
                                Toast.makeText(getContext(), "Meeting room type already exists", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            if (checkSeating(seating)) {
                                success = true;
                            }
                        }

                    } else {
                        success = true;
                    }
                } else {
                    // With no rooms stored yet there is nothing to clash with, so only seating is
                    // checked.
                    if (checkSeating(seating)) {
                        success = true;
                    }
                }
            } catch (Exception e) {
                // Any exception here, such as json still being null in checkSeating, leaves
                // success false and nothing is saved.
                e.printStackTrace();
            }
        }
        return success;
    }

    /**
     * Accepts plain digits, including the empty string, or an optional sign followed by digits,
     * one '.' or ',' and more digits. For example, "10" and "-2,5" pass, while "2." and ".5" fail.
     */
    private boolean validatePrice(String price) {
        // Numbers to validate | decimal point or ',' separator
        return price.matches("^[0-9]*$") || price.matches("^[\\+\\-]{0,1}[0-9]+[\\.\\,][0-9]+$");
    }

    /**
     * Takes the hidden seating JSON text. Empty text or "[]" shows a toast and returns false; for
     * example, "[1]" returns true.
     */
    private boolean checkSeating(String seating) {
        boolean selected = false;

        if (seating.isEmpty() && seating.equals("")) {
            Toast.makeText(getContext(), "Select seating packages", Toast.LENGTH_SHORT).show();
        } else {
            List<Integer> seatingList = json.fromJson(seating, new TypeToken<List<Integer>>() {
            }.getType());

            if (seatingList.size() != 0) {
                selected = true;
            } else {
                Toast.makeText(getContext(), "Select seating options", Toast.LENGTH_SHORT).show();
            }
        }
        return selected;
    }

    /**
     * Converts every room in the map into a MeetingRooms object and passes the whole list to
     * DataController for the current form. Commas are turned into dots before parsing, so "12,5"
     * becomes 12.5.
     */
    public void saveData() {

        json = new Gson();

        List<MeetingRooms> meetingRoomsList = new ArrayList<>();

        for (int i : DataHolder.MEETING_ROOMS_MAP.keySet()) {
            Map<String, String> map = DataHolder.MEETING_ROOMS_MAP.get(i);
            List<MeetingPackagesInMeetingRooms> meetingPackages = new ArrayList<>();
            try {
                String pkgJson = map.get("meeting_packages");
                List<Integer> packageList = json.fromJson(pkgJson, new TypeToken<List<Integer>>() {
                }.getType());
                // A room with no packages entry makes packageList null. The loop then throws, the
                // exception is caught, and the room keeps an empty package list.
                for (int packageId : packageList) {
                    MeetingPackagesInMeetingRooms meetingPackagesInMeetingRooms = new MeetingPackagesInMeetingRooms(packageId);

                    meetingPackages.add(meetingPackagesInMeetingRooms);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            List<SeatingOptionsInMeetingRooms> seatingOptionsInMeetingRoomsList = new ArrayList<>();
            try {
                String seatJson = map.get("seating_options");
                List<Integer> seatingList = json.fromJson(seatJson, new TypeToken<List<Integer>>() {
                }.getType());
                for (int seatingOptionId : seatingList) {
                    SeatingOptionsInMeetingRooms seatingOptionsInMeetingRooms = new SeatingOptionsInMeetingRooms(seatingOptionId);

                    seatingOptionsInMeetingRoomsList.add(seatingOptionsInMeetingRooms);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            String holdJson = map.get("meeting_holds");
            // The raw HashMap type makes Gson decode each hold as a generic map of its fields, and
            // those maps go into the hold list. A null holds entry gives a null map, whose keySet
            // throws inside the try, so the list stays empty.
            HashMap<Integer, HashMap> holdsMap = json.fromJson(holdJson, new TypeToken<HashMap<Integer, HashMap>>() {
            }.getType());
            List holdRatesList = new ArrayList<>();
            try {
                for (int holdRate : holdsMap.keySet()) {
                    holdRatesList.add(holdsMap.get(holdRate));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            MeetingRooms rooms = new MeetingRooms(map.get("type"), Double.parseDouble(map.get("set_up_cost").replace(',', '.')), Double.parseDouble(map.get("size").replace(',', '.')),
                    Integer.parseInt(map.get("max_attendees")), Double.parseDouble(map.get("hour_rate").replace(',', '.')), meetingPackages, seatingOptionsInMeetingRoomsList, holdRatesList);

            meetingRoomsList.add(rooms);
        }
        new DataController().setMeetingRooms(getContext(), CurrentForm.formId, meetingRoomsList);
    }

    /**
     * Opens a multi-select dialog for one of the three types. The hidden list's current JSON is
     * used as the preselection, and submit or cancel writes the result back into viewTxt and
     * viewTxtList.
     */
    public void multiSelectList(final int type, final EditText viewTxt, final TextView viewTxtList) {
        String text = viewTxtList.getText().toString().trim();
        // Blanked while the dialog is open; only the submit and cancel callbacks set it again.
        viewTxtList.setText("");
        String title = "";
        String message = "";

        json = new Gson();
        ArrayList<MultiSelectModel> multiSelectModelArrayList = new ArrayList<>();
        Map<Integer, String> HOLD_REF_MAP = new HashMap<>();

        try {
            DataController controller = new DataController();
            switch (type) {
                case TYPE_MEETING_PACKAGES:
                    List<MeetingPackages> packagesList = controller.getMeetingPackages(getContext(), CurrentForm.formId);
                    for (MeetingPackages pkg : packagesList) {
                        multiSelectModelArrayList.add(new MultiSelectModel(pkg.getMeetingPackageTempId(), pkg.getPackageName()));
                    }
                    message = "meeting package(s) selected";
                    title = "Select Meeting Packages";
                    break;
                case TYPE_SEATING_OPTIONS:
                    List<SeatingOptions> seatingOptionsList = controller.getSeatingOptions(getContext(), CurrentForm.formId);
                    for (SeatingOptions seat : seatingOptionsList) {
                        multiSelectModelArrayList.add(new MultiSelectModel(seat.getSeatingOptionTempId(), seat.getName()));
                    }
                    message = "seating option(s) selected";
                    title = "Select Seating Options";
                    break;
                case TYPE_HOLD_RATES:
                    List<MeetingRoomHolds> holdsList = controller.getMeetingRoomHolds(getContext(), CurrentForm.formId);
                    for (MeetingRoomHolds holds : holdsList) {
                        multiSelectModelArrayList.add(new MultiSelectModel(holds.getTempHoldId(), holds.getHoldName()));
                        // For holds, id-to-name lookup used on submit to build a
                        // MeetingRoomHoldRates for each chosen hold.
                        HOLD_REF_MAP.put(holds.getTempHoldId(), holds.getHoldName());
                    }

                    message = "hold(s) selected";
                    title = "Select Holds";
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            // When loading fails, the dialog still opens with whatever items were collected, and
            // the labels then carry no message text.
            message = "";
        }
        ArrayList<Integer> preSelectedList = new ArrayList<>();

        if (!text.isEmpty()) {
            preSelectedList = json.fromJson(text, new TypeToken<List<Integer>>() {
            }.getType());
        }

        final String finalMessage = message;
        final ArrayList<Integer> finalPreSelectedList = preSelectedList;
        multiSelectDialog = new MultiSelectDialog()
                .title(title)
                .titleSize(18)
                .positiveText("Done")
                .negativeText("Cancel")
                .setMinSelectionLimit(0)
                .setMaxSelectionLimit(multiSelectModelArrayList.size())
                .preSelectIDsList(preSelectedList)
                .multiSelectList(multiSelectModelArrayList)
                .onSubmit(new MultiSelectDialog.SubmitCallbackListener() {
                    @Override
                    public void onSelected(ArrayList<Integer> selectedIds, ArrayList<String> selectedNames, String dataString) {
                        selectedItemIds.clear();

                        // Copy of the hold entries as they were before this submit, used below to
                        // keep entries that stay selected.
                        Map<Integer, MeetingRoomHoldRates> ratesMapBackUp = new TreeMap<>();
                        for (int i : DataHolder.MEETING_ROOMS_HOLD_RATES_MAP.keySet()) {
                            ratesMapBackUp.put(i, DataHolder.MEETING_ROOMS_HOLD_RATES_MAP.get(i));
                        }

                        if (type == TYPE_HOLD_RATES) {
                            DataHolder.MEETING_ROOMS_HOLD_RATES_MAP.clear();

                            if (selectedIds.isEmpty() && selectedNames.isEmpty()) {
                                DataHolder.MEETING_ROOMS_HOLD_RATES_MAP.clear();
                            }

                            List<Integer> integerList = new ArrayList<>();
                            for (int integer : DataHolder.MEETING_ROOMS_HOLD_RATES_MAP.keySet()) {
                                integerList.add(integer);
                            }

                            for (int integer : integerList) {
                                if (!selectedIds.contains(integer)) {
                                    DataHolder.MEETING_ROOMS_HOLD_RATES_MAP.remove(integer);
                                }
                            }

                            // Each chosen hold gets a fresh MeetingRoomHoldRates built from its
                            // name and id, with 0 as the last argument.
                            for (int x = 0; x < selectedIds.size(); x++) {
                                selectedItemIds.add(selectedIds.get(x));
                                DataHolder.MEETING_ROOMS_HOLD_RATES_MAP.put(selectedIds.get(x), new MeetingRoomHoldRates(HOLD_REF_MAP.get(selectedIds.get(x)), selectedIds.get(x), 0));
                            }

                        } else {
                            for (int x = 0; x < selectedIds.size(); x++) {
                                selectedItemIds.add(selectedIds.get(x));
                            }
                        }

                        // selectedItemsJson is static and shared by all three selection types, so
                        // it only holds the most recent submit.
                        selectedItemsJson = json.toJson(selectedItemIds);

                        // Keep previously entered rates for holds that are still selected
                        Map<Integer, MeetingRoomHoldRates> ratesMapNew = new TreeMap<>();
                        for (int i : DataHolder.MEETING_ROOMS_HOLD_RATES_MAP.keySet()) {
                            ratesMapNew.put(i, DataHolder.MEETING_ROOMS_HOLD_RATES_MAP.get(i));
                        }
                        DataHolder.MEETING_ROOMS_HOLD_RATES_MAP.clear();
                        // For example, if holds 4 and 6 were stored and 4 and 9 are now chosen,
                        // the fresh 4 is replaced by the stored 4, 9 stays fresh and 6 is dropped.
                        // For packages or seating, the keys are unchanged, so the map keeps its
                        // entries.
                        Set<Integer> backUpSet = ratesMapBackUp.keySet();
                        Set<Integer> newSet = ratesMapNew.keySet();
                        for (int x : backUpSet) {
                            if (newSet.contains(x)) {
                                ratesMapNew.put(x, ratesMapBackUp.get(x));
                            }
                        }
                        DataHolder.MEETING_ROOMS_HOLD_RATES_MAP = ratesMapNew;

                        if (!selectedItemIds.isEmpty()) {
                            // For example, two packages give "2 meeting package(s) selected", and
                            // the hidden list becomes "[3,5]".
                            viewTxt.setText(selectedItemIds.size() + " " + finalMessage);
                            viewTxtList.setText(selectedItemsJson);

                            if (type == TYPE_HOLD_RATES) {
                                meetingRoomsPriceBtn.setVisibility(View.VISIBLE);
                            }
                        } else {
                            // An empty result blanks both views. For holds it also hides the rate
                            // button and empties the shared map.
                            viewTxt.setText("");
                            viewTxtList.setText("");
                            if (type == TYPE_HOLD_RATES) {
                                meetingRoomsPriceBtn.setVisibility(View.GONE);
                                DataHolder.MEETING_ROOMS_HOLD_RATES_MAP.clear();
                            }
                        }
                        selectedItemIds.clear();
                    }

                    // selectedItemIds is cleared at the end of every submit, so a cancel normally
                    // restores the preselection. With nothing preselected, the field then reads "0
                    // ..." and the list "[]".
                    @Override
                    public void onCancel() {
                        if (!selectedItemIds.isEmpty()) {
                            viewTxt.setText(selectedItemIds.size() + " " + finalMessage);
                            viewTxtList.setText(selectedItemsJson);
                            if (type == TYPE_HOLD_RATES) {
                                meetingRoomsPriceBtn.setVisibility(View.VISIBLE);
                            }
                        } else {
                            // Puts back the JSON the hidden list held before the dialog opened,
                            // since opening the dialog had blanked it.
                            String preSelectedJson = json.toJson(finalPreSelectedList);
                            viewTxt.setText(finalPreSelectedList.size() + " " + finalMessage);
                            viewTxtList.setText(preSelectedJson);
                            if (type == TYPE_HOLD_RATES && !finalPreSelectedList.isEmpty()) {
                                meetingRoomsPriceBtn.setVisibility(View.VISIBLE);
                            }
                            finalPreSelectedList.clear();
                        }
                    }
                });
        // Shown through the fragment manager under a fixed tag.
        multiSelectDialog.show(getFragmentManager(), "MULTI_SELECT_DIALOG");
    }

    /**
     * Rebuilds MEETING_ROOMS_MAP and NAMES_ADDED from the rooms stored for the current form, with
     * keys 1..n in the returned order, and sets MEETING_ROOM_COUNT to the room count. If loading
     * throws, the map and the names keep their earlier contents.
     */
    public void autoPopulate() {
        DataController controller = new DataController();
        try {
            List<MeetingRooms> rooms = controller.getMeetingRooms(getContext(), CurrentForm.formId);
            DataHolder.MEETING_ROOMS_MAP.clear();
            DataHolder.MEETING_ROOM_COUNT = rooms.size();
            NAMES_ADDED.clear();
            NAMES_ADDED.add(rooms.size() + " meeting room(s) added");
            int x = 1;
            for (MeetingRooms meetingRooms : rooms) {
                HashMap<String, String> map = new HashMap<>();
                map.put("type", meetingRooms.getMeetingRoomType());
                // String.valueOf of a double gives text such as "12.5", which validatePrice
                // accepts and saveData parses back.
                map.put("hour_rate", String.valueOf(meetingRooms.getHourlyRate()));
                map.put("set_up_cost", String.valueOf(meetingRooms.getSetUpCost()));
                map.put("size", String.valueOf(meetingRooms.getSize()));
                map.put("max_attendees", String.valueOf(meetingRooms.getMaxAttendees()));
                Integer[] pkgIds = new Integer[(meetingRooms.getMeetingPackages()).size()];
                int z = 0;
                for (MeetingPackagesInMeetingRooms meetingPackages : meetingRooms.getMeetingPackages()) {
                    pkgIds[z] = meetingPackages.getMeetingPackageTempId();
                    z++;
                }

                // Arrays.asList(...).toString gives "[3, 5]", the same form saveMeetingRooms
                // writes and Gson reads back.
                map.put("meeting_packages", Arrays.asList(pkgIds).toString());

                Integer[] seats = new Integer[meetingRooms.getSeatingOptions().size()];
                z = 0;
                for (SeatingOptionsInMeetingRooms seatingOptions : meetingRooms.getSeatingOptions()) {
                    seats[z] = seatingOptions.getSeatingOptionTempId();
                    z++;
                }
                map.put("seating_options", Arrays.asList(seats).toString());

                List<MeetingRoomHoldRates> HOLD_RATES = meetingRooms.getHoldRate();

                // Holds are keyed by hold id, as the holds dialog keys them.
                Map<Integer, MeetingRoomHoldRates> holdsMap = new HashMap<>();
                for (MeetingRoomHoldRates rates : HOLD_RATES) {
                    holdsMap.put(rates.getTempHoldId(), rates);
                }
                json = new Gson();
                String holdsJson = json.toJson(holdsMap);
                // Always stored, even as "{}" for a room with no holds, so showItems finds a value
                // and shows zero holds.
                map.put("meeting_holds", holdsJson);

                DataHolder.MEETING_ROOMS_MAP.put(x, map);

                // Appended in the same order the keys are given, so spinner position x matches key
                // x.
                NAMES_ADDED.add(meetingRooms.getMeetingRoomType());
                x++;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
