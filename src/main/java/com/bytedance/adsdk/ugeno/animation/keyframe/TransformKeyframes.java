/*
 * Builds two parallel float keyframe tracks for two-axis transform animations (translate or scale)
 * and turns them into two PropertyValuesHolders that share one FloatEvaluator. initKeyframes seeds
 * each track at fraction 0 with the view's current X and Y values. addKeyframe adds one entry to
 * each track, and buildHolders names the holders and returns them. The two lists stay the same
 * length because every accepted value adds to both.
 */
package com.bytedance.adsdk.ugeno.animation.keyframe;

import android.animation.FloatEvaluator;
import android.animation.Keyframe;
import android.animation.PropertyValuesHolder;
import android.animation.TypeEvaluator;
import android.content.Context;
import android.text.TextUtils;

import com.bytedance.adsdk.ugeno.animation.AnimationType;
import com.bytedance.adsdk.ugeno.layout.RenderContext;
import com.bytedance.adsdk.ugeno.utils.DimensionUtils;
import com.xshield.dc;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

public class TransformKeyframes extends KeyframeBuilder {

    /**
     * Holds the Y-axis track, while the inherited keyframes list holds the X axis.
     */
    private List<Keyframe> yKeyframes = new ArrayList<>();

    public TransformKeyframes(Context context, RenderContext renderContext, String str,
                              Map<Float, String> map) {
        super(context, renderContext, str, map);
    }

    @Override
    public void initKeyframes() {
        Keyframe xKeyframe = null;
        Keyframe yKeyframe = null;
        // Only TRANSLATE and SCALE seed starting values; any other type leaves both tracks
        // unseeded.
        switch (animationType) {
            case TRANSLATE:
                xKeyframe = Keyframe.ofFloat(0F, target.getTranslationX());
                yKeyframe = Keyframe.ofFloat(0F, target.getTranslationY());
                break;
            case SCALE:
                xKeyframe = Keyframe.ofFloat(0F, target.getScaleX());
                yKeyframe = Keyframe.ofFloat(0F, target.getScaleY());
                break;
            default:
                break;
        }
        if (xKeyframe != null) {
            keyframes.add(xKeyframe);
        }
        if (yKeyframe != null) {
            yKeyframes.add(yKeyframe);
        }
    }

    @Override
    public void addKeyframe(float fraction, String value) {
        // A null or empty value adds nothing to either track.
        if (TextUtils.isEmpty(value)) return;

        try {
            JSONArray jsonArray = new JSONArray(value);
            // Arrays with any length other than two are skipped, and unparseable JSON is dropped
            // by the catch below.
            if (jsonArray.length() == 2) {
                float x = (float) jsonArray.optDouble(0);
                float y = (float) jsonArray.optDouble(1);

                // Translation values are converted to pixels
                if (animationType == AnimationType.TRANSLATE) {
                    // For example, "[10,20]" at fraction 0.5 under TRANSLATE gives X and Y
                    // keyframes at 0.5 holding 10 and 20 dp converted to pixels. SCALE keeps the
                    // raw numbers.
                    x = DimensionUtils.dipToPx(context, x);
                    y = DimensionUtils.dipToPx(context, y);
                }

                Keyframe xKeyframe = Keyframe.ofFloat(fraction, x);
                keyframes.add(xKeyframe);
                Keyframe yKeyframe = Keyframe.ofFloat(fraction, y);
                yKeyframes.add(yKeyframe);
            }
        } catch (JSONException ignore) {
        }
    }

    @Override
    public List<PropertyValuesHolder> buildHolders() {
        String propertyName = animationType.getPropertyName();
        // Runs before the toArray calls below so the holders are built from the final lists.
        collectKeyframes();

        PropertyValuesHolder xHolder = PropertyValuesHolder.ofKeyframe(propertyName + dc.ȎɌɌȓ(-730955705),
                keyframes.toArray(new Keyframe[0]));
        holders.add(xHolder);

        PropertyValuesHolder yHolder = PropertyValuesHolder.ofKeyframe(propertyName + dc.ȎɌɌȓ(-730955665),
                yKeyframes.toArray(new Keyframe[0]));
        holders.add(yHolder);

        TypeEvaluator typeEvaluator = createEvaluator();
        if (typeEvaluator != null) {
            xHolder.setEvaluator(typeEvaluator);
            yHolder.setEvaluator(typeEvaluator);
        }
        // Each call appends two more holders to the inherited list.
        return holders;
    }

    @Override
    public TypeEvaluator createEvaluator() {
        return new FloatEvaluator();
    }
}
