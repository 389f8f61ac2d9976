/*
 * Looks up the close and buy views in the sheet's view and assigns them to the fragment's fields;
 * unbind sets them back to null and throws if called a second time.
 */
package sutv.scanner3d.fragment;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.button.MaterialButton;

import sutv.scanner3d.R;

public class BottomSheetPurchaseFragment_ViewBinding implements Unbinder {
  private BottomSheetPurchaseFragment target;

  public BottomSheetPurchaseFragment_ViewBinding(BottomSheetPurchaseFragment target, View source) {
    this.target = target;

    // Each id must exist in the sheet's view with a matching type, or the lookup throws.
    target.close = Utils.findRequiredViewAsType(source, R.id.close, "field 'close'", ImageView.class);
    target.buy = Utils.findRequiredViewAsType(source, R.id.buy, "field 'buy'", MaterialButton.class);
  }

  @Override
  public void unbind() {
    BottomSheetPurchaseFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.close = null;
    target.buy = null;
  }
}
