/*
 * Passes image storage and lookup requests for a form straight to DatabaseHelper, building a new
 * helper from the given Context on each call. Images are grouped by form id and a numeric category
 * id. The only added logic is choosing the category list for main thumbnails, turning a count into
 * a boolean, and catching JSONException on the two JSON-returning queries.
 */
package com.norriria.datacol.controllers;

import android.content.Context;
import android.net.Uri;

import com.google.gson.JsonObject;
import com.norriria.datacol.adapters.ImagesIndex;
import com.norriria.datacol.database.DatabaseHelper;
import com.norriria.datacol.models.ImageModel;
import com.norriria.datacol.session.SessionManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;

public class ImageController {

    DatabaseHelper db;



    public void addImages(Context cont, ArrayList<Uri> image_uris, List<String> thumb_uris, int category_id, String form_id){
        db = new DatabaseHelper(cont);
        db.addImages(image_uris,thumb_uris,category_id,form_id);
    }

    public void addImage(Context cont , Uri image_uri, String thumb_uri, int category_id,String form_id){
        db = new DatabaseHelper(cont);
        db.addImage(image_uri,thumb_uri,category_id,form_id);
    }
    public Uri getSpecificThumb(Context cont, int category_id,String form_id){
        db = new DatabaseHelper(cont);
        return db.getSpecificThumb(category_id,form_id);
    }

    /**
     * Requests a thumbnail for each category id that ImagesIndex.CategoryId lists, and returns the
     * helper's map from category id to URI.
     */
    public HashMap<Integer, Uri> getMainThumbs(Context cont, String formId){

        List<Integer> category_ids = ImagesIndex.CategoryId.getCategoryIds();

        db = new DatabaseHelper(cont);

        return db.getMainThumbNails(category_ids,formId);

    }

    public List<ImageModel> getGalleryImages(Context cont,String formId,  int category_id){
        db = new DatabaseHelper(cont);
        return db.getImages(category_id,formId);
    }

    public void removeImage(Context cont, int image_id){
        db = new DatabaseHelper(cont);
        db.removeImage(image_id);
    }

    /**
     * Returns null, not an empty list, when the helper throws JSONException; the stack trace is
     * printed and callers need to check for null.
     */
    public List<JsonObject> getImagesForUpload(Context cont,String formId) {
        db = new DatabaseHelper(cont);
        List<JsonObject> imageObjs = null;
        try {
            imageObjs = db.getAllImages(formId);
        } catch (JSONException e) {
            e.printStackTrace();
        }


        return imageObjs;
    }

    /**
     * Returns true when the helper's count for this form and category is above zero. Any category
     * id is accepted, not only exterior ones.
     */
    public boolean isExteriorImagesAdded(Context cont,String formId,int category_id){
        db = new DatabaseHelper(cont);
        if(db.getExteriorImagesCount(formId,category_id)>0)return true;
        else return false;
    }

    /**
     * Like getImagesForUpload, this yields null rather than an empty list if the helper throws
     * JSONException.
     */
    public List<JsonObject> getVistingImages(Context cont,String formId,int category_id){
        db = new DatabaseHelper(cont);
        List<JsonObject> imageObjs = null;
        try {
            imageObjs = db.getVistingImages(formId,category_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return imageObjs;

    }

    /**
     * Returns the session's user_id as the raw string, with no parsing, unlike
     * DataController.getUserId.
     */
    public String getUserId(Context cont){
        SessionManager session  = new SessionManager(cont);
        HashMap<String,String> user = session.getLoggedUser();
        String userId = user.get("user_id");
        return userId;
    }


}
