/*
 * Bottom sheet that lists the signed-in user's captured objects that have at least one GLB model,
 * with live text filtering of that list. onCreateView binds the views, wires close, file-picker
 * and search handlers, and attaches the adapter over capturedObjectList before calling
 * loadCapturedObjects. The load fetches from the API on an I/O thread, filters on a computation
 * thread, then replaces the list on the main thread. Clicks on a model in the list are passed on
 * to the listener set by the host.
 */
package sutv.scanner3d.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.button.MaterialButton;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import me.rosuh.filepicker.config.FilePickerManager;

import sutv.scanner3d.R;
import sutv.scanner3d.adapter.SearchedObjectAdapter;
import sutv.scanner3d.biz.ModelFileType;
import sutv.scanner3d.constant.ModelExt;
import sutv.scanner3d.listener.OnViewModelListener;
import sutv.scanner3d.model.CapturedObject;
import sutv.scanner3d.model.Model;
import sutv.scanner3d.util.Utils;

public class BottomSheetImportObjectFragment extends BaseBottomSheetDialogFragment {
    @BindView(R.id.close)
    ImageView close;
    @BindView(R.id.selectModel)
    MaterialButton selectModel;
    @BindView(R.id.search)
    EditText search;
    @BindView(R.id.progress)
    ProgressBar progress;
    @BindView(R.id.noObject)
    TextView noObject;
    @BindView(R.id.rvObject)
    RecyclerView rvObject;

    /**
     * The adapter holds this same list instance, so it is only changed in place (clear/addAll),
     * never reassigned.
     */
    private List<CapturedObject> capturedObjectList = new ArrayList<>();
    private SearchedObjectAdapter searchedObjectAdapter;
    /**
     * The listener is read at click time, so it may be set before or after the view is created;
     * clicks are dropped while it is null.
     */
    private OnViewModelListener onViewModelListener;

    public void setOnViewModelListener(OnViewModelListener onViewModelListener) {
        this.onViewModelListener = onViewModelListener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.bs_import_model, container, false);
        ButterKnife.bind(this, v);

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
            }
        });

        selectModel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without an attached activity the picker cannot be started, so the click is
                // ignored.
                if (getActivity() == null) return;

                List<ModelFileType> fileTypes = new ArrayList<>();
                fileTypes.add(new ModelFileType(true));

                FilePickerManager.INSTANCE
                        .from(getActivity())
                        .enableSingleChoice()
                        .registerFileType(fileTypes, true)
                        .forResult(10401);
            }
        });

        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The watcher is attached before the adapter is created further down, so it checks
                // for a missing adapter.
                if (searchedObjectAdapter != null) {
                    // Filtering runs asynchronously, so the empty-state label is updated only in
                    // the completion callback, using the adapter's current item count.
                    searchedObjectAdapter.getFilter().filter(s.toString(), new Filter.FilterListener() {
                        @Override
                        public void onFilterComplete(int i) {
                            noObject.setVisibility(searchedObjectAdapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
                        }
                    });
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        // The divider takes the layout manager's orientation, so it matches the vertical list.
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(rvObject.getContext(), mLayoutManager.getOrientation());
        rvObject.setLayoutManager(mLayoutManager);
        rvObject.addItemDecoration(dividerItemDecoration);

        searchedObjectAdapter = new SearchedObjectAdapter(getActivity(), capturedObjectList);
        // The adapter's clicks go through this wrapper, which looks up the fragment's listener on
        // each click instead of keeping a copy.
        searchedObjectAdapter.setOnViewModelListener(new OnViewModelListener() {
            @Override
            public void onClicked(Model model) {
                if (onViewModelListener != null) {
                    onViewModelListener.onClicked(model);
                }
            }
        });
        rvObject.setAdapter(searchedObjectAdapter);
        // The load starts only after the adapter is attached, because onNext notifies it.
        loadCapturedObjects();

        return v;
    }

    private void loadCapturedObjects() {
        String accessToken = mAppService.getAccessToken();
        String userId = mAppService.getUserId();
        // The JSON filter asks the server to embed each object's models and to sort newest first;
        // the GLB check below needs those models to be present.
        String filter = "{\"include\": [\"models\"], \"order\": [\"created DESC\"]}";
        mDisposables.add(mAPIService.getCapturedObjects(accessToken, userId, filter)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.computation())
                .map(new Function<List<CapturedObject>, List<CapturedObject>>() {
                    @Override
                    public List<CapturedObject> apply(List<CapturedObject> objects) throws Exception {
                        List<CapturedObject> objectList = new ArrayList<>();

                        // A null or empty response gives an empty list, so the empty-state label
                        // appears when loading completes.
                        if (objects != null && objects.size() > 0) {
                            for (int i = 0; i < objects.size(); i++) {
                                CapturedObject tmpObject = objects.get(i);

                                // Objects are kept in server order. For example, A with models
                                // [obj, glb] is kept, B with [obj] and C with no models are
                                // dropped, giving [A].
                                if (tmpObject != null && tmpObject.getModels() != null && tmpObject.getModels().size() > 0) {
                                    boolean hasGlb = false;

                                    for (int j = 0; j < tmpObject.getModels().size(); j++) {
                                        String ext = tmpObject.getModels().get(j).getExt();

                                        // Calling equalsIgnoreCase on the constant treats a null
                                        // extension as no match, and "glb" matches as well as
                                        // "GLB".
                                        if (ModelExt.GLB.equalsIgnoreCase(ext)) {
                                            hasGlb = true;

                                            break;
                                        }
                                    }

                                    if (hasGlb) {
                                        objectList.add(tmpObject);
                                    }
                                }
                            }
                        }

                        return objectList;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<List<CapturedObject>>() {
                    @Override
                    protected void onStart() {
                        super.onStart();

                        search.setVisibility(View.GONE);
                        progress.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onNext(List<CapturedObject> capturedObjects) {
                        capturedObjectList.clear();
                        capturedObjectList.addAll(capturedObjects);

                        searchedObjectAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();

                        Utils.showToastMessage(getActivity(), e);
                        progress.setVisibility(View.GONE);
                        search.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onComplete() {
                        // onComplete follows onNext, so the item count here already reflects the
                        // newly loaded list.
                        progress.setVisibility(View.GONE);
                        search.setVisibility(View.VISIBLE);

                        noObject.setVisibility(searchedObjectAdapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
                    }
                }));
    }
}
