/*
 * Connects BottomSheetImportObjectFragment to its inflated layout. The constructor finds each of
 * the six views by id in source and stores it in the matching package-private field of the
 * fragment. unbind clears those fields again, and it may be called once per binding.
 */
package sutv.scanner3d.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.button.MaterialButton;

import sutv.scanner3d.R;

public class BottomSheetImportObjectFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a non-null value means the bindings are still live.
   */
  private BottomSheetImportObjectFragment target;

  @UiThread
  public BottomSheetImportObjectFragment_ViewBinding(BottomSheetImportObjectFragment target,
      View source) {
    this.target = target;

    // A view that is missing or of the wrong type throws an exception naming the field, so a
    // layout change is caught when the view is created.
    target.close = Utils.findRequiredViewAsType(source, R.id.close, "field 'close'", ImageView.class);
    target.selectModel = Utils.findRequiredViewAsType(source, R.id.selectModel, "field 'selectModel'", MaterialButton.class);
    target.search = Utils.findRequiredViewAsType(source, R.id.search, "field 'search'", EditText.class);
    target.progress = Utils.findRequiredViewAsType(source, R.id.progress, "field 'progress'", ProgressBar.class);
    target.noObject = Utils.findRequiredViewAsType(source, R.id.noObject, "field 'noObject'", TextView.class);
    target.rvObject = Utils.findRequiredViewAsType(source, R.id.rvObject, "field 'rvObject'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BottomSheetImportObjectFragment target = this.target;
    // A second unbind is rejected instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields lets the views be freed while the fragment object itself stays alive.
    target.close = null;
    target.selectModel = null;
    target.search = null;
    target.progress = null;
    target.noObject = null;
    target.rvObject = null;
  }
}
