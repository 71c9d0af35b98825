/*
 * A fragment for entering named meal periods, each with a start and an end time picked from a time
 * dialog, for the form identified by CurrentForm.formId. The entries live in the shared
 * DataHolder.MEAL_PERIODS_MAP, keyed from 1 upward, and NAMES_ADDED mirrors them as spinner labels
 * behind a disabled prompt at position 0, so spinner position N is meant to match map key N.
 * onViewCreated loads the stored periods through DataController. Add either appends a new key or
 * overwrites the selected one, and Delete removes an entry and renumbers the keys. The next and
 * previous menu items write the whole map back through DataController before Container moves to
 * another page.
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
import com.norriria.datacol.models.company.MealPeriods;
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

public class MealPeriodsFragment extends Fragment  implements View.OnClickListener, AdapterView.OnItemSelectedListener{

    //Layout elements
    private TextView mealPeriodsTitle;
    /**
     * Name and start/end time inputs; the two time fields open a TimePickerDialog on click and
     * receive text such as "7:05 PM".
     */
    private EditText mealPeriodsName, mealPeriodsStart, mealPeriodsEnd;
    /**
     * The delete button is shown only while an existing entry is selected in the spinner.
     */
    private Button mealPeriodsAddBtn, mealPeriodsDltBtn;
    private Spinner mealPeriodsAdded;
    private ConstraintLayout mealPeriodsMain;

    //If the user is currently editing
    private static boolean IS_EDITING;
    /**
     * Map key of the entry loaded for editing; 0 means no entry is selected, because key 0 is
     * never used.
     */
    private static int EDIT_INDEX;

    //For spinner
    private ArrayAdapter<String> addedAdapter;
    /**
     * Spinner labels; index 0 is a prompt or count summary and each later index holds one period
     * name. The adapter wraps this same list object, so replacing the list instead of mutating it
     * would detach the spinner.
     */
    private static List<String> NAMES_ADDED;

    /**
     * By default on launch
     * @param inflater LayoutInflater
     * @param container ViewGroup
     * @param savedInstanceState Bundle
     * @return View
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.meal_periods_fragment,
                container, false);
    }

    /*To start the view, start code from here*/
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        //Set has options menu
        setHasOptionsMenu(true);
        //Init the elements
        initElements(view);
        //Set listeners
        setListeners();
        //declare names_added list
        NAMES_ADDED = new ArrayList<>();
        // Placeholder prompt so that index 0 exists before the adapter is built; autoPopulate
        // replaces it with the count summary.
        NAMES_ADDED.add("None");
        // The editing flags are static and outlive a view left by system back, so a new view
        // starts with no entry picked.
        IS_EDITING = Boolean.FALSE;
        // The list must exist before setUpAddedSpinner wraps it, and autoPopulate then fills that
        // same list in place.
        EDIT_INDEX = 0;
        //Set up the added adapter
        setUpAddedSpinner();
        //Auto populate data
        autoPopulate();
    }


    /**
     * Navigate through the fragment
     * @param item MenuItem
     * @return boolean
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Both directions persist the map first, then wipe the inputs and the editing state, so
        // the next page starts without an entry half selected.
        switch (item.getItemId()){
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

    /**
     * Init the layout elements
     * @param view View
     */
    public void initElements(View view){
        mealPeriodsMain = (ConstraintLayout) view.findViewById(R.id.meal_periods_const_layout);
        mealPeriodsTitle = (TextView) view.findViewById(R.id.meal_periods_title);
        mealPeriodsAdded =(Spinner) view.findViewById(R.id.meal_periods_added);
        mealPeriodsName =(EditText) view.findViewById(R.id.meal_periods_name);
        mealPeriodsStart = (EditText) view.findViewById(R.id.meal_periods_start);
        mealPeriodsEnd = (EditText) view.findViewById(R.id.meal_periods_end);
        mealPeriodsAddBtn = (Button) view.findViewById(R.id.meal_periods_add_btn);
        mealPeriodsDltBtn = (Button) view.findViewById(R.id.meal_period_dlt_btn);
        mealPeriodsDltBtn.setVisibility(View.GONE);
    }

    /**
     * Set the listeners
     */
    public void setListeners(){
        mealPeriodsAdded.setOnItemSelectedListener(this);
        mealPeriodsStart.setOnClickListener(this);
        mealPeriodsEnd.setOnClickListener(this);
        mealPeriodsAddBtn.setOnClickListener(this);
        mealPeriodsDltBtn.setOnClickListener(this);
    }

    /**
     * On click listener for edit text elements and for delete and add btn
     * @param v View
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.meal_periods_start:
                // The current text is passed so that the dialog opens at the time already entered
                // instead of the clock time.
                setTime(mealPeriodsStart, mealPeriodsStart.getText().toString().trim());
                break;
            case R.id.meal_periods_end:
                setTime(mealPeriodsEnd, mealPeriodsEnd.getText().toString().trim());
                break;
            case R.id.meal_periods_add_btn:
                saveMealPeriods();
                break;
            case R.id.meal_period_dlt_btn:
                // EDIT_INDEX is the map key of the selected entry; the button is only visible
                // after a selection sets it.
                removeItem(EDIT_INDEX);
                break;
        }
    }

    /**
     * Spinner listener
     * @param parent AdapterView<?>
     * @param view View
     * @param position int
     * @param id long
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {}

    /**
     * Default method
     * @param parent AdapterView<?>
     */
    @Override
    public void onNothingSelected(AdapterView<?> parent) {}


    /**
     * Set time for selected item
     * @param currentText current item
     * @param prevTime previous time (if any)
     */
    public void setTime(final EditText currentText, String prevTime) {
        //Init variables
        int hour, min;
        Date date = null;
        // The pattern matches the text written by onTimeSet below, so a previously chosen time
        // parses back. For example, "7:05 PM" gives HOUR_OF_DAY 19 and MINUTE 5.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("hh:mm aaa");

        //If the current field has previous content
        try {
            // An empty or unparsable field throws ParseException, which leaves date null and falls
            // through to the current time.
            date = simpleDateFormat.parse(prevTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        //Init cal instance
        Calendar cal = Calendar.getInstance();

        //if the parse works
        if(date != null) {
            // Loading the parsed date into the calendar makes HOUR_OF_DAY return the 24-hour value
            // the dialog expects.
            cal.setTime(date);
            hour = cal.get(Calendar.HOUR_OF_DAY);
            min = cal.get(Calendar.MINUTE);
        }else {
        //else set current time
            hour = cal.get(Calendar.HOUR_OF_DAY);
            min = cal.get(Calendar.MINUTE);
        }

        // The dialog runs in 12-hour mode (last argument false), but onTimeSet still receives
        // hourOfDay in the range 0 to 23.
        TimePickerDialog timePickerDialog = new TimePickerDialog(getContext(), new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                String minuteStr;
                String timeSuffix;
                int newHours;

                // Minutes are padded to two digits and hours are not; for example, 9:07 in the
                // morning becomes "9:07 AM".
                if(minute >= 0 && minute < 10){
                    minuteStr = "0" + minute;
                }else{
                    minuteStr = String.valueOf(minute);
                }

                if(hourOfDay >=0 && hourOfDay < 12){
                    timeSuffix = "AM";
                }else{
                    timeSuffix = "PM";
                }
                //AM
                if(timeSuffix.equals("AM")){
                    // Midnight maps to 12, so hourOfDay 0 with minute 5 becomes "12:05 AM".
                    if(hourOfDay == 0){
                        newHours = 12;
                    }else if(hourOfDay >= 1 && hourOfDay < 12){
                        newHours = hourOfDay;
                    }else{
                        newHours = 0;
                    }
                //PM
                }else if(timeSuffix.equals("PM")){
                    // Noon stays 12 and 13 to 23 drop by 12, so 13:30 becomes "1:30 PM" and 12:00
                    // becomes "12:00 PM".
                    if(hourOfDay == 12){
                        newHours = 12;
                    }else if(hourOfDay >= 13 && hourOfDay <= 23){
                        newHours = hourOfDay - 12;
                    }else{
                        newHours = 0;
                    }
                }else {
                    newHours = 0;
                }
                currentText.setText(newHours+":"+minuteStr+" "+timeSuffix);
            }
        },hour,min,false);
        timePickerDialog.setTitle("Select Time");
        timePickerDialog.show();
    }

    /**
     * Start spinner
     */
    private void setUpAddedSpinner(){
        // Rebuilding the adapter returns the spinner to position 0, so the delete button is hidden
        // to match.
        mealPeriodsDltBtn.setVisibility(View.GONE);
        // The anonymous adapter greys out row 0 and disables it, so the summary line acts as a
        // header that cannot be picked.
        addedAdapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_item, NAMES_ADDED) {
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                View mView = super.getDropDownView(position, convertView, parent);
                TextView mTextView = (TextView) mView;

                if (position == 0) {
                    mTextView.setTextColor(Color.GRAY);
                } else {
                    mTextView.setTextColor(Color.BLACK);
                }
                return mView;
            }

            public boolean isEnabled(int position) {
                return position != 0;
            }
        };
        addedAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mealPeriodsAdded.setAdapter(addedAdapter);
        // This listener replaces the one registered in setListeners, so the fragment's own
        // onItemSelected never runs after this point.
        mealPeriodsAdded.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Execute code when something else other than prompt is selected.
                if(position > 0) {
                    // The spinner position is used directly as the map key, which holds while the
                    // keys run 1..n in the order shown.
                    showItems(position);
                    IS_EDITING = Boolean.TRUE;
                    EDIT_INDEX = position;
                    mealPeriodsMain.requestFocus();
                    mealPeriodsDltBtn.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // Code to execute if nothing is selected.
            }
        });
    }

    /**
     * save meal periods
     */
    private void saveMealPeriods(){
        if(validateFields()){
            // TimeValidator decides whether the start/end pair is accepted; a false result is
            // reported as the end not being after the start.
            if(new TimeValidator(mealPeriodsStart.getText().toString().trim(),mealPeriodsEnd.getText().toString().trim()).validateTime()){
                mealPeriodsMain.requestFocus();

                HashMap<String, String> timings = new HashMap<>();
                timings.put("name", mealPeriodsName.getText().toString().trim());
                timings.put("start", mealPeriodsStart.getText().toString().trim());
                timings.put("end", mealPeriodsEnd.getText().toString().trim());

                if(!IS_EDITING){
                    // The count is incremented before use so it becomes the new key; with two
                    // stored periods the new one gets key 3 and spinner position 3.
                    DataHolder.MEAL_PERIOD_COUNT++;
                    DataHolder.MEAL_PERIODS_MAP.put(DataHolder.MEAL_PERIOD_COUNT, timings);
                    NAMES_ADDED.add(mealPeriodsName.getText().toString().trim());
                    reloadNames();
                    clearFields();
                    setUpAddedSpinner();
                    Toast.makeText(getContext(), "New meal period added", Toast.LENGTH_SHORT).show();
                }else{
                    // Editing overwrites the selected key in place, so the order and numbering of
                    // the other entries stay unchanged.
                    DataHolder.MEAL_PERIODS_MAP.put(EDIT_INDEX, timings);
                    reloadNames();
                    clearFields();
                    setUpAddedSpinner();
                    Toast.makeText(getContext(), "Edit successful", Toast.LENGTH_SHORT).show();
                    IS_EDITING = Boolean.FALSE;
                }
            }else{
                Toast.makeText(getContext(), "End time should be after start time", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Show items on spinner selection
     */
    private void showItems(int position){
        // Focus moves to the title so that neither time field holds focus while its text is
        // replaced.
        mealPeriodsTitle.requestFocus();
        try{
            // If the key is absent, retrieved is null and the setText calls throw; the catch
            // leaves the fields as they were.
            HashMap<String, String> retrieved = DataHolder.MEAL_PERIODS_MAP.get(position);
            System.out.println("Your selection: "+DataHolder.MEAL_PERIODS_MAP);
            mealPeriodsName.setText(retrieved.get("name"));
            mealPeriodsStart.setText(retrieved.get("start"));
            mealPeriodsEnd.setText(retrieved.get("end"));
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Remove the item at the selected index
     * @param removed int
     */
    private void removeItem(int removed) {
        // The entry is removed first; the loop below then renumbers the remaining entries to
        // consecutive keys. For example, keys {1,2,3} with 2 deleted become {1: old 1, 2: old 3}.
        DataHolder.MEAL_PERIODS_MAP.remove(removed);
        // Because removed is an int, this calls List.remove by index, dropping the label at the
        // same spinner position.
        NAMES_ADDED.remove(removed);
        Map<Integer, HashMap<String, String>> newMapping = new TreeMap<>();
        int counter = 1;
        for(int key : DataHolder.MEAL_PERIODS_MAP.keySet()){
            newMapping.put(counter, DataHolder.MEAL_PERIODS_MAP.get(key));
            counter++;
        }
        DataHolder.MEAL_PERIODS_MAP.clear();
        // The shared map is replaced by the sorted TreeMap, so its keys iterate in ascending order
        // from now on.
        DataHolder.MEAL_PERIODS_MAP = newMapping;
        // The count is reset to the new size so that the next added period takes key size+1 and no
        // gap appears.
        DataHolder.MEAL_PERIOD_COUNT = DataHolder.MEAL_PERIODS_MAP.size();
        Toast.makeText(getContext(), "Meal period deleted", Toast.LENGTH_SHORT).show();
        resetSpinner();
    }

    /**
     * Reload the name list of meal period
     */
    private void reloadNames(){
        NAMES_ADDED.clear();
        // The header label shows the live count, such as "3 meal period(s) added", and sits at
        // index 0 where the spinner treats it as the disabled prompt.
        NAMES_ADDED.add(DataHolder.MEAL_PERIODS_MAP.size()+" meal period(s) added");
        int counter = 1;
        for(int key : DataHolder.MEAL_PERIODS_MAP.keySet()){
            HashMap<String, String> retrieved = DataHolder.MEAL_PERIODS_MAP.get(key);
            // Inserting at index counter appends, because the list size always equals counter at
            // this point; labels follow the map's key iteration order.
            NAMES_ADDED.add(counter, retrieved.get("name"));
            counter++;
        }
    }

    /**
     * Reset the drop down
     */
    private void resetSpinner(){
        // The order matters: the editing state is cleared first, then the labels are rebuilt from
        // the map, and only then is a fresh adapter built over them.
        EDIT_INDEX = 0;
        IS_EDITING = Boolean.FALSE;
        clearFields();
        reloadNames();
        setUpAddedSpinner();
        mealPeriodsTitle.requestFocus();
    }

    /**
     * Clear all the editable fields
     */
    private void clearFields(){
        mealPeriodsName.getText().clear();
        mealPeriodsStart.getText().clear();
        mealPeriodsEnd.getText().clear();
    }

    /**
     * Save the inputed data while navigating
     */
    public void saveData(){
        //Init meal periods list
        List<MealPeriods> mealPeriods = new ArrayList<>();

        // Every stored entry is converted in the map's key iteration order; an empty map sends an
        // empty list to setMealPeriods.
        for(int periodId : DataHolder.MEAL_PERIODS_MAP.keySet()){
            HashMap<String, String> retrieved = DataHolder.MEAL_PERIODS_MAP.get(periodId);
            MealPeriods currentPeriod = new MealPeriods(retrieved.get("name"), retrieved.get("start"), retrieved.get("end"));
            mealPeriods.add(currentPeriod);
        }
        new DataController().setMealPeriods(getContext(), CurrentForm.formId, mealPeriods);
    }

    /**
     * Auto populate data to respective fields
     */
    private void autoPopulate(){
        //Create controller instance
        DataController controller = new DataController();
        try {
            // If this call throws, the catch skips the clear below, so the map and labels keep
            // whatever they held before.
            List<MealPeriods> retrieveMP = controller.getMealPeriods(getContext(), CurrentForm.formId);
            DataHolder.MEAL_PERIODS_MAP.clear();
            //COUNTER
            DataHolder.MEAL_PERIOD_COUNT = retrieveMP.size();
            //COUNTER
            int counter = 1;
            NAMES_ADDED.clear();
            NAMES_ADDED.add(DataHolder.MEAL_PERIOD_COUNT+" meal period(s) added");
            //Iterate over meal pediod array from retrieved
            for(MealPeriods mealPeriods: retrieveMP){
                //Init temporary date holder
                HashMap<String , String> timings = new HashMap<>();
                //Add values to temporary date holder
                timings.put("name", mealPeriods.getMealPeriodName());
                timings.put("start", mealPeriods.getStartTime());
                timings.put("end", mealPeriods.getEndTime());
                //Add date holder to DataHolder static class
                DataHolder.MEAL_PERIODS_MAP.put(counter, timings);
                // Each name is appended in load order, so list index and map key stay equal for
                // every loaded period.
                NAMES_ADDED.add(mealPeriods.getMealPeriodName());
                counter++;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Validate the user inputed fields
     * @return boolean
     */
    public boolean validateFields(){
        // The result is false unless a branch below sets it: an empty name, a duplicate name or
        // any exception all reject the input.
        boolean validated = Boolean.FALSE;
        String name = mealPeriodsName.getText().toString().trim();
        if(name.isEmpty()){
            Toast.makeText(getContext(), "Name is required", Toast.LENGTH_SHORT).show();
        }else{
            try{
                if(!DataHolder.MEAL_PERIODS_MAP.isEmpty()){
                    List<String> currentNames = new ArrayList<>();
                    for(int key : DataHolder.MEAL_PERIODS_MAP.keySet()){
                        // Names are compared exactly after trimming, so "Lunch" and "lunch" count
                        // as different periods.
                        currentNames.add(DataHolder.MEAL_PERIODS_MAP.get(key).get("name"));
                    }
                    if(!IS_EDITING){
                        if(currentNames.contains(name)){
                            Toast.makeText(getContext(), "Period name already exists", Toast.LENGTH_SHORT).show();
                        }else{
                            validated = Boolean.TRUE;
                        }
                    }else{
                        if(IS_EDITING){
                            // When editing, keeping the entry's own name is allowed; renaming
                            // "Lunch" to an existing "Dinner" is rejected, while saving it again
                            // as "Lunch" passes.
                            String currentName =  DataHolder.MEAL_PERIODS_MAP.get(EDIT_INDEX).get("name");
                            if(!currentName.equals(name)){
                                if(currentNames.contains(name)){
                                    Toast.makeText(getContext(), "Period name already exists", Toast.LENGTH_SHORT).show();
                                }else{
                                    validated = Boolean.TRUE;
                                }
                            }else{
                                validated = Boolean.TRUE;
                            }
                        }else{
                            validated = Boolean.TRUE;
                        }
                    }
                }else{
                    validated = Boolean.TRUE;
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        return validated;
    }
}
