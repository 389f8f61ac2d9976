/*
 * Mutable record of a user's id, email and first and last names. Utils.getUserName builds a
 * display name from the names, falling back to the email. The avatar code picks its colour from
 * the id.
 */
package sutv.scanner3d.model;

public class User {
    private String id;
    private String email;
    private String firstName;
    private String lastName;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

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
}
