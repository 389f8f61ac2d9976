/*
 * Single-method callback that hands its implementer the Photo involved.
 */
package sutv.scanner3d.listener;

import sutv.scanner3d.model.Photo;

public interface OnDeletePhotoListener {
    void onClicked(Photo photo);
}
