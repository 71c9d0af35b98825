/*
 * Shows each Product as an editable row and writes the user's edits straight back into the Product
 * objects of the list the adapter was built with. Each row has a name, an id, a sale amount, a TAC
 * field, a duration spinner and a paid/free radio group. getView inflates a row only when there is
 * no recycled one. It then stores the row's position in the tags of its child views and shows or
 * hides fields by product id. Last, it attaches the listeners. The listeners read the position
 * back from the productId tag when they fire, so a recycled row updates the item it shows now.
 */
package com.norriria.datacol.adapters;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.norriria.datacol.R;
import com.norriria.datacol.models.company.Product;

import java.util.ArrayList;

public class ProductDetailsAdapter extends ArrayAdapter<Product> {

    /**
     * Holds a row's child views and is kept in the row's tag, so findViewById runs only when a row
     * is first inflated.
     */
    private static class ViewHolder {
        private ConstraintLayout productMain;
        private TextView productId, productName, productSaleTypeLbl, productDurationLbl, productSaleLbl, productTacLbl;
        private RadioGroup productSaleGrp;
        private RadioButton productSalePaid, productSaleFree;
        private Spinner productDuration;
        private EditText productSaleAmount, productTac;
    }

    private Context context;
    /**
     * The same list is handed to super, so getItem(position) and productsList.get(position) return
     * the same Product, and listener edits change the adapter's own data.
     */
    private ArrayList<Product> productsList;

    public ProductDetailsAdapter(Context context, ArrayList<Product> productsList) {
        // Resource 0 is passed because getView inflates product_details_list_item itself and never
        // uses ArrayAdapter's default view.
        super(context, 0, productsList);

        this.context = context;
        this.productsList = productsList;
    }

    @Override
    @NonNull
    public View getView(final int position, View convertView, ViewGroup parent) {
        final Product product = getItem(position);
        final ViewHolder viewHolder;

        if (convertView == null) {
            LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = layoutInflater.inflate(R.layout.product_details_list_item, parent, false);

            viewHolder = new ViewHolder();

            viewHolder.productMain = convertView.findViewById(R.id.product_details_const_layout);
            viewHolder.productName = convertView.findViewById(R.id.product_details_name_lbl);
            viewHolder.productId = convertView.findViewById(R.id.product_details_id);
            viewHolder.productSaleTypeLbl = convertView.findViewById(R.id.product_details_sale_type_lbl);
            viewHolder.productSaleGrp = convertView.findViewById(R.id.product_details_sale_grp);
            viewHolder.productSalePaid = convertView.findViewById(R.id.product_details_sale_paid);
            viewHolder.productSaleFree = convertView.findViewById(R.id.product_details_sale_free);
            viewHolder.productDuration = convertView.findViewById(R.id.product_details_duration);
            viewHolder.productDurationLbl = convertView.findViewById(R.id.product_details_duration_lbl);
            viewHolder.productSaleLbl = convertView.findViewById(R.id.product_details_sale_lbl);
            viewHolder.productSaleAmount = convertView.findViewById(R.id.product_details_sale);
            viewHolder.productTacLbl = convertView.findViewById(R.id.product_details_tac_lbl);
            // TAC starts hidden and is shown only by the id checks further down, which run only
            // when PRODUCT_LIST holds "1" or "2".
            viewHolder.productTacLbl.setVisibility(View.GONE);
            viewHolder.productTac = convertView.findViewById(R.id.product_details_tac);
            viewHolder.productTac.setVisibility(View.GONE);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // The listeners capture viewHolder, not position, and read the index from these tags when
        // they fire. Example: a row first built for position 0 and reused for position 7 gets tag
        // 7 here, so later edits go to productsList.get(7). The tags must be set before any
        // setChecked or setText below that could fire a listener left over from an earlier bind.
        viewHolder.productId.setTag(position);
        viewHolder.productDuration.setTag(position);
        viewHolder.productSaleAmount.setTag(position);
        viewHolder.productName.setTag(position);
        viewHolder.productTac.setTag(position);
        viewHolder.productTacLbl.setTag(position);
        viewHolder.productSaleTypeLbl.setTag(position);
        viewHolder.productSaleGrp.setTag(position);
        viewHolder.productSalePaid.setTag(position);
        viewHolder.productSaleFree.setTag(position);

        // The sale-type controls are hidden by default, and only product id 1 turns them back on
        // below.
        viewHolder.productSaleTypeLbl.setVisibility(View.GONE);
        viewHolder.productSaleGrp.setVisibility(View.GONE);
        viewHolder.productSalePaid.setVisibility(View.GONE);
        viewHolder.productSaleFree.setVisibility(View.GONE);

        viewHolder.productName.setText(productsList.get(position).getProductName());
        viewHolder.productId.setText(String.valueOf(productsList.get(position).getProductId()));

        // A zero amount or TAC shows as an empty field rather than "0".
        if (product.getSaleAmount() != 0) {
            viewHolder.productSaleAmount.setText(String.valueOf(productsList.get(position).getSaleAmount()));
        } else {
            viewHolder.productSaleAmount.setText("");
        }

        if (product.getTac() != 0) {
            viewHolder.productTac.setText(String.valueOf(productsList.get(position).getTac()));
        } else {
            viewHolder.productTac.setText("");
        }

        // If neither "1" nor "2" is in PRODUCT_LIST, this whole block is skipped. The duration,
        // amount and TAC views then keep the visibility they had from inflation or from an earlier
        // bind of this recycled row.
        if ((DataHolder.PRODUCT_LIST.contains("1") || DataHolder.PRODUCT_LIST.contains("2"))) {
            // The id is compared as text, so a product id of 1 becomes "1" here.
            String pId = String.valueOf(productsList.get(position).getProductId());

            // Only ids 1 and 2 get the TAC field.
            if (pId.equals("1") || pId.equals("2")) {
                viewHolder.productTacLbl.setVisibility(View.VISIBLE);
                viewHolder.productTac.setVisibility(View.VISIBLE);
            } else {
                viewHolder.productTacLbl.setVisibility(View.GONE);
                viewHolder.productTac.setVisibility(View.GONE);
            }


            // Id 2 keeps only TAC: duration and sale amount are hidden for it.
            if (pId.equals("2")) {
                viewHolder.productDuration.setVisibility(View.GONE);
                viewHolder.productDurationLbl.setVisibility(View.GONE);
                viewHolder.productSaleLbl.setVisibility(View.GONE);
                viewHolder.productSaleAmount.setVisibility(View.GONE);
            } else {
                viewHolder.productDuration.setVisibility(View.VISIBLE);
                viewHolder.productDurationLbl.setVisibility(View.VISIBLE);
                viewHolder.productSaleLbl.setVisibility(View.VISIBLE);
                viewHolder.productSaleAmount.setVisibility(View.VISIBLE);
            }

            // Only id 1 has the paid/free choice. Its duration, amount and TAC views depend on
            // which option is set.
            if (!pId.equals("1")) {
                viewHolder.productSaleTypeLbl.setVisibility(View.GONE);
                viewHolder.productSaleGrp.setVisibility(View.GONE);
                viewHolder.productSalePaid.setVisibility(View.GONE);
                viewHolder.productSaleFree.setVisibility(View.GONE);
            } else {
                viewHolder.productSaleTypeLbl.setVisibility(View.VISIBLE);
                viewHolder.productSaleGrp.setVisibility(View.VISIBLE);
                viewHolder.productSalePaid.setVisibility(View.VISIBLE);
                viewHolder.productSaleFree.setVisibility(View.VISIBLE);

                // A paid product just checks the paid button. A free one is forced to sale type
                // false, its spinner goes back to the prompt at index 0, and amount and TAC are
                // cleared and hidden. A free row then shows only name, id and the radio group.
                if (productsList.get(position).isPaid()) {
                    viewHolder.productSalePaid.setChecked(true);
                } else {
                    viewHolder.productSaleFree.setChecked(true);
                    productsList.get(position).setSaleType(false);

                    viewHolder.productDuration.setSelection(0);
                    viewHolder.productSaleAmount.getText().clear();
                    viewHolder.productTac.getText().clear();

                    viewHolder.productDuration.setVisibility(View.GONE);
                    viewHolder.productDurationLbl.setVisibility(View.GONE);
                    viewHolder.productSaleLbl.setVisibility(View.GONE);
                    viewHolder.productSaleAmount.setVisibility(View.GONE);
                    viewHolder.productTacLbl.setVisibility(View.GONE);
                    viewHolder.productTac.setVisibility(View.GONE);
                }
            }
        }

        // setOnCheckedChangeListener replaces any listener from an earlier bind, so each row's
        // group has exactly one. The free branch repeats the reset done during binding. The paid
        // branch shows duration, amount and TAC together.
        viewHolder.productSaleGrp.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                int index = (int) viewHolder.productId.getTag();

                switch (i) {
                    case R.id.product_details_sale_free:
                        productsList.get(index).setSaleType(false);

                        viewHolder.productDuration.setSelection(0);
                        viewHolder.productSaleAmount.getText().clear();
                        viewHolder.productTac.getText().clear();

                        viewHolder.productDuration.setVisibility(View.GONE);
                        viewHolder.productDurationLbl.setVisibility(View.GONE);
                        viewHolder.productSaleLbl.setVisibility(View.GONE);
                        viewHolder.productSaleAmount.setVisibility(View.GONE);
                        viewHolder.productTacLbl.setVisibility(View.GONE);
                        viewHolder.productTac.setVisibility(View.GONE);

                        break;

                    case R.id.product_details_sale_paid:
                        productsList.get(index).setSaleType(true);

                        viewHolder.productDuration.setVisibility(View.VISIBLE);
                        viewHolder.productDurationLbl.setVisibility(View.VISIBLE);
                        viewHolder.productSaleLbl.setVisibility(View.VISIBLE);
                        viewHolder.productSaleAmount.setVisibility(View.VISIBLE);
                        viewHolder.productTacLbl.setVisibility(View.VISIBLE);
                        viewHolder.productTac.setVisibility(View.VISIBLE);
                        break;
                }
            }
        });

        // onTextChanged parses the whole field, not the changed slice. Typing "12.5" ends with
        // setSaleAmount(12.5), and an empty field stores 0. Text that Double.parseDouble rejects,
        // such as "." alone, throws. The exception is caught and printed, so the amount keeps its
        // last parsed value.
        viewHolder.productSaleAmount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                int index = (int) viewHolder.productId.getTag();
                EditText editText = viewHolder.productSaleAmount;

                try {
                    String amountText = editText.getText().toString();
                    if (!amountText.equals("")) {
                        productsList.get(index).setSaleAmount(Double.parseDouble(amountText));
                    } else {
                        productsList.get(index).setSaleAmount(0);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // Works like the amount watcher but writes through setTac: empty text stores 0 and
        // unparsable text leaves the previous TAC.
        viewHolder.productTac.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                int index = (int) viewHolder.productId.getTag();
                EditText editText = viewHolder.productTac;

                try {
                    String tacText = editText.getText().toString();
                    if (!tacText.equals("")) {
                        productsList.get(index).setTac(Double.parseDouble(tacText));
                    } else {
                        productsList.get(index).setTac(0);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // The inner position parameter hides getView's position and is ignored. The handler stores
        // the selected label, trimmed, on the product captured for this bind. Picking "6 Months"
        // stores "6 Months".
        viewHolder.productDuration.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override public void onItemSelected(AdapterView<?> adapter, View v, int position, long id) {
                String selected = viewHolder.productDuration.getSelectedItem().toString().trim();
                product.setDuration(selected);
            }

            @Override public void onNothingSelected(AdapterView<?> parent) {}
        });

        // A new adapter is built on every bind over SpinnerArrays.DURATION. Index 0 is the "Select
        // duration" prompt.
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, SpinnerArrays.DURATION) {
            // Returns false only for index 0, so the prompt cannot be picked from the dropdown.
            // Every real duration stays selectable.
            @Override
            public boolean isEnabled(int position) {
                if (position == 0) {
                    return false;
                } else {
                    return true;
                }
            }

            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                // The built-in dropdown layout's view is cast to TextView. The prompt is drawn
                // grey and the other entries black, and the colour is set on every call because
                // dropdown views are reused.
                View view = super.getDropDownView(position, convertView, parent);
                TextView tv = (TextView) view;
                if (position == 0) {
                    tv.setTextColor(Color.GRAY);
                } else {
                    tv.setTextColor(Color.BLACK);
                }
                return view;
            }
        };

        arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        viewHolder.productDuration.setAdapter(arrayAdapter);
        // The product's stored duration and the same DURATION array go to ArraySearch.find, and
        // the index it returns is selected. The stored label and the list entries must therefore
        // come from one array.
        viewHolder.productDuration.setSelection(ArraySearch.find(productsList.get(position).getDuration(), SpinnerArrays.DURATION));

        return convertView;
    }
}
