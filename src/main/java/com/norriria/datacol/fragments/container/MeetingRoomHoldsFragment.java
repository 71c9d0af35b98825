/*
 * Lets the user keep a list of named meeting-room holds, each with a start and end time, for the
 * current form. Holds loaded from the database by autoPopulate live in DataHolder.HOLDS_TYPES_MAP,
 * keyed 1..n. The spinner list NAMES_ADDED mirrors that map, with a header row at position 0, so
 * spinner position p selects map key p. Picking a row fills the fields and switches to edit mode
 * through the static EDIT_INDEX and IS_EDITING. The add button appends or replaces a hold and the
 * delete button removes one. The next and previous toolbar items write the whole map back to the
 * database through DataController before Container changes page.
 */
package com.norriria.datacol.fragments.container;

import android.app.TimePickerDialog;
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
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.norriria.datacol.R;
import com.norriria.datacol.adapters.CurrentForm;
import com.norriria.datacol.adapters.DataHolder;
import com.norriria.datacol.adapters.TimeValidator;
import com.norriria.datacol.controllers.DataController;
import com.norriria.datacol.models.company.MeetingRoomHolds;
import com.norriria.datacol.views.Container;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class MeetingRoomHoldsFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemSelectedListener {
    private TextView meetingHoldsTitle, meetingHoldsId;
    private ConstraintLayout meetingHoldsMain;
    private Spinner meetingHoldsAdded;
    private EditText meetingHoldsName, meetingHoldsStart, meetingHoldsEnd;
    private Button addMeetingHoldsBtn, dltMeetingHoldsBtn;

    //Statics
    private static int EDIT_INDEX;
    /**
     * True between picking a spinner row and saving or resetting; it decides whether saveHolds and
     * validateFields treat the fields as an edit or a new hold.
     */
    private static boolean IS_EDITING;
    /**
     * Backing list of the spinner adapter: index 0 is the header text and index i is the name of
     * the hold at map key i. Being static, it is shared by every instance of this fragment and is
     * re-created in onViewCreated.
     */
    private static List<String> NAMES_ADDED;

    /**
     * Rebuilt on each call to setUpAddedSpinner, always over the same NAMES_ADDED list.
     */
    private ArrayAdapter<String> addedAdapter;

    public MeetingRoomHoldsFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.meeting_room_holds_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        // The fragment adds the toolbar items handled in onOptionsItemSelected.
        setHasOptionsMenu(true);

        initElements(view);
        setListeners();

        // The list needs its header row before the adapter is built; autoPopulate then fills it in
        // place from the database.
        NAMES_ADDED = new ArrayList<>();
        NAMES_ADDED.add("None");
        setUpAddedSpinner();

        autoPopulate();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.tool_next:
                // Only the holds already in the map are persisted; text still in the fields but
                // not added is discarded by clearFields.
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

        meetingHoldsMain = view.findViewById(R.id.meeting_holds_const_layout);
        meetingHoldsTitle = view.findViewById(R.id.meeting_holds_title);
        meetingHoldsId = view.findViewById(R.id.meeting_holds_id);
        // The id field is hidden and only carries the stored id of the hold being edited, so an
        // edit keeps that id.
        meetingHoldsId.setVisibility(View.GONE);
        meetingHoldsAdded = view.findViewById(R.id.meeting_holds_added);

        meetingHoldsName = view.findViewById(R.id.meeting_holds_name);
        meetingHoldsStart = view.findViewById(R.id.meeting_holds_start);
        meetingHoldsEnd = view.findViewById(R.id.meeting_holds_end);

        addMeetingHoldsBtn = view.findViewById(R.id.meeting_holds_add_btn);
        dltMeetingHoldsBtn = view.findViewById(R.id.meeting_holds_dlt_btn);
        // Delete stays hidden until a hold is picked in the spinner.
        dltMeetingHoldsBtn.setVisibility(View.GONE);

    }

    public void setListeners() {
        // This listener is replaced by the one set in setUpAddedSpinner, so the fragment's own
        // empty onItemSelected does not handle spinner picks.
        meetingHoldsAdded.setOnItemSelectedListener(this);

        meetingHoldsStart.setOnClickListener(this);
        meetingHoldsEnd.setOnClickListener(this);
        addMeetingHoldsBtn.setOnClickListener(this);
        dltMeetingHoldsBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.meeting_holds_add_btn:
                saveHolds();
                break;

            case R.id.meeting_holds_dlt_btn:
                // EDIT_INDEX is the map key of the hold picked in the spinner; the button is
                // visible only once a pick has set it.
                removeItem(EDIT_INDEX);
                break;

            case R.id.meeting_holds_start:
                // The start and end fields open a time picker on click, seeded with the field's
                // current text.
                setTime(meetingHoldsStart, meetingHoldsStart.getText().toString().trim());
                break;

            case R.id.meeting_holds_end:
                setTime(meetingHoldsEnd, meetingHoldsEnd.getText().toString().trim());
                break;

        }

    }

    //set time using a TimePicker dialog
    public void setTime(final EditText currentText, String curTime) {

        //convert string to Time
        SimpleDateFormat formatter = new SimpleDateFormat("hh:mm aaa");
        Date dateTime = null;

        try {
            dateTime = formatter.parse(curTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        //set hour and minute values
        Calendar calendar = Calendar.getInstance();
        int hour = 0;
        int minute = 0;
        if (dateTime != null) {
            calendar.setTime(dateTime);
            // HOUR_OF_DAY gives 0..23, which the dialog expects even in 12-hour mode.
            hour = calendar.get(Calendar.HOUR_OF_DAY);
            minute = calendar.get(Calendar.MINUTE);
        } else {
            hour = calendar.get(Calendar.HOUR_OF_DAY);
            minute = calendar.get(Calendar.MINUTE);
        }

        //set and show TimePicker dialog
        TimePickerDialog mTimePicker = new TimePickerDialog(getContext(), new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int selectedHour, int selectedMinute) {

                // Turns the dialog's 0..23 hour into the "h:mm AM/PM" form that setTime parses
                // back. For example, 14 and 5 give "2:05 PM", and 0 and 7 give "12:07 AM".
                String timeSuffix;
                int hour24 = selectedHour;

                //zero-pad the minutes
                String stringMinute = selectedMinute >= 0 && selectedMinute < 10 ? "0" + selectedMinute : String.valueOf(selectedMinute);

                //set time suffix
                if (hour24 >= 0 && hour24 < 12) {
                    timeSuffix = "AM";
                } else {
                    timeSuffix = "PM";
                }

                if (timeSuffix.equals("AM")) {
                    // Midnight hour 0 is shown as 12 AM; hours 1..11 stay as they are.
                    if (hour24 == 0) {
                        hour24 = 12;
                    } else if (hour24 >= 1 && hour24 < 12) {
                    } else {
                        hour24 = 0;
                    }

                } else if (timeSuffix.equals("PM")) {

                    // Noon stays 12 PM; 13..23 lose 12, so 23 becomes 11.
                    if (hour24 == 12) {
                        hour24 = 12;
                    } else if (hour24 >= 13 && hour24 <= 23) {
                        hour24 -= 12;

                    } else {
                        hour24 = 0;
                    }
                }

                //set time to currently active EditText
                String time = hour24 + ":" + stringMinute + " " + timeSuffix;
                currentText.setText(time);

            }
        }, hour, minute, false);

        mTimePicker.setTitle("Select Time");
        mTimePicker.show();

    }

    //set up spinner
    private void setUpAddedSpinner() {
        // Every rebuild ends any selection, so delete is hidden again until a new pick.
        dltMeetingHoldsBtn.setVisibility(View.GONE);

        addedAdapter = new ArrayAdapter<String>(
                getContext(), android.R.layout.simple_spinner_item, NAMES_ADDED) {

            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {

                View v = super.getDropDownView(position, convertView, parent);

                TextView tv = (TextView) v;
                if (position == 0) {
                    tv.setTextColor(Color.GRAY);
                } else {
                    tv.setTextColor(Color.BLACK);
                }

                return v;

            }

            @Override
            public boolean isEnabled(int position) {
                return !(position == 0);
            }

        };
        addedAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        meetingHoldsAdded.setAdapter(addedAdapter);

        meetingHoldsAdded.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            //listen for items selected from spinner
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {

                // Position 0 also fires when the adapter is set, and is ignored so that rebuilding
                // the list does not enter edit mode.
                if (position > 0) {
                    showItems(position);
                    IS_EDITING = true;
                    EDIT_INDEX = position;
                    meetingHoldsMain.requestFocus();
                    //show delete button
                    dltMeetingHoldsBtn.setVisibility(View.VISIBLE);
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }

        });


    }

    //save hold data
    private void saveHolds() {

        // validateFields checks for empty fields and duplicate names and shows its own toast when
        // it fails.
        if (!validateFields()) {
            return;
        }

        //check if start time is greater than or equal end time
        TimeValidator timeValidator = new TimeValidator(
                meetingHoldsStart.getText().toString().trim(),
                meetingHoldsEnd.getText().toString().trim()
        );

        //save data if end time is after start time
        if (timeValidator.validateTime()) {

            meetingHoldsMain.requestFocus();

            //return all data into a hashmap
            HashMap<String, String> holdsData = new HashMap<>();
            holdsData.put("name", meetingHoldsName.getText().toString().trim());
            holdsData.put("start", meetingHoldsStart.getText().toString().trim());
            holdsData.put("end", meetingHoldsEnd.getText().toString().trim());
            // A new hold's id is the current time as month, day, hour, minute and second. Even the
            // largest value, 1231235959, fits in an int, which saveData and removeItem need for
            // Integer.parseInt.
            String timeId = new SimpleDateFormat("MMddHHmmss").format(Calendar.getInstance().getTime());

            //save hold to map. key = index and value = hold
            if (!IS_EDITING) {

                //increment holds count
                DataHolder.HOLD_TYPES_COUNT++;

                //assign id and add holds to holds map
                holdsData.put("id", timeId);
                DataHolder.HOLDS_TYPES_MAP.put(DataHolder.HOLD_TYPES_COUNT, holdsData);
                // This add is overwritten at once by reloadNames, which rebuilds the whole list
                // from the map.
                NAMES_ADDED.add(meetingHoldsName.getText().toString().trim());

                reloadNames();
                clearFields();
                setUpAddedSpinner();

                Toast.makeText(getContext(), "New hold added", Toast.LENGTH_SHORT).show();

                //else update hold
            } else {

                //reassign id and add holds to holds map
                holdsData.put("id", meetingHoldsId.getText().toString().trim());
                // Replaces the entry at the picked key; the position, and so the spinner order,
                // does not change.
                DataHolder.HOLDS_TYPES_MAP.put(EDIT_INDEX, holdsData);

                reloadNames();
                clearFields();
                setUpAddedSpinner();

                Toast.makeText(getContext(), "Edit successful", Toast.LENGTH_SHORT).show();
                IS_EDITING = false;

            }

            //end time cannot be before or equal to start time
        } else {

            Toast.makeText(getContext(), "End time should be after start time", Toast.LENGTH_SHORT).show();

        }

    }

    //show the selected hold in the fields
    private void showItems(int curIndex) {

        //change focus
        meetingHoldsTitle.requestFocus();

        //get hold from map and display values using currently selected spinner index
        try {
            // A missing key gives null details, and the resulting exception is caught below, so
            // the fields are left unchanged.
            HashMap<String, String> details = DataHolder.HOLDS_TYPES_MAP.get(curIndex);
            System.out.println("Your selection: " + DataHolder.HOLDS_TYPES_MAP);

            //hidden id
            meetingHoldsId.setText(details.get("id"));

            //hold name
            meetingHoldsName.setText(details.get("name"));

            //start time
            meetingHoldsStart.setText(details.get("start"));

            //end time
            meetingHoldsEnd.setText(details.get("end"));

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    //delete hold
    private void removeItem(int curIndex) {

        //get id of the hold to delete
        String holdId = DataHolder.HOLDS_TYPES_MAP.get(curIndex).get("id").toString();

        //delete from map, database and names
        DataHolder.HOLDS_TYPES_MAP.remove(curIndex);
        new DataController().removeHold(getContext(), CurrentForm.formId, Integer.parseInt(holdId));
        // Passing an int calls List.remove(int index), so this removes the name at that position
        // rather than by value.
        NAMES_ADDED.remove(curIndex);

        //rearrange index
        Map<Integer, HashMap<String, String>> reArrangedMap = new TreeMap<>();
        int counter = 1;
        for (int i : DataHolder.HOLDS_TYPES_MAP.keySet()) {
            reArrangedMap.put(counter++, DataHolder.HOLDS_TYPES_MAP.get(i));
        }
        DataHolder.HOLDS_TYPES_MAP.clear();
        DataHolder.HOLDS_TYPES_MAP = reArrangedMap;
        // New holds are added at key count+1, so the count must equal the new size.
        DataHolder.HOLD_TYPES_COUNT = DataHolder.HOLDS_TYPES_MAP.size();

        Toast.makeText(getContext(), "Hold deleted", Toast.LENGTH_SHORT).show();

        //reset spinner values
        resetSpinner();

    }

    //reload names fields
    private void reloadNames() {

        NAMES_ADDED.clear();
        NAMES_ADDED.add(DataHolder.HOLDS_TYPES_MAP.size() + " hold(s) added");

        int index = 1;
        for (int i : DataHolder.HOLDS_TYPES_MAP.keySet()) {
            HashMap<String, String> hold = DataHolder.HOLDS_TYPES_MAP.get(i);
            NAMES_ADDED.add(index, hold.get("name"));
            index++;
        }

    }

    //reset spinner
    private void resetSpinner() {

        EDIT_INDEX = 0;
        IS_EDITING = false;

        clearFields();
        reloadNames();
        setUpAddedSpinner();
        meetingHoldsTitle.requestFocus();

    }

    //clear fields
    private void clearFields() {

        meetingHoldsId.setText("");
        // The text fields are cleared in place; the hidden id is emptied too so that a stale id
        // cannot follow into a later edit.
        meetingHoldsName.getText().clear();
        meetingHoldsStart.getText().clear();
        meetingHoldsEnd.getText().clear();

    }

    //save data to database
    public void saveData() {

        //submit holds data
        List<MeetingRoomHolds> holdsList = new ArrayList<>();
        for (int i : DataHolder.HOLDS_TYPES_MAP.keySet()) {
            HashMap<String, String> valueMap = DataHolder.HOLDS_TYPES_MAP.get(i);
            // The id is parsed back to an int; both the timestamp ids and the ids loaded from the
            // database are digits.
            int tId = Integer.parseInt(valueMap.get("id"));
            String hName = valueMap.get("name");
            String hStart = valueMap.get("start");
            String hEnd = valueMap.get("end");
            holdsList.add(new MeetingRoomHolds(tId, hName, hStart, hEnd));
        }

        DataController dataController = new DataController();
        dataController.setMeetingRoomHolds(getContext(), CurrentForm.formId, holdsList);

    }

    /**
     * Replaces the map and spinner list with the holds stored for CurrentForm.formId, giving keys
     * 1..n in the order the DataController returns them. On an exception only the stack trace is
     * printed, so the map may be left partly filled.
     */
    private void autoPopulate() {

        DataController dataController = new DataController();

        try {

            List<MeetingRoomHolds> holds = dataController.getMeetingRoomHolds(getContext(), CurrentForm.formId);

            DataHolder.HOLDS_TYPES_MAP.clear();
            // The count matches the number of loaded holds, so the next added hold goes to key
            // size+1.
            DataHolder.HOLD_TYPES_COUNT = holds.size();
            NAMES_ADDED.clear();
            NAMES_ADDED.add(DataHolder.HOLD_TYPES_COUNT + " hold(s) added");

            int index = 1;
            for (MeetingRoomHolds hold : holds) {
                HashMap<String, String> holdsData = new HashMap<>();
                holdsData.put("id", String.valueOf(hold.getTempHoldId()));
                holdsData.put("name", hold.getHoldName());
                holdsData.put("start", hold.getStartTime());
                holdsData.put("end", hold.getEndTime());

                DataHolder.HOLDS_TYPES_MAP.put(index, holdsData);
                NAMES_ADDED.add(hold.getHoldName());
                index++;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    //validate fields
    public boolean validateFields() {

        boolean areValidFields = false;

        String holdName = meetingHoldsName.getText().toString().trim();
        String startTime = meetingHoldsStart.getText().toString().trim();
        String endTime = meetingHoldsEnd.getText().toString().trim();

        if (holdName.isEmpty() || startTime.isEmpty() || endTime.isEmpty()) {
            Toast.makeText(getContext(), "Fill all mandatory fields", Toast.LENGTH_SHORT).show();
            return false;
        }

        try {
            // With no holds stored yet, no name can clash, so non-empty fields are enough.
            if (!DataHolder.HOLDS_TYPES_MAP.isEmpty()) {

                //get list of all holds
                List<String> allHolds = new ArrayList<>();
                for (int i : DataHolder.HOLDS_TYPES_MAP.keySet()) {
                    allHolds.add(DataHolder.HOLDS_TYPES_MAP.get(i).get("name"));
                }

                if (!IS_EDITING) {
                    areValidFields = !allHolds.contains(holdName);
                    if (areValidFields) {
                        return areValidFields;
                    } else {
                        Toast.makeText(getContext(), "Hold name already exists", Toast.LENGTH_SHORT).show();
                        return areValidFields;
                    }

                } else if (IS_EDITING) {
                    // When the edited hold keeps its own name, the clash check is skipped, since
                    // that name is in allHolds already; a new name must not match any stored hold.
                    if (!DataHolder.HOLDS_TYPES_MAP.get(EDIT_INDEX).get("name").equals(holdName)) {
                        areValidFields = !allHolds.contains(holdName);
                        if (areValidFields) {
                            return areValidFields;
                        } else {
                            Toast.makeText(getContext(), "Hold name already exists", Toast.LENGTH_SHORT).show();
                            return areValidFields;
                        }
                    } else {
                        //name unchanged
                        areValidFields = true;
                    }
                }

            } else {
                areValidFields = true;
                return areValidFields;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return areValidFields;

    }

    /**
     * Required by the interface but not reached for the spinner, whose listener is replaced in
     * setUpAddedSpinner.
     */
    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }

}
