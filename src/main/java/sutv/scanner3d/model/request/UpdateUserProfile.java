/*
 * Mutable request body with first and last names, an email and a password, each set and read
 * through an unchecked accessor. Fields left unset stay null. No accessor trims or validates a
 * value or checks it against the others.
 */
package sutv.scanner3d.model.request;

public class UpdateUserProfile {
    private String firstName;
    private String lastName;
    private String email;
    private String password;

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
