package sutv.scanner3d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static sutv.scanner3d.TestSupport.idleUntil;
import static sutv.scanner3d.TestSupport.item;
import static sutv.scanner3d.TestSupport.shown;
import static sutv.scanner3d.TestSupport.text;

import android.view.View;
import android.widget.EditText;

import backend.BackendStandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import sutv.scanner3d.fragment.BottomSheetObjectDetailsFragment;
import sutv.scanner3d.fragment.BottomSheetSaveObjectFragment;

@RunWith(RobolectricTestRunner.class)
public class MainObjectsTest {
    private BackendStandIn server;
    private String userId;

    @Before
    public void setUp() {
        server = TestSupport.server();
        userId = TestSupport.logIn();
    }

    /**
     * Fills and submits whichever save sheet is showing. It serves both creating, after the add
     * button, and editing, after the details' edit button.
     */
    private void save(MainActivity main, String name) {
        BottomSheetSaveObjectFragment sheet = shown(main, BottomSheetSaveObjectFragment.class);
        ((EditText) sheet.requireView().findViewById(R.id.name)).setText(name);
        sheet.requireView().findViewById(R.id.save).performClick();
    }

    @Test
    public void createNeedsANameAndPutsTheNewObjectFirst() {
        server.createObject(userId, "Old chair", false);
        MainActivity main = TestSupport.start(MainActivity.class);
        main.fab.performClick();
        // An empty name must be rejected locally: the field shows its error and the server still
        // holds only the one pre-existing row.
        save(main, "");
        EditText name = shown(main, BottomSheetSaveObjectFragment.class).requireView().findViewById(R.id.name);
        assertEquals("This field is required", name.getError().toString());
        assertEquals(1, server.rows("objects").size());

        save(main, "New lamp");
        // Two items means the old chair plus the new lamp. The new one sits at list position 0,
        // but it is appended on the server at row index 1.
        idleUntil(() -> main.recyclerView.getAdapter().getItemCount() == 2);
        assertEquals("New lamp", text(item(main.recyclerView, 0), R.id.name));
        assertEquals("New lamp", server.rows("objects").get(1).get("name").getAsString());
    }

    @Test
    public void detailsEditRenamesAndDeleteAfterConfirmationRemoves() {
        server.createObject(userId, "Chair", true);
        MainActivity main = TestSupport.start(MainActivity.class);
        item(main.recyclerView, 0).performClick();
        shown(main, BottomSheetObjectDetailsFragment.class).requireView().findViewById(R.id.edit).performClick();
        save(main, "Stool");
        idleUntil(() -> "Stool".equals(text(item(main.recyclerView, 0), R.id.name)));
        assertEquals("Stool", server.rows("objects").get(0).get("name").getAsString());
        // Renaming must keep the public flag the object was created with.
        assertTrue(server.rows("objects").get(0).get("isPublic").getAsBoolean());

        item(main.recyclerView, 0).performClick();
        shown(main, BottomSheetObjectDetailsFragment.class).requireView().findViewById(R.id.delete).performClick();
        TestSupport.confirm();
        // The empty-list view turning visible signals that the delete round trip has finished.
        // After that the list has no view at position 0, so item returns null.
        idleUntil(() -> main.noObject.getVisibility() == View.VISIBLE);
        assertEquals(0, server.rows("objects").size());
        assertNull(item(main.recyclerView, 0));
    }
}
