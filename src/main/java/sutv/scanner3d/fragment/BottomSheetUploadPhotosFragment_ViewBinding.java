/*
 * Binds the upload-photos bottom sheet's five view fields to views inside an inflated layout, and
 * later releases them. The constructor finds each view by id under source and casts it to the
 * field's type. unbind nulls the same fields and drops the target, so the fragment stops holding
 * its views. unbind can run only once, because a second call finds target already null and throws.
 */
package sutv.scanner3d.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.button.MaterialButton;

import sutv.scanner3d.R;

public class BottomSheetUploadPhotosFragment_ViewBinding implements Unbinder {
  private BottomSheetUploadPhotosFragment target;

  public BottomSheetUploadPhotosFragment_ViewBinding(BottomSheetUploadPhotosFragment target,
      View source) {
    this.target = target;

    // ButterKnife's findRequiredViewAsType throws if the id is absent or the view has another
    // type, and the quoted text only labels that error.
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.close = Utils.findRequiredViewAsType(source, R.id.close, "field 'close'", ImageView.class);
    target.selectPhotos = Utils.findRequiredViewAsType(source, R.id.selectPhotos, "field 'selectPhotos'", MaterialButton.class);
    target.rvUploading = Utils.findRequiredViewAsType(source, R.id.rvUploading, "field 'rvUploading'", RecyclerView.class);
    target.next = Utils.findRequiredViewAsType(source, R.id.next, "field 'next'", MaterialButton.class);
  }

  @Override
  public void unbind() {
    BottomSheetUploadPhotosFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.close = null;
    target.selectPhotos = null;
    target.rvUploading = null;
    target.next = null;
  }
}
