/*
 * Lets the user build a list of AV items for the current form. A spinner lists the items held in
 * DataHolder.AV_ITEMS_MAP, and picking one loads it into the text fields for editing. The add
 * button appends or overwrites an entry after validation, and the delete button removes an entry
 * and renumbers the rest. The map is keyed 1, 2, 3 and so on, and NAMES_ADDED mirrors it with a
 * header text at index 0, so a spinner position equals a map key. Stored items are loaded into the
 * map when the view is created, and the whole map is written back through DataController before
 * the toolbar moves to the next or previous item.
 */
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
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.norriria.datacol.R;
import com.norriria.datacol.adapters.CurrentForm;
import com.norriria.datacol.adapters.DataHolder;
import com.norriria.datacol.controllers.DataController;
import com.norriria.datacol.models.company.AVItems;
import com.norriria.datacol.views.Container;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class AVItemsFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemSelectedListener {

    /**
     * Static, so the open-entry state outlives this instance and is shared by every instance;
     * onViewCreated and resetSpinner put it back to not editing and index 0.
     */
    private static boolean IS_EDITING = false;
    /**
     * Map key, and spinner position, of the entry loaded for editing; 0 means none, because keys
     * start at 1 and position 0 is the header.
     */
    private static int EDIT_INDEX = 0;

    private ConstraintLayout avItemsMain;
    private TextView avItemsId;
    private TextView avItemsTitle;
    private EditText avItemsName;
    private EditText avItemsDesc;
    private EditText avItemsQuantity;
    private EditText avItemsPrice;
    private Button avItemsAddBtn;
    private Button avItemsDltBtn;

    private Spinner avItemsAdded;
    /**
     * Spinner entries: index 0 is a header ("None" at first, later a count text), and index n is
     * the name stored under map key n.
     */
    private static List<String> NAMES_ADDED;
    private ArrayAdapter<String> addedAdapter;

    public AVItemsFragment() {
        // Do nothing.
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.av_items_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Needed so that onOptionsItemSelected receives the toolbar's next and previous items.
        setHasOptionsMenu(true);

        initElements(view);
        setListeners();
        // A new view shows no item selected, so it starts out of edit mode.
        IS_EDITING = false;
        EDIT_INDEX = 0;

        // The list exists before setUpAddedSpinner builds the adapter over it; autoPopulate then
        // clears and refills this same list from stored items.
        NAMES_ADDED = new ArrayList<String>();
        NAMES_ADDED.add("None");
        setUpAddedSpinner();

        autoPopulate();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Both cases save before clearing: saveData writes the whole map, and clearFields and
        // resetSpinner only touch the fields, the spinner and the edit state, so every entry is
        // still in the map when it is written.
        switch (item.getItemId()){
            case R.id.tool_next :
                saveData();
                clearFields();
                resetSpinner();
                Container.getNextItem();
                return true;

            case R.id.tool_prev :
                saveData();
                clearFields();
                resetSpinner();
                Container.getPrevItem();
                return true;

            default :
                return super.onOptionsItemSelected(item);
        }
    }

    public void initElements(View initView){
        avItemsMain = (ConstraintLayout) initView.findViewById(R.id.av_items_const_layout);
        avItemsTitle = (TextView) initView.findViewById(R.id.av_items_title);
        avItemsId = (TextView) initView.findViewById(R.id.av_items_id);
        // The id field is hidden; it only carries the stored id of the entry being edited, so that
        // saveItems can keep that id.
        avItemsId.setVisibility(View.GONE);
        avItemsAdded = (Spinner) initView.findViewById(R.id.av_items_added);
        avItemsName = (EditText) initView.findViewById(R.id.av_items_name);
        avItemsPrice = (EditText) initView.findViewById(R.id.av_items_price);
        avItemsDesc = (EditText) initView.findViewById(R.id.av_items_desc);
        avItemsQuantity = (EditText) initView.findViewById(R.id.av_items_quantity);
        avItemsAddBtn = (Button) initView.findViewById(R.id.av_items_add_btn);
        avItemsDltBtn = (Button) initView.findViewById(R.id.av_items_dlt_btn);
        avItemsDltBtn.setVisibility(View.GONE);
    }

    public void setListeners(){
        // setUpAddedSpinner replaces this listener with its own, so the empty onItemSelected below
        // does not handle spinner picks once that has run.
        avItemsAdded.setOnItemSelectedListener(this);
        avItemsAddBtn.setOnClickListener(this);
        avItemsDltBtn.setOnClickListener(this);
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.av_items_add_btn:
                saveItems();
                break;

            case R.id.av_items_dlt_btn:
                // EDIT_INDEX is at least 1 here, because the delete button only shows after a pick
                // above position 0, and both paths that reset the index to 0 hide the button
                // through setUpAddedSpinner.
                removeItem(EDIT_INDEX);
                break;

            default:
                break;
        }
    }

    private void setUpAddedSpinner(){
        // Each call hides delete; only a pick above position 0 shows it again.
        avItemsDltBtn.setVisibility(View.GONE);

        addedAdapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_item, NAMES_ADDED) {
            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                View view = super.getDropDownView(position, convertView, parent);
                TextView tv = (TextView) view;
                // Position 0 is the header text, so it is drawn grey and, through isEnabled below,
                // cannot be picked from the dropdown.
                if (position == 0) {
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
        avItemsAdded.setAdapter(addedAdapter);

        avItemsAdded.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The header position is ignored, so showing it does not enter edit mode. Position
                // n loads map key n, which relies on the keys running from 1 to size in the same
                // order as NAMES_ADDED.
                if (position > 0) {

                    showItems(position);
                    IS_EDITING = true;
                    EDIT_INDEX = position;
                    avItemsMain.requestFocus();
                    avItemsDltBtn.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                //Do nothing
            }
        });
    }

    private void saveItems(){

        // validateFields shows its own toast on failure, so nothing else happens here when it
        // returns false.
        if(validateFields()){
            avItemsMain.requestFocus();

            HashMap<String, String> avItem = new HashMap<>();

            avItem.put("name", avItemsName.getText().toString().trim());
            avItem.put("desc", avItemsDesc.getText().toString().trim());
            avItem.put("quantity", avItemsQuantity.getText().toString().trim());
            avItem.put("price", avItemsPrice.getText().toString().trim());

            // Ten digits: month, day, hours, minutes and seconds. The largest is 1231235959, below
            // int's 2147483647, so saveData's parseInt accepts it. Two items added in the same
            // second get the same id.
            String id = new SimpleDateFormat("MMddHHmmss").format(Calendar.getInstance().getTime());

            if(!IS_EDITING){
                // The new key is the count plus one, which is free only while keys run from 1 to
                // count; removeItem and autoPopulate keep that true by renumbering and resetting
                // the count.
                DataHolder.AV_ITEM_COUNT ++;
                avItem.put("id", id);
                DataHolder.AV_ITEMS_MAP.put(DataHolder.AV_ITEM_COUNT, avItem);
                NAMES_ADDED.add(avItemsName.getText().toString().trim());

                reloadNames();
                clearFields();
                setUpAddedSpinner();
                Toast.makeText(getContext(), "New av item added", Toast.LENGTH_SHORT).show();
            }
            else{
                // Editing keeps the entry's original id from the hidden field and overwrites the
                // same key, so the entry keeps its place in the list.
                avItem.put("id", avItemsId.getText().toString().trim());
                DataHolder.AV_ITEMS_MAP.put(EDIT_INDEX, avItem);

                reloadNames();
                clearFields();
                setUpAddedSpinner();

                Toast.makeText(getContext(), "Edit successful", Toast.LENGTH_SHORT).show();
                // EDIT_INDEX is left as it is; setUpAddedSpinner has already hidden delete, and
                // the next pick sets the index again.
                IS_EDITING = false;
            }
        }
    }

    private void showItems(int position){
        avItemsTitle.requestFocus();

        Map<String, String> avItem;

        try{
            // A missing key gives null and the calls below throw; the catch prints the error and
            // leaves the fields as they were.
            avItem = DataHolder.AV_ITEMS_MAP.get(position);
            System.out.println("Your selection: " + DataHolder.AV_ITEMS_MAP);

            avItemsId.setText(avItem.get("id"));
            avItemsName.setText(avItem.get("name"));
            avItemsDesc.setText(avItem.get("desc"));
            avItemsQuantity.setText(avItem.get("quantity"));
            avItemsPrice.setText(avItem.get("price"));

        } catch (Exception e){
            e.printStackTrace();
        }
    }

    private void removeItem(int index){

        // The stored id is read before the entry is removed, because DataController needs it to
        // remove the item.
        String id = DataHolder.AV_ITEMS_MAP.get(index).get("id").toString();
        DataHolder.AV_ITEMS_MAP.remove(index);
        new DataController().removeAVItem(getContext(), CurrentForm.formId, Integer.parseInt(id));

        // An int argument removes by position, and positions match map keys, so the name leaves
        // the list together with its entry; resetSpinner rebuilds the list afterwards anyway.
        NAMES_ADDED.remove(index);

        // Renumber the remaining items so keys stay consecutive from 1
        Map<Integer, HashMap<String, String>> reIndexed = new TreeMap<>();
        // For example, with keys 1, 2 and 3, removing 2 leaves 1 and 3, which become 1 and 2; the
        // count then becomes 2, so the next add takes key 3.
        int i = 1;
        for(int key : DataHolder.AV_ITEMS_MAP.keySet()){
            reIndexed.put(i, DataHolder.AV_ITEMS_MAP.get(key));
            i++;
        }

        DataHolder.AV_ITEMS_MAP.clear();
        // From here the map is the TreeMap, so its keys iterate in ascending order.
        DataHolder.AV_ITEMS_MAP = reIndexed;

        DataHolder.AV_ITEM_COUNT = DataHolder.AV_ITEMS_MAP.size();
        IS_EDITING = false;
        Toast.makeText(getContext(), "AV item deleted", Toast.LENGTH_SHORT).show();
        resetSpinner();
    }

    private void reloadNames(){
        Map<String, String> nameMap;
        NAMES_ADDED.clear();

        // The header shows the count, for example "2 av item(s) added"; names then fill positions
        // 1 onward in the map's key order.
        NAMES_ADDED.add(DataHolder.AV_ITEMS_MAP.size() + " av item(s) added");
        int i = 1;
        for (int key : DataHolder.AV_ITEMS_MAP.keySet()) {
            nameMap = DataHolder.AV_ITEMS_MAP.get(key);
            NAMES_ADDED.add(i, nameMap.get("name"));
            i++;
        }
    }

    private void resetSpinner(){
        // Leaves edit mode, empties the fields and rebuilds the list and spinner from the map,
        // which also hides delete.
        EDIT_INDEX = 0;
        IS_EDITING = false;
        clearFields();
        reloadNames();
        setUpAddedSpinner();
        avItemsTitle.requestFocus();
    }

    private void clearFields(){
        avItemsId.setText("");
        avItemsName.getText().clear();
        avItemsDesc.getText().clear();
        avItemsQuantity.getText().clear();
        avItemsPrice.getText().clear();
    }

    public void saveData(){
        // Each entry becomes an AVItems, and the resulting list replaces the form's stored items
        // through setAvItems. The parse calls throw if an entry holds non-numeric id, quantity or
        // price text.
        List<AVItems> avItems = new ArrayList<>();

        for(int key : DataHolder.AV_ITEMS_MAP.keySet()){
            Map<String, String> map = DataHolder.AV_ITEMS_MAP.get(key);
            // A comma decimal is turned into a dot for parseDouble, so "3,50" becomes 3.5.
            avItems.add(new AVItems(Integer.parseInt(map.get("id")), map.get("name"), map.get("desc"),
                    Integer.parseInt(map.get("quantity")), Double.parseDouble(map.get("price").replace(',', '.'))));
        }

        new DataController().setAvItems(getContext(), CurrentForm.formId, avItems);
    }

    private void autoPopulate(){
        DataController dataController = new DataController();
        List<AVItems> existingAvItems;
        HashMap<String, String> avItem;

        try{
            existingAvItems = dataController.getAvItems(getContext(), CurrentForm.formId);
            // The map is cleared only after getAvItems returns, so if that call throws, the map
            // keeps its earlier contents and the list still holds "None".
            DataHolder.AV_ITEMS_MAP.clear();
            DataHolder.AV_ITEM_COUNT = existingAvItems.size();

            NAMES_ADDED.clear();
            NAMES_ADDED.add(DataHolder.AV_ITEM_COUNT + " av item(s) added");

            int i = 1;
            for(AVItems avItems : existingAvItems){
                avItem = new HashMap<>();

                avItem.put("id", String.valueOf(avItems.getAvItemTempId()));
                avItem.put("name", avItems.getName());
                avItem.put("desc", avItems.getDesc());
                avItem.put("quantity", String.valueOf(avItems.getQuantityAvailable()));
                avItem.put("price", String.valueOf(avItems.getPrice()));

                // Keys start at 1 in list order, matching spinner positions, and AV_ITEM_COUNT
                // ends equal to the last key.
                DataHolder.AV_ITEMS_MAP.put(i, avItem);
                NAMES_ADDED.add(avItems.getName());
                i++;
            }
        } catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Name, quantity and price are mandatory and the description is optional. Returns true only
     * when every check passes. Each failure shows a toast, except an exception during the name
     * check, which is printed and gives false.
     */
    public boolean validateFields(){
        boolean success = false;

        String name = avItemsName.getText().toString().trim();
        String desc = avItemsDesc.getText().toString().trim();
        String quantity = avItemsQuantity.getText().toString().trim();
        String price = avItemsPrice.getText().toString().trim();

        if(!name.isEmpty() && !quantity.isEmpty() && !price.isEmpty()){
            // Emptiness is checked above, so "^[0-9]{0,9}$" never lets an empty quantity through. Only
            // unsigned digits pass, at most nine so that parseInt fits.
            if(quantity.matches("^[0-9]{0,9}$") && validatePrice(price)){
                try{
                    // With no entries yet, any name counts as new.
                    if(!DataHolder.AV_ITEMS_MAP.isEmpty()){
                        List<String> existingNames = new ArrayList<>();
                        for(int key : DataHolder.AV_ITEMS_MAP.keySet()){
                            existingNames.add(DataHolder.AV_ITEMS_MAP.get(key).get("name"));
                        }
                        if(!IS_EDITING) {
                            if(existingNames.contains(name)){
                                success = false;
                                Toast.makeText(getContext(), "Item name already exists", Toast.LENGTH_SHORT).show();
                            }
                            else{
                                success = true;
                            }
                        }
                        else if (IS_EDITING){
                            // In edit mode the entry may keep its own name; a changed name must
                            // not match the name of any entry.
                            if(!DataHolder.AV_ITEMS_MAP.get(EDIT_INDEX).get("name").equals(name)){
                                if(existingNames.contains(name)){
                                    success = false;
                                    Toast.makeText(getContext(), "Item name already exists", Toast.LENGTH_SHORT).show();
                                }
                                else{
                                    success = true;
                                }
                            }
                            else{
                                success = true;
                            }
                        }
                    }
                    else{
                        success = true;
                    }

                } catch (Exception e){
                    e.printStackTrace();
                }
            }
            else{
                success = false;
                Toast.makeText(getContext(), "Invalid field(s)", Toast.LENGTH_SHORT).show();
            }

        }
        else{
            success = false;
            Toast.makeText(getContext(), "Fill all mandatory fields", Toast.LENGTH_SHORT).show();
        }

        return success;
    }

    /**
     * Accepts plain digits such as "12", or an optional sign, digits, a dot or comma and more
     * digits, such as "-3,50"; "3." and ".5" fail. The first pattern also matches an empty string,
     * which validateFields has already rejected.
     */
    private boolean validatePrice(String price){
        boolean isValid = false;
        if(price.matches("^[0-9]*$") || price.matches("^[\\+\\-]{0,1}[0-9]+[\\.\\,][0-9]+$")){
            isValid = true;
        }
        return isValid;
    }
}
