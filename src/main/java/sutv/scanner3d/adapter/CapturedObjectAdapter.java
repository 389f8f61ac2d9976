/*
 * Shows captured objects as list rows with a name, a status label, the first photo and, in public
 * mode, the owner's name and avatar. Rows are drawn from listFiltered, which starts as the same
 * list object passed in and is replaced by getFilter's results, while list keeps the full set the
 * filter searches. Avatar drawables are built off the main thread and tracked in the caller's
 * CompositeDisposable. Row taps reach an optional listener together with the tapped object.
 */
package sutv.scanner3d.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.amulyakhare.textdrawable.TextDrawable;
import com.bumptech.glide.Glide;

import de.hdodenhof.circleimageview.CircleImageView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import sutv.scanner3d.R;
import sutv.scanner3d.constant.CapturedObjectStatus;
import sutv.scanner3d.listener.OnClickCapturedObjectListener;
import sutv.scanner3d.model.CapturedObject;
import sutv.scanner3d.model.Photo;
import sutv.scanner3d.util.Utils;

public class CapturedObjectAdapter extends RecyclerView.Adapter<CapturedObjectAdapter.ViewHolder> implements Filterable {
    Context context;
    CompositeDisposable disposables;
    /**
     * Until a non-empty search runs, list and listFiltered both point at the caller's list, so
     * items the caller adds to it appear once it notifies the adapter.
     */
    List<CapturedObject> list = new ArrayList<>();
    List<CapturedObject> listFiltered = new ArrayList<>();
    /**
     * In public mode each row shows its owner and loads an avatar; otherwise the user area is
     * hidden and no avatar is requested.
     */
    boolean isPublic;
    OnClickCapturedObjectListener onClickCapturedObjectListener;

    public CapturedObjectAdapter(Context context, CompositeDisposable disposables, List<CapturedObject> list, boolean isPublic) {
        this.context = context;
        this.disposables = disposables;
        this.list = list;
        this.listFiltered = list;
        this.isPublic = isPublic;
    }

    public void setOnClickCapturedObjectListener(OnClickCapturedObjectListener onClickCapturedObjectListener) {
        this.onClickCapturedObjectListener = onClickCapturedObjectListener;
    }

    @NonNull
    @Override
    public CapturedObjectAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.item_captured_object, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull CapturedObjectAdapter.ViewHolder holder, int position) {
        CapturedObject capturedObject = listFiltered.get(position);
        // A null entry is skipped without binding any view.
        if (capturedObject == null) {
            return;
        }

        holder.name.setText(capturedObject.getName());

        // Zero stands for an unrecognised status: the label is hidden and setText is never called
        // with it. For example, FAILED shows text_failed, while a status outside the five listed
        // hides the label.
        int status = 0;
        if (CapturedObjectStatus.REQUESTED == capturedObject.getStatus()) {
            status = R.string.text_requested;
        } else if (CapturedObjectStatus.COMPLETED == capturedObject.getStatus()) {
            status = R.string.text_completed;
        } else if (CapturedObjectStatus.PROCESSING == capturedObject.getStatus()) {
            status = R.string.text_processing;
        } else if (CapturedObjectStatus.FAILED == capturedObject.getStatus()) {
            status = R.string.text_failed;
        } else if (CapturedObjectStatus.CANCELLED == capturedObject.getStatus()) {
            status = R.string.text_cancelled;
        }
        if (0 != status) {
            holder.status.setText(status);
        }
        holder.status.setVisibility(0 != status ? View.VISIBLE : View.GONE);

        // Only the first photo is shown; with no photos the model is null and Glide shows
        // no_image. Loading into the same ImageView also replaces any earlier request made for the
        // recycled row.
        Photo photo = (capturedObject.getPhotos() != null && capturedObject.getPhotos().size() > 0) ? capturedObject.getPhotos().get(0) : null;
        Glide.with(context).load(photo == null ? null : photo.getDownloadUrl())
                .error(R.drawable.no_image)
                .into(holder.image);

        if (isPublic) {
            holder.userName.setText(Utils.getUserName(capturedObject.getUser()));
            // a reused row drops the avatar request of the item it showed before
            if (holder.avatarRequest != null) {
                // CompositeDisposable.remove also disposes the old request, so its onNext can no
                // longer write into this row.
                disposables.remove(holder.avatarRequest);
            }
            holder.avatarRequest = Utils.generateUserAvatarObservable(context, capturedObject.getUser())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(new DisposableObserver<TextDrawable>() {
                        @Override
                        public void onNext(TextDrawable drawable) {
                            holder.userAvatar.setImageDrawable(drawable);
                        }

                        @Override
                        public void onError(Throwable e) {
                            e.printStackTrace();
                        }

                        @Override
                        public void onComplete() {

                        }
                    });
            // Keeping the request in the caller's composite means clearing that composite stops
            // pending avatar work as well.
            disposables.add(holder.avatarRequest);
        }
        holder.userHolder.setVisibility(isPublic ? View.VISIBLE : View.GONE);

        // The click listener reads the object back from the tag at click time.
        holder.holder.setTag(capturedObject);
        holder.holder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, taps are ignored.
                if (onClickCapturedObjectListener != null) {
                    onClickCapturedObjectListener.onClicked((CapturedObject) v.getTag());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return listFiltered.size();
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                // Matching ignores case and needs only a substring: "chair" matches "Office Chair"
                // and "CHAIRS", and rows with a null name never match. A null or empty search
                // returns the full list object itself.
                String searchString = charSequence == null ? "" : charSequence.toString().toLowerCase();
                List<CapturedObject> filteredList = list;
                if (!searchString.isEmpty()) {
                    filteredList = new ArrayList<>();
                    for (CapturedObject row : list) {
                        if (row.getName() != null && row.getName().toLowerCase().contains(searchString)) {
                            filteredList.add(row);
                        }
                    }
                }

                FilterResults filterResults = new FilterResults();
                filterResults.values = filteredList;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // performFiltering runs off the main thread and publishResults on it; the cast
                // holds because performFiltering always stores a List of captured objects.
                listFiltered = (List<CapturedObject>) results.values;
                notifyDataSetChanged();
            }
        };
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.holder)
        LinearLayout holder;
        @BindView(R.id.image)
        ImageView image;
        @BindView(R.id.name)
        TextView name;
        @BindView(R.id.status)
        TextView status;
        @BindView(R.id.userHolder)
        LinearLayout userHolder;
        @BindView(R.id.userAvatar)
        CircleImageView userAvatar;
        @BindView(R.id.userName)
        TextView userName;
        /**
         * The avatar subscription this holder is currently waiting on, kept so the next bind can
         * cancel it.
         */
        Disposable avatarRequest;

        ViewHolder(View v) {
            super(v);
            // ButterKnife fills the @BindView fields from the row view.
            ButterKnife.bind(this, v);
        }
    }
}
