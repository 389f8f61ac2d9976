/*
 * Checks that GsonHelper.getErrorMessageFromException takes error.message from an HTTP error's
 * JSON body and otherwise gives the throwable's own message.
 */
package sutv.scanner3d.util;

import static org.junit.Assert.assertEquals;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import org.junit.Test;

import retrofit2.HttpException;
import retrofit2.Response;

public class GsonHelperTest {
    @Test
    public void givesTheServerErrorMessageElseTheThrowableMessage() {
        ResponseBody body = ResponseBody.create(MediaType.parse("application/json"),
                "{\"error\":{\"statusCode\":403,\"name\":\"Error\",\"message\":\"TRIAL_EXPIRED\"}}");
        assertEquals("TRIAL_EXPIRED", GsonHelper.getErrorMessageFromException(new HttpException(Response.error(403, body))));
        // An IOException has no response body, so its own message comes back.
        assertEquals("offline", GsonHelper.getErrorMessageFromException(new IOException("offline")));
    }
}
