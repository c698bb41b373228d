package com.calledex.toto.view.user_Live_Video.demo;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

/**
 * The loading line under a video that is not playing yet: a thin bar that grows from the middle to
 * both edges and fades, over and over, while the view is visible.
 */
public class VideoLoadingProgressbar extends View {

    private static final long CYCLE_MS = 800;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public VideoLoadingProgressbar(Context context) {
        this(context, null);
    }

    public VideoLoadingProgressbar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float fraction = (SystemClock.uptimeMillis() % CYCLE_MS) / (float) CYCLE_MS;
        float half = getWidth() * (0.1f + 0.9f * fraction) / 2f;
        float middle = getWidth() / 2f;
        paint.setAlpha((int) (255 * (1f - 0.8f * fraction)));
        canvas.drawRect(middle - half, 0, middle + half, getHeight(), paint);
        if (getVisibility() == VISIBLE) {
            postInvalidateOnAnimation();
        }
    }
}
