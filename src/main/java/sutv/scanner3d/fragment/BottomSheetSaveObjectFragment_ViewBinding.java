/*
 * Looks up the five annotated views of the save sheet in a given root view and assigns them to the
 * fragment's fields, then sets those fields back to null on unbind.
 */
package sutv.scanner3d.fragment;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.button.MaterialButton;

import sutv.scanner3d.R;

public class BottomSheetSaveObjectFragment_ViewBinding implements Unbinder {
  private BottomSheetSaveObjectFragment target;

  public BottomSheetSaveObjectFragment_ViewBinding(BottomSheetSaveObjectFragment target,
      View source) {
    this.target = target;

    // findRequiredViewAsType fails if the id is absent or the view has another type, and the
    // quoted string names the field in that error.
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", EditText.class);
    target.cbPublic = Utils.findRequiredViewAsType(source, R.id.cbPublic, "field 'cbPublic'", CheckBox.class);
    target.save = Utils.findRequiredViewAsType(source, R.id.save, "field 'save'", MaterialButton.class);
    target.progress = Utils.findRequiredViewAsType(source, R.id.progress, "field 'progress'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    BottomSheetSaveObjectFragment target = this.target;
    // Because target is cleared before the fields, a second call to unbind hits this check and
    // throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.name = null;
    target.cbPublic = null;
    target.save = null;
    target.progress = null;
  }
}
