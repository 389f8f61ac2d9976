/*
 * Connects each widget field of a ModelAdapter row holder to the view with the matching id inside
 * an inflated row, and later clears those fields again. The constructor looks up every view by id
 * and checks it against the widget class the field expects. unbind() nulls the same fields and
 * drops the holder reference. A binding can be unbound only once, because a second call finds no
 * holder and throws.
 */
package sutv.scanner3d.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import sutv.scanner3d.R;

public class ModelAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder whose fields are filled in and later cleared. It becomes null after unbind, which is
   * how a repeated unbind is detected.
   */
  private ModelAdapter.ViewHolder target;

  public ModelAdapter$ViewHolder_ViewBinding(ModelAdapter.ViewHolder target, View source) {
    this.target = target;

    // The quoted field description only goes into the exception thrown when the id is missing from
    // the row or the view has another class.
    target.holder = Utils.findRequiredViewAsType(source, R.id.holder, "field 'holder'", LinearLayout.class);
    target.image = Utils.findRequiredViewAsType(source, R.id.image, "field 'image'", ImageView.class);
    target.type = Utils.findRequiredViewAsType(source, R.id.type, "field 'type'", TextView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.date = Utils.findRequiredViewAsType(source, R.id.date, "field 'date'", TextView.class);
    target.view = Utils.findRequiredViewAsType(source, R.id.view, "field 'view'", ImageView.class);
    target.embed = Utils.findRequiredViewAsType(source, R.id.embed, "field 'embed'", ImageView.class);
    target.percentHolder = Utils.findRequiredViewAsType(source, R.id.percentHolder, "field 'percentHolder'", RelativeLayout.class);
    target.percentText = Utils.findRequiredViewAsType(source, R.id.percentText, "field 'percentText'", TextView.class);
    target.progress = Utils.findRequiredViewAsType(source, R.id.progress, "field 'progress'", ProgressBar.class);
    target.download = Utils.findRequiredViewAsType(source, R.id.download, "field 'download'", ImageView.class);
    target.delete = Utils.findRequiredViewAsType(source, R.id.delete, "field 'delete'", ImageView.class);
    target.completedModelHolder = Utils.findRequiredViewAsType(source, R.id.completedModelHolder, "field 'completedModelHolder'", LinearLayout.class);
    target.processingModelHolder = Utils.findRequiredViewAsType(source, R.id.processingModelHolder, "field 'processingModelHolder'", LinearLayout.class);
    target.status = Utils.findRequiredViewAsType(source, R.id.status, "field 'status'", TextView.class);
    target.cancel = Utils.findRequiredViewAsType(source, R.id.cancel, "field 'cancel'", ImageView.class);
    target.progressHolder = Utils.findRequiredViewAsType(source, R.id.progressHolder, "field 'progressHolder'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ModelAdapter.ViewHolder target = this.target;
    // Guards against a second unbind on the same binding, which would otherwise clear fields that
    // may already belong to a new binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is dropped before the fields are cleared, so the binding no longer holds the
    // holder even while the nulling runs.
    this.target = null;

    // Every field set in the constructor is nulled here, so a field added to the holder must be
    // added in both places.
    target.holder = null;
    target.image = null;
    target.type = null;
    target.name = null;
    target.date = null;
    target.view = null;
    target.embed = null;
    target.percentHolder = null;
    target.percentText = null;
    target.progress = null;
    target.download = null;
    target.delete = null;
    target.completedModelHolder = null;
    target.processingModelHolder = null;
    target.status = null;
    target.cancel = null;
    target.progressHolder = null;
  }
}
