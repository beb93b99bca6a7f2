/*
 * Base for masks built from a JSON object: MaskFactory reads the type field and picks a ClearMask,
 * ImageMask, GradientMask or ShapeMask, or returns null for null input or an unknown type. The
 * constructor calls parse, which stores the type and then calls the subclass's parseExtras, so
 * parseExtras runs before the subclass constructor body and field initializers. Subclasses then
 * receive sizes, draw onto a canvas and supply animators.
 */
package com.bytedance.adsdk.ugeno.mask;

import android.animation.PropertyValuesHolder;
import android.graphics.Canvas;

import com.bytedance.adsdk.ugeno.layout.RenderContext;
import com.xshield.dc;

import java.util.List;

import org.json.JSONObject;

/**
 * 遮罩基类
 */
public abstract class Mask {

    private String type;

    /**
     * Json数据
     */
    protected JSONObject json;

    protected RenderContext context;


    public Mask(RenderContext context, JSONObject json) {
        this.json = json;
        this.context = context;
        // Because this runs inside the superclass constructor, a field that a subclass sets in
        // parseExtras must not also have an initializer, or that initializer would overwrite the
        // parsed value.
        parse();
    }

    /**
     * 解析Json，基类解析类型，子类解析具体信息
     */
    public void parse(){
        this.type = json.optString(dc.Ǔ_̑ɒ(-1326858603));
        parseExtras();
    }

    public abstract void parseExtras();

    public abstract void draw(Canvas canvas);

    public String getType(){
        return type;
    }

    public abstract void setSize(int viewWidth, int viewHeight);

    public abstract List<PropertyValuesHolder> createAnimators();

    public static class MaskFactory{
        public static Mask create(RenderContext renderContext, JSONObject json){
            if (renderContext == null || json == null){
                return null;
            }

            // This reads the same key that parse stores as the mask type.
            String type = json.optString(dc.Ǔ_̑ɒ(-1326858603));
            if (type.equals(dc.ʌǒȏ_(455171153))) {
                return new ClearMask(renderContext, json);
            } else if (type.equals(dc.ʏǯǏ(1422103948))) {
                return new ImageMask(renderContext, json);
            } else if (type.equals(dc.ȎɌɌȓ(-730764961))) {
                return new GradientMask(renderContext, json);
            } else if (type.equals(dc.ʌǒȏ_(455171473))) {
                return new ShapeMask(renderContext, json);
            } else {
                return null;
            }
        }
    }
}
