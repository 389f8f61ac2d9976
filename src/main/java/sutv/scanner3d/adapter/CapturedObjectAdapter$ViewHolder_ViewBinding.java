/*
 * Binds the views of a CapturedObjectAdapter row to the ViewHolder's fields by id, and releases
 * them again. The constructor looks up each id in the row view and casts it to the field's type;
 * unbind sets the same fields to null and may be called only once per binding.
 */
package sutv.scanner3d.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import de.hdodenhof.circleimageview.CircleImageView;

import sutv.scanner3d.R;

public class CapturedObjectAdapter$ViewHolder_ViewBinding implements Unbinder {
  private CapturedObjectAdapter.ViewHolder target;

  @UiThread
  public CapturedObjectAdapter$ViewHolder_ViewBinding(CapturedObjectAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // findRequiredViewAsType throws with a message naming the field when the id is missing from
    // the row view or the view has another type, so the row layout must keep all seven ids with
    // these types.
    target.holder = Utils.findRequiredViewAsType(source, R.id.holder, "field 'holder'", LinearLayout.class);
    target.image = Utils.findRequiredViewAsType(source, R.id.image, "field 'image'", ImageView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.status = Utils.findRequiredViewAsType(source, R.id.status, "field 'status'", TextView.class);
    target.userHolder = Utils.findRequiredViewAsType(source, R.id.userHolder, "field 'userHolder'", LinearLayout.class);
    target.userAvatar = Utils.findRequiredViewAsType(source, R.id.userAvatar, "field 'userAvatar'", CircleImageView.class);
    target.userName = Utils.findRequiredViewAsType(source, R.id.userName, "field 'userName'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CapturedObjectAdapter.ViewHolder target = this.target;
    // The target is cleared first, so a second unbind fails here instead of nulling fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.holder = null;
    target.image = null;
    target.name = null;
    target.status = null;
    target.userHolder = null;
    target.userAvatar = null;
    target.userName = null;
  }
}
