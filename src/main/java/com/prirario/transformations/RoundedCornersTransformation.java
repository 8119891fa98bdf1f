/*
 * Draws the source bitmap into a bitmap of the same size through a shader, filling only a rounded
 * rectangle inset by the margin. The margin band and the area outside the corner arcs are left
 * undrawn. Radius, margin and corner type are fixed at construction, and all three go into getId.
 */
package com.prirario.transformations;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * Glide transformation that rounds the corners of a bitmap. radius and margin are in pixels;
 * margin insets the rounded rectangle from the bitmap's edges.
 */
public class RoundedCornersTransformation extends BitmapTransformation {

    public enum CornerType {
        ALL
    }

    private int mRadius;
    private int mMargin;
    private CornerType mCornerType;

    public RoundedCornersTransformation(Context context, int radius, int margin, CornerType cornerType) {
        super(context);
        mRadius = radius;
        mMargin = margin;
        mCornerType = cornerType;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap source, int outWidth, int outHeight) {
        int width = source.getWidth();
        int height = source.getHeight();

        // The output keeps the source size; a pooled bitmap is taken when available, otherwise a
        // new one is created.
        Bitmap result = pool.get(width, height, Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }

        Paint paint = new Paint();
        paint.setAntiAlias(true);
        // The shader has no local matrix, so source pixels map one to one and the rectangle shows
        // them in place, not a scaled copy.
        paint.setShader(new BitmapShader(source, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));

        Canvas canvas = new Canvas(result);
        // Example: a 200 by 100 source with margin 10 gives the rect (10,10)-(190,90); a margin of
        // 50 on that height leaves a rect of zero height.
        RectF rect = new RectF(mMargin, mMargin, width - mMargin, height - mMargin);
        // The same radius is used for x and y, so each corner is a quarter circle.
        canvas.drawRoundRect(rect, mRadius, mRadius, paint);
        return result;
    }

    @Override
    public String getId() {
        // Every constructor value is part of the id, so instances built with different values give
        // different ids.
        return "RoundedCornersTransformation(radius=" + mRadius + ", margin=" + mMargin
                + ", cornerType=" + mCornerType.name() + ")";
    }
}
