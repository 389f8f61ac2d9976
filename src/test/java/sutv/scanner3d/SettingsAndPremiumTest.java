package sutv.scanner3d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;
import static sutv.scanner3d.TestSupport.alert;
import static sutv.scanner3d.TestSupport.idleUntil;
import static sutv.scanner3d.TestSupport.shown;
import static sutv.scanner3d.TestSupport.text;

import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import backend.BackendStandIn;

import com.android.billingclient.api.BillingClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import sutv.scanner3d.fragment.BottomSheetPurchaseFragment;
import sutv.scanner3d.fragment.BottomSheetRequestModelFragment;
import sutv.scanner3d.fragment.SettingsBottomDialogFragment;
import sutv.scanner3d.model.CapturedObject;

@RunWith(RobolectricTestRunner.class)
public class SettingsAndPremiumTest {
    private BackendStandIn server;
    /**
     * Assigned by settings(), so tests can reach the activity behind the sheet.
     */
    private MainActivity main;

    @Before
    public void setUp() {
        server = TestSupport.server();
        TestSupport.logIn();
    }

    @After
    public void tearDown() {
        // the billing stand-in lives as long as the test run; the next test's app starts unpaid
        BillingClient.setPaidForTests(false);
    }

    /**
     * Starts the main screen, opens settings from the options menu and returns the sheet's view.
     * It also assigns main as a side effect.
     */
    private View settings() {
        main = TestSupport.start(MainActivity.class);
        shadowOf(main).clickMenuItem(R.id.action_settings);
        return shown(main, SettingsBottomDialogFragment.class).requireView();
    }

    /**
     * Types into one of the alert dialog's fields, found by view id.
     */
    private void fill(AlertDialog dialog, int id, String text) {
        ((EditText) dialog.findViewById(id)).setText(text);
    }

    @Test
    public void editProfileNeedsAnEmailThenSavesItAndGreetsByName() {
        View settings = settings();
        settings.findViewById(R.id.editProfile).performClick();
        AlertDialog dialog = alert();
        // Submitting with the email empty must set a field error and write nothing to the server.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertNotNull(((EditText) dialog.findViewById(R.id.email)).getError());
        assertFalse(server.rows("users").get(0).has("firstName"));

        fill(dialog, R.id.firstName, "Ann");
        fill(dialog, R.id.email, "ann@example.com");
        fill(dialog, R.id.password, "secret");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The greeting is read from the settings view that is still open, so it must refresh in
        // place after the save.
        idleUntil(() -> "Hi, Ann".equals(text(settings, R.id.welcomeUsername)));
        assertEquals("ann@example.com", server.rows("users").get(0).get("email").getAsString());
    }

    @Test
    public void feedbackOnSettingsRestoredAfterRotationLeavesTheAppRunning() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(controller.get()).clickMenuItem(R.id.action_settings);
        shown(controller.get(), SettingsBottomDialogFragment.class);
        // recreate destroys and rebuilds the activity. The restored sheet is found again and its
        // feedback button pressed; the test passes as long as nothing throws.
        controller.recreate();
        shown(controller.get(), SettingsBottomDialogFragment.class).requireView().findViewById(R.id.feedback).performClick();
    }

    @Test
    public void aFreeUserIsOfferedPremiumForSwitchingAndAnUnpaidPurchaseChangesNothing() {
        settings().findViewById(R.id.switchAccount).performClick();
        // For a free user, confirming the switch prompt leads to the purchase sheet.
        alert().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shown(main, BottomSheetPurchaseFragment.class).requireView().findViewById(R.id.buy).performClick();
        assertFalse(App.getInstance().isPremium());
        assertEquals(View.VISIBLE, main.mAdContainerView.getVisibility());
        // A blank object opened for a model request must show the medium and full buttons disabled
        // for a free user.
        main.openCapturedObjectRequestModel(new CapturedObject(), true);
        View request = shown(main, BottomSheetRequestModelFragment.class).requireView();
        assertFalse(request.findViewById(R.id.btnMedium).isEnabled());
        assertFalse(request.findViewById(R.id.btnFull).isEnabled());
    }

    @Test
    public void aPaidPurchaseIsVerifiedDropsTheBannerAndLetsTheUserSwitchAccount() {
        BillingClient.setPaidForTests(true);
        server.setSubscriptionPaid(true);
        String ann = server.createUser("ann@example.com", "secret").get("id").getAsString();
        View settings = settings();
        main.openPurchaseBottomSheet();
        shown(main, BottomSheetPurchaseFragment.class).requireView().findViewById(R.id.buy).performClick();
        idleUntil(() -> main.mAdContainerView.getVisibility() == View.GONE);
        // The row lacks isPremium until verification finishes, so has() guards getAsBoolean.
        idleUntil(() -> server.rows("users").get(0).has("isPremium") && server.rows("users").get(0).get("isPremium").getAsBoolean());
        assertEquals(View.VISIBLE, settings.findViewById(R.id.medalImageBtn).getVisibility());

        settings.findViewById(R.id.switchAccount).performClick();
        AlertDialog dialog = alert();
        fill(dialog, R.id.email, "ann@example.com");
        fill(dialog, R.id.password, "secret");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Switching must store the second account's user id and start the splash screen.
        idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        assertEquals(ann, App.getInstance().getAppService().getUserId());
        assertEquals(SplashActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }
}
