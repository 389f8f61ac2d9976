/*
 * Shows BottomSheetRequestModelFragment in a Robolectric activity for an object with a chosen
 * number of photos and videos. The first test checks when the request button is enabled; the
 * second checks that picking a quality a free user can't have falls back to preview.
 */
package sutv.scanner3d.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import sutv.scanner3d.R;
import sutv.scanner3d.model.CapturedObject;
import sutv.scanner3d.model.Photo;

@RunWith(RobolectricTestRunner.class)
public class BottomSheetRequestModelFragmentTest {
    /**
     * The first `photos` items are photos and the next `videos` are videos. Idling the main looper
     * after show() lets the dialog's views exist before a test reads them.
     */
    private BottomSheetRequestModelFragment show(int photos, int videos) {
        List<Photo> list = new ArrayList<>();
        for (int i = 0; i < photos + videos; i++) {
            Photo photo = new Photo();
            photo.setVideo(i >= photos);
            list.add(photo);
        }
        CapturedObject object = new CapturedObject();
        object.setPhotos(list);
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        activity.setTheme(R.style.AppTheme);
        BottomSheetRequestModelFragment fragment = new BottomSheetRequestModelFragment();
        fragment.setCapturedObject(object);
        fragment.show(activity.getSupportFragmentManager(), null);
        shadowOf(Looper.getMainLooper()).idle();
        return fragment;
    }

    @Test
    public void requestNeedsTwentyPhotosOrOneVideo() {
        // 19 photos is one short of the limit, while 20 photos or a single video is enough.
        assertFalse(show(19, 0).request.isEnabled());
        assertTrue(show(20, 0).request.isEnabled());
        assertTrue(show(0, 1).request.isEnabled());
    }

    @Test
    public void freeUserChoosingAPremiumQualityIsSentBackToPreview() {
        BottomSheetRequestModelFragment fragment = show(20, 0);
        // No premium state is set, so medium starts disabled, and checking reduced ends with
        // preview checked instead.
        assertFalse(fragment.btnMedium.isEnabled());
        fragment.toggleButton.check(R.id.btnReduced);
        assertEquals(R.id.btnPreview, fragment.toggleButton.getCheckedButtonId());
    }
}
