/*
 * Covers adding photos to an object and requesting models. Uploads go through the details sheet,
 * the upload sheet and the file picker. The picker's result is faked by writing 20000-byte files
 * to external storage, handing their paths to FilePickerManager, then delivering RESULT_OK. Tests
 * check four upload cases. Each picked file must become a server photo row with its video flag
 * set. Deleting an upload row must remove its photo. A photo for one object must stay out of
 * another object's open details. A refused upload must end in the failed state. The last test
 * requests models for two objects and expects the second request to hit the free account's limit.
 */
package sutv.scanner3d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static sutv.scanner3d.TestSupport.idleUntil;
import static sutv.scanner3d.TestSupport.item;
import static sutv.scanner3d.TestSupport.shown;
import static sutv.scanner3d.TestSupport.text;

import android.app.Activity;
import android.app.Dialog;
import android.os.Environment;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import backend.BackendStandIn;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import me.rosuh.filepicker.config.FilePickerManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import sutv.scanner3d.fragment.BottomSheetObjectDetailsFragment;
import sutv.scanner3d.fragment.BottomSheetRequestModelFragment;
import sutv.scanner3d.fragment.BottomSheetUploadPhotosFragment;
import sutv.scanner3d.model.CapturedObject;

@RunWith(RobolectricTestRunner.class)
public class UploadAndRequestTest {
    private BackendStandIn server;
    private String userId;

    @Before
    public void setUp() {
        server = TestSupport.server();
        userId = TestSupport.logIn();
    }

    /**
     * Clicks the list item at that position and returns the view of the details sheet that opens.
     */
    private View openDetails(MainActivity main, int position) {
        item(main.recyclerView, position).performClick();
        return shown(main, BottomSheetObjectDetailsFragment.class).requireView();
    }

    /** Opens the upload step from the details and picks files of these names in the file picker. */
    private RecyclerView upload(MainActivity main, String... names) throws IOException {
        // Always works on position 0, the object created last.
        openDetails(main, 0).findViewById(R.id.uploadPhotos).performClick();
        View sheet = shown(main, BottomSheetUploadPhotosFragment.class).requireView();
        sheet.findViewById(R.id.selectPhotos).performClick();
        List<String> paths = new ArrayList<>();
        for (String name : names) {
            File file = new File(Environment.getExternalStorageDirectory(), name);
            // The file content is all zeros. The later checks depend on the names, such as "b.mp4"
            // being flagged as video.
            Files.write(file.toPath(), new byte[20000]);
            paths.add(file.getPath());
        }
        // The selection is set before the result is delivered to the activity.
        FilePickerManager.INSTANCE.setData(paths);
        // Answers the picker activity that the select button started with RESULT_OK and no data
        // intent.
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        return sheet.findViewById(R.id.rvUploading);
    }

    /** The server's photo row whose file name ends with this name; concurrent uploads reach the server in any order. */
    private JsonObject photo(String name) {
        // endsWith lets the server's fileName carry text before the picked name. Returns null when
        // no row matches.
        return server.rows("photos").stream().filter(row -> row.get("fileName").getAsString().endsWith(name)).findFirst().orElse(null);
    }

    @Test
    public void pickedFilesBecomeTheObjectsPhotosAndADeletedRowLeavesTheServer() throws IOException {
        server.createObject(userId, "Vase", false);
        MainActivity main = TestSupport.start(MainActivity.class);
        RecyclerView rows = upload(main, "a.jpg", "b.mp4");
        // Waits until both rows are on the server and the second upload row shows its delete
        // button.
        idleUntil(() -> server.rows("photos").size() == 2 && item(rows, 1).findViewById(R.id.delete).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, item(rows, 0).findViewById(R.id.delete).getVisibility());
        assertFalse(photo("a.jpg").get("video").getAsBoolean());
        assertTrue(photo("b.mp4").get("video").getAsBoolean());
        RecyclerView details = shown(main, BottomSheetObjectDetailsFragment.class).requireView().findViewById(R.id.rvUploaded);
        assertEquals(2, details.getAdapter().getItemCount());
        // Each list item's tag holds its CapturedObject, whose photo list must also have grown to
        // two.
        assertEquals(2, ((CapturedObject) item(main.recyclerView, 0).getTag()).getPhotos().size());

        item(rows, 0).findViewById(R.id.delete).performClick();
        idleUntil(() -> server.rows("photos").size() == 1);
        assertNull(photo("a.jpg"));
        assertNotNull(photo("b.mp4"));
        // The open details list must drop the deleted photo as well.
        idleUntil(() -> details.getAdapter().getItemCount() == 1);
    }

    @Test
    public void aPhotoUploadedForAnotherObjectStaysOffTheOpenDetails() throws IOException {
        server.createObject(userId, "Vase", false);
        server.createObject(userId, "Bowl", false);
        MainActivity main = TestSupport.start(MainActivity.class);
        upload(main, "d.jpg");
        // before the upload goes on, Bowl's details give way to Vase's
        ((DialogFragment) main.getSupportFragmentManager().getFragments().get(0)).dismissAllowingStateLoss();
        item(main.recyclerView, 1).performClick();
        // Runs the pending transaction at once, so the new details sheet is attached before
        // shown() looks for it.
        main.getSupportFragmentManager().executePendingTransactions();
        RecyclerView photos = shown(main, BottomSheetObjectDetailsFragment.class).requireView().findViewById(R.id.rvUploaded);
        // Position 0's object gains the photo in its list tag, while the open details list stays
        // at zero.
        idleUntil(() -> ((CapturedObject) item(main.recyclerView, 0).getTag()).getPhotos().size() == 1);
        assertEquals(0, photos.getAdapter().getItemCount());
    }

    @Test
    public void anUploadTheServerRefusesEndsFailed() throws IOException {
        server.createObject(userId, "Vase", false);
        server.setUploadsRefused(true);
        MainActivity main = TestSupport.start(MainActivity.class);
        RecyclerView rows = upload(main, "c.jpg");
        idleUntil(() -> item(rows, 0).findViewById(R.id.failed).getVisibility() == View.VISIBLE);
        assertEquals(0, server.rows("photos").size());
    }

    @Test
    public void aRequestMakesTheObjectRequestedAndASecondOneMeetsTheProcessingLimit() {
        // Bowl is created first (objects row 0, list position 1) and Vase second (row 1, position
        // 0). Each gets twenty photo rows.
        for (String name : new String[]{"Bowl", "Vase"}) {
            String objectId = server.createObject(userId, name, false).get("id").getAsString();
            for (int i = 0; i < 20; i++) {
                server.addPhoto(objectId, i + ".jpg", server.url() + "files/" + i + ".jpg", null, false);
            }
        }
        // Vase already has an OBJ model: the requested formats are listed above it
        JsonObject vase = server.rows("objects").get(1);
        vase.add("requestModelExts", new JsonArray());
        vase.getAsJsonArray("requestModelExts").add(3);
        // Vase's pending format list [3] and type 0 are written straight into its row before it is
        // finished, so it opens with an existing model.
        vase.addProperty("requestModelType", 0);
        server.finishRequestedModel(vase.get("id").getAsString());
        MainActivity main = TestSupport.start(MainActivity.class);
        for (int position = 0; position < 2; position++) {
            View details = openDetails(main, position);
            // Lays out the model list once before the request is made.
            item(details.findViewById(R.id.rvModel), 0);
            details.findViewById(R.id.requestModel).performClick();
            View sheet = shown(main, BottomSheetRequestModelFragment.class).requireView();
            // Only the first pass, for Vase, presses the GLTF button before requesting.
            if (position == 0) {
                sheet.findViewById(R.id.btnGltf).performClick();
            }
            sheet.findViewById(R.id.request).performClick();
            Dialog alert = TestSupport.alert();
            if (position == 0) {
                // Vase's row now has status 1. Both of its model rows read "Requested": the new
                // request, plus the formats listed above the existing model.
                assertEquals(1, server.rows("objects").get(1).get("status").getAsInt());
                RecyclerView models = details.findViewById(R.id.rvModel);
                assertEquals("Requested", text(item(models, 0), R.id.status));
                assertEquals("Requested", text(item(models, 1), R.id.status));
            } else {
                // Bowl's row stays at status 0, and the alert text starts with the free-account
                // limit message.
                assertEquals(0, server.rows("objects").get(0).get("status").getAsInt());
                assertTrue(text(alert.getWindow().getDecorView(), android.R.id.message).startsWith("A free account can have one model"));
            }
            alert.dismiss();
            // Every remaining fragment is dismissed and the loop waits for the manager to empty,
            // so the next pass opens a fresh details sheet.
            main.getSupportFragmentManager().getFragments().forEach(f -> ((DialogFragment) f).dismissAllowingStateLoss());
            idleUntil(() -> main.getSupportFragmentManager().getFragments().isEmpty());
        }
    }
}
