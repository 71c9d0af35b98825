/*
 * Lets the user build, edit and delete the seating options of the current form, each with a name,
 * description, maximum attendees and square feet per person. Entries live in the shared
 * DataHolder.SEATING_OPTIONS_MAP under keys 1 to n, and NAMES_ADDED mirrors them so that spinner
 * position i shows the entry at key i, with position 0 as a summary row. autoPopulate fills both
 * from DataController when the view is created. Add, edit and delete change the map and rebuild
 * the spinner, and saveData writes the whole map back through DataController when the toolbar
 * moves to another page.
 */
package com.norriria.datacol.fragments.container;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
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

import com.norriria.datacol.R;
import com.norriria.datacol.adapters.CurrentForm;
import com.norriria.datacol.adapters.DataHolder;
import com.norriria.datacol.controllers.DataController;
import com.norriria.datacol.models.company.SeatingOptions;
import com.norriria.datacol.views.Container;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class SeatingOptionsFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemSelectedListener {

    private ScrollView seatingOptionsScrollView;
    private ConstraintLayout seatingOptionsMain;
    private TextView seatingOptionsTitle, seatingOptionsId;
    private Spinner seatingOptionsAdded;
    private EditText seatingOptionsName, seatingOptionsDesc, seatingOptionsMaxAttendees, seatingOptionsSqftPerson;
    private Button seatingOptionsAddBtn, seatingOptionsDltBtn;

    private ArrayAdapter<String> addedAdapter;
    /**
     * Spinner rows: index 0 is the summary or hint row, and each later index equals the map key of
     * the option it names.
     */
    private static List<String> NAMES_ADDED;
    /**
     * True while a picked entry is in the form, so that saving replaces the entry at EDIT_INDEX
     * instead of adding one.
     */
    private static boolean IS_EDITING = false;
    private static int EDIT_INDEX = 0;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        return inflater.inflate(R.layout.seating_options_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        initElements(view);
        setListeners();

        // The list must exist before setUpAddedSpinner builds the adapter over it. autoPopulate
        // then refills the same list in place.
        NAMES_ADDED = new ArrayList<>();
        NAMES_ADDED.add("None");
        // The edit state is static and outlives a view left by system back, so a new view starts
        // with no entry picked.
        IS_EDITING = false;
        EDIT_INDEX = 0;
        setUpAddedSpinner();
        autoPopulate();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // saveData reads only the map and never the form, so text typed but not added is
            // discarded by clearFields before navigation.
            case R.id.tool_next:
                saveData();
                clearFields();
                resetSpinner();
                // Saving comes before the move, so the map is stored while it still holds this
                // page's entries.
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
        this.seatingOptionsScrollView = view.findViewById(R.id.seating_options_scroll_view);
        this.seatingOptionsMain = view.findViewById(R.id.seating_options_const_layout);
        this.seatingOptionsTitle = view.findViewById(R.id.seating_options_title);
        this.seatingOptionsId = view.findViewById(R.id.seating_options_id);
        // Hidden store for the id of the entry being edited; showItems fills it and
        // saveSeatingOption reads it back, so edits keep their original id.
        seatingOptionsId.setVisibility(View.GONE);
        this.seatingOptionsAdded = view.findViewById(R.id.seating_options_added);
        this.seatingOptionsName = view.findViewById(R.id.seating_options_name);
        this.seatingOptionsDesc = view.findViewById(R.id.seating_options_desc);
        this.seatingOptionsMaxAttendees = view.findViewById(R.id.seating_options_max_attendees);
        this.seatingOptionsSqftPerson = view.findViewById(R.id.seating_options_sqft_person);
        this.seatingOptionsAddBtn = view.findViewById(R.id.seating_options_add_btn);
        this.seatingOptionsDltBtn = view.findViewById(R.id.seating_options_dlt_btn);
        // The delete button stays hidden until an entry is picked, which sets EDIT_INDEX to a real
        // key.
        this.seatingOptionsDltBtn.setVisibility(View.GONE);

    }

    public void setListeners() {
        this.seatingOptionsAdded.setOnItemSelectedListener(this);
        this.seatingOptionsAddBtn.setOnClickListener(this);
        this.seatingOptionsDltBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.seating_options_add_btn:
                saveSeatingOption();
                break;
            case R.id.seating_options_dlt_btn:
                // EDIT_INDEX is both the spinner position and the map key of the picked entry.
                removeItem(EDIT_INDEX);
                break;
        }
    }

    /**
     * Never called, because setUpAddedSpinner replaces this listener with its own.
     */
    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }

    private void setUpAddedSpinner() {

        // Each rebuild drops back to the summary row, so delete is hidden again until a new pick.
        seatingOptionsDltBtn.setVisibility(View.GONE);

        // The adapter wraps NAMES_ADDED itself, so reloadNames and autoPopulate change its rows by
        // editing that list.
        addedAdapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_item, NAMES_ADDED) {
            @Override
            public boolean isEnabled(int position) {
                // Disable the first item from Spinner
                // First item will be use for hint
                return position != 0;
            }

            @Override
            public View getDropDownView(int position, View convertView, @NonNull ViewGroup parent) {
                View view = super.getDropDownView(position, convertView, parent);
                // The cast works because the dropdown row layout is a TextView.
                TextView tv = (TextView) view;
                if (position == 0) {
                    // Set the hint text color gray
                    tv.setTextColor(Color.GRAY);
                } else {
                    tv.setTextColor(Color.BLACK);
                }
                return view;
            }
        };
        addedAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        seatingOptionsAdded.setAdapter(addedAdapter);
        // Replaces the fragment's own listener set in setListeners.
        seatingOptionsAdded.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Ignores position 0, including the summary row that a freshly set adapter starts
                // on.
                if (i > 0) {
                    showItems(i);
                    IS_EDITING = true;
                    // Position i maps to key i in the map because NAMES_ADDED and the map are
                    // built in the same order.
                    EDIT_INDEX = i;
                    seatingOptionsMain.requestFocus();
                    seatingOptionsDltBtn.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
    }

    private void saveSeatingOption() {

        if (validateFields()) {
            seatingOptionsTitle.requestFocus();
            seatingOptionsScrollView.smoothScrollTo(0, 0);
            HashMap<String, String> seatingDetails = new HashMap<>();
            seatingDetails.put("name", seatingOptionsName.getText().toString().trim());
            seatingDetails.put("desc", seatingOptionsDesc.getText().toString().trim());
            seatingDetails.put("attendees", seatingOptionsMaxAttendees.getText().toString().trim());
            seatingDetails.put("sqft", seatingOptionsSqftPerson.getText().toString().trim());

            // Ten digits of month, day, hour, minute and second; the largest possible value,
            // 1231235959, still fits in an int, so Integer.parseInt in saveData and removeItem can
            // read it.
            @SuppressLint("SimpleDateFormat") String tempId = new SimpleDateFormat("MMddHHmmss").format(Calendar.getInstance().getTime());

            if (!IS_EDITING) {   // If new value
                // The counter equals the number of entries, so incrementing it gives the next key:
                // with two options the new one goes under key 3.
                DataHolder.SEATING_COUNT++;
                seatingDetails.put("id", tempId);
                DataHolder.SEATING_OPTIONS_MAP.put(DataHolder.SEATING_COUNT, seatingDetails);
                NAMES_ADDED.add(seatingOptionsName.getText().toString().trim());
                reloadNames();
                clearFields();
                setUpAddedSpinner();
                Toast.makeText(getContext(), "New seating option added", Toast.LENGTH_SHORT).show();
            } else {           // if edit value
                // Keeps the id from the entry being edited, and putting it at EDIT_INDEX replaces
                // that entry rather than adding a new key.
                seatingDetails.put("id", seatingOptionsId.getText().toString());
                DataHolder.SEATING_OPTIONS_MAP.put(EDIT_INDEX, seatingDetails);
                reloadNames();
                clearFields();
                setUpAddedSpinner();
                Toast.makeText(getContext(), "Edit successful", Toast.LENGTH_SHORT).show();
                IS_EDITING = false;
            }
        }
    }

    private void showItems(int index) {
        seatingOptionsTitle.requestFocus();
        seatingOptionsScrollView.smoothScrollTo(0, 0);

        try {
            // If no entry exists at this key, get returns null and the next line throws; the catch
            // prints the error and leaves the fields as they were.
            HashMap<String, String> seatingDetail = DataHolder.SEATING_OPTIONS_MAP.get(index);
            System.out.println("Your selection: " + DataHolder.SEATING_OPTIONS_MAP);
            seatingOptionsId.setText(seatingDetail.get("id"));
            seatingOptionsName.setText(seatingDetail.get("name"));
            seatingOptionsDesc.setText(seatingDetail.get("desc"));
            seatingOptionsMaxAttendees.setText(seatingDetail.get("attendees"));
            seatingOptionsSqftPerson.setText(seatingDetail.get("sqft"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void removeItem(int index) {
        try {
            // The id is read before the entry is removed, because it is what DataController uses
            // to find the stored option.
            String id = DataHolder.SEATING_OPTIONS_MAP.get(index).get("id").toString();
            DataHolder.SEATING_OPTIONS_MAP.remove(index);
            DataController d = new DataController();
            d.removeSeatingOption(getContext(), CurrentForm.formId, Integer.parseInt(id));
            // Works because names are aligned with keys, so the list index of the deleted name
            // equals its map key.
            NAMES_ADDED.remove(index);

            // Renumber the remaining options from 1
            Map<Integer, HashMap<String, String>> seatingMap = new TreeMap<>();

            int c = 1;
            // Closes the gap left by the removal: deleting key 2 of keys 1, 2 and 3 leaves two
            // entries, renumbered 1 and 2 in the order the key set yields them.
            for (int k : DataHolder.SEATING_OPTIONS_MAP.keySet()) {
                seatingMap.put(c, DataHolder.SEATING_OPTIONS_MAP.get(k));
                c++;
            }

            DataHolder.SEATING_OPTIONS_MAP.clear();
            DataHolder.SEATING_OPTIONS_MAP = seatingMap;
            // Setting the counter to the new size keeps the next added option at size + 1, so keys
            // stay contiguous.
            DataHolder.SEATING_COUNT = DataHolder.SEATING_OPTIONS_MAP.size();
            Toast.makeText(getContext(), "Seating option deleted", Toast.LENGTH_SHORT).show();
            resetSpinner();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void reloadNames() {
        NAMES_ADDED.clear();
        // The summary row shows the count, for example "3 seating option(s) added", and is
        // disabled in the adapter.
        NAMES_ADDED.add(DataHolder.SEATING_OPTIONS_MAP.size() + " seating option(s) added");

        int i = 1;
        for (int k : DataHolder.SEATING_OPTIONS_MAP.keySet()) {
            HashMap<String, String> thisSeating = DataHolder.SEATING_OPTIONS_MAP.get(k);
            NAMES_ADDED.add(i, thisSeating.get("name"));
            i++;
        }
    }

    private void resetSpinner() {
        // Clearing the edit state here makes the next save add a new option instead of replacing
        // one.
        EDIT_INDEX = 0;
        IS_EDITING = false;
        clearFields();
        reloadNames();
        setUpAddedSpinner();
        seatingOptionsTitle.requestFocus();
        seatingOptionsScrollView.smoothScrollTo(0, 0);
    }

    private void clearFields() {
        seatingOptionsId.setText("");
        seatingOptionsName.getText().clear();
        seatingOptionsDesc.getText().clear();
        seatingOptionsMaxAttendees.getText().clear();
        seatingOptionsSqftPerson.getText().clear();
    }

    public void saveData() {
        List<SeatingOptions> seatingOptions = new ArrayList<>();


        for(int k : DataHolder.SEATING_OPTIONS_MAP.keySet()) {
            HashMap<String, String> thisSeating = DataHolder.SEATING_OPTIONS_MAP.get(k);
            // Each stored string is parsed back into a number: ids and attendees as int, and
            // square feet as double after a comma becomes a dot, so "12,5" gives 12.5.
            seatingOptions.add(new SeatingOptions(Integer.parseInt(thisSeating.get("id")),
                    thisSeating.get("name"), thisSeating.get("desc"),
                    Integer.parseInt(thisSeating.get("attendees")), Double.parseDouble(thisSeating.get("sqft").replace(',', '.'))));
        }
        DataController d = new DataController();
        d.setSeatingOptions(getContext(), CurrentForm.formId, seatingOptions);
    }

    public void autoPopulate(){
        DataController d = new DataController();
        try {
            List<SeatingOptions> seatingOptionsList = d.getSeatingOptions(getContext(), CurrentForm.formId);
            DataHolder.SEATING_OPTIONS_MAP.clear();
            // The counter is set to the loaded count so the next added option takes key size + 1.
            DataHolder.SEATING_COUNT = seatingOptionsList.size();
            NAMES_ADDED.clear();
            NAMES_ADDED.add(seatingOptionsList.size() + " seating option(s) added");

            int c = 1;
            for(SeatingOptions s: seatingOptionsList) {
                HashMap<String, String> option = new HashMap<>();
                option.put("id", String.valueOf(s.getSeatingOptionTempId()));
                option.put("name", s.getName());
                option.put("desc", s.getDescription());
                option.put("attendees", String.valueOf(s.getMaxAttendees()));
                option.put("sqft", String.valueOf(s.getSqftPerPerson()));

                // Keys start at 1 to match spinner positions, which start at 1 after the summary
                // row.
                DataHolder.SEATING_OPTIONS_MAP.put(c, option);
                NAMES_ADDED.add(s.getName());
                c++;
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    public boolean validateFields() {
        boolean isValid = false;

        String name = seatingOptionsName.getText().toString().trim();
        String maxAttendees = seatingOptionsMaxAttendees.getText().toString().trim();
        String sqftPerPerson = seatingOptionsSqftPerson.getText().toString().trim();

        // The description is the only optional field.
        if (name.isEmpty() || maxAttendees.isEmpty() || sqftPerPerson.isEmpty()) {
            Toast.makeText(getContext(), "All fields are required", Toast.LENGTH_SHORT).show();
        } else if (!maxAttendees.matches("^[0-9]{0,9}$") || !validatePrice(sqftPerPerson)) {
            Toast.makeText(getContext(), "Invalid field(s)", Toast.LENGTH_SHORT).show();
        } else {
            try {
                if (!DataHolder.SEATING_OPTIONS_MAP.isEmpty()) {
                    List<String> NAMES = new ArrayList<>();
                    for (int k : DataHolder.SEATING_OPTIONS_MAP.keySet()) {
                        HashMap<String, String> thisSeatingDetail = DataHolder.SEATING_OPTIONS_MAP.get(k);
                        NAMES.add(thisSeatingDetail.get("name"));
                    }

                    // Names are compared exactly, so a name that differs only in case or inner
                    // spacing counts as new.
                    if (!IS_EDITING) {
                        if (NAMES.contains(name)) {
                            Toast.makeText(getContext(), "Seating name already exists", Toast.LENGTH_SHORT).show();
                        } else isValid = true;
                    } else if (IS_EDITING) {
                        HashMap<String, String> thisSeatingDetail = DataHolder.SEATING_OPTIONS_MAP.get(EDIT_INDEX);
                        // While editing, the entry may keep its own name; only a change to another
                        // existing name is refused.
                        if (!thisSeatingDetail.get("name").equals(name)) {
                            if (NAMES.contains(name)) {
                                Toast.makeText(getContext(), "Seating name already exists", Toast.LENGTH_SHORT).show();
                            } else isValid = true;
                        } else isValid = true;
                    }
                } else isValid = true;
            } catch (Exception e) {
                // Any failure, such as no entry at EDIT_INDEX, leaves isValid false and nothing is
                // saved.
                e.printStackTrace();
            }
        }

        return isValid;
    }

    private boolean validatePrice(String str) {
        // Accepts plain digits such as "12", or an optional sign, digits, a dot or comma and more
        // digits, such as "-1,5"; "1." and ".5" are rejected.
        return (str.matches("^[0-9]*$")) || str.matches("^[\\+\\-]{0,1}[0-9]+[\\.\\,][0-9]+$");
    }
}
