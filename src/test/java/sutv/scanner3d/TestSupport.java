package sutv.scanner3d;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import backend.BackendStandIn;

import java.io.IOException;
import java.net.URI;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Shared by the tests: the server stand-in on the loopback port that the scanner3d.server setting names
 * (emptied for each test, with the device id "device1"), and idling the main looper while RxJava's io
 * threads work.
 */
public class TestSupport {
    private static BackendStandIn server;

    public static BackendStandIn server() {
        try {
            if (server == null) {
                server = new BackendStandIn(URI.create(System.getProperty("scanner3d.server")).getPort());
            }
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        server.reset();
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "device1");
        return server;
    }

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

    /** The activity that `from` starts next, created and shown. */
    public static <T extends Activity> T next(Activity from, Class<T> activityClass) {
        idleUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(activityClass.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(activityClass, intent).setup().get();
    }
}
