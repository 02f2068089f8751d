/*
 * Renders the splash spinner with native graphics. It checks that the spinner draws a ring in its
 * resource colour over a transparent background, that the next frame differs from the one before,
 * and that a disabled spinner draws the ring in a fixed grey.
 */
package com.we.vpn.app.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;

import com.speed.vpnmaster.R;
import com.we.vpn.app.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProgressBarCircularIndeterminateTest {
    @Test
    public void spinnerDrawsMovingRingInLayoutColour() {
        SplashActivity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ViewGroup content = activity.findViewById(android.R.id.content);
        ProgressBarCircularIndeterminate spinner = (ProgressBarCircularIndeterminate) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
        int colour = activity.getColor(R.color.spinner);
        assertEquals(Color.TRANSPARENT, ((ColorDrawable) spinner.getBackground()).getColor());

        Bitmap frame = null;
        // Drawing repeatedly moves the animation past its start, and only the last frame is
        // checked.
        for (int i = 0; i < 30; i++) {
            frame = draw(spinner);
        }
        assertTrue(isRing(frame, colour, spinner));
        // One more draw must give a different bitmap, so the ring moves between frames.
        assertFalse(frame.sameAs(draw(spinner)));

        spinner.setEnabled(false);
        assertTrue(isRing(draw(spinner), Color.parseColor("#E2E2E2"), spinner));
    }

    private static Bitmap draw(View view) {
        // The bitmap matches the laid-out view size, and ARGB_8888 keeps exact colours for pixel
        // comparison.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** Some pixels have the colour, and all of them lie in the outer 4dp band, the centre clear. */
    private static boolean isRing(Bitmap bitmap, int colour, View view) {
        float centre = bitmap.getWidth() / 2f;
        // One pixel of slack inside the 4dp band: width 100 at density 2 gives centre 50 and inner
        // 50 - 8 - 1 = 41.
        float inner = centre - 4 * view.getResources().getDisplayMetrics().density - 1;
        int painted = 0;
        for (int x = 0; x < bitmap.getWidth(); x++) {
            for (int y = 0; y < bitmap.getHeight(); y++) {
                if (bitmap.getPixel(x, y) == colour) {
                    painted++;
                    // Distances are measured from pixel centres, and one coloured pixel nearer
                    // than inner rejects the frame as a filled disc.
                    if (Math.hypot(x + 0.5f - centre, y + 0.5f - centre) < inner) return false;
                }
            }
        }
        return painted > 0 && bitmap.getPixel((int) centre, (int) centre) == Color.TRANSPARENT;
    }
}
