/*
 * Keeps each form's collected data as one JSON document in the database, keyed by form id, and
 * edits it through a load, change and save cycle. initInfo must run first for a form: it builds
 * the Information tree, with security, sales and company nodes and a supplier under the company,
 * and inserts the row. Every other accessor calls retrieveInfo to deserialize the stored JSON with
 * Gson, then reads or alters one branch. Setters then call updateInfo to write the whole tree
 * back. Some setters also refresh the row's supplier or company name columns so they match the
 * JSON.
 */
package com.norriria.datacol.controllers;

import android.content.Context;

import com.google.gson.Gson;
import com.norriria.datacol.database.DatabaseHelper;
import com.norriria.datacol.models.company.AVItems;
import com.norriria.datacol.models.company.AVItemsInAvPackage;
import com.norriria.datacol.models.company.AVItemsInMeetingPackage;
import com.norriria.datacol.models.company.AVPackages;
import com.norriria.datacol.models.company.AddOns;
import com.norriria.datacol.models.company.BankAccountInfo;
import com.norriria.datacol.models.company.Company;
import com.norriria.datacol.models.company.Information;
import com.norriria.datacol.models.company.LocalizationInfo;
import com.norriria.datacol.models.company.MealPeriods;
import com.norriria.datacol.models.company.MeetingPackageApplicableHolds;
import com.norriria.datacol.models.company.MeetingPackages;
import com.norriria.datacol.models.company.MeetingPackagesInMeetingRooms;
import com.norriria.datacol.models.company.MeetingRoomHoldRates;
import com.norriria.datacol.models.company.MeetingRoomHolds;
import com.norriria.datacol.models.company.MeetingRooms;
import com.norriria.datacol.models.company.Product;
import com.norriria.datacol.models.company.RoomTypes;
import com.norriria.datacol.models.company.SalesInfo;
import com.norriria.datacol.models.company.SeatingOptions;
import com.norriria.datacol.models.company.SeatingOptionsInMeetingRooms;
import com.norriria.datacol.models.company.SecurityInfo;
import com.norriria.datacol.models.company.Supplier;
import com.norriria.datacol.session.SessionManager;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class DataController {

    /**
     * Replaced by a new DatabaseHelper, built from the passed Context, in each method that touches
     * storage, so no helper is carried from one call to the next.
     */
    private DatabaseHelper db;
    private SessionManager session;

    private Gson serialize;
    private Gson deserialize;

    /**
     * These hold the last loaded tree and its branches. Each public method reassigns them from a
     * fresh retrieveInfo, so they never serve as a cache, and after a call they reflect only that
     * call.
     */
    private Information information;
    private SalesInfo salesInfo;
    private Company company;
    private Supplier supplier;

    /**
     * Creates the stored record for a new form. It throws NumberFormatException when the session's
     * user_id is missing or not numeric, and that happens before anything is written.
     */
    public void initInfo(Context cont, String formId, String suppName){
        //retrieve logged user details from sessionmanager
        session = new SessionManager(cont);
        HashMap<String,String> user = session.getLoggedUser();

        //create top nodes
        SecurityInfo securityInfo = new SecurityInfo();
        securityInfo.setAppId(user.get("app_id"));
        securityInfo.setCipher(user.get("cipher"));
        securityInfo.setUserId(Integer.parseInt(user.get("user_id")));
        information = new Information();
        information.setSecurityInformation(securityInfo);

        //create final child nodes and add to parents
        salesInfo = new SalesInfo();
        salesInfo.setSupplierName(suppName);
        information.setSalesInformation(salesInfo);

        // The supplier starts with id -1 and the company with id 0. syncInfo is the method here
        // that overwrites both ids.
        supplier = new Supplier(-1,suppName,"");
        company = new Company();
        company.setCompanyId(0);
        company.setCompanyName("");
        company.setCompanyAddress("");
        company.setSupplier(supplier);

        information.setCompany(company);

        serialize = new Gson();

        String jsonInfo = serialize.toJson(information);


        db = new DatabaseHelper(cont);
        // The same user_id string and supplier name are stored beside the JSON, along with the
        // creation time from getDateTime.
        db.insertNewForm(formId,user.get("user_id"),jsonInfo,
                getDateTime(),suppName);
    }

    /**
     * Rebuilds the supplier from only its stored id and name plus an empty third argument. The
     * lists and info held by the stored supplier, such as room types or meeting rooms, are not
     * passed to the replacement object before it is saved.
     */
    public void initializeNulls(Context context, String formId){
        information = retrieveInfo(context,formId);
        int suppId = information.getCompany().getSupplier().getSupplierId();
        String suppName=information.getCompany().getSupplier().getSupplierName();
        Supplier supplier = new Supplier(suppId,suppName,"");
        information.getCompany().setSupplier(supplier);
        updateInfo(context,formId,information);
    }

    /**
     * Writes ids obtained elsewhere into the stored tree, replacing the company id 0 and supplier
     * id -1 set by initInfo. The names are left as stored.
     */
    public void syncInfo(Context context,String formId,String suppName,int companyId,int suppId){
        information = retrieveInfo(context,formId);
        information.getCompany().setCompanyId(companyId);
        information.getCompany().getSupplier().setSupplierId(suppId);
        updateInfo(context,formId,information);
    }

    public void setStatusList(Context context){
        db = new DatabaseHelper(context);
        db.getAllValues();

    }

    /**
     * Writes the same supplier name into both the supplier-name and the company-name columns of
     * the form row. A later setCompany call writes the actual company name into the company-name
     * column.
     */
    private void updateLabels(Context context,String formId,String suppName){
        db = new DatabaseHelper(context);
        db.updateSupplierName(formId,suppName);
        db.updateCompanyName(formId,suppName);

    }



    /**
     * Stores sales information and copies the supplier name into the company's supplier node
     * @param context activity context
     * @param formId current Form Id
     * @param salesInfo SalesInfo object holding sales details
     */
    public void setSalesInfo(Context context, String formId, SalesInfo salesInfo){
        information = retrieveInfo(context,formId);
        information.getCompany().getSupplier().setSupplierName(salesInfo.getSupplierName());
        information.setSalesInformation(salesInfo);
        updateInfo(context,formId,information);
        // Runs after updateInfo, so the JSON is already saved even if the column updates fail.
        updateLabels(context,formId,salesInfo.getSupplierName());
    }

    /**
     * Like every getter here, returns an object freshly deserialized from storage. Changing it has
     * no effect on the saved form until it is passed back to a setter such as setSalesInfo.
     */
    public SalesInfo getSalesInfo(Context context, String formId){
        information = retrieveInfo(context,formId);
        salesInfo = information.getSalesInformation();
        return salesInfo;
    }


    /**
     * Needs a sales node in the stored tree, which initInfo creates. The product list replaces the
     * previous one rather than being merged with it.
     */
    public void setProductDetails(Context context,String formId,List<Product> products){
        information = retrieveInfo(context,formId);
        salesInfo = information.getSalesInformation();
        salesInfo.setProducts(products);
        updateInfo(context,formId,information);
    }

    public void setCompany(Context context, String formId,int companyId, String companyName,String companyAddress){
        information = retrieveInfo(context,formId);
        company = information.getCompany();

        company.setCompanyId(companyId);
        company.setCompanyName(companyName);
        company.setCompanyAddress(companyAddress);

        information.setCompany(company);

        updateInfo(context,formId,information);

        //update company name in database
        db = new DatabaseHelper(context);
        db.updateCompanyName(formId,companyName);
    }

    public Company getCompany(Context context, String formId){
        information = retrieveInfo(context,formId);
        company = information.getCompany();
        return company;
    }

    /**
     * Replaces the whole supplier node, so room types, packages and other data on the previous
     * supplier survive only if supp already carries them. The sales node's supplier name and the
     * row labels are brought in line with supp.
     */
    public void setSupplier(Context context,String formId,Supplier supp){
        information = retrieveInfo(context,formId);
        company = information.getCompany();
        company.setSupplier(supp);
        salesInfo = information.getSalesInformation();
        salesInfo.setSupplierName(supp.getSupplierName());

        updateInfo(context,formId,information);
        updateLabels(context,formId,supp.getSupplierName());
    }

    public Supplier getSupplier(Context context,String formId){
        information = retrieveInfo(context,formId);
        supplier = information.getCompany().getSupplier();
        return supplier;
    }

    /**
     * Each list setter below follows the same cycle: load the full tree, replace one list or
     * object on the supplier, and write the whole tree back. The stored value is replaced, not
     * merged with the old one.
     */
    public void setRoomTypes(Context context,String formId,List<RoomTypes> roomTypes){
        information = retrieveInfo(context,formId);
        supplier = information.getCompany().getSupplier();
        supplier.setRoomTypes(roomTypes);
        updateInfo(context,formId,information);
    }

    public List<RoomTypes> getRoomTypes(Context context,String formId){
        information = retrieveInfo(context,formId);
        supplier = information.getCompany().getSupplier();
        return supplier.getRoomTypes();
    }

    public void setMeetingRoomHolds(Context context,String formId,List<MeetingRoomHolds> meetingRoomHolds){
        information = retrieveInfo(context,formId);
        supplier = information.getCompany().getSupplier();
        supplier.setMeetingRoomHolds(meetingRoomHolds);
        updateInfo(context,formId,information);
    }

    public List<MeetingRoomHolds> getMeetingRoomHolds(Context context, String formId){
        information = retrieveInfo(context,formId);
        return information.getCompany().getSupplier().getMeetingRoomHolds();
    }

    public void setMealPeriods(Context context,String formId,List<MealPeriods> mealPeriods){
        information = retrieveInfo(context,formId);
        supplier = information.getCompany().getSupplier();
        supplier.setMealPeriods(mealPeriods);
        updateInfo(context,formId,information);
    }

    public List<MealPeriods> getMealPeriods(Context context,String formId){
        information = retrieveInfo(context,formId);
        supplier = information.getCompany().getSupplier();
        return supplier.getMealPeriods();
    }

    public void setAvItems(Context context,String formId,List<AVItems> avItems){
        information = retrieveInfo(context,formId);
        supplier = information.getCompany().getSupplier();
        supplier.setAvItems(avItems);
        updateInfo(context,formId,information);
    }

    public List<AVItems> getAvItems(Context context, String formId){
        information = retrieveInfo(context,formId);
        supplier = information.getCompany().getSupplier();
        return supplier.getAvItems();
    }

    public void setMeetingPackages(Context context,String formId,List<MeetingPackages> meetingPackages){
        information = retrieveInfo(context,formId);
        supplier = information.getCompany().getSupplier();
        supplier.setMeetingPackages(meetingPackages);
        updateInfo(context,formId,information);
    }

    public List<MeetingPackages> getMeetingPackages(Context context, String formId){
        information = retrieveInfo(context,formId);
        supplier = information.getCompany().getSupplier();
        return supplier.getMeetingPackages();
    }

    public void setMeetingRooms(Context context,String formId,List<MeetingRooms> meetingRooms){
        information = retrieveInfo(context,formId);
        supplier = information.getCompany().getSupplier();
        supplier.setMeetingRooms(meetingRooms);
        updateInfo(context,formId,information);
    }

    public List<MeetingRooms> getMeetingRooms(Context context, String formId){
        information = retrieveInfo(context,formId);
        supplier = information.getCompany().getSupplier();
        return supplier.getMeetingRooms();
    }

    public void setSeatingOptions(Context context,String formId,List<SeatingOptions> seatingOptions){
        information = retrieveInfo(context,formId);
        supplier = information.getCompany().getSupplier();
        supplier.setSeatingOptions(seatingOptions);
        updateInfo(context,formId,information);

    }

    public List<SeatingOptions> getSeatingOptions(Context context, String formId){
        information = retrieveInfo(context,formId);
        supplier = information.getCompany().getSupplier();
        return supplier.getSeatingOptions();
    }

    public void setAvPackages(Context context,String formId,List<AVPackages> avPackages){
        information = retrieveInfo(context,formId);
        supplier = information.getCompany().getSupplier();
        supplier.setAvPackages(avPackages);
        updateInfo(context,formId,information);
    }

    public List<AVPackages> getAvPackages(Context context, String formId){
        information = retrieveInfo(context,formId);
        supplier = information.getCompany().getSupplier();
        return supplier.getAvPackages();
    }

    public void setAddOns(Context context,String formId,List<AddOns> addOns){
        information = retrieveInfo(context,formId);
        supplier = information.getCompany().getSupplier();
        supplier.setAddOns(addOns);
        updateInfo(context,formId,information);
    }

    public List<AddOns> getAddOns(Context context, String formId){
        information = retrieveInfo(context,formId);
        supplier = information.getCompany().getSupplier();
        return supplier.getAddOns();
    }

    public void setLocalizationInfo(Context context,String formId,LocalizationInfo localizationInfo){
        information = retrieveInfo(context,formId);
        supplier = information.getCompany().getSupplier();
        supplier.setLocalizationInfo(localizationInfo);
        updateInfo(context,formId,information);
    }

    public LocalizationInfo getLocalizationInfo(Context context, String formId){
        information = retrieveInfo(context,formId);
        supplier = information.getCompany().getSupplier();
        return supplier.getLocalizationInfo();
    }


    public void setBankInfo(Context context,String formId,BankAccountInfo bankAccountInfo){
        information = retrieveInfo(context,formId);
        supplier = information.getCompany().getSupplier();
        supplier.setBankAccountInfo(bankAccountInfo);
        updateInfo(context,formId,information);

    }

    public BankAccountInfo getBankInfo(Context context,String formId){
        information = retrieveInfo(context,formId);
        supplier = information.getCompany().getSupplier();
        return  supplier.getBankAccountInfo();
    }

    public Information getAllInformation(Context context,String formId){
        return retrieveInfo(context,formId);
    }


    public void updateStatus(Context context,String formId,int status,String statusText){
        db = new DatabaseHelper(context);
        db.updateStatus(formId,status,statusText);
    }

    /**
     * Deletes a hold, identified by its temporary id, from each meeting package's applicable holds
     * and each meeting room's hold rates, then saves. The inner loop only records a position, and
     * removal happens after that loop ends, so no list is changed while a for-each iterates it.
     * Where nothing matches, index stays -1, so remove(-1) throws IndexOutOfBoundsException and
     * the catch only prints it, leaving that list unchanged. At most one entry per list is
     * removed: the position indexOf gives for the last match seen.
     */
    public void removeHold(Context context, String formId,int tempHoldId){
        information = retrieveInfo(context,formId);
        supplier = information.getCompany().getSupplier();

        int index = -1;
        // Each pass has its own outer try. A null list of packages or rooms therefore ends only
        // that pass, and the other pass and the save still run.
        try{
            List<MeetingPackages> meetingPackages = supplier.getMeetingPackages();
            for(MeetingPackages meetingPackage : meetingPackages){
                for(MeetingPackageApplicableHolds holds : meetingPackage.getApplicableHolds() ){
                    if (holds.getTempHoldId() == tempHoldId) index = meetingPackage.getApplicableHolds().indexOf(holds);
                }
                try{
                    meetingPackage.getApplicableHolds().remove(index);
                }catch (Exception e){
                    e.printStackTrace();
                }
                // Reset after each container, so a position found in one list is never used to
                // remove from the next.
                index =-1;
            }
            supplier.setMeetingPackages(meetingPackages);
        }catch(Exception e){
            e.printStackTrace();
        }

        try{
        List<MeetingRooms> meetingRooms = supplier.getMeetingRooms();
        for(MeetingRooms meetingRoom : meetingRooms){
            for(MeetingRoomHoldRates holds : meetingRoom.getHoldRate() ){
                if (holds.getTempHoldId() == tempHoldId) index = meetingRoom.getHoldRate().indexOf(holds);
            }
            try{
                meetingRoom.getHoldRate().remove(index);
            }catch (Exception e){
                e.printStackTrace();
            }
            index =-1;
        }
        supplier.setMeetingRooms(meetingRooms);
        }catch(Exception e){
            e.printStackTrace();
        }



        // Saves even when both passes hit exceptions, in which case the stored JSON is rewritten
        // with no change.
        updateInfo(context,formId,information);

    }

    /**
     * Follows removeHold's find-then-remove steps. It drops entries with this AV item temporary id
     * from each meeting package and each AV package, removing at most one entry per package. The
     * supplier's own AV item list is not touched here.
     */
    public void removeAVItem(Context context,String formId,int avItemTempId){
        information = retrieveInfo(context,formId);
        supplier = information.getCompany().getSupplier();

        int index = -1;
        try {
            List<MeetingPackages> meetingPackages = supplier.getMeetingPackages();
            for (MeetingPackages meetingPackage : meetingPackages) {
                for (AVItemsInMeetingPackage aviimp : meetingPackage.getAvItems()) {
                    if (aviimp.getAvItemTempId() == avItemTempId) index = meetingPackage.getAvItems().indexOf(aviimp);
                }
                try {
                    meetingPackage.getAvItems().remove(index);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                index = -1;
            }
            supplier.setMeetingPackages(meetingPackages);
        }catch(Exception e){
            e.printStackTrace();
        }

        try {
            List<AVPackages> avPackages = supplier.getAvPackages();
            for (AVPackages avPackage : avPackages) {
                for (AVItemsInAvPackage avItemInPackage : avPackage.getAvItems()) {
                    if (avItemInPackage.getAvItemTempId() == avItemTempId)
                        index = avPackage.getAvItems().indexOf(avItemInPackage);
                }
                try {
                    avPackage.getAvItems().remove(index);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                index = -1;
            }
            supplier.setAvPackages(avPackages);
        }catch (Exception e){
            e.printStackTrace();
        }
        updateInfo(context,formId,information);

    }



    /**
     * Removes entries with this meeting package temporary id from each meeting room's package
     * list, using removeHold's find-then-remove steps. The supplier's meeting package list itself
     * is left as it is.
     */
    public void removeMeetingPackage(Context context,String formId,int meetingPackageTempId){
    information = retrieveInfo(context,formId);
    supplier = information.getCompany().getSupplier();

    int index = -1;
        try {
            List<MeetingRooms> meetingRooms = supplier.getMeetingRooms();
            for (MeetingRooms meetingRoom : meetingRooms) {
                for (MeetingPackagesInMeetingRooms mp : meetingRoom.getMeetingPackages()) {
                    if (mp.getMeetingPackageTempId() == meetingPackageTempId)
                        index = meetingRoom.getMeetingPackages().indexOf(mp);
                }
                try {
                    meetingRoom.getMeetingPackages().remove(index);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                index = -1;

            }
            supplier.setMeetingRooms(meetingRooms);
        }catch (Exception e){
            e.printStackTrace();
        }
        updateInfo(context,formId,information);

    }

    /**
     * Removes the entry with this seating option temporary id from each meeting room that lists
     * it, using the same find-then-remove steps. The supplier's seating option list is not
     * changed.
     */
    public void removeSeatingOption(Context context,String formId,int seatingOptionTempId){
        information = retrieveInfo(context,formId);
        supplier = information.getCompany().getSupplier();

        int index = -1;
        try {
            List<MeetingRooms> meetingRooms = supplier.getMeetingRooms();
            for (MeetingRooms meetingRoom : meetingRooms) {
                for (SeatingOptionsInMeetingRooms seatingOption : meetingRoom.getSeatingOptions()) {
                    if (seatingOption.getSeatingOptionTempId() == seatingOptionTempId)
                        index = meetingRoom.getSeatingOptions().indexOf(seatingOption);
                }
                try {
                    meetingRoom.getSeatingOptions().remove(index);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                index = -1;

            }
            supplier.setMeetingRooms(meetingRooms);
        }catch (Exception e){
            e.printStackTrace();
        }
        updateInfo(context,formId,information);


    }








    /**
     * Serializes the whole tree, not just the changed branch, and overwrites the form's stored
     * JSON with it. With Gson's default settings, null fields are left out of the output, so they
     * come back null on the next load.
     */
    private void updateInfo(Context context, String formId,Information information){
        serialize = new Gson();
        String jsonInfo = serialize.toJson(information);
        db = new DatabaseHelper(context);
        db.updateJsonData(formId,jsonInfo);
    }

    /**
     * Each call builds new objects from the stored text, so no instances are shared across calls.
     * Gson returns null for a null string, so if getJsonData yields null, the caller's next
     * dereference throws NullPointerException.
     */
    private Information retrieveInfo(Context context, String formId){

        db =  new DatabaseHelper(context);
        deserialize = new Gson();
        information = deserialize.fromJson(db.getJsonData(formId),Information.class);
        return information;
    }

    /**
     * Parses the session's user_id. Integer.parseInt throws NumberFormatException when the value
     * is missing or not numeric.
     */
    public int getUserId(Context cont){
        SessionManager session = new SessionManager(cont);
        HashMap<String,String> user = session.getLoggedUser();
        return Integer.parseInt(user.get("user_id"));
    }

    private String getDateTime(){
        // Year-first pattern with a 24-hour clock in the device's default time zone, so that as
        // text these strings sort by time.
        DateFormat formattedDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = new Date();
        String dateValue = formattedDate.format(date);
        return dateValue;
    }

}
