/*
 * Checks that SearchedObjectAdapter's filter matches names regardless of letter case, so "cHaIr"
 * leaves two of the three objects.
 */
package sutv.scanner3d.adapter;

import static org.junit.Assert.assertEquals;
import static sutv.scanner3d.TestSupport.idleUntil;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import sutv.scanner3d.model.CapturedObject;

@RunWith(RobolectricTestRunner.class)
public class SearchedObjectAdapterTest {
    @Test
    public void filterMatchesNamesWhateverTheirCase() {
        List<CapturedObject> objects = new ArrayList<>();
        for (String name : new String[]{"Red Chair", "table", "old CHAIRS"}) {
            CapturedObject object = new CapturedObject();
            object.setName(name);
            objects.add(object);
        }
        SearchedObjectAdapter adapter = new SearchedObjectAdapter(RuntimeEnvironment.getApplication(), objects);
        // A one-element array lets the lambda store the result, and -1 means the filter hasn't
        // answered yet. Android's Filter works off the calling thread, so idleUntil waits for the
        // answer before the count is read.
        int[] count = {-1};
        adapter.getFilter().filter("cHaIr", result -> count[0] = result);
        idleUntil(() -> count[0] >= 0);
        assertEquals(2, adapter.getItemCount());
    }
}
