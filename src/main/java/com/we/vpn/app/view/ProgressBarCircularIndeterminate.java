/*
 * Draws an indeterminate circular spinner. On each onDraw an arc grows, then shrinks as its start
 * advances, while the whole canvas rotates a further 4 degrees. The arc is painted on an offscreen
 * bitmap whose centre is cleared, leaving a ring 4dp thick. setBackgroundColor is overridden so
 * the view's own background stays transparent and the given color becomes the arc color.
 */
package com.we.vpn.app.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;

import com.we.vpn.app.util.Dimens;

public class ProgressBarCircularIndeterminate extends AnimatedOverlayLayout {
    int arcColor = Color.parseColor("#1E88E5");
    int sweepAngle = 1;
    int startAngle = 0;
    float rotationAngle = 0f;
    int previousStartAngle = 0;

    public ProgressBarCircularIndeterminate(Context context, AttributeSet attrs) {
        super(context, attrs);
        setAttributes(attrs);
    }

    private void drawSpinner(Canvas canvas) {
        // sweepAngle grows by 6 per frame from 1 and reaches 295 on frame 49, when shrinking
        // starts: start moves +6 and sweep -6 each frame. After 49 such frames start is
        // previousStartAngle+294 and sweep is 1, so the block below begins a new cycle from there.
        if (startAngle == previousStartAngle)
            sweepAngle += 6;
        if (sweepAngle >= 290 || startAngle > previousStartAngle) {
            startAngle += 6;
            sweepAngle -= 6;
        }
        if (startAngle > previousStartAngle + 290) {
            previousStartAngle = startAngle;
            startAngle = previousStartAngle;
            sweepAngle = 1;
        }
        // This rotation is separate from the arc angles, so the arc also spins steadily as it
        // grows and shrinks.
        rotationAngle += 4f;
        canvas.rotate(rotationAngle, getWidth() / 2, getHeight() / 2);

        // Drawing on a separate bitmap makes the CLEAR circle erase only the arc, not whatever the
        // canvas already holds underneath.
        Bitmap bitmap = Bitmap.createBitmap(canvas.getWidth(), canvas.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas transparentCanvas = new Canvas(bitmap);
        Paint arcPaint = new Paint();
        arcPaint.setAntiAlias(true);
        arcPaint.setColor(arcColor);
        // useCenter true paints a pie wedge; the circle cleared below, with radius width/2 minus
        // 4dp, cuts it down to a ring segment.
        transparentCanvas.drawArc(new RectF(0, 0, getWidth(), getHeight()), startAngle, sweepAngle, true, arcPaint);
        Paint circlePaint = new Paint();
        circlePaint.setAntiAlias(true);
        circlePaint.setColor(Color.TRANSPARENT);
        circlePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        transparentCanvas.drawCircle(getWidth() / 2, getHeight() / 2, (getWidth() / 2) - Dimens.dpToPx(4f, getResources()), circlePaint);
        canvas.drawBitmap(bitmap, 0, 0, new Paint());

    }

    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawSpinner(canvas);
        // The redraw is requested on every frame, whatever the animating flag says, so the spinner
        // never stops while it is drawn.
        invalidate();
    }

    protected void setAttributes(AttributeSet attrs) {
        setMinimumHeight(Dimens.dpToPx(32f, getResources()));
        setMinimumWidth(Dimens.dpToPx(32f, getResources()));

        // The android:background attribute is tried first as a color resource, then as a literal
        // int, and the default is blue; each goes through the overridden setBackgroundColor and so
        // sets the arc color.
        int backgroundAndroid = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "background", -1);
        if (backgroundAndroid != -1) {
            setBackgroundColor(ContextCompat.getColor(getContext(), backgroundAndroid));
        } else {
            backgroundAndroid = attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android", "background", -1);
            if (backgroundAndroid != -1) {
                setBackgroundColor(backgroundAndroid);
            } else setBackgroundColor(Color.parseColor("#1E88E5"));
        }

        // This replaces the 32dp minimum height set above with 3dp; the 32dp minimum width stays.
        setMinimumHeight(Dimens.dpToPx(3f, getResources()));
    }

    @Override
    public void setBackgroundColor(int color) {
        // The real background is always transparent; when enabled, the old arc color is kept in
        // previousColor before the new color replaces it.
        super.setBackgroundColor(Color.TRANSPARENT);
        if (isEnabled())
            previousColor = arcColor;
        this.arcColor = color;
    }
}
