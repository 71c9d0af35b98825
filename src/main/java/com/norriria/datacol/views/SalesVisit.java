/*
 * Runs a form screen for one visit record, keyed by CurrentForm.formId. onCreate finds the views,
 * attaches adapters and listeners, and then autoPopulate fills the views from the SalesInfo that
 * DataController has stored. Almost every button press calls saveData first, which writes the
 * fields back and sets the static DataHolder flags that later pages read. The meeting-status index
 * decides how the screen ends. At index 5 the menu arrow validates and opens Container. Otherwise
 * the submit button validates, posts all stored data with Volley, and then uploads each
 * visiting-card image in turn before marking the form and going Home. DataHolder.PRODUCT_MAP is
 * static and shared with other screens; this screen clears and rebuilds it whenever the status or
 * the product choice changes.
 */
package com.norriria.datacol.views;

import android.Manifest;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.SparseBooleanArray;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.places.GeoDataClient;
import com.google.android.gms.location.places.Places;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.norriria.datacol.R;
import com.norriria.datacol.adapters.ArraySearch;
import com.norriria.datacol.adapters.CurrentForm;
import com.norriria.datacol.adapters.DataHolder;
import com.norriria.datacol.adapters.ImagesIndex;
import com.norriria.datacol.adapters.SpinnerArrays;
import com.norriria.datacol.adapters.StaticLists;
import com.norriria.datacol.config.AppHelper;
import com.norriria.datacol.config.PlaceAutocompleteAdapter;
import com.norriria.datacol.config.ServerLinks;
import com.norriria.datacol.config.VolleyMultipartRequest;
import com.norriria.datacol.controllers.DataController;
import com.norriria.datacol.controllers.ImageController;
import com.norriria.datacol.models.company.Product;
import com.norriria.datacol.models.company.SalesInfo;
import com.norriria.datacol.models.company.SupplierImages;
import com.norriria.datacol.session.SessionManager;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.Stack;

/**
 * Handles clicks for the location, submit, image, product-link and duration views through the
 * single onClick below. GoogleApiClient's failure-listener interface is implemented, but its
 * callback at the end of the class is empty.
 */
public class SalesVisit extends AppCompatActivity implements View.OnClickListener,
        GoogleApiClient.OnConnectionFailedListener{

    /**
     * Root container. Every spinner listener requests focus on it after a selection, so focus
     * leaves the text field being edited.
     */
    private ConstraintLayout saleVisitMain;
    private SessionManager session;
    /**
     * Bounds given to PlaceAutocompleteAdapter, with the south-west corner at (-40, -168) and the
     * north-east corner at (71, 136).
     */
    private static final LatLngBounds LAT_LNG_BOUNDS = new LatLngBounds(
            new LatLng(-40, -168), new LatLng(71, 136));

    /**
     * vfFormId, vfExecName, vfExecutiveId and vfProductsSigned stay hidden and act as value
     * holders. vfProductsSigned holds the chosen product ids as a JSON array of strings, such as
     * ["3","5"]. saveData, packageSelector, toggleElements and validation all read that text.
     */
    private TextView vfFormId, vfExecName, vfExecutiveId,
                     vfProductsSignedLbl, vfPackagesLbl, vfTabletLbl,
            vfTripAdvisorLbl, vfFollowUpLbl, vfTabletPriceLbl,
            vfProductsSigned;

    /**
     * Checking either radio button fires the listener in setListeners, which keeps tabletRequired
     * in step with the group.
     */
    private RadioGroup vfTabletGrp;
    private RadioButton vfTabletYes, vfTabletNo;

    /**
     * vfProductsSignedLink is clicked to open the product dialog and shows "N product(s)
     * selected". vfFollowUpDate is filled only through the date picker.
     */
    private EditText vfSupplierName, vfPersMet, vfPersNumber, vfOwnerName,
                     vfLandline, vfEmail, vfLocLat, vfLocLong, vfProductsSignedLink, vfWebsite,
                     vfTripAdvisorId, vfFollowUpDate, vfTabletPrice, vfRemarks;

    /**
     * Last product JSON written by the DONE handler in multiSelectProducts. It is static, so it
     * outlives this activity instance.
     */
    private static String productsJson = null;

    /**
     * In every spinner, position 0 is a grey placeholder that cannot be picked from the dropdown.
     * A spinner still at 0 counts as not filled in.
     */
    private Spinner vfVisitType, vfPersDesg, vfZone, vfMeetStatus,
                    vfPropertyType, vfPackages;

    private AutoCompleteTextView vfCity, vfState, vfCountry;
    private ImageView vfImageView;

    /**
     * Mirrors of the spinner positions, updated by their listeners. meetPos drives the menu arrow,
     * validation and the product dialog. When packagePos or zonePos is 0, saveData stores an empty
     * string for that field.
     */
    private int visitTypePos = 0, desgPos = 0,
                meetPos = 0, propTypePos = 0, packagePos = 0, zonePos = 0;


    /**
     * The submit and set-duration buttons start hidden. signUpElementsToggle and the product code
     * decide when they show.
     */
    private Button vfLocBtn, vfAddImgBtn, vfSubmitBtn, vfSetDurationBtn;

    /**
     * Captured in onPrepareOptionsMenu and null before the menu is first prepared. The arrowNext
     * calls in signUpElementsToggle are wrapped in try for that reason.
     */
    private MenuItem arrowPrev, arrowNext;

    /**
     * Both are created in setUpAutoComplete with LAT_LNG_BOUNDS.
     */
    private GeoDataClient mGeoDataClient;
    private PlaceAutocompleteAdapter mPlaceAutocompleteAdapter;

    /**
     * Set in getLocation. A non-null locationListener means updates are registered, so
     * onBackPressed and onDestroy remove it.
     */
    private LocationManager locationManager;
    private String locationProvider;
    private LocationListener locationListener;
    private Location location = null;

    /**
     * Non-cancellable spinner dialog shown during upload. Each failure path and the end of the
     * image chain dismiss it.
     */
    private ProgressDialog loader;
    /**
     * Read from the FORM_ID extra. autoPopulate then overwrites vfFormId with CurrentForm.formId,
     * and that field is the key every storage call uses.
     */
    private String formId = null;
    /**
     * Static, so it is cleared in onCreate to drop entries left by an earlier instance.
     */
    private static List<Integer> itemsList = new ArrayList<>();
    /**
     * Rebuilt from the checked items each time DONE is pressed in the product dialog.
     */
    private final List<String> selectedProductIds = new ArrayList<>();

    /**
     * Mirrors the tablet radio group. saveData stores it, and validateFields then requires a
     * non-zero tablet price. toggleTablet resets it to false by checking the "no" button.
     */
    private boolean tabletRequired = false;

    /**
     * MediaStore row that the camera writes into. It is kept in the instance state so the result
     * can still be read after the screen is recreated.
     */
    private Uri imageUri;
    private static final int CAMERA_PIC_REQUEST = 1337;
    private ImageController imageController;
    /**
     * Static index of the image currently being uploaded. prepareImagesForUpload resets it to 0,
     * and each successful image response advances it by one.
     */
    private static int currentImage = 0;
    /**
     * imageInfo, categoryIds and imagePaths are filled together by prepareImagesForUpload. Entry i
     * of both arrays comes from imageInfo.get(i).
     */
    private List<JsonObject> imageInfo;
    private JsonElement [] categoryIds, imagePaths;
    private Gson json;
    /**
     * Collects one SupplierImages for each image upload the server confirms.
     */
    final List<SupplierImages> imagesList = new ArrayList<>();
    /**
     * Taken from the data-upload response and sent in every image upload URL.
     */
    private int supplierId = 0;
    /**
     * Status message stored alongside status code 1 by updateStatus.
     */
    private static String DEFAULT_PENDING_MESSAGE = "Yet to verify";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters here. The views must be found before anything touches them. Adapters and
        // listeners must be attached before autoPopulate sets selections and radio states. The
        // package spinner gets the full PACKAGES list first so it has an adapter, and autoPopulate
        // later replaces that list according to the stored products.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sales_visit);

        final Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        session = new SessionManager(SalesVisit.this);
        // After recreation, restores the row created before the camera was launched so
        // onActivityResult can load the photo.
        if (savedInstanceState != null) {
            imageUri = savedInstanceState.getParcelable("imageUri");
        }
        Intent intent = getIntent();
        formId = intent.getStringExtra("FORM_ID");
        // Cleared because the list is static and would otherwise keep values from an earlier
        // instance.
        itemsList.clear();
        initElements();
        // Temporary value. autoPopulate replaces it with CurrentForm.formId, which is what
        // saveData reads back.
        vfFormId.setText(formId);
        setUpAutoComplete();
        setUpSpinners();
        setUpPackageSpinner(SpinnerArrays.PACKAGES);
        setListeners();
        // Runs after setListeners on purpose. Checking a tablet radio button here fires the group
        // listener, which sets tabletRequired and the price field's visibility from the stored
        // record.
        autoPopulate();
        // Shows the stored visiting-card thumbnail, if any, as a circle.
        setThumbNail(vfImageView);
        loader = new ProgressDialog(this);
        // Cannot be cancelled, so only the upload code's dismiss calls close it.
        loader.setCancelable(false);
        loader.setProgressStyle(ProgressDialog.STYLE_SPINNER);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toolbar arrow goes through onBackPressed, so it also saves the fields and
                // returns to Home.
                onBackPressed();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.tool_menu_sales, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Menu items are found again on every preparation, because signUpElementsToggle needs live
        // references to change arrowNext.
        this.arrowPrev = menu.findItem(R.id.tool_prev);
        this.arrowNext = menu.findItem(R.id.tool_next);
        // Runs on every menu preparation, so the next arrow follows the selected meeting status:
        // shown for status 5, as signUpElementsToggle shows it.
        this.arrowPrev.setVisible(false);
        this.arrowNext.setVisible(meetPos == 5);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()) {
            // The next arrow is the only handled item. Everything else goes to the superclass.
            case R.id.tool_next:
                goToNextPage();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Binds each view field. It hides the holder views and the controls that only some meeting
     * statuses or products show, and fills the executive name and id from the session.
     */
    public void initElements() {

        saleVisitMain = findViewById(R.id.sales_visit_main_container);

        vfFormId = findViewById(R.id.form_id);
        vfFormId.setVisibility(View.GONE);

        vfExecName = findViewById(R.id.vf_exec_name);
        vfExecName.setVisibility(View.GONE);

        // Session map read for "username" and "user_id". saveData later parses the id text with
        // Integer.parseInt, so it must be a plain integer.
        final HashMap<String, String> loggedUser = session.getLoggedUser();
        vfExecName.setText(loggedUser.get("username"));

        vfProductsSignedLbl = findViewById(R.id.vf_products_lbl);

        vfProductsSigned = findViewById(R.id.vf_products_signed);
        vfProductsSigned.setVisibility(View.GONE);

        vfPackagesLbl = findViewById(R.id.vf_packages_lbl);
        vfTabletLbl = findViewById(R.id.vf_tablet_lbl);

        vfExecutiveId = findViewById(R.id.vf_executiveId);
        vfExecutiveId.setText(loggedUser.get("user_id"));
        vfExecutiveId.setVisibility(View.GONE);
        vfTripAdvisorLbl = findViewById(R.id.vf_tripadvisor_lbl);
        vfFollowUpLbl = findViewById(R.id.vf_follow_up_lbl);
        vfTabletPriceLbl = findViewById(R.id.vf_tablet_price_lbl);
        vfTabletPriceLbl.setVisibility(View.GONE);

        vfSupplierName = findViewById(R.id.vf_supplier_name);
        vfPersMet = findViewById(R.id.vf_person_met);
        vfPersNumber = findViewById(R.id.vf_person_number);
        vfOwnerName = findViewById(R.id.vf_owner_name);
        vfLandline = findViewById(R.id.vf_landline);
        vfEmail = findViewById(R.id.vf_email);
        vfLocLat = findViewById(R.id.vf_loc_lat);
        vfLocLong = findViewById(R.id.vf_loc_lang);
        vfProductsSignedLink = findViewById(R.id.vf_products_signed_link);
        vfWebsite = findViewById(R.id.vf_website);
        vfTripAdvisorId = findViewById(R.id.vf_tripadvisor_id);
        vfFollowUpDate = findViewById(R.id.vf_follow_up_date);
        vfTabletPrice = findViewById(R.id.vf_tablet_price);
        vfTabletPrice.setVisibility(View.GONE);
        vfRemarks = findViewById(R.id.vf_remarks);

        vfVisitType = findViewById(R.id.vf_visit_type);
        vfPersDesg = findViewById(R.id.vf_person_desg);
        vfZone = findViewById(R.id.vf_zone);
        vfMeetStatus = findViewById(R.id.vf_meet_status);
        vfPropertyType = findViewById(R.id.vf_property_type);
        vfPackages = findViewById(R.id.vf_packages);

        vfCity = findViewById(R.id.vf_city);
        vfState = findViewById(R.id.vf_state);
        vfCountry = findViewById(R.id.vf_country);

        vfImageView = findViewById(R.id.vf_img);

        vfLocBtn = findViewById(R.id.vf_btn_loc);
        vfAddImgBtn = findViewById(R.id.vf_add_img_btn);
        vfSubmitBtn = findViewById(R.id.vf_btn_submit);
        vfSubmitBtn.setVisibility(View.GONE);
        vfSetDurationBtn = findViewById(R.id.vf_set_duration_btn);
        vfSetDurationBtn.setVisibility(View.GONE);


        vfTabletGrp = findViewById(R.id.vf_tablet_group);
        vfTabletYes = findViewById(R.id.vf_tablet_yes);
        vfTabletNo = findViewById(R.id.vf_tablet_no);

        // The product label starts hidden; signUpElementsToggle shows it for meeting statuses 2
        // and 5.
        vfProductsSignedLbl.setVisibility(View.GONE);

    }

    /**
     * Wires the location, submit, product-link and duration views to onClick, a date picker to the
     * follow-up field, the camera to the add-image button, and the tablet radio group to
     * tabletRequired.
     */
    public void setListeners() {

        vfLocBtn.setOnClickListener(this);
        vfSubmitBtn.setOnClickListener(this);
        vfProductsSignedLink.setOnClickListener(this);
        vfSetDurationBtn.setOnClickListener(this);

        // Shared by the picker and its callback, so reopening the picker starts from the last
        // chosen date rather than today.
        final Calendar calendar = Calendar.getInstance();
        final DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                calendar.set(Calendar.YEAR, year);
                calendar.set(Calendar.MONTH, monthOfYear);
                calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                String myFormat = "MM/dd/yyyy";
                // Writes month/day/four-digit year. Locale.US keeps the text the same whatever the
                // device language.
                SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
                vfFollowUpDate.setText(sdf.format(calendar.getTime()));
            }

        };

        vfFollowUpDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final DatePickerDialog picker = new DatePickerDialog(SalesVisit.this, date,
                        calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
                // The minimum is one second before now, so today can still be picked and earlier
                // days are disabled.
                picker.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);
                picker.show();
            }
        });

        vfAddImgBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fields are stored before the camera takes over. If this activity is recreated
                // meanwhile, autoPopulate brings the entries back.
                saveData();
                Intent cameraIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.TITLE, "New Picture");
                values.put(MediaStore.Images.Media.DESCRIPTION, "From your Camera");
                // Creates an empty MediaStore row and passes its uri as EXTRA_OUTPUT, so the
                // camera writes the full photo there. onActivityResult then reads it through
                // imageUri, not from the result intent.
                imageUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                startActivityForResult(cameraIntent, CAMERA_PIC_REQUEST);
            }
        });

        // Tapping the thumbnail opens the visiting-card gallery through onClick.
        vfImageView.setOnClickListener(this);
        vfTabletGrp.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int id) {
                // Choosing "no" also clears the price, so saveData stores 0 and validation never
                // asks for it.
                switch (id) {
                    case R.id.vf_tablet_no:
                        tabletRequired = false;
                        vfTabletPriceLbl.setVisibility(View.GONE);
                        vfTabletPrice.setVisibility(View.GONE);
                        vfTabletPrice.getText().clear();
                        break;
                    case R.id.vf_tablet_yes:
                        // Choosing "yes" makes validateFields append the price field to the
                        // required texts.
                        tabletRequired = true;
                        vfTabletPriceLbl.setVisibility(View.VISIBLE);
                        vfTabletPrice.setVisibility(View.VISIBLE);
                        break;
                }
            }
        });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The camera's output row is kept, since this screen may be recreated while it is open.
        outState.putParcelable("imageUri", imageUri);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the camera request code is handled. The photo is shown directly, its file path is
        // looked up, and it is registered as a VISITING_CARD image of CurrentForm.formId before
        // the thumbnail is reloaded.
        if (requestCode == CAMERA_PIC_REQUEST) {
            // Cancelling the camera adds no image.
            if (resultCode == RESULT_OK) {
                Bitmap photo = null;
                try {
                    // If loading fails, photo stays null and the view is cleared. The image is
                    // still registered with the path found below.
                    photo = MediaStore.Images.Media.getBitmap(getContentResolver(), imageUri);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                vfImageView.setImageBitmap(photo);
                // This file path is what ImageController stores. Later the upload code reads the
                // image bytes from it.
                String path = getRealPathFromURI(imageUri);

                ImageController controller = new ImageController();
                controller.addImage(SalesVisit.this, imageUri, path, ImagesIndex.CategoryId.VISITING_CARD, CurrentForm.formId);
                setThumbNail(vfImageView);
            }
        }
    }

    /**
     * Reads the DATA column of the first row the uri resolves to. It returns "" when there is no
     * content resolver or the query gives no cursor.
     */
    public String getRealPathFromURI(Uri contentUri) {
        String path = "";

        if (getContentResolver() != null) {

            Cursor cursor = getContentResolver().query(contentUri, null, null, null, null);
            if (cursor != null) {
                cursor.moveToFirst();
                int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                path = cursor.getString(idx);
                // The cursor is closed once the path string has been copied out.
                cursor.close();
            }
        }
        return path;
    }

    /**
     * Opens ImageGallery filtered to one image category. The title is passed for display.
     */
    public void openImageGallery(String title, int categoryId) {
        Intent intent = new Intent(getBaseContext(), ImageGallery.class);
        intent.putExtra("title", title);
        intent.putExtra("categoryId", categoryId);
        startActivity(intent);
    }

    private void setUpAutoComplete() {

        // The Places client and adapter are built with LAT_LNG_BOUNDS. The three address fields
        // below use fixed string-array resources instead.
        mGeoDataClient = Places.getGeoDataClient(this, null);
        mPlaceAutocompleteAdapter = new PlaceAutocompleteAdapter(this, mGeoDataClient, LAT_LNG_BOUNDS, null);

        // AutoCompleteTextView only suggests matches from these lists. Any typed text is still
        // accepted, because validation only checks that the field is not empty.
        String[] citiesArray = getResources().getStringArray(R.array.cities_list);
        ArrayAdapter<String> cityAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, citiesArray);
        vfCity.setAdapter(cityAdapter);

        String [] statesArray = getResources().getStringArray(R.array.states_list);
        ArrayAdapter<String> stateAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, statesArray);
        vfState.setAdapter(stateAdapter);

        String [] countriesArray = getResources().getStringArray(R.array.countries_list);
        ArrayAdapter<String> countryAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, countriesArray);
        vfCountry.setAdapter(countryAdapter);

    }

    /**
     * Every spinner here follows the same pattern. A listener copies the position into its field
     * and moves focus to the root, and an adapter greys out position 0 and disables it. Listeners
     * are attached before adapters so the first selection event is not missed.
     */
    public void setUpSpinners() {

        vfVisitType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long id) {
                visitTypePos = pos;
                saleVisitMain.requestFocus();
            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        ArrayAdapter<String> visitTypeAdapter = new ArrayAdapter<String>(SalesVisit.this, android.R.layout.simple_spinner_item, SpinnerArrays.VISIT_TYPES){
            @Override
            public View getDropDownView(int position, View convertView,
                                        ViewGroup parent) {
                View view = super.getDropDownView(position, convertView, parent);
                TextView tv = (TextView) view;
                // The placeholder row is drawn grey and the real choices black.
                if(position == 0){
                    tv.setTextColor(Color.GRAY);
                }
                else {
                    tv.setTextColor(Color.BLACK);
                }
                return view;
            }
            @Override
            public boolean isEnabled(int position){
                // With position 0 disabled, the user can never go back to the placeholder. Only
                // code, such as setElementVisibility, sets it again.
                if(position == 0)
                {
                    return false;
                }
                else
                {
                    return true;
                }
            }
        };
        visitTypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        vfVisitType.setAdapter(visitTypeAdapter);

        // The meeting status decides the follow-up date fields, the product controls and whether
        // submit or the next arrow is shown.
        vfMeetStatus.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long id) {
                // The follow-up date and signup fields depend on the meeting status index. The
                // signup toggle empties the products, so re-selecting the status autoPopulate
                // loaded does not run it.
                boolean changed = pos != meetPos;
                meetPos = pos;
                // Called even when the index is unchanged. For statuses other than 1 and 2 it
                // hides and clears the follow-up date.
                toggleFollowUp(meetPos);
                if(changed) {
                    signUpElementsToggle(meetPos);
                }
                saleVisitMain.requestFocus();
            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        ArrayAdapter<String> meetStatusAdapter = new ArrayAdapter<String>(SalesVisit.this, android.R.layout.simple_spinner_item, SpinnerArrays.MEETING_STATUS){
            @Override
            public View getDropDownView(int position, View convertView,
                                        ViewGroup parent) {
                View view = super.getDropDownView(position, convertView, parent);
                TextView tv = (TextView) view;
                if(position == 0){
                    tv.setTextColor(Color.GRAY);
                }
                else {
                    tv.setTextColor(Color.BLACK);
                }
                return view;
            }
            @Override
            public boolean isEnabled(int position){
                if(position == 0)
                {
                    return false;
                }
                else
                {
                    return true;
                }
            }
        };
        meetStatusAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        vfMeetStatus.setAdapter(meetStatusAdapter);

        vfPersDesg.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long id) {
                desgPos = pos;
                saleVisitMain.requestFocus();
            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        ArrayAdapter<String> designationAdapter = new ArrayAdapter<String>(SalesVisit.this, android.R.layout.simple_spinner_item, SpinnerArrays.DESIGNATIONS){
            // Placeholder handling is the same as in the visit-type adapter above.
            @Override
            public View getDropDownView(int position, View convertView,
                                        ViewGroup parent) {
                View view = super.getDropDownView(position, convertView, parent);
                TextView tv = (TextView) view;
                if(position == 0){
                    tv.setTextColor(Color.GRAY);
                }
                else {
                    tv.setTextColor(Color.BLACK);
                }
                return view;
            }
            @Override
            public boolean isEnabled(int position){
                if(position == 0)
                {
                    return false;
                }
                else
                {
                    return true;
                }
            }
        };
        designationAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        vfPersDesg.setAdapter(designationAdapter);

        vfPropertyType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long id) {
                propTypePos = pos;
                saleVisitMain.requestFocus();
            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        ArrayAdapter<String> propertyTypeAdapter = new ArrayAdapter<String>(SalesVisit.this, android.R.layout.simple_spinner_item, SpinnerArrays.PROPERTY_TYPES){
            @Override
            public View getDropDownView(int position, View convertView,
                                        ViewGroup parent) {
                View view = super.getDropDownView(position, convertView, parent);
                TextView tv = (TextView) view;
                if(position == 0){
                    tv.setTextColor(Color.GRAY);
                }
                else {
                    tv.setTextColor(Color.BLACK);
                }
                return view;
            }
            @Override
            public boolean isEnabled(int position){
                if(position == 0)
                {
                    return false;
                }
                else
                {
                    return true;
                }
            }
        };
        propertyTypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        vfPropertyType.setAdapter(propertyTypeAdapter);

        vfZone.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long id) {
                zonePos = pos;
                saleVisitMain.requestFocus();
            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        ArrayAdapter<String> zoneAdapter = new ArrayAdapter<String>(SalesVisit.this, android.R.layout.simple_spinner_item, SpinnerArrays.ZONES){
            @Override
            public View getDropDownView(int position, View convertView,
                                        ViewGroup parent) {
                View view = super.getDropDownView(position, convertView, parent);
                TextView tv = (TextView) view;
                if(position == 0){

                    tv.setTextColor(Color.GRAY);
                }
                else {

                    tv.setTextColor(Color.BLACK);
                }
                return view;
            }
            @Override
            public boolean isEnabled(int position){
                if(position == 0)
                {
                    return false;
                }
                else
                {
                    return true;
                }
            }
        };
        zoneAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        vfZone.setAdapter(zoneAdapter);

    }

    /**
     * Called again whenever the product choice changes. A new adapter brings the spinner back to
     * position 0, so a restored package must be selected after this call, as autoPopulate does.
     */
    private void setUpPackageSpinner(String[] list){
        vfPackages.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long id) {
                packagePos = pos;
                saleVisitMain.requestFocus();
            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(SalesVisit.this, android.R.layout.simple_spinner_item, list){
            @Override
            public View getDropDownView(int position, View convertView,
                                        ViewGroup parent) {
                View view = super.getDropDownView(position, convertView, parent);
                TextView tv = (TextView) view;
                if(position == 0){
                    tv.setTextColor(Color.GRAY);
                }
                else {
                    tv.setTextColor(Color.BLACK);
                }
                return view;
            }
            @Override
            public boolean isEnabled(int position){
                if(position == 0)
                {
                    return false;
                }
                else
                {
                    return true;
                }
            }
        };
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        vfPackages.setAdapter(adapter);
    }

    /**
     * Loads the stored SalesInfo for CurrentForm.formId into the views. Text fields are copied
     * directly. Spinners are matched by ArraySearch.find over their source arrays. The products
     * are rebuilt into DataHolder.PRODUCT_MAP and the hidden JSON text, and then the package list
     * and the TripAdvisor/package visibility follow from those products.
     */
    private void autoPopulate() {

        DataController controller = new DataController();

        SalesInfo salesInfo = controller.getSalesInfo(SalesVisit.this, CurrentForm.formId);

        vfFormId.setText(CurrentForm.formId);
        vfSupplierName.setText(salesInfo.getSupplierName());
        vfCity.setText(salesInfo.getCity());
        vfState.setText(salesInfo.getState());
        vfCountry.setText(salesInfo.getCountry());
        vfLocLat.setText(salesInfo.getLatitude());
        vfLocLong.setText(salesInfo.getLongitude());
        vfPersMet.setText(salesInfo.getPersonMet());
        vfOwnerName.setText(salesInfo.getOwnerName());
        vfPersNumber.setText(salesInfo.getContactNumber());
        vfLandline.setText(salesInfo.getLandLine());
        vfEmail.setText(salesInfo.getEmail());
        vfWebsite.setText(salesInfo.getWebsite());
        vfTripAdvisorId.setText(salesInfo.getTripAdvisorId());
        vfFollowUpDate.setText(salesInfo.getFollowUpDate());
        vfRemarks.setText(salesInfo.getRemarks());

        // Checking a radio button fires the group listener from setListeners, which updates
        // tabletRequired and the price field.
        if(salesInfo.isTabletRequired()) {
            vfTabletYes.setChecked(true);
        }
        else{
            vfTabletNo.setChecked(true);
        }

        // A stored price of 0 means none, so the field is left empty. saveData turns an empty
        // field back into 0.
        if(salesInfo.getTabletPrice() != 0){
            vfTabletPrice.setText(String.valueOf(salesInfo.getTabletPrice()));
        }
        else{
            vfTabletPrice.setText("");
        }

        vfPersDesg.setSelection(ArraySearch.find(salesInfo.getDesignation(), SpinnerArrays.DESIGNATIONS));
        vfZone.setSelection(ArraySearch.find(salesInfo.getZone(), SpinnerArrays.ZONES));
        vfVisitType.setSelection(ArraySearch.find(salesInfo.getTypeOfVisit(), SpinnerArrays.VISIT_TYPES));

        // The index is kept in meetStatusPos because it is reused for the duration button and the
        // signup toggles below.
        int meetStatusPos = ArraySearch.find(salesInfo.getMeetingStatus(), SpinnerArrays.MEETING_STATUS);

        // meetPos is set before the selection, so the spinner's first callback sees no change and
        // does not run signUpElementsToggle a second time.
        meetPos = meetStatusPos;
        vfMeetStatus.setSelection(meetStatusPos);
        // Runs before the stored products are restored, as it empties them.
        signUpElementsToggle(meetStatusPos);
        vfPropertyType.setSelection(ArraySearch.find(salesInfo.getPropertyType(), SpinnerArrays.PROPERTY_TYPES));

        try {
            json = new Gson();
            // PRODUCT_MAP is static and may still hold another form's products.
            if(!DataHolder.PRODUCT_MAP.isEmpty()){
                DataHolder.PRODUCT_MAP.clear();
            }
            if(salesInfo.getProducts() != null) {
                for (Product product : salesInfo.getProducts()) {
                    // Keyed by product id, so each id has at most one entry. The stored details,
                    // such as duration and amounts, come back with it.
                    DataHolder.PRODUCT_MAP.put(product.getProductId(), product);
                }
                List<String> productIdList = new ArrayList<>();
                for(Product product : salesInfo.getProducts()){
                    productIdList.add(String.valueOf(product.getProductId()));
                }
                // Example: stored products with ids 3 and 5 give the text ["3","5"] and the link
                // "2 product(s) selected".
                vfProductsSigned.setText(json.toJson(productIdList));
                vfProductsSignedLink.setText(salesInfo.getProducts().size() + " product(s) selected");
                // An empty stored list shows no link text and no duration button.
                if(salesInfo.getProducts().size() == 0){
                    vfSetDurationBtn.setVisibility(View.GONE);
                    vfProductsSignedLink.setText("");
                }
                else {
                    // Status index 2 keeps the duration button hidden, as the product dialog does.
                    if(meetStatusPos == 2){
                        vfSetDurationBtn.setVisibility(View.GONE);
                    }
                    else{
                        vfSetDurationBtn.setVisibility(View.VISIBLE);
                    }
                }
            }

            // The package list depends on the restored products, so the adapter is replaced before
            // the stored package is looked up in the same list. Example: products ["5"] give
            // TRIPS_PACKAGES and show the tablet question. A restored "yes" is kept, because
            // toggleTablet(true) only resets the group when tabletRequired is false.
            setUpPackageSpinner(packageSelector());
            vfPackages.setSelection(ArraySearch.find(salesInfo.getPackages(), packageSelector()));

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Sets the TripAdvisor and package visibility from the restored product text.
        toggleElements();
    }

    @Override
    public void onBackPressed() {
        // Saves the form, stops location updates and empties the static product map so the next
        // form starts clean. It then opens Home and clears the activities above it.
        super.onBackPressed();
        saveData();
        if(locationListener != null){
            locationManager.removeUpdates(locationListener);
        }
        DataHolder.PRODUCT_MAP.clear();
        Intent intent = new Intent(this, Home.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * Reads every view into a new SalesInfo and stores it through DataController under
     * CurrentForm.formId. It also sets the DataHolder flags that later form pages read. Spinners
     * other than zone and package store their item text even at the placeholder position.
     */
    public void saveData() {

        String formId = this.vfFormId.getText().toString().trim();
        String execId = this.vfExecutiveId.getText().toString().trim();
        String supplierName = this.vfSupplierName.getText().toString().trim();
        // getSelectedItem on these spinners assumes their adapters are set. onCreate does that
        // before any path reaches saveData.
        String typeOfVisit = this.vfVisitType.getSelectedItem().toString().trim();
        String city = this.vfCity.getText().toString().trim();
        String state = this.vfState.getText().toString().trim();
        String country = this.vfCountry.getText().toString().trim();
        String latitude = this.vfLocLat.getText().toString().trim();
        String longitude = this.vfLocLong.getText().toString().trim();
        String personMet = this.vfPersMet.getText().toString().trim();
        String designation = this.vfPersDesg.getSelectedItem().toString().trim();
        String ownerName = this.vfOwnerName.getText().toString().trim();
        String conatctNumber = this.vfPersNumber.getText().toString().trim();
        String landline = this.vfLandline.getText().toString().trim();
        String email = this.vfEmail.getText().toString().trim();
        String meetingStatus = this.vfMeetStatus.getSelectedItem().toString().trim();
        String website = this.vfWebsite.getText().toString().trim();
        String tripAdvisorId = this.vfTripAdvisorId.getText().toString().trim();
        String propertyType = this.vfPropertyType.getSelectedItem().toString().trim();
        // Package and zone are stored as "" while they sit at the placeholder.
        String packages = (this.packagePos != 0) ? this.vfPackages.getSelectedItem().toString().trim() : "";
        String zone = (this.zonePos != 0) ? this.vfZone.getSelectedItem().toString().trim() : "";
        String followUpDate = this.vfFollowUpDate.getText().toString().trim();
        String remarks = this.vfRemarks.getText().toString().trim();
        String products = this.vfProductsSigned.getText().toString().trim();

        String tabletPrice = vfTabletPrice.getText().toString().trim();

        SalesInfo salesInfo = new SalesInfo();
        salesInfo.setFormId(formId);
        // The executive id comes from the hidden view that initElements filled from the session.
        salesInfo.setExecutiveId(Integer.parseInt(execId));
        salesInfo.setSupplierName(supplierName);
        salesInfo.setTypeOfVisit(typeOfVisit);
        salesInfo.setCity(city);
        salesInfo.setState(state);
        salesInfo.setCountry(country);
        salesInfo.setZone(zone);
        salesInfo.setLatitude(latitude);
        salesInfo.setLongitude(longitude);
        salesInfo.setPersonMet(personMet);
        salesInfo.setDesignation(designation);
        salesInfo.setOwnerName(ownerName);
        salesInfo.setContactNumber(conatctNumber);
        salesInfo.setLandLine(landline);
        salesInfo.setEmail(email);
        salesInfo.setMeetingStatus(meetingStatus);
        salesInfo.setWebsite(website);
        salesInfo.setTripAdvisorId(tripAdvisorId);
        salesInfo.setPropertyType(propertyType);
        salesInfo.setPackages(packages);
        salesInfo.setFollowUpDate(followUpDate);

        salesInfo.setTabletRequired(tabletRequired);
        // An empty price is stored as 0, which autoPopulate shows as an empty field again.
        if(!tabletPrice.isEmpty()) {
            salesInfo.setTabletPrice(Double.parseDouble(tabletPrice));
        }
        else{
            salesInfo.setTabletPrice(0);
        }

        salesInfo.setRemarks(remarks);

        try {
            List<Product> productDetailsList = new ArrayList<>();
            // The product list is built from the map, so each product keeps the duration and
            // amounts that ProductsDetails stored in it.
            for (int productId : DataHolder.PRODUCT_MAP.keySet()) {
                productDetailsList.add(DataHolder.PRODUCT_MAP.get(productId));
            }
            salesInfo.setProducts(productDetailsList);

            json = new Gson();
            // The hidden text holds a JSON array of id strings. When it is empty, Gson gives null,
            // the contains call below throws, and the catch sets SKIPPER to false.
            List<String> productsSigned = json.fromJson(products, new TypeToken<List<String>>() {
            }.getType());

            // Decide which of the following form pages can be skipped for the signed products
            if (productsSigned.contains("4") || productsSigned.contains("1")) {
                // Ids "4" or "1" clear SKIPPER and ROOM_SKIPPER, and LANG_SKIPPER keeps its
                // earlier value. Examples: ["3"] gives SKIPPER true, ROOM false, LANG true. ["5"]
                // alone sets all three to true. ["2","3"] gives SKIPPER true, ROOM false, LANG
                // false.
                DataHolder.SKIPPER = false;
                DataHolder.ROOM_SKIPPER = false;
            }
            else{
                if(productsSigned.size() == 1){
                    if(productsSigned.contains("2")){
                        DataHolder.SKIPPER = true;
                        DataHolder.ROOM_SKIPPER = false;
                        DataHolder.LANG_SKIPPER = false;
                    }
                    else if(productsSigned.contains("5")){
                        DataHolder.SKIPPER = true;
                        DataHolder.ROOM_SKIPPER = true;
                        DataHolder.LANG_SKIPPER = true;
                    }
                    else{
                        DataHolder.SKIPPER = true;
                        DataHolder.ROOM_SKIPPER = false;
                        DataHolder.LANG_SKIPPER = true;
                    }
                }
                else{
                    if(productsSigned.contains("2")){
                        DataHolder.SKIPPER = true;
                        DataHolder.ROOM_SKIPPER = false;
                        DataHolder.LANG_SKIPPER = false;
                    }
                    else{
                        DataHolder.SKIPPER = true;
                        DataHolder.ROOM_SKIPPER = false;
                        DataHolder.LANG_SKIPPER = true;
                    }

                }
            }

            // IS_RESTAURANT is true only when property type index 2 is chosen and "5" is the
            // single signed product. For example, ["5"] with index 2 gives true, and ["3","5"]
            // gives false.
            if(propTypePos == 2){
                if(productsSigned.size() == 1 && productsSigned.contains("5")){
                    DataHolder.IS_RESTAURANT = true;
                }
                else{
                    DataHolder.IS_RESTAURANT = false;
                }
            }
            else {
                DataHolder.IS_RESTAURANT = false;
            }
            // PRODUCT_LIST gets the same string ids as the hidden text, for other screens to read.
            DataHolder.PRODUCT_LIST = productsSigned;
        } catch (Exception e) {
            e.printStackTrace();
            // On failure, only SKIPPER is reset. ROOM_SKIPPER, LANG_SKIPPER, IS_RESTAURANT and
            // PRODUCT_LIST keep their previous values.
            DataHolder.SKIPPER = false;
        }

        DataController controller = new DataController();
        // The record is stored under CurrentForm.formId even though it carries the form id from
        // vfFormId. autoPopulate sets both to the same value.
        controller.setSalesInfo(SalesVisit.this, CurrentForm.formId, salesInfo);
    }

    /**
     * Checks run in this order: required texts, then required spinners, then rules that depend on
     * the meeting status. The first failure shows its own toast or alert and returns false. The
     * stacks are iterated from the bottom, so the fields are checked in the order they are listed
     * here.
     */
    private boolean validateFields() {

        EditText [] editTextFields = {this.vfSupplierName, this.vfCity,
                                      this.vfState, this.vfCountry, this.vfLocLat,
                                      this.vfLocLong, this.vfPersMet,
                                      this.vfOwnerName, this.vfPersNumber,
                                      this.vfEmail, this.vfRemarks,};

        Spinner [] spinnerFields = {this.vfVisitType, this.vfPropertyType,
                                    this.vfMeetStatus, this.vfPersDesg};


        Stack<EditText> editTextStack = new Stack<>();
        Stack<Spinner> spinnerStack = new Stack<>();

        for (EditText element : editTextFields) {
            editTextStack.push(element);
        }

        for (Spinner element : spinnerFields) {
            spinnerStack.push(element);
        }

        // The price is required only while "yes" is checked.
        if(tabletRequired){
            editTextStack.push(vfTabletPrice);
        }

        if (!checkRequiredTexts(editTextStack)) {
            return false;
        }

        if (!checkRequiredSpinners(spinnerStack)) {
            Toast.makeText(SalesVisit.this, "Make required selections", Toast.LENGTH_SHORT).show();
            return false;
        }

        // Status index 5 needs chosen products. If product id 3 or 5 is among them, it also needs
        // a TripAdvisor id and a package. It then needs at least one visiting-card image, and
        // finally complete product details.
        if (meetPos == 5) {
            String products = vfProductsSigned.getText().toString().trim();
            if (products.isEmpty()) {
                Toast.makeText(SalesVisit.this, "Select products signed up", Toast.LENGTH_SHORT).show();
                return false;
            } else {
                // Uses the map's keys, not the hidden text. The two match after the product dialog
                // or autoPopulate.
                Set<Integer> productIds = DataHolder.PRODUCT_MAP.keySet();
                String tripAdvisorId = vfTripAdvisorId.getText().toString().trim();
                if (productIds.contains(3) || productIds.contains(5)) {
                    if(tripAdvisorId.isEmpty()){
                        Toast.makeText(SalesVisit.this, "TripAdvisor id is required", Toast.LENGTH_SHORT).show();
                        return false;
                    }
                    else {
                        boolean isPackageSelected = (packagePos != 0);
                        if (!isPackageSelected) {
                            Toast.makeText(SalesVisit.this, "Select a package", Toast.LENGTH_SHORT).show();
                            return false;
                        } else {
                            if (isImagesSelected()) {
                                if (isProductDetailsComplete()) {
                                    return true;
                                } else {
                                    Toast.makeText(SalesVisit.this, "Product details incomplete", Toast.LENGTH_SHORT).show();
                                    return false;
                                }
                            } else {
                                showNoImageAlert();
                                return false;
                            }
                        }
                    }
                } else {
                    if (isImagesSelected()) {
                        if (isProductDetailsComplete()) {
                            return true;
                        } else {
                            Toast.makeText(SalesVisit.this, "Product details incomplete", Toast.LENGTH_SHORT).show();
                            return false;
                        }
                    } else {
                        showNoImageAlert();
                        return false;
                    }
                }
            }
        } else if (meetPos == 1 || meetPos == 2) {
            // Adds the follow-up date and checks the whole stack again. The earlier fields already
            // passed, so only an empty date can fail here, with the "Fill all mandatory fields"
            // toast.
            editTextStack.push(this.vfFollowUpDate);
            if (!checkRequiredTexts(editTextStack)) {
                return false;
            }
        }

        // Other statuses need no images here. The submit handler checks for images on its own.
        return true;

    }

    /**
     * Walks the fields in stack order. An empty field shows "Fill all mandatory fields" and stops
     * the walk. Email, contact number and tablet price get extra format checks that return false
     * right away. The result is the state left by the last field checked, so an empty stack gives
     * false.
     */
    private boolean checkRequiredTexts(Stack<EditText> textStack) {

        boolean isValidated = false;

        for (EditText text : textStack) {
            if (!text.getText().toString().trim().isEmpty()) {
                if(text.equals(vfFollowUpDate)){
                    if(!text.getText().toString().trim().isEmpty()) {
                        isValidated = true;
                    }
                    else{
                        Toast.makeText(SalesVisit.this, "Follow up date can't be empty", Toast.LENGTH_SHORT).show();
                        isValidated = false;
                    }
                }
                else if(text.equals(vfEmail)){
                    String email = vfEmail.getText().toString().trim();
                    // The local part allows word characters, dots and hyphens. The domain needs at
                    // least one dotted label and a final part of 2 to 4 word characters or
                    // hyphens, so a five-letter final label fails.
                    if(!email.matches("^[\\w-\\.]+@([\\w-]+\\.)+[\\w-]{2,4}$")){
                        Toast.makeText(SalesVisit.this, "Invalid email id", Toast.LENGTH_SHORT).show();
                        return false;
                    }
                    else{
                        isValidated = true;
                    }
                }
                else if(text.equals(vfPersNumber)){
                    String contactNumber = vfPersNumber.getText().toString().trim();
                    // Exactly ten ASCII digits. A leading plus, spaces or dashes make the number
                    // invalid.
                    if(!contactNumber.matches("^[0-9]*$") || contactNumber.length() != 10){
                        Toast.makeText(SalesVisit.this, "Invalid contact number", Toast.LENGTH_SHORT).show();
                        return false;
                    }
                    else{
                        isValidated = true;
                    }
                }
                else if(text.equals(vfTabletPrice)){
                    if(tabletRequired){
                        String tabletPrice = text.getText().toString().trim();
                        if(!tabletPrice.isEmpty()) {
                            // A price that parses to zero is refused, because saveData uses 0 to
                            // mean no price.
                            if (Double.parseDouble(tabletPrice) == 0) {
                                Toast.makeText(SalesVisit.this, "Invalid tablet price", Toast.LENGTH_SHORT).show();
                                return false;
                            }
                            else{
                                isValidated = true;
                            }
                        }
                        else{
                            Toast.makeText(SalesVisit.this, "Tablet price is required", Toast.LENGTH_SHORT).show();
                            return false;
                        }
                    }
                }
                else{
                    isValidated = true;
                }
            }
            else{
                Toast.makeText(SalesVisit.this, "Fill all mandatory fields", Toast.LENGTH_SHORT).show();
                isValidated = false;
                break;
            }
        }
        return isValidated;
    }

    /**
     * Returns false as soon as any spinner is still at the placeholder. It returns true only if
     * every spinner passed, and false for an empty stack.
     */
    private boolean checkRequiredSpinners(Stack<Spinner> spinnerStack) {

        boolean isValidated = false;

        for (Spinner spinner : spinnerStack) {
            if (spinner.getSelectedItemPosition() == 0) {
                isValidated = false;
                break;
            } else {
                isValidated = true;
            }
        }
        return isValidated;
    }

    /**
     * Checks each product in PRODUCT_MAP. Ids other than 1 and 2 need a duration found at a
     * non-zero index of DURATION and a non-zero sale amount. Id 1 passes when it is not paid; when
     * paid it needs a sale amount and a tac. Id 2 needs a tac. The first failure ends the loop,
     * and an empty map gives false.
     */
    private boolean isProductDetailsComplete() {
        boolean isValidated = false;
        for (int productId : DataHolder.PRODUCT_MAP.keySet()) {
            Product product = DataHolder.PRODUCT_MAP.get(productId);
            int prodId = product.getProductId();
            String duration = product.getDuration();
            double saleAmount = product.getSaleAmount();
            double tac = product.getTac();
            boolean isPaidInstagathering = product.isPaid();

            if(prodId != 1 && prodId != 2) {
                // Index 0 of DURATION is treated as unset, the same rule as the spinners'
                // placeholder.
                int findDuration = ArraySearch.find(duration, SpinnerArrays.DURATION);
                if (findDuration == 0 || saleAmount == 0) {
                    isValidated = false;
                    break;
                } else {
                    isValidated = true;
                }
            }
            else{
                if(prodId == 1){
                    if(!isPaidInstagathering){
                        // This toast appears on every validation run while product 1 is unpaid,
                        // even when another product then fails.
                        Toast.makeText(SalesVisit.this, "Instagathering is in free mode", Toast.LENGTH_SHORT).show();
                        isValidated = true;
                    }
                    else {
                        if (saleAmount == 0 || tac == 0) {
                            isValidated = false;
                            break;
                        } else {
                            isValidated = true;
                        }
                    }
                }
                else{
                    if (tac == 0) {
                        isValidated = false;
                        break;
                    } else {
                        isValidated = true;
                    }
                }
            }
        }
        return isValidated;
    }

    /**
     * True when at least one VISITING_CARD image is stored for the current form.
     */
    private boolean isImagesSelected() {
        imageController = new ImageController();
        List<JsonObject> imageList = imageController.getVistingImages(getBaseContext(), CurrentForm.formId,
                ImagesIndex.CategoryId.VISITING_CARD);
        return imageList.size() != 0;
    }

    @Override
    public void onClick(View view) {
        // Most branches save the fields first, so the next screen or dialog reads current stored
        // data and nothing is lost if this screen is recreated.
        switch (view.getId()) {
            case R.id.vf_btn_loc:
                saveData();
                getLocation();
                break;
            case R.id.vf_btn_submit:
                if (validateFields()) {
                    if (isImagesSelected()) {

                        DataController controller = new DataController();
                        // Fills stored empty values for the form before the data is gathered for
                        // upload.
                        controller.initializeNulls(getBaseContext(), CurrentForm.formId);

                        // The status index is looked up again from the spinner text. It gives the
                        // same index as meetPos.
                        int findMeetStatus = ArraySearch.find(this.vfMeetStatus.getSelectedItem().toString().trim(), SpinnerArrays.MEETING_STATUS);
                        // Statuses other than 5 and 2 upload no products, so the map is emptied
                        // before the save below writes the record.
                        if(findMeetStatus != 5 && findMeetStatus != 2){
                            DataHolder.PRODUCT_MAP.clear();
                        }
                        // Saves again so the stored record matches the cleared map before
                        // uploadData reads it.
                        saveData();
                        // Only checks for an active network here. The worker thread then checks
                        // that the server itself answers.
                        if (isConnected()) {
                            loader.setMessage("Preparing for upload... Please wait");
                            loader.show();
                            initNetworkThread();
                            break;
                        }
                        Toast.makeText(SalesVisit.this, "No internet connection", Toast.LENGTH_SHORT).show();
                        break;
                    } else {
                        Toast.makeText(SalesVisit.this, "Add images to continue", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case R.id.vf_img:
                saveData();
                // Opens the gallery filtered to visiting cards. The thumbnail shown on this screen
                // is loaded in onCreate and after a camera result.
                openImageGallery("Visiting Card", ImagesIndex.CategoryId.VISITING_CARD);
                break;
            case R.id.vf_products_signed_link:
                saveData();
                multiSelectProducts();
                break;
            case R.id.vf_set_duration_btn:
                // ProductsDetails edits the products in the shared PRODUCT_MAP, which saveData
                // reads back later.
                saveData();
                Intent intent = new Intent(getBaseContext(), ProductsDetails.class);
                startActivity(intent);
                break;
        }
    }

    /**
     * Reached only from the next arrow, which is visible only for status index 5. The data is
     * saved only when validation passes.
     */
    private void goToNextPage() {
        if (validateFields()) {
            saveData();
            Intent intent = new Intent(getBaseContext(), Container.class);
            startActivity(intent);
        }
    }

    /**
     * Uses the GPS provider with zero minimum time and distance. The fields are filled only from
     * the last known fix at the moment of the press, so pressing again picks up a newer fix.
     */
    private void getLocation() {

        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        locationProvider = LocationManager.GPS_PROVIDER;
        // Each press registers a new listener, so the one from an earlier press is removed first.
        if (locationListener != null) {
            locationManager.removeUpdates(locationListener);
        }
        locationListener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {

            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {

            }

            @Override
            public void onProviderEnabled(String provider) {

            }

            @Override
            public void onProviderDisabled(String provider) {

            }
        };
        // When neither location permission is granted, it asks for fine location and returns. The
        // user has to press the button again after granting.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1);
        } else {
            locationManager.requestLocationUpdates(locationProvider, 0, 0, locationListener);

            location = locationManager.getLastKnownLocation(locationProvider);

            // A disabled provider shows "Unable to access location". An enabled provider with no
            // fix yet shows "Locating... Please wait".
            if (locationManager.isProviderEnabled(locationProvider)) {
                if (location != null) {
                    vfLocLat.setText(String.valueOf(location.getLatitude()));
                    vfLocLong.setText(String.valueOf(location.getLongitude()));
                } else {
                    Toast.makeText(SalesVisit.this, "Locating... Please wait", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(SalesVisit.this, "Unable to access location", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Removes the listener registered by getLocation so the location manager stops sending
        // updates to this destroyed activity.
        if(locationListener != null){
            locationManager.removeUpdates(locationListener);
        }
        super.onDestroy();
    }

    /**
     * Opens a multi-choice dialog over StaticLists.Products.NAMES, with the stored ids
     * pre-checked. The hidden text is cleared at once and rebuilt only by DONE. The dialog cannot
     * be cancelled, so DONE is the only way out.
     */
    public void multiSelectProducts() {

        String products = this.vfProductsSigned.getText().toString().trim();
        this.vfProductsSigned.setText("");

        List<String> productsList = new ArrayList<>();
        List<Integer> idsList = new ArrayList<>();
        for (String el : StaticLists.Products.NAMES) {
            productsList.add(el);
        }
        for(int id : StaticLists.Products.IDS){
            idsList.add(id);
        }

        final String[] productArray = productsList.toArray(new String[productsList.size()]);

        boolean checkList[] = null;

        if (!products.isEmpty()) {
            // The stored text holds quoted ids such as ["3"]. Gson reads them as integers for the
            // comparison with IDS.
            List<Integer> storedProductIds = new Gson().fromJson(products, new TypeToken<List<Integer>>() {
            }.getType());
            // Left null when nothing is stored, which the builder treats as all items unchecked.
            checkList = new boolean[productsList.size()];

            for (int i = 0; i < productsList.size(); i++) {
                if (storedProductIds.contains(idsList.get(i))) {
                    checkList[i] = true;
                } else {
                    checkList[i] = false;
                }
            }
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(SalesVisit.this);
        builder.setTitle("Select Product");
        builder.setMultiChoiceItems(productArray, checkList, new DialogInterface.OnMultiChoiceClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int position, boolean isChecked) {

            }
        });
        builder.setPositiveButton("DONE", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

                AlertDialog dialog = (AlertDialog) dialogInterface;
                ListView listView = dialog.getListView();
                // Reads the checked state from the dialog's list view, since the per-item click
                // listener keeps no state.
                int itemCount = listView.getCount();
                SparseBooleanArray checkedItems = listView.getCheckedItemPositions();

                selectedProductIds.clear();
                int productMapSize = DataHolder.PRODUCT_MAP.size();
                List<Integer> selectedIds = new ArrayList<>();
                for (int index = 0; index < itemCount; index++) {
                    if (checkedItems.get(index)) {
                        Gson gson = new Gson();

                        // The name's index in productsList gives the id at the same position in
                        // IDS. For distinct names that position is simply index.
                        int productId = idsList.get(productsList.indexOf(productArray[index]));
                        selectedIds.add(productId);

                        String productName = productArray[index];

                        selectedProductIds.add(String.valueOf(productId));
                        // Rewritten for every checked item, so after the loop it holds all of
                        // them. If nothing is checked, the text stays "".
                        productsJson = gson.toJson(selectedProductIds);
                        vfProductsSigned.setText(productsJson);


                        // New ids get a Product with empty duration and zero amounts. Ids already
                        // in the map keep their details. Example: stored ["3"] with 5 also checked
                        // keeps product 3 as it was and adds a blank 5.
                        if(productMapSize == 0){
                            DataHolder.PRODUCT_MAP.put(productId, new Product(productId, productName, "", 0, 0, false));
                        }
                        else{
                            if(!DataHolder.PRODUCT_MAP.containsKey(productId)){
                                DataHolder.PRODUCT_MAP.put(productId, new Product(productId, productName, "", 0, 0, false));
                            }
                        }
                    }
                }

                // The keys are copied first so entries can be removed without changing the key set
                // while iterating it.
                List<Integer> removeKeysList = new ArrayList<>();

                Iterator iterator = DataHolder.PRODUCT_MAP.keySet().iterator();


                while(iterator.hasNext()){
                    removeKeysList.add((int) iterator.next());
                }

                // Drop products that are no longer checked
                for (int key : removeKeysList){
                    if(!selectedIds.contains(key)){
                        DataHolder.PRODUCT_MAP.remove(key);
                    }
                }

                // For status index 2, the count is shown without the duration button. For other
                // statuses with products, the duration button appears. With no products, the link
                // is blank and the map is emptied.
                if (!selectedProductIds.isEmpty() && meetPos != 2) {
                    vfProductsSignedLink.setText(selectedProductIds.size() + " product(s) selected");
                    vfSetDurationBtn.setVisibility(View.VISIBLE);

                }
                else if (meetPos == 2){
                    vfProductsSignedLink.setText(selectedProductIds.size() + " product(s) selected");
                    vfSetDurationBtn.setVisibility(View.GONE);
                }
                else {
                    vfProductsSignedLink.setText("");
                    vfSetDurationBtn.setVisibility(View.GONE);
                    DataHolder.PRODUCT_MAP.clear();
                }

                toggleElements();
                // The package list and tablet question follow the new product choice. Replacing
                // the adapter also puts the package back at the placeholder.
                setUpPackageSpinner(packageSelector());

            }
        });
        builder.setCancelable(false);
        builder.show();
    }

    /**
     * Maps the product ids to a package list and sets the tablet question. Ids 3 and 5 together
     * give PACKAGES with the tablet shown. Only 3 gives GRF_PACKAGES with no tablet. Only 5 gives
     * TRIPS_PACKAGES with the tablet. Anything else, including empty text, gives PACKAGES with no
     * tablet.
     */
    private String[] packageSelector(){
        String products = this.vfProductsSigned.getText().toString().trim();
        Gson gson = new Gson();
        // Empty text gives null here, and the contains call then throws into the catch below.
        List<String> productsList = gson.fromJson(products, new TypeToken<List<String>>(){}.getType());
        String [] packageList;
        try {
            if (productsList.contains("3") && productsList.contains("5")) {
                packageList = SpinnerArrays.PACKAGES;
                toggleTablet(true);
            } else if (productsList.contains("3")) {
                packageList = SpinnerArrays.GRF_PACKAGES;
                toggleTablet(false);
            }
            else if (productsList.contains("5")) {
                packageList = SpinnerArrays.TRIPS_PACKAGES;
                toggleTablet(true);
            }
            else {
                packageList = SpinnerArrays.PACKAGES;
                toggleTablet(false);
            }
        }
        catch (Exception e){
            packageList = SpinnerArrays.PACKAGES;
            toggleTablet(false);
        }

        return packageList;
    }

    /**
     * Loads the form's stored visiting-card thumbnail through Glide, centre-cropped, and draws it
     * as a circle.
     */
    private void setThumbNail(final ImageView imageView) {
        ImageController controller = new ImageController();
        Uri thumbUri = controller.getSpecificThumb(SalesVisit.this, ImagesIndex.CategoryId.VISITING_CARD, CurrentForm.formId);
        Glide.with(SalesVisit.this).load(thumbUri).asBitmap().centerCrop().into(new BitmapImageViewTarget(imageView){
            @Override
            protected void setResource(Bitmap resource) {
                RoundedBitmapDrawable circularBitmapDrawable = RoundedBitmapDrawableFactory.create(getBaseContext().getResources(), resource);
                circularBitmapDrawable.setCircular(true);
                imageView.setImageDrawable(circularBitmapDrawable);
            }
        });
    }

    private void toggleFollowUp(int meetStatus){
        // The follow-up date shows only for status indexes 1 and 2. Any other status also clears
        // it, so saveData stores an empty date.
        if(meetStatus == 1 || meetStatus == 2){
            this.vfFollowUpLbl.setVisibility(View.VISIBLE);
            this.vfFollowUpDate.setVisibility(View.VISIBLE);
        }
        else {
            this.vfFollowUpLbl.setVisibility(View.GONE);
            this.vfFollowUpDate.setVisibility(View.GONE);
            this.vfFollowUpDate.setText("");
        }
    }

    /**
     * Sets the controls for a meeting-status index. Every branch clears the hidden product text,
     * the link and the shared product map, so changing the status drops any products already
     * chosen.
     */
    private void signUpElementsToggle(int pos){
        if(pos == 5){
            // Status index 5 uses the next arrow instead of submit and shows the product controls.
            vfSubmitBtn.setVisibility(View.GONE);
            try {
                arrowNext.setVisible(true);
            }
            catch (Exception e){
                e.printStackTrace();
            }
            vfProductsSignedLbl.setVisibility(View.VISIBLE);
            vfProductsSignedLink.setVisibility(View.VISIBLE);
            vfProductsSigned.setText("");
            vfProductsSignedLink.setText("");
            DataHolder.PRODUCT_MAP.clear();
        }
        else if(pos == 2){
            // Status index 2 shows the product controls and submit, hides the TripAdvisor and
            // package fields and the tablet question, and never shows the duration button.
            vfProductsSignedLbl.setVisibility(View.VISIBLE);
            vfProductsSignedLink.setVisibility(View.VISIBLE);
            vfSubmitBtn.setVisibility(View.VISIBLE);
            try {
                arrowNext.setVisible(false);
            }
            catch (Exception e){
                e.printStackTrace();
            }

            setElementVisibility(false);
            toggleTablet(false);
            vfSetDurationBtn.setVisibility(View.GONE);
            vfProductsSigned.setText("");
            vfProductsSignedLink.setText("");
            DataHolder.PRODUCT_MAP.clear();
        }
        else{
            // Other statuses hide the product controls. The product text was just cleared, so
            // toggleElements hides the TripAdvisor and package fields.
            vfSubmitBtn.setVisibility(View.VISIBLE);
            try {
                arrowNext.setVisible(false);
            }
            catch (Exception e){
                e.printStackTrace();
            }
            vfProductsSignedLbl.setVisibility(View.GONE);
            vfProductsSignedLink.setVisibility(View.GONE);
            vfSetDurationBtn.setVisibility(View.GONE);
            vfProductsSigned.setText("");
            vfProductsSignedLink.setText("");
            DataHolder.PRODUCT_MAP.clear();
            toggleElements();
            toggleTablet(false);
        }
    }

    /**
     * Shows the TripAdvisor and package fields when the chosen ids include "3" or "5" and hides
     * them otherwise. Examples: ["3"] or ["5","2"] show them, and ["1","4"] hides them. Empty or
     * unparseable text goes to the catch and hides them.
     */
    private void toggleElements() {
        String products = this.vfProductsSigned.getText().toString().trim();
        Gson gson = new Gson();
        List<String> productsList = gson.fromJson(products, new TypeToken<List<String>>(){}.getType());
        try {
            if (productsList.contains("5") && productsList.contains("3") && productsList.contains("4")) {
                setElementVisibility(true);
            } else if (!productsList.contains("5") && !productsList.contains("3")){
                if(!productsList.contains("4") && !productsList.contains("1") && !productsList.contains("2")){
                    setElementVisibility(false);
                }
                else {
                    setElementVisibility(false);
                }
            }
            else {
                setElementVisibility(true);
            }
        }
        catch (Exception e){
            setElementVisibility(false);
        }
    }

    /**
     * Hiding also clears the TripAdvisor id and puts the package back at the placeholder, so
     * saveData stores an empty string for both.
     */
    private void setElementVisibility(boolean status){
        if(status) {
            vfTripAdvisorId.setVisibility(View.VISIBLE);
            vfPackages.setVisibility(View.VISIBLE);

            vfTripAdvisorLbl.setVisibility(View.VISIBLE);
            vfPackagesLbl.setVisibility(View.VISIBLE);
        }
        else{
            vfTripAdvisorId.setVisibility(View.GONE);
            vfTripAdvisorId.setText("");
            vfPackages.setVisibility(View.GONE);
            vfPackages.setSelection(0);

            vfTripAdvisorLbl.setVisibility(View.GONE);
            vfPackagesLbl.setVisibility(View.GONE);
        }
    }

    /**
     * true shows the tablet question. It resets it to "no" only if it is not already "yes", so a
     * chosen price survives a later product change. false hides the question and checks "no", and
     * the radio listener then sets tabletRequired to false and clears the price.
     */
    private void toggleTablet(boolean status){
        if(status){
            if(!tabletRequired) {
                vfTabletNo.setChecked(true);
                vfTabletLbl.setVisibility(View.VISIBLE);
                vfTabletGrp.setVisibility(View.VISIBLE);
                vfTabletPriceLbl.setVisibility(View.GONE);
                vfTabletPrice.setVisibility(View.GONE);
                vfTabletPrice.getText().clear();
            }
        }
        else{
            vfTabletNo.setChecked(true);
            vfTabletLbl.setVisibility(View.GONE);
            vfTabletGrp.setVisibility(View.GONE);
            vfTabletPriceLbl.setVisibility(View.GONE);
            vfTabletPrice.setVisibility(View.GONE);
            vfTabletPrice.getText().clear();
        }
    }

    /**
     * True only when there is an active network that reports itself connected. It does not check
     * whether the server can be reached.
     */
    public boolean isConnected() {

        boolean connected = false;
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            NetworkInfo nInfo = cm.getActiveNetworkInfo();
            connected = nInfo != null && nInfo.isConnected();
            return connected;
        }

        return false;

    }

    // Checks that the backend host answers, not only that a network is present
    public static boolean isOnline(Context context) {
        // Performs a blocking HTTP request, so it must run off the main thread; initNetworkThread
        // calls it from a worker. The connect timeout is one second. Only a 200 response gives
        // true, and any IOException gives false.
        ConnectivityManager connMgr = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();

        try {
            if (networkInfo.isConnectedOrConnecting()){
                URL url = new URL(ServerLinks.ENV_ENGAGED);
                HttpURLConnection urlc = (HttpURLConnection) url.openConnection();
                urlc.setConnectTimeout(1000);
                urlc.connect();
                int responseCode = urlc.getResponseCode();
                urlc.disconnect();
                if(responseCode == 200) {
                    return true;
                }
            }
            else{
                return false;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Starts a worker thread that checks whether the server is reachable. If it is, uploadData
     * runs on the UI thread. If not, the loader is dismissed and a toast is shown.
     */
    public void initNetworkThread(){
        new Thread() {
            public void run() {
                // Looper.prepare lets this worker thread show the Toast below; the looper quits
                // once the messages already queued are handled, so the thread ends. uploadData is
                // posted back to the UI thread because it updates the loader and queues Volley
                // requests whose callbacks touch views.
                Looper.prepare();
                try {
                    if(isOnline(getBaseContext())){
                        SalesVisit.this.runOnUiThread(new Runnable() {
                            public void run() {
                                uploadData();
                            }
                        });
                    }
                    else{
                        loader.dismiss();
                        Toast.makeText(getBaseContext(), "You don't have an active connection", Toast.LENGTH_SHORT).show();
                    }
                }
                catch (Exception e){
                    e.printStackTrace();
                }
                Looper.myLooper().quitSafely();
                Looper.loop();
            }
        }.start();
    }

    /**
     * Posts all stored information for the current form as one form-encoded field, "values",
     * holding JSON. A valid reply stores the returned ids locally and keeps supplierId, then
     * starts the image chain. Any failure dismisses the loader and shows a toast.
     */
    private void uploadData(){
        loader.setMessage("Uploading Data... Please wait");
        // Each upload gets its own queue, and the callbacks stop it after the single request
        // finishes.
        RequestQueue queue = Volley.newRequestQueue(getBaseContext());
        StringRequest request = new StringRequest(Request.Method.POST,
                ServerLinks.DATA_UPLOAD,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        queue.stop();

                        try {
                            JsonParser parser = new JsonParser();
                            JsonObject jsonRoot = parser.parse(response).getAsJsonObject();
                            DataController controller = new DataController();
                            // The response must contain formId, userId, companyId and supplierId.
                            // If any of them is missing or has the wrong type, the catch below
                            // dismisses the loader, shows a toast and no images are sent.
                            controller.syncInfo(getBaseContext(), jsonRoot.get("formId").getAsString(),
                                    jsonRoot.get("userId").getAsString(), jsonRoot.get("companyId").getAsInt(),
                                    jsonRoot.get("supplierId").getAsInt());
                            supplierId = jsonRoot.get("supplierId").getAsInt();
                            // Volley calls this listener on the main thread, so the image chain
                            // starts there and can update the loader directly.
                            prepareImagesForUpload();
                        }
                        catch (Exception e){
                            e.printStackTrace();
                            loader.dismiss();
                            Toast.makeText(SalesVisit.this, "Invalid data upload response from server", Toast.LENGTH_SHORT).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        queue.stop();
                        error.printStackTrace();
                        loader.dismiss();
                        Toast.makeText(getBaseContext(), "Error uploading data. Try again.", Toast.LENGTH_SHORT).show();
                    }
                }) {

            @Override
            protected Map<String, String> getParams() {
                // Volley asks for the parameters when it builds the request body, so the data is
                // read at send time, after the submit handler's saveData.
                Map<String, String> data = new HashMap<>();
                DataController controller = new DataController();
                data.put("values", new Gson().toJson(controller.getAllInformation(getBaseContext(), CurrentForm.formId)));
                return data;
            }


            @Override
            public String getBodyContentType() {
                // Matches the encoding Volley uses for the parameters returned by getParams.
                return "application/x-www-form-urlencoded; charset=UTF-8";
            }
        };
        queue.add(request);
    }

    /**
     * Same thread pattern as initNetworkThread, but it starts only the image chain. When the
     * server is unreachable it does nothing and leaves the loader as it is.
     */
    private void startImageUploadThread(){
        new Thread() {
            public void run() {
                Looper.prepare();
                try {
                    if(isOnline(getBaseContext())){
                        SalesVisit.this.runOnUiThread(new Runnable() {
                            public void run() {
                                prepareImagesForUpload();
                            }
                        });
                    }
                }
                catch (Exception e){
                    e.printStackTrace();
                }
                Looper.myLooper().quitSafely();
                Looper.loop();
            }
        }.start();
    }

    /**
     * Resets the chain to the first image and loads the form's visiting-card images. It copies
     * each entry's category_id and image_path into the parallel arrays. With no images it
     * dismisses the loader and shows the alert, even though the form data has already been sent.
     */
    private void prepareImagesForUpload(){
        currentImage = 0;
        ImageController imageController = new ImageController();
        imageInfo = imageController.getVistingImages(getBaseContext(), CurrentForm.formId, ImagesIndex.CategoryId.VISITING_CARD);
        categoryIds = new JsonElement[imageInfo.size()];
        imagePaths = new JsonElement[imageInfo.size()];

        int index = 0;
        for(JsonObject info: imageInfo){
            System.out.println("Image info: "+info);
            categoryIds[index] = info.get("category_id");
            imagePaths[index] = info.get("image_path");
            index++;
        }

        loader.setMessage("Preparing to upload images...");

        if(imageInfo.size() == 0){
            loader.dismiss();
            showNoImageAlert();
        }
        else {
            imageUpload();
        }
    }

    /**
     * Sends the image at currentImage. The callers ensure currentImage is below the array length.
     */
    private void imageUpload(){
        System.out.println("Uploading image: "+currentImage);
        imageUploadRequest(imagePaths[currentImage], categoryIds[currentImage]);
    }


    /**
     * Uploads one image as a multipart POST, with categoryId and supplierId in the query string.
     * Only a success starts the next upload, so one image is in flight at a time. Example with 3
     * images: replies move currentImage to 1, then 2, then 3, and the third reply calls
     * updateStatus. A failure stops the chain, and submitting again starts over from the data
     * upload and image 0.
     */
    private void imageUploadRequest(final JsonElement imagePath, JsonElement categoryId){
        final String categoryIdStr = categoryId.getAsString();
        RequestQueue queue = Volley.newRequestQueue(getBaseContext());

        VolleyMultipartRequest multipartRequest = new VolleyMultipartRequest(Request.Method.POST,
                ServerLinks.IMAGE_UPLOAD+"?categoryId="+categoryIdStr+"&supplierId="+supplierId,
                new Response.Listener<NetworkResponse>() {
                    @Override
                    public void onResponse(NetworkResponse response) {
                        queue.stop();
                        // The reply bytes are decoded with the platform's default charset before
                        // JSON parsing.
                        String jsonString = new String(response.data);

                        // A reply that is not an object with categoryId and imagePath stops the
                        // chain as a failed request does.
                        try {
                            JsonObject root = (JsonObject) new JsonParser().parse(jsonString);
                            System.out.println("Response object: "+root);

                            JsonElement categoryId = root.get("categoryId");
                            JsonElement imagePath = root.get("imagePath");
                            // Records the category and path the server returned for this image.
                            imagesList.add(new SupplierImages(categoryId.getAsInt(), imagePath.getAsString()));
                        }
                        catch (Exception e){
                            e.printStackTrace();
                            Toast.makeText(SalesVisit.this, "Invalid image upload response from server", Toast.LENGTH_SHORT).show();
                            loader.dismiss();
                            return;
                        }

                        currentImage += 1;

                        // Upload the next image or finish when all are sent
                        if(currentImage < imageInfo.size()){
                            loader.setMessage("Uploading images "+currentImage+" of "+imageInfo.size()+"\nPlease wait...");
                            imageUpload();
                        }
                        else{
                            System.out.println("Image upload successful");
                            // The status is updated before the loader is dismissed. updateStatus
                            // also finishes this activity.
                            updateStatus();
                            loader.dismiss();

                        }
                    }
                },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        queue.stop();
                        error.printStackTrace();
                        Toast.makeText(SalesVisit.this, "Invalid image upload response from server", Toast.LENGTH_SHORT).show();
                        // Stops the chain. Images already sent stay recorded in imagesList.
                        loader.dismiss();
                    }
                }) {

            @Override
            protected Map<String, DataPart> getByteData() {
                // The image bytes are read through AppHelper from the stored path. The part takes
                // the file's name and is sent as image/jpeg.
                Map<String, DataPart> fileDetails = new HashMap<>();
                File file = new File(imagePath.getAsString());
                fileDetails.put("", new VolleyMultipartRequest.DataPart(file.getName(),
                        AppHelper.getFileDataFromDrawable(getBaseContext(), imagePath.getAsString()), "image/jpeg"));
                return fileDetails;
            }
        };

        // A 10-second timeout with no retries, so a slow or failed upload goes straight to the
        // error listener instead of being sent again.
        multipartRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 0, 1.0f));

        queue.add(multipartRequest);

    }

    /**
     * Plain alert with a single OK button that only dismisses it. Both validation and the image
     * chain use it.
     */
    private void showNoImageAlert(){
        android.app.AlertDialog alertDialog = new android.app.AlertDialog.Builder(SalesVisit.this).create();
        alertDialog.setTitle("No images selected");
        alertDialog.setMessage("Add visiting card images to continue.");
        alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        alertDialog.show();
    }



    /**
     * Stores status 1 with the pending message for the current form. It then opens Home, clearing
     * the activities above it, and finishes this screen so back does not return to it.
     */
    private void updateStatus(){
        DataController controller = new DataController();
        controller.updateStatus(getBaseContext(), CurrentForm.formId, 1, DEFAULT_PENDING_MESSAGE);
        Intent intent = new Intent(getBaseContext(), Home.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }

    /**
     * Required by the listener interface. Nothing in this screen reacts to a failed connection.
     */
    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

}
