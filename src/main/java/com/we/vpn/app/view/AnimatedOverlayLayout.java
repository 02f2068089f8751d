/*
 * Base layout that shows a grey background while disabled and restores previousColor when enabled
 * again. onAnimationStart and onAnimationEnd toggle the animating flag, and onDraw reads it to
 * request a new frame for as long as an animation runs.
 */
package com.we.vpn.app.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * 禁用时使用灰色背景，动画进行期间持续重绘的布局基类
 */
public class AnimatedOverlayLayout extends RelativeLayout {
    final int disabledColor = Color.parseColor("#E2E2E2");
    /**
     * Stays 0 (transparent) until a subclass sets it, and enabling restores whatever it holds.
     */
    int previousColor;
    public boolean fadeEnabled = false;
    boolean animating = false;

    public AnimatedOverlayLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onAnimationEnd() {
        super.onAnimationEnd();
        animating = false;
    }

    @Override
    protected void onAnimationStart() {
        super.onAnimationStart();
        animating = true;
    }

    /**
     * Canvas 画布
     * 当需要绘制动画进行时，按钮继续绘制
     * @param canvas
     */
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Invalidating from onDraw schedules the next draw, giving continuous frames until
        // onAnimationEnd clears the flag.
        if (animating)
            invalidate();
    }

    /**
     * 按钮使能
     * @param enabled
     */
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);

        if (enabled)
            setBackgroundColor(previousColor);
        else
            setBackgroundColor(disabledColor);
        invalidate();
    }
}
