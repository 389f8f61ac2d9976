/*
 * Checks how push messages about finished models reach the user. setUp creates one object,
 * requests a model in format code 1 through the app's API client, and builds the messaging
 * service. The tests then feed the service a data message carrying the object id and status "2".
 * With notification permission granted, the message must refresh the open details and the list,
 * and post one notification whose intent reopens the object. Without permission, the app must ask
 * for it and post nothing. A new push token must end up on the server's user row.
 */
package sutv.scanner3d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static sutv.scanner3d.TestSupport.idleUntil;
import static sutv.scanner3d.TestSupport.item;
import static sutv.scanner3d.TestSupport.shown;
import static sutv.scanner3d.TestSupport.text;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import backend.BackendStandIn;

import com.google.firebase.messaging.RemoteMessage;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import sutv.scanner3d.fragment.BottomSheetObjectDetailsFragment;
import sutv.scanner3d.model.request.RequestModel;
import sutv.scanner3d.network.ApiUtils;

@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {
    private BackendStandIn server;
    private String objectId;
    /**
     * Built on its own, outside any activity, and shared by all three tests.
     */
    private FMessagingService service;

    @Before
    public void setUp() {
        server = TestSupport.server();
        String userId = TestSupport.logIn();
        objectId = server.createObject(userId, "Vase", false).get("id").getAsString();
        RequestModel request = new RequestModel();
        request.setRequestModelExts(Collections.singletonList(1));
        // blockingFirst waits for the request to complete, so the object is already in its
        // requested state when any screen loads.
        ApiUtils.getAPIService().requestModel(App.getInstance().getAppService().getAccessToken(), objectId, request).blockingFirst();
        service = Robolectric.buildService(FMessagingService.class).create().get();
    }

    /**
     * Reads the notifications posted through the shadowed NotificationManager.
     */
    private List<Notification> notifications() {
        return shadowOf(RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class)).getAllNotifications();
    }

    private void modelReady() {
        // The payload names the object and its new status. Here "2" is sent right after
        // finishRequestedModel, and the screens are then expected to show the model as completed.
        Map<String, String> data = Map.of("capturedObjectId", objectId, "status", "2");
        service.onMessageReceived(new RemoteMessage(data, "Model ready", "The model of Vase is ready"));
    }

    @Test
    public void aFinishedModelsMessageUpdatesTheDetailsAndTheListAndItsNotificationOpensTheObject() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        MainActivity main = TestSupport.start(MainActivity.class);
        item(main.recyclerView, 0).performClick();
        RecyclerView models = shown(main, BottomSheetObjectDetailsFragment.class).requireView().findViewById(R.id.rvModel);
        assertEquals("Requested", text(item(models, 0), R.id.status));

        // The server is updated before the message is delivered, so any reload the message
        // triggers sees the completed model.
        server.finishRequestedModel(objectId);
        modelReady();
        idleUntil(() -> item(models, 0).findViewById(R.id.completedModelHolder).getVisibility() == View.VISIBLE);
        assertEquals("Completed", text(item(main.recyclerView, 0), R.id.status));

        assertEquals(1, notifications().size());
        // The notification's content intent may hold several saved intents. The test launches a
        // fresh MainActivity with the last of them, which must open the object's details titled
        // "Vase".
        List<Intent> intents = Arrays.asList(shadowOf(notifications().get(0).contentIntent).getSavedIntents());
        MainActivity opened = Robolectric.buildActivity(MainActivity.class, intents.get(intents.size() - 1)).setup().get();
        assertEquals("Vase", text(shown(opened, BottomSheetObjectDetailsFragment.class).requireView(), R.id.title));
    }

    @Test
    public void withoutThePermissionAMessageAsksForItAndShowsNoNotification() {
        MainActivity main = TestSupport.start(MainActivity.class);
        modelReady();
        assertTrue(notifications().isEmpty());
        // No permission was granted in this test, so the activity must have requested
        // POST_NOTIFICATIONS.
        assertTrue(Arrays.asList(shadowOf(main).getLastRequestedPermission().requestedPermissions).contains(Manifest.permission.POST_NOTIFICATIONS));
    }

    @Test
    public void aNewTokenIsStoredOnTheServer() {
        service.onNewToken("token-1");
        // The token reaches the server asynchronously, so the test waits until the first user row
        // gains the field.
        idleUntil(() -> server.rows("users").get(0).has("deviceToken"));
        assertEquals("token-1", server.rows("users").get(0).get("deviceToken").getAsString());
    }
}
