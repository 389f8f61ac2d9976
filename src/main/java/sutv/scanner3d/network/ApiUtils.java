package sutv.scanner3d.network;

public class ApiUtils {
    public static final String BASE_URL = "https://backend.example/";
    public static final String SUTV_BASE_URL = "https://billing.example/";
    public static final String INVALID_ENCRYPTION_TOKEN = "Invalid encryptionToken";
    public static final int TIMEOUT = 150;

    public static APIService getAPIService() {
        return RetrofitClient.getClient(BASE_URL).create(APIService.class);
    }

    public static SuTVApiService getSuTVApiService() {
        return RetrofitClient.getSuTVClient(SUTV_BASE_URL).create(SuTVApiService.class);
    }
}
