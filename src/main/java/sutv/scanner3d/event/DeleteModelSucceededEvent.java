/*
 * Carries a deleted Model to whoever listens for model deletions.
 */
package sutv.scanner3d.event;

import sutv.scanner3d.model.Model;

public class DeleteModelSucceededEvent {
    private Model model;

    public DeleteModelSucceededEvent(Model model) {
        this.model = model;
    }

    public Model getModel() {
        return model;
    }
}
