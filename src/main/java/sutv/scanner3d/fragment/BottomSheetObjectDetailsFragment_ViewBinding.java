/*
 * Connects BottomSheetObjectDetailsFragment to its inflated layout. The constructor finds each of
 * 21 views by id in source and stores it in the fragment's field of the same name, cast to the
 * expected type. The types include a WebView, a circular avatar image and a relative-time text
 * view. unbind clears all 21 fields and can run once per binding.
 */
package sutv.scanner3d.fragment;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.curioustechizen.ago.RelativeTimeTextView;
import com.google.android.material.button.MaterialButton;

import de.hdodenhof.circleimageview.CircleImageView;

import sutv.scanner3d.R;

public class BottomSheetObjectDetailsFragment_ViewBinding implements Unbinder {
  /**
   * Non-null only between construction and unbind; unbind uses it to detect that it was already
   * called.
   */
  private BottomSheetObjectDetailsFragment target;

  @UiThread
  public BottomSheetObjectDetailsFragment_ViewBinding(BottomSheetObjectDetailsFragment target,
      View source) {
    // The target is stored first so that unbind can later reach the same fragment.
    this.target = target;

    // Each lookup requires the view to exist in source with the given type, otherwise it throws
    // naming the field, so every id below must be in the layout.
    target.close = Utils.findRequiredViewAsType(source, R.id.close, "field 'close'", ImageView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.edit = Utils.findRequiredViewAsType(source, R.id.edit, "field 'edit'", ImageView.class);
    target.delete = Utils.findRequiredViewAsType(source, R.id.delete, "field 'delete'", ImageView.class);
    target.uploadPhotos = Utils.findRequiredViewAsType(source, R.id.uploadPhotos, "field 'uploadPhotos'", MaterialButton.class);
    target.rvUploaded = Utils.findRequiredViewAsType(source, R.id.rvUploaded, "field 'rvUploaded'", RecyclerView.class);
    target.rvModel = Utils.findRequiredViewAsType(source, R.id.rvModel, "field 'rvModel'", RecyclerView.class);
    target.photoProgress = Utils.findRequiredViewAsType(source, R.id.photoProgress, "field 'photoProgress'", ProgressBar.class);
    target.requestModel = Utils.findRequiredViewAsType(source, R.id.requestModel, "field 'requestModel'", MaterialButton.class);
    target.modelProgress = Utils.findRequiredViewAsType(source, R.id.modelProgress, "field 'modelProgress'", ProgressBar.class);
    target.noModel = Utils.findRequiredViewAsType(source, R.id.noModel, "field 'noModel'", TextView.class);
    target.noPhoto = Utils.findRequiredViewAsType(source, R.id.noPhoto, "field 'noPhoto'", TextView.class);
    // The web view and its holder are bound separately, so the fragment can show or hide the
    // holder without touching the web view.
    target.embedWV = Utils.findRequiredViewAsType(source, R.id.embedWV, "field 'embedWV'", WebView.class);
    target.embedHolder = Utils.findRequiredViewAsType(source, R.id.embedHolder, "field 'embedHolder'", LinearLayout.class);
    target.howToEmbed = Utils.findRequiredViewAsType(source, R.id.howToEmbed, "field 'howToEmbed'", MaterialButton.class);
    target.viewInAr = Utils.findRequiredViewAsType(source, R.id.viewInAr, "field 'viewInAr'", MaterialButton.class);
    target.viewOnWeb = Utils.findRequiredViewAsType(source, R.id.viewOnWeb, "field 'viewOnWeb'", MaterialButton.class);
    target.publishedUserHolder = Utils.findRequiredViewAsType(source, R.id.publishedUserHolder, "field 'publishedUserHolder'", LinearLayout.class);
    // The avatar, name and created-time views sit together with publishedUserHolder, which the
    // fragment can toggle as a group.
    target.userAvatarView = Utils.findRequiredViewAsType(source, R.id.userAvatarView, "field 'userAvatarView'", CircleImageView.class);
    target.userNameView = Utils.findRequiredViewAsType(source, R.id.userNameView, "field 'userNameView'", TextView.class);
    // The created-time view is bound as RelativeTimeTextView, so the layout must declare that type
    // for this id or the lookup fails.
    target.createdTimeView = Utils.findRequiredViewAsType(source, R.id.createdTimeView, "field 'createdTimeView'", RelativeTimeTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The target is copied to a local so the field can be cleared before the views are released.
    BottomSheetObjectDetailsFragment target = this.target;
    // Calling unbind twice throws, which exposes double-release bugs in the fragment's lifecycle
    // code.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first means a failure later in this method still leaves the binding marked
    // as released.
    this.target = null;

    // Every field set in the constructor is nulled here, so the fragment keeps no references to
    // views of a destroyed layout.
    target.close = null;
    target.title = null;
    target.edit = null;
    target.delete = null;
    target.uploadPhotos = null;
    target.rvUploaded = null;
    target.rvModel = null;
    target.photoProgress = null;
    target.requestModel = null;
    target.modelProgress = null;
    target.noModel = null;
    target.noPhoto = null;
    target.embedWV = null;
    target.embedHolder = null;
    target.howToEmbed = null;
    target.viewInAr = null;
    target.viewOnWeb = null;
    target.publishedUserHolder = null;
    target.userAvatarView = null;
    target.userNameView = null;
    // Any field added to the constructor needs a matching line here, or that view stays referenced
    // after unbind.
    target.createdTimeView = null;
  }
}
