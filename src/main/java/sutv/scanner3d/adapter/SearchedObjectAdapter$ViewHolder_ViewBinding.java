/*
 * Connects each field of a SearchedObjectAdapter row holder to the matching child of the inflated
 * row view, and later clears those fields in unbind.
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

public class SearchedObjectAdapter$ViewHolder_ViewBinding implements Unbinder {
  private SearchedObjectAdapter.ViewHolder target;

  @UiThread
  public SearchedObjectAdapter$ViewHolder_ViewBinding(SearchedObjectAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Each lookup searches source for the id and casts the view to the given class. If the id is
    // missing or the view has the wrong type, it throws an exception that uses the quoted field
    // description. So the row layout must contain all five ids.
    target.holder = Utils.findRequiredViewAsType(source, R.id.holder, "field 'holder'", LinearLayout.class);
    target.image = Utils.findRequiredViewAsType(source, R.id.image, "field 'image'", ImageView.class);
    target.type = Utils.findRequiredViewAsType(source, R.id.type, "field 'type'", TextView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.date = Utils.findRequiredViewAsType(source, R.id.date, "field 'date'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchedObjectAdapter.ViewHolder target = this.target;
    // Because target is set to null on the first call, a second unbind throws instead of doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.holder = null;
    target.image = null;
    target.type = null;
    target.name = null;
    target.date = null;
  }
}
