/*
 * Lets the user build, edit and delete a list of room types for the form identified by
 * CurrentForm.formId. The working entries live in the shared DataHolder.ROOM_TYPES_MAP under keys
 * 1..n, and the static NAMES_ADDED list mirrors them for the picker spinner. On view creation the
 * stored entries are loaded through DataController into that map. The add button validates the
 * inputs and writes either a new entry under the next key or the entry picked in the spinner.
 * Picking an entry loads it into the fields and enters edit mode, and deleting renumbers the keys
 * so spinner positions keep matching map keys. The next and previous toolbar items convert every
 * map entry to a RoomTypes object, hand the list to DataController, reset the form and ask
 * Container to move on.
 */
package com.norriria.datacol.fragments.container;

import android.graphics.Color;
import android.os.Bundle;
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
import com.norriria.datacol.adapters.ArraySearch;
import com.norriria.datacol.adapters.CurrentForm;
import com.norriria.datacol.adapters.DataHolder;
import com.norriria.datacol.adapters.SpinnerArrays;
import com.norriria.datacol.controllers.DataController;
import com.norriria.datacol.models.company.RoomTypes;
import com.norriria.datacol.views.Container;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;
import java.util.TreeMap;

/**
 * Acts as the click listener for both buttons; its own item-selected callbacks are empty, and the
 * added-entries spinner's listener set to it is later replaced in setUpAddedSpinner.
 */
public class RoomTypesFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemSelectedListener {

    private ConstraintLayout roomTypesMain;
    private ScrollView roomTypesScrollView;
    private Spinner roomTypesAdded;
    private Spinner roomTypesType;
    private TextView roomTypeTitle;
    private EditText roomTypesName;
    private EditText roomTypesCount;
    private EditText roomTypesTax;
    private EditText roomTypesSingleRate;
    private EditText roomTypesDoubleRate;
    private EditText roomTypesExtraCharge;
    private EditText roomTypesOccup;
    private EditText roomTypesTransientRate;
    private EditText roomTypesGroupRate;
    private TextView roomTypesTransientRateLbl;
    private TextView roomTypesGroupRateLbl;
    private TextView roomTypesTaxLbl;
    private Button roomTypesAddBtn;
    private Button roomTypesDltBtn;
    /**
     * True while the fields hold an entry picked from the added-entries spinner; it makes
     * saveRooms overwrite that entry and lets validateFields accept the entry's unchanged name.
     */
    private static boolean IS_EDITING;
    /**
     * Spinner position of the picked entry, used directly as its key in DataHolder.ROOM_TYPES_MAP;
     * 0 means nothing is picked, matching the header row.
     */
    private static int EDIT_INDEX;

    /**
     * Wraps NAMES_ADDED and is rebuilt by setUpAddedSpinner after each change to that list.
     */
    private ArrayAdapter<String> addedAdapter;

    /**
     * Row 0 is a header ("None" at first, later a count such as "3 room type(s) added"), and row i
     * holds the name stored under map key i.
     */
    private static List<String> NAMES_ADDED;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.room_types_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Without this the toolbar's next and previous items are not routed to
        // onOptionsItemSelected.
        setHasOptionsMenu(true);
        // Views must be bound before listeners are attached or any spinner or button is
        // configured.
        initElements(view);
        setListeners();
        // NAMES_ADDED must exist before setUpAddedSpinner wraps it, and autoPopulate later fills
        // that same list.
        NAMES_ADDED = new ArrayList<>();
        NAMES_ADDED.add("None");
        // The edit state is static and outlives a view left by system back, so a new view starts
        // with no entry picked.
        IS_EDITING = false;
        EDIT_INDEX = 0;
        setUpRoomTypeSpinner();
        setUpAddedSpinner();
        toggleGrmFields();
        autoPopulate();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Both directions persist the shared map first, because saveData reads entries from it
        // rather than from the inputs. Anything typed but not added with the add button is then
        // cleared and is not saved.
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


    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.room_types_add_btn:
                saveRooms();
                break;
            case R.id.room_types_dlt_btn:
                // EDIT_INDEX holds the entry last picked; the delete button is visible only after
                // such a pick, since setUpAddedSpinner hides it each time it runs.
                removeItem(EDIT_INDEX);
                break;
        }
    }

    public void initElements(View view){

        roomTypesMain = view.findViewById(R.id.room_types_const_layout);
        roomTypesScrollView = view.findViewById(R.id.room_types_scroll_view);
        roomTypesAdded = view.findViewById(R.id.room_types_added);
        roomTypesType = view.findViewById(R.id.room_types_type);
        roomTypeTitle = view.findViewById(R.id.room_types_title);
        roomTypesName = view.findViewById(R.id.room_types_name);
        roomTypesCount = view.findViewById(R.id.room_types_count);
        roomTypesTax = view.findViewById(R.id.room_types_tax);
        roomTypesTax.setVisibility(View.GONE);
        roomTypesSingleRate = view.findViewById(R.id.room_types_single_rate);
        roomTypesDoubleRate = view.findViewById(R.id.room_types_double_rate);
        roomTypesExtraCharge = view.findViewById(R.id.room_types_extra_charge);
        roomTypesOccup = view.findViewById(R.id.room_types_occup);
        roomTypesTransientRate = view.findViewById(R.id.room_types_transient_rate);
        roomTypesGroupRate = view.findViewById(R.id.room_types_group_rate);
        roomTypesTransientRateLbl = view.findViewById(R.id.room_types_transient_rate_lbl);
        roomTypesGroupRateLbl = view.findViewById(R.id.room_types_group_rate_lbl);
        roomTypesTaxLbl = view.findViewById(R.id.room_types_tax_lbl);
        roomTypesTaxLbl.setVisibility(View.GONE);
        roomTypesAddBtn = view.findViewById(R.id.room_types_add_btn);
        roomTypesDltBtn = view.findViewById(R.id.room_types_dlt_btn);


    }

    private void setListeners(){
        // The listener set here on the added-entries spinner is replaced by the anonymous one that
        // setUpAddedSpinner installs, so that one handles its selections.
        roomTypesAdded.setOnItemSelectedListener(this);
        roomTypesAddBtn.setOnClickListener(this);
        roomTypesDltBtn.setOnClickListener(this);
    }

    /**
     * Shows the transient and group rate inputs only when DataHolder.PRODUCT_LIST contains "4";
     * validateFields uses the same test to decide whether those inputs are required.
     */
    private void toggleGrmFields(){
        if (DataHolder.PRODUCT_LIST.contains("4")){
            roomTypesTransientRateLbl.setVisibility(View.VISIBLE);
            roomTypesGroupRateLbl.setVisibility(View.VISIBLE);
            roomTypesTransientRate.setVisibility(View.VISIBLE);
            roomTypesGroupRate.setVisibility(View.VISIBLE);
        }else {
            roomTypesTransientRateLbl.setVisibility(View.GONE);
            roomTypesGroupRateLbl.setVisibility(View.GONE);
            roomTypesTransientRate.setVisibility(View.GONE);
            roomTypesGroupRate.setVisibility(View.GONE);
        }
    }

    /**
     * Its item listener does nothing; saveRooms reads the selected row directly, and
     * checkRequiredSpinners checks it.
     */
    public void setUpRoomTypeSpinner(){

        roomTypesType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // The first entry is a placeholder: greyed out and not selectable
        ArrayAdapter<String> roomTypeAdapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_item, SpinnerArrays.ROOM_TYPES){
           @Override
           public boolean isEnabled(int position) {
               if(position == 0)
                   return false;
               else
                   return true;
           }

           @Override
           public View getDropDownView(int position, View convertView, ViewGroup parent) {
               View view = super.getDropDownView(position, convertView, parent);
               TextView textView = (TextView) view;
               if (position == 0) {
                   textView.setTextColor(Color.GRAY);
               } else {
                   textView.setTextColor(Color.BLACK);
               }
               return view;
           }
        };

        roomTypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        roomTypesType.setAdapter(roomTypeAdapter);
    }

    private void setUpAddedSpinner(){
        roomTypesDltBtn.setVisibility(View.GONE);
        // Row 0 of NAMES_ADDED gets the same disabled, grey header treatment as the type
        // placeholder. The delete button is hidden first, so it reappears only once an entry is
        // picked.
        addedAdapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_item, NAMES_ADDED){
            @Override
            public boolean isEnabled(int position) {
                if(position == 0)
                    return false;
                else
                    return true;
            }

            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                View view = super.getDropDownView(position, convertView, parent);
                TextView textView = (TextView) view;
                if (position == 0) {
                    textView.setTextColor(Color.GRAY);
                } else {
                    textView.setTextColor(Color.BLACK);
                }
                return view;
            }
        };

        addedAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        roomTypesAdded.setAdapter(addedAdapter);

        roomTypesAdded.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Row 0 is the header, so selecting it, including the initial selection reported
                // after setAdapter, leaves the inputs and edit state alone; row i loads the entry
                // stored under key i.
                if (position > 0){
                    clearFields();
                    showItems(position);
                    IS_EDITING = true;
                    EDIT_INDEX = position;
                    roomTypesMain.requestFocus();
                    roomTypesDltBtn.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    private void saveRooms(){

        // Nothing is stored when validation fails; validateFields has already shown the reason in
        // a toast.
        if (validateFields()) {
            roomTypeTitle.requestFocus();
            roomTypesScrollView.smoothScrollTo(0, 0);
            HashMap<String, String> newRoomType = new HashMap<>();
            newRoomType.put("name", roomTypesName.getText().toString().trim());
            newRoomType.put("type", roomTypesType.getSelectedItem().toString().trim());
            newRoomType.put("rooms", roomTypesCount.getText().toString().trim());
            String singleRate = roomTypesSingleRate.getText().toString().trim();
            String doubleRate = roomTypesDoubleRate.getText().toString().trim();
            String extraCharge = roomTypesExtraCharge.getText().toString().trim();
            String occupancy = roomTypesOccup.getText().toString().trim();

            String transientRate = roomTypesTransientRate.getText().toString().trim();
            String groupRate = roomTypesGroupRate.getText().toString().trim();

            // These four are either all entered or, when "4" is the only product and they are not
            // required, replaced together by zeros; in that mode a partly filled set, such as a
            // single rate alone, is zeroed as a whole.
            if (singleRate.isEmpty() || doubleRate.isEmpty() || extraCharge.isEmpty() || occupancy.isEmpty()){
                newRoomType.put("single", "0.0");
                newRoomType.put("double", "0.0");
                newRoomType.put("extra", "0.0");
                newRoomType.put("occup", "0");
            }else {
                newRoomType.put("single", singleRate);
                newRoomType.put("double", doubleRate);
                newRoomType.put("extra", extraCharge);
                newRoomType.put("occup", occupancy);
            }

            // Both rates fall back to "0.0" when either is blank, for example when product "4" is
            // absent and the inputs are hidden and empty.
            if(transientRate.isEmpty() || groupRate.isEmpty()){
                newRoomType.put("transient", "0.0");
                newRoomType.put("group", "0.0");
                newRoomType.put("min_count", "0");
            }else{
                newRoomType.put("transient", transientRate);
                newRoomType.put("group", groupRate);
            }


            // A new entry goes under ROOM_TYPE_COUNT + 1, which is the next free key only while
            // the count equals the map size, as autoPopulate and removeItem keep it; with three
            // entries, the new one lands under key 4. reloadNames then rebuilds NAMES_ADDED,
            // including the count header.
            if (!IS_EDITING) {
                DataHolder.ROOM_TYPE_COUNT = DataHolder.ROOM_TYPE_COUNT + 1;
                DataHolder.ROOM_TYPES_MAP.put(DataHolder.ROOM_TYPE_COUNT, newRoomType);
                NAMES_ADDED.add(roomTypesName.getText().toString().trim());
                reloadNames();
                clearFields();
                setUpAddedSpinner();
                Toast.makeText(getContext(), "New room type added", Toast.LENGTH_SHORT).show();
            } else {
                // Editing replaces the entry under the picked key in place, so its spinner
                // position and key stay the same.
                DataHolder.ROOM_TYPES_MAP.put(EDIT_INDEX, newRoomType);
                reloadNames();
                clearFields();
                setUpAddedSpinner();
                Toast.makeText(getContext(), "Edit successful", Toast.LENGTH_SHORT).show();
                IS_EDITING = false;
            }
        }

    }

    /**
     * Loads the entry under key position into the inputs and sets the type spinner to the index
     * that ArraySearch.find gives for the stored type in SpinnerArrays.ROOM_TYPES. If no entry has
     * that key, map is null, the first read throws, and the catch leaves the inputs as they were.
     */
    private void showItems(int position){
        roomTypeTitle.requestFocus();
        roomTypesScrollView.smoothScrollTo(0, 0);
        try {
            HashMap<String, String> map = DataHolder.ROOM_TYPES_MAP.get(position);
            System.out.println("Your selection: " + DataHolder.ROOM_TYPES_MAP);
            roomTypesName.setText(map.get("name"));
            roomTypesType.setSelection(ArraySearch.find(map.get("type"), SpinnerArrays.ROOM_TYPES));
            roomTypesCount.setText(map.get("rooms"));
            roomTypesSingleRate.setText(map.get("single"));
            roomTypesDoubleRate.setText(map.get("double"));
            roomTypesExtraCharge.setText(map.get("extra"));
            roomTypesOccup.setText(map.get("occup"));
            roomTypesTransientRate.setText(map.get("transient"));
            roomTypesGroupRate.setText(map.get("group"));
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Removes the entry under key index and the name at list position index, which match because
     * key i sits at row i.
     */
    private void removeItem(int index){
        try {
            DataHolder.ROOM_TYPES_MAP.remove(index);
            NAMES_ADDED.remove(index);

            // Renumber the remaining entries starting from 1
            Map<Integer, HashMap<String, String>> map = new TreeMap<>();
            int i = 1;
            for (Integer key:DataHolder.ROOM_TYPES_MAP.keySet()){
                map.put(i, DataHolder.ROOM_TYPES_MAP.get(key));
                i++;
            }

            // Swaps in the renumbered TreeMap, whose key order keeps later rebuilds listing rows
            // 1..n in order. For keys 1, 2 and 3 with key 2 deleted, old keys 1 and 3 become 1 and
            // 2, and the count becomes 2, so the next new entry goes under key 3.
            DataHolder.ROOM_TYPES_MAP.clear();
            DataHolder.ROOM_TYPES_MAP = map;
            DataHolder.ROOM_TYPE_COUNT = DataHolder.ROOM_TYPES_MAP.size();

            Toast.makeText(getContext(), "Room type deleted", Toast.LENGTH_SHORT).show();
            // resetSpinner rebuilds NAMES_ADDED from the renumbered map and leaves edit mode.
            resetSpinner();
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Rebuilds the list from the map; with two entries named A and B it becomes ["2 room type(s)
     * added", "A", "B"]. Inserting at i is the same as appending, since the list holds exactly i
     * rows at each step.
     */
    private void reloadNames(){
        NAMES_ADDED.clear();
        NAMES_ADDED.add(DataHolder.ROOM_TYPES_MAP.size() + " room type(s) added");
        int i = 1;
        for (int key : DataHolder.ROOM_TYPES_MAP.keySet()) {
            HashMap<String, String> map = DataHolder.ROOM_TYPES_MAP.get(key);
            NAMES_ADDED.add(i, map.get("name"));
            i++;
        }
    }

    /**
     * Returns to a blank, non-editing state: the edit key is zeroed, and the names list and
     * spinner are rebuilt, which also hides the delete button.
     */
    private void resetSpinner(){
        EDIT_INDEX = 0;
        IS_EDITING = false;
        clearFields();
        reloadNames();
        setUpAddedSpinner();
        roomTypeTitle.requestFocus();
        roomTypesScrollView.smoothScrollTo(0, 0);
    }



    private void clearFields(){
        roomTypesName.getText().clear();
        // Row 0 puts the type spinner back on its placeholder, so checkRequiredSpinners rejects
        // the next save until a type is picked.
        roomTypesType.setSelection(0);
        roomTypesCount.getText().clear();
        roomTypesSingleRate.getText().clear();
        roomTypesDoubleRate.getText().clear();
        roomTypesExtraCharge.getText().clear();
        roomTypesOccup.getText().clear();
        roomTypesTransientRate.getText().clear();
        roomTypesGroupRate.getText().clear();
    }

    /**
     * Converts every map entry to a RoomTypes object and passes the whole list to DataController
     * for the current form. A ',' in any rate is read as a decimal point, so "12,50" becomes 12.5.
     * A value that does not parse throws NumberFormatException out of this method before
     * DataController is called.
     */
    public void saveData(){

        List<RoomTypes> roomTypesList = new ArrayList<>();

        for (Integer key:DataHolder.ROOM_TYPES_MAP.keySet()){
            HashMap<String, String> map = DataHolder.ROOM_TYPES_MAP.get(key);
            RoomTypes roomType = new RoomTypes(map.get("name"),
                    map.get("type"),
                    Integer.parseInt(map.get("rooms")),
                    Double.parseDouble(map.get("single").replace(',', '.')),
                    Double.parseDouble(map.get("double").replace(',', '.')),
                    Double.parseDouble(map.get("extra").replace(',', '.')),
                    Integer.parseInt(map.get("occup")),
                    Double.parseDouble(map.get("transient").replace(',', '.')),
                    Double.parseDouble(map.get("group").replace(',', '.')));

            roomTypesList.add(roomType);
        }

        DataController dataController = new DataController();
        dataController.setRoomTypes(
                this.getContext(),
                CurrentForm.formId,
                roomTypesList
        );
    }

    /**
     * Replaces the shared map and NAMES_ADDED with the entries stored for the current form, under
     * keys 1..n in the order DataController returns them, and sets ROOM_TYPE_COUNT to n. If
     * getRoomTypes throws, nothing is cleared: NAMES_ADDED keeps its "None" header and the map
     * keeps any earlier entries.
     */
    private void autoPopulate(){
        DataController dataController = new DataController();
        try {
            List<RoomTypes> roomTypesList = dataController.getRoomTypes(this.getContext(), CurrentForm.formId);

            DataHolder.ROOM_TYPES_MAP.clear();
            DataHolder.ROOM_TYPE_COUNT = roomTypesList.size();
            NAMES_ADDED.clear();
            NAMES_ADDED.add(DataHolder.ROOM_TYPE_COUNT + " room type(s) added");

            int i = 1;
            for (RoomTypes roomTypes : roomTypesList){
                HashMap<String, String> newRoomType = new HashMap<>();
                newRoomType.put("name", roomTypes.getName());
                newRoomType.put("type", roomTypes.getGuestRoomType());
                newRoomType.put("rooms", String.valueOf(roomTypes.getTotalNoOfRooms()));
                newRoomType.put("single", String.valueOf(roomTypes.getSingleRate()));
                newRoomType.put("double", String.valueOf(roomTypes.getDoubleRate()));
                newRoomType.put("extra", String.valueOf(roomTypes.getExtraBedCharge()));
                newRoomType.put("occup", String.valueOf(roomTypes.getMaxOccupancy()));
                newRoomType.put("transient", String.valueOf(roomTypes.getTransientRate()));
                newRoomType.put("group", String.valueOf(roomTypes.getGroupRate()));

                DataHolder.ROOM_TYPES_MAP.put(i, newRoomType);
                NAMES_ADDED.add(roomTypes.getName());
                i++;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Returns true only when the required inputs are filled and well formed, a room type is
     * picked, and the name is not already used by another entry. Each failure shows a toast and
     * returns false, as does any exception in the name check.
     */
    public boolean validateFields(){
        boolean fieldsAreValid = false;

        EditText[] commonTexts = {roomTypesName, roomTypesCount, roomTypesSingleRate, roomTypesDoubleRate, roomTypesExtraCharge, roomTypesOccup};
        EditText[] grmTexts = {roomTypesName, roomTypesCount, roomTypesTransientRate, roomTypesGroupRate};
        Stack<EditText> textStack = new Stack<>();
        Stack<Spinner> spinnerStack = new Stack<>();
        spinnerStack.push(roomTypesType);

        for (EditText editText : commonTexts){
            textStack.push(editText);
        }
        // Product "4" adds the transient and group rates to the required inputs.
        if (DataHolder.PRODUCT_LIST.contains("4")){
            textStack.push(roomTypesTransientRate);
            textStack.push(roomTypesGroupRate);
        }
        // When "4" is the only product, the single, double, extra-bed and occupancy inputs stop
        // being required, and the set becomes name, count, transient and group.
        if (DataHolder.PRODUCT_LIST.size()==1 && DataHolder.PRODUCT_LIST.contains("4")){
            textStack.clear();
            for (EditText editText : grmTexts){
                textStack.push(editText);
            }
        }

        if (!checkRequiredTexts(textStack)) {
            Toast.makeText(getContext(), "Fill all mandatory fields", Toast.LENGTH_SHORT).show();
        }else if (!checkRequiredSpinners(spinnerStack)){
            Toast.makeText(getContext(), "Select room type", Toast.LENGTH_SHORT).show();
        }else {
            try {
                String enteredName = roomTypesName.getText().toString().trim();
                // The trimmed input is compared with the stored names exactly, so "Suite" and
                // "suite" count as different names.
                if (!DataHolder.ROOM_TYPES_MAP.isEmpty()) {
                    List<String> roomList = new ArrayList<>();
                    for (int key : DataHolder.ROOM_TYPES_MAP.keySet()) {
                        roomList.add(DataHolder.ROOM_TYPES_MAP.get(key).get("name"));
                    }
                    if (!IS_EDITING) {
                        if (roomList.contains(enteredName)) {
                            Toast.makeText(getContext(), "Room name already exists", Toast.LENGTH_SHORT).show();
                        } else {fieldsAreValid = true;}
                    } else if (IS_EDITING){
                        String editedName = DataHolder.ROOM_TYPES_MAP.get(EDIT_INDEX).get("name");
                        // While editing, keeping the entry's own name passes, and with one stored
                        // entry any name passes, since it can only clash with itself; otherwise a
                        // name held by a different entry is refused.
                        if (roomList.size() == 1 || editedName.equals(enteredName)){
                            fieldsAreValid = true;
                        }else if (roomList.contains(enteredName)) {
                            Toast.makeText(getContext(), "Room name already exists", Toast.LENGTH_SHORT).show();
                        } else {fieldsAreValid = true;}
                    }
                }else {fieldsAreValid = true;}
            }catch (Exception ex){
                ex.printStackTrace();
            }
        }

        return fieldsAreValid;
    }

    /**
     * Walks the inputs in push order and stops at the first blank or badly formed one, returning
     * false after its own toast. Count and occupancy go through validateCount and the rates
     * through validatePrice, while the name only has to be non-blank. An empty stack returns
     * false.
     */
    private boolean checkRequiredTexts(Stack<EditText> editStack){
        boolean status = false;

        for (EditText editText : editStack){
            String textString = editText.getText().toString().trim();
            if (textString.isEmpty()){
                status = false;
                Toast.makeText(this.getContext(), "Fill all mandatory fields", Toast.LENGTH_SHORT).show();
                break;
            }
            if (editText.equals(roomTypesCount) || editText.equals(roomTypesOccup)){
                if (validateCount(textString)){
                    status = true;
                }else {
                    status = false;
                    Toast.makeText(this.getContext(), "Invalid field", Toast.LENGTH_SHORT).show();
                    break;
                }
            }else if (editText.equals(roomTypesSingleRate) || editText.equals(roomTypesDoubleRate) || editText.equals(roomTypesExtraCharge) || editText.equals(roomTypesTransientRate) || editText.equals(roomTypesGroupRate)){
                if (validatePrice(editText.getText().toString().trim())) {
                    status = true;
                }else {
                    status = false;
                    Toast.makeText(this.getContext(), "Invalid field", Toast.LENGTH_SHORT).show();
                    break;
                }
            }
        }

        return status;
    }

    /**
     * Reports whether the last spinner in the stack is off its placeholder row 0; only the room
     * type spinner is pushed, and an empty stack returns false.
     */
    private boolean checkRequiredSpinners(Stack<Spinner> spinnerStack){
        boolean status = false;
        for (Spinner spinner: spinnerStack){
            status = spinner.getSelectedItemPosition() != 0;
        }
        return status;
    }

    /**
     * Up to nine digits, so "12" passes while "-1", "1.5" and a count too long for an int fail. The
     * pattern also matches an empty string, but checkRequiredTexts rejects empties first.
     */
    private boolean validateCount(String count){
        // Nine digits at most keeps a count such as "999999999" within int range for the
        // Integer.parseInt calls in saveData.
        if (count.matches("^[0-9]{0,9}$")){
            return true;
        }else {
            return false;
        }
    }

    /**
     * The first pattern accepts whole numbers such as "150". The second accepts a number with a
     * '.' or ',' separator and digits on both sides; saveData reads a ',' as the decimal point.
     */
    private boolean validatePrice(String price){
        // A sign is accepted only in the decimal form, so "-1.5" passes, while "-1", "1." and ".5"
        // all fail.
        if (price.matches("^[0-9]*$") || price.matches("^[\\+\\-]{0,1}[0-9]+[\\.\\,][0-9]+$")){
            return true;
        }else {
            return false;
        }
    }

}
