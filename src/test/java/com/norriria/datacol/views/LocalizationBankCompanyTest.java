/*
 * Robolectric tests that drive pages 10, 11 and 12 of the form wizard (localization, bank and
 * company) through the static Wizard helpers. Each page is first shown to refuse Next with a toast
 * while required input is missing, and then filled so that Next moves one page on. The stored
 * values are read back as JSON or model objects through `data`, `app` and `form`, which come from
 * HotelFormPages. A second Wizard is then opened on the same stored form to check that every page
 * shows the saved values again.
 */
package com.norriria.datacol.views;

import static com.norriria.datacol.views.Wizard.click;
import static com.norriria.datacol.views.Wizard.json;
import static com.norriria.datacol.views.Wizard.pick;
import static com.norriria.datacol.views.Wizard.select;
import static com.norriria.datacol.views.Wizard.text;
import static com.norriria.datacol.views.Wizard.toast;
import static com.norriria.datacol.views.Wizard.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.RadioButton;
import android.widget.Spinner;

import com.norriria.datacol.R;
import com.norriria.datacol.fragments.container.BankInformationFragment;
import com.norriria.datacol.fragments.container.CompanyFragment;
import com.norriria.datacol.fragments.container.LocalizationInfoFragment;
import com.norriria.datacol.models.company.Company;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LocalizationBankCompanyTest extends HotelFormPages {

    /**
     * Returns the item selected in a spinner on a fragment page; the fragment must already have
     * its view, since `getView()` is dereferenced directly.
     */
    private static Object chosen(Fragment page, int spinnerId) {
        return ((Spinner) page.getView().findViewById(spinnerId)).getSelectedItem();
    }

    @Test
    public void choicesAndFieldsAreStoredAndShownAgain() {
        // `go(10)` jumps straight to the localization page, so the earlier pages need not be
        // filled for this test.
        Wizard wizard = Wizard.open().go(10);
        LocalizationInfoFragment localization = wizard.page(LocalizationInfoFragment.class);
        select(localization, R.id.localization_currency, 5);
        select(localization, R.id.localization_date_format, 0);
        // At this point only currency is set, date format sits at position 0 and no time format or
        // language is chosen, so Next must stay on the page and show the mandatory-fields toast.
        wizard.next();
        assertEquals("Fill all mandatory fields", toast());
        select(localization, R.id.localization_date_format, 3);
        select(localization, R.id.localization_time_format, 2);
        pick(localization, R.id.localization_lang_used, "Hindi");
        // After Hindi is picked and multi-language is set to yes, the label counts two languages;
        // the stored JSON later lists them as ids 2 and 4.
        click(localization, R.id.localization_mulit_lang_yes);
        assertEquals("2 language(s) added", text(localization, R.id.localization_lang_used));
        // `next()` returns the wizard itself, so `page()` reads the index it moved to: 11 means
        // the localization page was accepted.
        assertEquals(11, wizard.next().page());

        BankInformationFragment bank = wizard.page(BankInformationFragment.class);
        // An empty GST number alone is enough to keep Next on the bank page.
        type(bank, R.id.bank_info_gst, "");
        wizard.next();
        assertEquals("Fill all mandatory fields", toast());
        type(bank, R.id.bank_info_name, "Canara Bank");
        type(bank, R.id.bank_info_account, "99887766");
        type(bank, R.id.bank_info_swift, "CNRBINBB");
        type(bank, R.id.bank_info_ifsc, "CNRB0000001");
        type(bank, R.id.bank_info_gst, "32ABCDE1234F1Z5");
        select(bank, R.id.bank_info_pay_mode, 3);
        // Pay mode position 3 is stored as "Net Banking", as the JSON below shows.
        assertEquals(12, wizard.next().page());

        CompanyFragment company = wizard.page(CompanyFragment.class);
        // Type position 1 is "Existing" and company position 2 is "Two", which is stored with id
        // 700.
        select(company, R.id.company_type, 1);
        select(company, R.id.company_select, 2);
        type(company, R.id.company_address, "MG Road");
        wizard.next();

        // Expected values trace the choices: currency 5 gives "United States dollar USD", date
        // format 3 gives "DD/MMM/YYYY", time format 2 gives "24 Hour", and the key order is fixed
        // by the JSON serializer.
        assertEquals("{\"currency\":\"United States dollar USD\",\"isMultiLanguageSupported\":true,\"dateFormat\":\"DD/MMM/YYYY\","
                + "\"timeFormat\":\"24 Hour\",\"languageUsed\":[{\"languageId\":2},{\"languageId\":4}]}",
                json(data.getLocalizationInfo(app, form)));
        assertEquals("{\"bankName\":\"Canara Bank\",\"accountNumber\":\"99887766\",\"swift\":\"CNRBINBB\",\"ifsc\":\"CNRB0000001\","
                + "\"gst\":\"32ABCDE1234F1Z5\",\"paymentMode\":\"Net Banking\"}", json(data.getBankInfo(app, form)));
        Company stored = data.getCompany(app, form);
        assertEquals("700 Two MG Road", stored.getCompanyId() + " " + stored.getCompanyName() + " " + stored.getCompanyAddress());

        // A fresh Wizard holds no screen state, so everything asserted below must come from the
        // stored form.
        wizard = Wizard.open().go(10);
        localization = wizard.page(LocalizationInfoFragment.class);
        assertEquals("United States dollar USD DD/MMM/YYYY 24 Hour", chosen(localization, R.id.localization_currency) + " "
                + chosen(localization, R.id.localization_date_format) + " " + chosen(localization, R.id.localization_time_format));
        assertTrue(((RadioButton) localization.getView().findViewById(R.id.localization_mulit_lang_yes)).isChecked());
        // The hidden list field shows the stored language ids in their saved order.
        assertEquals("[2, 4]", text(localization, R.id.localization_lang_used_list));
        bank = wizard.go(11).page(BankInformationFragment.class);
        assertEquals("Canara Bank Net Banking", text(bank, R.id.bank_info_name) + " " + chosen(bank, R.id.bank_info_pay_mode));
        company = wizard.go(12).page(CompanyFragment.class);
        assertEquals("Existing Two MG Road", chosen(company, R.id.company_type) + " " + chosen(company, R.id.company_select)
                + " " + text(company, R.id.company_address));
        // The company spinner stays visible because the stored type is "Existing".
        assertEquals(View.VISIBLE, company.getView().findViewById(R.id.company_select).getVisibility());
    }

    @Test
    public void existingWithNoCompanyChosenIsSavedOnNextAsNoCompany() {
        // Only the company page is filled: Existing type with no company picked, which is stored
        // with company id 0.
        Wizard wizard = Wizard.open().go(12);
        CompanyFragment company = wizard.page(CompanyFragment.class);
        select(company, R.id.company_type, 1);
        type(company, R.id.company_address, "MG Road");
        wizard.next();
        Company stored = data.getCompany(app, form);
        assertEquals("0 MG Road", stored.getCompanyId() + " " + stored.getCompanyAddress());
    }
}
