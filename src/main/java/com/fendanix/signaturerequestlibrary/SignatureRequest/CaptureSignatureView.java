/*
 * Captures a finger-drawn signature as a single Path. Touch events add points to the path, onDraw
 * strokes it with a round-capped black paint, and ClearCanvas empties it; each change calls
 * invalidate so the view redraws.
 */
package com.fendanix.signaturerequestlibrary.SignatureRequest;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The signature canvas: draws the strokes of the user's finger in black until ClearCanvas.
 */
public class CaptureSignatureView extends View {

    private final Path path = new Path();
    private final Paint paint = new Paint();

    public CaptureSignatureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setAntiAlias(true);
        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        // The stroke is 4 density-independent pixels wide, so on a screen of density 2.0 it is 8
        // pixels.
        paint.setStrokeWidth(4f * context.getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawPath(path, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Each new touch starts a separate subpath, so lifting the finger and touching
                // again does not join the two strokes with a line.
                path.moveTo(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                path.lineTo(event.getX(), event.getY());
                break;
            default:
                // Other actions, such as cancel, return false so the event counts as not handled
                // and no redraw is requested.
                return false;
        }
        invalidate();
        return true;
    }

    public void ClearCanvas() {
        path.reset();
        invalidate();
    }
}
