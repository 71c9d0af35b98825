/*
 * Collects a username and password, posts them to the login endpoint and, on a well-formed reply,
 * stores the user in SessionManager and then downloads the amenity list before opening Home. A
 * non-cancelable spinner covers the login request and is dismissed in each of its outcomes. Home
 * opens only when the amenity request succeeds; if it fails, a toast is shown and the user stays
 * on this screen even though the session has already been saved.
 */
package com.norriria.datacol.views;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.norriria.datacol.R;
import com.norriria.datacol.amenitysetup.config.AmenityController;
import com.norriria.datacol.config.ServerLinks;
import com.norriria.datacol.session.SessionManager;

import java.util.HashMap;
import java.util.Map;

public class Login extends AppCompatActivity implements View.OnClickListener{

    private EditText userNameText, passwordText;
    private Button loginBtn;
    /**
     * Shown while the login request runs; onCreate makes it non-cancelable, so it stays until a
     * callback dismisses it.
     */
    private ProgressDialog loader;

    private final static String TAG = "Login";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        // The views must be found before setListeners attaches the click handler to loginBtn.
        initElements();
        setListeners();

        loader = new ProgressDialog(this);
        loader.setCancelable(false);
        loader.setProgressStyle(ProgressDialog.STYLE_SPINNER);
    }

    private void initElements(){
        userNameText = findViewById(R.id.username);
        passwordText = findViewById(R.id.password);

        loginBtn = findViewById(R.id.login);
    }

    private void setListeners(){
        loginBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if(view.getId() == R.id.login){
            // Both fields are trimmed first, so input of only spaces counts as empty and shows the
            // toast instead of sending a request.
            String username = userNameText.getText().toString().trim();
            String password = passwordText.getText().toString().trim();

            if(!username.isEmpty() && !password.isEmpty()){
                //login here!
                loader.setMessage("Logging In... Please wait");
                loader.show();
                requestLogin(username, password);
            }
            else Toast.makeText(this, "All fields are required", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Sends a POST whose only form field, requestor, carries the credentials as a JSON string;
     * username ann and password pw send requestor={"username":"ann","password":"pw"}.
     */
    public void requestLogin(final String username, final String password){
        // Each request gets its own queue, which both callbacks stop.
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        String url = ServerLinks.LOGIN;

        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        requestQueue.stop();
                        // The response must be a JSON object holding userId, userName, firstName,
                        // lastName, appId and cipher. Any other answer fails the login like an
                        // error response, and no session is saved.
                        try {
                            JsonObject userObject = new JsonParser().parse(response).getAsJsonObject();

                            SessionManager sessionManager = new SessionManager(getBaseContext());
                            sessionManager.setLoginSession(userObject.get("userId").getAsString(),
                                    userObject.get("userName").getAsString(),
                                    userObject.get("firstName").getAsString(),
                                    userObject.get("lastName").getAsString(),
                                    userObject.get("appId").getAsString(),
                                    userObject.get("cipher").getAsString());
                        } catch (Exception e) {
                            e.printStackTrace();
                            loader.dismiss();
                            Toast.makeText(Login.this, "Login failed", Toast.LENGTH_SHORT).show();
                            return;
                        }

                        // Dismissed before the amenity request starts, so no spinner shows while
                        // amenities load.
                        loader.dismiss();

                        // Chained after the session is saved; Home is opened from its success
                        // callback.
                        getAmenitiesList();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        requestQueue.stop();
                        error.printStackTrace();
                        // Logs the HTTP status when the server answered, or "no response" when
                        // networkResponse is null, as with a timeout or no connection.
                        Log.d(TAG, "Login Failure: " + (error.networkResponse != null
                                ? String.valueOf(error.networkResponse.statusCode) : "no response"));
                        loader.dismiss();
                        Toast.makeText(Login.this, "Login failed", Toast.LENGTH_SHORT).show();
                    }
                }) {

            @Override
            public String getBodyContentType() {
                return "application/x-www-form-urlencoded; charset=UTF-8";
            }

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();

                JsonObject object = new JsonObject();
                object.addProperty("username", username);
                object.addProperty("password", password);

                params.put("requestor", object.toString());

                return params;
            }
        };

        requestQueue.add(stringRequest);
    }

    /**
     * Same GET as in Launch, but here success also opens Home, while an error leaves the user on
     * the login screen.
     */
    private void getAmenitiesList() {
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        String url = ServerLinks.GET_AMENITIES;

        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        requestQueue.stop();
                        Log.d(TAG, "Amenity response: " + response);
                        AmenityController aController = new AmenityController();
                        aController.updateAmenities(getBaseContext(), response);
                        openHome();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        requestQueue.stop();
                        Toast.makeText(Login.this, "Error getting amenities", Toast.LENGTH_SHORT).show();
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
     * Clears activities above Home and finishes Login so that back does not return to the login
     * form.
     */
    public void openHome(){
        Intent intent = new Intent(getBaseContext(), Home.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }
}
