/*
 * Lists the images for one category of the current form. It loads them through ImageController
 * using CurrentForm.formId and the categoryId sent by the launching intent. The intent's title
 * extra becomes the toolbar title. A pull-to-refresh swipe reloads the images by building a new
 * controller, list and adapter.
 */
package com.norriria.datacol.views;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.widget.ListView;

import com.norriria.datacol.R;
import com.norriria.datacol.adapters.CurrentForm;
import com.norriria.datacol.adapters.ImageAdapter;
import com.norriria.datacol.controllers.ImageController;
import com.norriria.datacol.models.ImageModel;

import java.util.List;

public class ImageGallery extends AppCompatActivity {

    ImageController imageController;
    ImageAdapter imageAdapter;
    List<ImageModel> images;

    ListView imageListView;
    SwipeRefreshLayout pullToRefresh;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_gallery);

        pullToRefresh = findViewById(R.id.pullToRefresh);

        // The launching intent must carry extras holding "title" and "categoryId". A missing
        // categoryId is read as 0.
        Bundle extras = getIntent().getExtras();
        String categoryName = extras.getString("title");
        int categoryId = extras.getInt("categoryId");

        Toolbar toolbar = findViewById(R.id.toolbar_images);
        toolbar.setTitle(categoryName);
        setSupportActionBar(toolbar);

        imageListView = findViewById(R.id.imageListView);
        imageController = new ImageController();

        images = imageController.getGalleryImages(this, CurrentForm.formId, categoryId);
        imageAdapter = new ImageAdapter(this, images);
        imageListView.setAdapter(imageAdapter);

        pullToRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshListView(categoryId);
                // Set to false as soon as refreshListView returns, so the spinner stops once the
                // reload call is done.
                pullToRefresh.setRefreshing(false);
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after super.onBackPressed and empties the list the current adapter was built from.
        images.clear();
    }

    /**
     * Replaces the list and the adapter instead of updating the old ones, so the images field then
     * refers to the newly loaded list.
     */
    public void refreshListView(int categoryId){
        imageController = new ImageController();
        images = imageController.getGalleryImages(this, CurrentForm.formId, categoryId);
        imageAdapter = new ImageAdapter(this, images);
        imageListView.setAdapter(imageAdapter);
    }

}
