/*
 * An email and password pair, fixed by the constructor, with no getters.
 */
package sutv.scanner3d.model.request;

public class LoginCredentials {
    private String email;
    private String password;

    public LoginCredentials(String email, String password) {
        this.email = email;
        this.password = password;
    }
}
