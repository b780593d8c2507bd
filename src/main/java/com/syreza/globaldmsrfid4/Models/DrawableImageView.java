/*
 * Lets the user draw red freehand strokes on a bitmap shown in this image view. setNewImage builds
 * a Canvas over a mutable bitmap, paints the source bitmap onto it and displays it. Each touch
 * gesture then becomes short line segments drawn on that canvas, which changes the bitmap's
 * pixels, and onTouch converts each touch point into bitmap coordinates first.
 */
package com.syreza.globaldmsrfid4.Models;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

public class DrawableImageView extends AppCompatImageView implements View.OnTouchListener{
    Paint paint;
    /**
     * These hold the previous and current touch points, in bitmap coordinates.
     */
    float downx = 0, downy = 0, upx = 0, upy = 0;
    Canvas canvas;
    Matrix matrix;

    public DrawableImageView(Context context) {
        super(context);
        this.setOnTouchListener(this);
    }

    public DrawableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setOnTouchListener(this);
    }

    public DrawableImageView(Context context, AttributeSet attrs,
                             int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.setOnTouchListener(this);
    }

    /**
     * This must run before the first drag, because canvas and paint stay null until here. The
     * identity matrix copies bitmap onto the top-left of mutableBitmap without scaling.
     */
    public void setNewImage(Bitmap mutableBitmap, Bitmap bitmap) {
        canvas = new Canvas(mutableBitmap);
        paint = new Paint();
        paint.setColor(Color.RED);
        paint.setStrokeWidth(5);
        matrix = new Matrix();
        canvas.drawBitmap(bitmap, matrix, paint);
        setImageBitmap(mutableBitmap);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event)
    {
        switch (event.getAction())
        {
            case MotionEvent.ACTION_DOWN:
                downx = getPointerCoords(event)[0];
                downy = getPointerCoords(event)[1];
                break;
            case MotionEvent.ACTION_MOVE:
                upx = getPointerCoords(event)[0];
                upy = getPointerCoords(event)[1];
                // Draws a segment from the previous point to the current one; moving the previous
                // point forward afterwards chains the segments into one stroke instead of fanning
                // them out from the touch-down point.
                canvas.drawLine(downx, downy, upx, upy, paint);
                invalidate();
                downx = upx;
                downy = upy;
                break;
            case MotionEvent.ACTION_UP:
                upx = getPointerCoords(event)[0];
                upy = getPointerCoords(event)[1];
                canvas.drawLine(downx, downy, upx, upy, paint);
                invalidate();
                break;
            case MotionEvent.ACTION_CANCEL:
                break;
            default:
                break;
        }
        // Returning true consumes ACTION_DOWN as well, which is what lets the view receive the
        // later MOVE and UP events of the same gesture.
        return true;
    }

    // Maps the touch point from view coordinates into bitmap coordinates
    final float[] getPointerCoords(MotionEvent e){
        final int index = e.getActionIndex();
        final float[] coords = new float[]{ e.getX(index), e.getY(index) };
        Matrix matrix = new Matrix();
        // The image matrix maps bitmap to view, so its inverse maps view to bitmap: with the
        // bitmap shown at scale 2, a touch at (100, 50) becomes (50, 25), and the scroll offset is
        // added after that.
        getImageMatrix().invert(matrix);
        matrix.postTranslate(getScrollX(), getScrollY());
        matrix.mapPoints(coords);
        return coords;
    }
}
