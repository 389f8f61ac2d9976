/*
 * Binds ModelAdapter under Robolectric to models with statuses 1, 3, 4 and 5. It checks that each
 * row shows its status label and hides the completed-model section, and that only status 1 shows
 * cancel together with progress.
 */
package sutv.scanner3d.adapter;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import sutv.scanner3d.R;
import sutv.scanner3d.model.Model;

@RunWith(RobolectricTestRunner.class)
public class ModelAdapterTest {
    @Test
    public void showsTheStatusOfUnfinishedModelsAndCancelOnlyForARequestedOne() {
        Context context = RuntimeEnvironment.getApplication();
        // Applies the app theme before any item layout is inflated from this context.
        context.setTheme(R.style.AppTheme);
        List<Model> models = new ArrayList<>();
        for (int status : new int[]{1, 3, 4, 5}) {
            Model model = new Model();
            model.setStatus(status);
            models.add(model);
        }
        ModelAdapter adapter = new ModelAdapter(context, models, -1, false);
        // Labels expected for statuses 1, 3, 4 and 5, in that order.
        String[] texts = {"Requested", "Processing", "Failed", "Cancelled"};
        for (int i = 0; i < models.size(); i++) {
            // A new holder for each position keeps one bind's views from carrying into the next.
            ModelAdapter.ViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(context), 0);
            adapter.onBindViewHolder(holder, i);
            assertEquals(texts[i], ((TextView) holder.itemView.findViewById(R.id.status)).getText().toString());
            assertEquals(View.GONE, holder.completedModelHolder.getVisibility());
            // Only at position 0 are cancel and progress both visible; at the other three, at
            // least one of them is not.
            assertEquals(i == 0, holder.cancel.getVisibility() == View.VISIBLE && holder.progressHolder.getVisibility() == View.VISIBLE);
        }
    }
}
