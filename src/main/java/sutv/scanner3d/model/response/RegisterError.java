/*
 * Adds a RegisterErrorDetails field, with a getter and setter, to everything it inherits from
 * Error.
 */
package sutv.scanner3d.model.response;

public class RegisterError extends Error {
    private RegisterErrorDetails details;

    public RegisterErrorDetails getDetails() {
        return details;
    }

    public void setDetails(RegisterErrorDetails details) {
        this.details = details;
    }
}
