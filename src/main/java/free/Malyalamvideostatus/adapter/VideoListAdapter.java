/*
 * A RecyclerView adapter over a list of VideoModel that shows each non-null entry as a clickable
 * title and each null entry as a progress row. getItemViewType returns 0 for null and 1 otherwise,
 * createItemHolder inflates the matching layout, and bindVideoItem fills title rows. The list is
 * held by reference, as with the list that SearchVideoActivity changes and refreshes. A click
 * opens VideoloadActivity with the chosen item, the whole list and the derived title.
 */
package free.Malyalamvideostatus.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import free.Malyalamvideostatus.Activity.VideoloadActivity;
import free.Malyalamvideostatus.model.VideoModel;

import java.io.Serializable;
import java.util.ArrayList;

import malayalamvideostatus.malayalamsadstatus.malayalam2018.R;

@SuppressWarnings("ComparatorMethodParameterNotUsed")
public class VideoListAdapter extends RecyclerView.Adapter<VideoListAdapter.BaseViewHolder> {
    private Context context;
    /**
     * Caller's list, not copied; null elements are allowed and mark the loading row.
     */
    private ArrayList<VideoModel> items;

    public VideoListAdapter(Context context, ArrayList<VideoModel> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        bindVideoItem(holder, position);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    /**
     * Only type-1 rows are bound; the progress row needs nothing.
     */
    public void bindVideoItem(BaseViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        if (holder.getItemViewType() == 1) {
            final VideoModel item = items.get(position);
            TitleViewHolder videoViewHolder = (TitleViewHolder) holder;
            Typeface face = Typeface.createFromAsset(context.getAssets(), "Gotham Medium Regular.ttf");
            videoViewHolder.titleView.setTypeface(face);
            // The title is imgUrl without its first 11 and last 5 characters, as in the click
            // extra below; imgUrl needs at least 16 characters.
            videoViewHolder.titleView.setText(String.valueOf(item.getImgUrl().substring(11, item.getImgUrl().length() - 5)));
            // The listener captures the position at bind time and reads the item again on click.
            videoViewHolder.titleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, VideoloadActivity.class);
                    // The whole list goes along with the chosen item, so the next screen can move
                    // between videos.
                    intent.putExtra("array", (Serializable) items.get(position));
                    intent.putExtra("modelarray", items);
                    intent.putExtra("textname", String.valueOf(items.get(position).getImgUrl().substring(11, items.get(position).getImgUrl().length() - 5)));
                    // Lets startActivity work even when context is not an Activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            });
        }
    }

    @Override

    public int getItemCount() {
        return items.size();
    }


    @Override
    public int getItemViewType(int position) {
        return items.get(position) != null ? 1 : 0;
    }

    /**
     * Returns null for any type other than 0 or 1, which getItemViewType never produces.
     */
    public BaseViewHolder createItemHolder(ViewGroup parent, int type) {
        BaseViewHolder holder = null;
        switch (type) {
            case 0:
                LayoutInflater inflaterProgress = LayoutInflater.from(context);
                View viewProgress = inflaterProgress.inflate(R.layout.spical_screen_progress, parent, false);
                holder = new ProgressViewHolder(viewProgress);
                break;
            case 1:
                LayoutInflater inflaterItem = LayoutInflater.from(context);
                View viewItem = inflaterItem.inflate(R.layout.list_item, parent, false);
                holder = new TitleViewHolder(viewItem);
                break;
        }
        return holder;
    }


    /**
     * Common holder type so that one adapter can return title rows and progress rows.
     */
    class BaseViewHolder extends RecyclerView.ViewHolder {
        public BaseViewHolder(View itemView) {
            super(itemView);
        }
    }

    public class TitleViewHolder extends BaseViewHolder {
        TextView titleView;

        TitleViewHolder(View view) {
            super(view);
            titleView = (TextView) view.findViewById(R.id.product_name);
        }
    }

    public class ProgressViewHolder extends BaseViewHolder {
        ProgressBar progressBar;

        ProgressViewHolder(View view) {
            super(view);
            progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        }

    }

}
