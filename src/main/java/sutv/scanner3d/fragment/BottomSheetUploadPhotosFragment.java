/*
 * Lets the user pick photos or videos for a captured object in a bottom sheet and watch them
 * upload. uploadFiles receives the picked paths; each becomes an UploadingPhoto row, the server is
 * asked for an upload URL, and a PUT upload of the file to that URL is started in the background
 * upload service. Progress, failure and photo-created events arrive on EventBus while the sheet is
 * started, and each is matched back to its row by local file path. Next hands the object to
 * MainActivity, and rows that already have a server photo id can be deleted.
 */
package sutv.scanner3d.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.button.MaterialButton;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.rosuh.filepicker.config.FilePickerManager;

import net.gotev.uploadservice.data.UploadInfo;
import net.gotev.uploadservice.protocol.binary.BinaryUploadRequest;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Response;

import sutv.scanner3d.MainActivity;
import sutv.scanner3d.R;
import sutv.scanner3d.adapter.UploadingPhotoAdapter;
import sutv.scanner3d.biz.PhotoFileType;
import sutv.scanner3d.constant.UploadingStatus;
import sutv.scanner3d.event.CreatePhotoSucceededEvent;
import sutv.scanner3d.event.DeleteUploadingPhotoSucceededEvent;
import sutv.scanner3d.event.UploadFailedEvent;
import sutv.scanner3d.event.UploadProgressEvent;
import sutv.scanner3d.listener.OnDeleteUploadedPhotoListener;
import sutv.scanner3d.model.CapturedObject;
import sutv.scanner3d.model.GeneratedUploadPhotoUrl;
import sutv.scanner3d.model.UploadingPhoto;
import sutv.scanner3d.model.request.RequestToGenerateUploadUrl;
import sutv.scanner3d.util.Utils;

public class BottomSheetUploadPhotosFragment extends BaseBottomSheetDialogFragment {
    /**
     * The request code given to forResult; the picker's result comes back to the activity under
     * it.
     */
    public static final int REQUEST_PICK_PHOTOS = 10402;

    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.close)
    ImageView close;
    @BindView(R.id.selectPhotos)
    MaterialButton selectPhotos;
    @BindView(R.id.rvUploading)
    RecyclerView rvUploading;
    @BindView(R.id.next)
    MaterialButton next;

    /**
     * Must be set before uploadFiles or Next run, since both use it and uploadFiles reads its id
     * for every file.
     */
    private CapturedObject capturedObject;
    /**
     * Chooses the title and is passed on to MainActivity when Next is tapped.
     */
    private boolean isEditing;
    /**
     * One row per picked file in pick order; each change here is followed by a notify call on the
     * adapter.
     */
    private List<UploadingPhoto> uploadingPhotoList = new ArrayList<>();
    private UploadingPhotoAdapter uploadingPhotoAdapter;

    public void setCapturedObject(CapturedObject capturedObject) {
        this.capturedObject = capturedObject;
    }

    public void setEditing(boolean editing) {
        isEditing = editing;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.bs_upload_photos, container, false);
        ButterKnife.bind(this, view);

        // Editing shows the plain upload title, otherwise the step-two title.
        title.setText(isEditing ? R.string.text_upload_photos : R.string.title_step2_upload_photos);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
            }
        });

        selectPhotos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<PhotoFileType> fileTypes = new ArrayList<>();
                fileTypes.add(new PhotoFileType());
                // The picker lists only files that PhotoFileType accepts.
                FilePickerManager.INSTANCE
                        .from(getActivity())
                        .registerFileType(fileTypes, true)
                        .forResult(REQUEST_PICK_PHOTOS);
            }
        });

        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) requireActivity()).openCapturedObjectRequestModel(capturedObject, isEditing);
                dismissAllowingStateLoss();
            }
        });

        rvUploading.setLayoutManager(new LinearLayoutManager(getActivity()));
        uploadingPhotoAdapter = new UploadingPhotoAdapter(getActivity(), uploadingPhotoList);
        uploadingPhotoAdapter.setOnDeleteUploadedPhotoListener(new OnDeleteUploadedPhotoListener() {
            @Override
            public void onClicked(UploadingPhoto photo) {
                deleteUploadedPhoto(photo);
            }
        });
        rvUploading.setAdapter(uploadingPhotoAdapter);

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Upload events only reach the sheet between onStart and onStop.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    /** The files picked in the file picker: each gets an upload URL and is uploaded to it. */
    public void uploadFiles(List<String> filePaths) {
        // Each file is handled on its own: one URL request per file, all started together and
        // finishing in any order.
        for (String filePath : filePaths) {
            final UploadingPhoto uploadingPhoto = new UploadingPhoto();
            uploadingPhoto.setCapturedObjectId(capturedObject.getId());
            uploadingPhoto.setFilePath(filePath);
            uploadingPhoto.setFileName(new File(filePath).getName());
            // Rows start as PROCESSING because updateUploadingPhoto only changes rows still in
            // that state.
            uploadingPhoto.setStatus(UploadingStatus.PROCESSING);
            uploadingPhotoList.add(uploadingPhoto);
            // The row appears right away, before the URL request is sent.
            uploadingPhotoAdapter.notifyItemInserted(uploadingPhotoList.size() - 1);

            RequestToGenerateUploadUrl request = new RequestToGenerateUploadUrl();
            request.setFileName(uploadingPhoto.getFileName());
            mDisposables.add(mAPIService.generateUploadUrl(mAppService.getAccessToken(), capturedObject.getId(), request)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(new DisposableObserver<GeneratedUploadPhotoUrl>() {
                        // The upload id packs the object id, local path, file name and URL with
                        // "|" between them; getFilePath later takes the path back out of it.
                        @Override
                        public void onNext(GeneratedUploadPhotoUrl generatedUploadPhotoUrl) {
                            // upload id is "capturedObjectId|localPath|fileName|url", read by GlobalUploadObserver
                            new BinaryUploadRequest(requireContext(), generatedUploadPhotoUrl.getUrl())
                                    .setMethod("PUT")
                                    .setFileToUpload(filePath)
                                    .setUploadID(capturedObject.getId() + "|" + filePath + "|"
                                            + uploadingPhoto.getFileName() + "|" + generatedUploadPhotoUrl.getUrl())
                                    .startUpload();
                        }

                        @Override
                        public void onError(Throwable e) {
                            Utils.showToastMessage(getActivity(), e);
                            // Failing to get an upload URL marks the row FAILED at 0% and starts
                            // no upload.
                            updateUploadingPhoto(filePath, UploadingStatus.FAILED, 0, null);
                        }

                        @Override
                        public void onComplete() {
                        }
                    }));
        }
    }

    /**
     * Updates the first row with this path that is still PROCESSING, setting its status, percent,
     * the rate text (37 becomes "37%") and, on success, the server photo id. If the same file was
     * picked twice, events update the earlier unfinished row first; events for rows already
     * finished, or for paths with no row, change nothing.
     */
    private void updateUploadingPhoto(String filePath, UploadingStatus status, int percent, String photoId) {
        for (int i = 0; i < uploadingPhotoList.size(); i++) {
            UploadingPhoto uploadingPhoto = uploadingPhotoList.get(i);
            if (uploadingPhoto.getFilePath().equals(filePath) && UploadingStatus.PROCESSING == uploadingPhoto.getStatus()) {
                uploadingPhoto.setStatus(status);
                uploadingPhoto.setProgressPercent(percent);
                uploadingPhoto.setUploadRate(percent + "%");
                if (photoId != null) {
                    uploadingPhoto.setId(photoId);
                }
                uploadingPhotoAdapter.notifyItemChanged(i);
                return;
            }
        }
    }

    private String getFilePath(UploadInfo uploadInfo) {
        // "42|/sdcard/a.jpg|a.jpg|U" splits into four parts and gives "/sdcard/a.jpg"; an id with
        // fewer than two parts gives "".
        String[] uploadIds = uploadInfo.getUploadId().split("\\|");
        return uploadIds.length > 1 ? uploadIds[1] : "";
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUploadProgressEvent(UploadProgressEvent event) {
        // Progress keeps the row in PROCESSING and only moves its percent.
        updateUploadingPhoto(getFilePath(event.getUploadInfo()), UploadingStatus.PROCESSING, event.getUploadInfo().getProgressPercent(), null);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUploadFailedEvent(UploadFailedEvent event) {
        updateUploadingPhoto(getFilePath(event.getUploadInfo()), UploadingStatus.FAILED, 0, null);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCreatePhotoSucceededEvent(CreatePhotoSucceededEvent event) {
        // A created photo marks its row SUCCEEDED at 100% and stores the photo id, which is what
        // makes the row deletable.
        updateUploadingPhoto(event.getOriginalFilePath(), UploadingStatus.SUCCEEDED, 100, event.getPhoto().getId());
    }

    private void deleteUploadedPhoto(final UploadingPhoto uploadingPhoto) {
        // Rows without a server id, whether still uploading or failed, ignore the delete tap.
        if (TextUtils.isEmpty(uploadingPhoto.getId())) {
            return;
        }
        mDisposables.add(mAPIService.deletePhoto(mAppService.getAccessToken(), uploadingPhoto.getId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<Response<Void>>() {
                    @Override
                    public void onNext(Response<Void> response) {
                        if (response.isSuccessful()) {
                            // The position is looked up when the response arrives because other
                            // rows may have been removed in the meantime.
                            int position = uploadingPhotoList.indexOf(uploadingPhoto);
                            uploadingPhotoList.remove(position);
                            uploadingPhotoAdapter.notifyItemRemoved(position);
                            // Posted only after the row is gone from the list and the adapter.
                            EventBus.getDefault().post(new DeleteUploadingPhotoSucceededEvent(uploadingPhoto));
                        } else {
                            // An unsuccessful response keeps the row and shows the response
                            // message.
                            Utils.showToastMessage(getActivity(), response.message());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Utils.showToastMessage(getActivity(), e);
                    }

                    @Override
                    public void onComplete() {
                    }
                }));
    }
}
