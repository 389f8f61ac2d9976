/*
 * Single-method callback passing a captured object and a boolean shouldRefreshList flag.
 */
package sutv.scanner3d.listener;

import sutv.scanner3d.model.CapturedObject;

public interface OnBackClickListener {
    void onClicked(CapturedObject capturedObject, boolean shouldRefreshList);
}
