// Stand-in for FBNativeAdAdapter: shows the wrapped adapter's rows with a plain ad row after every 8, since no native ad ever loads here.
package me.timos.thuanle.fbnativeadadapter;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

public class FBNativeAdAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int AD_INTERVAL = 8;
    private static final int AD_VIEW_TYPE = 900000;

    private final RecyclerView.Adapter<RecyclerView.ViewHolder> wrapped;

    private FBNativeAdAdapter(RecyclerView.Adapter<RecyclerView.ViewHolder> wrapped) {
        this.wrapped = wrapped;
        wrapped.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                notifyDataSetChanged();
            }
        });
    }

    private boolean isAdPosition(int position) {
        return (position + 1) % (AD_INTERVAL + 1) == 0;
    }

    private int wrappedPosition(int position) {
        return position - (position + 1) / (AD_INTERVAL + 1);
    }

    @Override
    public int getItemCount() {
        int count = wrapped.getItemCount();
        return count + count / AD_INTERVAL;
    }

    @Override
    public int getItemViewType(int position) {
        return isAdPosition(position) ? AD_VIEW_TYPE : wrapped.getItemViewType(wrappedPosition(position));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType != AD_VIEW_TYPE) {
            return wrapped.onCreateViewHolder(parent, viewType);
        }
        // A plain row where a native ad would show; none ever loads here.
        TextView adRow = new TextView(parent.getContext());
        adRow.setText("Ad");
        adRow.setGravity(Gravity.CENTER);
        adRow.setBackgroundColor(Color.LTGRAY);
        adRow.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                (int) (48 * parent.getResources().getDisplayMetrics().density)));
        return new RecyclerView.ViewHolder(adRow) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (!isAdPosition(position)) {
            wrapped.onBindViewHolder(holder, wrappedPosition(position));
        }
    }

    public static class Builder {
        private final RecyclerView.Adapter<RecyclerView.ViewHolder> wrapped;

        private Builder(RecyclerView.Adapter<RecyclerView.ViewHolder> wrapped) {
            this.wrapped = wrapped;
        }

        // The wrapped adapter only ever binds holders it created itself, so the cast is safe.
        @SuppressWarnings("unchecked")
        public static Builder with(String placementId, RecyclerView.Adapter<?> wrapped) {
            // The placementId argument is ignored in this stub, unlike the library, which uses it
            // to load native ads for that placement.
            return new Builder((RecyclerView.Adapter<RecyclerView.ViewHolder>) wrapped);
        }

        public FBNativeAdAdapter build() {
            return new FBNativeAdAdapter(wrapped);
        }
    }
}
