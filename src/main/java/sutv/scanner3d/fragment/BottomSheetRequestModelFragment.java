/*
 * Shows a bottom sheet where the user reviews the photos and videos of a captured object, picks
 * one quality level and any number of output formats, and asks the server to build a 3D model from
 * them. Callers set the captured object, the editing flag and the listeners before the view is
 * created, because onCreateView reads them there to fill the title, the photo grid and the back
 * button. Pressing request first fetches a Firebase messaging token, then sends the request
 * through the inherited API service on an IO thread and handles the reply on the main thread.
 * Success shows a confirmation and posts a RequestModelSucceededEvent, while known error codes
 * open dialogs that can hand off to the purchase listener.
 */
package sutv.scanner3d.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.button.MaterialButtonToggleGroup;
import com.google.firebase.messaging.FirebaseMessaging;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import sutv.scanner3d.App;
import sutv.scanner3d.R;
import sutv.scanner3d.adapter.PhotoAdapter;
import sutv.scanner3d.constant.CapturedObjectType;
import sutv.scanner3d.constant.ModelExt;
import sutv.scanner3d.event.RequestModelSucceededEvent;
import sutv.scanner3d.listener.OnBackClickListener;
import sutv.scanner3d.listener.OnOpenPurchaseListener;
import sutv.scanner3d.model.CapturedObject;
import sutv.scanner3d.model.Photo;
import sutv.scanner3d.model.request.RequestModel;
import sutv.scanner3d.util.GsonHelper;
import sutv.scanner3d.util.Utils;

public class BottomSheetRequestModelFragment extends BaseBottomSheetDialogFragment {
    /**
     * Supplies the photos shown in the grid and the id the request is sent for, so it must be set
     * before onCreateView runs and before request is pressed.
     */
    private CapturedObject capturedObject;

    @BindView(R.id.close)
    ImageView close;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.rvUploaded)
    RecyclerView rvUploaded;
    @BindView(R.id.back)
    MaterialButton back;
    @BindView(R.id.request)
    MaterialButton request;

    @BindView(R.id.toggleButton)
    MaterialButtonToggleGroup toggleButton;
    @BindView(R.id.btnPreview)
    MaterialButton btnPreview;
    @BindView(R.id.btnReduced)
    MaterialButton btnReduced;
    @BindView(R.id.btnMedium)
    MaterialButton btnMedium;
    @BindView(R.id.btnFull)
    MaterialButton btnFull;
    @BindView(R.id.btnRaw)
    MaterialButton btnRaw;
    @BindView(R.id.note)
    TextView note;

    @BindView(R.id.toggleFormatButton)
    MaterialButtonToggleGroup toggleFormatButton;
    @BindView(R.id.btnObj)
    MaterialButton btnObj;
    @BindView(R.id.btnUsdz)
    MaterialButton btnUsdz;
    @BindView(R.id.btnGlb)
    MaterialButton btnGlb;
    @BindView(R.id.btnGltf)
    MaterialButton btnGltf;

    @BindView(R.id.goPremium)
    MaterialButton goPremium;

    private OnBackClickListener onBackClickListener;
    private OnOpenPurchaseListener onOpenPurchaseListener;

    /**
     * Filled from capturedObject in onCreateView; the adapter is built on this same list, so the
     * video and photo counts that enable the request button come from exactly what the grid shows.
     */
    private List<Photo> uploadedPhotoList = new ArrayList<>();
    private PhotoAdapter uploadedPhotoAdapter;
    /**
     * Picks one of the two title strings and is passed back to the back listener; it stays true
     * unless setEditing changes it.
     */
    private boolean isEditing = true;

    public void setCapturedObject(CapturedObject capturedObject) {
        this.capturedObject = capturedObject;
    }

    public void setEditing(boolean editing) {
        isEditing = editing;
    }

    /**
     * Has effect only if set before onCreateView, because the back button gets its click handler
     * there only when this listener is non-null.
     */
    public void setOnBackClickListener(OnBackClickListener onBackClickListener) {
        this.onBackClickListener = onBackClickListener;
    }

    /**
     * Read at click time rather than at view creation; when it is null, the sheet still closes but
     * no purchase screen is requested.
     */
    public void setOnOpenPurchaseListener(OnOpenPurchaseListener onOpenPurchaseListener) {
        this.onOpenPurchaseListener = onOpenPurchaseListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.bs_request_model, container, false);
        // Fills every annotated view field from the inflated layout; all of them are null until
        // this call, so nothing above it may touch a view.
        ButterKnife.bind(this, view);

        title.setText(isEditing ? R.string.title_review_and_request : R.string.title_step3_review_and_request);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
            }
        });

        if (onBackClickListener != null) {
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackClickListener.onClicked(capturedObject, isEditing);
                }
            });
        }

        request.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                request3DModel();
            }
        });

        // Each quality button only swaps the description text; which quality is chosen is read
        // from toggleButton when the request is sent, not from these handlers.
        btnPreview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                note.setText(R.string.message_model_preview_description);
            }
        });

        btnReduced.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                note.setText(R.string.message_model_reduced_description);
            }
        });

        btnMedium.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                note.setText(R.string.message_model_medium_description);
            }
        });

        btnFull.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                note.setText(R.string.message_model_full_description);
            }
        });

        // Hands off to the purchase flow and closes this sheet in the same tap.
        goPremium.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onOpenPurchaseListener != null) {
                    onOpenPurchaseListener.onRequested();
                }
                dismissAllowingStateLoss();
            }
        });

        // Lays the thumbnails out in five vertical columns of staggered cells.
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(5, StaggeredGridLayoutManager.VERTICAL);
        rvUploaded.setLayoutManager(staggeredGridLayoutManager);

        // A null object, a null list or an empty list all leave the grid empty, which makes both
        // counts below zero.
        if (capturedObject != null && capturedObject.getPhotos() != null && capturedObject.getPhotos().size() > 0) {
            uploadedPhotoList.addAll(capturedObject.getPhotos());
        }
        uploadedPhotoAdapter = new PhotoAdapter(getActivity(), uploadedPhotoList);
        rvUploaded.setAdapter(uploadedPhotoAdapter);

        // A request needs at least one video or at least 20 photos
        int totalSize = uploadedPhotoList.size();
        // Example: 25 items of which 2 are videos give videoCount 2 and imageCount 23, so the
        // button is enabled; 19 photos and no video fail both tests and leave the button's state
        // as it was.
        int videoCount = Utils.getVideoCount(uploadedPhotoList);
        int imageCount = totalSize - videoCount;
        if (videoCount >= 1 || imageCount >= 20) {
            request.setEnabled(true);
        }

        // Labels and enabled states are set once here from the premium flag; the checked listener
        // below reads the flag again on every change.
        if (App.getInstance().isPremium()) {
            btnReduced.setText(R.string.text_reduced);
            btnMedium.setText(R.string.text_medium);
            btnFull.setText(R.string.text_full);
            btnRaw.setText(R.string.text_raw);

            btnMedium.setEnabled(true);
            btnFull.setEnabled(true);

            goPremium.setVisibility(View.GONE);
        }
        else {
            btnReduced.setText(R.string.text_reduced_premium);
            btnMedium.setText(R.string.text_medium_premium);
            btnFull.setText(R.string.text_full_premium);
            btnRaw.setText(R.string.text_raw_premium);

            // Only Medium and Full are disabled for non-premium users; Reduced and Raw stay
            // tappable, but the listener below pushes the selection back to Preview.
            btnMedium.setEnabled(false);
            btnFull.setEnabled(false);

            goPremium.setVisibility(View.VISIBLE);
        }

        // For a non-premium user, checking Reduced, Medium, Full or Raw re-checks Preview at once.
        // Example: tapping Raw calls check(btnPreview), which fires this listener again with the
        // Preview id; that id matches none of the four, so the chain stops there.
        toggleButton.addOnButtonCheckedListener(new MaterialButtonToggleGroup.OnButtonCheckedListener() {
            @Override
            public void onButtonChecked(MaterialButtonToggleGroup group, int checkedId, boolean isChecked) {
                if (isChecked && !App.getInstance().isPremium()) {
                    if (checkedId == R.id.btnReduced ||
                            checkedId == R.id.btnMedium ||
                            checkedId == R.id.btnFull ||
                            checkedId == R.id.btnRaw) {
                        toggleButton.check(R.id.btnPreview);
                    }
                }
            }
        });

        return view;
    }

    /**
     * Confirms a request with the returned object's name. It does nothing when the activity is
     * gone or finishing, since the reply can arrive after the screen has closed.
     */
    private void show3DModelRequestSucceeded(CapturedObject capturedObject) {
        if (getActivity() != null && !getActivity().isFinishing() && !getActivity().isDestroyed()) {
            // Not cancelable, so only OK closes it, and OK also dismisses this sheet.
            new AlertDialog.Builder(getActivity())
                    .setTitle(R.string.title_request_succeeded)
                    .setMessage(String.format(getString(R.string.message_request_succeeded), capturedObject.getName()))
                    .setPositiveButton(R.string.text_ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            dismissAllowingStateLoss();
                        }
                    })
                    .setCancelable(false)
                    .show();
        }
    }

    /**
     * Turns the current selections into a request type and a list of format codes, then fetches a
     * messaging token and sends the request with both.
     */
    private void request3DModel() {
        // Preview is the fallback: when no quality button is checked, getCheckedButtonId returns
        // View.NO_ID and none of the branches below match.
        int requestModelType = CapturedObjectType.PREVIEW;
        if (btnPreview.getId() == toggleButton.getCheckedButtonId()) {
            requestModelType = CapturedObjectType.PREVIEW;
        }
        else if (btnReduced.getId() == toggleButton.getCheckedButtonId()) {
            requestModelType = CapturedObjectType.REDUCED;
        }
        else if (btnMedium.getId() == toggleButton.getCheckedButtonId()) {
            requestModelType = CapturedObjectType.MEDIUM;
        }
        else if (btnFull.getId() == toggleButton.getCheckedButtonId()) {
            requestModelType = CapturedObjectType.FULL;
        }
        else if (btnRaw.getId() == toggleButton.getCheckedButtonId()) {
            requestModelType = CapturedObjectType.RAW;
        }

        // Collects one code per checked format button. Example: with OBJ and GLB checked, the list
        // becomes [OBJ_NUM, GLB_NUM], in the order the group reports the ids; with none checked,
        // an empty list is sent.
        List<Integer> modelExts = new ArrayList<>();
        if (toggleFormatButton.getCheckedButtonIds().size() > 0) {
            for (int i = 0; i < toggleFormatButton.getCheckedButtonIds().size(); i++) {
                if (btnObj.getId() == toggleFormatButton.getCheckedButtonIds().get(i)) {
                    modelExts.add(ModelExt.OBJ_NUM);
                }
                else if (btnUsdz.getId() == toggleFormatButton.getCheckedButtonIds().get(i)) {
                    modelExts.add(ModelExt.USDZ_NUM);
                }
                else if (btnGlb.getId() == toggleFormatButton.getCheckedButtonIds().get(i)) {
                    modelExts.add(ModelExt.GLB_NUM);
                }
                else if (btnGltf.getId() == toggleFormatButton.getCheckedButtonIds().get(i)) {
                    modelExts.add(ModelExt.GLTF_NUM);
                }
            }
        }

        // The anonymous listener can capture only effectively final locals, and requestModelType
        // is reassigned above, so a final copy is made.
        int finalRequestModelType = requestModelType;
        // Disabled before the asynchronous token lookup so a second tap cannot start a second
        // lookup and a second request while the first is still pending.
        request.setEnabled(false);
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new OnCompleteListener<String>() {
            @Override
            public void onComplete(Task<String> task) {
                RequestModel requestModel = new RequestModel();
                requestModel.setRequestModelType(finalRequestModelType);
                requestModel.setRequestModelExts(modelExts);
                // If the token lookup fails, the request is still sent, only without a device
                // token.
                if (task.isSuccessful()) {
                    requestModel.setDeviceToken(task.getResult());
                }

                // Runs the call on an IO thread and delivers its results on the main thread so the
                // callbacks below can update views; the subscription is added to the inherited
                // disposable container.
                mDisposables.add(mAPIService.requestModel(mAppService.getAccessToken(), capturedObject.getId(), requestModel)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeWith(new DisposableObserver<CapturedObject>() {
                            @Override
                            protected void onStart() {
                                super.onStart();
                                // Shows the in-progress label for as long as the call runs.
                                request.setText(R.string.title_requesting_3d_model);
                                request.setEnabled(false);
                            }

                            @Override
                            public void onNext(CapturedObject value) {
                                // The success dialog is shown before the event is posted, so other
                                // listeners get the returned object after this sheet has reacted.
                                show3DModelRequestSucceeded(value);

                                EventBus.getDefault().post(new RequestModelSucceededEvent(value));
                            }

                            @Override
                            public void onError(Throwable e) {
                                e.printStackTrace();
                                // The error text is matched without regard to case against three
                                // known codes; any other text, including an unrecognized code, is
                                // shown to the user as a toast.
                                String errorCode = GsonHelper.getErrorMessageFromException(e);
                                if ("TRIAL_EXPIRED".equalsIgnoreCase(errorCode)) {
                                    showTrialEndedDialog();
                                }
                                else if ("WEEKLY_TRIAL_EXPIRED".equalsIgnoreCase(errorCode)) {
                                    showWeeklyTrialLimitDialog();
                                }
                                else if ("MAX_PROCESSING_COUNT_REACHED".equalsIgnoreCase(errorCode)) {
                                    showMaxProcessingReachedDialog();
                                }
                                else {
                                    Utils.showToastMessage(getActivity(), errorCode);
                                }
                                // Restores the label and the enabled state so the user can try
                                // again after any error.
                                request.setText(R.string.title_request_3d_model);
                                request.setEnabled(true);
                            }

                            @Override
                            public void onComplete() {
                                // After a success, onNext and then onComplete both run, so the
                                // button is re-enabled behind the success dialog.
                                request.setText(R.string.title_request_3d_model);
                                request.setEnabled(true);
                            }
                        }));
            }
        });
    }

    /**
     * Like the two dialogs below, it offers an upgrade that calls the purchase listener and closes
     * this sheet. Close has a null listener and so closes only the dialog, leaving the sheet open.
     * requireActivity throws IllegalStateException if the fragment is no longer attached.
     */
    private void showMaxProcessingReachedDialog() {
        new AlertDialog.Builder(requireActivity())
                .setTitle(R.string.title_sorry)
                .setMessage(R.string.message_max_processing_count_reached)
                .setCancelable(false)
                .setPositiveButton(R.string.title_upgrade_to_premium_now, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (onOpenPurchaseListener != null) {
                            onOpenPurchaseListener.onRequested();
                        }
                        dismissAllowingStateLoss();
                    }
                })
                .setNegativeButton(R.string.text_close, null)
                .show();
    }

    /**
     * Shown for the TRIAL_EXPIRED error code, with the same buttons and behaviour as the dialog
     * above.
     */
    private void showTrialEndedDialog() {
        new AlertDialog.Builder(requireActivity())
                .setTitle(R.string.title_trial_expired)
                .setMessage(R.string.message_trial_expired)
                .setCancelable(false)
                .setPositiveButton(R.string.title_upgrade_to_premium_now, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (onOpenPurchaseListener != null) {
                            onOpenPurchaseListener.onRequested();
                        }
                        dismissAllowingStateLoss();
                    }
                })
                .setNegativeButton(R.string.text_close, null)
                .show();
    }

    /**
     * Shown for the WEEKLY_TRIAL_EXPIRED error code, with the same buttons and behaviour as the
     * dialog above.
     */
    private void showWeeklyTrialLimitDialog() {
        new AlertDialog.Builder(requireActivity())
                .setTitle(R.string.title_weekly_trial_expired)
                .setMessage(R.string.message_weekly_trial_expired)
                .setCancelable(false)
                .setPositiveButton(R.string.title_upgrade_to_premium_now, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (onOpenPurchaseListener != null) {
                            onOpenPurchaseListener.onRequested();
                        }
                        dismissAllowingStateLoss();
                    }
                })
                .setNegativeButton(R.string.text_close, null)
                .show();
    }
}
