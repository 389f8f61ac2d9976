/*
 * Assigns each bound view of SettingsBottomDialogFragment from the inflated layout, and clears
 * them again on unbind. The constructor looks up every id with findRequiredViewAsType, which
 * raises an error naming the field when a view is absent or of another type. unbind can succeed
 * only once.
 */
package sutv.scanner3d.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import sutv.scanner3d.R;

public class SettingsBottomDialogFragment_ViewBinding implements Unbinder {
    /**
     * Held only from construction until unbind; null marks the bindings as already cleared.
     */
    private SettingsBottomDialogFragment target;

    public SettingsBottomDialogFragment_ViewBinding(SettingsBottomDialogFragment target, View source) {
        this.target = target;

        target.closeBtn = Utils.findRequiredViewAsType(source, R.id.closeBtn, "field 'closeBtn'", ImageView.class);
        target.medalImageBtn = Utils.findRequiredViewAsType(source, R.id.medalImageBtn, "field 'medalImageBtn'", ImageView.class);
        target.upgradeHolder = Utils.findRequiredViewAsType(source, R.id.upgradeHolder, "field 'upgradeHolder'", LinearLayout.class);
        target.feedback = Utils.findRequiredViewAsType(source, R.id.feedback, "field 'feedback'", LinearLayout.class);
        target.help = Utils.findRequiredViewAsType(source, R.id.help, "field 'help'", LinearLayout.class);
        target.email = Utils.findRequiredViewAsType(source, R.id.email, "field 'email'", LinearLayout.class);
        target.editProfile = Utils.findRequiredViewAsType(source, R.id.editProfile, "field 'editProfile'", LinearLayout.class);
        target.switchAccount = Utils.findRequiredViewAsType(source, R.id.switchAccount, "field 'switchAccount'", LinearLayout.class);
        target.profileInfo = Utils.findRequiredViewAsType(source, R.id.profileInfo, "field 'profileInfo'", LinearLayout.class);
        target.welcomeUsername = Utils.findRequiredViewAsType(source, R.id.welcomeUsername, "field 'welcomeUsername'", TextView.class);
    }

    @Override
    public void unbind() {
        SettingsBottomDialogFragment target = this.target;
        // The target is copied into a local and the field is set to null before the views are
        // cleared, so a second unbind fails at once with IllegalStateException.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Setting every field back to null drops the fragment's references to the views bound in
        // the constructor.
        target.closeBtn = null;
        target.medalImageBtn = null;
        target.upgradeHolder = null;
        target.feedback = null;
        target.help = null;
        target.email = null;
        target.editProfile = null;
        target.switchAccount = null;
        target.profileInfo = null;
        target.welcomeUsername = null;
    }
}
