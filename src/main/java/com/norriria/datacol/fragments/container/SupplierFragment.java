/*
 * Shows a supplier form, fills it from the stored Supplier for CurrentForm.formId, lets the user
 * pick check-in and check-out times and three kinds of amenities, and writes the form back before
 * the Container moves to another page. Chosen amenities live in the static SAVED_AMENITIES_MAP
 * from SetUpAmenities, which autoPopulate fills, multiSelectList rewrites one amenity type at a
 * time, saveData copies into the supplier, and onDestroy hands to clearAmenities. Three hidden
 * TextViews each hold a JSON array of the selected ids for one amenity type. These arrays are the
 * source for preselecting the dialog and for checking required amenities. Which fields are shown
 * and which are mandatory both follow PRODUCT_LIST and IS_RESTAURANT, so toggleElements and the
 * validation methods must change together.
 */
package com.norriria.datacol.fragments.container;

import android.app.TimePickerDialog;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.abdeveloper.library.MultiSelectDialog;
import com.abdeveloper.library.MultiSelectModel;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norriria.datacol.R;
import com.norriria.datacol.adapters.CurrentForm;
import com.norriria.datacol.amenitysetup.config.AmenityStatics;
import com.norriria.datacol.controllers.DataController;
import com.norriria.datacol.models.company.Amenities;
import com.norriria.datacol.models.company.Supplier;
import com.norriria.datacol.views.Container;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Stack;

import static com.norriria.datacol.adapters.DataHolder.IS_RESTAURANT;
import static com.norriria.datacol.adapters.DataHolder.PRODUCT_LIST;
import static com.norriria.datacol.amenitysetup.config.SetUpAmenities.CURRENT_AMENITY_TYPE;
import static com.norriria.datacol.amenitysetup.config.SetUpAmenities.SAVED_AMENITIES_MAP;
import static com.norriria.datacol.amenitysetup.config.SetUpAmenities.clearAmenities;
import static com.norriria.datacol.amenitysetup.config.SetUpAmenities.initAmenities;
import static com.norriria.datacol.amenitysetup.config.SetUpAmenities.mapSearch;
import static com.norriria.datacol.amenitysetup.config.SetUpAmenities.saveAmenities;

/**
 * Implements OnClickListener so a single onClick serves the two time fields and the three amenity
 * fields, dispatching on the view id.
 */
public class SupplierFragment extends Fragment implements View.OnClickListener{
    /**
     * The *List views are hidden and store JSON id arrays such as "[4,6]". The *Lbl views are
     * captions whose visibility toggleElements switches along with their fields.
     */
    private TextView supplierId,
            supplierHotelAmenitiesList,
            supplierRoomAmenitiesList,
            supplierMeetingAmenitiesList,
            supplierCheckInLbl,
            supplierCheckOutLbl,
            supplierFloorCountLbl,
            supplierRoomCountLbl,
            supplierGrpCountLbl,
            supplierHotelAmenitiesLbl,
            supplierRoomAmenitiesLbl,
            supplierMeetingAmenitiesLbl;
    /**
     * The three amenity EditTexts never take typed input. They show a summary such as "2
     * Amenity(ies) Added" and open the multi-select dialog when clicked.
     */
    private EditText supplierName,
            supplierAddress,
            supplierPincode,
            supplierCheckIn,
            supplierCheckOut,
            supplierFloorCount,
            supplierRoomCount,
            supplierGrpCount,
            supplierHotelAmenities,
            supplierRoomAmenities,
            supplierMeetingAmenities;
    /**
     * JSON of the ids from the last onSubmit. onCancel shows it again when selectedAmenityIds is
     * still filled. Because it is static, it is shared by every instance of this fragment.
     */
    private static String amenitiesJson;
    private ConstraintLayout supplierMain;
    /**
     * Filled by onSubmit and emptied right after each dialog is shown, so it only reflects the
     * current dialog session.
     */
    final List<Integer> selectedAmenityIds = new ArrayList<>();
    private MultiSelectDialog multiSelectDialog;
    /**
     * validateAmenities reads this without creating it. autoPopulate assigns it first thing in its
     * try block during onViewCreated, so it is set before any menu action can validate.
     */
    private Gson json;
    private static int amenTypePos;


    /**
     * Fragments need a public no-argument constructor so the framework can recreate them.
     */
    public SupplierFragment(){
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.supplier_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Without this, onPrepareOptionsMenu and onOptionsItemSelected are not called for this
        // fragment.
        setHasOptionsMenu(true);
        supplierMain = view.findViewById(R.id.supplier_main);
        // The order matters. initElements binds every view that setListeners, autoPopulate and
        // toggleElements use, and initAmenities runs before autoPopulate adds the stored
        // supplier's amenities to SAVED_AMENITIES_MAP.
        initElements(view);
        setListeners();
        initAmenities(getContext());
        autoPopulate();
        toggleElements();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Both arrows save only after the fields pass validation. On failure the page stays put
        // but the event is still consumed by returning true.
        switch (item.getItemId()) {
            case R.id.tool_next :
                if (validateFields()){
                    saveData();
                    Container.getNextItem();
                }
                return true;
            case R.id.tool_prev :
                if (validateFields()){
                    saveData();
                    Container.getPrevItem();
                }
                return true;
            default :
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // The previous arrow is hidden here, so only tool_next can be reached from the menu on
        // this page.
        menu.findItem(R.id.tool_prev).setVisible(false);
    }

    /**
     * Must run before any other setup step. It hides the id, the three JSON list holders and the
     * meeting label, and toggleElements may show the meeting label again.
     */
    public void initElements(View view){
        supplierId = view.findViewById(R.id.supplier_id);
        // Kept hidden but still read. saveData parses this text as an int, and autoPopulate fills
        // it with String.valueOf of the stored id.
        supplierId.setVisibility(View.GONE);
        supplierHotelAmenitiesLbl = view.findViewById(R.id.supplier_hotel_amenities_lbl);
        supplierHotelAmenitiesList = view.findViewById(R.id.supplier_hotel_amenities_list);
        supplierHotelAmenitiesList.setVisibility(View.GONE);
        supplierRoomAmenitiesLbl = view.findViewById(R.id.supplier_room_amenities_lbl);
        supplierRoomAmenitiesList = view.findViewById(R.id.supplier_room_amenities_list);
        supplierRoomAmenitiesList.setVisibility(View.GONE);
        supplierMeetingAmenitiesLbl = view.findViewById(R.id.supplier_meeting_amenities_lbl);
        supplierMeetingAmenitiesLbl.setVisibility(View.GONE);
        supplierMeetingAmenitiesList = view.findViewById(R.id.supplier_meeting_amenities_list);
        supplierMeetingAmenitiesList.setVisibility(View.GONE);
        supplierFloorCountLbl = view.findViewById(R.id.supplier_floor_lbl);
        supplierRoomCountLbl = view.findViewById(R.id.supplier_room_count_lbl);
        supplierCheckInLbl = view.findViewById(R.id.supplier_check_in_lbl);
        supplierCheckOutLbl = view.findViewById(R.id.supplier_checkout_lbl);
        supplierGrpCountLbl = view.findViewById(R.id.supplier_min_group_count_lbl);
        supplierName = view.findViewById(R.id.supplier_name);
        supplierAddress = view.findViewById(R.id.supplier_address);
        supplierPincode = view.findViewById(R.id.supplier_pincode);
        supplierFloorCount = view.findViewById(R.id.supplier_floor_count);
        supplierRoomCount = view.findViewById(R.id.supplier_room_count);
        supplierCheckIn = view.findViewById(R.id.supplier_checkin);
        supplierCheckOut = view.findViewById(R.id.supplier_checkout);
        supplierGrpCount = view.findViewById(R.id.supplier_min_group_count);
        supplierHotelAmenities = view.findViewById(R.id.supplier_hotel_amenities);
        supplierRoomAmenities = view.findViewById(R.id.supplier_room_amenities);
        supplierMeetingAmenities = view.findViewById(R.id.supplier_meeting_amenities);
    }

    public void setListeners(){
        supplierCheckIn.setOnClickListener(this);
        supplierCheckOut.setOnClickListener(this);
        supplierHotelAmenities.setOnClickListener(this);
        supplierRoomAmenities.setOnClickListener(this);
        supplierMeetingAmenities.setOnClickListener(this);
    }

    @Override
    public void onClick(View view){
        switch (view.getId()) {
            case R.id.supplier_checkin:
                // Passes the current text so the picker opens at the time already chosen rather
                // than the current time.
                setTime(supplierCheckIn, supplierCheckIn.getText().toString().trim());
                break;
            case R.id.supplier_checkout:
                setTime(supplierCheckOut, supplierCheckOut.getText().toString().trim());
                break;
            case R.id.supplier_hotel_amenities:
                multiSelectList("Hotel Amenities", supplierHotelAmenities, supplierHotelAmenitiesList);
                break;
            case R.id.supplier_room_amenities:
                multiSelectList("Room Amenities", supplierRoomAmenities, supplierRoomAmenitiesList);
                break;
            case R.id.supplier_meeting_amenities:
                multiSelectList("Meeting Room Amenities", supplierMeetingAmenities, supplierMeetingAmenitiesList);
                break;
        }
    }

    /**
     * Parses reqTime in 12-hour form: "07:30 PM" gives HOUR_OF_DAY 19 and minute 30. If parsing
     * fails, for example on an empty field, the picker starts at the current time. The picker runs
     * in 12-hour mode, and the chosen time is written back as text such as "7:05 PM", which this
     * same pattern parses on the next click.
     */
    public void setTime(final EditText currentText, String reqTime) {
        final SimpleDateFormat dateFormat = new SimpleDateFormat("hh:mm aaa");
        Date parsedTime = null;
        try {
            parsedTime = dateFormat.parse(reqTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        final Calendar calendar = Calendar.getInstance();
        int hour;
        int minute;
        // The parsed Date carries no useful day. Only the hour and minute are read from it.
        if (parsedTime != null) {
            calendar.setTime(parsedTime);
            hour = calendar.get(Calendar.HOUR_OF_DAY);
            minute = calendar.get(Calendar.MINUTE);
        } else {
            hour = calendar.get(Calendar.HOUR_OF_DAY);
            minute = calendar.get(Calendar.MINUTE);
        }
        // Turns the picker's 24-hour result into 12-hour text without a leading zero on the hour.
        TimePickerDialog timePickerDialog = new TimePickerDialog(getContext(), new TimePickerDialog.OnTimeSetListener() {
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                // Pads single-digit minutes: 5 becomes "05".
                String minuteStr = (minute >= 0 && minute < 10) ? "0" + minute : String.valueOf(minute);
                String am_pm = (hourOfDay >= 0 && hourOfDay < 12) ? "AM" : "PM";
                if (am_pm.equals("AM")) {
                    // Midnight hour 0 is shown as 12, so 0:15 becomes "12:15 AM".
                    if (hourOfDay == 0) hourOfDay = 12;
                    else if (hourOfDay >= 1 && hourOfDay < 12) hourOfDay = hourOfDay;
                    else hourOfDay = 0;
                } else if (am_pm.equals("PM")) {
                    // Noon stays 12 ("12:00 PM"), and 13 to 23 drop by twelve, so 19:05 becomes
                    // "7:05 PM".
                    if (hourOfDay == 12) {
                        hourOfDay = 12;
                    } else if (hourOfDay >= 13 && hourOfDay <= 23) hourOfDay = hourOfDay - 12;
                    else hourOfDay = 0;
                } else {
                    hourOfDay = 0;
                }
                String selectedTime = hourOfDay + ":" + minuteStr + " " + am_pm;
                currentText.setText(selectedTime);
            }
        }, hour, minute, false);
        timePickerDialog.setTitle("Select Time");
        timePickerDialog.show();
    }

    /**
     * Opens the amenity dialog for one type, named by dialogTitle. It reads the preselected ids
     * from the hidden list, builds options from AMENITIES_MAP for that type, strips that type from
     * SAVED_AMENITIES_MAP, and lets onSubmit or onCancel restore the list text and the map.
     */
    public void multiSelectList(String dialogTitle, final EditText currentText, final TextView currentList){
        String amenitiesList = currentList.getText().toString().trim();
        // Emptied now. onSubmit or onCancel writes it back once the dialog closes.
        currentList.setText("");
        // CURRENT_AMENITY_TYPE is static. The filter below and onSubmit both read it, so it must
        // be set before either runs.
        CURRENT_AMENITY_TYPE = mapSearch(dialogTitle, AmenityStatics.AMENITY_TYPES_MAP);
        final ArrayList<MultiSelectModel> multiSelectModels = new ArrayList<>();
        final HashMap<Integer, String>
                amenityNames = AmenityStatics.AMENITIES_MAP.get(CURRENT_AMENITY_TYPE);
        // If AMENITIES_MAP has no entry for the type, amenityNames is null and the loop throws. The
        // dialog then opens with no options.
        try {
            for (int i : amenityNames.keySet()){
                multiSelectModels.add(new MultiSelectModel(i, amenityNames.get(i)));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Gson turns the stored text, for example "[3,7]", into the ids the dialog shows as
        // already ticked.
        ArrayList preSelectedList = new ArrayList();
        if (!amenitiesList.isEmpty()) {
            json = new Gson();
            Type type = new TypeToken<List<Integer>>() {}.getType();
            preSelectedList = json.fromJson(amenitiesList, type);
        }
        HashMap<Integer, Amenities> tempMap = new HashMap<>();
        // Copies every saved amenity, then drops those of the type being edited. onSubmit re-adds
        // only what is ticked, so unticked items of this type disappear from the map; onCancel
        // puts the dropped ones back from backUpMap.
        for (int i : SAVED_AMENITIES_MAP.keySet()){
            tempMap.put(i,  SAVED_AMENITIES_MAP.get(i));
        }
        // Collects the keys of every saved amenity whose type matches the one being edited.
        // Removing them from tempMap's key set removes the entries themselves.
        Set<Integer> tempSet = new HashSet<>();
        for (int i : SAVED_AMENITIES_MAP.keySet()){
            if (SAVED_AMENITIES_MAP.get(i).getAmenityTypeId() == CURRENT_AMENITY_TYPE) tempSet.add(i);
        }
        tempMap.keySet().removeAll(tempSet);
        // A separate full copy taken before the swap, so onCancel can restore every entry,
        // including the ones stripped for this type.
        final HashMap<Integer, Amenities> backUpMap = new HashMap<>(SAVED_AMENITIES_MAP);
        // Clearing the old map does not affect tempMap or backUpMap, which are separate HashMaps.
        // After this, SAVED_AMENITIES_MAP refers to tempMap.
        SAVED_AMENITIES_MAP.clear();
        SAVED_AMENITIES_MAP = tempMap;
        // The anonymous callback needs a final reference to the preselected list.
        final ArrayList finalPreSelectedList = preSelectedList;
        // A minimum of 0 allows submitting with nothing ticked. The maximum equals the option
        // count, so every option can be chosen.
        multiSelectDialog = new MultiSelectDialog()
                .title("Select Amenities")
                .titleSize(18)
                .positiveText("Done")
                .negativeText("Cancel")
                .setMinSelectionLimit(0)
                .setMaxSelectionLimit(multiSelectModels.size())
                .preSelectIDsList(preSelectedList)
                .multiSelectList(multiSelectModels) // the multi select model list with ids and name
                .onSubmit(new MultiSelectDialog.SubmitCallbackListener() {
                    @Override
                    public void onSelected(ArrayList<Integer> selectedIds, ArrayList<String> selectedNames, String dataString) {
                        // will return list of selected IDS

                        json = new Gson();
                        selectedAmenityIds.clear();
                        try {
                            for (int i = 0; i < selectedIds.size(); i++) {
                                selectedAmenityIds.add(selectedIds.get(i));
                                Amenities amenities = new Amenities(selectedNames.get(i), selectedIds.get(i), CURRENT_AMENITY_TYPE);
                                saveAmenities(selectedIds.get(i), amenities);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Ticking ids 2 and 5 gives "[2,5]" in the hidden list and "2 Amenity(ies)
                        // Added" in the summary field.
                        amenitiesJson = json.toJson(selectedAmenityIds);
                        if (!selectedAmenityIds.isEmpty()) {
                            currentText.setText(selectedAmenityIds.size() + " Amenity(ies) Added");
                            currentList.setText(amenitiesJson);
                        } else {
                            // An empty selection blanks both views, so validateAmenities later
                            // treats this type as not chosen.
                            currentText.setText("");
                            currentList.setText("");
                        }
                    }

                    @Override
                    public void onCancel() {
                        // putAll adds back the entries stripped when the dialog opened and
                        // overwrites any with the same id.
                        SAVED_AMENITIES_MAP.putAll(backUpMap);
                        if (!selectedAmenityIds.isEmpty()) {
                            currentText.setText(selectedAmenityIds.size() + " Amenity(ies) Added");
                            currentList.setText(amenitiesJson);
                        }
                        else {
                            // Falls back to the list that was preselected when the dialog opened.
                            // For [3,7] it shows "[3,7]" and "2 Amenity(ies) Added". For an empty
                            // preselection it shows "[]" and "0 Amenity(ies) Added".
                            String amenitiesJson = json.toJson(finalPreSelectedList);
                            currentText.setText(finalPreSelectedList.size() + " Amenity(ies) Added");
                            currentList.setText(amenitiesJson);
                            finalPreSelectedList.clear();
                        }
                    }

                });
        multiSelectDialog.show(getFragmentManager(), "MULTI_SELECT_DIALOG");
        // The dialog is shown asynchronously, so this runs before the user picks anything.
        // Clearing here means onCancel sees an empty selectedAmenityIds unless onSubmit ran in this
        // session, and falls back to the preselected list.
        selectedAmenityIds.clear();
    }

    /**
     * Runs only after validateFields passes. It loads the supplier for CurrentForm.formId,
     * overwrites it with the form values and stores it again. Blank counts are saved as 0, which
     * autoPopulate shows as blank again.
     */
    public void saveData(){
        int supId = Integer.parseInt(supplierId.getText().toString().trim());
        String floors = supplierFloorCount.getText().toString().trim();
        String rooms = supplierRoomCount.getText().toString().trim();
        String minNoOfGrpRooms = supplierGrpCount.getText().toString().trim();
        String supName = supplierName.getText().toString().trim();
        String supAddress = supplierAddress.getText().toString().trim();
        String supPincode = supplierPincode.getText().toString().trim();
        String ciTime = supplierCheckIn.getText().toString().trim();
        String coTime = supplierCheckOut.getText().toString().trim();
        DataController dataController = new DataController();
        Supplier supplier = dataController.getSupplier(getContext(), CurrentForm.formId);
        supplier.setSupplierId(supId);
        supplier.setSupplierName(supName);
        supplier.setSupplierAddress(supAddress);
        supplier.setSupplierPincode(supPincode);
        supplier.setSupplierCheckIn(ciTime);
        supplier.setSupplierCheckOut(coTime);
        if (!floors.equals("")) supplier.setSupplierFloors(Integer.parseInt(floors));
        else supplier.setSupplierFloors(0);
        if (!rooms.equals("")) supplier.setSupplierRooms(Integer.parseInt(rooms));
        else supplier.setSupplierRooms(0);
        if (!minNoOfGrpRooms.equals("")) supplier.setMinNoOfRoomsGroupRate(Integer.parseInt(minNoOfGrpRooms));
        else supplier.setMinNoOfRoomsGroupRate(0);

        // Collects every saved amenity of all three types in HashMap iteration order, not grouped
        // by type.
        List<Amenities> list = new ArrayList<>();
        for (int i : SAVED_AMENITIES_MAP.keySet()){
            list.add(SAVED_AMENITIES_MAP.get(i));
        }
        supplier.setAmenities(list);
        dataController.setSupplier(getContext(), CurrentForm.formId, supplier);
    }

    /**
     * Fills the form from the stored supplier. Zero counts are shown as empty fields. Amenities
     * are added to SAVED_AMENITIES_MAP, and every map entry is split by type id into the hidden
     * lists and summary counts. If anything in the try block throws, only the three summary fields
     * are blanked.
     */
    private void autoPopulate() {
        DataController dataController = new DataController();
        Supplier supplier = dataController.getSupplier(getContext(), CurrentForm.formId);
        supplierId.setText(String.valueOf(supplier.getSupplierId()));
        supplierName.setText(supplier.getSupplierName());
        supplierAddress.setText(supplier.getSupplierAddress());
        supplierPincode.setText(supplier.getSupplierPincode());
        supplierCheckIn.setText(supplier.getSupplierCheckIn());
        supplierCheckOut.setText(supplier.getSupplierCheckOut());
        String numOfFloors = "";
        if (supplier.getSupplierFloors() != 0)
            numOfFloors = String.valueOf(supplier.getSupplierFloors());
        supplierFloorCount.setText(numOfFloors);
        String numOfRooms = "";
        if (supplier.getSupplierRooms() != 0) numOfRooms = String.valueOf(supplier.getSupplierRooms());
        supplierRoomCount.setText(numOfRooms);
        String numOfGrpRooms = "";
        if (supplier.getMinNoOfRoomsGroupRate() != 0) numOfGrpRooms = String.valueOf(supplier.getMinNoOfRoomsGroupRate());
        supplierGrpCount.setText(numOfGrpRooms);
        try {
            json = new Gson();
            for (Amenities amenities : supplier.getAmenities()){
                SAVED_AMENITIES_MAP.put(amenities.getAmenityId(), amenities);
            }
            List<Integer> hAmenList = new ArrayList<>();
            List<Integer> rAmenList = new ArrayList<>();
            List<Integer> mAmenList = new ArrayList<>();
            // Type ids 1, 2 and 3 go to the hotel, room and meeting lists, and other type ids go
            // to none of them. With a type 1 id 4 and a type 2 id 9, the lists become "[4]", "[9]"
            // and "[]".
            for (int i : SAVED_AMENITIES_MAP.keySet()) {
                int typeId = SAVED_AMENITIES_MAP.get(i).getAmenityTypeId();
                if (typeId == 1)
                    hAmenList.add(SAVED_AMENITIES_MAP.get(i).getAmenityId());

                else if (typeId == 2)
                    rAmenList.add(SAVED_AMENITIES_MAP.get(i).getAmenityId());

                else if (typeId == 3)
                    mAmenList.add(SAVED_AMENITIES_MAP.get(i).getAmenityId());

            }
            // Writes a JSON array such as "[4,6]", the same shape multiSelectList parses back as
            // preselected ids.
            supplierHotelAmenitiesList.setText(json.toJson(hAmenList.toArray()));
            supplierHotelAmenities.setText(hAmenList.size()+" Amenity(ies) Added");
            supplierRoomAmenitiesList.setText(json.toJson(rAmenList.toArray()));
            supplierRoomAmenities.setText(rAmenList.size()+" Amenity(ies) Added");
            supplierMeetingAmenitiesList.setText(json.toJson(mAmenList.toArray()));
            supplierMeetingAmenities.setText(mAmenList.size()+" Amenity(ies) Added");

        } catch (Exception e){
            supplierHotelAmenities.setText("");
            supplierRoomAmenities.setText("");
            supplierMeetingAmenities.setText("");
        }
    }

    /**
     * Collects the mandatory fields for the current products and stops with a toast at the first
     * blank or bad number. For each field that passes, the amenity check is run again, and the
     * result of the last run is what gets returned.
     */
    private boolean validateFields(){
        EditText[] editTexts = {supplierName,
                supplierAddress,
                supplierPincode,
                supplierRoomCount
        };
        TextView[] textViews = {supplierHotelAmenitiesList,
                supplierRoomAmenitiesList
        };
        Stack<EditText> checkFields = new Stack<>();
        Stack<TextView> amenityStack = new Stack<>();

        for (EditText editText : editTexts) {
            checkFields.push(editText);
        }
        // Room count was pushed last, so this pop removes exactly that field.
        if (IS_RESTAURANT) checkFields.pop(); //Removing Room Count text field for Restaurant
        for (TextView textView : textViews){
            amenityStack.push(textView);
        }
        // Must come after the pop, or the pop would remove the check-out field instead of room
        // count.
        if (PRODUCT_LIST.contains("3")) {
            checkFields.push(supplierFloorCount);
            checkFields.push(supplierCheckIn);
            checkFields.push(supplierCheckOut);
        }
        // Name, address and pincode are always checked, so the loop runs at least once and always
        // replaces this starting value.
        boolean isValid = false;
        for (EditText editText : checkFields){
            String field = editText.getText().toString().trim();
            if (field.isEmpty()) {
                Toast.makeText(getContext(), "Fill all mandatory fields", Toast.LENGTH_SHORT).show();
                return false;
            } else {
                // Pincode, room count and floor count must also be positive whole numbers. "0560"
                // passes and "0" fails.
                if (editText.equals(supplierPincode) || editText.equals(supplierRoomCount) || editText.equals(supplierFloorCount)) {
                    if (!validateNumber(editText)) {
                        Toast.makeText(getContext(), "Invalid field", Toast.LENGTH_SHORT).show();
                        return false;
                    } else isValid = checkRequiredAmens(amenityStack);
                } else isValid = checkRequiredAmens(amenityStack);
            }
        }
        return isValid;
    }

    /**
     * Returns true when no amenities are required. For example, PRODUCT_LIST ["1","3"] adds the
     * meeting list, so the hotel, room and meeting lists must all be non-empty.
     */
    private boolean checkRequiredAmens(Stack<TextView> amenityStack){
        boolean isValid = true;
        if (PRODUCT_LIST.size() == 1 && PRODUCT_LIST.contains("5")) {
            //If Restaurant
        } else if (PRODUCT_LIST.size() == 1){
            if (PRODUCT_LIST.contains("2") || PRODUCT_LIST.contains("3")) {
                //If Only Conference or Party Hall
                if (!validateAmenities(amenityStack)) {
                    isValid = false;
                }
            } else {
                //Any other single product, e.g. Hotel
                amenityStack.push(supplierMeetingAmenitiesList);
                if (!validateAmenities(amenityStack)) {
                    isValid = false;
                }
            }
        } else if (PRODUCT_LIST.size() != 1) {
            if (PRODUCT_LIST.contains("1") || PRODUCT_LIST.contains("4")) {
                //If Hotel Along with any other product
                amenityStack.push(supplierMeetingAmenitiesList);
                if (!validateAmenities(amenityStack)) {
                    isValid = false;
                }
            } else{
                if (!validateAmenities(amenityStack)) {
                    isValid = false;
                }
            }
        }
        return isValid;
    }

    /**
     * Every list in the stack must hold at least one id. The loop stops with a toast at the first
     * empty one, so "[]" fails. Blank text makes Gson return null, and the isEmpty call inside the
     * try then lands in the catch and is reported the same way.
     */
    private boolean validateAmenities(Stack<TextView> amenityStack){
        Type type;
        boolean isValid = false;
        for (TextView textView : amenityStack){
            String amenities = textView.getText().toString().trim();
            type = new TypeToken<List<String>>() {}.getType();
            List amenityList = json.fromJson(amenities, type);
            try {
                if (!amenityList.isEmpty()) {
                    isValid = true;
                } else {
                    isValid = false;
                    Toast.makeText(getContext(), "Select required amenities", Toast.LENGTH_SHORT).show();
                    break;
                }
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(getContext(), "Select required amenities", Toast.LENGTH_SHORT).show();
                isValid = false;
                break;
            }
        }
        return isValid;
    }

    private boolean validateNumber(EditText editText){
        // Nine digits at most keeps the value below 2147483647, so parseInt cannot overflow.
        String regex = "^[0-9]{0,9}$";
        String v = editText.getText().toString().trim();
        // The regex also accepts an empty string, but callers only pass non-blank fields. "007"
        // passes as 7, "0" or "000" is rejected, and so is a number too long for an int.
        return v.matches(regex) && Integer.parseInt(v) != 0;
    }

    /**
     * Shows or hides fields by product using the same cases as checkRequiredAmens, so the fields
     * shown are the ones validation requires. Floor and check-in/out appear only when "3" is
     * present. Restaurant-only hides all amenity pickers and the group count.
     */
    private void toggleElements(){
        if (!PRODUCT_LIST.contains("3")){
            supplierFloorCount.setVisibility(View.GONE);
            supplierFloorCountLbl.setVisibility(View.GONE);
            supplierCheckIn.setVisibility(View.GONE);
            supplierCheckInLbl.setVisibility(View.GONE);
            supplierCheckOut.setVisibility(View.GONE);
            supplierCheckOutLbl.setVisibility(View.GONE);
        } else {
            supplierFloorCount.setVisibility(View.VISIBLE);
            supplierFloorCountLbl.setVisibility(View.VISIBLE);
            supplierCheckIn.setVisibility(View.VISIBLE);
            supplierCheckInLbl.setVisibility(View.VISIBLE);
            supplierCheckOut.setVisibility(View.VISIBLE);
            supplierCheckOutLbl.setVisibility(View.VISIBLE);
        }

        if (PRODUCT_LIST.size() == 1 && PRODUCT_LIST.contains("5")) {
            //If Restaurant
            supplierHotelAmenitiesLbl.setVisibility(View.GONE);
            supplierHotelAmenities.setVisibility(View.GONE);
            supplierRoomAmenitiesLbl.setVisibility(View.GONE);
            supplierRoomAmenities.setVisibility(View.GONE);
            supplierMeetingAmenitiesLbl.setVisibility(View.GONE);
            supplierMeetingAmenities.setVisibility(View.GONE);
            supplierGrpCountLbl.setVisibility(View.GONE);
            supplierGrpCount.setVisibility(View.GONE);
        } else if (PRODUCT_LIST.size() == 1){
            if (PRODUCT_LIST.contains("2") || PRODUCT_LIST.contains("3")) {
                //If Only Conference or Party Hall
                supplierMeetingAmenitiesLbl.setVisibility(View.GONE);
                supplierMeetingAmenities.setVisibility(View.GONE);
                supplierGrpCountLbl.setVisibility(View.GONE);
                supplierGrpCount.setVisibility(View.GONE);
            } else if (PRODUCT_LIST.contains("1") || PRODUCT_LIST.contains("4")) {
                //If Only Hotel
                supplierMeetingAmenitiesLbl.setVisibility(View.VISIBLE);
                supplierMeetingAmenities.setVisibility(View.VISIBLE);
                supplierGrpCountLbl.setVisibility(View.VISIBLE);
                supplierGrpCount.setVisibility(View.VISIBLE);
            }
        } else if (PRODUCT_LIST.size() != 1) {
            if (PRODUCT_LIST.contains("1") || PRODUCT_LIST.contains("4")) {
                //If Hotel Along with any other product
                supplierMeetingAmenitiesLbl.setVisibility(View.VISIBLE);
                supplierMeetingAmenities.setVisibility(View.VISIBLE);
                supplierGrpCountLbl.setVisibility(View.VISIBLE);
                supplierGrpCount.setVisibility(View.VISIBLE);
            } else{
                //If Conference Hall Along with Party Hall
                supplierMeetingAmenitiesLbl.setVisibility(View.GONE);
                supplierMeetingAmenities.setVisibility(View.GONE);
                supplierGrpCountLbl.setVisibility(View.GONE);
                supplierGrpCount.setVisibility(View.GONE);
            }
        }
        // This uses the same flag whose value makes validateFields drop the room count.
        if (IS_RESTAURANT) {
            supplierRoomCount.setVisibility(View.GONE);
            supplierRoomCountLbl.setVisibility(View.GONE);
        } else {
            supplierRoomCount.setVisibility(View.VISIBLE);
            supplierRoomCountLbl.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDestroy() {
        // SAVED_AMENITIES_MAP and CURRENT_AMENITY_TYPE are static and would otherwise outlive this
        // fragment. clearAmenities is handed that state when the fragment is destroyed.
        clearAmenities();
        super.onDestroy();
    }
}
