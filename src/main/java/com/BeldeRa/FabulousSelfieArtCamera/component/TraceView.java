/*
 * Shows a bitmap stretched to fill the view and records a finger-drawn outline twice: as a Path in
 * view pixels for drawing, and as points in frame coordinates in the static list that other
 * screens read. Each touch event extends both, then invalidate leads to onDraw, which paints the
 * bitmap and then the white stroke over it.
 */
package com.BeldeRa.FabulousSelfieArtCamera.component;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.BeldeRa.FabulousSelfieArtCamera.utility.Constants;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws the photo scaled to the view and the outline that the user traces on it with a finger.
 */
public class TraceView extends View {
    /**
     * The outline in the coordinates of the FRAME_WIDTH x FRAME_HEIGHT frame that EditFrag draws
     * the photo into.
     */
    public static List<Point> points = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private Bitmap bitmap;

    public TraceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(5);
        paint.setColor(Color.WHITE);
    }

    public void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        invalidate();
    }

    @Override protected void onDraw(Canvas canvas) {
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, null, new Rect(0, 0, getWidth(), getHeight()), null);
        }
        canvas.drawPath(path, paint);
    }

    /**
     * A new touch starts a new outline.
     */
    @Override public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            points.clear();
            path.reset();
            path.moveTo(x, y);
        } else {
            path.lineTo(x, y);
        }
        // Each axis scales on its own, as the bitmap is stretched per axis; a touch halfway across
        // the view becomes FRAME_WIDTH / 2 before the int cast truncates.
        points.add(new Point((int) (x * Constants.FRAME_WIDTH / getWidth()), (int) (y * Constants.FRAME_HEIGHT / getHeight())));
        invalidate();
        // Returning true keeps the gesture's later move and up events coming to this view.
        return true;
    }
}
