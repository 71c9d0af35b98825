/*
 * Lets the user add, edit and delete AV packages for the current form, each with a name, price,
 * optional description and a set of chosen AV items, and writes them through DataController when
 * the toolbar moves to the next or previous screen. Packages live in DataHolder.AV_PACKAGES_MAP as
 * string maps keyed from 1, and those keys double as spinner positions, while spinner position 0
 * holds a count header. The AV items of the package on the form sit in
 * DataHolder.AV_PACKAGE_AV_ITEM_MAP, keyed by item id, and are stored into the package as a JSON
 * string under "avItems". The hidden avPackagesAvItemList text view carries the chosen ids as a
 * JSON array, which is how the multi-select dialog learns what to preselect. The static IS_EDITING
 * and EDIT_INDEX flags decide whether the add button creates a package or overwrites the one
 * picked in the spinner.
 */
package com.norriria.datacol.fragments.container;

import android.content.Intent;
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

import com.abdeveloper.library.MultiSelectDialog;
import com.abdeveloper.library.MultiSelectModel;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norriria.datacol.R;
import com.norriria.datacol.adapters.CurrentForm;
import com.norriria.datacol.adapters.DataHolder;
import com.norriria.datacol.controllers.DataController;
import com.norriria.datacol.models.company.AVItems;
import com.norriria.datacol.models.company.AVItemsInAvPackage;
import com.norriria.datacol.models.company.AVPackages;
import com.norriria.datacol.views.AVPackageAVItemActivity;
import com.norriria.datacol.views.Container;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class AVPackagesFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemSelectedListener {
    /**
     * AV items read for the current form by initializeAvItems; multiSelectList reads its own fresh
     * copy.
     */
    private List<AVItems> existingItems;
    private ScrollView avPackagesScrollView;
    private ConstraintLayout avPackagesMain;
    private TextView avPackagesTitle, avPackagesAvItemList;
    private EditText avPackagesName, avPackagesPrice, avPackagesDesc, avPackagesAvItems;
    private Spinner avPackagesAdded;
    private Button avPackagesAddBtn, avPackagesDltBtn, avPackagesAvItemAddBtn;
    private Gson json;
    /**
     * Static, so they outlive this fragment instance; onViewCreated resets both. EDIT_INDEX is a
     * spinner position and also the AV_PACKAGES_MAP key of the package being edited, 0 meaning
     * none.
     */
    private static boolean IS_EDITING = false;
    private static int EDIT_INDEX = 0;

    /**
     * Parallel lists filled by initializeAvItems: index 0 holds a count header in avItemsList and
     * a 0 placeholder in avItemsIdList, and each later index holds one item's name and id.
     */
    private static List<Integer> avItemsIdList;
    private static List<String> avItemsList;
    /**
     * Backing list of the spinner adapter; index 0 is a header line and index k is the name of the
     * package with key k.
     */
    private static List<String> NAMES_ADDED;
    private ArrayAdapter<String> addedAdapter;
    private MultiSelectDialog multiSelectDialog;
    /**
     * Ids picked in the last dialog submission; onSelected empties it again before returning, so
     * onCancel normally falls back to the earlier selection.
     */
    private final List<Integer> selectedAvItemIds = new ArrayList<>();

    /**
     * JSON array of the ids last submitted in the dialog, such as "[3,7]", reused by onCancel when
     * selectedAvItemIds still holds ids.
     */
    private static String selectedAvItemsJson;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.av_packages_fragment, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Needed so onOptionsItemSelected receives the next and previous toolbar actions.
        setHasOptionsMenu(true);
        initElements(view);
        // Must follow initElements, since the listeners are attached to the views it looks up.
        setListeners();
        // A new view shows an empty form with no package selected, so it starts out of edit mode
        // and with no av items.
        IS_EDITING = false;
        EDIT_INDEX = 0;
        // DataHolder maps are shared, so entries chosen on an earlier screen are dropped here.
        DataHolder.AV_PACKAGE_AV_ITEM_MAP.clear();
        NAMES_ADDED = new ArrayList<>();
        NAMES_ADDED.add("None");
        // autoPopulate runs after the adapter is built and refills NAMES_ADDED in place, so the
        // adapter, which holds that same list, shows the loaded names.
        initializeAvItems();
        setUpAddedSpinner();
        autoPopulate();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Both directions persist every package with saveData before the form is cleared and
        // Container switches screens; text typed into the fields but not added with the add button
        // is discarded.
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

    public void initElements(View view) {
        avPackagesScrollView = view.findViewById(R.id.av_packages_scroll_view);
        avPackagesMain = view.findViewById(R.id.av_packages_const_layout);
        avPackagesAdded = view.findViewById(R.id.av_packages_added);
        avPackagesTitle = view.findViewById(R.id.av_packages_title);
        avPackagesAvItemList = view.findViewById(R.id.av_packages_av_items_list);
        // The id list text view stays hidden; it only carries the JSON id array between showItems,
        // multiSelectList and the dialog callbacks.
        avPackagesAvItemList.setVisibility(View.GONE);

        avPackagesName = view.findViewById(R.id.av_packages_name);
        avPackagesPrice = view.findViewById(R.id.av_packages_price);
        avPackagesDesc = view.findViewById(R.id.av_packages_desc);
        avPackagesAvItems = view.findViewById(R.id.av_packages_av_items);
        avPackagesAddBtn = view.findViewById(R.id.av_packages_add_btn);
        avPackagesAvItemAddBtn = view.findViewById(R.id.av_packages_av_items_add_btn);
        // Hidden until AV items are loaded or chosen for the form.
        avPackagesAvItemAddBtn.setVisibility(View.GONE);
        avPackagesDltBtn = view.findViewById(R.id.av_packages_dlt_btn);
        // Shown only while a saved package is selected in the spinner.
        avPackagesDltBtn.setVisibility(View.GONE);
    }

    public void setListeners() {
        // setUpAddedSpinner replaces this listener with an anonymous one, so the fragment's own
        // onItemSelected is not what handles spinner picks.
        avPackagesAdded.setOnItemSelectedListener(this);
        // The AV items field acts as a button that opens the multi-select dialog.
        avPackagesAvItems.setOnClickListener(this);
        avPackagesAddBtn.setOnClickListener(this);
        avPackagesDltBtn.setOnClickListener(this);
        avPackagesAvItemAddBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.av_packages_add_btn:
                savePackages();
                break;
            case R.id.av_packages_av_items:
                multiSelectList();
                break;
            case R.id.av_packages_av_items_add_btn:
                // No extras are put on this intent.
                Intent avItems = new Intent(getContext(), AVPackageAVItemActivity.class);
                startActivity(avItems);
                break;
            case R.id.av_packages_dlt_btn:
                // EDIT_INDEX is the spinner position of the selected package, which is also its
                // key in AV_PACKAGES_MAP.
                removeItem(EDIT_INDEX);
                break;
        }
    }

    private void setUpAddedSpinner() {
        // Builds a fresh adapter over NAMES_ADDED and installs it; the delete button is hidden
        // because no package is selected after a rebuild.
        avPackagesDltBtn.setVisibility(View.GONE);
        addedAdapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_item, NAMES_ADDED) {
            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                View v = super.getDropDownView(position, convertView, parent);
                TextView textView = (TextView) v;
                // Position 0 is the count header: grey in the drop-down and not selectable, as
                // isEnabled below returns false for it.
                if (position == 0) {
                    textView.setTextColor(Color.GRAY);
                } else {
                    textView.setTextColor(Color.BLACK);
                }
                return v;

            }

            @Override
            public boolean isEnabled(int position) {
                return position != 0;
            }

        };

        addedAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        avPackagesAdded.setAdapter(addedAdapter);
        // A callback for position 0, as when a new adapter is set, is ignored by the position > 0
        // check, so rebuilding the spinner does not load a package.
        avPackagesAdded.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position > 0) {
                    // clearFields also empties the AV item map, and showItems then replaces it
                    // with the chosen package's items, so the map matches the form.
                    clearFields();
                    showItems(position);
                    IS_EDITING = true;
                    // Spinner position k shows the package with key k, so the position is kept as
                    // the key for saving and deleting.
                    EDIT_INDEX = position;
                    avPackagesMain.requestFocus();
                    avPackagesDltBtn.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * Stores the form as a package map in memory only. A new package goes under key
     * AV_PACKAGE_COUNT + 1, for example key 3 when two exist; when editing, the entry at
     * EDIT_INDEX is replaced. saveData is what writes the packages to storage.
     */
    private void savePackages() {
        if (validateFields()) {
            avPackagesTitle.requestFocus();
            avPackagesScrollView.smoothScrollTo(0, 0);

            HashMap<String, String> packages = new HashMap<>();
            packages.put("name", avPackagesName.getText().toString().trim());
            packages.put("price", avPackagesPrice.getText().toString().trim());
            packages.put("desc", avPackagesDesc.getText().toString().trim());
            json = new Gson();
            // Serialized before the map is cleared below; an empty selection is stored as null,
            // which showItems and saveData both meet as no items.
            String AV_PACKAGE_AV_ITEM_JSON = !DataHolder.AV_PACKAGE_AV_ITEM_MAP.isEmpty() ? json.toJson(DataHolder.AV_PACKAGE_AV_ITEM_MAP) : null;
            packages.put("avItems", AV_PACKAGE_AV_ITEM_JSON);
            DataHolder.AV_PACKAGE_AV_ITEM_MAP.clear();
            // Reloads the form's AV items into the lists and DataHolder.AV_PACKAGE_AV_ITEMS_MAP,
            // each map entry with quantity "0".
            initializeAvItems();
            if (!IS_EDITING) {
                DataHolder.AV_PACKAGE_COUNT = DataHolder.AV_PACKAGE_COUNT + 1;
                DataHolder.AV_PACKAGES_MAP.put(DataHolder.AV_PACKAGE_COUNT, packages);
                NAMES_ADDED.add(avPackagesName.getText().toString().trim());
                // reloadNames rebuilds the whole list from the map, with the new count in its
                // header.
                reloadNames();
                clearFields();
                setUpAddedSpinner();
                Toast.makeText(getContext(), "New av package added", Toast.LENGTH_SHORT).show();
            } else {
                // Overwrites in place, so the package keeps its key and its spinner position.
                DataHolder.AV_PACKAGES_MAP.put(EDIT_INDEX, packages);
                reloadNames();
                clearFields();
                setUpAddedSpinner();
                Toast.makeText(getContext(), "Edit successful", Toast.LENGTH_SHORT).show();
                IS_EDITING = false;
            }
        }
    }

    /**
     * Loads the package at key position into the form. The stored "avItems" JSON becomes the
     * form's working item map, and its ids are written to the hidden list as JSON, for example
     * "[3,7]", so the next multiSelectList call preselects them. Any failure is printed and leaves
     * the form filled as far as it got.
     */
    private void showItems(int position) {
        avPackagesTitle.requestFocus();
        avPackagesScrollView.smoothScrollTo(0, 0);

        try {
            Map<String, String> items = DataHolder.AV_PACKAGES_MAP.get(position);
            System.out.println("Your selection: " + DataHolder.AV_PACKAGES_MAP);
            avPackagesName.setText(items.get("name"));
            avPackagesPrice.setText(items.get("price"));
            avPackagesDesc.setText(items.get("desc"));
            String avItemsInPackageList = items.get("avItems");
            // Gson turns the JSON object's string keys back into Integer keys because of the
            // HashMap<Integer, ...> type token; a null string gives null.
            Map<Integer, AVItemsInAvPackage> avItemsMap = json.fromJson(avItemsInPackageList, new TypeToken<HashMap<Integer, AVItemsInAvPackage>>() {
            }.getType());
            // A package saved without av items has no json, keep an empty map instead of null
            if (avItemsMap == null) {
                DataHolder.AV_PACKAGE_AV_ITEM_MAP = new HashMap<>();
                // Returning here leaves the item text, id list and item button as clearFields left
                // them.
                return;
            }
            DataHolder.AV_PACKAGE_AV_ITEM_MAP = avItemsMap;

            avPackagesAvItems.setText(DataHolder.AV_PACKAGE_AV_ITEM_MAP.size() + " av item(s) added");
            List<Integer> ids = new ArrayList<>();
            for (int key : DataHolder.AV_PACKAGE_AV_ITEM_MAP.keySet()) {
                ids.add(DataHolder.AV_PACKAGE_AV_ITEM_MAP.get(key).getAvItemTempId());
            }
            String idList = json.toJson(ids);
            avPackagesAvItemList.setText(idList);
            avPackagesAvItemAddBtn.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes the package at key position and renumbers the rest from 1 in the order the map
     * yields them, for example keys 1, 2, 3 with 2 deleted become 1, 2. AV_PACKAGE_COUNT then
     * equals the new size, so the next new package takes the next free key.
     */
    private void removeItem(int position) {
        try {
            DataHolder.AV_PACKAGES_MAP.remove(position);
            // position is an int, so this removes by index, which matches the key because index 0
            // is the header.
            NAMES_ADDED.remove(position);
            Map<Integer, HashMap<String, String>> rearrangedItemList = new TreeMap<>();
            int key = 1;
            for (int oldKey : DataHolder.AV_PACKAGES_MAP.keySet()) {
                HashMap<String, String> packageData = DataHolder.AV_PACKAGES_MAP.get(oldKey);
                rearrangedItemList.put(key, packageData);
                key++;
            }
            DataHolder.AV_PACKAGES_MAP.clear();
            // From here the map is a TreeMap, so later iterations run in ascending key order.
            DataHolder.AV_PACKAGES_MAP = rearrangedItemList;
            DataHolder.AV_PACKAGE_COUNT = DataHolder.AV_PACKAGES_MAP.size();
            Toast.makeText(getContext(), "Av package deleted", Toast.LENGTH_SHORT).show();
            // resetSpinner rebuilds NAMES_ADDED from the renumbered map and leaves edit mode.
            resetSpinner();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void reloadNames() {
        // Rebuilds the list in place, keeping the list object the adapter already holds: a count
        // header at 0, then each name from position 1 upward in key iteration order.
        NAMES_ADDED.clear();
        NAMES_ADDED.add(DataHolder.AV_PACKAGES_MAP.size() + " av package(s) added");
        int count = 1;
        for (int key : DataHolder.AV_PACKAGES_MAP.keySet()) {
            Map<String, String> packageData = DataHolder.AV_PACKAGES_MAP.get(key);
            NAMES_ADDED.add(count, packageData.get("name"));
            count++;
        }
    }

    private void resetSpinner() {
        // Returns the screen to the add state: nothing selected, empty form, names reloaded and a
        // fresh spinner adapter.
        EDIT_INDEX = 0;
        IS_EDITING = false;
        clearFields();
        reloadNames();
        setUpAddedSpinner();
        avPackagesTitle.requestFocus();
        avPackagesScrollView.smoothScrollTo(0, 0);
    }

    private void clearFields() {
        // Used before loading a package, after saving and on navigation, so each form starts
        // without leftover values.
        avPackagesName.getText().clear();
        avPackagesPrice.getText().clear();
        avPackagesDesc.getText().clear();
        avPackagesAvItemAddBtn.setVisibility(View.GONE);
        avPackagesAvItems.getText().clear();
        avPackagesAvItemList.setText("");
        avPackagesDltBtn.setVisibility(View.GONE);
        // The av items chosen belong to the form being cleared.
        DataHolder.AV_PACKAGE_AV_ITEM_MAP.clear();
    }

    private void initializeAvItems() {
        // Both lists are recreated first, so on failure they keep only what was added before the
        // exception. With two items, avItemsList becomes the header plus two names, avItemsIdList
        // becomes 0 plus two ids, and AV_PACKAGE_AV_ITEMS_MAP gets keys 1 and 2.
        try {
            avItemsList = new ArrayList<>();
            avItemsIdList = new ArrayList<>();
            existingItems = new DataController().getAvItems(getContext(), CurrentForm.formId);
            avItemsList.add(existingItems.size() + " AV Item(s) exists");
            avItemsIdList.add(0);
            int count = 1;
            DataHolder.AV_PACKAGE_AV_ITEMS_MAP.clear();
            for (AVItems items : existingItems) {
                HashMap<String, String> avItem = new HashMap<>();
                avItem.put("id", String.valueOf(items.getAvItemTempId()));
                avItem.put("quantity", "0");
                avItemsList.add(items.getName());
                avItemsIdList.add(items.getAvItemTempId());
                DataHolder.AV_PACKAGE_AV_ITEMS_MAP.put(count, avItem);
                count++;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void multiSelectList() {
        // The current selection is read from the hidden list before it is blanked, so the
        // callbacks must write it back: onSelected writes the new ids and onCancel the earlier
        // ones.
        String prevSelectedJson = avPackagesAvItemList.getText().toString().trim();
        avPackagesAvItemList.setText("");
        String title = "", message = "";
        ArrayList<MultiSelectModel> checkBoxList = new ArrayList<>();
        json = new Gson();
        // Maps item id to name so submitted ids can be turned into entries that carry names.
        HashMap<Integer, String> AV_REF_MAP = new HashMap<>();
        try {
            List<AVItems> avItems = new DataController().getAvItems(getContext(), CurrentForm.formId);
            for (AVItems item : avItems) {
                checkBoxList.add(new MultiSelectModel(item.getAvItemTempId(), item.getName()));
                AV_REF_MAP.put(item.getAvItemTempId(), item.getName());
            }
            title = "Select AV Items";
            // If loading fails, title and message stay empty and the dialog lists no items.
            message = "av item(s) selected";
        } catch (Exception e) {
            e.printStackTrace();
        }

        //passing the previously selected values
        ArrayList<Integer> prevSelectedList = new ArrayList<>();
        // An empty hidden list means nothing was chosen; otherwise it holds a JSON array such as
        // "[3,7]".
        if (!prevSelectedJson.isEmpty()) {
            prevSelectedList = json.fromJson(prevSelectedJson, new TypeToken<List<Integer>>() {
            }.getType());
        }
        // Copied into effectively final locals so the anonymous callbacks can use them.
        String finalMessage = message;
        ArrayList<Integer> finalPrevSelectedList = prevSelectedList;
        // The maximum equals the number of items listed, so every item can be chosen, and zero is
        // allowed.
        multiSelectDialog = new MultiSelectDialog()
                .title(title) //setting title for dialog
                .titleSize(18)
                .positiveText("Done")
                .negativeText("Cancel")
                .setMinSelectionLimit(0)
                .setMaxSelectionLimit(checkBoxList.size())
                .preSelectIDsList(prevSelectedList) //List of ids that you need to be selected
                .multiSelectList(checkBoxList) // the multi select model list with ids and name
                .onSubmit(new MultiSelectDialog.SubmitCallbackListener() {
                    @Override
                    public void onSelected(ArrayList<Integer> selectedIds, ArrayList<String> selectedNames, String dataString) {
                        selectedAvItemIds.clear();

                        //Saving the previous map, since we will do a re-arrangement
                        Map<Integer, AVItemsInAvPackage> prevAV_PACKAGE_AV_ITEM_MAP = new TreeMap<>();
                        // The copy keeps each earlier entry with its values so they can be put
                        // back for ids that stay selected.
                        for (int key : DataHolder.AV_PACKAGE_AV_ITEM_MAP.keySet()) {
                            prevAV_PACKAGE_AV_ITEM_MAP.put(key, DataHolder.AV_PACKAGE_AV_ITEM_MAP.get(key));
                        }

                        //Clearing av_package_av_item_map to re-arrange the items
                        DataHolder.AV_PACKAGE_AV_ITEM_MAP.clear();

                        //deleting unselected items
                        List<Integer> selectedAVItemList = new ArrayList<>();
                        for (int key : DataHolder.AV_PACKAGE_AV_ITEM_MAP.keySet()) {
                            selectedAVItemList.add(key);
                        }
                        for (int key : selectedAVItemList) {
                            if (!selectedIds.contains(key)) {
                                DataHolder.AV_PACKAGE_AV_ITEM_MAP.remove(key);
                            }
                        }

                        // re-arranging the items
                        for (int i = 0; i < selectedIds.size(); i++) {
                            // Each submitted id gets a fresh entry with its name from AV_REF_MAP
                            // and 0 as its last argument.
                            selectedAvItemIds.add(selectedIds.get(i));
                            DataHolder.AV_PACKAGE_AV_ITEM_MAP.put(selectedIds.get(i), new AVItemsInAvPackage(AV_REF_MAP.get(selectedIds.get(i)), selectedIds.get(i), 0));
                        }

                        selectedAvItemsJson = json.toJson(selectedAvItemIds);

                        //Creating an equal map of the map containing currently selected values
                        Map<Integer, AVItemsInAvPackage> nowAV_PACKAGE_AV_ITEM_MAP = new TreeMap<>();
                        // The TreeMap copy holds the fresh entries in ascending id order.
                        for (int key : DataHolder.AV_PACKAGE_AV_ITEM_MAP.keySet()) {
                            nowAV_PACKAGE_AV_ITEM_MAP.put(key, DataHolder.AV_PACKAGE_AV_ITEM_MAP.get(key));
                        }

                        //Clearing the meeting package av map
                        DataHolder.MEETING_PACKAGE_AV_MAP.clear();

                        //Loops through the pre-defined(before re-arrangement) selected AV items. If the pre-defined item is included in the newly created map,
                        //Then re-populating the quantity value
                        Set<Integer> prevSelectedDefaultAVItems = prevAV_PACKAGE_AV_ITEM_MAP.keySet();
                        Set<Integer> nowSelectedDefaultAVItems = nowAV_PACKAGE_AV_ITEM_MAP.keySet();
                        // Worked example: earlier ids 3 and 5, submitted [3, 7]; entry 3 is put
                        // back from the copy with its earlier values, 7 keeps its fresh entry, and
                        // 5 is gone.
                        for (int key : prevSelectedDefaultAVItems) {
                            if (nowSelectedDefaultAVItems.contains(key)) {
                                nowAV_PACKAGE_AV_ITEM_MAP.put(key, prevAV_PACKAGE_AV_ITEM_MAP.get(key));
                            }
                        }

                        // The TreeMap becomes the form's item map, which savePackages serializes.
                        DataHolder.AV_PACKAGE_AV_ITEM_MAP = nowAV_PACKAGE_AV_ITEM_MAP;

                        // An empty submission clears the text and the id list and hides the item
                        // button.
                        if (!selectedAvItemIds.isEmpty()) {
                            avPackagesAvItems.setText(selectedAvItemIds.size() + " " + finalMessage);
                            avPackagesAvItemList.setText(selectedAvItemsJson);
                            avPackagesAvItemAddBtn.setVisibility(View.VISIBLE);
                        } else {
                            avPackagesAvItems.setText("");
                            avPackagesAvItemList.setText("");
                            avPackagesAvItemAddBtn.setVisibility(View.GONE);
                        }
                        // Emptied after use, so a later cancel falls back to
                        // finalPrevSelectedList.
                        selectedAvItemIds.clear();
                    }

                    @Override
                    public void onCancel() {
                        if (!selectedAvItemIds.isEmpty()) {
                            avPackagesAvItems.setText(selectedAvItemIds.size() + " " + finalMessage);
                            avPackagesAvItemList.setText(selectedAvItemsJson);
                            avPackagesAvItemAddBtn.setVisibility(View.VISIBLE);
                        } else {
                            // Restores the selection read when the dialog opened, because the
                            // hidden list was blanked at the start; with none it shows "0 av
                            // item(s) selected" and "[]".
                            String prevJson = json.toJson(finalPrevSelectedList);
                            avPackagesAvItems.setText(finalPrevSelectedList.size() + " " + finalMessage);
                            avPackagesAvItemList.setText(prevJson);
                            if (!finalPrevSelectedList.isEmpty()) {
                                avPackagesAvItemAddBtn.setVisibility(View.VISIBLE);
                            }
                            // The hidden list now holds these ids as JSON, and the next opening
                            // reads them from there.
                            finalPrevSelectedList.clear();
                        }
                    }
                });

        multiSelectDialog.show(getFragmentManager(), "MULTI_SELECT_DIALOG"); //show multi select dialog
    }

    /**
     * Required by the interface; spinner picks go to the anonymous listener from
     * setUpAddedSpinner.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * Converts every package map into an AVPackages object and stores the whole list for the form
     * in one setAvPackages call.
     */
    private void saveData() {
        //Creating list of AV packages to be saved
        List<AVPackages> avPackagesList = new ArrayList<>();

        for (int packageKey : DataHolder.AV_PACKAGES_MAP.keySet()) {
            Map<String, String> map = DataHolder.AV_PACKAGES_MAP.get(packageKey);

            List avItemsInAvPackages = new ArrayList<>();
            String avItemString = map.get("avItems");

            json = new Gson();
            // A package saved without items has a null "avItems" string, which Gson turns into
            // null; keySet then throws, the catch prints it, and the package is kept with an empty
            // item list.
            Map<Integer, HashMap> avItemsMap = json.fromJson(avItemString, new TypeToken<HashMap<Integer, HashMap>>() {
            }.getType());
            try {
                for (int key : avItemsMap.keySet()) {
                    HashMap item = avItemsMap.get(key);
                    avItemsInAvPackages.add(item);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // validateFields only lets through prices that match validatePrice, so parseDouble
            // reads a value entered through this form once a comma separator becomes a point.
            avPackagesList.add(new AVPackages(map.get("name"), map.get("desc"), Double.parseDouble(map.get("price").replace(',', '.')),
                    avItemsInAvPackages));
        }
        // Storage is written only here, so added or edited packages reach DataController when the
        // user moves on with next or previous.
        new DataController().setAvPackages(getContext(), CurrentForm.formId, avPackagesList);
    }

    /**
     * Loads the saved packages into AV_PACKAGES_MAP under keys 1 to n and their names into
     * NAMES_ADDED after a count header. Item lists are re-encoded into the same id-keyed JSON that
     * savePackages writes, so showItems and saveData read loaded and new packages alike. Prices go
     * back as text via String.valueOf, for example 12.5 becomes "12.5", which validatePrice
     * accepts when the package is saved again.
     */
    private void autoPopulate() {
        DataController dataController = new DataController();
        try {
            List<AVPackages> AVPackagesList = dataController.getAvPackages(getContext(), CurrentForm.formId);
            DataHolder.AV_PACKAGES_MAP.clear();
            int count = AVPackagesList.size();
            // Setting the count to the size lets savePackages use key count + 1 for the next new
            // package.
            DataHolder.AV_PACKAGE_COUNT = count;
            NAMES_ADDED.clear();
            NAMES_ADDED.add(count + " av package(s) added");
            int c = 1;
            for (AVPackages packages : AVPackagesList) {
                HashMap<String, String> map = new HashMap<>();
                map.put("name", packages.getName());
                map.put("desc", packages.getDesc());
                map.put("price", String.valueOf(packages.getPrice()));
                List<AVItemsInAvPackage> avItemsInAvPackages = packages.getAvItems();
                // Item entries are keyed by item id, as the AV items dialog keys them.
                Map<Integer, AVItemsInAvPackage> avItemsInAvPackagesMap = new HashMap<>();
                for (AVItemsInAvPackage avItemsInAvPackage : avItemsInAvPackages) {
                    avItemsInAvPackagesMap.put(avItemsInAvPackage.getAvItemTempId(), avItemsInAvPackage);
                }
                json = new Gson();
                String avItemsJson = json.toJson(avItemsInAvPackagesMap);
                map.put("avItems", avItemsJson);
                DataHolder.AV_PACKAGES_MAP.put(c, map);
                NAMES_ADDED.add(packages.getName());
                c++;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Requires a name and a valid price; the description is optional. Names must be unique among
     * held packages, except that an edited package may keep its own name. Each rejection shows a
     * toast and returns false; an exception, for example no package at EDIT_INDEX, is printed and
     * also gives false.
     */
    public boolean validateFields() {
        String name = avPackagesName.getText().toString().trim();
        String price = avPackagesPrice.getText().toString().trim();

        boolean valid = false;

        if (name.isEmpty() || price.isEmpty()) {
            Toast.makeText(getContext(), "All fields are required", Toast.LENGTH_SHORT).show();
        } else {
            if (validatePrice(price)) {
                try {
                    if (!DataHolder.AV_PACKAGES_MAP.isEmpty()) {
                        List<String> packageNames = new ArrayList<>();
                        for (int key : DataHolder.AV_PACKAGES_MAP.keySet()) {
                            Map<String, String> packages = DataHolder.AV_PACKAGES_MAP.get(key);
                            packageNames.add(packages.get("name"));
                        }
                        if (!IS_EDITING) {
                            if (packageNames.contains(name)) {
                                Toast.makeText(getContext(), "Package name already exists", Toast.LENGTH_SHORT).show();
                            } else {
                                valid = true;
                            }
                        } else if (IS_EDITING) {
                            // Only a renamed package is checked for a clash, by comparing with the
                            // name stored at EDIT_INDEX.
                            if (!DataHolder.AV_PACKAGES_MAP.get(EDIT_INDEX).get("name").equals(name)) {
                                if (packageNames.contains(name)) {
                                    Toast.makeText(getContext(), "Package name already exists", Toast.LENGTH_SHORT).show();
                                } else {
                                    valid = true;
                                }
                            } else {
                                valid = true;
                            }
                        }

                    } else {
                        valid = true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                Toast.makeText(getContext(), "Invalid field(s)", Toast.LENGTH_SHORT).show();
            }
        }
        return valid;
    }

    private boolean validatePrice(String value) {
        // Accepts digits only, such as "120", or an optionally signed number with one point or
        // comma and digits on both sides, such as "-3.5" or "12,50". "12.", "+5" and "1.2.3" fail;
        // an empty value matches the first pattern but validateFields rejects it earlier.
        return value.matches("^[0-9]*$") || value.matches("^[\\+\\-]{0,1}[0-9]+[\\.\\,][0-9]+$");
    }
}
