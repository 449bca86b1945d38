// Stand-in for ExoMedia's VideoControls: a view holding only a full-screen button.
package com.devbrackets.android.exomedia.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

public class VideoControls extends FrameLayout {
    private final TextView fullScreenButton;

    public VideoControls(Context context) {
        super(context);
        fullScreenButton = new TextView(context);
        fullScreenButton.setText("Full screen");
        fullScreenButton.setTextColor(Color.WHITE);
        fullScreenButton.setPadding(16, 16, 16, 16);
        addView(fullScreenButton);
    }

    public void setOnScreenChangeClickListener(View.OnClickListener listener) {
        fullScreenButton.setOnClickListener(listener);
    }
}
