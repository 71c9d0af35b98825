/*
 * Collects localization settings: currency, date format and time format from three spinners, a
 * multi-language yes/no radio group, and a set of language ids chosen in a multi-select dialog.
 * Spinner positions are tracked in fields so that validateFields can check them, while saveData
 * stores the selected strings. The language ids travel as JSON text in a hidden TextView. The
 * dialog writes that text, autoPopulate fills it from the stored LocalizationInfo, and saveData
 * parses it back into LanguageUsed objects. Next saves only when all three spinners are past their
 * prompt, while Previous saves without checking.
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
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.abdeveloper.library.MultiSelectDialog;
import com.abdeveloper.library.MultiSelectModel;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norriria.datacol.R;
import com.norriria.datacol.adapters.ArraySearch;
import com.norriria.datacol.adapters.CurrentForm;
import com.norriria.datacol.adapters.StaticLists;
import com.norriria.datacol.controllers.DataController;
import com.norriria.datacol.models.company.LanguageUsed;
import com.norriria.datacol.models.company.LocalizationInfo;
import com.norriria.datacol.views.Container;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * The click listener is registered only on the language field, which opens the selection dialog.
 */
public class LocalizationInfoFragment extends Fragment implements View.OnClickListener {

    private Spinner localizationCurrency, localizationDateFormat, localizationTimeFormat;
    private EditText localizationLangUsed;
    private RadioGroup localizationMultiLang;
    private RadioButton localizationMultiLangYes, localizationMultiLangNo;
    private MultiSelectDialog multiSelectDialog;
    private Gson json;
    /**
     * Static, so the last submitted selection as JSON is shared by every instance of this fragment
     * and outlives it; onCancel reuses it whenever selectedLangIds is non-empty.
     */
    private static String langsJson;

    /**
     * Stays false until the radio group reports a change; autoPopulate checks one button, which
     * fires that listener.
     */
    private boolean multiLangSupport = false;
    /**
     * Holds the ids from the latest submit in this instance; onCancel uses it to tell whether
     * anything was submitted yet.
     */
    private final List<Integer> selectedLangIds = new ArrayList<>();
    private TextView localizationLangUsedList;

    /**
     * Each field mirrors its spinner's position, and 0 means the prompt is still showing, which
     * validateFields rejects.
     */
    private int currencyPos = 0, dateFormatPos = 0, timeFormatPos = 0;
    private String[] dateFormats = null, timeFormats = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.localization_info_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        initElements(view);
        setListeners();
        setUpSpinners();
        autoPopulate();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()){

            case R.id.tool_next:
                if (validateFields()) {
                    saveData();
                    Container.getNextItem();
                }
                return true;

            case R.id.tool_prev:
                saveData();
                Container.getPrevItem();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Register all elements into respective object variables.
     * @param view Fragment view.
     */
    public void initElements(View view) {
        localizationCurrency = (Spinner) view.findViewById(R.id.localization_currency);
        localizationDateFormat = (Spinner) view.findViewById(R.id.localization_date_format);
        localizationTimeFormat = (Spinner) view.findViewById(R.id.localization_time_format);
        localizationLangUsed = (EditText) view.findViewById(R.id.localization_lang_used);
        localizationLangUsedList = (TextView) view.findViewById(R.id.localization_lang_used_list);
        // The hidden text is the carrier for the chosen ids, such as "[2, 5]", read by saveData
        // and by the next opening of the dialog.
        localizationLangUsedList.setVisibility(View.GONE); // hiding textview.
        localizationMultiLang = (RadioGroup) view.findViewById(R.id.localization_multi_lang_group);
        localizationMultiLangYes = (RadioButton) view.findViewById(R.id.localization_mulit_lang_yes);
        localizationMultiLangNo = (RadioButton) view.findViewById(R.id.localization_multi_lang_no);
    }

    /**
     * Set all necessary listeners for elements.
     */
    public void setListeners() {
        localizationLangUsed.setOnClickListener(this);
        localizationMultiLang.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int radioId) {
                // Any other id leaves multiLangSupport unchanged.
                switch (radioId) {
                    case R.id.localization_mulit_lang_yes:
                        multiLangSupport = true;
                        break;
                    case R.id.localization_multi_lang_no:
                        multiLangSupport = false;
                        break;
                }
            }
        });
    }

    /**
     * Setting up views and adapters for the spinners and implements its methods.
     */
    public void setUpSpinners() {

        /* Currency spinner. */
        localizationCurrency.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                currencyPos = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        ArrayAdapter<String> currencyAdapter =
                new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_item, StaticLists.Currencies) {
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

        currencyAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        localizationCurrency.setAdapter(currencyAdapter);
        // Position 67 is preselected as the default, so once the listener reports it currencyPos
        // is non-zero and validation passes without a user choice.
        localizationCurrency.setSelection(67);


        /* Date format spinner. */
        dateFormats = new String[]{"Select date format", "MM/DD/YYYY", "DD/MM/YYYY", "DD/MMM/YYYY"};
        localizationDateFormat.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                dateFormatPos = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        ArrayAdapter<String> dateFormatAdapter =
                new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_item, dateFormats) {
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

        dateFormatAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        localizationDateFormat.setAdapter(dateFormatAdapter);


        /* Time format spinner. */
        timeFormats = new String[]{"Select time format", "12 Hour", "24 Hour"};
        localizationTimeFormat.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                timeFormatPos = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        ArrayAdapter<String> timeFormatAdapter =
                new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_item, timeFormats) {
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

        timeFormatAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        localizationTimeFormat.setAdapter(timeFormatAdapter);
    }

    /**
     * Multiselect list.
     */
    public void multiSelectList() {

        // The current list is read before the text is cleared; the submit and cancel callbacks
        // each write it back.
        final String langsText = localizationLangUsedList.getText().toString().trim();
        localizationLangUsedList.setText("");
        json = new Gson();

        HashMap<Integer, String> languagesHashMap = new HashMap<>();

        // Ids start at 1, so the language at index 2 of StaticLists.Languages gets id 3, and
        // stored ids depend on that list's order.
        int langListSize, i = 1;
        for (String language: StaticLists.Languages) {
            languagesHashMap.put(i++, language);
        }

        // Ids and names are kept as parallel lists, so index j in one matches index j in the other
        // when the models are built.
        final List<Integer> languageIds = new ArrayList<>();
        final List<String> languageNames = new ArrayList<>();
        for (int key: languagesHashMap.keySet()) {
            languageIds.add(key);
            languageNames.add(languagesHashMap.get(key));
        }
        langListSize = languageNames.size();

        final ArrayList<MultiSelectModel> multiSelectList = new ArrayList<>();

        List<Integer> preSelectedList = null;
        try {
            preSelectedList = new ArrayList<>();

            // Empty text gives no preselection; otherwise the text is parsed as a JSON array, so
            // "[2, 5]" gives ids 2 and 5.
            if (!langsText.isEmpty()) {
                Type collectionType = new TypeToken<List<Integer>>(){}.getType();
                preSelectedList = json.fromJson(langsText, collectionType);
            }

            // Gson builds an ArrayList for a List target, so the raw cast holds in both branches;
            // the callbacks read and clear this same list.
            final ArrayList finalPreSelectedList = (ArrayList) preSelectedList;

            for (int j=0; j<languageIds.size(); j++) {
                multiSelectList.add(new MultiSelectModel(languageIds.get(j), languageNames.get(j)));
            }

            // With a minimum of 0 and a maximum equal to the number of languages, the user may
            // submit none, one or all of them.
            multiSelectDialog = new MultiSelectDialog()
                    .title("Select Languages") //setting title for dialog
                    .titleSize(18)
                    .positiveText("Done")
                    .negativeText("Cancel")
                    .setMinSelectionLimit(0)
                    .setMaxSelectionLimit(langListSize)
                    .preSelectIDsList(finalPreSelectedList) //List of ids that you need to be selected
                    .multiSelectList(multiSelectList) // the multi select model list with ids and name
                    .onSubmit(new MultiSelectDialog.SubmitCallbackListener() {
                        @Override
                        public void onSelected(ArrayList<Integer> selectedIds, ArrayList<String> selectedNames, String dataString) {
                            // The submitted ids replace selectedLangIds and are serialised into
                            // langsJson; an empty submit clears both texts, so saveData then
                            // parses "".
                            json = new Gson();
                            selectedLangIds.clear();
                            for (int i=0; i<selectedIds.size(); i++)
                                selectedLangIds.add(selectedIds.get(i));

                            langsJson = json.toJson(selectedLangIds);

                            if (!selectedLangIds.isEmpty()) {
                                localizationLangUsed.setText(selectedLangIds.size() + " language(s) added");
                                localizationLangUsedList.setText(langsJson);
                            } else {
                                localizationLangUsed.setText("");
                                localizationLangUsedList.setText("");
                            }
                        }

                        @Override
                        public void onCancel() {
                            // Cancel restores the text cleared on opening: the last submit of this
                            // instance if there was one, otherwise the preselection parsed on
                            // opening, which is then cleared. With no preselection it writes "0
                            // language(s) added" and "[]".
                            if (!selectedLangIds.isEmpty()) {
                                localizationLangUsed.setText(selectedLangIds.size() + " language(s) added");
                                localizationLangUsedList.setText(langsJson);
                            } else {
                                String preselectedStr = json.toJson(finalPreSelectedList);
                                localizationLangUsed.setText(finalPreSelectedList.size() + " language(s) added");
                                localizationLangUsedList.setText(preselectedStr);
                                finalPreSelectedList.clear();
                            }
                        }
                    });

            multiSelectDialog.show(getFragmentManager(), "MULTI_SELECT_DIALOG");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.localization_lang_used) {
            multiSelectList();
        }
    }

    /**
     * Save data in localization model.
     */
    public void saveData() {
        // Spinner text is saved rather than positions, so Previous, which skips validation, can
        // store a prompt string.
        String currency = localizationCurrency.getSelectedItem().toString().trim();
        String langs = localizationLangUsedList.getText().toString().trim();
        String dateFormat = localizationDateFormat.getSelectedItem().toString().trim();
        String timeFormat = localizationTimeFormat.getSelectedItem().toString().trim();

        json = new Gson();
        Type collectionType = new TypeToken<List<Integer>>(){}.getType();
        // Gson returns null for empty text; the loop below then throws inside the try, and the
        // model is saved with an empty language list.
        List<Integer> langIds = json.fromJson(langs, collectionType);
        List<LanguageUsed> languagesUsed = new ArrayList<>();

        try {
            for (int id : langIds) {
                languagesUsed.add(new LanguageUsed(id));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        LocalizationInfo localizationModel = new LocalizationInfo(currency, multiLangSupport, dateFormat, timeFormat, languagesUsed);
        DataController dataController = new DataController();
        dataController.setLocalizationInfo(getContext(), CurrentForm.formId, localizationModel);
    }

    /**
     * Populate stored data in elements.
     */
    public void autoPopulate() {
        DataController dataController = new DataController();

        try {
            // Any exception here stops the remaining restore steps, leaving the later fields at
            // their defaults.
            LocalizationInfo localizationInfo = dataController.getLocalizationInfo(getContext(), CurrentForm.formId);

            int storedCurrencyPos = ArraySearch.find(localizationInfo.getCurrency(), StaticLists.Currencies);
            // A result of 0, the prompt position, falls back to the same default position 67 used
            // in setUpSpinners.
            if (storedCurrencyPos == 0)
                localizationCurrency.setSelection(67);
            else
                localizationCurrency.setSelection(storedCurrencyPos);

            localizationDateFormat.setSelection(ArraySearch.find(localizationInfo.getDateFormat(), dateFormats));
            localizationTimeFormat.setSelection(ArraySearch.find(localizationInfo.getTimeFormat(), timeFormats));

            List<LanguageUsed> languagesUsedList = localizationInfo.getLanguageUsed();
            // The ids become strings so the list prints as "[2, 5]", the shape that the dialog and
            // saveData parse as a JSON array.
            String[] str = new String[languagesUsedList.size()];
            int i = 0;
            for (LanguageUsed lang: languagesUsedList) {
                str[i] = String.valueOf(lang.getLanguageId());
                i++;
            }

            localizationLangUsedList.setText(Arrays.asList(str).toString());
            // The count label is written even for an empty list, showing "0 language(s) added".
            localizationLangUsed.setText(languagesUsedList.size() + " language(s) added");

            // Checking a button fires the group listener, which sets multiLangSupport to match the
            // stored value.
            if (localizationInfo.isMultiLanguageSupported())
                localizationMultiLangYes.setChecked(true);
            else
                localizationMultiLangNo.setChecked(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Validates few mandatory fields.
     * @return true if all fields are filled.
     */
    private boolean validateFields() {
        // All three spinners must be past their prompt; currency usually is because of its
        // default, while date and time need a user choice or a restored value.
        if (currencyPos != 0 && dateFormatPos != 0 && timeFormatPos != 0)
            return true;
        else {
            Toast.makeText(getContext(), "Fill all mandatory fields", Toast.LENGTH_SHORT).show();
            return false;
        }
    }
}
