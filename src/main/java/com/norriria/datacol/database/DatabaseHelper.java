/*
 * Keeps the app's local SQLite store of forms, the images attached to them and one block of
 * amenities text, and performs every read and write against it. A form row holds a text id,
 * supplier and company names, a user id, a date, a JSON string, and a status with a message. Image
 * rows point back to a form id and a numeric category. Each public method opens the database
 * through SQLiteOpenHelper, runs one statement or one cursor loop, and closes it before returning,
 * so no connection is held between calls. The form list depends on the logged-in user read from
 * SessionManager, and its rows go to StatusHolder instead of being returned.
 */
package com.norriria.datacol.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.util.Log;

import com.norriria.datacol.adapters.StatusHolder;
import com.norriria.datacol.models.ImageModel;
import com.norriria.datacol.session.SessionManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;

public class DatabaseHelper extends SQLiteOpenHelper {

    //version number to upgrade database version
    //each time if you Add, Edit table, you need to change the
    //version number.
    private static final int DATABASE_VERSION = 1;

    // Database Name
    private static final String DATABASE_NAME = "DatacolDB";

    // Forms table name
    private static final String TABLE_FORMS = "forms";

    // Forms Table Columns names
    private static final String FORM_ID = "form_id";
    private static final String FORM_SUPPLIER = "form_supplier";
    private static final String FORM_COMPANY = "form_company";
    private static final String FORM_USER_ID = "user_id";
    private static final String FORM_DATE = "date_created";
    private static final String FORM_DATA = "form_data";
    private static final String FORM_MESSAGE = "form_message";
    private static final String FORM_STATUS = "form_status";

    // Images table name
    private static final String TABLE_IMAGES = "images";

    // Images table columns names
    private static final String IMAGE_ID = "img_id";
    private static final String IMAGE_FORM_ID = "form_id";
    private static final String IMAGE_USER_ID = "user_id";
    private static final String IMAGE_CATEGORY_ID = "img_category_id";
    private static final String IMAGE_URI = "img_uri";
    private static final String IMAGE_PATH = "img_path";
    private static final String IMAGE_URL = "img_url";

    //Amenities table name
    private static final String TABLE_AMENITIES = "amenities";

    //Amenities table columns name
    private static final String AMENITY_ID = "amenity_id";
    private static final String AMENITY_TEXT = "amenity_text";


    /**
     * form_id is only NOT NULL, with no primary key or unique constraint. Inserting the same id
     * twice leaves two rows, and every later update or lookup keyed by form_id then touches both.
     */
    private static final String CREATE_TABLE_FORMS = "CREATE TABLE "
            + TABLE_FORMS + " (" + FORM_ID
            + " TEXT NOT NULL, "
            + FORM_SUPPLIER + " TEXT, "
            + FORM_COMPANY + " TEXT, "
            + FORM_USER_ID + " TEXT, "
            + FORM_DATE + " TEXT, "
            + FORM_DATA + " TEXT, "
            + FORM_MESSAGE + " TEXT, "
            + FORM_STATUS + " INTEGER)";

    /**
     * Under AUTOINCREMENT, img_id grows with each insert and is never reused. This lets
     * getSpecificThumb treat the highest id as the newest image, and lets removeImage address a
     * single row by its id.
     */
    private static final String CREATE_TABLE_IMAGES = "CREATE TABLE "
            + TABLE_IMAGES + " (" + IMAGE_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
            + IMAGE_FORM_ID + " TEXT, "
            + IMAGE_USER_ID + " TEXT, "
            + IMAGE_CATEGORY_ID + " INTEGER, "
            + IMAGE_PATH + " TEXT, "
            + IMAGE_URI + " TEXT, "
            + IMAGE_URL + " TEXT)";

    /**
     * amenity_id has no key or unique constraint, so the replace in updateAmenities never finds a
     * conflict and adds a new row on every call instead of overwriting row 1.
     */
    private static final String CREATE_AMENITIES_TABLE = "CREATE TABLE "
            + TABLE_AMENITIES + " (" + AMENITY_ID + " INTEGER, "
            + AMENITY_TEXT + " TEXT)";


    private static final String DROP_TABLE_FORMS = "DROP TABLE IF EXISTS " + TABLE_FORMS;

    private static final String DROP_TABLE_IMAGES = "DROP TABLE IF EXISTS " + TABLE_IMAGES;

    private static final String DROP_AMENITIES_TABLE = "DROP TABLE IF EXISTS " + TABLE_AMENITIES;

    /**
     * Kept so that getAllValues and getJsonData can build a SessionManager later; it is the same
     * Context handed to SQLiteOpenHelper.
     */
    Context context;

    /**
     * Replaced with a new SessionManager on every getAllValues or getJsonData call; only
     * getAllValues reads from it.
     */
    SessionManager session;

    public DatabaseHelper(Context context){
        // The constructor does not open the file; onCreate or onUpgrade runs on the first
        // getReadableDatabase or getWritableDatabase call.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
    }


    /**
     * SQLiteOpenHelper calls this only when the database file does not exist yet, inside its
     * opening transaction, so all three tables are created together.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        //creating forms table
        db.execSQL(CREATE_TABLE_FORMS);
        //creating images table
        db.execSQL(CREATE_TABLE_IMAGES);
        //creating amenities table
        db.execSQL(CREATE_AMENITIES_TABLE);
    }

    /**
     * Runs once DATABASE_VERSION is raised above the stored version. It drops every table and
     * rebuilds the current schema, so stored forms, images and amenities text are discarded rather
     * than migrated.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        //Drop older tables if exists
        db.execSQL(DROP_TABLE_FORMS);
        db.execSQL(DROP_TABLE_IMAGES);
        db.execSQL(DROP_AMENITIES_TABLE);
        onCreate(db);
    }

    //Add new form and reload the form list
    public void insertNewForm(String form_id,
                              String user_id,
                              String form_data,
                              String date_created,
                              String form_supplier){

        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();

        values.put(FORM_ID, form_id);
        values.put(FORM_SUPPLIER, form_supplier);
        values.put(FORM_COMPANY, form_supplier); // default same name as supplier
        values.put(FORM_USER_ID, user_id);
        values.put(FORM_DATE, date_created);
        values.put(FORM_DATA, form_data);
        values.put(FORM_MESSAGE, "");
        values.put(FORM_STATUS, 0); // current status of the form

        // A failed insert returns -1 without throwing, and the form list below is still reloaded
        // afterwards.
        db.insert(TABLE_FORMS, null, values);

        values.clear();

        // Closed before getAllValues, which opens its own readable connection.
        db.close();

        // Hands every form of the logged-in user, the new one included, to StatusHolder again.
        getAllValues();
    }

    //Method to update json data

    public void updateJsonData(String form_id, String form_data) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();

        values.put(FORM_DATA, form_data);
        // Only form_data changes, and an id with no row updates nothing without an error.
        // String.valueOf turns a null form_id into the text "null", so a null is never bound.
        db.update(TABLE_FORMS, values, FORM_ID + " = ?", new String[]{String.valueOf(form_id)});
        values.clear();
        db.close();
    }


    //Method to update company name
    public void updateCompanyName(String form_id, String company_name){
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();

        values.put(FORM_COMPANY,company_name);

        // Leaves supplier untouched, so the company stops mirroring the supplier from here on.
        db.update(TABLE_FORMS, values, FORM_ID + " = ?", new String[]{String.valueOf(form_id)});

        values.clear();

        db.close();
    }

    //Method to update supplier name
    public void updateSupplierName(String form_id, String supplier_name){
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();

        values.put(FORM_SUPPLIER, supplier_name);

        // Leaves company untouched, so a company that was set earlier keeps its own value.
        db.update(TABLE_FORMS, values, FORM_ID + " = ?", new String[]{String.valueOf(form_id)});

        values.clear();

        db.close();
    }

    //Loads the logged user's forms, newest first, into the StatusHolder
    public void getAllValues(){
        SQLiteDatabase db = this.getReadableDatabase();
        session = new SessionManager(context);
        HashMap<String, String> info = session.getLoggedUser();
        // If the map has no user_id entry, String.valueOf turns null into the text "null", and the
        // query then matches only rows stored with that text.
        String user_id = info.get("user_id");
        String sql ="SELECT * FROM "+ TABLE_FORMS + " WHERE " + FORM_USER_ID + " = ? ORDER BY " + FORM_DATE + " DESC";
        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(user_id)});
        // Every matching row is passed to StatusHolder in order, newest date first. Dates are
        // compared as TEXT; DataController writes them year first, so that order is chronological.
        if(cursor.moveToFirst()){
            do {
                // Column indexes are looked up by name on every row. The Log.d below also writes
                // each form's supplier and its whole form_data string to logcat.
                StatusHolder.setStatusList(cursor.getString(cursor.getColumnIndex(FORM_ID)),
                        cursor.getString(cursor.getColumnIndex(FORM_DATE)),
                        cursor.getString(cursor.getColumnIndex(FORM_SUPPLIER)),
                        cursor.getInt(cursor.getColumnIndex(FORM_STATUS)),
                        cursor.getString(cursor.getColumnIndex(FORM_COMPANY)),
                        cursor.getString(cursor.getColumnIndex(FORM_MESSAGE)));
                Log.d("FORM_DATA", cursor.getString(cursor.getColumnIndex(FORM_SUPPLIER))
                        + " " + cursor.getString(cursor.getColumnIndex(FORM_DATA)));
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
    }

    //retrieve the stored json data of a form
    public String getJsonData(String form_id){
        // Stays null when no row has this id. If duplicate rows share the id, the loop keeps the
        // form_data of the last row the cursor returns.
        String jsonCode = null;
        SQLiteDatabase db = this.getReadableDatabase();
        session = new SessionManager(context);
        String sql ="SELECT " + FORM_DATA + " FROM " + TABLE_FORMS + " WHERE " + FORM_ID + " = ?";
        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(form_id)});

        if(cursor.moveToFirst()) {
            do {
                jsonCode = cursor.getString(cursor.getColumnIndex(FORM_DATA));
            } while(cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return jsonCode;
    }

    //Update form status
    public void updateFormData(String form_id, int user_id, int newStatus, String new_message){
        // Unlike updateStatus, the row must also belong to the given user. With form_id "F1" and
        // user_id 7, the WHERE clause reads form_id = ? AND user_id=7. The TEXT affinity of
        // user_id makes 7 compare as the text "7", so a row stored under another user is left
        // unchanged.
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();

        values.put(FORM_STATUS, newStatus);
        values.put(FORM_MESSAGE, new_message);

        // The user_id int is written straight into the SQL, and form_id is bound as a parameter.
        db.update(TABLE_FORMS, values,FORM_ID + " = ? AND " +
                FORM_USER_ID + "=" + user_id, new String[]{String.valueOf(form_id)});

        values.clear();

        db.close();
    }

    //Update form status
    public void updateStatus(String form_id, int newStatus, String new_message){

        // Matches on form_id alone, so status and message change whichever user owns the row.
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();

        values.put(FORM_STATUS, newStatus);
        values.put(FORM_MESSAGE, new_message);

        db.update(TABLE_FORMS, values, FORM_ID + " = ?", new String[]{String.valueOf(form_id)});

        values.clear();

        db.close();
    }

    //Add multiple images to database
    public void addImages(ArrayList<Uri> uris, List<String> paths, int categoryID, String form_id) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();

        // The loop runs uris.size() times and reads paths at the same index. paths must therefore
        // be at least as long as uris, or get throws IndexOutOfBoundsException; extra paths are
        // ignored. user_id and img_url are never set and stay NULL.
        for(int i = 0; i < uris.size(); i++){
            values.put(IMAGE_FORM_ID, form_id);
            values.put(IMAGE_CATEGORY_ID, categoryID);
            values.put(IMAGE_URI, uris.get(i).toString());
            values.put(IMAGE_PATH, paths.get(i));
            db.insert(TABLE_IMAGES, null, values);
            // Each row is inserted on its own, so an exception partway through keeps the rows
            // already written.
            values.clear();
        }

        values.clear();

        db.close();
    }

    //Add single image to database
    public void addImage(Uri filepath, String absolutePath, int categoryID, String form_id) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();

        values.put(IMAGE_FORM_ID, form_id);
        values.put(IMAGE_CATEGORY_ID, categoryID);
        // filepath must not be null, since toString is called on it directly.
        values.put(IMAGE_URI, filepath.toString());
        values.put(IMAGE_PATH, absolutePath);

        db.insert(TABLE_IMAGES, null, values);
        values.clear();
        db.close();
    }

    public List<ImageModel> getImages(int categoryID, String form_id){
        SQLiteDatabase db = getReadableDatabase();
        List<ImageModel> imageModelList = new ArrayList<>();

        // categoryID is written inside double quotes. Because no column is named "3", SQLite reads
        // "3" as a string literal, and the INTEGER affinity of img_category_id converts it to 3
        // before comparing.
        String query = "SELECT " + IMAGE_URI + ", " + IMAGE_ID + ", " + IMAGE_PATH
                + " FROM " + TABLE_IMAGES
                + " WHERE " + IMAGE_CATEGORY_ID + " = \"" + categoryID + "\""
                + " AND " + IMAGE_FORM_ID + " = ?";
        Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(form_id)});

        if(cursor.moveToFirst()){
            do {
                // Each row becomes an ImageModel built from the parsed URI, img_id and path; when
                // nothing matches, an empty list comes back.
                ImageModel imageModel = new ImageModel(Uri.parse(cursor.getString(cursor.getColumnIndex(IMAGE_URI))),
                        cursor.getInt(cursor.getColumnIndex(IMAGE_ID)),
                        cursor.getString(cursor.getColumnIndex(IMAGE_PATH)));

                imageModelList.add(imageModel);
            } while (cursor.moveToNext());
        }

        cursor.close();
        db.close();

        return imageModelList;
    }

    public HashMap<Integer, Uri> getMainThumbNails(List<Integer> categoryIDs, String form_id){
        HashMap<Integer, Uri> thumbs = new HashMap<>();
        SQLiteDatabase db = getReadableDatabase();

        // Runs one query per category on the same open connection. LIMIT 1 without ORDER BY
        // returns whichever matching row SQLite reaches first. A category with no image gets no
        // key, and a category listed twice just overwrites its own entry.
        for (int category : categoryIDs){
            //query to select one thumbnail from images table where the category ID passed from outside
            //matches with the IMAGE_CATEGORY_ID in table and the form ID matches
            String query = "SELECT " + IMAGE_URI + " FROM " + TABLE_IMAGES
                    + " WHERE " + IMAGE_CATEGORY_ID + " = \"" + category
                    + "\" AND " + IMAGE_FORM_ID + " = ?"
                    + " LIMIT 1";
            Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(form_id)});

            //To make sure if cursor is empty
            if(cursor.getCount() > 0) {
                cursor.moveToFirst();
                thumbs.put(category, Uri.parse(cursor.getString(cursor.getColumnIndex(IMAGE_URI))));
            }

            cursor.close();
        }

        db.close();

        return thumbs;

    }

    public Uri getSpecificThumb(int categoryID, String form_id){
        SQLiteDatabase db = getReadableDatabase();

        // Returned as null when this form has no image in the category.
        Uri thumbUri = null;
        //query to select all thumbnails from images table where the category ID passed from outside
        //matches with the IMAGE_CATEGORY_ID in table and sorted by IDs(descending) with only one limit
        String query = "SELECT " + IMAGE_URI + " FROM " + TABLE_IMAGES
                + " WHERE " + IMAGE_CATEGORY_ID + " = \"" + categoryID
                + "\" AND " + IMAGE_FORM_ID + " = ?"
                + " ORDER BY " + IMAGE_ID + " DESC"
                + " LIMIT 1";

        // Because img_id only grows, the highest id is the latest image. For example, given ids 4,
        // 9 and 12, the URI of row 12 is returned.
        Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(form_id)});

        //To make sure if cursor is empty
        if(cursor.getCount() > 0) {
            cursor.moveToFirst();
            thumbUri = Uri.parse(cursor.getString(cursor.getColumnIndex(IMAGE_URI)));
        }

        cursor.close();
        db.close();

        return thumbUri;

    }

    //Returns a list of all image paths and the category ID associated with each image
    public List<com.google.gson.JsonObject> getAllImages(String form_id) throws JSONException {

        SQLiteDatabase db = getReadableDatabase();
        List<com.google.gson.JsonObject> arrayList = new ArrayList<>();

        String query = "SELECT * FROM " + TABLE_IMAGES + " WHERE " + IMAGE_FORM_ID +
                " = ?";

        Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(form_id)});

        // Images from all categories are included, in cursor order since there is no ORDER BY.
        // URIs and img_id are not copied into the objects.
        if(cursor.moveToFirst()){
            do {

                com.google.gson.JsonObject object = new com.google.gson.JsonObject();
                object.addProperty("category_id", cursor.getInt(cursor.getColumnIndex(IMAGE_CATEGORY_ID)));
                object.addProperty("image_path", cursor.getString(cursor.getColumnIndex(IMAGE_PATH)));
                arrayList.add(object);

            } while (cursor.moveToNext());
        }

        cursor.close();
        db.close();
        return arrayList;
    }

    public List<com.google.gson.JsonObject> getVistingImages(String form_id, int categoryID) throws JSONException {
        SQLiteDatabase db = getReadableDatabase();
        List<com.google.gson.JsonObject> arrayList = new ArrayList<>();

        // Produces the same JsonObject shape as getAllImages, restricted to one category through
        // the same quoted-number comparison used in getImages.
        String query = "SELECT * FROM " + TABLE_IMAGES
                + " WHERE " + IMAGE_CATEGORY_ID + " = \"" + categoryID + "\"" +
                " AND " + IMAGE_FORM_ID + " = ?";

        Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(form_id)});

        if(cursor.moveToFirst()){
            do {

                com.google.gson.JsonObject object = new com.google.gson.JsonObject();
                object.addProperty("category_id", cursor.getInt(cursor.getColumnIndex(IMAGE_CATEGORY_ID)));
                object.addProperty("image_path", cursor.getString(cursor.getColumnIndex(IMAGE_PATH)));
                arrayList.add(object);

            } while (cursor.moveToNext());
        }

        cursor.close();
        db.close();
        return arrayList;
    }

    public int getExteriorImagesCount(String formID, int categoryID){

        int count = 0;
        SQLiteDatabase db = getReadableDatabase();

        // The count comes from cursor.getCount on the full SELECT * result and covers whatever
        // categoryID is passed in.
        String query = "SELECT *"
                + " FROM " + TABLE_IMAGES
                + " WHERE " + IMAGE_CATEGORY_ID
                + " = \"" + categoryID + "\""
                + " AND " + IMAGE_FORM_ID
                + " = ?";

        Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(formID)});
        count = cursor.getCount();
        cursor.close();
        db.close();
        return count;
    }

    //Remove an image
    public void removeImage(int id){
        SQLiteDatabase db = getWritableDatabase();
        // The id is an int joined into the clause. An id with no row deletes nothing, and only the
        // database row is removed here.
        db.delete(TABLE_IMAGES, IMAGE_ID + " = " + id, null);
        db.close();
    }

    //----------------Amenities
    public void updateAmenities(String amenitiesText){
        // The fixed id 1 is the value getAmenities filters on.
        int id = 1;
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();

        values.put(AMENITY_ID, id);
        values.put(AMENITY_TEXT, amenitiesText);

        db.replace(TABLE_AMENITIES, null, values);

        values.clear();
        db.close();
    }

    public String getAmenities(){
        String amenitiesText = null;
        SQLiteDatabase db = this.getReadableDatabase();

        String query = "SELECT " + AMENITY_TEXT
                + " FROM " + TABLE_AMENITIES
                + " WHERE " + AMENITY_ID + " = 1";

        Cursor cursor = db.rawQuery(query, null);

        // Returns null when no row exists. Because updateAmenities adds a row on each call, the
        // loop keeps the text of the last id 1 row the cursor returns, and no ORDER BY fixes which
        // row that is.
        if(cursor.moveToFirst()){
            do {
                amenitiesText = cursor.getString(cursor.getColumnIndex(AMENITY_TEXT));
            } while(cursor.moveToNext());
        }

        cursor.close();
        db.close();

        return amenitiesText;
    }
}
