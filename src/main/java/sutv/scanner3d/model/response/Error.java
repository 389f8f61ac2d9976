/*
 * Error body with a status code, a name and a message, of which only the message can be read.
 */
package sutv.scanner3d.model.response;

public class Error {
    private int statusCode;
    private String name;
    private String message;

    public String getMessage() {
        return message;
    }
}
