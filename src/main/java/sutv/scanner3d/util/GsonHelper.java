/*
 * Turns a failed call's Throwable into text for the user. getErrorResponseFromException parses the
 * JSON error body of a Retrofit HttpException. It gives null for any other throwable, a missing
 * body or a body that fails to parse. getErrorMessageFromException prefers the nested error
 * message from that result, and otherwise falls back to the throwable's own message.
 */
package sutv.scanner3d.util;

import com.google.gson.Gson;

import retrofit2.HttpException;

import sutv.scanner3d.model.response.RegisterErrorResponse;

public class GsonHelper {
    private static final Gson gson = new Gson();

    /** The server's error body of an HTTP error, or null. */
    public static RegisterErrorResponse getErrorResponseFromException(Throwable throwable) {
        if (throwable instanceof HttpException && ((HttpException) throwable).response() != null
                && ((HttpException) throwable).response().errorBody() != null) {
            try {
                // OkHttp's string() reads the body and closes it. A second call for the same
                // exception therefore throws inside the try and ends in null.
                return gson.fromJson(((HttpException) throwable).response().errorBody().string(), RegisterErrorResponse.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public static String getErrorMessageFromException(Throwable throwable) {
        RegisterErrorResponse response = getErrorResponseFromException(throwable);
        if (response != null && response.getError() != null && response.getError().getMessage() != null) {
            return response.getError().getMessage();
        }
        return throwable.getMessage();
    }
}
