/*
 * Collects bank details and a payment mode for the current form, fills the fields from any saved
 * record, and writes them back through DataController when the user moves forward or back.
 * onViewCreated calls initElements first because every later step uses the views it looks up.
 * setUpSpinners installs the adapter before autoPopulate selects a saved mode. toggleElements then
 * shows the name, account, swift and ifsc fields only when DataHolder.PRODUCT_LIST contains "1" or
 * "2". Moving forward requires validateFields to pass, while moving back saves without any check.
 */
package com.norriria.datacol.fragments.container;

import android.graphics.Color;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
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
import android.widget.Toast;

import com.norriria.datacol.R;
import com.norriria.datacol.adapters.ArraySearch;
import com.norriria.datacol.adapters.CurrentForm;
import com.norriria.datacol.adapters.DataHolder;
import com.norriria.datacol.adapters.SpinnerArrays;
import com.norriria.datacol.controllers.DataController;
import com.norriria.datacol.models.company.BankAccountInfo;
import com.norriria.datacol.views.Container;

import java.util.Stack;

public class BankInformationFragment extends Fragment {

    /*
    * Text and label views
    */
    private TextView bankInfoNameLbl, bankInfoAccountLbl, bankInfoSwiftLbl, bankInfoIfscLbl, bankInfoGstLbl, bankInfoPaymentModeLbl;

    /*
    * Text and label input views
    */
    private EditText bankInfoName, bankInfoAccount, bankInfoSwift, bankInfoIfsc, bankInfoGst;

    /*
    * View for payment mode
    */
    private Spinner bankInfoPayMode;

    /**
     * Spinner position last reported by the listener; 0 is the gray hint row, so validateFields
     * reads 0 as no payment mode chosen.
     */
    private int paymentPos = 0;

    private ConstraintLayout bankInfoMain;

    /*
    * Inflate main view
    */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.bank_information_fragment, container, false);
    }

    /*
    * Initialize class variables on view create
    */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        initElements(view);
        setUpSpinners();
        // Runs after setUpSpinners so that setSelection acts on a spinner that already holds the
        // payment mode items.
        autoPopulate();
        toggleElements();
    }

    /*
    * Handles the next or previous menu item list
    */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.tool_next:
                // Only forward navigation validates; a failed check keeps the user on this page,
                // but the event is still consumed by returning true.
                if (validateFields()) {
                    saveData();
                    Container.getNextItem();
                }
                return true;
            case R.id.tool_prev:
                // Going back stores whatever is entered, including empty fields, with no
                // validation.
                saveData();
                Container.getPrevItem();
                return true;
            default:return super.onOptionsItemSelected(item);
        }
    }

    public void initElements(View view) {
        bankInfoNameLbl = view.findViewById(R.id.bank_info_name_lbl);
        bankInfoAccountLbl = view.findViewById(R.id.bank_info_account_lbl);
        bankInfoSwiftLbl = view.findViewById(R.id.bank_info_swift_lbl);
        bankInfoIfscLbl = view.findViewById(R.id.bank_info_ifsc_lbl);
        bankInfoGstLbl = view.findViewById(R.id.bank_info_gst_lbl);
        bankInfoPaymentModeLbl = view.findViewById(R.id.bank_info_pay_mode_lbl);
        bankInfoName = view.findViewById(R.id.bank_info_name);
        bankInfoAccount = view.findViewById(R.id.bank_info_account);
        bankInfoSwift = view.findViewById(R.id.bank_info_swift);
        bankInfoIfsc = view.findViewById(R.id.bank_info_ifsc);
        bankInfoGst = view.findViewById(R.id.bank_info_gst);
        bankInfoPayMode = view.findViewById(R.id.bank_info_pay_mode);
        bankInfoMain = view.findViewById(R.id.bank_info_const_layout);
        //Hide all otherwise not opted for fields
        bankInfoNameLbl.setVisibility(View.GONE);
        // The GST field and the payment spinner are never hidden, which matches validateFields
        // always requiring both.
        bankInfoName.setVisibility(View.GONE);
        bankInfoAccountLbl.setVisibility(View.GONE);
        bankInfoAccount.setVisibility(View.GONE);
        bankInfoSwiftLbl.setVisibility(View.GONE);
        bankInfoSwift.setVisibility(View.GONE);
        bankInfoIfscLbl.setVisibility(View.GONE);
        bankInfoIfsc.setVisibility(View.GONE);

    }

    /*
    * Save and update data for that particular section
    */
    public void saveData() {
        String name = bankInfoName.getText().toString().trim();
        String accountNo = bankInfoAccount.getText().toString().trim();
        String swift = bankInfoSwift.getText().toString().trim();
        String ifsc = bankInfoIfsc.getText().toString().trim();
        String gst = bankInfoGst.getText().toString().trim();
        // With no choice made the spinner stays on position 0, so the hint entry of
        // SpinnerArrays.PAYMENT_MODES is what gets stored.
        String paymentMode = bankInfoPayMode.getSelectedItem().toString().trim();
        // Hidden fields are read and saved too; they are empty unless autoPopulate filled them
        // from an earlier record.
        BankAccountInfo bankAccountInfo = new BankAccountInfo(name, accountNo, swift, ifsc, gst, paymentMode);
        DataController controller = new DataController();
        controller.setBankInfo(getContext(), CurrentForm.formId, bankAccountInfo);
    }

    /*
    * Initialize the spinner and payment methods
    */
    private void setUpSpinners() {
        bankInfoPayMode.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Records the position for validateFields; focusing the layout takes focus away
                // from the text inputs.
                paymentPos = position;
                bankInfoMain.requestFocus();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Row 0 acts as a hint: it is drawn gray in the drop-down and disabled so it cannot be
        // picked there, while every other row is drawn black.
        ArrayAdapter<String> paymentAdapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_item, SpinnerArrays.PAYMENT_MODES) {
            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                View view = super.getDropDownView(position, convertView, parent);

                TextView tv = (TextView) view;
                if (position == 0) {
                    // Set the hint text color gray
                    tv.setTextColor(Color.GRAY);
                } else {
                    tv.setTextColor(Color.BLACK);
                }
                return view;
            }

            @Override
            public boolean isEnabled(int position) {
                return position != 0;
            }
        };
        paymentAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        bankInfoPayMode.setAdapter(paymentAdapter);
    }

    /*
    * Autopopulate saved data if exists
    */
    public void autoPopulate() {
        DataController controller = new DataController();
        try {
            // Any exception here, including a missing saved record, is caught below; fields set
            // before the failure keep their values and the rest stay empty.
            BankAccountInfo bankAccountInfo = controller.getBankInfo(getContext(), CurrentForm.formId);
            bankInfoName.setText(bankAccountInfo.getBankName());
            bankInfoAccount.setText(bankAccountInfo.getAccountNumber());
            bankInfoSwift.setText(bankAccountInfo.getSwift());
            bankInfoIfsc.setText(bankAccountInfo.getIfsc());
            bankInfoGst.setText(bankAccountInfo.getGst());
            // ArraySearch.find maps the stored text back to an index in the same array the adapter
            // shows, so the saved mode is reselected.
            bankInfoPayMode.setSelection(ArraySearch.find(bankAccountInfo.getPaymentMode(), SpinnerArrays.PAYMENT_MODES));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*
    * Validate and check if all fields have valid and required data inputs
    */
    private boolean validateFields() {
        // The stack is only iterated, so its order does not matter: any empty field fails the
        // check. Swift is never pushed, so it stays optional even when shown.
        Stack<EditText> editTextStack = new Stack<>();
        editTextStack.push(bankInfoGst);
        //If product id is either of 1 or 2, need to check these fields
        if (DataHolder.PRODUCT_LIST.contains("1") || DataHolder.PRODUCT_LIST.contains("2")) {
            editTextStack.push(bankInfoName);
            editTextStack.push(bankInfoAccount);
            editTextStack.push(bankInfoIfsc);
        }
        boolean flag = checkRequiredTexts(editTextStack);
        if (!flag) {
            Toast.makeText(getContext(), "Fill all mandatory fields", Toast.LENGTH_SHORT).show();
            return false;
        }
        // The payment mode is checked only after the text fields pass, so the user sees at most
        // one toast per attempt.
        if (paymentPos > 0) {
            return true;
        } else {
            Toast.makeText(getContext(), "Select payment mode", Toast.LENGTH_SHORT).show();
            return false;
        }
    }

    /*
    * Check if views are not empty
    */
    private boolean checkRequiredTexts(Stack<EditText> textFieldStack) {
        // The stack always holds at least bankInfoGst, so the loop runs and the false start value
        // is overwritten. The method returns true only if every field is non-empty after trimming;
        // for example, a GST of "  " trims to empty and yields false.
        boolean flag = false;
        for (EditText editText: textFieldStack) {
            if (editText.getText().toString().trim().isEmpty()) {
                flag = false;
                break;
            } else {
                flag = true;
            }
        }
        return flag;
    }

    /*
    * Show views as per selected products list
    */
    private void toggleElements() {
        // Same condition as in validateFields, so the fields shown here are those it requires,
        // plus swift, which is shown but never required.
        if (DataHolder.PRODUCT_LIST.contains("1") || DataHolder.PRODUCT_LIST.contains("2")) {
            //Display all otherwise hidden fields
            bankInfoNameLbl.setVisibility(View.VISIBLE);
            bankInfoName.setVisibility(View.VISIBLE);
            bankInfoAccountLbl.setVisibility(View.VISIBLE);
            bankInfoAccount.setVisibility(View.VISIBLE);
            bankInfoSwiftLbl.setVisibility(View.VISIBLE);
            bankInfoSwift.setVisibility(View.VISIBLE);
            bankInfoIfscLbl.setVisibility(View.VISIBLE);
            bankInfoIfsc.setVisibility(View.VISIBLE);

        }
    }

}
