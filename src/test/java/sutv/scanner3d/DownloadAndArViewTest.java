package sutv.scanner3d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static sutv.scanner3d.TestSupport.idleUntil;
import static sutv.scanner3d.TestSupport.item;
import static sutv.scanner3d.TestSupport.shown;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import backend.BackendStandIn;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import me.rosuh.filepicker.config.FilePickerManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import sutv.scanner3d.event.DownloadModelProgressEvent;
import sutv.scanner3d.fragment.BottomSheetImportObjectFragment;
import sutv.scanner3d.fragment.BottomSheetObjectDetailsFragment;
import sutv.scanner3d.model.request.RequestModel;
import sutv.scanner3d.network.ApiUtils;

/**
 * Covers downloading a finished model, with and without storage permission, and the AR view's
 * picker of .glb models and local files.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadAndArViewTest {
    /**
     * Copy-on-write because progress events can arrive from a worker thread while idleUntil reads
     * the list on the test thread.
     */
    private final List<Integer> percents = new CopyOnWriteArrayList<>();
    private BackendStandIn server;
    private String userId;

    @Before
    public void setUp() {
        server = TestSupport.server();
        userId = TestSupport.logIn();
    }

    @Subscribe
    public void onDownloadModelProgressEvent(DownloadModelProgressEvent event) {
        percents.add(event.getPercent());
    }

    /**
     * Creates an object, requests one model extension through the real API client, then has the
     * server finish it so the model gets a downloadUrl.
     */
    private void finishedObject(String name, Integer ext) {
        String objectId = server.createObject(userId, name, false).get("id").getAsString();
        RequestModel request = new RequestModel();
        request.setRequestModelExts(Collections.singletonList(ext));
        ApiUtils.getAPIService().requestModel(App.getInstance().getAppService().getAccessToken(), objectId, request).blockingFirst();
        server.finishRequestedModel(objectId);
    }

    /**
     * Drops any other started activities queued ahead, so the first ACTION_VIEW intent is returned
     * rather than whatever was started first.
     */
    private Intent nextViewIntent(Activity activity) {
        idleUntil(() -> {
            Intent intent = shadowOf(activity).peekNextStartedActivity();
            if (intent != null && !Intent.ACTION_VIEW.equals(intent.getAction())) {
                shadowOf(activity).getNextStartedActivity();
            }
            return intent != null && Intent.ACTION_VIEW.equals(intent.getAction());
        });
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void downloadOpensTheWebWithoutPermissionElseWritesTheFileShowingProgress() {
        finishedObject("Vase", 1);
        String url = server.rows("models").get(0).get("downloadUrl").getAsString();
        MainActivity main = TestSupport.start(MainActivity.class);
        // Without WRITE_EXTERNAL_STORAGE granted, download opens the model's URL in a viewer
        // instead of writing a file.
        item(main.recyclerView, 0).performClick();
        RecyclerView models = shown(main, BottomSheetObjectDetailsFragment.class).requireView().findViewById(R.id.rvModel);
        item(models, 0).findViewById(R.id.download).performClick();
        assertEquals(url, nextViewIntent(main).getDataString());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // online: WorkManager runs network-constrained work on a validated network only
        ConnectivityManager connectivityManager = main.getSystemService(ConnectivityManager.class);
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        shadowOf(connectivityManager).setNetworkCapabilities(connectivityManager.getActiveNetwork(), capabilities);
        // Registered right before the second click, so only this download's progress is recorded.
        EventBus.getDefault().register(this);
        item(models, 0).findViewById(R.id.download).performClick();
        // The file name is the object name plus the extension of the requested model.
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "Vase.glb");
        idleUntil(() -> percents.contains(100));
        EventBus.getDefault().unregister(this);
        assertEquals(65536, file.length());
        // Waiting for 100 and then finding a value strictly between 0 and 100 shows that progress
        // was reported in steps, not only at the end.
        assertTrue(percents.stream().anyMatch(percent -> percent > 0 && percent < 100));
        // The download button must become visible again once the download ends.
        idleUntil(() -> item(models, 0).findViewById(R.id.download).getVisibility() == View.VISIBLE);
    }

    @Test
    public void arViewListsGlbModelsSearchesThemAndOpensAPickedGlbFile() {
        finishedObject("Glb vase", 1);
        finishedObject("Obj bowl", 3);
        finishedObject("Glb cup", 1);
        MainActivity main = TestSupport.start(MainActivity.class);
        shadowOf(main).clickMenuItem(R.id.action_ar_view);
        View sheet = shown(main, BottomSheetImportObjectFragment.class).requireView();
        RecyclerView objects = sheet.findViewById(R.id.rvObject);
        // Only the two objects with extension 1 are listed; "Obj bowl" with extension 3 is left
        // out.
        idleUntil(() -> objects.getAdapter().getItemCount() == 2);
        ((EditText) sheet.findViewById(R.id.search)).setText("CUP");
        idleUntil(() -> objects.getAdapter().getItemCount() == 1);

        sheet.findViewById(R.id.selectModel).performClick();
        // The picked paths must be set before the result is delivered, since the result is read
        // from FilePickerManager. The file goes out as a file URI in the "file" query parameter.
        FilePickerManager.INSTANCE.setData(Arrays.asList("/sdcard/Download/chair.glb"));
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        assertEquals(Uri.fromFile(new File("/sdcard/Download/chair.glb")).toString(), nextViewIntent(main).getData().getQueryParameter("file"));
    }
}
