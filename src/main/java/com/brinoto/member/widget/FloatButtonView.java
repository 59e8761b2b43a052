/*
 * Draws a draggable red circle with a white label on a white background, and snaps it to the
 * nearer side edge when a touch ends. Touch events write the finger position into cx and cy, set
 * stopDrag and request a redraw. onDraw then calls revise to clamp that position before drawing.
 * The bounds come from the screen size read once at construction, not from the view's own size.
 */
package com.brinoto.member.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.brinoto.member.util.Util;

/**
 * 构建的悬浮按钮
 * 
 */
public class FloatButtonView extends View {

    private Paint paint;
    /** 绘制圆的中心坐标和半径 */
    private float cx = 50, cy = 50;
    /**
     * Radius in pixels. Radius plus half of it (120 with the default 80) is the inset used for the
     * starting spot and for snapping.
     */
    private int radius = 80;
    private int screenW, screenH;
    /**
     * Set only on ACTION_UP; while it is true, revise also snaps cx to a side edge.
     */
    private boolean stopDrag = false;
    /** 文本绘制 */
    private Paint paintText;
    /** 文本内容 */
    private String title = "发布";
    /** 颜色数组 */
    private int colorArray[] = { Color.RED, Color.BLACK, Color.BLACK,
            Color.GREEN, Color.YELLOW };
    /** 圆形按钮使用的颜色 */
    private int paintColor = colorArray[0];

    public FloatButtonView(Context context) {
        super(context);
        initPaint();
    }

    public FloatButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    private void initPaint() {
        screenW = Util.getScreenWidth(getContext());
        screenH = Util.getScreenHeight(getContext());
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(paintColor);
        paintText = new Paint();
        paintText.setColor(Color.WHITE);
        paintText.setAntiAlias(true);
        paintText.setTextAlign(Align.CENTER);
        paintText.setTextSize(50);
        // Starts the circle near the bottom-right corner: with a 1080x1920 screen and radius 80,
        // cx = 960 and cy = 1800.
        cx = screenW - radius - (radius / 2);
        cy = screenH - radius - (radius / 2);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // 将画布背景设为白色
        canvas.drawColor(Color.WHITE);
        revise();
        canvas.drawCircle(cx, cy, radius, paint);
        float textX = cx + paintText.measureText(title) / 32;
        float textY = cy - (paintText.descent() + paintText.ascent()) / 2;
        // Draws only characters 0 to 2 of title, so title needs at least two characters.
        canvas.drawText(title, 0, 2, textX, textY, paintText);
    }

    /** 校正参数防止越界 */
    private void revise() {
        if (cx <= radius) {
            cx = radius;
        } else if (cx >= screenW - radius) {
            cx = screenW - radius - (radius / 2);
        }
        if (cy <= radius) {
            cy = radius;
        } else if (cy >= screenH - radius) {
            cy = screenH - radius - (radius / 2);
        }
        // Example with screenW 1080 and radius 80: a release at x 400 moves cx to 120, and a
        // release at x 700 moves it to 960.
        if (stopDrag) {
            if (cx < screenW / 2) {
                cx = (radius + (radius / 2));
            } else {
                cx = screenW - ((radius / 2) + radius);
            }
            if (cy < (radius + (radius / 2))) {
                cy = (radius + (radius / 2));
            } else if (cy >= screenH - radius) {
                cy = screenH - radius - (radius / 2);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            stopDrag = false;
            cx = (int) event.getX();
            cy = (int) event.getY();
            postInvalidate();
            break;
        case MotionEvent.ACTION_MOVE:
            stopDrag = false;
            cx = (int) event.getX();
            cy = (int) event.getY();
            postInvalidate();
            break;
        case MotionEvent.ACTION_UP:
            cx = (int) event.getX();
            cy = (int) event.getY();
            stopDrag = true;
            postInvalidate();
            break;
        default:
            break;
        }
        // Returning true keeps this view receiving the MOVE and UP events that follow a DOWN.
        return true;
    }

}
