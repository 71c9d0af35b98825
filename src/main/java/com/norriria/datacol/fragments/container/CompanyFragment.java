/*
 * Collects the company part of a form, where a type spinner chooses between an existing company
 * picked from a second spinner and a new one typed into the name and address fields. onViewCreated
 * finds the views and builds the position-to-id map. It then installs adapters and listeners,
 * hides the select row, and lets autoPopulate restore what DataController holds for
 * CurrentForm.formId. The companyId TextView is the state shared by the spinner listeners,
 * autoPopulate and saveData. Both the next and previous toolbar items call saveData before
 * Container changes page, so entries are stored whichever way the user moves.
 */
package com.norriria.datacol.fragments.container;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.norriria.datacol.R;
import com.norriria.datacol.adapters.CurrentForm;
import com.norriria.datacol.controllers.DataController;
import com.norriria.datacol.models.company.Company;
import com.norriria.datacol.views.Container;

import java.util.HashMap;

/**
 * Company page of the form. The companyId text holds -1 for a new company, 0 when no type or no
 * existing company is chosen, or the mapped id of an existing company, and saveData stores that
 * text as the company id.
 */
public class CompanyFragment extends Fragment {

    /**
     * Keys are indices into companiesList and values are the ids stored for them, so the prompt at
     * position 0 maps to 0 and position 2 ("Two") maps to 700. A position with no key would return
     * null here and make the select listener's toString throw, so the map must grow with the
     * array.
     */
    HashMap<Integer, Integer> companyIdList;
    Spinner companyType, companySelect;
    EditText companyName, companyAddress;
    TextView companySelectLbl, companyId;
    /**
     * Position 0 of each array is a prompt, not a choice; the adapters disable it and draw it
     * grey.
     */
    String[] companyTypeList = { "Select company type", "Existing", "New"};
    String[] companiesList = { "Select company", "One", "Two", "Three" };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.company_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        initElements(view);

        // The map is filled before setUpSpinners because the select listener reads it whenever a
        // company is picked.
        companyIdList = new HashMap<>();
        companyIdList.put(0, 0);
        companyIdList.put(1, 600);
        companyIdList.put(2, 700);
        companyIdList.put(3, 800);

        // Adapters must be set before autoPopulate calls setSelection on the spinners.
        setUpSpinners();

        // The select row starts hidden, and autoPopulate shows it again only for a stored id above
        // zero.
        hideElements();
        autoPopulate();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.tool_next:
                // Neither direction validates anything here, so whatever companyId and the text
                // fields hold is saved.
                saveData();
                Container.getNextItem();
                return true;

            case R.id.tool_prev:
                saveData();
                Container.getPrevItem();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    public void initElements(View view) {
        companyType = (Spinner) view.findViewById(R.id.company_type);
        companySelect = (Spinner) view.findViewById(R.id.company_select);
        companyName = (EditText) view.findViewById(R.id.company_name);
        companyAddress = (EditText) view.findViewById(R.id.company_address);
        companySelectLbl = (TextView) view.findViewById(R.id.company_select_lbl);
        companyId = (TextView) view.findViewById(R.id.company_id);
    }

    /**
     * Set up spinners.
     */
    public void setUpSpinners() {

        companyType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Existing (1) only reveals the select row and leaves companyId to the select
                // listener, New (2) hides the row and writes -1, and the prompt writes 0.
                if (position == 1)
                    showElements();
                else if (position == 2) {
                    hideElements();
                    companyId.setText(String.valueOf(-1));
                } else {
                    companyId.setText("0");
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Disabling position 0 keeps the prompt from being chosen in the dropdown, and the colour
        // override greys it so it reads as a hint.
        ArrayAdapter<String> companyTypeAdapter =
                new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_item, companyTypeList) {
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

        companyTypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        companyType.setAdapter(companyTypeAdapter);

        companySelect.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The prompt gives "0", no company, as saveData can parse; otherwise the mapped id,
                // such as position 3 giving "800".
                String text = "0";
                if (position > 0) {
                    text = companyIdList.get(position).toString();
                    // The name field takes the selected label; the prompt leaves the typed name.
                    companyName.setText(companySelect.getSelectedItem().toString().trim());
                }
                companyId.setText(text);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Same prompt handling as the type adapter, applied to the company list.
        ArrayAdapter<String> companySelectAdapter =
                new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_item, companiesList) {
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

        companySelectAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        companySelect.setAdapter(companySelectAdapter);
    }

    /**
     * Hide company select spinner.
     */
    public void hideElements() {
        companySelectLbl.setVisibility(View.GONE);
        companySelect.setVisibility(View.GONE);
    }

    /**
     * Shows company select spinner.
     */
    public void showElements() {
        companySelectLbl.setVisibility(View.VISIBLE);
        companySelect.setVisibility(View.VISIBLE);
    }

    /**
     * Save data in company model.
     */
    public void saveData() {
        // Integer.parseInt throws NumberFormatException on non-integer text; every write to
        // companyId in this class puts an integer string there.
        String companyIdText = companyId.getText().toString().trim();
        String companyNameText = companyName.getText().toString().trim();
        String companyAddressText = companyAddress.getText().toString().trim();
        DataController dataController = new DataController();
        // Name and address are stored as they appear in the fields, also for an existing company,
        // where the select listener has filled the name.
        dataController.setCompany(getContext(), CurrentForm.formId,
                Integer.parseInt(companyIdText), companyNameText, companyAddressText);
    }

    /**
     * Populate stored data in elements.
     */
    private void autoPopulate() {
        DataController dataController = new DataController();
        Company companyModel = dataController.getCompany(getContext(), CurrentForm.formId);

        // The stored id is written straight into companyId so saveData has a value even if no
        // listener fires.
        companyId.setText(String.valueOf(companyModel.getCompanyId()));
        companyName.setText(companyModel.getCompanyName());
        companyAddress.setText(companyModel.getCompanyAddress());

        // The id chooses the type: -1 selects New, 0 selects the prompt, and any other value,
        // including other negatives, selects Existing.
        int cId = companyModel.getCompanyId();
        if (cId == -1) {
            companyType.setSelection(2);
        } else if (cId == 0) {
            companyType.setSelection(0);
        } else {
            companyType.setSelection(1);
        }

        // Only a positive id reveals the select row; a stored name "Two" is found at position 2,
        // whose listener then writes "700" to companyId.
        if (cId > 0) {
            showElements();
            companySelect.setSelection(arraySearch(companyModel.getCompanyName(), companiesList));
        }
    }

    /**
     * Searches stored company in company select spinner.
     * @param key company name to search.
     * @param companiesList list of company names.
     * @return Index of the name.
     */
    private int arraySearch(String key, String[] companiesList) {
        // The loop keeps the last matching index and returns 0, the prompt, when nothing matches;
        // a null key throws inside the try for each element and so also gives 0.
        int pos = 0;
        for (int i = 0; i < companiesList.length; i++) {
            try {
                if (key.equals(companiesList[i])) {
                    pos = i;
                }
            } catch (Exception e) {
                // nothing to do.
            }
        }
        return pos;
    }

}
