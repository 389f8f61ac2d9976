/*
 * Lists public captured objects from the backend in a two-column staggered grid, with
 * pull-to-refresh, a search box that filters the loaded list through the adapter, and a bottom
 * sheet with details of a tapped object. Each load refills the list the adapter shows, then shows
 * either the grid or the empty-state view. For non-premium users a banner ad is loaded and follows
 * the activity's resume, pause and destroy calls. The banner is removed when a purchase event
 * arrives over EventBus; the activity is registered for events only between onStart and onStop.
 */
package sutv.scanner3d;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Filter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.ads.AdView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import sutv.scanner3d.adapter.CapturedObjectAdapter;
import sutv.scanner3d.event.AppPurchasedEvent;
import sutv.scanner3d.fragment.BottomSheetObjectDetailsFragment;
import sutv.scanner3d.listener.OnClickCapturedObjectListener;
import sutv.scanner3d.model.CapturedObject;
import sutv.scanner3d.util.Utils;

public class PublicActivity extends BaseActivity {

    @BindView(R.id.swipeRefreshLayout)
    SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.noObject)
    LinearLayout noObject;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.loading)
    ProgressBar loading;
    @BindView(R.id.adContainerView)
    FrameLayout mAdContainerView;

    /**
     * Refilled in place on each load before the adapter is notified; the empty-state checks read
     * its size.
     */
    private List<CapturedObject> mCapturedObjects = new ArrayList<>();
    private CapturedObjectAdapter mCapturedObjectAdapter;
    private AdView mAdView;
    private BottomSheetObjectDetailsFragment mBottomSheetObjectDetailsFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_public);
        // Fills the @BindView fields; it must follow setContentView so the views exist.
        ButterKnife.bind(this);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        setTitle(R.string.title_public_objects);

        // Two columns scrolling vertically, so cells of different heights pack together.
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        mCapturedObjectAdapter = new CapturedObjectAdapter(this, mDisposables, mCapturedObjects, true);
        mCapturedObjectAdapter.setOnClickCapturedObjectListener(new OnClickCapturedObjectListener() {
            @Override
            public void onClicked(CapturedObject capturedObject) {
                openCapturedObjectDetails(capturedObject);
            }
        });
        recyclerView.setAdapter(mCapturedObjectAdapter);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadPublicCapturedObjects(null);
            }
        });
        // The first load and every pull-to-refresh request the full public list with no keyword.
        loadPublicCapturedObjects(null);

        if (!App.getInstance().isPremium()) {
            // Posting to the container runs the banner load after onCreate returns, once the view
            // is attached.
            mAdContainerView.post(new Runnable() {
                @Override
                public void run() {
                    mAdView = Utils.loadBanner(PublicActivity.this, mAdContainerView);
                }
            });
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAppPurchasedEvent(AppPurchasedEvent event) {
        // Pauses and releases the banner, then hides its container; the container is hidden even
        // when no banner was ever created.
        if (event != null) {
            if (mAdView != null) {
                mAdView.pause();
                mAdView.destroy();
                mAdView = null;
            }
            mAdContainerView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration lasts only from onStart to onStop, so a purchase event sent while the
        // activity is stopped is not received.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mAdView != null) {
            mAdView.resume();
        }
    }

    @Override
    protected void onPause() {
        if (mAdView != null) {
            mAdView.pause();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // mAdView is null here if a purchase event has already released the banner.
        if (mAdView != null) {
            mAdView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_public, menu);

        MenuItem searchItem = menu.findItem(R.id.action_search);
        SearchView searchView = (SearchView) searchItem.getActionView();
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                filterObjectListByQuery(s);
                // Returning false lets the SearchView carry out its default handling after
                // filtering.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                filterObjectListByQuery(s);
                return false;
            }
        });
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * A fresh bottom sheet is created on each tap. The tag passed is the fragment's own tag, which
     * is null before it is shown.
     */
    private void openCapturedObjectDetails(CapturedObject capturedObject) {
        mBottomSheetObjectDetailsFragment = new BottomSheetObjectDetailsFragment();
        mBottomSheetObjectDetailsFragment.setCapturedObject(capturedObject);
        mBottomSheetObjectDetailsFragment.setPublic(true);
        mBottomSheetObjectDetailsFragment.show(getSupportFragmentManager(), mBottomSheetObjectDetailsFragment.getTag());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up button acts like back; the superclass is still called and its result returned.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    private void filterObjectListByQuery(String query) {
        // Filter runs asynchronously, so visibility is updated in the listener, after the adapter
        // has applied the filtered count. For example, a query that matches nothing shows the
        // empty view and hides the grid.
        mCapturedObjectAdapter.getFilter().filter(query, new Filter.FilterListener() {
            @Override
            public void onFilterComplete(int i) {
                noObject.setVisibility(mCapturedObjectAdapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
                // The grid is visible exactly when the empty view is hidden, which keeps the two
                // views mutually exclusive here and in the load callbacks.
                recyclerView.setVisibility(View.GONE == noObject.getVisibility() ? View.VISIBLE : View.GONE);
            }
        });
    }

    /**
     * Builds the backend query: public objects only, with user, photos and models included, newest
     * first. A non-empty keyword adds a like match on name with options "i". For keyword "cup" the
     * where clause becomes {"and": [{"isPublic": true}, {"name": {"like": "cup", "options":
     * "i"}}]}.
     */
    private void loadPublicCapturedObjects(String keyword) {
        String filter;
        if (!TextUtils.isEmpty(keyword)) {
            filter = "{\"where\": {\"and\": [{\"isPublic\": true}, {\"name\": " +
                    "{\"like\": \"" + keyword + "\", \"options\": \"i\"}}]}, " +
                    "\"include\": [\"user\", \"photos\", \"models\"], " +
                    "\"order\": [\"created DESC\"]}";
        } else {
            filter = "{\"where\": {\"and\": [{\"isPublic\": true}]}, " +
                    "\"include\": [\"user\", \"photos\", \"models\"], " +
                    "\"order\": [\"created DESC\"]}";
        }
        mDisposables.add(mAPIService.getAllCapturedObjects(
                mAppService.getAccessToken(),
                filter)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<List<CapturedObject>>() {
                    @Override
                    protected void onStart() {
                        super.onStart();
                        // The swipe spinner is shown only when the loading bar is hidden. Because
                        // onComplete and onError hide the bar, every load after one that has ended
                        // uses the spinner instead.
                        if (loading.getVisibility() != View.VISIBLE) {
                            swipeRefreshLayout.setRefreshing(true);
                        }
                    }

                    @Override
                    public void onNext(@NonNull List<CapturedObject> capturedObjects) {
                        // The spinner stops as soon as data arrives, but the loading bar and empty
                        // view are updated only in onComplete.
                        swipeRefreshLayout.setRefreshing(false);

                        mCapturedObjects.clear();
                        mCapturedObjects.addAll(capturedObjects);
                        mCapturedObjectAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        e.printStackTrace();
                        Utils.showToastMessage(PublicActivity.this, e);
                        swipeRefreshLayout.setRefreshing(false);
                        loading.setVisibility(View.GONE);
                        // On failure, a previously loaded list with items stays on screen;
                        // otherwise the empty view is shown.
                        noObject.setVisibility(mCapturedObjects.size() > 0 ? View.GONE : View.VISIBLE);
                        recyclerView.setVisibility(View.GONE == noObject.getVisibility() ? View.VISIBLE : View.GONE);
                    }

                    @Override
                    public void onComplete() {
                        loading.setVisibility(View.GONE);
                        noObject.setVisibility(mCapturedObjects.size() > 0 ? View.GONE : View.VISIBLE);
                        recyclerView.setVisibility(View.GONE == noObject.getVisibility() ? View.VISIBLE : View.GONE);
                    }
                }));
    }
}
