/*
 * Retrofit interface declaring the main backend's REST calls: login and registration, user info,
 * profile and device-token updates, captured objects with their photos and models, upload URL
 * generation and a user refresh. ApiUtils.getAPIService builds the implementation on the shared
 * Retrofit client, and each method returns an RxJava Observable, so no request is sent until it is
 * subscribed. Every call except login and register takes the Authorization header value as its
 * first argument, and the remaining arguments fill the path placeholders or become the
 * Gson-encoded JSON body.
 */
package sutv.scanner3d.network;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.PATCH;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

import sutv.scanner3d.model.AccessToken;
import sutv.scanner3d.model.CapturedObject;
import sutv.scanner3d.model.GeneratedUploadPhotoUrl;
import sutv.scanner3d.model.Model;
import sutv.scanner3d.model.Photo;
import sutv.scanner3d.model.User;
import sutv.scanner3d.model.request.CancelModel;
import sutv.scanner3d.model.request.CreateCapturedObjectPhoto;
import sutv.scanner3d.model.request.LoginCredentials;
import sutv.scanner3d.model.request.RefreshUser;
import sutv.scanner3d.model.request.RegisterInfo;
import sutv.scanner3d.model.request.RequestModel;
import sutv.scanner3d.model.request.RequestToGenerateUploadUrl;
import sutv.scanner3d.model.request.SaveCapturedObject;
import sutv.scanner3d.model.request.UpdateUserDeviceToken;
import sutv.scanner3d.model.request.UpdateUserProfile;

public interface APIService {
    /**
     * The query string rememberMe=true is part of the fixed path, so every login sends it; the
     * credentials become the JSON body.
     */
    @POST("/api/users/login?rememberMe=true")
    Observable<AccessToken> login(@Body LoginCredentials credentials);

    @POST("/api/users")
    Observable<User> register(@Body RegisterInfo registerInfo);

    /**
     * The token argument goes out as the Authorization header, and the last two arguments fill
     * {id} and {fk} in that order.
     */
    @GET("/api/users/{id}/accessTokens/{fk}")
    Observable<AccessToken> verifyAccessToken(
            @Header("Authorization") String token,
            @Path("id") String id,
            @Path("fk") String fk);

    /**
     * This uses the same PATCH path as updateUserProfile; only the body type differs.
     */
    @PATCH("/api/users/{id}")
    Observable<User> updateDeviceToken(
            @Header("Authorization") String authorization,
            @Path("id") String userId,
            @Body UpdateUserDeviceToken deviceToken);

    /**
     * Gson by default leaves out null fields, so only the non-null fields of the profile object
     * appear in the body.
     */
    @PATCH("/api/users/{id}")
    Observable<User> updateUserProfile(
            @Header("Authorization") String authorization,
            @Path("id") String userId,
            @Body UpdateUserProfile userProfile);

    @GET("/api/users/{id}")
    Observable<User> getUserInfo(
            @Header("Authorization") String authorization,
            @Path("id") String userId);

    /**
     * Because encoded is false, Retrofit percent-encodes the filter string itself, so callers must
     * pass it unescaped.
     */
    @GET("/api/captured-objects")
    Observable<List<CapturedObject>> getAllCapturedObjects(
            @Header("Authorization") String authorization,
            @Query(value = "filter", encoded = false) String filter);

    /**
     * Same filter handling as getAllCapturedObjects, with the list restricted by the user id in
     * the path.
     */
    @GET("/api/users/{id}/captured-objects")
    Observable<List<CapturedObject>> getCapturedObjects(
            @Header("Authorization") String authorization,
            @Path("id") String userId,
            @Query(value = "filter", encoded = false) String filter);

    /**
     * Creating and updating both send a SaveCapturedObject body; this one POSTs under the user,
     * while updateCapturedObject PATCHes by object id.
     */
    @POST("/api/users/{id}/captured-objects")
    Observable<CapturedObject> createCapturedObject(
            @Header("Authorization") String authorization,
            @Path("id") String userId,
            @Body SaveCapturedObject capturedObject);

    @PATCH("/api/captured-objects/{id}")
    Observable<CapturedObject> updateCapturedObject(
            @Header("Authorization") String authorization,
            @Path("id") String capturedObjectId,
            @Body SaveCapturedObject capturedObject);

    /**
     * The reply is parsed as the captured object rather than a separate model record.
     */
    @POST("/api/captured-objects/{id}/request-model")
    Observable<CapturedObject> requestModel(
            @Header("Authorization") String authorization,
            @Path("id") String capturedObjectId,
            @Body RequestModel request);

    /**
     * Like requestModel, it answers with the captured object, here after a CancelModel body.
     */
    @POST("/api/captured-objects/{id}/cancel-request")
    Observable<CapturedObject> cancelRequestModel(
            @Header("Authorization") String authorization,
            @Path("id") String capturedObjectId,
            @Body CancelModel cancelModel);

    /**
     * Wrapping the reply in Response<Void> means a non-2xx status arrives as a normal emission,
     * not an error, so callers must check isSuccessful; deletePhoto and deleteModel behave the
     * same way.
     */
    @DELETE("/api/captured-objects/{id}")
    Observable<Response<Void>> deleteCapturedObject(
            @Header("Authorization") String authorization,
            @Path("id") String capturedObjectId);

    /**
     * Photos and models of one object come from two separate GETs, each emitting a whole list.
     */
    @GET("/api/captured-objects/{id}/photos")
    Observable<List<Photo>> getCapturedObjectPhotos(
            @Header("Authorization") String authorization,
            @Path("id") String capturedObjectId);

    @GET("/api/captured-objects/{id}/models")
    Observable<List<Model>> getCapturedObjectModels(
            @Header("Authorization") String authorization,
            @Path("id") String capturedObjectId);

    /**
     * POSTs a photo record under the object named in the path and emits the created Photo.
     */
    @POST("/api/captured-objects/{id}/photos")
    Observable<Photo> createCapturedObjectPhoto(
            @Header("Authorization") String authorization,
            @Path("id") String capturedObjectId,
            @Body CreateCapturedObjectPhoto capturedObjectPhoto);

    @DELETE("/api/photos/{id}")
    Observable<Response<Void>> deletePhoto(
            @Header("Authorization") String authorization,
            @Path("id") String photoId);

    @DELETE("/api/models/{id}")
    Observable<Response<Void>> deleteModel(
            @Header("Authorization") String authorization,
            @Path("id") String modelId);

    /**
     * Emits a GeneratedUploadPhotoUrl for the captured object in the path, built from the request
     * body.
     */
    @POST("/api/captured-objects/{id}/generate-upload-photo-url")
    Observable<GeneratedUploadPhotoUrl> generateUploadUrl(
            @Header("Authorization") String authorization,
            @Path("id") String capturedObjectId,
            @Body RequestToGenerateUploadUrl request);

    /**
     * Sends the RefreshUser body for the user in the path and emits the updated User.
     */
    @POST("/api/users/{id}/refresh")
    Observable<User> refresh(
            @Header("Authorization") String authorization,
            @Path("id") String userId,
            @Body RefreshUser refreshInfo);
}
