package com.norriria.datacol.fragments.container;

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

import com.norriria.datacol.R;
import com.norriria.datacol.adapters.CurrentForm;
import com.norriria.datacol.adapters.DataHolder;
import com.norriria.datacol.controllers.DataController;
import com.norriria.datacol.models.company.AddOns;
import com.norriria.datacol.views.Container;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Edits the add-ons of the form CurrentForm.formId. The working copy lives in
 * DataHolder.ADD_ONS_MAP under keys 1..n, and spinner position i shows the add-on with map key i.
 * Position 0 is a header row. Changes reach storage only through saveData.
 */
public class AddOnsFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemSelectedListener{

    /*
     * Title label
    */
    private TextView addOnTitle;

    /*
    * Spinner view for multiple addon instances
    */
    private Spinner addOnAdded;

    /*
    * Add on instance detail views
    */
    private EditText addOnName, addOnPrice, addOnDesc, addOnQuantity;

    /*
    * Buttons to add or edit, and delete the current addon
    */
    private Button addOnAddBtn, addOnDltBtn;

    /*
    * User selections on editing mode
    */
    private static boolean IS_EDITING = false;
    /**
     * Static, so this editing state is shared by every instance; onViewCreated resets it. EDIT_INDEX
     * is both a spinner position and a map key, and 0 means nothing is selected.
     */
    private static int EDIT_INDEX = 0;

    /*
    * Fragment main layout container
    */
    private ConstraintLayout addOnMain;

    /*
    * Custom adapter to handle addon content display in spinner and editing
    */
    private ArrayAdapter<String> addedAdapter;
    /**
     * Index 0 holds the header text and index i holds the name stored under map key i. This list
     * must stay aligned with ADD_ONS_MAP.
     */
    private static List<String> NAMES_ADDED;

    /*
    * Scroll view
    */
    private ScrollView addOnScrollView;

    /*
    * Inflate main view
    */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.add_ons_fragment, container, false);
    }

    /*
    * Initialize class variables on view create
    */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        initElements(view);
        setListeners();
        // A new view shows no row selected, so it starts out of editing mode.
        IS_EDITING = false;
        EDIT_INDEX = 0;
        /*
        * Display add-ons in spinner
        */
        NAMES_ADDED = new ArrayList<>();
        // Placeholder header, kept only if autoPopulate fails before it rewrites the list.
        NAMES_ADDED.add("None");
        setUpAddedSpinner();
        autoPopulate();
    }

    /*
    * Handles the next or previous menu item list
    */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Next and Prev persist only the entries already added to the map. Text typed but not
        // submitted with the add button is cleared and lost, and the editing state is reset.
        // Neither action validates.
        switch (item.getItemId()) {
            case R.id.tool_next:
                saveData();
                clearFields();
                resetSpinner();
                // Save must run before the reset and the navigation, so the map is stored while it
                // still reflects this form.
                Container.getNextItem();
                return true;
            case R.id.tool_prev:
                saveData();
                clearFields();
                resetSpinner();
                Container.getPrevItem();
                return true;
            default:return super.onOptionsItemSelected(item);
        }
    }

    /*
    * Initiate the element variables for the layout
    */
    public void initElements(View view) {
        addOnScrollView = view.findViewById(R.id.add_on_scroll_view);
        addOnMain = view.findViewById(R.id.add_on_const_layout);
        addOnTitle = view.findViewById(R.id.add_on_title);
        addOnAdded = view.findViewById(R.id.add_on_added);
        addOnName = view.findViewById(R.id.add_on_name);
        addOnPrice = view.findViewById(R.id.add_on_price);
        addOnDesc = view.findViewById(R.id.add_on_desc);
        addOnQuantity = view.findViewById(R.id.add_on_quantity);
        addOnAddBtn = view.findViewById(R.id.add_on_add_btn);
        addOnDltBtn = view.findViewById(R.id.add_on_dlt_btn);
        addOnDltBtn.setVisibility(View.GONE);

    }

    /*
    * Set listeners for elements and views
    */
    public void setListeners() {
        addOnAdded.setOnItemSelectedListener(this);
        addOnAddBtn.setOnClickListener(this);
        addOnDltBtn.setOnClickListener(this);
    }

    /*
    * On item click for spinner (dummy)
    */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
    }

    /*
    * On item click for spinner (dummy)
    */
    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /*
    * onClick handler for multiple buttons
    */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_on_add_btn:
                saveAddOns();
                break;
            case R.id.add_on_dlt_btn:
                removeItem(EDIT_INDEX);
                break;
        }
    }

    /*
    * Display the added add on names in spinner
    */
    private void setUpAddedSpinner() {
        // The rebuilt spinner starts back at position 0 with nothing selected, so there is nothing
        // to delete.
        addOnDltBtn.setVisibility(View.GONE);
        // Backed directly by NAMES_ADDED and rebuilt on every call. Position 0 is drawn grey and
        // disabled so the header row cannot be picked.
        addedAdapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_item, NAMES_ADDED) {
            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                View view = super.getDropDownView(position, convertView, parent);

                TextView tv = (TextView) view;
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
                return position != 0;
            }
        };
        addedAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        addOnAdded.setAdapter(addedAdapter);
        // This replaces the listener attached in setListeners, so the fragment's own
        // onItemSelected stops receiving events.
        addOnAdded.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is ignored, including the automatic selection made when a new adapter
                // is set.
                if (position > 0) {
                    // clearFields hides the delete button, so it has to run before the button is
                    // shown again below.
                    clearFields();
                    showItems(position);
                    IS_EDITING = true;
                    EDIT_INDEX = position;
                    addOnMain.requestFocus();
                    addOnDltBtn.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /*
    * Add on instance added to a map object
    */
    private void saveAddOns() {
        // Invalid input leaves the fields and the map untouched.
        if (!validateFields()) {
            return;
        }
        /*
        * Reset the scrolled view
        */
        addOnTitle.requestFocus();
        addOnScrollView.smoothScrollTo(0,0);
        //Save add ons to a global static list key-value pairs
        HashMap<String, String> singleAddOn = new HashMap<>();
        singleAddOn.put("name", addOnName.getText().toString().trim());
        singleAddOn.put("desc", addOnDesc.getText().toString().trim());
        singleAddOn.put("quantity", addOnQuantity.getText().toString().trim());
        singleAddOn.put("price", addOnPrice.getText().toString().trim());
        //Update the current field if triggered
        if (!IS_EDITING) {
            DataHolder.ADD_ON_COUNT += 1;
            DataHolder.ADD_ONS_MAP.put(DataHolder.ADD_ON_COUNT, singleAddOn);
            NAMES_ADDED.add(addOnName.getText().toString().trim());
            // Rebuilds the name list from the map, replacing the name just appended.
            reloadNames();
            clearFields();
            setUpAddedSpinner();
            Toast.makeText(getContext(), "New add on created", Toast.LENGTH_SHORT).show();
        } else {
            // Edits overwrite in place and the key is unchanged. reloadNames then picks up a
            // renamed entry.
            DataHolder.ADD_ONS_MAP.put(EDIT_INDEX, singleAddOn);
            reloadNames();
            clearFields();
            setUpAddedSpinner();
            Toast.makeText(getContext(), "Edit successful", Toast.LENGTH_SHORT).show();
            IS_EDITING = false;
        }
    }

    /*
    * User selects item from spinner
    */
    private void showItems(int position) {
        /*
        * Reset the scrolled view
        */
        addOnTitle.requestFocus();
        addOnScrollView.smoothScrollTo(0,0);
        try {
            // The spinner position is used as the map key. If there is no entry, the null map
            // throws, the exception is caught, and the fields stay empty.
            HashMap<String, String> mapValues = DataHolder.ADD_ONS_MAP.get(position);
            System.out.println("Your selection: " + DataHolder.ADD_ONS_MAP);
            addOnName.setText(mapValues.get("name"));
            addOnDesc.setText(mapValues.get("desc"));
            addOnQuantity.setText(mapValues.get("quantity"));
            addOnPrice.setText(mapValues.get("price"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*
    * Delete a currently selected item from registry
    */
    private void removeItem(int selected) {
        try {
            // selected is an int, so List.remove(int) removes by position, which is the spinner
            // row of the same key.
            DataHolder.ADD_ONS_MAP.remove(selected);
            NAMES_ADDED.remove(selected);
            // Renumbers the remaining entries 1..n in iteration order. For example, keys 1,2,3
            // with 2 removed become 1,3 and then 1,2. The count becomes 2, so the next new add-on
            // gets key 3.
            Map<Integer, HashMap<String, String>> reIndexed = new TreeMap<>();
            int counter = 1;
            for (int key: DataHolder.ADD_ONS_MAP.keySet()) {
                reIndexed.put(counter, DataHolder.ADD_ONS_MAP.get(key));
                counter += 1;
            }
            DataHolder.ADD_ONS_MAP.clear();
            // From here on the map object is this TreeMap.
            DataHolder.ADD_ONS_MAP = reIndexed;
            DataHolder.ADD_ON_COUNT = DataHolder.ADD_ONS_MAP.size();
            Toast.makeText(getContext(), "Add on deleted", Toast.LENGTH_SHORT).show();
            resetSpinner();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*
    * Reload spinner names
    */
    private void reloadNames() {
        NAMES_ADDED.clear();
        // Header row carrying the count, for example "2 add on(s) added".
        NAMES_ADDED.add(DataHolder.ADD_ONS_MAP.size() + " add on(s) added");
        int index = 1;
        for (int key : DataHolder.ADD_ONS_MAP.keySet()) {
            HashMap<String, String> realVal = DataHolder.ADD_ONS_MAP.get(key);
            // Position i gets the i-th name in the map's iteration order.
            NAMES_ADDED.add(index, realVal.get("name"));
            index += 1;
        }
    }

    /*
    * Reset the spinner
    */
    private void resetSpinner() {
        // Returns to non-editing with no row selected.
        EDIT_INDEX = 0;
        IS_EDITING = false;
        clearFields();
        reloadNames();
        setUpAddedSpinner();
        /*
        * Reset the scrolled view
        */
        addOnTitle.requestFocus();
        addOnScrollView.smoothScrollTo(0,0);
    }

    /*
    * Clear all texts after an event
    */
    private void clearFields() {
        addOnName.getText().clear();
        addOnDesc.getText().clear();
        addOnQuantity.getText().clear();
        addOnPrice.getText().clear();
        addOnDltBtn.setVisibility(View.GONE);
    }

    /*
    * Save the data
    */
    public void saveData() {
        List<AddOns> addOnsList = new ArrayList<>();
        // Each map key becomes the add-on id. The parse calls throw on a stored price or quantity
        // they cannot read, and nothing here catches that.
        for (int key : DataHolder.ADD_ONS_MAP.keySet()) {
            HashMap<String, String> map = DataHolder.ADD_ONS_MAP.get(key);
            addOnsList.add(new AddOns(key, map.get("name"), map.get("desc"), Double.parseDouble(map.get("price").replace(',', '.')), Integer.parseInt(map.get("quantity"))));
        }
        DataController controller = new DataController();
        controller.setAddOns(getContext(), CurrentForm.formId, addOnsList);
    }

    /*
    * Autopopulate saved data if exists
    */
    private void autoPopulate() {
        DataController controller = new DataController();
        try {
            List<AddOns> addOnsList = controller.getAddOns(getContext(), CurrentForm.formId);
            /*
            * Clear current necessary data maps and variables
            */
            DataHolder.ADD_ONS_MAP.clear();
            // The count equals the size, so the next new key is size + 1, matching the keys 1..n
            // assigned below.
            DataHolder.ADD_ON_COUNT = addOnsList.size();
            NAMES_ADDED.clear();
            NAMES_ADDED.add(addOnsList.size() + " add on(s) added");
            /*
            * Load database fetched objects inside the data holder maps
            */
            int index = 1;
            for (AddOns addOns : addOnsList) {
                HashMap<String, String> map = new HashMap<>();
                map.put("name", addOns.getName());
                map.put("desc", addOns.getDesc());
                map.put("quantity", String.valueOf(addOns.getQuantityAvailable()));
                map.put("price", String.valueOf(addOns.getPrice()));
                // Keys are assigned 1..n in list order, not taken from the stored ids.
                DataHolder.ADD_ONS_MAP.put(index, map);
                NAMES_ADDED.add(addOns.getName());
                index += 1;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*
    * Validate and check if all fields have valid and required data inputs
    */
    public boolean validateFields() {
        String name = addOnName.getText().toString().trim();
        String quantity = addOnQuantity.getText().toString().trim();
        String price = addOnPrice.getText().toString().trim();

        if (name.isEmpty() || quantity.isEmpty() || price.isEmpty()) {
            Toast.makeText(getContext(), "All fields are required", Toast.LENGTH_SHORT).show();
            return false;
        }

        // invalid is true when a field failed. Quantity must be digits only, at most nine so that
        // parseInt fits; the empty case was rejected above.
        boolean invalid = !quantity.matches("^[0-9]{0,9}$") || !validatePrice(price);

        if (invalid) {
            Toast.makeText(getContext(), "Invalid field(s)", Toast.LENGTH_SHORT).show();
            return false;
        }

        try {
            boolean isValid = true;
            // Names are compared exactly, case-sensitive, on trimmed text. An empty map has
            // nothing to duplicate.
            if (!DataHolder.ADD_ONS_MAP.isEmpty()) {
                List<String> namesList = new ArrayList<>();
                for (int index : DataHolder.ADD_ONS_MAP.keySet()) {
                    namesList.add(DataHolder.ADD_ONS_MAP.get(index).get("name"));
                }
                /*
                * Non editing mode MUST prevent duplication
                */
                if (!IS_EDITING) {
                    if (namesList.contains(name)) {
                        Toast.makeText(getContext(), "Addon name already exists", Toast.LENGTH_SHORT).show();
                        isValid = false;
                    }
                /*
                * Editing mode must prevent duplication if not current name
                */
                } else if (IS_EDITING) {
                    HashMap<String, String> map = DataHolder.ADD_ONS_MAP.get(EDIT_INDEX);
                    /*
                    * If name has not been changed, save
                    */
                    if (map.get("name").equals(name)) {
                        isValid = true;
                    /*
                    * If name changed but new name is not duplicate, save
                     */
                    } else if (namesList.contains(name)) {
                        Toast.makeText(getContext(), "Addon name already exists", Toast.LENGTH_SHORT).show();
                        isValid = false;
                    }
                }
            }
            return isValid;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only when an exception was caught, for example when EDIT_INDEX has no map entry.
        return false;
    }

    /*
    * Check if AddOn Price is numeric
    */
    private boolean validatePrice(String price) {
        // Whole numbers pass the first pattern. A value with a fractional part must match the
        // second.
        return price.matches("^[0-9]*$")
                || price.matches("^[\\+\\-]{0,1}[0-9]+[\\.\\,][0-9]+$");
    }


}
