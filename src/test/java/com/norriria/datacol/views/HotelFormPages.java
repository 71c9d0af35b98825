package com.norriria.datacol.views;

import android.content.Context;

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
}
