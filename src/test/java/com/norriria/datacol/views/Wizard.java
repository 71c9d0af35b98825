package com.norriria.datacol.views;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatDialogFragment;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.norriria.datacol.R;
import com.norriria.datacol.TestSupport;
import com.norriria.datacol.adapters.CurrentForm;
import com.norriria.datacol.adapters.DataHolder;
import com.norriria.datacol.amenitysetup.config.AmenityController;
import com.norriria.datacol.controllers.DataController;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Opens the property wizard on a signed-up form as SalesVisit does, and works its pages. */
class Wizard {
    static final String FORM = "F-WIZ";
    static final DataController DATA = new DataController();

    final Container screen;

    private Wizard(Container screen) {
        this.screen = screen;
    }

    static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * A new signed-up form of sales1 with the amenities login stores, and DataHolder set as
     * SalesVisit.saveData sets it for these signed products (restaurant: property type
     * Restaurant).
     */
    static void signUp(boolean restaurant, String... products) throws IOException {
        TestSupport.loginAsSales1();
        DATA.initInfo(app(), FORM, "Sea View Hotel");
        CurrentForm.formId = FORM;
        new AmenityController().updateAmenities(app(),
                new String(Files.readAllBytes(Paths.get("stubs/data/amenities.json")), "UTF-8"));
        List<String> signed = new ArrayList<>(Arrays.asList(products));
        boolean hotel = signed.contains("1") || signed.contains("4");
        boolean restaurantOnly = signed.size() == 1 && signed.contains("5");
        DataHolder.SKIPPER = !hotel;
        DataHolder.ROOM_SKIPPER = !hotel && restaurantOnly;
        DataHolder.LANG_SKIPPER = !hotel && !signed.contains("2");
        DataHolder.IS_RESTAURANT = restaurant && restaurantOnly;
        DataHolder.PRODUCT_LIST = signed;
    }

    static Wizard open() {
        Wizard wizard = new Wizard(Robolectric.buildActivity(Container.class, new Intent(app(), Container.class))
                .setup().get());
        idle();
        return wizard;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    int page() {
        return ((ViewPager) screen.findViewById(R.id.containerViewPager)).getCurrentItem();
    }

    Wizard next() {
        shadowOf(screen).clickMenuItem(R.id.tool_next);
        idle();
        return this;
    }

    Wizard prev() {
        shadowOf(screen).clickMenuItem(R.id.tool_prev);
        idle();
        return this;
    }

    /** The page of this class, which must be made. */
    <T extends Fragment> T page(Class<T> type) {
        for (Fragment fragment : screen.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) return type.cast(fragment);
        }
        throw new AssertionError(type + " not made");
    }

    static void type(Fragment page, int id, String text) {
        ((EditText) page.getView().findViewById(id)).setText(text);
    }

    static String text(Fragment page, int id) {
        return ((TextView) page.getView().findViewById(id)).getText().toString();
    }

    static void click(Fragment page, int id) {
        page.getView().findViewById(id).performClick();
        idle();
    }

    static void select(Fragment page, int id, int position) {
        ((Spinner) page.getView().findViewById(id)).setSelection(position);
        idle();
    }

    /** Opens the multi-select dialog behind this field, ticks the rows named and submits. */
    static void pick(Fragment page, int id, String... names) {
        click(page, id);
        AppCompatDialogFragment fragment = (AppCompatDialogFragment) page.getFragmentManager()
                .findFragmentByTag("MULTI_SELECT_DIALOG");
        assertNotNull(fragment);
        AlertDialog dialog = (AlertDialog) fragment.getDialog();
        ListView list = dialog.getListView();
        for (String name : names) {
            for (int i = 0; i < list.getCount(); i++) {
                if (list.getItemAtPosition(i).toString().equals(name)) {
                    list.performItemClick(list.getChildAt(i), i, i);
                }
            }
        }
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }
}
