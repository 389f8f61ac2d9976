/*
 * Keeps login state and a few app settings in one private SharedPreferences file named by
 * PREFERENCES_KEY. The access token and user id are also cached in fields. Their save methods
 * write both the preference and the field, and their getters read the preference only when the
 * field is null or empty, so later reads come from memory. Email, user info text, the depth flag
 * and the onboarding flag are read from preferences on every call. Every write uses apply, so it
 * reaches disk asynchronously while the cached fields change at once.
 */
package sutv.scanner3d.biz;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import sutv.scanner3d.model.AccessToken;

public class AppService {
    public static final String PREFERENCES_KEY = "AppPrefs";
    private static final String ACCESS_TOKEN = "accessToken";
    private SharedPreferences mSharedPreferences;
    private Context mContext;

    private static final String ON_BOARDING_FINISHED = "onBoardingFinished";

    private static final String PREF_USER_INFO = "userInfo";
    private static final String USER_ID = "userId";
    private static final String USER_EMAIL = "userEmail";
    private static final String SETTING_DEPTH = "settingDepth";
    private static final String OPEN_APP_COUNT_KEY = "openAppCountKey";

    /**
     * In-memory copies of the stored user id and token. They start null, are filled by a save or
     * by the first getter call, and are set back to null by clearSavedUserData.
     */
    private String currentUserId;
    private String currentAccessToken;

    public AppService(Context context) {
        mContext = context;
        mSharedPreferences = mContext.getSharedPreferences(PREFERENCES_KEY, Context.MODE_PRIVATE);
    }

    public void saveLoggedInUserInfo(AccessToken token) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        // The token's id is what gets stored as the access token, next to the token's user id;
        // both go in one editor so a single apply writes them together.
        editor.putString(ACCESS_TOKEN, token.getId());
        editor.putString(USER_ID, token.getUserId());
        editor.apply();
        currentAccessToken = token.getId();
        currentUserId = token.getUserId();
    }

    /**
     * Removes only the token and user id, from both the cache and preferences; the email, user
     * info text and both flags stay stored.
     */
    public void clearSavedUserData() {
        currentUserId = null;
        currentAccessToken = null;

        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.remove(ACCESS_TOKEN);
        editor.remove(USER_ID);
        editor.apply();
    }

    public void saveUserId(String userId) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putString(USER_ID, userId);
        editor.apply();
        currentUserId = userId;
    }

    public String getUserId() {
        // An empty string counts as missing, just like null. A stored empty id therefore causes a
        // new preference read on every call, and null comes back if nothing was ever saved.
        if (TextUtils.isEmpty(currentUserId)) {
            currentUserId = mSharedPreferences.getString(USER_ID, null);
        }
        return currentUserId;
    }

    public void saveUserEmail(String userEmail) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putString(USER_EMAIL, userEmail);
        editor.apply();
    }

    public String getUserEmail() {
        return mSharedPreferences.getString(USER_EMAIL, null);
    }

    public void saveAccessToken(String accessToken) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putString(ACCESS_TOKEN, accessToken);
        editor.apply();
        currentAccessToken = accessToken;
    }

    public String getAccessToken() {
        // Same lazy load as getUserId: for example, after a restart the field is null, so the
        // first call reads the stored token and later calls return the cached one.
        if (TextUtils.isEmpty(currentAccessToken)) {
            currentAccessToken = mSharedPreferences.getString(ACCESS_TOKEN, null);
        }
        return currentAccessToken;
    }

    public void saveSettingDepth(boolean settingDepth) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putBoolean(SETTING_DEPTH, settingDepth);
        editor.apply();
    }

    public boolean getSettingDepth() {
        // Returns false when the flag was never saved; the onboarding flag below uses the same
        // default.
        return mSharedPreferences.getBoolean(SETTING_DEPTH, false);
    }

    public void saveOnBoardingFinished(boolean finished) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putBoolean(ON_BOARDING_FINISHED, finished);
        editor.apply();
    }

    public boolean getOnBoardingFinished() {
        return mSharedPreferences.getBoolean(ON_BOARDING_FINISHED, false);
    }

    public void saveUserInfo(String userInfo) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putString(PREF_USER_INFO, userInfo);
        editor.apply();
    }

    public String getUserInfo() {
        return mSharedPreferences.getString(PREF_USER_INFO, null);
    }
}
