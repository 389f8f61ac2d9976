package sutv.scanner3d.network;

public class ApiUtils {
    // The system property scanner3d.server points both servers elsewhere, such as at a stand-in on this machine
    public static final String SERVER = System.getProperty("scanner3d.server");
    /**
     * Once the property is set, both base URLs take the same value.
     */
    public static final String BASE_URL = SERVER != null ? SERVER : "https://backend.example/";
    public static final String SUTV_BASE_URL = SERVER != null ? SERVER : "https://billing.example/";
    public static final String INVALID_ENCRYPTION_TOKEN = "Invalid encryptionToken";
    /**
     * Used in seconds for the connect, read and write timeouts.
     */
    public static final int TIMEOUT = 150;

    /**
     * Builds a new service proxy each call, over the one shared Retrofit instance.
     */
    public static APIService getAPIService() {
        return RetrofitClient.getClient(BASE_URL).create(APIService.class);
    }

    public static SuTVApiService getSuTVApiService() {
        return RetrofitClient.getSuTVClient(SUTV_BASE_URL).create(SuTVApiService.class);
    }
}
