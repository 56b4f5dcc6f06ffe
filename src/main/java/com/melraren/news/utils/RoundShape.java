/*
 * Drawable that paints a rounded rectangle over its whole bounds: first a fill in the ground
 * colour, then an outline in the stroke colour with the same corner radius.
 */
package com.melraren.news.utils;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class RoundShape extends Drawable {
    private final Paint groundPaint;
    private final Paint strokePaint;
    private int corners;

    public RoundShape(int stroke, int ground, int strokeSize, int corners) {
        this.corners = corners;
        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setColor(stroke);
        // A size of zero or less turns the stroke paint into a second fill, which fully covers the
        // ground colour.
        strokePaint.setStyle(strokeSize > 0 ? Paint.Style.STROKE : Paint.Style.FILL);
        if (strokeSize > 0) strokePaint.setStrokeWidth(strokeSize);
        groundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        groundPaint.setColor(ground);
        groundPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        Rect bounds = getBounds();
        RectF rectF = new RectF(bounds);
        // The stroke is centred on the rectangle's edge, so half of it falls outside the bounds
        // unless the caller insets the drawable as roundRect does.
        canvas.drawRoundRect(rectF, corners, corners, groundPaint);
        canvas.drawRoundRect(rectF, corners, corners, strokePaint);
    }

    @Override
    public void setAlpha(int i) {
        groundPaint.setAlpha(i);
        strokePaint.setAlpha(i);
    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {

    }

    @Override
    public int getOpacity() {
        // Translucent because the rounded corners leave pixels uncovered.
        return PixelFormat.TRANSLUCENT;
    }
}
