package com.norriria.datacol.views;

import static com.norriria.datacol.views.Wizard.click;
import static com.norriria.datacol.views.Wizard.toast;
import static com.norriria.datacol.views.Wizard.type;
import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.norriria.datacol.controllers.DataController;

import org.junit.After;
import org.junit.Before;

/** Pages of a signed-up hotel form whose supplier, localization and bank pages are filled. */
abstract class HotelFormPages {
    final DataController data = Wizard.DATA;
    final Context app = Wizard.app();
    String form;

    @Before
    public void signUp() throws Exception {
        Wizard.signUp(false, "1");
        form = Wizard.FORM;
        Wizard.storeValidPages();
    }

    @After
    public void close() {
        Wizard.close();
    }

    /** Add refuses the price with a backslash for its decimal comma; then the price is typed as given. */
    static void typePriceAfterABackslashIsRefused(Fragment page, int priceId, int addId, String price) {
        type(page, priceId, price.replace(',', '\\'));
        click(page, addId);
        assertEquals("Invalid field(s)", toast());
        type(page, priceId, price);
    }
}
