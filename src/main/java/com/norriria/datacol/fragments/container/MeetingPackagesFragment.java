/*
 * Edits the meeting packages of the current form: a spinner lists the saved packages, the text
 * fields hold one package, and multi-select dialogs pick its applicable holds and AV items.
 * autoPopulate loads stored packages through DataController into DataHolder.MEETING_PACKAGES_MAP
 * as string maps keyed 1..n, and puts their names into NAMES_ADDED, which backs the spinner.
 * Adding, editing and deleting change that map, and saveData converts it back into MeetingPackages
 * and stores it when the user moves to another form page. Selected hold and AV item ids travel
 * between methods as JSON arrays in hidden TextViews, while AV quantities live in the static
 * DataHolder.MEETING_PACKAGE_AV_MAP. NAMES_ADDED must exist before setUpAddedSpinner and
 * autoPopulate run, because both use that list object.
 */
package com.norriria.datacol.fragments.container;

import android.app.TimePickerDialog;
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
import android.widget.TimePicker;
import android.widget.Toast;

import com.abdeveloper.library.MultiSelectDialog;
import com.abdeveloper.library.MultiSelectModel;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norriria.datacol.R;
import com.norriria.datacol.adapters.CurrentForm;
import com.norriria.datacol.adapters.DataHolder;
import com.norriria.datacol.controllers.DataController;
import com.norriria.datacol.models.company.AVItems;
import com.norriria.datacol.models.company.AVItemsInMeetingPackage;
import com.norriria.datacol.models.company.MeetingPackageApplicableHolds;
import com.norriria.datacol.models.company.MeetingPackages;
import com.norriria.datacol.models.company.MeetingRoomHolds;
import com.norriria.datacol.views.Container;
import com.norriria.datacol.views.MeetingPackageAV;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * Acts as its own click and item-selection listener; the spinner's selection is handled by the
 * listener set in setUpAddedSpinner, not by the empty onItemSelected below.
 */
public class MeetingPackagesFragment
        extends Fragment
        implements View.OnClickListener, AdapterView.OnItemSelectedListener {
    /**
     * Tells multiSelectList which list to load and whether the AV quantity map must be rebuilt on
     * submit.
     */
    private static final int TYPE_APPLICABLE_HOLDS = 1;
    private static final int TYPE_AV_ITEMS = 2;
    /**
     * Spinner position, and also the MEETING_PACKAGES_MAP key, of the package being edited; 0
     * means the header row, so no package is selected.
     */
    private static int EDIT_INDEX = 0;
    /**
     * Built by initializeAvItems, parallel to avItemsList: index 0 holds 0 for the header row, and
     * later indexes hold item ids.
     */
    private static List<Integer> avItemsIdList;
    /**
     * NAMES_ADDED backs the spinner, with a count header at index 0 and package names at 1..n in
     * map key order.
     */
    private static List<String> NAMES_ADDED,
            avItemsList;
    /**
     * True while a package picked from the spinner is loaded, so saving replaces it instead of
     * adding a new one.
     */
    private static boolean IS_EDITING = false;
    /**
     * JSON array of the ids last submitted in the dialog, written into the hidden list TextView.
     */
    private static String selectedItemsJson;
    /**
     * Filled during a dialog submit and cleared again at its end, so it is empty outside that
     * callback.
     */
    private final List<Integer> selectedItemIds = new ArrayList<>();
    private ScrollView meetingPackagesScrollView;
    private ConstraintLayout meetingPackagesMain;
    /**
     * The id, holds-list and AV-items-list TextViews are hidden; they carry the package id and
     * JSON arrays of selected ids for the save, validation and dialog code.
     */
    private TextView meetingPackagesId,
            meetingPackagesTitle,
            meetingPackagesHoldsList,
            meetingPackagesAvItemsList;
    private EditText meetingPackagesName,
            meetingPackagesDesc,
            meetingPackagesPrice,
            meetingPackagesMinPeople,
            meetingPackagesMaxPeople,
            meetingPackagesHolds,
            meetingPackagesAvItems;
    private Button meetingPackagesAddBtn,
            meetingPackagesDltBtn,
            meetingPackagesSetQuantityBtn;
    private Spinner meetingPackagesAdded;
    private ArrayAdapter<String> addedAdapter;
    private Gson json;
    private MultiSelectDialog multiSelectDialog;
    /**
     * AV items of the current form as loaded by the last initializeAvItems call.
     */
    private List<AVItems> existingItems;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.meeting_packages_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Lets this fragment receive the toolbar's next and previous items in
        // onOptionsItemSelected.
        setHasOptionsMenu(true);
        initElements(view);
        setListeners();
        // A new view shows an empty form with no package selected, so it starts out of edit mode
        // and with no AV items.
        IS_EDITING = false;
        EDIT_INDEX = 0;
        DataHolder.MEETING_PACKAGE_AV_MAP.clear();
        // The spinner adapter is built over this list object, so it has to exist before
        // setUpAddedSpinner; later code clears and refills this same instance.
        NAMES_ADDED = new ArrayList<>();
        NAMES_ADDED.add("None");
        setUpAddedSpinner();

        // Runs after the spinner exists, because it refills NAMES_ADDED, the list object the
        // adapter wraps.
        autoPopulate();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // The AV item list and the packages are loaded again each time the page becomes visible,
        // so they follow changes made on other pages of the form.
        if (isVisibleToUser) {
            initializeAvItems();
            autoPopulate();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Both navigation items first store every package of the form, then clear this page and
        // return the spinner to its header before Container moves to the other page.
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
        }
        return super.onOptionsItemSelected(item);
    }

    public void initElements(View view) {
        meetingPackagesScrollView = view.findViewById(R.id.meeting_packages_scroll_view);
        meetingPackagesMain = view.findViewById(R.id.meeting_packages_const_layout);
        meetingPackagesAdded = view.findViewById(R.id.meeting_packages_added);
        meetingPackagesTitle = view.findViewById(R.id.meeting_packages_title);
        meetingPackagesId = view.findViewById(R.id.meeting_packages_id);
        // The id and the two JSON lists are kept in views only as data carriers, so they stay
        // hidden; delete and set-quantity show up only once a package or AV items are selected.
        meetingPackagesId.setVisibility(View.GONE);
        meetingPackagesHoldsList = view.findViewById(R.id.meeting_packages_holds_list);
        meetingPackagesHoldsList.setVisibility(View.GONE);
        meetingPackagesAvItemsList = view.findViewById(R.id.meeting_packages_av_items_list);
        meetingPackagesAvItemsList.setVisibility(View.GONE);
        meetingPackagesName = view.findViewById(R.id.meeting_packages_name);
        meetingPackagesDesc = view.findViewById(R.id.meeting_packages_desc);
        meetingPackagesPrice = view.findViewById(R.id.meeting_packages_price);
        meetingPackagesMinPeople = view.findViewById(R.id.meeting_packages_min_people);
        meetingPackagesMaxPeople = view.findViewById(R.id.meeting_packages_max_people);
        meetingPackagesHolds = view.findViewById(R.id.meeting_packages_holds);
        meetingPackagesAvItems = view.findViewById(R.id.meeting_packages_av_items);
        meetingPackagesAddBtn = view.findViewById(R.id.meeting_packages_add_btn);
        meetingPackagesDltBtn = view.findViewById(R.id.meeting_packages_dlt_btn);
        meetingPackagesDltBtn.setVisibility(View.GONE);
        meetingPackagesSetQuantityBtn = view.findViewById(R.id.meeting_package_set_av_quantity_btn);
        meetingPackagesSetQuantityBtn.setVisibility(View.GONE);
    }

    public void setListeners() {
        // setUpAddedSpinner later installs its own listener, which replaces this one.
        meetingPackagesAdded.setOnItemSelectedListener(this);
        meetingPackagesAddBtn.setOnClickListener(this);
        meetingPackagesDltBtn.setOnClickListener(this);
        meetingPackagesHolds.setOnClickListener(this);
        meetingPackagesAvItems.setOnClickListener(this);
        meetingPackagesSetQuantityBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The holds and AV item fields open a selection dialog on click instead of accepting typed
        // text.
        switch (v.getId()) {
            case R.id.meeting_packages_add_btn:
                saveMeetingPackages();
                break;
            case R.id.meeting_packages_dlt_btn:
                // EDIT_INDEX is a spinner position and a map key at once, so the package shown in
                // the form is the one deleted.
                removeItem(EDIT_INDEX);
                break;
            case R.id.meeting_packages_holds:
                multiSelectList(TYPE_APPLICABLE_HOLDS, meetingPackagesHolds, meetingPackagesHoldsList);
                break;
            case R.id.meeting_packages_av_items:
                multiSelectList(TYPE_AV_ITEMS, meetingPackagesAvItems, meetingPackagesAvItemsList);
                break;
            case R.id.meeting_package_set_av_quantity_btn:
                // Opens the quantity screen, which works on the shared
                // DataHolder.MEETING_PACKAGE_AV_MAP and not on anything passed in the intent.
                Intent intent = new Intent(getContext(), MeetingPackageAV.class);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * Shows a 12-hour time picker that starts at the current time and writes the chosen time as
     * text such as "1:05 PM" into the given field.
     */
    public void setTime(final EditText currentText) {
        Calendar mcurrentTime = Calendar.getInstance();
        int hour = mcurrentTime.get(Calendar.HOUR_OF_DAY);
        int minute = mcurrentTime.get(Calendar.MINUTE);

        TimePickerDialog mTimePicker;
        mTimePicker = new TimePickerDialog(getContext(), new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                String time = "";
                String preDay = "";
                String preMin = "";

                // Minutes get a leading zero and hours do not, so 9:05 gives "9:05 AM" and 21:30
                // gives "9:30 PM".
                if (selectedMinute >= 0 && selectedMinute < 10) {
                    preMin = "0";
                } else {
                    preMin = "";
                }

                if (selectedHour >= 0 && selectedHour < 12) {
                    time = "AM";
                } else {
                    time = "PM";
                }

                if ((time.equals("AM"))) {
                    // Midnight hour 0 is shown as 12 AM; in the PM branch, hour 12 stays 12 and
                    // hours 13..23 drop by 12, so 13 turns into 1.
                    if (selectedHour == 0) {
                        preDay = "12";
                    } else if (selectedHour >= 1 && selectedHour < 12) {
                        preDay = String.valueOf(selectedHour);
                    } else {
                        preDay = "0";
                    }
                } else if (time.equals("PM")) {
                    if (selectedHour == 12) {
                        preDay = "12";
                    } else if (selectedHour >= 13 && selectedHour <= 23) {
                        selectedHour -= 12;
                        preDay = String.valueOf(selectedHour);
                    } else {
                        preDay = "0";
                    }
                } else {
                    preDay = "0";
                }
                // Example: 0:07 goes through preDay "12" and preMin "0" and gives "12:07 AM".
                String finalTime = preDay + ":" + preMin + String.valueOf(selectedMinute) + " " + time;
                currentText.setText(finalTime);
            }
        }, hour, minute, false);
        mTimePicker.setTitle("Select Time");
        mTimePicker.show();
    }

    /**
     * Builds a fresh adapter over the current NAMES_ADDED each time, so call it after that list
     * has been rebuilt; the delete button is hidden until a package is picked again.
     */
    private void setUpAddedSpinner() {
        meetingPackagesDltBtn.setVisibility(View.GONE);
        addedAdapter =
                new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_item, NAMES_ADDED) {
                    @Override
                    public View getDropDownView(int position, View convertView, ViewGroup parent) {
                        View view = super.getDropDownView(position, convertView, parent);
                        TextView tv = (TextView) view;
                        // Row 0 is the count header, drawn in gray and made unselectable through
                        // isEnabled below.
                        if (position == 0) {
                            // Set the hint text color gray
                            tv.setTextColor(Color.GRAY);
                        } else {
                            tv.setTextColor(Color.BLACK);
                        }
                        return view;
                    }

                    @Override
                    public boolean isEnabled(int position) {
                        if (position == 0) {
                            // Disable the first item from Spinner
                            // First item will be use for hint
                            return false;
                        } else {
                            return true;
                        }
                    }
                };

        addedAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        meetingPackagesAdded.setAdapter(addedAdapter);
        meetingPackagesAdded.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is ignored, which matters because clearFields calls setSelection(0)
                // and that can trigger this listener again.
                if(position > 0) {
                    clearFields();
                    showItems(position);
                    IS_EDITING = true;
                    // EDIT_INDEX is set after showItems has filled the form, so a later save
                    // writes back to the same map key as the row that was picked.
                    EDIT_INDEX = position;
                    meetingPackagesMain.requestFocus();
                    meetingPackagesDltBtn.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * Saves the form into MEETING_PACKAGES_MAP as a string map: a new entry when not editing, or a
     * replacement of the entry at EDIT_INDEX when editing. Nothing changes if validateFields
     * fails.
     */
    private void saveMeetingPackages() {
        if(validateFields()) {
            meetingPackagesTitle.requestFocus();
            meetingPackagesScrollView.smoothScrollTo(0, 0);
            HashMap<String, String> meetingPackages = new HashMap<>();
            meetingPackages.put("name", meetingPackagesName.getText().toString().trim());
            meetingPackages.put("desc", meetingPackagesDesc.getText().toString().trim());
            meetingPackages.put("price", meetingPackagesPrice.getText().toString().trim());
            meetingPackages.put("min", meetingPackagesMinPeople.getText().toString().trim());
            meetingPackages.put("max", meetingPackagesMaxPeople.getText().toString().trim());
            json = new Gson();
            // Packages with no AV items store null here; showItems and saveData both read that as
            // an empty item map.
            meetingPackages.put("avItems", (!DataHolder.MEETING_PACKAGE_AV_MAP.isEmpty()) ?
                    json.toJson(DataHolder.MEETING_PACKAGE_AV_MAP) : null);
            // The AV quantities now live inside the serialized package, so the shared map is
            // emptied for the next package and the AV item list is loaded again.
            DataHolder.MEETING_PACKAGE_AV_MAP.clear();
            initializeAvItems();

            String findHoldsJson = meetingPackagesHoldsList.getText().toString().trim();
            // The hidden holds list holds a JSON array such as [3, 7], and List.toString turns it
            // back into "[3, 7]", which Gson parses again in showItems and saveData.
            List<Integer> holds = json.fromJson(findHoldsJson, new TypeToken<List<Integer>>(){}.getType());
            try {
                meetingPackages.put("hold", holds.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }

            // A new package id comes from the current time as MMddHHmmss; the largest value,
            // 1231235959, still fits in an int for the Integer.valueOf call in saveData.
            SimpleDateFormat sdf = new SimpleDateFormat("MMddHHmmss");
            String currentDateandTime = sdf.format(Calendar.getInstance().getTime());

            if(!IS_EDITING) {
                // The count goes up before it is used as the key, so with packages at keys 1..3
                // the new one goes to key 4.
                DataHolder.MEETING_PACKAGE_COUNT++;
                meetingPackages.put("id", currentDateandTime);
                DataHolder.MEETING_PACKAGES_MAP.put(DataHolder.MEETING_PACKAGE_COUNT, meetingPackages);
                NAMES_ADDED.add(meetingPackagesName.getText().toString().trim());
                reloadNames();
                clearFields();
                setUpAddedSpinner();
                Toast.makeText(getContext(), "New package added", Toast.LENGTH_SHORT).show();
            } else {
                // Edits keep the id of the stored package, which showItems put into the hidden id
                // field.
                meetingPackages.put("id", meetingPackagesId.getText().toString());
                DataHolder.MEETING_PACKAGES_MAP.put(EDIT_INDEX, meetingPackages);
                reloadNames();
                clearFields();
                setUpAddedSpinner();
                Toast.makeText(getContext(), "Edit successful", Toast.LENGTH_SHORT).show();
                IS_EDITING = false;
            }
        }
    }

    /**
     * Loads the package at the given map key into the form and sets the shared AV map to its AV
     * items. An exception, for example from a missing key, is printed and leaves the form partly
     * filled.
     */
    private void showItems(int position) {
        meetingPackagesTitle.requestFocus();
        meetingPackagesScrollView.smoothScrollTo(0, 0);
        try {
            json = new Gson();
            HashMap<String, String> meetingPackage = DataHolder.MEETING_PACKAGES_MAP.get(position);
            System.out.println("Meeting Package : " + DataHolder.MEETING_PACKAGES_MAP);
            meetingPackagesId.setText(meetingPackage.get("id"));
            meetingPackagesName.setText(meetingPackage.get("name"));
            meetingPackagesDesc.setText(meetingPackage.get("desc"));
            meetingPackagesPrice.setText(meetingPackage.get("price"));
            meetingPackagesMinPeople.setText(meetingPackage.get("min"));
            meetingPackagesMaxPeople.setText(meetingPackage.get("max"));
            // The hidden holds list gets the stored "[a, b]" string, so checkHolds and the holds
            // dialog read it back as that package's selection.
            meetingPackagesHoldsList.setText(meetingPackage.get("hold"));
            String findHoldsJson = meetingPackage.get("hold");
            List<Integer> holds = json.fromJson(findHoldsJson, new TypeToken<List<Integer>>(){}.getType());
            meetingPackagesHolds.setText(holds.size() + " hold(s) added");
            // A package saved without AV items holds null, read as no AV items.
            String findAvItemsJson = meetingPackage.get("avItems") != null ? meetingPackage.get("avItems") : "{}";
            // Replaces the shared AV map with the package's items, keyed by AV item id, so the
            // quantity screen and the AV dialog see this package's quantities.
            DataHolder.MEETING_PACKAGE_AV_MAP = json.fromJson(findAvItemsJson, new TypeToken<HashMap<Integer, AVItemsInMeetingPackage>>(){}.getType());
            meetingPackagesAvItems.setText(DataHolder.MEETING_PACKAGE_AV_MAP.size() + " av item(s) added");
            // The hidden AV list is set to the ids of the loaded AV items, which the AV dialog
            // preselects when it opens next.
            List<Integer> showAvItemsIdList = new ArrayList<>();
            for(int avIndex : DataHolder.MEETING_PACKAGE_AV_MAP.keySet())
                showAvItemsIdList.add(DataHolder.MEETING_PACKAGE_AV_MAP.get(avIndex).getAvItemTempId());
            String showAvItemsJson = json.toJson(showAvItemsIdList);
            meetingPackagesAvItemsList.setText(showAvItemsJson);
            meetingPackagesSetQuantityBtn.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes the package at the given spinner position from the map and from storage, then
     * renumbers the remaining map keys to 1..n, the positions the spinner rows will have once
     * reloadNames has run.
     */
    private void removeItem(int deleteIndex) {
        try {
            // The stored id is parsed as an int for DataController, as the ids made in
            // saveMeetingPackages and loaded in autoPopulate are.
            String deleteMeetingPackageId = DataHolder.MEETING_PACKAGES_MAP.get(deleteIndex).get("id").toString();
            DataHolder.MEETING_PACKAGES_MAP.remove(deleteIndex);
            DataController controller = new DataController();
            controller.removeMeetingPackage(getContext(), CurrentForm.formId, Integer.parseInt(deleteMeetingPackageId));
            // The int overload of remove drops the name at that position; resetSpinner below
            // rebuilds the whole list anyway.
            NAMES_ADDED.remove(deleteIndex);

            // Keys are renumbered in the map's iteration order, so keys 1, 3 left after deleting 2
            // become 1, 2.
            Map<Integer, HashMap<String, String>> reIndexed = new TreeMap<>();
            int counter = 1;
            for(int i : DataHolder.MEETING_PACKAGES_MAP.keySet()) {
                reIndexed.put(counter++, DataHolder.MEETING_PACKAGES_MAP.get(i));
            }
            DataHolder.MEETING_PACKAGES_MAP.clear();
            DataHolder.MEETING_PACKAGES_MAP = reIndexed;
            // The count has to match the new highest key, so the next new package goes to size +
            // 1.
            DataHolder.MEETING_PACKAGE_COUNT = DataHolder.MEETING_PACKAGES_MAP.size();
            Toast.makeText(getContext(), "Meeting package deleted", Toast.LENGTH_SHORT).show();
            resetSpinner();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds NAMES_ADDED from the map: a header with the package count at index 0, then one name
     * for each map entry in key iteration order, so spinner position i shows the package under key
     * i when keys are 1..n.
     */
    private void reloadNames() {
        NAMES_ADDED.clear();
        NAMES_ADDED.add(DataHolder.MEETING_PACKAGES_MAP.size() + " meeting package(s) added");
        int index = 1;
        for(int i : DataHolder.MEETING_PACKAGES_MAP.keySet()) {
            HashMap<String, String> item = DataHolder.MEETING_PACKAGES_MAP.get(i);
            NAMES_ADDED.add(index, item.get("name"));
            index++;
        }
    }

    /**
     * Returns the page to its empty state: not editing, form cleared, and the spinner rebuilt and
     * showing the header row.
     */
    private void resetSpinner() {
        EDIT_INDEX = 0;
        IS_EDITING = false;
        clearFields();
        reloadNames();
        setUpAddedSpinner();
        meetingPackagesTitle.requestFocus();
        meetingPackagesScrollView.smoothScrollTo(0, 0);
    }

    /**
     * Empties every input and hidden list and resets the spinner to its header, but leaves
     * MEETING_PACKAGES_MAP as it is.
     */
    private void clearFields() {
        meetingPackagesId.setText("");
        meetingPackagesAdded.setSelection(0);
        meetingPackagesName.getText().clear();
        meetingPackagesDesc.getText().clear();
        meetingPackagesPrice.getText().clear();
        meetingPackagesMinPeople.getText().clear();
        meetingPackagesMaxPeople.getText().clear();
        meetingPackagesHolds.getText().clear();
        meetingPackagesHoldsList.setText("");
        meetingPackagesAvItems.getText().clear();
        meetingPackagesAvItemsList.setText("");
        meetingPackagesDltBtn.setVisibility(View.GONE);
        meetingPackagesSetQuantityBtn.setVisibility(View.GONE);
        // The AV items chosen belong to the form being cleared.
        DataHolder.MEETING_PACKAGE_AV_MAP.clear();
    }

    /**
     * Loads the form's AV items from DataController into the name and id lists and into
     * DataHolder.MEETING_AV_ITEMS_MAP, keyed from 1, with each quantity set to "0". Failures are
     * printed and leave what was built so far.
     */
    private void initializeAvItems() {
        try {
            avItemsList = new ArrayList<>();
            avItemsIdList = new ArrayList<>();
            DataController controller = new DataController();
            existingItems = controller.getAvItems(getContext(), CurrentForm.formId);
            // Index 0 of both lists is a header row, so an item's name and id sit at the same
            // index, starting at 1.
            avItemsList.add(existingItems.size() + " AV Item(s) exists");
            avItemsIdList.add(0);
            HashMap<String, String> av;
            int avCount = 1;
            DataHolder.MEETING_AV_ITEMS_MAP.clear();

            for (AVItems items : existingItems) {
                av = new HashMap<>();
                av.put("id", String.valueOf(items.getAvItemTempId()));
                av.put("quantity", "0");
                avItemsList.add(items.getName());
                avItemsIdList.add(items.getAvItemTempId());
                DataHolder.MEETING_AV_ITEMS_MAP.put(avCount++, av);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Converts every package in MEETING_PACKAGES_MAP into a MeetingPackages object and stores the
     * whole list for the current form through DataController.
     */
    public void saveData() {
        List<MeetingPackages> meetingPackagesAll = new ArrayList<>();
        for(int key : DataHolder.MEETING_PACKAGES_MAP.keySet()) {
            HashMap<String, String> packageData = DataHolder.MEETING_PACKAGES_MAP.get(key);
            List avItems = new ArrayList<>();
            String findAvItemsJson = packageData.get("avItems");
            json = new Gson();
            // AV items are read back as plain maps, not as AVItemsInMeetingPackage, and passed on
            // as they are; a null "avItems" entry gives a null map, so the loop below adds no
            // items and the exception is only printed.
            HashMap<Integer, HashMap> avItemsMap =
                    json.fromJson(findAvItemsJson, new TypeToken<HashMap<Integer, HashMap>>(){}.getType());
            try {
                for (int avItem : avItemsMap.keySet()) {
                    avItems.add(avItemsMap.get(avItem));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            String findHoldsJson = packageData.get("hold");
            // The "[3, 7]" string stored for holds is parsed as a JSON array and each id is
            // wrapped in a MeetingPackageApplicableHolds.
            List<Integer> holds = json.fromJson(findHoldsJson, new TypeToken<List<Integer>>(){}.getType());
            List<MeetingPackageApplicableHolds> meetingPackageHolds = new ArrayList<>();
            try {
                for(int hold : holds) {
                    MeetingPackageApplicableHolds mPackageHolds = new MeetingPackageApplicableHolds(hold);
                    meetingPackageHolds.add(mPackageHolds);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            String min = packageData.get("min");
            String max = packageData.get("max");
            // If either bound is empty, both are stored as 0, so min "5" with an empty max gives 0
            // and 0.
            min = (packageData.get("min").equals("") || packageData.get("max").equals(""))
                    ? "0" : packageData.get("min");
            max = (packageData.get("min").equals("") || packageData.get("max").equals(""))
                    ? "0" : packageData.get("max");
            MeetingPackages meetingPackages =
                    new MeetingPackages(Integer.valueOf(packageData.get("id")), packageData.get("name"),
                                        packageData.get("desc"), Double.parseDouble(packageData.get("price").replace(',', '.')),
                                            Integer.parseInt(min), Integer.parseInt(max),
                                            meetingPackageHolds, avItems);
            meetingPackagesAll.add(meetingPackages);
        }
        DataController controller = new DataController();
        // Hands over the full list of packages for the form, including an empty list when every
        // package has been deleted.
        controller.setMeetingPackages(getContext(), CurrentForm.formId, meetingPackagesAll);
    }

    /**
     * Replaces MEETING_PACKAGES_MAP and NAMES_ADDED with the packages stored for the current form,
     * keyed from 1 in the order DataController returns them. An exception is printed and stops the
     * rebuild where it happened.
     */
    public void autoPopulate() {
        DataController controller = new DataController();
        try {
            List<MeetingPackages> mPackages = controller.getMeetingPackages(getContext(), CurrentForm.formId);
            DataHolder.MEETING_PACKAGES_MAP.clear();
            int packageCount = mPackages.size();
            // The count is set to the number of loaded packages, which is also the highest key
            // used below.
            DataHolder.MEETING_PACKAGE_COUNT = packageCount;
            NAMES_ADDED.clear();
            NAMES_ADDED.add(packageCount + " meeting package(s) added");

            int currentItem = 1;
            for (MeetingPackages mp : mPackages) {
                HashMap<String, String> meetingPackage = new HashMap<>();
                meetingPackage.put("id", String.valueOf(mp.getMeetingPackageTempId()));
                meetingPackage.put("name", mp.getPackageName());
                meetingPackage.put("desc", mp.getDescription());
                meetingPackage.put("price", String.valueOf(mp.getPrice()));
                meetingPackage.put("min", String.valueOf(mp.getMinNoOfPeople()));
                meetingPackage.put("max", String.valueOf(mp.getMaxNoOfPeople()));
                List<MeetingPackageApplicableHolds> holds = mp.getApplicableHolds();
                Integer[] holdsIdArray = new Integer[holds.size()];
                int holdsIndex = 0;
                for (MeetingPackageApplicableHolds mph : holds) {
                    holdsIdArray[holdsIndex] = mph.getTempHoldId();
                    holdsIndex++;
                }
                // Stores hold ids as a list string such as "[4, 9]", the same form
                // saveMeetingPackages writes.
                meetingPackage.put("hold", Arrays.asList(holdsIdArray).toString());
                List<AVItemsInMeetingPackage> avItems = mp.getAvItems();
                HashMap<Integer, AVItemsInMeetingPackage> avItemsMap = new HashMap<>();
                for (AVItemsInMeetingPackage avItem : avItems) {
                    avItemsMap.put(avItem.getAvItemTempId(), avItem);
                }
                json = new Gson();
                // AV items are keyed by item id, as the AV dialog keys them, and serialized in the
                // form showItems reads back into MEETING_PACKAGE_AV_MAP.
                meetingPackage.put("avItems", json.toJson(avItemsMap));
                DataHolder.MEETING_PACKAGES_MAP.put(currentItem++, meetingPackage);
                NAMES_ADDED.add(mp.getPackageName());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens a multi-select dialog of holds or AV items for the current form, preselects the ids in
     * targetList, and on submit writes the count into targetText and the chosen ids as a JSON
     * array into targetList.
     */
    public void multiSelectList(final int type, final EditText targetText, final TextView targetList) {
        final String previousText = targetList.getText().toString().trim();
        // The list is blanked while the dialog is open; previousText keeps the old value so
        // onCancel can put it back.
        targetList.setText("");

        //Multi Select List
        ArrayList<MultiSelectModel> multiSelectModelList = new ArrayList<>();
        String groupTitle = "";
        String groupText = "";
        json = new Gson();
        // Maps AV item id to name so that a submit can build an AVItemsInMeetingPackage for each
        // selected id.
        final Map<Integer, String> AV_REF_MAP = new TreeMap<>();

        try {
            DataController controller = new DataController();
            switch (type) {
                case TYPE_APPLICABLE_HOLDS:
                    List<MeetingRoomHolds> holdsList = controller.getMeetingRoomHolds(getContext(), CurrentForm.formId);
                    for(MeetingRoomHolds hold : holdsList) {
                        multiSelectModelList.add(new MultiSelectModel(hold.getTempHoldId(), hold.getHoldName()));
                    }
                    groupTitle = "Select Holds";
                    groupText = "hold(s) selected";
                    break;

                case TYPE_AV_ITEMS:
                    List<AVItems> items = controller.getAvItems(getContext(), CurrentForm.formId);
                    for (AVItems avItems : items) {
                        multiSelectModelList.add(new MultiSelectModel(avItems.getAvItemTempId(), avItems.getName()));
                        AV_REF_MAP.put(avItems.getAvItemTempId(), avItems.getName());
                    }
                    groupTitle = "Select AV Items";
                    groupText = "av item(s) selected";
            }
        } catch (Exception e) {
            // If loading fails, the dialog opens with whatever entries were added before the
            // failure and the count label loses its suffix.
            e.printStackTrace();
            groupText = "";
        }

        //IDs already selected
        final ArrayList<Integer> previousSelectedList = new ArrayList<>();
        final ArrayList<Integer> finalPreviousSelectedList;
        // The earlier selection is the JSON array from the hidden list, or no ids when the list
        // was blank.
        if(!previousText.isEmpty())
            finalPreviousSelectedList = json.fromJson(previousText, new TypeToken<ArrayList<Integer>>(){}.getType());
        else
            finalPreviousSelectedList = previousSelectedList;

        final String finalGroupText = groupText;
        multiSelectDialog = new MultiSelectDialog()
                .title(groupTitle) //setting title for dialog
                .titleSize(18)
                .positiveText("Done")
                .negativeText("Cancel")
                .setMinSelectionLimit(0)
                .setMaxSelectionLimit(multiSelectModelList.size())
                .preSelectIDsList(finalPreviousSelectedList) //List of ids that you need to be selected
                .multiSelectList(multiSelectModelList) // the multi select model list with ids and name
                .onSubmit(new MultiSelectDialog.SubmitCallbackListener() {
                    @Override
                    public void onSelected(ArrayList<Integer> selectedIds, ArrayList<String> selectedNames, String dataString) {
                        selectedItemIds.clear();

                        // A copy of the AV map from before the dialog, kept so that quantities
                        // already set for items that stay selected are not lost.
                        Map<Integer, AVItemsInMeetingPackage> prevAvMap = new TreeMap<>();
                        for(int key : DataHolder.MEETING_PACKAGE_AV_MAP.keySet()) {
                            prevAvMap.put(key, DataHolder.MEETING_PACKAGE_AV_MAP.get(key));
                        }

                        // For AV items, the map is rebuilt with one entry per selected id, named
                        // from AV_REF_MAP and with quantity 0.
                        if(type == TYPE_AV_ITEMS) {
                            DataHolder.MEETING_PACKAGE_AV_MAP.clear();
                            List<Integer> tempMapData = new ArrayList<>();
                            for(int alterKey : DataHolder.MEETING_PACKAGE_AV_MAP.keySet()) {
                                tempMapData.add(alterKey);
                            }
                            for(int dlt : tempMapData) {
                                if(!selectedIds.contains(dlt)) {
                                    DataHolder.MEETING_PACKAGE_AV_MAP.remove(dlt);
                                }
                            }
                            for (int i = 0; i < selectedIds.size(); i++) {
                                selectedItemIds.add(selectedIds.get(i));
                                DataHolder.MEETING_PACKAGE_AV_MAP.put(selectedIds.get(i),
                                        new AVItemsInMeetingPackage(AV_REF_MAP.get(selectedIds.get(i)), selectedIds.get(i), 0));
                            }
                        } else {
                            for(int i = 0; i < selectedIds.size(); i++)
                                selectedItemIds.add(selectedIds.get(i));
                        }
                        selectedItemsJson = json.toJson(selectedItemIds);

                        // Entries from before the dialog replace the fresh ones for ids still
                        // selected: a previous {3: qty 5} plus a new selection of 3 and 8 gives
                        // {3: qty 5, 8: qty 0}. For holds, the AV map comes out with the same
                        // entries it had before.
                        Map<Integer, AVItemsInMeetingPackage> currentAvMap = new TreeMap<>();
                        for(int key : DataHolder.MEETING_PACKAGE_AV_MAP.keySet()) {
                            currentAvMap.put(key, DataHolder.MEETING_PACKAGE_AV_MAP.get(key));
                        }

                        DataHolder.MEETING_PACKAGE_AV_MAP.clear();

                        Set<Integer> prevTempKeys = prevAvMap.keySet();
                        Set<Integer> currentTempKeys = currentAvMap.keySet();
                        for(int prevKey : prevTempKeys) {
                            if(currentTempKeys.contains(prevKey)) {
                                currentAvMap.put(prevKey, prevAvMap.get(prevKey));
                            }
                        }
                        // Points the shared map at the merged TreeMap, so it is now ordered by AV
                        // item id.
                        DataHolder.MEETING_PACKAGE_AV_MAP = currentAvMap;

                        // Selecting two holds writes "2 hold(s) selected" and "[4, 9]"; an empty
                        // selection clears both fields, and for AV items it hides the quantity
                        // button.
                        if (!selectedItemIds.isEmpty()) {
                            targetText.setText(selectedItemIds.size() + " " + finalGroupText);
                            targetList.setText(selectedItemsJson);
                            if(type == TYPE_AV_ITEMS)
                                meetingPackagesSetQuantityBtn.setVisibility(View.VISIBLE);
                        } else {
                            targetText.setText("");
                            targetList.setText("");
                            if(type == TYPE_AV_ITEMS)
                                meetingPackagesSetQuantityBtn.setVisibility(View.GONE);
                        }
                        selectedItemIds.clear();
                    }

                    @Override
                    public void onCancel() {
                        // selectedItemIds is empty at this point unless a submit is still in
                        // progress, so a cancel normally restores the selection from before the
                        // dialog: previous "[2, 5]" shows "2 hold(s) selected" again.
                        if (!selectedItemIds.isEmpty()) {
                            targetText.setText(selectedItemIds.size() + " " + finalGroupText);
                            targetList.setText(selectedItemsJson);
                            if(type == TYPE_AV_ITEMS)
                                meetingPackagesSetQuantityBtn.setVisibility(View.VISIBLE);
                        } else {
                            String preSelectedJson = json.toJson(finalPreviousSelectedList);
                            targetText.setText(finalPreviousSelectedList.size() + " " + finalGroupText);
                            targetList.setText(preSelectedJson);
                            if(type == TYPE_AV_ITEMS) {
                                if (!finalPreviousSelectedList.isEmpty())
                                    meetingPackagesSetQuantityBtn.setVisibility(View.VISIBLE);
                            }
                            finalPreviousSelectedList.clear();
                        }
                    }
                });

        multiSelectDialog.show(getFragmentManager(), "MULTI_SELECT_DIALOG");
    }

    /**
     * Name and price are required; min and max must be up to nine digits or empty; the name must be
     * unique among packages, except that a package being edited may keep its own name; at least one
     * hold must be selected. An exception during these checks counts as invalid.
     */
    public boolean validateFields() {
        String name = meetingPackagesName.getText().toString().trim();
        String price = meetingPackagesPrice.getText().toString().trim();
        String min = meetingPackagesMinPeople.getText().toString().trim();
        String max = meetingPackagesMaxPeople.getText().toString().trim();
        String holds = meetingPackagesHoldsList.getText().toString().trim();

        if(name.isEmpty() || price.isEmpty()) {
            Toast.makeText(getContext(), "Fill all mandatory fields", Toast.LENGTH_SHORT).show();
            return false;
        }

        // Min and max allow up to nine digits, and also an empty value, so a non-empty value stays
        // below 1,000,000,000 and fits the Integer.parseInt calls in saveData.
        if(!validatePrice(price) || !min.matches("^[0-9]{0,9}$") || !max.matches("^[0-9]{0,9}$")) {
            Toast.makeText(getContext(), "Invalid field(s)", Toast.LENGTH_SHORT).show();
            return false;
        }

        try {
            // Name uniqueness is checked only when packages exist, and checkHolds decides the
            // result on every path that gets past the name checks.
            if (!DataHolder.MEETING_PACKAGES_MAP.isEmpty()) {
                List<String> currentNames = new ArrayList<>();
                for (int i : DataHolder.MEETING_PACKAGES_MAP.keySet())
                    currentNames.add(DataHolder.MEETING_PACKAGES_MAP.get(i).get("name"));

                if (!IS_EDITING) {
                    if (currentNames.contains(name)) {
                        Toast.makeText(getContext(), "Package name already exists", Toast.LENGTH_SHORT).show();
                        return false;
                    } else {
                        if(checkHolds(holds))
                            return true;
                    }
                } else if (IS_EDITING) {
                    // An edited package whose name did not change may keep it even though that
                    // name is in currentNames.
                    if (!DataHolder.MEETING_PACKAGES_MAP.get(EDIT_INDEX).get("name").equals(name)) {
                        if (currentNames.contains(name)) {
                            Toast.makeText(getContext(), "Package name already exists", Toast.LENGTH_SHORT).show();
                            return false;
                        }
                        if(checkHolds(holds))
                            return true;
                    }
                    else {
                        if(checkHolds(holds))
                            return true;
                    }
                }
            } else{
                if(checkHolds(holds))
                    return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

            // Reached when a name check or checkHolds fails, or when an exception was caught.
            return false;
    }

    /**
     * Accepts the hidden holds list only when it parses as a non-empty JSON array: an empty string
     * and "[]" both show a toast and fail. It uses the json field, which multiSelectList or
     * showItems set whenever they fill this list.
     */
    private boolean checkHolds(String holds) {
        if(holds.isEmpty() && holds.equals("")) {
            Toast.makeText(getContext(), "Select holds applicable", Toast.LENGTH_SHORT).show();
            return false;
        } else {
            List<Integer> holdIds = json.fromJson(holds, new TypeToken<List<Integer>>(){}.getType());
            if (holdIds.size() == 0) {
                Toast.makeText(getContext(), "Select holds applicable", Toast.LENGTH_SHORT).show();
                return false;
            } else {
                return true;
            }
        }
    }

    /**
     * Accepts digits only, such as "120", or a signed number with a dot or comma and digits on
     * both sides, such as "-3.5" or "12,50"; "12." and ".5" are rejected.
     */
    private boolean validatePrice(String price) {
        return price.matches("^[0-9]*$")
                || price.matches("^[\\+\\-]{0,1}[0-9]+[\\.\\,][0-9]+$");
    }

}
