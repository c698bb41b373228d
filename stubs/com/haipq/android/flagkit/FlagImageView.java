// Stands in for FlagKit's FlagImageView (com.haipq.android.flagkit, not served): shows a plain placeholder
// for a country, a solid colour derived from the country code with the code written on it (no flag art).
package com.haipq.android.flagkit;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.util.Locale;

public class FlagImageView extends ImageView {
    public FlagImageView(Context context) {
        super(context);
    }

    public FlagImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FlagImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setCountryCode(String countryCode) {
        String code = countryCode == null ? "" : countryCode.toUpperCase(Locale.ROOT);
        // The code the placeholder shows is also what it reads out.
        setContentDescription(code.isEmpty() ? null : code);
        setImageDrawable(code.isEmpty() ? null : new Placeholder(code, getResources().getDisplayMetrics().density));
    }

    private static class Placeholder extends Drawable {
        private final String code;
        private final float density;
        private final Paint fill = new Paint();
        private final Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);

        Placeholder(String code, float density) {
            this.code = code;
            this.density = density;
            // The hue is the code's hash, made non-negative, modulo 360, so each code keeps one
            // colour: "US" hashes to 2718, which gives hue 198.
            fill.setColor(Color.HSVToColor(new float[]{(code.hashCode() & 0x7fffffff) % 360, 0.55f, 0.75f}));
            text.setColor(Color.WHITE);
            text.setTextAlign(Paint.Align.CENTER);
            text.setFakeBoldText(true);
        }

        @Override
        public void draw(Canvas canvas) {
            Rect b = getBounds();
            canvas.drawRect(b, fill);
            text.setTextSize(b.height() * 0.5f);
            canvas.drawText(code, b.exactCenterX(), b.exactCenterY() - (text.ascent() + text.descent()) / 2, text);
        }

        @Override
        public int getIntrinsicWidth() {
            // A fixed 32 by 24 dp box (4:3) for every country, since there is no flag art to set
            // the size.
            return Math.round(32 * density);
        }

        @Override
        public int getIntrinsicHeight() {
            return Math.round(24 * density);
        }

        @Override
        public void setAlpha(int alpha) {
            fill.setAlpha(alpha);
            text.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            fill.setColorFilter(colorFilter);
            text.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            return PixelFormat.OPAQUE;
        }
    }
}
