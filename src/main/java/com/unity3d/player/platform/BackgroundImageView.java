/*
 * Shows an image resource, found by name, centred over a solid colour that a colour resource can
 * override and that defaults to opaque black. onLayout decodes the source bitmap on first use,
 * scales it to a size chosen from scaleMode and the view's size, and installs it as a two-layer
 * background. The scaled copy is reused while the target size stays the same. Both bitmaps are
 * recycled when the view leaves the window.
 */
package com.unity3d.player.platform;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.view.Gravity;
import android.view.View;

import com.xshield.dc;

public final class BackgroundImageView extends View {

    /**
     * Mapped through ScaleModes.indexOf to pick the sizing branch in onLayout; the raw value 3
     * also flips which axis is fitted.
     */
    public final int scaleMode;
    public Bitmap scaledBitmap;
    public Bitmap sourceBitmap;
    public final int imageResId;
    public int backgroundColor = Color.BLACK;

    public BackgroundImageView(Context context, int mode) {
        super(context);
        scaleMode = mode;
        imageResId = getResources().getIdentifier(dc._͔ƌ͑ƒ(-1835649661), dc.Ǔ͍̑͑(-462540600), getContext().getPackageName());
        // Without an image resource, onLayout does nothing and only the solid colour shows.
        if (imageResId != 0) {
            forceLayout();
        }
        int colorResId = getResources().getIdentifier(dc.Ɏȏ̑̌(-1719435478), dc.ʌǒȏ_(455210065), getContext().getPackageName());
        if (colorResId != 0) {
            backgroundColor = getResources().getColor(colorResId, getContext().getTheme());
        }
        setBackgroundColor(backgroundColor);
    }

    @Override
    public final void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (imageResId != 0) {
            if (sourceBitmap == null) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // Turns off density scaling, so the bitmap keeps the resource's own pixel size.
                options.inScaled = false;
                sourceBitmap = BitmapFactory.decodeResource(getResources(), imageResId, options);
            }
            int bitmapWidth = sourceBitmap.getWidth();
            int bitmapHeight = sourceBitmap.getHeight();
            int viewWidth = getWidth();
            int viewHeight = getHeight();
            // Skips all work until the view has a real size, which also avoids dividing by a zero
            // height.
            if (viewWidth != 0 && viewHeight != 0) {
                float contentAspect = bitmapWidth / (float) bitmapHeight;
                // True when the view's width-to-height ratio is no greater than the image's.
                boolean wide = viewWidth / (float) viewHeight <= contentAspect;
                int destWidth;
                int destHeight;
                switch (ScaleModes.indexOf(scaleMode)) {
                    case 1:
                    case 2:
                        // Only raw mode 3 inverts the choice. For a 1000x500 view and a 400x400
                        // image (aspect 1), wide is false: any other mode fits the height and
                        // gives 500x500 inside the view, while mode 3 fits the width and gives
                        // 1000x1000, which covers the view and overflows it.
                        boolean horizontalScale = scaleMode == 3;
                        if (horizontalScale ^ wide) {
                            destWidth = viewWidth;
                            destHeight = (int) (viewWidth / contentAspect);
                        } else {
                            destHeight = viewHeight;
                            destWidth = (int) (viewHeight * contentAspect);
                        }
                        break;
                    // Keeps the native size but shrinks the image to fit. For example, a 1200x600
                    // image in an 800x800 view becomes 800x400, and the height check then leaves
                    // it alone because 400 fits.
                    case 0:
                        destWidth = bitmapWidth;
                        destHeight = bitmapHeight;
                        if (viewWidth < bitmapWidth) {
                            destWidth = viewWidth;
                            destHeight = (int) (viewWidth / contentAspect);
                        }
                        if (viewHeight < destHeight) {
                            destHeight = viewHeight;
                            destWidth = (int) (viewHeight * contentAspect);
                        }
                        break;
                    // Any other index draws the image at its decoded size.
                    default:
                        destWidth = bitmapWidth;
                        destHeight = bitmapHeight;
                        break;
                }

                if (scaledBitmap != null) {
                    // A matching size means the current background is already correct, so nothing
                    // is rebuilt.
                    if (scaledBitmap.getWidth() == destWidth && scaledBitmap.getHeight() == destHeight) {
                        return;
                    }
                    // createScaledBitmap can return the source itself when the sizes match, so
                    // that case is not recycled, since the source is still needed for later
                    // rescaling.
                    if (scaledBitmap != sourceBitmap) {
                        scaledBitmap.recycle();
                        scaledBitmap = null;
                    }
                }
                scaledBitmap = Bitmap.createScaledBitmap(sourceBitmap, destWidth, destHeight, true);
                // Tags the bitmap with the screen density so BitmapDrawable draws it at its pixel
                // size without rescaling it again.
                scaledBitmap.setDensity(getResources().getDisplayMetrics().densityDpi);
                ColorDrawable background = new ColorDrawable(backgroundColor);
                BitmapDrawable bitmapDrawable = new BitmapDrawable(getResources(), scaledBitmap);
                // Centres the image over the colour layer that fills the view.
                bitmapDrawable.setGravity(Gravity.CENTER);
                setBackground(new LayerDrawable(new Drawable[]{background, bitmapDrawable}));
            }
        }
    }

    @Override
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Recycling frees the pixel memory, and clearing the field lets a later onLayout decode
        // the source again if the view is reattached.
        if (sourceBitmap != null) {
            sourceBitmap.recycle();
            sourceBitmap = null;
        }
        if (scaledBitmap != null) {
            scaledBitmap.recycle();
            scaledBitmap = null;
        }
    }
}
