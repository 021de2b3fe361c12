/*
 * Draws an ImageView, picture and background alike, inside a circle fitted to the view's current
 * size.
 */
package com.obrovia.aro.utility;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * An ImageView that shows its picture, and the background behind it, clipped to a circle.
 */
public class RoundedImageView extends AppCompatImageView {
    private final Path circle = new Path();

    public RoundedImageView(Context context) {
        super(context);
    }

    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void draw(Canvas canvas) {
        // The path is reused, so each draw clears it and rebuilds it.
        circle.reset();
        // The radius is half the shorter side: a 200 by 100 view gets radius 50, centred at (100,
        // 50).
        circle.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
        int saved = canvas.save();
        canvas.clipPath(circle);
        super.draw(canvas);
        canvas.restoreToCount(saved);
    }
}
