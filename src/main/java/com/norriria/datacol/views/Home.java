package com.norriria.datacol.views;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ListView;

import com.norriria.datacol.R;
import com.norriria.datacol.adapters.StatusAdapter;
import com.norriria.datacol.adapters.StatusHolder;
import com.norriria.datacol.controllers.DataController;
import com.norriria.datacol.session.SessionManager;

/**
 * Lists the logged user's forms, newest first, and reloads the list from the database each time
 * the screen shows.
 */
public class Home extends AppCompatActivity {

    private ListView formsList;
    private DataController controller;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        Toolbar toolbar = findViewById(R.id.toolbar_home);
        setSupportActionBar(toolbar);

        formsList = findViewById(R.id.formsList);
        controller = new DataController();
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadForms();
    }

    private void loadForms() {
        // StatusHolder only appends, so it is emptied before the forms table is read again.
        StatusHolder.getStatusList().clear();
        controller.setStatusList(this);
        formsList.setAdapter(new StatusAdapter(this, StatusHolder.getStatusList()));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.home_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.logout) {
            new SessionManager(this).logoutUser();
            Intent intent = new Intent(this, Login.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
