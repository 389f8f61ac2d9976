/*
 * Shows a settings bottom sheet whose rows lead to upgrading, rating the app, help, support email,
 * editing the profile and switching accounts, all wired up in onCreateView once the layout is
 * inflated and bound. Most actions go through the MainActivity handed in by newInstance, and the
 * handlers that use it return early or do nothing when it is null. The profile and switch-account
 * dialogs check input in their own positive-button listener, send a request through mAPIService on
 * an io thread, and handle the reply on the main thread. On success the shared App user is
 * replaced and updateUserView redraws the greeting. Premium state read from App decides whether
 * the medal shows and whether account switching is offered.
 */
package sutv.scanner3d.fragment;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.EventBus;

import sutv.scanner3d.App;
import sutv.scanner3d.MainActivity;
import sutv.scanner3d.R;
import sutv.scanner3d.event.SwitchAccountSucceededEvent;
import sutv.scanner3d.listener.OnOpenPurchaseListener;
import sutv.scanner3d.model.AccessToken;
import sutv.scanner3d.model.User;
import sutv.scanner3d.model.request.LoginCredentials;
import sutv.scanner3d.model.request.UpdateUserProfile;
import sutv.scanner3d.util.Utils;
import sutv.scanner3d.util.WebViewUtils;

public class SettingsBottomDialogFragment extends BaseBottomSheetDialogFragment {

    public static final String TAG = "SettingsBottomDialogFragment";

    /**
     * Each bound view is filled by ButterKnife.bind in onCreateView and set back to null by the
     * binding's unbind, so these fields are only usable between those two calls.
     */
    @BindView(R.id.closeBtn)
    ImageView closeBtn;
    @BindView(R.id.medalImageBtn)
    ImageView medalImageBtn;
    @BindView(R.id.upgradeHolder)
    LinearLayout upgradeHolder;
    @BindView(R.id.feedback)
    LinearLayout feedback;
    @BindView(R.id.help)
    LinearLayout help;
    @BindView(R.id.email)
    LinearLayout email;
    @BindView(R.id.editProfile)
    LinearLayout editProfile;
    @BindView(R.id.switchAccount)
    LinearLayout switchAccount;
    @BindView(R.id.profileInfo)
    LinearLayout profileInfo;
    @BindView(R.id.welcomeUsername)
    TextView welcomeUsername;

    /**
     * Host activity used as the context for dialogs, the review flow and intents. It is set only
     * through newInstance or setMainActivity, so a fragment built with the empty constructor
     * starts with it null.
     */
    MainActivity mainActivity;

    /**
     * Notified when a non-premium user taps the upgrade button in the premium-only alert of the
     * switch-account row. It may stay null, in which case that tap only closes the alert.
     */
    private OnOpenPurchaseListener onOpenPurchaseListener;

    public void setOnOpenPurchaseListener(OnOpenPurchaseListener onOpenPurchaseListener) {
        this.onOpenPurchaseListener = onOpenPurchaseListener;
    }

    /**
     * The framework needs a public no-argument constructor to re-create fragments. A fragment made
     * this way has no mainActivity until setMainActivity is called.
     */
    public SettingsBottomDialogFragment() {

    }

    /**
     * Stores the activity in a plain field, not in the arguments Bundle, so the reference is not
     * restored if the system re-creates the fragment.
     */
    public static SettingsBottomDialogFragment newInstance(MainActivity mainActivity) {
        final SettingsBottomDialogFragment settingsBottomDialogFragment = new SettingsBottomDialogFragment();
        settingsBottomDialogFragment.setMainActivity(mainActivity);
        return settingsBottomDialogFragment;
    }

    public MainActivity getMainActivity() {
        return mainActivity;
    }

    public void setMainActivity(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.bs_settings, container, false);
        // Binding must come before the listener setup below, since every bound field is null until
        // this call.
        ButterKnife.bind(this, v);

        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The state-loss variant lets the sheet close even after the host has saved its
                // instance state, instead of throwing.
                dismissAllowingStateLoss();
            }
        });

        upgradeHolder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleToOpenPurchaseBottomSheet();
            }
        });

        // Visibility is read from App only once here; later premium changes reach the medal
        // through showPremiumView.
        medalImageBtn.setVisibility(App.getInstance().isPremium() ? View.VISIBLE : View.GONE);
        medalImageBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleToOpenPurchaseBottomSheet();
            }
        });

        feedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mainActivity == null) return;
                // A plain Dialog without a title holds the like-us prompt; its title is the
                // title_like_us format string with the app name substituted.
                final Dialog dialog = new Dialog(mainActivity);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setCancelable(true);
                dialog.setContentView(R.layout.dialog_feedback);

                TextView askTitle = dialog.findViewById(R.id.askTitle);
                askTitle.setText(String.format(getString(R.string.title_like_us), getString(R.string.app_name)));
                LinearLayout selectNo = dialog.findViewById(R.id.selectNo);
                LinearLayout selectYes = dialog.findViewById(R.id.selectYes);

                selectNo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

                selectYes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Asks the in-app review API for a ReviewInfo. On success it launches the
                        // review flow over mainActivity; otherwise it tries the store app's market
                        // link and falls back to the web listing.
                        ReviewManager manager = ReviewManagerFactory.create(mainActivity);
                        Task<ReviewInfo> request = manager.requestReviewFlow();
                        request.addOnCompleteListener(task -> {
                            if (task.isSuccessful()) {
                                // We got the ReviewInfo object
                                ReviewInfo reviewInfo = task.getResult();
                                Task<Void> flow = manager.launchReviewFlow(mainActivity, reviewInfo);
                                flow.addOnCompleteListener(task2 -> {
                                    // The flow has finished; nothing else to do.
                                });
                            } else {
                                try {
                                    // Any exception from startActivity, such as no app handling
                                    // the market scheme, sends the user to the web listing
                                    // instead.
                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=sutv.scanner3d")));
                                } catch (Exception e) {
                                    WebViewUtils.openOnWeb(mainActivity, "https://play.google.com/store/apps/details?id=sutv.scanner3d");
                                }
                            }
                        });
                        // A failed review request opens the web listing through this separate
                        // failure listener.
                        request.addOnFailureListener(new OnFailureListener() {
                            @Override
                            public void onFailure(@NonNull Exception e) {
                                WebViewUtils.openOnWeb(mainActivity, "https://play.google.com/store/apps/details?id=sutv.scanner3d");
                            }
                        });
                        // The prompt closes at once; the review request keeps running, and its
                        // listeners still use mainActivity when they fire.
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        });

        help.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Skips opening the guide when the activity is finishing or destroyed, since the
                // web view would be started from a context that is going away.
                if (mainActivity != null && !mainActivity.isFinishing() && !mainActivity.isDestroyed())
                    WebViewUtils.openOnWeb(mainActivity, getString(R.string.url_guide));
            }
        });

        email.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mainActivity != null && !mainActivity.isFinishing() && !mainActivity.isDestroyed()) {
                    // The device ANDROID_ID is appended to the subject only when non-empty. For
                    // example, app name Scan and id abc give the subject "[Scan] Support (abc)".
                    // Uri.encode escapes the spaces and brackets so the whole mailto string parses
                    // as one URI.
                    final String deviceId = Settings.Secure.getString(mainActivity.getContentResolver(), Settings.Secure.ANDROID_ID);
                    final String mailto = "mailto:" + getString(R.string.email_support) +
                            "?subject=" + Uri.encode("[" + getString(R.string.app_name) + "] Support" + (!TextUtils.isEmpty(deviceId) ? " (" + deviceId + ")" : ""));
                    // ACTION_SENDTO with a mailto: URI is answered only by email apps. When none
                    // is installed, startActivity throws ActivityNotFoundException and a general
                    // error toast is shown instead.
                    final Intent intent = new Intent(Intent.ACTION_SENDTO);
                    intent.setData(Uri.parse(mailto));
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        Utils.showToastMessage(mainActivity, getString(R.string.message_general_error));
                    }
                }
            }
        });

        editProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openEditProfileDialog();
            }
        });

        switchAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only premium users reach the switch dialog. Others get a non-cancelable alert
                // whose positive button closes it and hands off to onOpenPurchaseListener.
                if (App.getInstance().isPremium()) {
                    openSwitchAccountDialog();
                } else {
                    final AlertDialog.Builder alert = new AlertDialog.Builder(requireActivity());
                    alert.setTitle(R.string.title_premium_only)
                            .setMessage(R.string.message_upgrade)
                            .setCancelable(false)
                            .setPositiveButton(R.string.title_upgrade_to_premium_now, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.dismiss();
                                    if (onOpenPurchaseListener != null)
                                        onOpenPurchaseListener.onRequested();
                                }
                            })
                            .setNegativeButton(R.string.text_close, null)
                            .show();
                }
            }
        });

        // Fills the greeting from the current App user before the view is returned.
        updateUserView();

        return v;
    }

    /**
     * Lets the host update the medal after premium status changes. It relies on medalImageBtn
     * being bound, so it belongs between onCreateView and unbind.
     */
    public void showPremiumView(boolean show) {
        medalImageBtn.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * Both the upgrade row and the medal route here, so opening the purchase sheet stays with the
     * activity.
     */
    private void handleToOpenPurchaseBottomSheet() {
        if (mainActivity != null)
            mainActivity.openPurchaseBottomSheet();
    }

    /**
     * Shows "hi" with a name when one can be derived, and hides the profile row when there is no
     * user or no usable name.
     */
    private void updateUserView() {
        if (App.getInstance().getUser() != null) {
            // An empty email, or one ending in the suffix checked here, yields an empty name. That
            // hides the row even if a first or last name is set.
            String displayName = TextUtils.isEmpty(App.getInstance().getUser().getEmail()) ? "" : (App.getInstance().getUser().getEmail().toLowerCase().endsWith("@3d-scanner") ? "" : App.getInstance().getUser().getEmail());
            if (!TextUtils.isEmpty(displayName) && (!TextUtils.isEmpty(App.getInstance().getUser().getFirstName()) || !TextUtils.isEmpty(App.getInstance().getUser().getLastName()))) {
                displayName = App.getInstance().getUser().getFirstName() + (!TextUtils.isEmpty(App.getInstance().getUser().getLastName()) ? " " + App.getInstance().getUser().getLastName() : "");
            }
            if (!TextUtils.isEmpty(displayName)) {
                // title_hi_username is a format string; the chosen name is substituted into it.
                welcomeUsername.setText(String.format(getString(R.string.title_hi_username), displayName));
                profileInfo.setVisibility(View.VISIBLE);
            } else {
                profileInfo.setVisibility(View.GONE);
            }
        } else {
            profileInfo.setVisibility(View.GONE);
        }
    }

    /**
     * Opens a form pre-filled from App's user and sends the edited first name, last name, email
     * and optional password as an UpdateUserProfile. The form stays open until the update succeeds
     * or the user closes it.
     */
    private void openEditProfileDialog() {
        if (mainActivity == null) return;

        final AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity);
        final View messageView = getLayoutInflater().inflate(R.layout.dialog_user_profile, null);
        builder.setTitle(R.string.title_user_profile);
        builder.setView(messageView);
        final TextView dialogMessage = messageView.findViewById(R.id.dialogMessage);
        dialogMessage.setText(R.string.message_update_user_profile);
        final EditText firstName = messageView.findViewById(R.id.firstName);
        final EditText lastName = messageView.findViewById(R.id.lastName);
        final EditText email = messageView.findViewById(R.id.email);
        final TextInputEditText password = messageView.findViewById(R.id.password);
        firstName.setText(App.getInstance().getUser().getFirstName());
        lastName.setText(App.getInstance().getUser().getLastName());
        String displayName = App.getInstance().getUser().getEmail();
        // isDefaultAccount marks an email with the suffix. Such an email is shown blank so the
        // user must type one, and a password becomes required in the checks below.
        final boolean isDefaultAccount = !TextUtils.isEmpty(displayName) && displayName.toLowerCase().endsWith("@3d-scanner");
        if (!TextUtils.isEmpty(displayName) && displayName.toLowerCase().endsWith("@3d-scanner"))
            displayName = "";
        email.setText(displayName);
        builder.setNegativeButton(R.string.text_close, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        // The positive button gets a null listener here and its real listener in onShow. A
        // listener set through the builder always dismisses the dialog, which would close the form
        // even when validation fails.
        builder.setPositiveButton(R.string.title_update, null);
        AlertDialog alert = builder.create();
        alert.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(final DialogInterface dialog) {
                // getButton only returns the button once the dialog has been shown, hence this
                // lookup inside onShow.
                Button b = alert.getButton(AlertDialog.BUTTON_POSITIVE);
                b.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        email.setError(null);
                        password.setError(null);
                        // Checks run in order and stop at the first error. Email is required, a
                        // password is required for a default account, and any non-empty password
                        // shorter than 4 characters is rejected. For example, "abc" fails and
                        // "abcd" passes.
                        if (TextUtils.isEmpty(email.getText().toString())) {
                            email.setError(getString(R.string.error_field_required));
                            email.requestFocus();
                        } else if (isDefaultAccount && TextUtils.isEmpty(password.getText().toString())) {
                            password.setError(getString(R.string.error_field_required));
                            password.requestFocus();
                        } else if (!TextUtils.isEmpty(password.getText().toString()) && password.getText().toString().length() < 4) {
                            password.setError(getString(R.string.error_invalid_password));
                            password.requestFocus();
                        } else {
                            // Names and email are always sent as typed. An empty password is left
                            // unset on the request.
                            UpdateUserProfile userProfile = new UpdateUserProfile();
                            userProfile.setFirstName(firstName.getText().toString());
                            userProfile.setLastName(lastName.getText().toString());
                            userProfile.setEmail(email.getText().toString());
                            if (!TextUtils.isEmpty(password.getText().toString()))
                                userProfile.setPassword(password.getText().toString());
                            // The request runs on an io thread and reports on the main thread so
                            // the observer can touch views. Its Disposable is added to
                            // mDisposables.
                            mDisposables.add(mAPIService.updateUserProfile(mAppService.getAccessToken(), mAppService.getUserId(), userProfile)
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribeWith(new DisposableObserver<User>() {
                                        @Override
                                        public void onComplete() {
                                        }

                                        @Override
                                        public void onError(Throwable e) {
                                            showProgressDialog(false);
                                            Utils.showToastMessage(mainActivity, e);
                                        }

                                        @Override
                                        public void onNext(User updatedUser) {
                                            // On success the shared App user is replaced, the
                                            // greeting is redrawn and only then the form is
                                            // dismissed. On error, onError leaves the form open
                                            // for correction.
                                            showProgressDialog(false);
                                            App.getInstance().setUser(updatedUser);
                                            updateUserView();
                                            Utils.showToastMessage(mainActivity, getString(R.string.message_update_profile_succeeded));
                                            dialog.dismiss();
                                        }

                                        @Override
                                        public void onStart() {
                                            super.onStart();
                                            // onStart runs when subscribeWith subscribes, before
                                            // the request is sent, so the progress dialog covers
                                            // the whole call.
                                            showProgressDialog(true, getString(R.string.message_updating));
                                        }
                                    }));
                        }
                    }
                });
            }
        });
        alert.show();
    }

    /**
     * Logs in with new credentials and, on success, replaces the stored session and user, then
     * restarts the app. Both fields are required, and the password must have at least 4
     * characters.
     */
    private void openSwitchAccountDialog() {
        if (mainActivity == null) return;

        final AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity);
        final View messageView = getLayoutInflater().inflate(R.layout.dialog_switch_account, null);
        builder.setTitle(R.string.title_switch_account);
        builder.setView(messageView);
        final TextView dialogMessage = messageView.findViewById(R.id.dialogMessage);
        dialogMessage.setText(R.string.message_switch_account);
        final TextInputEditText email = messageView.findViewById(R.id.email);
        final TextInputEditText password = messageView.findViewById(R.id.password);
        builder.setNegativeButton(R.string.text_close, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        // As in the profile form, validation lives in the onShow listener, so a failed check does
        // not close the dialog.
        builder.setPositiveButton(R.string.title_switch, null);
        AlertDialog alert = builder.create();
        alert.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(final DialogInterface dialog) {
                Button b = alert.getButton(AlertDialog.BUTTON_POSITIVE);
                b.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        email.setError(null);
                        password.setError(null);
                        if (TextUtils.isEmpty(email.getText().toString())) {
                            email.setError(getString(R.string.error_field_required));
                            email.requestFocus();
                        } else if (TextUtils.isEmpty(password.getText().toString())) {
                            password.setError(getString(R.string.error_field_required));
                            password.requestFocus();
                        } else if (!TextUtils.isEmpty(password.getText().toString()) && password.getText().toString().length() < 4) {
                            password.setError(getString(R.string.error_invalid_password));
                            password.requestFocus();
                        } else {
                            // The credentials are built only after every check has passed, from
                            // the exact text in the two fields.
                            LoginCredentials credentials = new LoginCredentials(email.getText().toString(), password.getText().toString());
                            mDisposables.add(mAPIService.login(credentials)
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribeWith(new DisposableObserver<AccessToken>() {
                                        @Override
                                        public void onComplete() {
                                        }

                                        @Override
                                        public void onError(Throwable e) {
                                            showProgressDialog(false);
                                            Utils.showToastMessage(mainActivity, e);
                                        }

                                        @Override
                                        public void onNext(AccessToken accessToken) {
                                            showProgressDialog(false);
                                            // Order matters here: the old saved data is cleared
                                            // first, then the new email and token are saved, so
                                            // the clear cannot wipe them.
                                            // SwitchAccountSucceededEvent is posted only after the
                                            // token is stored.
                                            mAppService.clearSavedUserData();
                                            mAppService.saveUserEmail(email.getText().toString());
                                            mAppService.saveLoggedInUserInfo(accessToken);
                                            EventBus.getDefault().post(new SwitchAccountSucceededEvent());

                                            // Fetches the profile with the new token's id and user
                                            // id. Success stores the user and restarts the app; an
                                            // error restarts it too, so the app reloads under the
                                            // new account either way.
                                            mDisposables.add(mAPIService.getUserInfo(accessToken.getId(), accessToken.getUserId())
                                                    .subscribeOn(Schedulers.io())
                                                    .observeOn(AndroidSchedulers.mainThread())
                                                    .subscribeWith(new DisposableObserver<User>() {
                                                        @Override
                                                        public void onComplete() {
                                                            // Closes the switch dialog and shows the success
                                                            // toast once the profile stream completes.
                                                            dialog.dismiss();
                                                            Utils.showToastMessage(mainActivity, getString(R.string.message_switch_account_succeeded));
                                                        }

                                                        @Override
                                                        public void onError(Throwable e) {
                                                            e.printStackTrace();
                                                            Utils.restartApp(mainActivity, mainActivity.getApplicationContext());
                                                        }

                                                        @Override
                                                        public void onNext(User user) {
                                                            App.getInstance().setUser(user);
                                                            updateUserView();
                                                            Utils.restartApp(mainActivity, mainActivity.getApplicationContext());
                                                        }
                                                    }));

                                        }

                                        @Override
                                        public void onStart() {
                                            super.onStart();
                                            // Shows the switching progress before the login
                                            // request starts; both outcomes above hide it again.
                                            showProgressDialog(true, getString(R.string.message_switching));
                                        }
                                    }));
                        }
                    }
                });
            }
        });
        alert.show();
    }
}
