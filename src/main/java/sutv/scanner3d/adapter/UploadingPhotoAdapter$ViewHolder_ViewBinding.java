/*
 * Connects the nine view fields of an UploadingPhotoAdapter row holder to the children of the row
 * view, and clears them in unbind. The fields are the container, the thumbnail, the name, the rate
 * text, two progress bars, the delete and failed icons, and the video marker.
 */
package sutv.scanner3d.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import sutv.scanner3d.R;

public class UploadingPhotoAdapter$ViewHolder_ViewBinding implements Unbinder {
  private UploadingPhotoAdapter.ViewHolder target;

  @UiThread
  public UploadingPhotoAdapter$ViewHolder_ViewBinding(UploadingPhotoAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Each lookup finds the id under source and casts it to the given class. A missing id or a
    // wrong view type throws an exception that names the field. So item_uploading_photo must
    // contain all nine ids. uploadProgress and progress are two separate ProgressBars.
    target.holder = Utils.findRequiredViewAsType(source, R.id.holder, "field 'holder'", LinearLayout.class);
    target.image = Utils.findRequiredViewAsType(source, R.id.image, "field 'image'", ImageView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.uploadStatus = Utils.findRequiredViewAsType(source, R.id.uploadStatus, "field 'uploadStatus'", TextView.class);
    target.uploadProgress = Utils.findRequiredViewAsType(source, R.id.uploadProgress, "field 'uploadProgress'", ProgressBar.class);
    target.progress = Utils.findRequiredViewAsType(source, R.id.progress, "field 'progress'", ProgressBar.class);
    target.delete = Utils.findRequiredViewAsType(source, R.id.delete, "field 'delete'", ImageView.class);
    target.failed = Utils.findRequiredViewAsType(source, R.id.failed, "field 'failed'", ImageView.class);
    target.videoType = Utils.findRequiredViewAsType(source, R.id.videoType, "field 'videoType'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UploadingPhotoAdapter.ViewHolder target = this.target;
    // Because target is set to null on the first call, a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.holder = null;
    target.image = null;
    target.name = null;
    target.uploadStatus = null;
    target.uploadProgress = null;
    target.progress = null;
    target.delete = null;
    target.failed = null;
    target.videoType = null;
  }
}
