/*
 * Draws a fuel gauge by hand: a grey half circle, an orange arc over it sized by the percentage, a
 * needle from the centre to the end of that arc, and E and F labels under the two ends. The
 * constructor builds the paints once. setPercentage stores the value, and invalidate schedules the
 * redraw.
 */
package com.pritenix.beautyofcar.receiveOrder.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 油量仪表: a half-circle gauge from E (empty, left) to F (full, right) whose needle shows the
 * percentage set with setPercentage (0-100).
 */
public class DialView extends View {

    private Paint arcPaint;
    private Paint fillPaint;
    private Paint needlePaint;
    private Paint textPaint;
    private RectF arcRect = new RectF();
    private int percentage;

    public DialView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(6 * density);
        arcPaint.setColor(Color.parseColor("#DDDDDD"));
        fillPaint = new Paint(arcPaint);
        fillPaint.setColor(Color.parseColor("#FF6600"));
        needlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        needlePaint.setStrokeWidth(3 * density);
        needlePaint.setStrokeCap(Paint.Cap.ROUND);
        needlePaint.setColor(Color.parseColor("#FF6600"));
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(Color.parseColor("#666666"));
        textPaint.setTextSize(12 * density);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setPercentage(int percentage) {
        this.percentage = percentage;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float stroke = arcPaint.getStrokeWidth();
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        // The text size is taken off the height to leave a row for the labels below the centre
        // line.
        float height = getHeight() - getPaddingTop() - getPaddingBottom() - textPaint.getTextSize();
        // The half circle must fit both the width and the height left above the E/F labels.
        float radius = Math.min(width / 2, height) - stroke;
        // For a 200 by 140 content area with 12 px text and a 6 px stroke, the radius is min(100,
        // 128) - 6 = 94; a view too small for the stroke and labels draws nothing.
        if (radius <= 0) {
            return;
        }
        float cx = getPaddingLeft() + width / 2;
        // The centre sits one stroke plus one radius below the top padding, so the stroke at the
        // top of the arc stays inside the view.
        float cy = getPaddingTop() + stroke + radius;
        arcRect.set(cx - radius, cy - radius, cx + radius, cy + radius);
        canvas.drawArc(arcRect, 180, 180, false, arcPaint);
        // The filled part of the arc runs from E up to the needle.
        float sweep = 180 * percentage / 100f;
        canvas.drawArc(arcRect, 180, sweep, false, fillPaint);
        // Angles run clockwise from the right because y grows downward, so 180 degrees points at
        // E, 270 straight up and 360 at F; at 50 percent the sweep is 90 and the needle points up.
        double angle = Math.toRadians(180 + sweep);
        // The needle stops two strokes short of the radius, so its tip stays inside the arc.
        float needle = radius - stroke * 2;
        canvas.drawLine(cx, cy, cx + (float) (needle * Math.cos(angle)),
                cy + (float) (needle * Math.sin(angle)), needlePaint);
        canvas.drawCircle(cx, cy, stroke, needlePaint);
        float textY = cy + textPaint.getTextSize();
        canvas.drawText("E", cx - radius, textY, textPaint);
        canvas.drawText("F", cx + radius, textY, textPaint);
    }
}
