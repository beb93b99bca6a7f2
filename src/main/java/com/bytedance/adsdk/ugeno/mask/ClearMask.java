/*
 * Erases part of its view's canvas with a CLEAR transfer mode, scaled by the render context's mask
 * progress, to reveal content from one edge or from the centre. JSON gives a start value and a
 * shape name. setSize fixes the drawing area once, and createAnimators supplies a float animation
 * from the start value up to 1 under the mask's type name.
 */
package com.bytedance.adsdk.ugeno.mask;

import android.animation.PropertyValuesHolder;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.view.View;

import com.bytedance.adsdk.ugeno.layout.RenderContext;
import com.xshield.dc;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ClearMask extends Mask {

    private String shape;

    private float startValue;

    private float width;

    private float height;

    private boolean widthUnset = true;

    private boolean heightUnset = true;

    private Paint paint;

    private PorterDuffXfermode xfermode;

    private Path circlePath;

    private Path rightPath;

    private Path leftPath;

    public ClearMask(RenderContext context, JSONObject json) {
        super(context, json);
        this.paint = new Paint();
        this.paint.setAntiAlias(true);
        // Drawing goes through an offscreen hardware layer, where the CLEAR mode set in draw
        // erases pixels of that layer.
        this.context.getView().setLayerType(View.LAYER_TYPE_HARDWARE, null);
        this.xfermode = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);

        this.circlePath = new Path();
        this.rightPath = new Path();
        this.leftPath = new Path();
    }

    @Override
    public void parseExtras() {
        this.startValue = (float) json.optDouble(dc.Ǔ͍̑͑(-462242736), 0);
        // The default shape is the value tested by the last branch of draw, so a missing shape
        // gives the centre circle.
        this.shape = json.optString(dc._͔ƌ͑ƒ(-1833266333), dc.Ɏȏ̑̌(-1716509734));
    }

    @Override
    public void draw(Canvas canvas) {
        float currentValue = context.getMaskProgress();
        // Nothing is erased at progress zero or below. Width and height stay 0 until setSize gets
        // positive sizes, which makes every rectangle empty.
        if (currentValue > 0) {
            // Sizes are truncated to int: with width 200, height 100 and progress 0.25 this gives
            // widthValue 50 and heightValue 25.
            int widthValue = (int) (width * currentValue);
            int heightValue = (int) (height * currentValue);
            paint.setXfermode(xfermode);
            if (shape.equals(dc.Ɏȏ̑̌(-1716509798))) {
                // With those numbers this clears y 25 to 100, leaving a 25-pixel top strip
                // visible; the visible part grows downward until progress 1 makes the rectangle
                // empty.
                canvas.drawRect(0, heightValue, width, height, paint);
            } else if (shape.equals(dc.ʌǒȏ_(455171097))) {
                // This mirrors the previous branch: it clears the top 75 pixels, so content shows
                // from the bottom edge up.
                canvas.drawRect(0, 0, width, height - heightValue, paint);
            } else if (shape.equals(dc.ʏǯǏ(1423730724))) {
                // With the example numbers this clears x 0 to 150, showing the right 50 pixels.
                canvas.drawRect(0, 0, width - widthValue, height, paint);
            } else if (shape.equals(dc.ʏǯǏ(1423592964))) {
                // With the example numbers this clears from x 50 rightward, showing the left 50
                // pixels.
                canvas.drawRect(widthValue, 0, width, height, paint);
            } else if (shape.equals(dc.Ɏȏ̑̌(-1716509734))) {
                // 清除中心圆形以外的区域
                circlePath.reset();
                rightPath.reset();
                leftPath.reset();

                // The radius is width times progress, so a circle of radius 50 around (100, 50)
                // stays visible; the two half rectangles minus the circle together cover
                // everything outside it.
                circlePath.addCircle(width / 2, height / 2, widthValue, Path.Direction.CW);
                rightPath.addRect(width / 2, 0, width, height, Path.Direction.CW);
                rightPath.op(circlePath, Path.Op.DIFFERENCE);

                leftPath.addRect(0, 0, width / 2, height, Path.Direction.CW);
                leftPath.op(circlePath, Path.Op.DIFFERENCE);

                canvas.drawPath(rightPath, paint);
                canvas.drawPath(leftPath, paint);
            }
        }
    }

    @Override
    public void setSize(int viewWidth, int viewHeight) {
        // Only the first positive width and the first positive height are kept; zero, negative and
        // later values are ignored.
        if (viewWidth > 0 && widthUnset){
            this.width = viewWidth;
            widthUnset = false;
        }

        if (viewHeight > 0 && heightUnset){
            this.height = viewHeight;
            heightUnset = false;
        }
    }

    @Override
    public List<PropertyValuesHolder> createAnimators() {
        // The property is named after the mask type and runs from the parsed start value to 1, the
        // progress at which every shape branch in draw erases nothing.
        PropertyValuesHolder progress = PropertyValuesHolder.ofFloat(getType(), startValue, 1);

        List<PropertyValuesHolder> valuesHolders = new ArrayList<>();
        valuesHolders.add(progress);
        return valuesHolders;
    }
}
