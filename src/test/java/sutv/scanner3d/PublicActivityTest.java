/*
 * Covers the screen listing other accounts' public objects. Only another account's public objects
 * are listed, and the search filters them regardless of letter case. Their details open read-only,
 * naming the owner and hiding the edit and delete buttons. A second test checks that the screen
 * stops loading when the load fails.
 */
package sutv.scanner3d;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static sutv.scanner3d.TestSupport.idleUntil;
import static sutv.scanner3d.TestSupport.item;
import static sutv.scanner3d.TestSupport.shown;
import static sutv.scanner3d.TestSupport.text;

import android.view.View;

import androidx.appcompat.widget.SearchView;

import backend.BackendStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import sutv.scanner3d.fragment.BottomSheetObjectDetailsFragment;

@RunWith(RobolectricTestRunner.class)
public class PublicActivityTest {
    @Test
    public void listsOtherUsersPublicObjectsSearchesThemAndShowsReadOnlyDetails() {
        BackendStandIn server = TestSupport.server();
        TestSupport.logIn();
        String ann = server.createUser("ann@example.com", "secret").get("id").getAsString();
        server.createObject(ann, "Red chair", true);
        server.createObject(ann, "Blue lamp", true);
        server.createObject(ann, "Diary", false);

        PublicActivity activity = TestSupport.start(PublicActivity.class);
        // The private third object is left out, so two items remain.
        assertEquals(2, activity.recyclerView.getAdapter().getItemCount());
        SearchView search = (SearchView) shadowOf(activity).getOptionsMenu().findItem(R.id.action_search).getActionView();
        // The upper-case query still matches "Blue lamp". Passing false changes the query text
        // without submitting it.
        search.setQuery("LAMP", false);
        idleUntil(() -> activity.recyclerView.getAdapter().getItemCount() == 1);

        item(activity.recyclerView, 0).performClick();
        View details = shown(activity, BottomSheetObjectDetailsFragment.class).requireView();
        assertEquals("Blue lamp", text(details, R.id.title));
        assertEquals("ann@example.com", text(details, R.id.userNameView));
        assertEquals(View.GONE, details.findViewById(R.id.edit).getVisibility());
        assertEquals(View.GONE, details.findViewById(R.id.delete).getVisibility());
    }

    @Test
    public void aLoadTheServerRefusesEndsLoadingOnTheEmptyView() {
        // No log-in happens here, so the load against the freshly reset server is expected to
        // fail. start() only returns once the loading view is gone.
        TestSupport.server();
        PublicActivity activity = TestSupport.start(PublicActivity.class);
        assertEquals(View.VISIBLE, activity.noObject.getVisibility());
    }
}
