package com.norriria.datacol.session;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.norriria.datacol.views.Login;

import java.util.HashMap;

public class SessionManager {

    /**
     * Key of the login flag; an absent flag is read as logged out.
     */
    private static final String IS_LOGIN = "isLoggedIn";
    private static final String PREF_NAME = "loginPref";

    // Properties of login user from SharedPref
    public static final String USER_ID = "user_id";
    public static final String USERNAME = "username";
    public static final String FIRST_NAME = "first_name";
    public static final String LAST_NAME = "last_name";
    public static final String APP_ID = "app_id";
    public static final String CIPHER = "cipher";

    // Shared Preferences variables
    SharedPreferences pref;
    SharedPreferences.Editor editor;
    Context _context;

    // Shared pref mode
    int PRIVATE_MODE = 0;

    public SessionManager(Context mContext) {
        _context = mContext;
        // Mode 0 is Context.MODE_PRIVATE. One editor is kept and reused for every write below.
        pref = _context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        editor = pref.edit();
    }

    /*
     * SESSION ON LOGIN
     * ---------------------
     * Create login session
     * ---------------------
     * This operation takes in details and
     * sets up a initial login session
     */

    public void setLoginSession(String userId, String username, String firstName,
                                String lastName, String appId, String cipher){

        // The flag goes into the same batch as the user fields, so a single commit stores them
        // together.
        editor.putBoolean(IS_LOGIN, true);

        editor.putString(USER_ID, userId);
        editor.putString(USERNAME, username);
        editor.putString(FIRST_NAME, firstName);
        editor.putString(LAST_NAME, lastName);
        editor.putString(APP_ID, appId);
        editor.putString(CIPHER, cipher);

        // commit() writes before returning, so isLoggedIn() sees the new session immediately.
        editor.commit();
    }

    /*
     * CHECK SESSION ON LOGIN
     * -----------------------
     * Check login method
     * -> will redirect the
     * user to login page
     * -----------------------
     * This operation redirects the user to
     * login page if he is not logged in
     */

    public void checkLogin(){
        // Check login status
        if(!this.isLoggedIn()){
            // User is not logged in redirect him to Login Activity
            Intent i = new Intent(_context, Login.class);
            // Closing all the Activities
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // Add new Flag to start new Activity
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Staring Login Activity
            _context.startActivity(i);
        }
    }

    // Get stored session data
    public HashMap<String, String> getLoggedUser(){
        // Every key is always present in the map; a value is null when it was never stored or
        // after logout.
        HashMap<String, String> user = new HashMap<String, String>();
        // user id
        user.put(USER_ID, pref.getString(USER_ID, null));
        // username
        user.put(USERNAME, pref.getString(USERNAME, null));
        // first name
        user.put(FIRST_NAME, pref.getString(FIRST_NAME, null));
        // last name
        user.put(LAST_NAME, pref.getString(LAST_NAME, null));

        user.put(APP_ID, pref.getString(APP_ID, null));
        user.put(CIPHER, pref.getString(CIPHER, null));
        // return user
        return user;
    }

    /*
     * LOGOUT USER
     * ------------
     * Clear all user settings
     * and credentials
     * ------------
     * This operation logout
     * user from session
     */

    public void logoutUser(){
        // Clearing all data from SharedPreferences
        editor.clear();
        // clear() removes every key in this file, including the login flag, so isLoggedIn()
        // returns false afterwards.
        editor.commit();
    }

    // Check login status
    public boolean isLoggedIn(){
        return pref.getBoolean(IS_LOGIN, false);
    }

}
