/*
 * Carries a deleted Photo to whoever listens for photo deletions.
 */
package sutv.scanner3d.event;

import sutv.scanner3d.model.Photo;

public class DeletePhotoSucceededEvent {
    private Photo photo;

    public DeletePhotoSucceededEvent(Photo photo) {
        this.photo = photo;
    }

    public Photo getPhoto() {
        return photo;
    }
}
