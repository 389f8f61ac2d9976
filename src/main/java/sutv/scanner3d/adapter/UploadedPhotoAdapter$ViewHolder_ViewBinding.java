/*
 * Connects the six view fields of an UploadedPhotoAdapter row holder to the children of the row
 * view, including the delete button and the video marker, and clears them in unbind.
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

import sutv.scanner3d.R;

public class UploadedPhotoAdapter$ViewHolder_ViewBinding implements Unbinder {
  private UploadedPhotoAdapter.ViewHolder target;

  @UiThread
  public UploadedPhotoAdapter$ViewHolder_ViewBinding(UploadedPhotoAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Each id is looked up under source and cast to the given class. A missing id or a wrong view
    // type throws an exception that names the field. So item_uploaded_photo must contain all six
    // ids.
    target.holder = Utils.findRequiredViewAsType(source, R.id.holder, "field 'holder'", LinearLayout.class);
    target.image = Utils.findRequiredViewAsType(source, R.id.image, "field 'image'", ImageView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.date = Utils.findRequiredViewAsType(source, R.id.date, "field 'date'", TextView.class);
    target.delete = Utils.findRequiredViewAsType(source, R.id.delete, "field 'delete'", ImageView.class);
    target.videoType = Utils.findRequiredViewAsType(source, R.id.videoType, "field 'videoType'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UploadedPhotoAdapter.ViewHolder target = this.target;
    // target is set to null on the first call, so calling unbind twice throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.holder = null;
    target.image = null;
    target.name = null;
    target.date = null;
    target.delete = null;
    target.videoType = null;
  }
}
