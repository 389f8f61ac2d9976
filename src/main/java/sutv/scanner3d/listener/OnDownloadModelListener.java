/*
 * Single-method callback that hands its implementer the Model involved.
 */
package sutv.scanner3d.listener;

import sutv.scanner3d.model.Model;

public interface OnDownloadModelListener {
    void onClicked(Model model);
}
