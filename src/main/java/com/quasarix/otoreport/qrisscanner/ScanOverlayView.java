/*
 * Camera viewfinder overlay. It dims everything outside a square scan area, draws white corner
 * brackets, and moves a green scan line down the square in a loop. onSizeChanged sets the square,
 * the line gradient and the animator. Attaching restarts the animator and detaching cancels it.
 * getScanRect returns the square, which is null until the first size change.
 */
package com.quasarix.otoreport.qrisscanner;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

public class ScanOverlayView extends View {

    private Paint dimPaint, borderPaint, scanLinePaint;
    private RectF scanRect;
    /**
     * Stays 0 until the first animator update, and onDraw skips the line while it is 0.
     */
    private float scanLinePosition = 0f;
    private ValueAnimator scanAnimator;

    public ScanOverlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    private void initPaints() {
        // Dim overlay
        dimPaint = new Paint();
        dimPaint.setColor(Color.parseColor("#BB000000"));
        dimPaint.setStyle(Paint.Style.FILL);

        // Border corner frame
        borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(6f);
        borderPaint.setStrokeCap(Paint.Cap.ROUND);
        borderPaint.setStrokeJoin(Paint.Join.ROUND);

        // Scan line
        scanLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        scanLinePaint.setStyle(Paint.Style.STROKE);
        scanLinePaint.setStrokeWidth(3f);
        scanLinePaint.setColor(Color.parseColor("#FF4CAF50"));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // 72% of the smaller dimension = square viewfinder
        int size = (int) (Math.min(w, h) * 0.72f);

        int left = (w - size) / 2;
        // Offset slightly above center
        int top = (int) ((h - size) / 2f - (h * 0.05f));
        int right = left + size;
        int bottom = top + size;

        // For a 1080x1920 view, size = 777, left = 151, top = (int)(571.5 - 96) = 475, right =
        // 928, bottom = 1252; the gradient built from this rect runs across it horizontally, clear
        // at both edges and fully green from 20% to 80%.
        scanRect = new RectF(left, top, right, bottom);

        // Set scan line gradient
        scanLinePaint.setShader(new LinearGradient(
                scanRect.left, 0, scanRect.right, 0,
                new int[]{Color.TRANSPARENT, Color.parseColor("#FF4CAF50"),
                          Color.parseColor("#FF4CAF50"), Color.TRANSPARENT},
                new float[]{0f, 0.2f, 0.8f, 1f},
                Shader.TileMode.CLAMP
        ));

        // Restarted on every size change because the animator's range comes from the new rect's
        // top and bottom.
        startScanAnimation();
    }

    private void startScanAnimation() {
        // Cancelling first keeps two animators from running; before the first layout scanRect is
        // null and onSizeChanged starts it later.
        if (scanAnimator != null) scanAnimator.cancel();
        if (scanRect == null) return;
        // The range is inset 4 px inside the square: for top 475 and bottom 1252 it goes from 479
        // to 1248 in 2200 ms at constant speed, jumping back to the top each cycle.
        scanAnimator = ValueAnimator.ofFloat(scanRect.top + 4f, scanRect.bottom - 4f);
        scanAnimator.setDuration(2200);
        scanAnimator.setRepeatMode(ValueAnimator.RESTART);
        scanAnimator.setRepeatCount(ValueAnimator.INFINITE);
        scanAnimator.setInterpolator(new LinearInterpolator());
        scanAnimator.addUpdateListener(animation -> {
            // Each frame stores the new y and invalidate schedules onDraw to draw the line there.
            scanLinePosition = (float) animation.getAnimatedValue();
            invalidate();
        });
        scanAnimator.start();
    }

    /**
     * In this view's pixel coordinates; null before the first onSizeChanged.
     */
    public RectF getScanRect() {
        return scanRect;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Detaching stops the animator, so a view attached again at the same size restarts it.
        startScanAnimation();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Clearing the field lets the next attach build a new animator.
        if (scanAnimator != null) {
            scanAnimator.cancel();
            scanAnimator = null;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn before the first size change gives a rect.
        if (scanRect == null) return;

        // The top and bottom bands span the full width, and the side bands cover only the rect's
        // height, so the four dim rects never overlap.
        int w = getWidth();
        int h = getHeight();

        // Draw dim overlay in 4 rectangles around the scan area
        // Top
        canvas.drawRect(0, 0, w, scanRect.top, dimPaint);
        // Left
        canvas.drawRect(0, scanRect.top, scanRect.left, scanRect.bottom, dimPaint);
        // Right
        canvas.drawRect(scanRect.right, scanRect.top, w, scanRect.bottom, dimPaint);
        // Bottom
        canvas.drawRect(0, scanRect.bottom, w, h, dimPaint);

        // Draw corner brackets
        float corner = 60f;
        // Each bracket is two 60 px strokes that stop 6 px short of the corner point, such as x
        // from l + 6 to l + 60 along the top edge.
        float l = scanRect.left;
        float t = scanRect.top;
        float r = scanRect.right;
        float b = scanRect.bottom;

        // Top-left
        canvas.drawLine(l, t + corner, l, t + 6, borderPaint);
        canvas.drawLine(l + 6, t, l + corner, t, borderPaint);

        // Top-right
        canvas.drawLine(r - corner, t, r - 6, t, borderPaint);
        canvas.drawLine(r, t + 6, r, t + corner, borderPaint);

        // Bottom-left
        canvas.drawLine(l, b - corner, l, b - 6, borderPaint);
        canvas.drawLine(l + 6, b, l + corner, b, borderPaint);

        // Bottom-right
        canvas.drawLine(r - corner, b, r - 6, b, borderPaint);
        canvas.drawLine(r, b - corner, r, b - 6, borderPaint);

        // Draw scan animation line
        if (scanLinePosition > 0) {
            // The line is inset 12 px from each side, so at 1080x1920 it runs from x = 163 to x =
            // 916.
            canvas.drawLine(l + 12, scanLinePosition, r - 12, scanLinePosition, scanLinePaint);
        }
    }
}
