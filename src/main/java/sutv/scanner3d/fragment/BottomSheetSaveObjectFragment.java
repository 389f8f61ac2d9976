/*
 * Shows a bottom sheet form that either creates a new captured object or updates an existing one,
 * depending on whether an object was passed in before the view was built. On save, it checks the
 * name, fetches the Firebase messaging token, builds a request from the form, and sends it through
 * the create or update API call on an IO thread. The reply is handled on the main thread. Success
 * posts a create or update event on the default EventBus and dismisses the sheet, while failure
 * shows a toast and re-enables the button.
 */
package sutv.scanner3d.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.button.MaterialButton;
import com.google.firebase.messaging.FirebaseMessaging;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.EventBus;

import sutv.scanner3d.R;
import sutv.scanner3d.event.CreateObjectSucceededEvent;
import sutv.scanner3d.event.UpdateObjectSucceededEvent;
import sutv.scanner3d.model.CapturedObject;
import sutv.scanner3d.model.request.SaveCapturedObject;
import sutv.scanner3d.util.Utils;

public class BottomSheetSaveObjectFragment extends BaseBottomSheetDialogFragment {
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.name)
    EditText name;
    @BindView(R.id.cbPublic)
    CheckBox cbPublic;
    @BindView(R.id.save)
    MaterialButton save;
    @BindView(R.id.progress)
    ProgressBar progress;

    /**
     * Null means create mode, otherwise update mode. It must be set before onCreateView runs,
     * because that method reads it once to pick the title, icon and starting values, and each
     * later branch reads it again.
     */
    private CapturedObject capturedObject = null;

    public void setCapturedObject(CapturedObject capturedObject) {
        this.capturedObject = capturedObject;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.bs_save_object, container, false);
        ButterKnife.bind(this, view);

        title.setText((capturedObject != null) ? R.string.title_update_object : R.string.title_step1_new_object);
        name.setText((capturedObject != null) ? capturedObject.getName() : "");
        // In create mode the box starts unchecked, and the && keeps isPublic from being called on
        // null.
        cbPublic.setChecked((capturedObject != null) && capturedObject.isPublic());
        progress.setVisibility(View.GONE);

        save.setText((capturedObject != null) ? R.string.text_save : R.string.text_create);
        save.setIcon(getResources().getDrawable((capturedObject != null) ? R.drawable.baseline_save_24 : R.drawable.baseline_add_24));
        save.setEnabled(true);
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveCapturedObject();
            }
        });

        return view;
    }

    /**
     * Runs when the save button is clicked. An empty name shows an error on the field and moves
     * focus there without sending anything.
     */
    private void saveCapturedObject() {

        boolean cancel = false;
        View focusView = null;

        // The name is required.
        if (TextUtils.isEmpty(name.getText())) {
            name.setError(getString(R.string.error_field_required));
            focusView = name;
            cancel = true;
        }

        if (cancel) {
            // There was an error; don't save and focus the first form field with an error.
            focusView.requestFocus();
        } else {
            // Disabled here, before the token lookup, so repeated taps cannot start a second
            // request while the token task is still pending.
            save.setEnabled(false);

            FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new OnCompleteListener<String>() {
                @Override
                public void onComplete(Task<String> task) {

                    // This local shadows the field of the same name, so the code below reaches the
                    // fragment's object through BottomSheetSaveObjectFragment.this.
                    SaveCapturedObject capturedObject = new SaveCapturedObject();
                    capturedObject.setName(name.getText().toString());
                    capturedObject.setPublic(cbPublic.isChecked());
                    // If the token lookup fails, the request is still sent, just without a device
                    // token.
                    if (task.isSuccessful()) {
                        capturedObject.setDeviceToken(task.getResult());
                    }

                    // Update mode passes the existing object's id, while create mode passes the
                    // current user id instead.
                    Observable<CapturedObject> observable = (BottomSheetSaveObjectFragment.this.capturedObject != null)
                            ? mAPIService.updateCapturedObject(mAppService.getAccessToken(), BottomSheetSaveObjectFragment.this.capturedObject.getId(), capturedObject)
                            : mAPIService.createCapturedObject(mAppService.getAccessToken(), mAppService.getUserId(), capturedObject);

                    // The subscription is added to mDisposables. The network call runs on the IO
                    // scheduler, and every callback below runs on the main thread, where views may
                    // be changed.
                    mDisposables.add(observable.subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribeWith(new DisposableObserver<CapturedObject>() {
                                @Override
                                public void onNext(CapturedObject capturedObject) {
                                    save.setEnabled(true);
                                    progress.setVisibility(View.GONE);
                                    save.setText((BottomSheetSaveObjectFragment.this.capturedObject != null) ? R.string.text_save : R.string.text_create);

                                    // The event type follows the mode: for example, a sheet opened
                                    // with an existing object posts UpdateObjectSucceededEvent
                                    // carrying the object the server returned.
                                    // dismissAllowingStateLoss lets the sheet close even after the
                                    // host's state has been saved.
                                    EventBus.getDefault().post((BottomSheetSaveObjectFragment.this.capturedObject != null) ? new UpdateObjectSucceededEvent(capturedObject) : new CreateObjectSucceededEvent(capturedObject));
                                    dismissAllowingStateLoss();
                                }

                                @Override
                                public void onError(Throwable e) {
                                    // An error leaves the sheet open, and the button, spinner and
                                    // label return to their idle state so the user can try again.
                                    e.printStackTrace();
                                    Utils.showToastMessage(getActivity(), e);
                                    save.setEnabled(true);
                                    progress.setVisibility(View.GONE);
                                    save.setText((BottomSheetSaveObjectFragment.this.capturedObject != null) ? R.string.text_save : R.string.text_create);
                                }

                                @Override
                                public void onComplete() {
                                }

                                @Override
                                protected void onStart() {
                                    super.onStart();
                                    save.setEnabled(false);
                                    progress.setVisibility(View.VISIBLE);
                                    save.setText((BottomSheetSaveObjectFragment.this.capturedObject != null) ? R.string.text_saving : R.string.text_creating);
                                }
                            }));
                }
            });
        }
    }
}
