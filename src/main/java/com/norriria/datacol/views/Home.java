/*
 * Shows the logged user's saved forms and starts new ones. Each time the screen resumes,
 * DataController appends the forms to StatusHolder's shared list, which a fresh StatusAdapter then
 * shows. Tapping a form or creating one sets CurrentForm.formId before SalesVisit opens, so the
 * later screens know which form they edit. Logout ends the session and restarts at Login with the
 * back stack cleared.
 */
package com.norriria.datacol.views;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.norriria.datacol.R;
import com.norriria.datacol.adapters.CurrentForm;
import com.norriria.datacol.adapters.StatusAdapter;
import com.norriria.datacol.adapters.StatusHolder;
import com.norriria.datacol.controllers.DataController;
import com.norriria.datacol.models.StatusModel;
import com.norriria.datacol.session.SessionManager;

import java.util.UUID;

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
        // One controller serves the whole activity, both for reading the forms list and for
        // creating new forms.
        controller = new DataController();

        formsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The clicked row's StatusModel supplies the form id; the cast holds only while
                // the list's adapter holds StatusModel items.
                openForm(((StatusModel) parent.getItemAtPosition(position)).getId());
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading here rather than in onCreate makes changes made on other screens show when the
        // user comes back.
        loadForms();
    }

    private void loadForms() {
        // StatusHolder only appends, so it is emptied before the forms table is read again.
        StatusHolder.getStatusList().clear();
        controller.setStatusList(this);
        // A new adapter is set each time over the same shared list, which by now holds only the
        // rows just read.
        formsList.setAdapter(new StatusAdapter(this, StatusHolder.getStatusList()));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.home_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returning true marks the item as handled; any other id falls through to the superclass.
        if (item.getItemId() == R.id.new_form) {
            newForm();
            return true;
        }
        if (item.getItemId() == R.id.logout) {
            new SessionManager(this).logoutUser();
            Intent intent = new Intent(this, Login.class);
            // NEW_TASK with CLEAR_TASK empties the task before Login starts, so Back cannot return
            // to this or any other screen after logout; finish also closes this activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Asks for the supplier's name and opens a new form for it; an empty name creates nothing.
     */
    private void newForm() {
        final EditText supplierName = new EditText(this);
        supplierName.setHint("Supplier name");
        new AlertDialog.Builder(this)
                .setTitle("New form")
                .setView(supplierName)
                .setPositiveButton("CREATE", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Trimming first means a name made only of spaces counts as empty and
                        // creates nothing.
                        String name = supplierName.getText().toString().trim();
                        if (name.isEmpty()) {
                            Toast.makeText(Home.this, "Enter the supplier's name", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // A random UUID gives the new form its id on the device, with no server
                        // call; two forms getting the same id is vanishingly unlikely.
                        String formId = UUID.randomUUID().toString();
                        // initInfo receives the new id and the supplier name before openForm runs,
                        // so it runs before the editing screen starts.
                        controller.initInfo(Home.this, formId, name);
                        openForm(formId);
                    }
                })
                .setNegativeButton("CANCEL", null)
                .show();
    }

    private void openForm(String formId) {
        // The id goes both into the shared static and into the FORM_ID extra, so the opened screen
        // can read it either way.
        CurrentForm.formId = formId;
        Intent intent = new Intent(this, SalesVisit.class);
        intent.putExtra("FORM_ID", formId);
        startActivity(intent);
    }
}
