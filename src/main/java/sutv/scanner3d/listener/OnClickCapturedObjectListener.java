/*
 * Single-method callback that hands its implementer one CapturedObject.
 */
package sutv.scanner3d.listener;

import sutv.scanner3d.model.CapturedObject;

public interface OnClickCapturedObjectListener {
    void onClicked(CapturedObject capturedObject);
}
