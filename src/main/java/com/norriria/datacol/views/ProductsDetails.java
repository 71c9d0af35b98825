/*
 * Lets the user fill in duration, sale amount, TAC and paid state for the products in
 * DataHolder.PRODUCT_MAP. On back or up it validates every row and, only if all pass, writes the
 * values into the map and stores the full product list for CurrentForm.formId through
 * DataController. A failed check shows a toast naming the product and keeps the user on this
 * screen. validateDetails both checks rows and copies their values into the map, and
 * saveProductsData calls it a second time before saving.
 */
package com.norriria.datacol.views;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.widget.ListView;
import android.widget.Toast;

import com.norriria.datacol.R;
import com.norriria.datacol.adapters.ArraySearch;
import com.norriria.datacol.adapters.CurrentForm;
import com.norriria.datacol.adapters.DataHolder;
import com.norriria.datacol.adapters.ProductDetailsAdapter;
import com.norriria.datacol.adapters.SpinnerArrays;
import com.norriria.datacol.controllers.DataController;
import com.norriria.datacol.models.company.Product;

import java.util.ArrayList;
import java.util.List;

public class ProductsDetails extends AppCompatActivity {

    ProductDetailsAdapter productsAdapter;
    ListView productsListView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_details);

        ArrayList<Product> products = new ArrayList<>();

        for (int productId : DataHolder.PRODUCT_MAP.keySet()) {
            products.add(DataHolder.PRODUCT_MAP.get(productId));
        }

        productsListView = (ListView) findViewById(R.id.duration_list_view);

        productsAdapter = new ProductDetailsAdapter(this, products);

        productsListView.setAdapter(productsAdapter);

        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        // Called after setSupportActionBar so the toolbar acts as the action bar that shows the up
        // arrow, which onSupportNavigateUp routes to the same validation as back.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public void onBackPressed() {
        // Leaving is blocked while any row fails validation.
        if (validateDetails()) {
            saveProductsData();
            productsAdapter.clear();
            super.onBackPressed();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    private void saveProductsData() {
        if (validateDetails()) {
            List<Product> products = new ArrayList<>();

            for (int productId : DataHolder.PRODUCT_MAP.keySet()) {
                products.add(DataHolder.PRODUCT_MAP.get(productId));
            }

            // Saves every product in the map, including a product 1 row marked unpaid, whose
            // values are not copied from the list.
            new DataController().setProductDetails(getBaseContext(), CurrentForm.formId, products);
        }
    }

    /**
     * Checks rows in list order and returns false at the first failure, leaving earlier rows
     * already copied into the map. Product 1, when paid, needs a duration, a non-zero sale amount
     * and a non-zero TAC; when unpaid it passes without being copied. Product 2 needs only a
     * non-zero TAC, and any other product needs a duration and a non-zero sale amount. With no
     * rows, result stays false, so back does not leave the screen.
     */
    private boolean validateDetails() {
        int count = productsListView.getAdapter().getCount();
        boolean result = false;

        for (int i = 0; i < count; i++) {
            Product product = (Product) productsListView.getAdapter().getItem(i);

            int productId = product.getProductId();
            String productName = product.getProductName();
            String duration = product.getDuration();
            double saleAmount = product.getSaleAmount();
            double tac = product.getTac();
            boolean saleType = product.isPaid();

            if (productId == 1 || productId == 2) {
                if (productId == 1){
                    if(saleType){
                        // A find result of 0 against SpinnerArrays.DURATION counts as no duration
                        // chosen.
                        if (ArraySearch.find(duration, SpinnerArrays.DURATION) == 0) {
                            Toast.makeText(this, "Select duration " + productName, Toast.LENGTH_SHORT).show();
                            return false;
                        }
                        else if(saleAmount == 0){
                            Toast.makeText(this, "Enter sale amount for " + productName, Toast.LENGTH_SHORT).show();
                            return false;
                        }
                        else if(tac == 0){
                            Toast.makeText(this, "Enter TAC for " + productName, Toast.LENGTH_SHORT).show();
                            return false;
                        }
                        else {
                            fillProductMap(productId, duration, saleAmount, tac, saleType);
                            result = true;
                        }
                    }
                    else {
                        // unpaid product needs no further details
                        result = true;
                    }
                }
                else{
                    if(tac == 0){
                        Toast.makeText(this, "Enter TAC for " + productName, Toast.LENGTH_SHORT).show();
                        return false;
                    }
                    else{
                        fillProductMap(productId, duration, saleAmount, tac, saleType);
                        result = true;
                    }
                }
            } else {
                if (ArraySearch.find(duration, SpinnerArrays.DURATION) == 0) {
                    Toast.makeText(this, "Set duration for " + productName, Toast.LENGTH_SHORT).show();
                    return false;
                }
                else if(saleAmount == 0){
                    Toast.makeText(this, "Set sale amount for " + productName, Toast.LENGTH_SHORT).show();
                    return false;
                }
                else {
                    fillProductMap(productId, duration, saleAmount, tac, saleType);
                    result = true;
                }
            }
        }

        return result;
    }

    /**
     * Expects PRODUCT_MAP to hold productId; a missing key makes get return null and the first
     * setter throw. The values are written onto the map entry, which is what saveProductsData
     * later stores.
     */
    private void fillProductMap(int productId, String duration, double saleAmount, double tac, boolean saleType){
        DataHolder.PRODUCT_MAP.get(productId).setDuration(duration);
        DataHolder.PRODUCT_MAP.get(productId).setSaleAmount(saleAmount);
        DataHolder.PRODUCT_MAP.get(productId).setTac(tac);
        DataHolder.PRODUCT_MAP.get(productId).setSaleType(saleType);
    }
}
