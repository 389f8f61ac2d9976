/*
 * Connects the four widget fields of a PhotoAdapter row holder to the matching views in an
 * inflated row, and clears them on unbind. The constructor looks up each view by id. unbind()
 * nulls the fields and drops the holder, and may run only once per binding.
 */
package sutv.scanner3d.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import sutv.scanner3d.R;

public class PhotoAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder being bound. It becomes null after unbind, which makes a repeated unbind throw.
   */
  private PhotoAdapter.ViewHolder target;

  public PhotoAdapter$ViewHolder_ViewBinding(PhotoAdapter.ViewHolder target, View source) {
    this.target = target;

    target.holder = Utils.findRequiredViewAsType(source, R.id.holder, "field 'holder'", LinearLayout.class);
    target.image = Utils.findRequiredViewAsType(source, R.id.image, "field 'image'", ImageView.class);
    // The divider field is a plain View, so it is looked up without a type check against a widget
    // class.
    target.divider = Utils.findRequiredView(source, R.id.divider, "field 'divider'");
    target.videoType = Utils.findRequiredViewAsType(source, R.id.videoType, "field 'videoType'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PhotoAdapter.ViewHolder target = this.target;
    // Rejects a second unbind on the same binding instance.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Must null exactly the fields assigned in the constructor.
    target.holder = null;
    target.image = null;
    target.divider = null;
    target.videoType = null;
  }
}
