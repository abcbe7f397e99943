/*
 * Stand-in for com.google.android.gms.cast.framework.media.widget.CastSeekBar
 * (play-services-cast-framework, not served on Maven Central): a View holding a playback progress,
 * with the members that its accessibility delegate, app.cast.ui.SeekBarAccessibility, touches:
 * k, the progress-state value (app.cast.ui.ConstantKey), t, the step a scroll action moves the
 * progress by, and the progress itself.
 */
package com.google.android.gms.cast.framework.media.widget;

import android.content.Context;
import android.view.View;

import app.cast.ui.ConstantKey;
import app.cast.ui.SeekBarAccessibility;

public class CastSeekBar extends View {
    public static int t = 1;
    public final ConstantKey k = new ConstantKey();
    private int progress;

    public CastSeekBar(Context context) {
        super(context);
        setAccessibilityDelegate(new SeekBarAccessibility(this));
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = Math.max(0, progress);
    }
}
