/*
 * A ListView-style adapter over local video file paths. Each row shows the file name, the
 * duration, a thumbnail, and play, share and delete buttons. getView reuses a GalleryViewHolder
 * stored as the view's tag, reads the duration with one shared MediaMetadataRetriever, and sets
 * listeners that capture the row position. Delete asks for confirmation, removes the file and its
 * path, then refreshes the list. Share scans the file first and sends the Uri that the scanner
 * returns. Play takes its URL at the same position from AdState.getVideoList instead of from
 * paths.
 */
package free.Malyalamvideostatus.adapter;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaMetadataRetriever;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;

import free.Malyalamvideostatus.fragment.DownloadFragment;
import free.Malyalamvideostatus.support.MainAppAds;
import free.Malyalamvideostatus.utils.AdState;

import java.io.File;
import java.util.ArrayList;

import malayalamvideostatus.malayalamsadstatus.malayalam2018.R;

@SuppressWarnings({"ComparatorMethodParameterNotUsed", "Annotator"})
public class VideoGalleryAdapter extends BaseAdapter {
    // One retriever serves every row; setDataSource points it at each row's file in turn.
    private MediaMetadataRetriever mms = new MediaMetadataRetriever();
    // Caller's list held by reference; delete removes entries from it directly.
    private ArrayList<String> paths;
    private Context context;

    @SuppressLint("WrongConstant")
    public VideoGalleryAdapter(Context ct, ArrayList<String> paths) {
        context = ct;
        this.paths = paths;

    }

    @Override
    public int getCount() {
        return paths.size();
    }

    // Returns the position itself, not the path.
    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("ViewHolder")
    @Override
    @SuppressWarnings("deprecation")
    public View getView(final int position, View convertView, ViewGroup parent) {
        GalleryViewHolder holder;

        // A holder is built only for a new view; a recycled view brings its holder back through
        // the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.list_videogallary, parent, false);

            holder = new GalleryViewHolder();
            holder.thumbView = (ImageView) convertView.findViewById(R.id.imgIcon);
            holder.playButton = (ImageView) convertView.findViewById(R.id.imgplay);
            holder.deleteButton = (ImageView) convertView.findViewById(R.id.imgDelete);
            holder.shareButton = (ImageView) convertView.findViewById(R.id.imgShare);
            holder.titleView = (TextView) convertView.findViewById(R.id.txtTitle);
            holder.durationView = (TextView) convertView.findViewById(R.id.txtDuration);
            convertView.setTag(holder);
        } else {
            holder = (GalleryViewHolder) convertView.getTag();
        }

        // Shows only the last path segment, for example "clip.mp4" for "/sdcard/dir/clip.mp4".
        holder.titleView.setText(new File(paths.get(position)).getName());

        // Duration metadata is in milliseconds and is formatted by AdState.formatDuration. Any
        // failure, such as a missing value making parseLong fail, shows "unknown".
        try {
            mms.setDataSource(context, Uri.parse(paths.get(position)));
            @SuppressLint("WrongConstant") long dur = Long.parseLong
                    (mms.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            String duration = AdState.formatDuration(dur);
            holder.durationView.setText(duration);
        } catch (Exception e) {
            holder.durationView.setText("unknown");
        }

        holder.shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                @SuppressWarnings("Annotator") String path = paths.get(position);
                shareVideo(path);
            }
        });
        holder.playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Looks the URL up by the same position in AdState's list, so that list must be in
                // the same order as paths.
                String urls = AdState.getVideoList("Malyalam Video Status").get(position);
                DownloadFragment.storageGranted = true;
                Bundle mBundle = new Bundle();
                mBundle.putString("key", urls);
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(
                        AdState.getVideoList("Malyalam Video Status").get(position)));
                intent.setDataAndType(Uri.parse(urls), "video/*");
                context.startActivity(Intent.createChooser(intent,
                        "Play video"));
                // The interstitial is requested right after the chooser is launched.
                MainAppAds.showAdMobInterstitial();
            }
        });

        holder.deleteButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Confirmation dialog using a translucent theme, no title and a transparent
                // background; a touch outside it closes it.
                final Dialog dialog = new Dialog(context,
                        android.R.style.Theme_Translucent);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.dialog);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(
                        Color.TRANSPARENT));
                dialog.setCanceledOnTouchOutside(true);
                View btnOK = dialog.findViewById(R.id.delete_yes);
                btnOK.setOnClickListener(new View.OnClickListener() {

                    @Override
                    @SuppressLint("WrongConstant")
                    public void onClick(View arg0) {
                        // The file is deleted only if it exists, but its path is removed from the
                        // list in either case.
                        File file = new File(paths.get(position));
                        if (file.exists()) {

                            file.delete();
                        }
                        paths.remove(position);
                        // Asks the media scanner to rescan the deleted file's Uri so that media
                        // listings can drop it.
                        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                                Uri.fromFile(new File(file + ""))));
                        notifyDataSetChanged();

                        // Warns once the last video has been deleted.
                        if (paths.size() == 0) {
                            Toast.makeText(context, "No Video Found..", Toast.LENGTH_LONG).show();
                        }
                        dialog.dismiss();
                    }
                });
                View btnCancel = dialog.findViewById(R.id.delete_no);
                btnCancel.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
                dialog.show();

            }
        });

        // Glide loads the thumbnail from the file path, showing the logo until it is ready.
        Glide.with(context).load(paths.get(position))
                .apply(new RequestOptions().placeholder(R.drawable.logo).centerCrop().dontAnimate().dontTransform())
                .transition(DrawableTransitionOptions.withCrossFade()).into(holder.thumbView);
        System.gc();
        return convertView;
    }

    // Holds each row's views so that recycled rows skip findViewById.
    static class GalleryViewHolder {
        ImageView thumbView;
        TextView titleView;
        TextView durationView;
        ImageView playButton;
        ImageView deleteButton;
        ImageView shareButton;
    }

    // The file is scanned first because the completion callback supplies the media Uri that goes
    // into EXTRA_STREAM. The chooser then shares that Uri together with a text that carries the
    // app link.
    private void shareVideo(String path) {
        MediaScannerConnection.scanFile(context, new String[]{path}, null,
                new MediaScannerConnection.OnScanCompletedListener() {
                    @Override
                    @SuppressLint("WrongConstant")
                    public void onScanCompleted(String path, Uri uri) {
                        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                        sharingIntent.setType("video/*");
                        String shareBody = "Hey, I have found this Amazing Application, " +
                                "It will let you share Daily new Malyalam Status Videos:- " + AdState.appLink;
                        sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
                        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "");
                        sharingIntent.putExtra(android.content.Intent.EXTRA_TITLE, "");
                        sharingIntent.putExtra(Intent.EXTRA_STREAM, uri);
                        sharingIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
                        context.startActivity(Intent.createChooser(sharingIntent, "Share Video"));
                    }
                });
    }
}
