package sutv.scanner3d;

import static org.junit.Assert.assertEquals;
import static sutv.scanner3d.TestSupport.confirm;
import static sutv.scanner3d.TestSupport.idleUntil;
import static sutv.scanner3d.TestSupport.item;
import static sutv.scanner3d.TestSupport.shown;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import backend.BackendStandIn;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import sutv.scanner3d.fragment.BottomSheetObjectDetailsFragment;
import sutv.scanner3d.model.request.RequestModel;
import sutv.scanner3d.network.ApiUtils;

@RunWith(RobolectricTestRunner.class)
public class ObjectDetailsTest {
    private BackendStandIn server;

    /**
     * Requests models in the given format codes through the app's API client with the current
     * access token. It returns the id unchanged so an object's creation call can be wrapped
     * inline.
     */
    private String requestModel(String objectId, Integer... exts) {
        RequestModel request = new RequestModel();
        request.setRequestModelExts(Arrays.asList(exts));
        ApiUtils.getAPIService().requestModel(App.getInstance().getAppService().getAccessToken(), objectId, request).blockingFirst();
        return objectId;
    }

    /**
     * Clicks the list item at that position and returns one list, chosen by view id, from the
     * details sheet that opens.
     */
    private RecyclerView list(MainActivity main, int position, int listId) {
        item(main.recyclerView, position).performClick();
        return shown(main, BottomSheetObjectDetailsFragment.class).requireView().findViewById(listId);
    }

    @Test
    public void deletesAPhotoAndAModelAndCancelsARequestOnTheServer() {
        server = TestSupport.server();
        String userId = TestSupport.logIn();
        String vase = requestModel(server.createObject(userId, "Vase", false).get("id").getAsString(), 1);
        server.finishRequestedModel(vase);
        server.addPhoto(vase, "a.jpg", server.url() + "files/a.jpg", null, false);
        server.addPhoto(vase, "b.jpg", server.url() + "files/b.jpg", null, false);
        requestModel(server.createObject(userId, "Bowl", false).get("id").getAsString(), 1, 3);
        MainActivity main = TestSupport.start(MainActivity.class);

        // Cancels Bowl's first pending request, which is format 1. That leaves "[3]" in Bowl's
        // server row, which is objects index 1.
        item(list(main, 0, R.id.rvModel), 0).findViewById(R.id.cancel).performClick();
        confirm();
        idleUntil(() -> "[3]".equals(server.rows("objects").get(1).get("requestModelExts").toString()));
        // The sheet is closed and the test waits for the fragment manager to empty. Otherwise the
        // next shown() could find Bowl's old sheet instead of Vase's.
        shown(main, BottomSheetObjectDetailsFragment.class).requireView().findViewById(R.id.close).performClick();
        idleUntil(() -> main.getSupportFragmentManager().getFragments().isEmpty());

        RecyclerView models = list(main, 1, R.id.rvModel);
        item(models, 0).findViewById(R.id.delete).performClick();
        confirm();
        idleUntil(() -> server.rows("models").isEmpty());
        RecyclerView photos = shown(main, BottomSheetObjectDetailsFragment.class).requireView().findViewById(R.id.rvUploaded);
        // Position 1 holds b.jpg, so only a.jpg must remain on the server.
        item(photos, 1).findViewById(R.id.delete).performClick();
        confirm();
        idleUntil(() -> server.rows("photos").size() == 1);
        assertEquals("a.jpg", server.rows("photos").get(0).get("fileName").getAsString());
        // With its only model deleted, the sheet shows the no-model placeholder.
        assertEquals(View.VISIBLE, shown(main, BottomSheetObjectDetailsFragment.class).requireView().findViewById(R.id.noModel).getVisibility());
    }
}
