package sutv.scanner3d;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import backend.BackendStandIn;

import java.io.IOException;
import java.net.URI;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import sutv.scanner3d.model.AccessToken;
import sutv.scanner3d.model.request.LoginCredentials;
import sutv.scanner3d.network.ApiUtils;

/**
 * Shared by the tests: the server stand-in on the loopback port that the scanner3d.server setting names
 * (emptied for each test, with the device id "device1"), and idling the main looper while RxJava's io
 * threads work.
 */
public class TestSupport {
    /**
     * Made once and reused, since every test talks to the one port the setting names; server()
     * empties it for each test instead.
     */
    private static BackendStandIn server;

    public static BackendStandIn server() {
        try {
            if (server == null) {
                // scanner3d.server must be a URL with an explicit port. Without the property
                // URI.create throws, and without a port getPort gives -1.
                server = new BackendStandIn(URI.create(System.getProperty("scanner3d.server")).getPort());
            }
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        server.reset();
        // Set after the reset on every call, so each test sees the device id device1 that the
        // default account is named after.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "device1");
        return server;
    }

    /**
     * Runs the main looper's queued work, then checks. Sleeping between rounds lets background
     * threads (RxJava io, uploads) post their results. Gives up with an AssertionError after 500
     * rounds, that is after 5 seconds of sleep.
     */
    public static void idleUntil(BooleanSupplier condition) {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("condition not met in time");
    }

    /** Registers the device's default account on the server and logs the app in with it; returns its id. */
    public static String logIn() {
        String userId = server.createUser("device1@3d-scanner", "device1").get("id").getAsString();
        // blockingFirst waits on this thread for the login reply, so the token exists before it is
        // saved.
        AccessToken token = ApiUtils.getAPIService().login(new LoginCredentials("device1@3d-scanner", "device1")).blockingFirst();
        App.getInstance().getAppService().saveLoggedInUserInfo(token);
        App.getInstance().setUser(ApiUtils.getAPIService().getUserInfo(token.getId(), userId).blockingFirst());
        return userId;
    }

    public static <T extends Activity> T start(Class<T> activityClass) {
        T activity = Robolectric.buildActivity(activityClass).setup().get();
        // The activity must have a view with id loading, or findViewById gives null and the wait
        // throws. Returns once that view is gone.
        idleUntil(() -> activity.findViewById(R.id.loading).getVisibility() == View.GONE);
        return activity;
    }

    /** The list's item at that position, laid out. */
    public static View item(RecyclerView list, int position) {
        // Measure and layout make the list create its item views. findViewByPosition gives null
        // for a position past the end or outside the 1080x1920 area.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        return list.getLayoutManager().findViewByPosition(position);
    }

    public static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    public static <T extends Fragment> T shown(FragmentActivity activity, Class<T> fragmentClass) {
        // Waits until the fragment is added, since a show is committed asynchronously; after that
        // the get cannot fail.
        idleUntil(() -> activity.getSupportFragmentManager().getFragments().stream().anyMatch(fragmentClass::isInstance));
        return activity.getSupportFragmentManager().getFragments().stream().filter(fragmentClass::isInstance).map(fragmentClass::cast).findFirst().get();
    }

    /** The alert dialog shown last, once it shows. */
    public static AlertDialog alert() {
        // Both checks are needed: the latest dialog can be of another kind, or not showing yet.
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Presses the positive button of the alert dialog shown last. */
    public static void confirm() {
        alert().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    /** The activity that `from` starts next, created and shown. */
    public static <T extends Activity> T next(Activity from, Class<T> activityClass) {
        // peek leaves the intent in place for getNextStartedActivity below, which consumes it. A
        // second next for the same start therefore waits and times out.
        idleUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Fails when the started activity is of another class.
        assertEquals(activityClass.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(activityClass, intent).setup().get();
    }
}
