/*
 * Checks a form's image gallery, using the FakeMediaStore as the camera's storage. Two
 * visiting-card photos appear as two rows. Deleting one removes it both from the list and from
 * what ImageController returns for the form. A third photo taken later appears only after the
 * pull-to-refresh listener runs.
 */
package com.norriria.datacol.views;

import static com.norriria.datacol.views.SalesVisitTest.click;
import static org.junit.Assert.assertEquals;

import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.ListView;

import com.norriria.datacol.FakeMediaStore;
import com.norriria.datacol.R;
import com.norriria.datacol.TestSupport;
import com.norriria.datacol.adapters.CurrentForm;
import com.norriria.datacol.adapters.ImagesIndex;
import com.norriria.datacol.controllers.ImageController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class ImageGalleryTest {

    @Test
    public void galleryListsTheCardsDeletesOneAndReloadsOnPull() throws Exception {
        // Installed before the form opens, so that the photos taken land in the provider's temp
        // files.
        FakeMediaStore store = FakeMediaStore.install();
        SalesVisit form = TestSupport.newForm("Hill Top");
        SalesVisitTest.takePhoto(form, store);
        SalesVisitTest.takePhoto(form, store);
        click(form, R.id.vf_img);
        ImageGallery gallery = TestSupport.next(ImageGallery.class);
        ListView list = gallery.findViewById(R.id.imageListView);
        assertEquals(2, list.getAdapter().getCount());

        // Clicks the delete button inside the first row's view, as a user would.
        list.getAdapter().getView(0, null, list).findViewById(R.id.gallery_delete).performClick();
        assertEquals(1, list.getAdapter().getCount());
        // The stored visiting cards of the form drop to one as well, not only the adapter's rows.
        assertEquals(1, new ImageController().getGalleryImages(gallery, CurrentForm.formId,
                ImagesIndex.CategoryId.VISITING_CARD).size());

        // Another card is taken meanwhile; pulling the list down shows it.
        SalesVisitTest.takePhoto(form, store);
        SwipeRefreshLayout pull = gallery.findViewById(R.id.pullToRefresh);
        // SwipeRefreshLayout gives no getter for its listener, so the private mListener field is
        // read by reflection and called as a pull gesture would.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(pull)).onRefresh();
        // The one card left after the delete plus the new card.
        assertEquals(2, list.getAdapter().getCount());
    }
}
