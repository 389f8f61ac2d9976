/*
 * Shows the details of one captured object in a bottom sheet: its uploaded photos and videos, its
 * 3D models, an embedded web preview of a model, and, in public mode, who published it.
 * onCreateView fills two RecyclerViews from the object, adding placeholder rows for models still
 * being produced, and connects each adapter callback to a confirmation dialog, an AR intent, an
 * embed dialog or a WorkManager download. API calls run on the io scheduler and report back on the
 * main thread, where they update the shared photo and model lists and then notify the adapters.
 * While the sheet is started it listens on the default EventBus, and status, upload and download
 * events rewrite the same lists and the object's lock state.
 */
package sutv.scanner3d.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ShareCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.work.Constraints;
import androidx.work.Data;
import androidx.work.ExistingWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.amrdeveloper.codeview.CodeView;
import com.amulyakhare.textdrawable.TextDrawable;
import com.github.curioustechizen.ago.RelativeTimeTextView;
import com.google.android.material.button.MaterialButton;

import de.hdodenhof.circleimageview.CircleImageView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Response;

import sutv.scanner3d.DownloadWorker;
import sutv.scanner3d.MainActivity;
import sutv.scanner3d.R;
import sutv.scanner3d.adapter.ModelAdapter;
import sutv.scanner3d.adapter.UploadedPhotoAdapter;
import sutv.scanner3d.constant.CapturedObjectStatus;
import sutv.scanner3d.constant.ModelExt;
import sutv.scanner3d.event.CancelModelRequestSucceededEvent;
import sutv.scanner3d.event.CapturedObjectStatusChangedEvent;
import sutv.scanner3d.event.CreatePhotoSucceededEvent;
import sutv.scanner3d.event.DeleteModelSucceededEvent;
import sutv.scanner3d.event.DeletePhotoSucceededEvent;
import sutv.scanner3d.event.DeleteUploadingPhotoSucceededEvent;
import sutv.scanner3d.event.DownloadModelProgressEvent;
import sutv.scanner3d.event.RequestModelSucceededEvent;
import sutv.scanner3d.event.RequestToDeleteObjectEvent;
import sutv.scanner3d.event.RequestToEditObjectEvent;
import sutv.scanner3d.listener.OnCancelModelListener;
import sutv.scanner3d.listener.OnDeleteModelListener;
import sutv.scanner3d.listener.OnDeletePhotoListener;
import sutv.scanner3d.listener.OnDownloadModelListener;
import sutv.scanner3d.listener.OnViewModelListener;
import sutv.scanner3d.model.CapturedObject;
import sutv.scanner3d.model.Model;
import sutv.scanner3d.model.Photo;
import sutv.scanner3d.model.request.CancelModel;
import sutv.scanner3d.util.Utils;
import sutv.scanner3d.util.WebViewUtils;

/**
 * A simple {@link Fragment} subclass.
 */
public class BottomSheetObjectDetailsFragment extends BaseBottomSheetDialogFragment {

    /**
     * When true the sheet is read-only: onCreateView hides edit, delete, request and upload
     * controls and shows the publisher row, and the flag is passed to both adapters.
     */
    private boolean isPublic = false;
    /**
     * Read throughout onCreateView, so it must be set before the view is created; most list and
     * lock code below dereferences it without a null check.
     */
    private CapturedObject capturedObject;
    /**
     * Starts as a separate list that holds the object's photos, so adding or removing a photo has
     * to touch both this list and capturedObject.getPhotos(). It is the list given to the photo
     * adapter, and every change here is followed by an adapter notify call.
     */
    private List<Photo> uploadedPhotoList = new ArrayList<>();
    /**
     * Holds the placeholder rows for requested exports first, then the real models. Adapter
     * positions, the selected position and the cancel index all count rows in this order.
     */
    private List<Model> modelList = new ArrayList<>();
    private UploadedPhotoAdapter uploadedPhotoAdapter;
    private ModelAdapter modelAdapter;

    /**
     * Fragments need a public no-argument constructor so the framework can create them; the data
     * arrives through the setters instead.
     */
    public BottomSheetObjectDetailsFragment() {
    }

    /**
     * Keeps the reference, not a copy, so status and photo changes made here are visible to anyone
     * else holding the same object.
     */
    public void setCapturedObject(CapturedObject capturedObject) {
        this.capturedObject = capturedObject;
    }

    /**
     * Takes effect only if called before onCreateView, which is where the flag is read.
     */
    public void setPublic(boolean aPublic) {
        isPublic = aPublic;
    }

    /**
     * These fields are null until ButterKnife.bind runs in onCreateView, so nothing may touch them
     * earlier.
     */
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.edit)
    ImageView edit;
    @BindView(R.id.delete)
    ImageView delete;
    @BindView(R.id.close)
    ImageView close;

    @BindView(R.id.requestModel)
    MaterialButton requestModel;
    @BindView(R.id.uploadPhotos)
    MaterialButton uploadPhotos;
    @BindView(R.id.noPhoto)
    TextView noPhoto;
    @BindView(R.id.rvUploaded)
    RecyclerView rvUploaded;
    @BindView(R.id.photoProgress)
    ProgressBar photoProgress;
    @BindView(R.id.noModel)
    TextView noModel;
    @BindView(R.id.rvModel)
    RecyclerView rvModel;
    @BindView(R.id.modelProgress)
    ProgressBar modelProgress;

    /**
     * Becomes visible only when showEmbeddedModel finds a model with a GLB, GLTF or OBJ extension.
     */
    @BindView(R.id.embedHolder)
    LinearLayout embedHolder;

    @BindView(R.id.embedWV)
    WebView embedWV;
    @BindView(R.id.howToEmbed)
    MaterialButton howToEmbed;
    @BindView(R.id.viewOnWeb)
    MaterialButton viewOnWeb;
    @BindView(R.id.viewInAr)
    MaterialButton viewInAr;

    /**
     * Made visible only in public mode, after the user name and creation time are filled in.
     */
    @BindView(R.id.publishedUserHolder)
    LinearLayout publishedUserHolder;
    @BindView(R.id.userAvatarView)
    CircleImageView userAvatarView;
    @BindView(R.id.userNameView)
    TextView userNameView;
    @BindView(R.id.createdTimeView)
    RelativeTimeTextView createdTimeView;

    /**
     * Builds the whole sheet in a fixed order: bind views, set up the web view, build the photo
     * list, add the placeholder models before the real ones, choose the first embeddable model,
     * create the model adapter with that position, wire the buttons, apply the lock, then refresh
     * the empty-state labels and the public-mode extras.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.bs_object_details, container, false);
        // Binding has to come first because every statement after it uses the bound views.
        ButterKnife.bind(this, v);

        // dismissAllowingStateLoss lets the sheet close even after the host has saved its state,
        // where a plain dismiss would throw.
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
            }
        });

        // The returned view replaces the bound field, and both clients below are attached to that
        // returned view.
        embedWV = WebViewUtils.getHtml5WebView(getActivity(), embedWV);
        embedWV.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Returning false lets the WebView load http and https links itself, so navigation
                // inside the embed page stays in the view.
                if (URLUtil.isNetworkUrl(request.getUrl().toString())) {
                    return false;
                }
                // Any other scheme is never loaded in the view: it is handed to an ACTION_VIEW
                // intent only when appInstalledOrNot accepts the full URL string, and the method
                // returns true either way.
                if (appInstalledOrNot(request.getUrl().toString())) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, request.getUrl());
                    startActivity(intent);
                }
                return true;
            }
        });
        embedWV.setWebChromeClient(new WebChromeClient());

        // Everything in this block depends on the object. Without one, only the empty-state labels
        // are refreshed.
        if (capturedObject != null) {
            title.setText(capturedObject.getName());

            edit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventBus.getDefault().post(new RequestToEditObjectEvent(capturedObject));
                    BottomSheetObjectDetailsFragment.this.dismissAllowingStateLoss();
                }
            });

            delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventBus.getDefault().post(new RequestToDeleteObjectEvent(capturedObject));
                    BottomSheetObjectDetailsFragment.this.dismissAllowingStateLoss();
                }
            });

            // add uploaded photo recycler view
            LinearLayoutManager llm = new LinearLayoutManager(getActivity());
            DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(rvUploaded.getContext(),
                    llm.getOrientation());
            rvUploaded.setLayoutManager(llm);
            rvUploaded.addItemDecoration(dividerItemDecoration);

            // Copies the object's photos only when there are any, so a null photo list on the
            // object just leaves this list empty.
            if (capturedObject.getPhotos() != null && capturedObject.getPhotos().size() > 0) {
                uploadedPhotoList.addAll(capturedObject.getPhotos());
            }
            // create adapter
            uploadedPhotoAdapter = new UploadedPhotoAdapter(getActivity(),
                    uploadedPhotoList, CapturedObjectStatus.REQUESTED == capturedObject.getStatus(), isPublic);
            // The adapter's third argument locks photo actions while the object's status is
            // REQUESTED. Delete taps are ignored for photos without an id, because the API call
            // needs one.
            uploadedPhotoAdapter.setOnDeletePhotoListener(new OnDeletePhotoListener() {
                @Override
                public void onClicked(Photo photo) {
                    if (photo != null && !TextUtils.isEmpty(photo.getId())) {
                        deletePhotoAsk(photo.getId(), photo);
                    }
                }
            });
            rvUploaded.setAdapter(uploadedPhotoAdapter);

            // add model recycler view
            LinearLayoutManager lm = new LinearLayoutManager(getActivity());
            DividerItemDecoration idi = new DividerItemDecoration(rvModel.getContext(), lm.getOrientation());
            rvModel.setLayoutManager(lm);
            rvModel.addItemDecoration(idi);

            // Runs before the real models are appended, so placeholders land at the top. It passes
            // false because the model adapter does not exist yet, and notifying it would fail.
            addProcessingModels(false);

            // Stays -1 when no model qualifies. Otherwise it is the index in modelList of the
            // first model that has a download URL and a GLB, GLTF or OBJ extension; USDZ rows are
            // skipped.
            int initialSelectedPosition = -1;
            if (capturedObject.getModels() != null && capturedObject.getModels().size() > 0) {
                modelList.addAll(capturedObject.getModels());
                // The index counts the placeholder rows already at the front. For example, with
                // two placeholders, a real USDZ model and then a real GLB model, a GLB found at i
                // = 3 becomes the initial selection.
                for (int i=0; i< modelList.size(); i++) {
                    if (!TextUtils.isEmpty(modelList.get(i).getDownloadUrl())) {
                        if (ModelExt.GLB.equalsIgnoreCase(modelList.get(i).getExt())
                                || ModelExt.GLTF.equalsIgnoreCase(modelList.get(i).getExt())
                                || ModelExt.OBJ.equalsIgnoreCase(modelList.get(i).getExt())) {
                            // At this point modelAdapter is still null, so showEmbeddedModel skips
                            // its own selection update, and the selection reaches the adapter
                            // through the constructor instead.
                            showEmbeddedModel(modelList.get(i));

                            initialSelectedPosition = i;
                            break;
                        }
                    }
                }
            }
            // create adapter
            modelAdapter = new ModelAdapter(getActivity(), modelList, initialSelectedPosition, isPublic);
            // The view button opens the native AR viewer, while the embed button switches the web
            // preview to the tapped model and moves the list selection to it.
            modelAdapter.setOnViewModelListener(new OnViewModelListener() {
                @Override
                public void onClicked(Model model) {
                    openNativeArView(model);
                }
            });
            modelAdapter.setOnEmbedModelListener(new OnViewModelListener() {
                @Override
                public void onClicked(Model model) {
                    showEmbeddedModel(model);
                }
            });
            // Without storage permission, or if building or enqueuing the work fails, the download
            // URL is opened on the web instead of being saved by WorkManager.
            modelAdapter.setOnDownloadModelListener(new OnDownloadModelListener() {
                @Override
                public void onClicked(Model model) {
                    if (model == null) {
                        return;
                    }
                    // open download url
                    if (!Utils.isStoragePermissionGranted(getActivity())) {
                        WebViewUtils.openOnWeb(getActivity(), model.getDownloadUrl());
                        return;
                    }
                    try {
                        startDownloading(model);
                    } catch (Exception e) {
                        e.printStackTrace();
                        WebViewUtils.openOnWeb(getActivity(), model.getDownloadUrl());
                    }
                }
            });
            modelAdapter.setOnDeleteModelListener(new OnDeleteModelListener() {
                @Override
                public void onClicked(Model model) {
                    deleteModelAsk(model);
                }
            });
            // The adapter reports the row position rather than a model, and cancelRequestModel
            // later removes exactly that position from modelList.
            modelAdapter.setOnCancelModelListener(new OnCancelModelListener() {
                @Override
                public void onClicked(int idx) {
                    cancelModelAsk(idx);
                }
            });
            rvModel.setAdapter(modelAdapter);

            requestModel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The check runs only when there is no video: with zero videos at least 20
                    // photos are needed, so 15 photos and no video show the dialog, while 3 photos
                    // and 1 video go straight through.
                    int totalUploads = uploadedPhotoList.size();
                    int videoCount = Utils.getVideoCount(uploadedPhotoList);
                    if (videoCount < 1) {
                        if (totalUploads - videoCount < 20) {
                            // upload photos
                            showUploadPhotosRequiredDialog();
                            return;
                        }
                    }
                    // The cast assumes the host is MainActivity. A null activity, meaning the
                    // fragment is detached, makes the tap do nothing.
                    MainActivity activity = (MainActivity) getActivity();
                    if (activity != null) {
                        activity.openCapturedObjectRequestModel(capturedObject, true);
                    }
                }
            });

            uploadPhotos.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MainActivity activity = (MainActivity) getActivity();
                    if (activity != null) {
                        activity.openCapturedObjectUploadPhotos(capturedObject, true);
                    }
                }
            });

            // Both REQUESTED and PROCESSING lock the object. lockObject runs after
            // addProcessingModels, so its setting of the request button is the one that stays.
            boolean locked = CapturedObjectStatus.REQUESTED == capturedObject.getStatus() || CapturedObjectStatus.PROCESSING == capturedObject.getStatus();
            lockObject(locked);
        }

        // These run even without an object, so with empty lists both labels are shown.
        updateNoModelView();
        updateNoPhotoView();

        // public mode
        if (isPublic) {
            // Hiding the controls makes them unreachable in public mode, even though their
            // listeners were attached above.
            edit.setVisibility(View.GONE);
            delete.setVisibility(View.GONE);
            requestModel.setVisibility(View.GONE);
            uploadPhotos.setVisibility(View.GONE);

            // load user avatar
            mDisposables.add(
                    Utils.generateUserAvatarObservable(requireActivity(), capturedObject.getUser())
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribeWith(new DisposableObserver<TextDrawable>() {
                                @Override
                                public void onNext(TextDrawable drawable) {
                                    // Runs on the main thread because of observeOn, and the
                                    // disposable is kept in mDisposables with the other
                                    // subscriptions.
                                    userAvatarView.setImageDrawable(drawable);
                                }

                                @Override
                                public void onError(Throwable e) {
                                    // An avatar failure leaves the view's default image in place
                                    // and shows no message.
                                    e.fillInStackTrace();
                                }

                                @Override
                                public void onComplete() {

                                }
                            })
            );
            // The user name is set right away, while the avatar above arrives asynchronously.
            userNameView.setText(Utils.getUserName(capturedObject.getUser()));
            // RelativeTimeTextView renders this epoch-millisecond reference as an elapsed-time
            // phrase relative to now.
            createdTimeView.setReferenceTime(capturedObject.getCreated().getTime());
            publishedUserHolder.setVisibility(View.VISIBLE);
        }

        return v;
    }

    /**
     * Points the web preview, the "view on web" button, the "view in AR" button and the embed
     * dialog at the given model, and moves the list selection to it. The early return checks
     * whether any row in modelList is GLB, GLTF or OBJ, not the given model itself.
     */
    private void showEmbeddedModel(final Model model) {
        // detect embed model extensions
        boolean hasEmbeddableModel = false;
        for (int i=0; i<modelList.size(); i++) {
            if (ModelExt.GLTF.equalsIgnoreCase(modelList.get(i).getExt())
                    || ModelExt.GLB.equalsIgnoreCase(modelList.get(i).getExt())
                    || ModelExt.OBJ.equalsIgnoreCase(modelList.get(i).getExt())) {
                hasEmbeddableModel = true;
                break;
            }
        }
        if (!hasEmbeddableModel) {
            return;
        }

        // Each call replaces the three button listeners, so they always act on the most recently
        // embedded model.
        howToEmbed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showEmbedDialog(model);
            }
        });

        embedHolder.setVisibility(View.VISIBLE);
        // The model id fills the %s placeholder of the url_embed resource; showEmbedDialog and the
        // share text build the same URL.
        embedWV.loadUrl(String.format(getString(R.string.url_embed), model.getId()));

        viewOnWeb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same model id, formatted into a different resource, for an AR-oriented web page.
                WebViewUtils.openOnWeb(requireActivity(), String.format(getString(R.string.url_embed_show_ar), model.getId()));
            }
        });

        viewInAr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openNativeArView(model);
            }
        });

        // OBJ models get the web preview but no native AR button; the other extensions show it.
        if (ModelExt.OBJ.equalsIgnoreCase(model.getExt())) {
            viewInAr.setVisibility(View.GONE);
        } else {
            viewInAr.setVisibility(View.VISIBLE);
        }

        // Matches rows by id rather than by object identity. Placeholder rows come after the break
        // only if a real row with the same id exists earlier.
        if (modelAdapter != null) {
            for (int i=0; i< modelList.size(); i++) {
                if (model.getId().equals(modelList.get(i).getId())) {
                    modelAdapter.setSelectedPosition(i);
                    break;
                }
            }
        }
    }

    /**
     * Reports whether PackageManager finds a package whose name is exactly the given string;
     * NameNotFoundException is the "no" answer and is only logged.
     */
    private boolean appInstalledOrNot(String uri) {
        if (getActivity() == null) {
            return false;
        }
        PackageManager pm = getActivity().getPackageManager();
        boolean app_installed;
        try {
            pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
            app_installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            app_installed = false;
        }
        return app_installed;
    }

    /**
     * The model label hides as soon as modelList has any row, placeholders included.
     */
    private void updateNoModelView() {
        noModel.setVisibility(modelList.size() > 0 ? View.GONE : View.VISIBLE);
    }

    private void updateNoPhotoView() {
        noPhoto.setVisibility(uploadedPhotoList.size() > 0 ? View.GONE : View.VISIBLE);
    }

    /**
     * Tries three viewers in turn: the Scene Viewer intent restricted to the ARCore package, then
     * the same viewer through the Google search app package, then the web page. startActivity
     * throws when the target package is missing, which is what moves control to the next step.
     */
    private void openNativeArView(Model model) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // appendQueryParameter encodes the download URL, and mode=ar_preferred asks the viewer
            // to open in AR when it can.
            intent.setData(
                    Uri.parse("https://arvr.google.com/scene-viewer/1.0")
                            .buildUpon()
                            .appendQueryParameter("file", model.getDownloadUrl())
                            .appendQueryParameter("mode", "ar_preferred")
                            .build());
            intent.setPackage("com.google.ar.core");
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            // fall back to the Google app
            try {
                // This step builds the query by hand, so Uri.encode is needed to keep characters
                // in the download URL from breaking the parameter.
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(
                        Uri.parse("https://arvr.google.com/scene-viewer/1.0" +
                                "?file=" + Uri.encode(model.getDownloadUrl())));
                intent.setPackage("com.google.android.googlequicksearchbox");
                startActivity(intent);
            } catch (Exception ex) {
                ex.printStackTrace();
                // last try opening on web
                WebViewUtils.openOnWeb(requireActivity(), String.format(getString(R.string.url_embed_show_ar), model.getId()));
            }
        }
    }

    /**
     * Shows an iframe snippet the user can copy, with a share action that sends the object name
     * and the embed URL as plain text.
     */
    private void showEmbedDialog(Model model) {
        if (getActivity() == null) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // Get the layout inflater
        LayoutInflater inflater = getActivity().getLayoutInflater();
        // The view is inflated with no parent because the dialog attaches it.
        View embedView = inflater.inflate(R.layout.dialog_embed, null);
        builder.setTitle(R.string.title_embed);
        builder.setMessage(R.string.message_embed);
        builder.setView(embedView);

        CodeView codeView = embedView.findViewById(R.id.codeView);
        // The two %s fields take the object name and the embed URL, and %% turns into one literal
        // percent sign, giving width="100%".
        String rawCode =
                "<iframe \n" +
                        "    title=\"%s\"\n" +
                        "    src=\"%s\" \n" +
                        "    width=\"100%%\" \n" +
                        "    height=\"300\" \n" +
                        "    style=\"border:none;\">\n" +
                        "</iframe>";

        // The title comes from the fragment's object, while the URL comes from the given model.
        String embedS = String.format(rawCode, capturedObject.getName()
                , String.format(getString(R.string.url_embed), model.getId()));
        codeView.setText(embedS);

        // The button is created with no listener, and the real one is attached in onShow below,
        // since AlertDialog buttons can only be fetched once the dialog is shown.
        builder.setPositiveButton(R.string.title_share_it, null);
        builder.setNegativeButton(R.string.text_close, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });

        final AlertDialog alert = builder.create();
        alert.setOnShowListener(new DialogInterface.OnShowListener() {

            @Override
            public void onShow(DialogInterface dialogInterface) {
                // Overriding the button's own View listener means the share tap runs this code in
                // place of the builder's default handling.
                alert.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        // The dialog closes first, and the share chooser is skipped if the
                        // fragment has been detached in the meantime.
                        alert.dismiss();
                        if (getActivity() == null) {
                            return;
                        }
                        new ShareCompat.IntentBuilder(getActivity())
                                .setType("text/plain")
                                .setChooserTitle(getString(R.string.app_name))
                                .setText(capturedObject.getName() + ": "
                                        + String.format(getString(R.string.url_embed), model.getId()))
                                .startChooser();
                    }
                });
            }
        });

        alert.show();
    }

    /**
     * Adds one placeholder Model per requested export extension, but only while the object is
     * REQUESTED or PROCESSING, and disables the request button when it adds any. Pass true only
     * once modelAdapter exists.
     */
    private void addProcessingModels(boolean notifyAdapter) {
        boolean addedProcessingModels = false;
        // Both conditions must hold: a COMPLETED object, or an empty or null export list, adds
        // nothing and re-enables the request button.
        if ((CapturedObjectStatus.REQUESTED == capturedObject.getStatus() || CapturedObjectStatus.PROCESSING == capturedObject.getStatus())
                && capturedObject.getRequestModelExts() != null
                && capturedObject.getRequestModelExts().size() > 0) {
            List<Model> processingModels = new ArrayList<>();
            for (int i=0; i< capturedObject.getRequestModelExts().size(); i++) {
                // Codes other than the four known ones keep this empty extension but still produce
                // a placeholder.
                String ext = "";
                if (ModelExt.USDZ_NUM == capturedObject.getRequestModelExts().get(i)) {
                    ext = ModelExt.USDZ;
                } else if (ModelExt.GLB_NUM == capturedObject.getRequestModelExts().get(i)) {
                    ext = ModelExt.GLB;
                } else if (ModelExt.GLTF_NUM == capturedObject.getRequestModelExts().get(i)) {
                    ext = ModelExt.GLTF;
                } else if (ModelExt.OBJ_NUM == capturedObject.getRequestModelExts().get(i)) {
                    ext = ModelExt.OBJ;
                }
                // Placeholders get no id or download URL here, only type, extension and the
                // object's status. The status lets the status-change handler find and update them
                // later.
                Model processingModel = new Model();
                processingModel.setType(capturedObject.getRequestModelType());
                processingModel.setExt(ext);
                processingModel.setStatus(capturedObject.getStatus());
                processingModels.add(processingModel);
            }
            if (processingModels.size() > 0) {
                addedProcessingModels = true;
            }
            // Inserting at index 0 pushes every existing row down by the number of placeholders.
            modelList.addAll(0, processingModels);

            // The notify calls and the selection shift must follow the insert. For example, two
            // placeholders turn a selected position of 3 into 5, so the same model stays
            // highlighted.
            if (notifyAdapter) {
                if (processingModels.size() > 0) {
                    if (processingModels.size() > 1) {
                        modelAdapter.notifyItemRangeInserted(0, processingModels.size());
                    } else {
                        modelAdapter.notifyItemInserted(0);
                    }
                    // update selected position
                    if (modelAdapter.getSelectedPosition() > -1) {
                        modelAdapter.setSelectedPosition(modelAdapter.getSelectedPosition() + processingModels.size());
                    }
                }
            }
        }
        // The request button stays disabled for as long as the placeholders stand for pending
        // exports.
        requestModel.setEnabled(!addedProcessingModels);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Register and unregister are paired with onStart and onStop, so events are delivered only
        // while the sheet is visible, and events posted while it is stopped are not seen here.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    //
    // events
    //

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCapturedObjectStatusChangedEvent(CapturedObjectStatusChangedEvent event) {
        // Events for other objects are ignored, and an empty id never matches.
        if (event != null && event.getCapturedObjectId() != null
                && !TextUtils.isEmpty(event.getCapturedObjectId())
                && capturedObject != null
                && event.getCapturedObjectId().equals(capturedObject.getId())) {
            // The status change goes to the shared object as well as the lock state, so later
            // checks such as the adapter and addProcessingModels see it.
            capturedObject.setStatus(event.getStatus());
            lockObject(CapturedObjectStatus.REQUESTED == event.getStatus() || CapturedObjectStatus.PROCESSING == event.getStatus());

            // A COMPLETED status replaces the whole list with the server's models, which also
            // drops the placeholders. Any other status only relabels rows.
            if (CapturedObjectStatus.COMPLETED == event.getStatus()) {
                // get models
                getCapturedObjectModels(capturedObject.getId());
            } else {
                // update status of processing models
                if (modelList.size() > 0) {
                    boolean dataChanged = false;
                    for (int i=0; i< modelList.size(); i++) {
                        // Only rows whose status is above DEFAULT take the new status;
                        // placeholders carry the object's status from addProcessingModels.
                        if (modelList.get(i).getStatus() > CapturedObjectStatus.DEFAULT) {
                            modelList.get(i).setStatus(event.getStatus());
                            dataChanged = true;
                        }
                    }
                    if (dataChanged) {
                        // A full refresh is used because any number of rows may have changed.
                        modelAdapter.notifyDataSetChanged();
                    }
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRequestModelSucceededEvent(RequestModelSucceededEvent event) {
        // Here capturedObject is dereferenced without a null check, so this handler assumes the
        // sheet was opened with an object.
        if (event != null && event.getCapturedObject() != null
                && capturedObject.getId().equals(event.getCapturedObject().getId())) {
            capturedObject.setStatus(event.getCapturedObject().getStatus());
            capturedObject.setRequestModelType(event.getCapturedObject().getRequestModelType());
            capturedObject.setRequestModelExts(event.getCapturedObject().getRequestModelExts());

            // add processing models to models
            addProcessingModels(true);

            // Only REQUESTED locks here, unlike the REQUESTED-or-PROCESSING rule elsewhere.
            // lockObject runs after addProcessingModels, so it decides the request button's final
            // state.
            lockObject(CapturedObjectStatus.REQUESTED == event.getCapturedObject().getStatus());
            updateNoModelView();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCreatePhotoSucceededEvent(CreatePhotoSucceededEvent event) {
        // Accepts only photos whose captured-object id matches this sheet's object.
        if (event != null && event.getPhoto() != null
                && capturedObject.getId().equals(event.getPhoto().getCapturedObjectId())) {
            // The row is appended at the end, so notifyItemInserted uses the new last index.
            uploadedPhotoList.add(event.getPhoto());
            uploadedPhotoAdapter.notifyItemInserted(uploadedPhotoList.size() - 1);
            // The object may have had no photo list yet, so one is created before the new photo is
            // added to it.
            if (capturedObject.getPhotos() == null) {
                capturedObject.setPhotos(new ArrayList<>());
            }
            capturedObject.getPhotos().add(event.getPhoto());
            // Adding a photo can only hide the label, so the refresh is skipped when it is already
            // gone.
            if (View.GONE != noPhoto.getVisibility()) {
                updateNoPhotoView();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeleteUploadingPhotoSucceededEvent(DeleteUploadingPhotoSucceededEvent event) {
        // Requires a non-empty captured-object id on the event that matches this object's id.
        if (event != null && event.getUploadingPhoto() != null
                && !TextUtils.isEmpty(event.getUploadingPhoto().getCapturedObjectId())
                && event.getUploadingPhoto().getCapturedObjectId().equals(capturedObject.getId())) {
            if (capturedObject.getPhotos() == null) {
                capturedObject.setPhotos(new ArrayList<>());
            }
            // Photos are matched by id in both lists; without an id nothing can be matched, so
            // nothing is removed.
            if (!TextUtils.isEmpty(event.getUploadingPhoto().getId())) {
                for (int i = 0; i < capturedObject.getPhotos().size(); i++) {
                    if (event.getUploadingPhoto().getId().equals(capturedObject.getPhotos().get(i).getId())) {
                        capturedObject.getPhotos().remove(i);
                        break;
                    }
                }
                // Only the first match is removed, and the label is refreshed only when a row
                // actually went away.
                for (int i=0; i< uploadedPhotoList.size(); i++) {
                    if (event.getUploadingPhoto().getId().equals(uploadedPhotoList.get(i).getId())) {
                        uploadedPhotoList.remove(i);
                        uploadedPhotoAdapter.notifyItemRemoved(i);
                        updateNoPhotoView();
                        break;
                    }
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDownloadModelProgressEvent(DownloadModelProgressEvent event) {
        // The adapter finds the row by model id; events that arrive before the adapter exists, or
        // without an id, are dropped.
        if (event != null && !TextUtils.isEmpty(event.getModelId())) {
            // find model and update progress
            if (modelAdapter != null) {
                modelAdapter.setDownloadModelProgress(event.getModelId(), event.getPercent());
            }
        }
    }

    private void startDownloading(Model model) {
        // Enqueues a WorkManager job that receives the model id, download URL and file name as
        // input data, and runs only once a network connection is available.
        if (model == null || getActivity() == null) {
            return;
        }
        // build input data
        Data inputData = new Data.Builder()
                .putString("MODEL_ID", model.getId())
                .putString("MODEL_DOWNLOAD_URL", model.getDownloadUrl())
                .putString("MODEL_FILE_NAME", model.getFileName())
                .build();

        // build constraint
        Constraints constraints = new Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build();

        // add work request
        OneTimeWorkRequest downloadWorkRequest = new OneTimeWorkRequest.Builder(DownloadWorker.class)
                .setInputData(inputData)
                .setConstraints(constraints)
                .addTag("DOWNLOAD_MODEL")
                .build();

        // With a fixed unique name and the KEEP policy, a new request is dropped while an earlier
        // one under that name is still pending or running, so a second tap during a download does
        // not queue another.
        WorkManager.getInstance(getActivity()).enqueueUniqueWork("DOWNLOAD_FILE_FROM_S3", ExistingWorkPolicy.KEEP, downloadWorkRequest);
    }

    //
    // utils
    //

    private void lockObject(boolean lock) {
        // Lock disables delete, request and upload together, and unlock enables all three.
        // addProcessingModels may have disabled the request button, but this overrides it.
        if (lock) {
            delete.setEnabled(false);
            requestModel.setEnabled(false);
            uploadPhotos.setEnabled(false);
        } else {
            delete.setEnabled(true);
            requestModel.setEnabled(true);
            uploadPhotos.setEnabled(true);
        }
        // The photo adapter is locked too, so its per-row actions follow the same state.
        uploadedPhotoAdapter.setLocked(lock);
    }

    private void showUploadPhotosRequiredDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.title_action_required);
        // The 20 in the message is written separately from the 20 in the request button's check,
        // so the two must be changed together.
        builder.setMessage(String.format(getString(R.string.message_upload_photo_required), String.valueOf(20)));
        builder.setPositiveButton(R.string.text_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * Confirms before canceling; only Yes passes the adapter's row index on to cancelRequestModel.
     */
    private void cancelModelAsk(int idx) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.title_cancel_request);
        builder.setMessage(R.string.message_cancel_request);
        builder.setPositiveButton(R.string.text_yes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
                cancelRequestModel(idx);
            }
        });
        builder.setNegativeButton(R.string.text_no, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * The confirmation message names the model's file name, and only Yes starts the delete call.
     */
    private void deleteModelAsk(Model model) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.title_delete_model);
        builder.setMessage(String.format(getString(R.string.message_delete_model), model.getFileName()));
        builder.setPositiveButton(R.string.text_yes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
                deleteModel(model);
            }
        });
        builder.setNegativeButton(R.string.text_no, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * Photos and videos share this flow and differ only in the title and message resources chosen
     * by isVideo.
     */
    private void deletePhotoAsk(final String photoId, final Photo photo) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(photo.isVideo() ? R.string.title_delete_video : R.string.title_delete_photo);
        builder.setMessage(String.format(getString(photo.isVideo() ? R.string.message_delete_video : R.string.message_delete_photo), photo.getFileName()));
        builder.setPositiveButton(R.string.text_yes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
                deletePhoto(photoId, photo);
            }
        });
        builder.setNegativeButton(R.string.text_no, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * Removes the photo by id from the adapter's list, notifying the removed position, and then
     * from the object's own list. Each list stops at its first match.
     */
    private void deletePhotoFromList(Photo photo) {
        if (uploadedPhotoAdapter != null && uploadedPhotoList.size() > 0) {
            for (int i=0; i< uploadedPhotoList.size(); i++) {
                if (photo.getId().equals(uploadedPhotoList.get(i).getId())) {
                    uploadedPhotoList.remove(i);
                    uploadedPhotoAdapter.notifyItemRemoved(i);
                    break;
                }
            }
        }
        // This second list is changed even when the adapter does not exist yet, so the object's
        // data stays current.
        if (capturedObject.getPhotos() != null && capturedObject.getPhotos().size() > 0) {
            for (int i=0; i< capturedObject.getPhotos().size(); i++) {
                if (photo.getId().equals(capturedObject.getPhotos().get(i).getId())) {
                    capturedObject.getPhotos().remove(i);
                    break;
                }
            }
        }
    }

    /**
     * Removes the first real row with the same id. Placeholders, which carry no id from
     * addProcessingModels, are matched only by cancelRequestModel's index.
     */
    private void deleteModelFromList(Model model) {
        if (modelAdapter != null && modelList.size() > 0) {
            for (int i=0; i< modelList.size(); i++) {
                if (model.getId().equals(modelList.get(i).getId())) {
                    modelList.remove(i);
                    modelAdapter.notifyItemRemoved(i);
                    updateNoModelView();
                    break;
                }
            }
        }
    }

    //
    // APIs
    //

    private void cancelRequestModel(final int idx) {
        // The request body carries only the row index, which the server uses to pick the request
        // to cancel.
        CancelModel cancelModel = new CancelModel();
        cancelModel.setIdx(idx);

        // Shows a progress dialog for the length of the call and hides it in both onNext and
        // onError.
        mDisposables.add(
                mAPIService.cancelRequestModel(mAppService.getAccessToken(), capturedObject.getId(), cancelModel)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeWith(new DisposableObserver<CapturedObject>() {

                            @Override
                            public void onStart() {
                                super.onStart();
                                showProgressDialog(true, getString(R.string.message_cancelling));
                            }

                            @Override
                            public void onNext(CapturedObject capturedObject) {
                                // The event carries the server's updated object, so other screens
                                // can refresh their own copies.
                                showProgressDialog(false);
                                Utils.showToastMessage(getActivity(),
                                        getString(R.string.message_cancel_request_model_succeeded));
                                // notify global event: update captured objects, delete model
                                EventBus.getDefault().post(new CancelModelRequestSucceededEvent(capturedObject));
                                // remove model and request model
                                modelList.remove(idx);
                                // The row at idx is removed by position and the whole list is
                                // refreshed, since positions after it all shift.
                                modelAdapter.notifyDataSetChanged();
                                updateNoModelView();
                                // update status
                                BottomSheetObjectDetailsFragment.this.capturedObject.setStatus(capturedObject.getStatus());
                                // Inside this observer the parameter shadows the field, so the
                                // qualified name is needed to update the fragment's own object
                                // with the server's status, request type and extensions.
                                BottomSheetObjectDetailsFragment.this.capturedObject.setRequestModelType(capturedObject.getRequestModelType());
                                BottomSheetObjectDetailsFragment.this.capturedObject.setRequestModelExts(capturedObject.getRequestModelExts());
                                // lock captured object?
                                boolean lock = CapturedObjectStatus.REQUESTED == capturedObject.getStatus() || CapturedObjectStatus.PROCESSING == capturedObject.getStatus();
                                // The lock follows the status returned by the server, using the
                                // REQUESTED-or-PROCESSING rule.
                                lockObject(lock);
                            }

                            @Override
                            public void onError(Throwable e) {
                                // Transport errors arrive here, while HTTP error codes reach
                                // onNext as an unsuccessful Response.
                                showProgressDialog(false);
                                Utils.showToastMessage(getActivity(), e);
                            }

                            @Override
                            public void onComplete() {

                            }
                        })
        );
    }

    /**
     * Deletes one model on the server; only a successful HTTP response removes the row and
     * broadcasts DeleteModelSucceededEvent.
     */
    private void deleteModel(final Model model) {
        mDisposables.add(
                mAPIService.deleteModel(mAppService.getAccessToken(), model.getId())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeWith(new DisposableObserver<Response<Void>>() {

                            @Override
                            public void onStart() {
                                super.onStart();
                                showProgressDialog(true, getString(R.string.message_deleting));
                            }

                            @Override
                            public void onNext(Response<Void> response) {
                                showProgressDialog(false);
                                // The list row is removed before the event is posted, so listeners
                                // see the sheet already updated.
                                if (response.isSuccessful()) {
                                    Utils.showToastMessage(getActivity(),
                                            getString(R.string.message_delete_model_succeeded));
                                    // remove model
                                    deleteModelFromList(model);
                                    // notify global event: update captured objects, delete model
                                    EventBus.getDefault().post(new DeleteModelSucceededEvent(model));
                                } else {
                                    // On an HTTP error the row stays and the response's status
                                    // message is shown.
                                    Utils.showToastMessage(getActivity(), response.message());
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                showProgressDialog(false);
                                Utils.showToastMessage(getActivity(), e);
                            }

                            @Override
                            public void onComplete() {

                            }
                        })
        );
    }

    /**
     * Deletes one photo or video by id on the server. On success it posts
     * DeletePhotoSucceededEvent and removes the item from both lists, and onComplete then
     * refreshes the empty label.
     */
    private void deletePhoto(final String photoId, final Photo photo) {
        mDisposables.add(
                mAPIService.deletePhoto(mAppService.getAccessToken(), photoId)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeWith(new DisposableObserver<Response<Void>>() {

                            @Override
                            public void onStart() {
                                super.onStart();
                                showProgressDialog(true, getString(R.string.message_deleting));
                            }

                            @Override
                            public void onNext(Response<Void> response) {
                                showProgressDialog(false);
                                // HTTP error codes land in the else branch with the row left in
                                // place; transport failures go to onError instead.
                                if (response.isSuccessful()) {
                                    Utils.showToastMessage(getActivity(),
                                            getString(photo.isVideo() ? R.string.message_delete_video_succeeded : R.string.message_delete_photo_succeeded));
                                    // notify event
                                    EventBus.getDefault().post(new DeletePhotoSucceededEvent(photo));
                                    // remove photo
                                    if (photo != null) {
                                        // Removal happens after the event is posted, unlike
                                        // deleteModel, which removes first.
                                        deletePhotoFromList(photo);
                                    }
                                } else {
                                    Utils.showToastMessage(getActivity(), response.message());
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                showProgressDialog(false);
                                Utils.showToastMessage(getActivity(), e);
                            }

                            // For a single-value response onComplete follows onNext whether or not
                            // the HTTP call succeeded, so the label is refreshed after any
                            // removal; after onError it does not run.
                            @Override
                            public void onComplete() {
                                // update no photo view
                                updateNoPhotoView();
                            }
                        })
        );
    }

    private void getCapturedObjectPhotos(final String capturedObjectId) {
        mDisposables.add(
                mAPIService.getCapturedObjectPhotos(mAppService.getAccessToken(), capturedObjectId)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeWith(new DisposableObserver<List<Photo>>() {

                            @Override
                            public void onStart() {
                                super.onStart();
                                uploadPhotos.setEnabled(false);
                            }

                            @Override
                            public void onNext(List<Photo> photoList) {
                                uploadPhotos.setEnabled(true);
                                uploadedPhotoList.clear();
                                uploadedPhotoList.addAll(photoList);
                                uploadedPhotoAdapter.notifyDataSetChanged();
                            }

                            @Override
                            public void onError(Throwable e) {
                                uploadPhotos.setEnabled(true);
                                Utils.showToastMessage(getActivity(), e);
                            }

                            @Override
                            public void onComplete() {
                                // update no photo view
                                updateNoPhotoView();
                            }
                        })
        );
    }

    /**
     * Reloads the object's models after it completes and replaces modelList with them, which drops
     * every placeholder row. The request button is disabled while the call is in flight.
     */
    private void getCapturedObjectModels(final String capturedObjectId) {
        mDisposables.add(
                mAPIService.getCapturedObjectModels(mAppService.getAccessToken(), capturedObjectId)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeWith(new DisposableObserver<List<Model>>() {

                            @Override
                            public void onStart() {
                                super.onStart();
                                requestModel.setEnabled(false);
                            }

                            @Override
                            public void onNext(List<Model> models) {
                                requestModel.setEnabled(true);
                                // The list is cleared and refilled in place, and a full notify
                                // follows because every position may have changed.
                                modelList.clear();
                                modelList.addAll(models);
                                modelAdapter.notifyDataSetChanged();
                            }

                            @Override
                            public void onError(Throwable e) {
                                requestModel.setEnabled(true);
                                Utils.showToastMessage(getActivity(), e);
                            }

                            // The empty label is refreshed only on success, after onNext has
                            // replaced the list.
                            @Override
                            public void onComplete() {
                                // update no model view
                                updateNoModelView();
                            }
                        })
        );
    }

}
