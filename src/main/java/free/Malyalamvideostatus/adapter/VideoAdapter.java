/*
 * Feeds a RecyclerView from a list of VideoModel entries, where a null entry becomes a progress
 * row (view type 0) and any other entry becomes a video row (view type 1). onCreateViewHolder
 * passes work to createItemViewHolder, which inflates the layout for the type, and
 * onBindViewHolder passes work to bindViewHolder, which fills only video rows. The list is held by
 * reference, so the owner changes it and then calls notifyDataSetChanged to refresh the rows.
 */
package free.Malyalamvideostatus.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import free.Malyalamvideostatus.model.VideoModel;
import malayalamvideostatus.malayalamsadstatus.malayalam2018.R;

public class VideoAdapter extends RecyclerView.Adapter {
    private final Context context;
    /**
     * Assigned straight from the constructor argument, so entries the owner adds, removes or nulls
     * show up after it notifies the adapter.
     */
    private final ArrayList<VideoModel> items;

    public VideoAdapter(Context context, ArrayList<VideoModel> items) {
        this.context = context;
        this.items = items;
    }

    // A null entry marks the loading row shown while the next page is fetched
    @Override
    public int getItemViewType(int position) {
        return items.get(position) != null ? 1 : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        // The cast always holds because getItemViewType yields only 0 or 1, and
        // createItemViewHolder returns an ItemViewHolder subclass for both.
        bindViewHolder((ItemViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Common base type, so bindViewHolder can take either the progress holder or the video holder.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder {

        ItemViewHolder(View itemView) {
            super(itemView);
        }
    }

    public class ProgressViewHolder extends ItemViewHolder {
        final ProgressBar progressBar;

        ProgressViewHolder(View itemView) {
            super(itemView);
            progressBar = itemView.findViewById(R.id.progressBar);
        }
    }

    public class VideoViewHolder extends ItemViewHolder {
        final ImageView videoOfDay;
        final TextView titleView;
        final ImageView thumbnailView;
        final LinearLayout itemLayout;

        VideoViewHolder(View itemView) {
            super(itemView);
            videoOfDay = itemView.findViewById(R.id.videoofday);
            titleView = itemView.findViewById(R.id.txtVideoTitle);
            thumbnailView = itemView.findViewById(R.id.imgThumbVideo);
            itemLayout = itemView.findViewById(R.id.layoutItemClicked);
        }
    }

    public void bindViewHolder(ItemViewHolder itemHolder, @SuppressLint("RecyclerView") final int position) {
        final String url, substring;
        final VideoViewHolder holder;
        // Loading rows (type 0) need no data, so only video rows are filled.
        if (itemHolder.getItemViewType() == 1) {
            holder = (VideoViewHolder) itemHolder;
            // Only the first entry shows the video-of-day badge. The else branch matters because
            // holders are recycled, and a holder last bound at position 0 would otherwise keep the
            // badge.
            if (position == 0) {
                holder.videoOfDay.setVisibility(View.VISIBLE);
            } else {
                holder.videoOfDay.setVisibility(View.GONE);
            }
            Typeface typeface = Typeface.createFromAsset(context.getAssets(), "Gotham Medium Regular.ttf");
            holder.titleView.setTypeface(typeface);
            SharedPreferences sharedPreferences = context.getSharedPreferences("MyPref", Context.MODE_PRIVATE);
            // The prefix read from preferences is joined in front of each thumbnail path to form
            // the image URL.
            String imgeurl = sharedPreferences.getString("Prelink", "");
            VideoModel returnImage = items.get(position);
            // The title is cut from the thumbnail path by dropping its first 11 and last 5
            // characters. For a 20-character path it keeps characters 11 to 14, and a path shorter
            // than 16 characters makes substring throw.
            substring = returnImage.getImgUrl().substring(11, returnImage.getImgUrl().length() - 5);
            holder.titleView.setText(String.valueOf(substring));
            // Spaces become %20 so the path can sit in a URL. The placeholder shows while the
            // image loads and also replaces it on error.
            url = returnImage.getImgUrl().replace(" ", "%20");
            Picasso.with(context).load(imgeurl + url)
                    .placeholder(R.drawable.placeholder).error(R.drawable.placeholder).into(holder.thumbnailView);
        }
    }

    /**
     * Type 0 inflates the progress layout and type 1 the video layout. Any other type yields null,
     * but getItemViewType never produces one.
     */
    public ItemViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case 0: {
                return new ProgressViewHolder(LayoutInflater.from(context).inflate(R.layout.spical_screen_progress, parent, false));
            }
            case 1: {
                return new VideoViewHolder(LayoutInflater.from(context).inflate(R.layout.list_item_video, parent, false));
            }
            default:
                return null;
        }
    }
}
