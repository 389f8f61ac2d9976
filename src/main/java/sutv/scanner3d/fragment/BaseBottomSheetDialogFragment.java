/*
 * Base class for the app's bottom-sheet dialogs. onCreate prepares a progress dialog, the app
 * service and the API service for subclasses to use. Subclasses add their Rx subscriptions to the
 * shared mDisposables, which onDestroy clears. showProgressDialog then turns a blocking,
 * non-cancelable dialog on or off.
 */
package sutv.scanner3d.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.WindowManager;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import io.reactivex.disposables.CompositeDisposable;

import sutv.scanner3d.App;
import sutv.scanner3d.biz.AppService;
import sutv.scanner3d.network.APIService;
import sutv.scanner3d.network.ApiUtils;

public abstract class BaseBottomSheetDialogFragment extends BottomSheetDialogFragment {
    protected ProgressDialog mProgressDialog;
    protected final CompositeDisposable mDisposables = new CompositeDisposable();
    protected AppService mAppService;
    protected APIService mAPIService;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mProgressDialog = new ProgressDialog(getActivity());
        mAppService = App.getInstance().getAppService();
        mAPIService = ApiUtils.getAPIService();
    }

    @Override
    public void onDestroy() {
        // clear() disposes every subscription added so far, so callbacks such as view updates
        // cannot run after the fragment is gone, and the container stays usable.
        mDisposables.clear();
        super.onDestroy();
    }

    public void showProgressDialog(final boolean show) {
        showProgressDialog(show, null);
    }

    public void showProgressDialog(final boolean show, final String msg) {
        try {
            // A null or empty message becomes "", so the dialog shows no text instead of a stale
            // message.
            mProgressDialog.setMessage(TextUtils.isEmpty(msg) ? "" : msg);
            mProgressDialog.setCancelable(false);

            // Hiding calls dismiss whether or not the dialog is showing.
            if (!show) {
                mProgressDialog.dismiss();
            } else if (!mProgressDialog.isShowing()) {
                if (mProgressDialog.getWindow() != null) {
                    mProgressDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                }

                mProgressDialog.show();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
