/*
 * Receives callbacks from the upload service and rebroadcasts progress, success, error and
 * completion as EventBus events. After a successful upload it also registers the uploaded file
 * with the backend as a photo or video of a captured object. It reads the needed values from
 * fields packed into the upload id. The backend request uses the disposable set, app service and
 * API client passed to the constructor. Its outcome is posted as a separate success or failure
 * event.
 */
package sutv.scanner3d;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import net.gotev.uploadservice.data.UploadInfo;
import net.gotev.uploadservice.network.ServerResponse;
import net.gotev.uploadservice.observer.request.RequestObserverDelegate;

import org.greenrobot.eventbus.EventBus;

import sutv.scanner3d.biz.AppService;
import sutv.scanner3d.event.CreatePhotoFailedEvent;
import sutv.scanner3d.event.CreatePhotoSucceededEvent;
import sutv.scanner3d.event.UploadCompletedEvent;
import sutv.scanner3d.event.UploadFailedEvent;
import sutv.scanner3d.event.UploadProgressEvent;
import sutv.scanner3d.event.UploadSuccessEvent;
import sutv.scanner3d.model.Photo;
import sutv.scanner3d.model.request.CreateCapturedObjectPhoto;
import sutv.scanner3d.network.APIService;
import sutv.scanner3d.util.Utils;

public class GlobalUploadObserver implements RequestObserverDelegate {

    private AppService appService;
    private APIService apiService;
    /**
     * Owned by the caller; backend requests started here are added to it so the caller controls
     * when they are disposed.
     */
    private CompositeDisposable disposables;

    public GlobalUploadObserver(CompositeDisposable disposables, AppService appService, APIService apiService) {
        this.disposables = disposables;
        this.appService = appService;
        this.apiService = apiService;
    }

    @Override
    public void onCompleted(Context context, UploadInfo uploadInfo) {
        EventBus.getDefault().post(new UploadCompletedEvent(uploadInfo));
    }

    /**
     * No event is posted for uploads that finish while this observer is not attached.
     */
    @Override
    public void onCompletedWhileNotObserving() {

    }

    @Override
    public void onError(Context context, UploadInfo uploadInfo, Throwable throwable) {
        EventBus.getDefault().post(new UploadFailedEvent(uploadInfo, throwable));
    }

    @Override
    public void onProgress(Context context, UploadInfo uploadInfo) {
        EventBus.getDefault().post(new UploadProgressEvent(uploadInfo));
    }

    @Override
    public void onSuccess(Context context, UploadInfo uploadInfo, ServerResponse serverResponse) {
        // The generic success event is posted before the id is parsed, so listeners learn of the
        // upload even when the id has too few parts to register the file.
        EventBus.getDefault().post(new UploadSuccessEvent(uploadInfo, serverResponse));
        // upload id is "capturedObjectId|localPath|...|url"
        String[] uploadIds = uploadInfo.getUploadId().split("\\|");
        if (uploadIds.length > 1) {
            String capturedObjectId = uploadIds[0];
            String url = uploadIds[uploadIds.length - 1];
            String[] names = url.split("/");
            // For a url made only of slashes, split returns an empty array, so the whole url is
            // kept. A url ending in a slash yields its last non-empty segment, because split drops
            // trailing empty strings.
            String fileName = (names.length > 0) ? names[names.length - 1] : url;
            String localPath = uploadIds[1];
            if (!TextUtils.isEmpty(capturedObjectId) && !TextUtils.isEmpty(fileName)) {
                CreateCapturedObjectPhoto createCapturedObjectPhoto = new CreateCapturedObjectPhoto();
                createCapturedObjectPhoto.setCapturedObjectId(capturedObjectId);
                createCapturedObjectPhoto.setUrl(url);
                createCapturedObjectPhoto.setFileName(fileName);
                createCapturedObjectPhoto.setLocalFilePath(localPath);
                // Whether the file is a video is decided from the local path, not from the url.
                createCapturedObjectPhoto.setVideo(Utils.isVideoFile(localPath));
                // On success the event is keyed by the local path so listeners can match it to the
                // file they queued. On failure the error is shown as a toast in the upload
                // callback's context, and the failure event carries the original upload info.
                disposables.add(apiService.createCapturedObjectPhoto(appService.getAccessToken(), capturedObjectId, createCapturedObjectPhoto)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeWith(new DisposableObserver<Photo>() {
                            @Override
                            public void onNext(@NonNull Photo photo) {
                                EventBus.getDefault().post(new CreatePhotoSucceededEvent(localPath, photo));
                            }

                            @Override
                            public void onError(@NonNull Throwable e) {
                                e.printStackTrace();
                                Utils.showToastMessage(context, e);
                                EventBus.getDefault().post(new CreatePhotoFailedEvent(uploadInfo, e));
                            }

                            @Override
                            public void onComplete() {

                            }
                        }));
            }
        }
    }
}
