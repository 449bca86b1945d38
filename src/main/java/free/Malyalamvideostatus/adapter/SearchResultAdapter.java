/*
 * A RecyclerView adapter over a list of VideoModel in which null entries become progress rows and
 * other entries become rows with a title and a thumbnail. getItemViewType returns 0 for null and 1
 * otherwise, createItemHolder inflates the matching layout, and bindVideoItem fills only type-1
 * rows. The list is held by reference, so the caller changes it and then calls
 * notifyDataSetChanged. The thumbnail URL is the "Prelink" preference followed by imgUrl, with
 * spaces replaced by %20, and is loaded with Picasso.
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

import free.Malyalamvideostatus.model.VideoModel;

import java.util.ArrayList;

import malayalamvideostatus.malayalamsadstatus.malayalam2018.R;

@SuppressWarnings("ComparatorMethodParameterNotUsed")
public class SearchResultAdapter extends RecyclerView.Adapter<SearchResultAdapter.BaseViewHolder> {
    private final Context context;
    /**
     * Caller's list, not copied; null elements are allowed and mark the loading row.
     */
    private final ArrayList<VideoModel> items;


    public SearchResultAdapter(Context context, ArrayList<VideoModel> items) {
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
     * Progress rows need no binding, so only type 1 is handled.
     */
    public void bindVideoItem(BaseViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        if (holder.getItemViewType() == 1) {
            // Read on every bind; when unset, the prefix is empty and imgUrl is loaded as it
            // stands.
            SharedPreferences sharedPreferences = context.getSharedPreferences("MyPref", Context.MODE_PRIVATE);
            String prelink = sharedPreferences.getString("Prelink", "");
            final VideoModel item = items.get(position);
            VideoViewHolder videoViewHolder = (VideoViewHolder) holder;
            // The font is loaded from assets on each bind.
            Typeface face = Typeface.createFromAsset(context.getAssets(), "Gotham Medium Regular.ttf");
            videoViewHolder.titleView.setTypeface(face);
            // The title is imgUrl without its first 11 and last 5 characters; a 25-character
            // imgUrl gives the 9 characters at index 11–19. imgUrl must be at least 16 characters
            // long, or substring throws.
            videoViewHolder.titleView.setText(String.valueOf(item.getImgUrl().substring(11, item.getImgUrl().length() - 5)));
            String catname = (item.getImgUrl().replace(" ", "%20"));
            @SuppressWarnings("Annotator") Picasso s = Picasso.with(context);
            s.load(prelink + catname).placeholder(R.drawable.placeholder)
                    .into(videoViewHolder.thumbView);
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
     * Type 0 inflates the progress layout and type 1 the video row; any other type returns null,
     * but getItemViewType produces only these two.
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
                View viewItem = inflaterItem.inflate(R.layout.list_item_video, parent, false);
                holder = new VideoViewHolder(viewItem);
                break;
        }
        return holder;
    }

    /**
     * Common holder type so that one adapter can return both row kinds.
     */
    class BaseViewHolder extends RecyclerView.ViewHolder {
        BaseViewHolder(View itemView) {
            super(itemView);
        }
    }

    public class VideoViewHolder extends BaseViewHolder {
        final TextView titleView;
        final ImageView thumbView;
        final LinearLayout itemLayout;

        VideoViewHolder(View view) {
            super(view);
            titleView = (TextView) view.findViewById(R.id.txtVideoTitle);
            thumbView = (ImageView) view.findViewById(R.id.imgThumbVideo);
            itemLayout = (LinearLayout) view.findViewById(R.id.layoutItemClicked);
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
