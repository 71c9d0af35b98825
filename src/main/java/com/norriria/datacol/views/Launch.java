/*
 * Acts as the start-up screen: it checks storage permissions, then after a two-second wait either
 * sends a user with no saved session to Login or, for a logged-in user, fetches the amenity list
 * and the latest form statuses from the server and opens Home. Control runs from onCreate through
 * the permission check, possibly via the system dialog and onRequestPermissionsResult, to
 * openActivity and initThread, whose background thread starts two independent Volley requests.
 * Home is opened only from the status request's callbacks, so the amenity request may still be
 * running when Launch finishes. The activity finishes itself when it routes to Login or Home, and
 * also when permissions are refused.
 */
package com.norriria.datacol.views;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.norriria.datacol.R;
import com.norriria.datacol.amenitysetup.config.AmenityController;
import com.norriria.datacol.config.ServerLinks;
import com.norriria.datacol.controllers.UpdateController;
import com.norriria.datacol.database.DatabaseHelper;
import com.norriria.datacol.session.SessionManager;

import java.util.HashMap;
import java.util.Map;

public class Launch extends AppCompatActivity {

    /**
     * Gives initThread the saved login state and the logged user's id, app id and cipher.
     */
    private SessionManager session;
    private DatabaseHelper db;
    /**
     * Tags the storage permission request so onRequestPermissionsResult can pick out its answer;
     * any other code is passed to the superclass.
     */
    private static final int PERMISSION_REQUEST_CODE = 200;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_launch);

        session = new SessionManager(this);
        db = new DatabaseHelper(this);

        // storagePermissionsDenied() is true only when neither storage permission is granted. If
        // at least one is granted, the app continues at once. Otherwise both are requested and the
        // flow resumes in onRequestPermissionsResult.
        if(!storagePermissionsDenied())
            openActivity();
        else if (storagePermissionsDenied())
            requestPermissionAndContinue();
        else
            openActivity();

        // The connectivity toast appears whatever the permission outcome and does not gate the
        // server calls that follow.
        if (isConnected())
            Toast.makeText(this, "You're online", Toast.LENGTH_SHORT).show();
        else
            Toast.makeText(this, "You've no internet", Toast.LENGTH_SHORT).show();
    }

    /**
     * Routing runs on a new thread so the two-second sleep does not block the UI thread. An
     * exception, such as an interrupt during the sleep, is only printed and ends the thread.
     */
    public void initThread(){
        Thread sync = new Thread() {
            @Override
            public void run() {
                try {
                    sleep(2000);

                    // The amenities request is only queued here. The status sync opens Home when
                    // it answers, whether it succeeds or fails.
                    if (session.isLoggedIn()) {
                        getAmenitiesList();
                        HashMap<String, String> user = session.getLoggedUser();
                        // The same three session values are posted as form fields by
                        // getLatestStatus.
                        getLatestStatus(user.get(SessionManager.USER_ID), user.get(SessionManager.APP_ID),
                                user.get(SessionManager.CIPHER));
                    } else {
                        // getBaseContext is used because inside this Thread subclass the keyword
                        // this refers to the thread, not the activity.
                        Intent intent = new Intent(getBaseContext(), Login.class);
                        startActivity(intent);
                        finish();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        sync.start();
    }

    /**
     * Returns true only when a ConnectivityManager exists and its active network is connected; a
     * missing service or no active network gives false.
     */
    public boolean isConnected() {
        boolean connected = false;

        ConnectivityManager conManager = (ConnectivityManager) getSystemService
                (CONNECTIVITY_SERVICE);
        if (conManager != null) {
            NetworkInfo activeNet = conManager.getActiveNetworkInfo();
            connected = activeNet != null && activeNet
                    .isConnected();
        }
        return connected;
    }

    /**
     * Returns true only when both storage permissions are missing; with either one granted it
     * returns false, so write granted and read denied gives false.
     */
    private boolean storagePermissionsDenied() {
        int writePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int readPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);

        return writePermission != PackageManager.PERMISSION_GRANTED && readPermission != PackageManager.PERMISSION_GRANTED;
    }

    private void requestPermissionAndContinue() {
        // Repeats the both-missing test, so when either permission is already held the method goes
        // straight to openActivity.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this,
                Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            // The explanation dialog appears only when the system advises a rationale for both
            // permissions, which happens after an earlier refusal; otherwise the request is made
            // directly.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission
                    .WRITE_EXTERNAL_STORAGE) && ActivityCompat.shouldShowRequestPermissionRationale
                    (this, Manifest.permission
                            .READ_EXTERNAL_STORAGE)) {
                AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
                // Cancelling the dialog requests nothing and leaves Launch open with no route
                // taken, because only the positive button asks for the permissions.
                alertBuilder.setCancelable(true);
                alertBuilder.setTitle(getString(R.string.permission_necessary));
                alertBuilder.setMessage(R.string
                        .storage_permission_is_necessary_to_wrote_event);
                alertBuilder.setPositiveButton(android.R.string.yes, new DialogInterface
                        .OnClickListener() {
                    @Override
                    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
                    public void onClick(DialogInterface dialog, int which) {
                        ActivityCompat.requestPermissions(Launch.this, new String[]
                                        {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest
                                                .permission.READ_EXTERNAL_STORAGE},
                                PERMISSION_REQUEST_CODE);
                    }
                });
                AlertDialog alert = alertBuilder.create();
                alert.show();
                Log.e("", "permission denied, show dialog");
            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE},
                        PERMISSION_REQUEST_CODE);
            }
        } else
            openActivity();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_REQUEST_CODE:
                // Empty arrays, as when the request is interrupted, count as a refusal and close
                // the activity.
                if (permissions.length > 0 && grantResults.length > 0) {

                    boolean allAccepted = true;

                    // Every result must be granted; a single denial makes allAccepted false and
                    // the activity finishes.
                    for (int i = 0; i < grantResults.length; i++) {
                        if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                            allAccepted = false;
                        }
                    }

                    if (allAccepted)
                        openActivity();
                    else finish();
                } else finish();
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Single point for continuing after the permission check, reached from onCreate,
     * requestPermissionAndContinue and the permission result.
     */
    private void openActivity() {
        initThread();
    }

    /**
     * Posts the user's id, app id and cipher as form fields, applies each returned status to the
     * local forms through UpdateController, then opens Home; on a request error it shows a toast
     * and still opens Home.
     */
    private void getLatestStatus(final String userId, final String appId, final String cipher) {
        // Each call creates its own queue, and both callbacks stop it, so its worker threads end
        // once this one request is answered.
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        String url = ServerLinks.UPDATE_STATUS;

        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        requestQueue.stop();
                        // The body must be a JSON array of objects, each with formId, userId,
                        // status and formData, where formData is a JSON object serialised into a
                        // string and so needs a second parse.
                        JsonArray syncArray = new JsonParser().parse(response).getAsJsonArray();

                        UpdateController uController = new UpdateController();

                        for (JsonElement value : syncArray) {
                            JsonObject syncObject = value.getAsJsonObject();

                            String formData = syncObject.get("formData").getAsString();
                            JsonObject syncedFormData = new JsonParser().parse(formData).getAsJsonObject();
                            System.out.println("SYNCED_FORM_DATA: " + syncedFormData);

                            // This default stays when an element has no message field, because get
                            // returns null, getAsString throws and the catch absorbs it. For
                            // example {"formId":"F1","userId":7,"status":2,"formData":"{}"}
                            // becomes updateFormData(context, "F1", 7, 2, "Yet to verify").
                            String message = "Yet to verify";

                            try{
                                message = syncObject.get("message").getAsString();
                            }catch(Exception e){
                                e.printStackTrace();
                            }

                            uController.updateFormData(getBaseContext(), syncObject.get("formId").getAsString(),
                                    syncObject.get("userId").getAsInt(), syncObject.get("status").getAsInt(),
                                    message);
                        }

                        // Runs after every element has been applied, so Home opens with the
                        // statuses already updated.
                        startHomeActivity();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        requestQueue.stop();
                        Toast.makeText(Launch.this, "Error getting updates", Toast.LENGTH_SHORT).show();
                        startHomeActivity();
                    }
                }) {

            @Override
            public String getBodyContentType() {
                return "application/x-www-form-urlencoded; charset=UTF-8";
            }

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("userId", userId);
                params.put("appId", appId);
                params.put("cipher", cipher);
                return params;
            }
        };

        requestQueue.add(stringRequest);
    }

    /**
     * Fetches the amenity list with a GET and hands the raw response text to AmenityController; it
     * opens no screen, so when Home appears depends only on getLatestStatus.
     */
    private void getAmenitiesList() {
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        String url = ServerLinks.GET_AMENITIES;

        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        requestQueue.stop();
                        System.out.println(response);
                        AmenityController aController = new AmenityController();
                        aController.updateAmenities(getBaseContext(), response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        requestQueue.stop();
                        Toast.makeText(Launch.this, "Error getting amenities", Toast.LENGTH_SHORT).show();
                    }
                }) {

            @Override
            public String getBodyContentType() {
                return "application/x-www-form-urlencoded; charset=UTF-8";
            }
        };
        requestQueue.add(stringRequest);
    }

    /**
     * CLEAR_TOP removes activities above an existing Home in the task, and finish keeps Launch out
     * of the back stack.
     */
    private void startHomeActivity(){
        //open Home activity
        Intent intent = new Intent(getBaseContext(), Home.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }
}
