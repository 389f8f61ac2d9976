/*
 * Wrapper whose single field holds a RegisterError, reached through a getter and setter.
 */
package sutv.scanner3d.model.response;

public class RegisterErrorResponse {
    private RegisterError error;

    public RegisterError getError() {
        return error;
    }

    public void setError(RegisterError error) {
        this.error = error;
    }

}
