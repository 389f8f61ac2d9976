package sutv.scanner3d.model.response;

public class Error {
    private int statusCode;
    private String name;
    private String message;

    public int getStatusCode() {
        return statusCode;
    }

    public String getName() {
        return name;
    }

    public String getMessage() {
        return message;
    }
}
