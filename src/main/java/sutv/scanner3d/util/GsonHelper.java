package sutv.scanner3d.util;

import com.google.gson.Gson;

import retrofit2.HttpException;

import sutv.scanner3d.model.response.RegisterErrorResponse;

public class GsonHelper {
    private static final Gson gson = new Gson();

    public static String getErrorMessageFromException(Throwable throwable) {
        if (throwable instanceof HttpException && ((HttpException) throwable).response() != null
                && ((HttpException) throwable).response().errorBody() != null) {
            try {
                RegisterErrorResponse response = gson.fromJson(
                        ((HttpException) throwable).response().errorBody().string(), RegisterErrorResponse.class);
                if (response != null && response.getError() != null && response.getError().getMessage() != null) {
                    return response.getError().getMessage();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return throwable.getMessage();
    }
}
