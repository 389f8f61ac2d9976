/*
 * An email and password, fixed by the constructor, with no accessors.
 */
package sutv.scanner3d.model.request;

public class RegisterInfo {
    private String email;
    private String password;

    public RegisterInfo(String email, String password) {
        this.email = email;
        this.password = password;
    }
}
