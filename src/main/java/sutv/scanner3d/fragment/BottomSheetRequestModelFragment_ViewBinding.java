/*
 * Connects the fragment's view fields to the views of its inflated layout and later disconnects
 * them. The constructor looks up each id in the given root view, checks the view's type and stores
 * it in the matching field of the target. unbind clears the same fields and drops the target, so
 * it can succeed only once per binding.
 */
package sutv.scanner3d.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.button.MaterialButtonToggleGroup;

import sutv.scanner3d.R;

public class BottomSheetRequestModelFragment_ViewBinding implements Unbinder {
  /**
   * Holds the fragment whose fields are filled; it is non-null from construction until the first
   * unbind.
   */
  private BottomSheetRequestModelFragment target;

  /**
   * Each lookup uses findRequiredViewAsType, which throws when the id is missing from source or
   * the view has another type; the quoted description names the field in that error. A layout
   * without any of these ids therefore stops binding at that field.
   */
  public BottomSheetRequestModelFragment_ViewBinding(BottomSheetRequestModelFragment target,
      View source) {
    this.target = target;

    target.close = Utils.findRequiredViewAsType(source, R.id.close, "field 'close'", ImageView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.rvUploaded = Utils.findRequiredViewAsType(source, R.id.rvUploaded, "field 'rvUploaded'", RecyclerView.class);
    target.back = Utils.findRequiredViewAsType(source, R.id.back, "field 'back'", MaterialButton.class);
    target.request = Utils.findRequiredViewAsType(source, R.id.request, "field 'request'", MaterialButton.class);
    target.toggleButton = Utils.findRequiredViewAsType(source, R.id.toggleButton, "field 'toggleButton'", MaterialButtonToggleGroup.class);
    target.btnPreview = Utils.findRequiredViewAsType(source, R.id.btnPreview, "field 'btnPreview'", MaterialButton.class);
    target.btnReduced = Utils.findRequiredViewAsType(source, R.id.btnReduced, "field 'btnReduced'", MaterialButton.class);
    target.btnMedium = Utils.findRequiredViewAsType(source, R.id.btnMedium, "field 'btnMedium'", MaterialButton.class);
    target.btnFull = Utils.findRequiredViewAsType(source, R.id.btnFull, "field 'btnFull'", MaterialButton.class);
    target.btnRaw = Utils.findRequiredViewAsType(source, R.id.btnRaw, "field 'btnRaw'", MaterialButton.class);
    target.note = Utils.findRequiredViewAsType(source, R.id.note, "field 'note'", TextView.class);
    target.toggleFormatButton = Utils.findRequiredViewAsType(source, R.id.toggleFormatButton, "field 'toggleFormatButton'", MaterialButtonToggleGroup.class);
    target.btnObj = Utils.findRequiredViewAsType(source, R.id.btnObj, "field 'btnObj'", MaterialButton.class);
    target.btnUsdz = Utils.findRequiredViewAsType(source, R.id.btnUsdz, "field 'btnUsdz'", MaterialButton.class);
    target.btnGlb = Utils.findRequiredViewAsType(source, R.id.btnGlb, "field 'btnGlb'", MaterialButton.class);
    target.btnGltf = Utils.findRequiredViewAsType(source, R.id.btnGltf, "field 'btnGltf'", MaterialButton.class);
    target.goPremium = Utils.findRequiredViewAsType(source, R.id.goPremium, "field 'goPremium'", MaterialButton.class);
  }

  @Override
  public void unbind() {
    BottomSheetRequestModelFragment target = this.target;
    // A second call finds target already null and throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clears the reference first so the binding no longer holds the fragment once the fields are
    // released.
    this.target = null;

    target.close = null;
    target.title = null;
    target.rvUploaded = null;
    target.back = null;
    target.request = null;
    target.toggleButton = null;
    target.btnPreview = null;
    target.btnReduced = null;
    target.btnMedium = null;
    target.btnFull = null;
    target.btnRaw = null;
    target.note = null;
    target.toggleFormatButton = null;
    target.btnObj = null;
    target.btnUsdz = null;
    target.btnGlb = null;
    target.btnGltf = null;
    target.goPremium = null;
  }
}
