// Stand-in for ExoMedia's VideoView: plays through the framework MediaPlayer on a SurfaceView; every player failure goes to the OnErrorListener.
package com.devbrackets.android.exomedia.ui.widget;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import com.devbrackets.android.exomedia.core.video.scale.ScaleType;
import com.devbrackets.android.exomedia.listener.OnCompletionListener;
import com.devbrackets.android.exomedia.listener.OnErrorListener;
import com.devbrackets.android.exomedia.listener.OnPreparedListener;

public class VideoView extends FrameLayout {
    private final MediaPlayer player = new MediaPlayer();
    private final SurfaceView surfaceView;
    private final VideoControls videoControls;
    private ScaleType scaleType = ScaleType.FIT_CENTER;
    private boolean measureBasedOnAspectRatio;
    private int videoWidth, videoHeight;
    private OnPreparedListener onPreparedListener;
    private OnErrorListener onErrorListener;
    private OnCompletionListener onCompletionListener;

    public VideoView(Context context) {
        this(context, null);
    }

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        surfaceView = new SurfaceView(context);
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        videoControls = new VideoControls(context);
        addView(videoControls, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END));
        // The player plays without a display until a surface exists.
        surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                player.setDisplay(holder);
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                player.setDisplay(null);
            }
        });
        player.setOnPreparedListener(mp -> {
            if (onPreparedListener != null) {
                onPreparedListener.onPrepared();
            }
        });
        // Returning true keeps the player from also reporting completion after an error.
        player.setOnErrorListener((mp, what, extra) -> {
            reportError(new Exception("MediaPlayer error " + what + ", extra " + extra));
            return true;
        });
        player.setOnCompletionListener(mp -> {
            if (onCompletionListener != null) {
                onCompletionListener.onCompletion();
            }
        });
        player.setOnVideoSizeChangedListener((mp, width, height) -> {
            videoWidth = width;
            videoHeight = height;
            requestLayout();
        });
    }

    private void reportError(Exception e) {
        if (onErrorListener != null) {
            onErrorListener.onError(e);
        }
    }

    // A source the player rejects is reported to the OnErrorListener before this returns.
    public void setVideoURI(Uri uri) {
        try {
            player.reset();
            player.setDataSource(getContext(), uri);
            player.prepareAsync();
        } catch (Exception e) {
            reportError(e);
        }
    }

    public void reset() {
        player.reset();
    }

    public void start() {
        player.start();
    }

    // Pausing a player that is not playing is an error for MediaPlayer, so it is skipped.
    public void pause() {
        if (player.isPlaying()) {
            player.pause();
        }
    }

    public boolean isPlaying() {
        return player.isPlaying();
    }

    public void setScaleType(ScaleType scaleType) {
        this.scaleType = scaleType;
        requestLayout();
    }

    public void setMeasureBasedOnAspectRatioEnabled(boolean enabled) {
        measureBasedOnAspectRatio = enabled;
        requestLayout();
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    public void setOnErrorListener(OnErrorListener listener) {
        onErrorListener = listener;
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
        onCompletionListener = listener;
    }

    public VideoControls getVideoControls() {
        return videoControls;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        boolean videoSizeKnown = videoWidth > 0 && videoHeight > 0;
        if (measureBasedOnAspectRatio && videoSizeKnown) {
            int height = MeasureSpec.getSize(widthMeasureSpec) * videoHeight / videoWidth;
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Only FIT_CENTER is sized here, and the stub's ScaleType has no other value, unlike
        // ExoMedia, whose ScaleType also offers modes such as CENTER_CROP and FIT_XY.
        if (scaleType == ScaleType.FIT_CENTER && videoSizeKnown) {
            int width = getMeasuredWidth();
            int height = getMeasuredHeight();
            if (width * videoHeight > height * videoWidth) {
                width = height * videoWidth / videoHeight;
            } else {
                height = width * videoHeight / videoWidth;
            }
            surfaceView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
    }

    // Stops the sound of a view that has left the screen, e.g. with its finished activity.
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        player.reset();
    }
}
