/*
 * Builds a tree of render nodes whose views are nested inside a ViewGroup. Children are kept in a
 * list and their views are attached to this node's view, and lookups by id or tag walk that list
 * depth first. The nested LayoutAttributes collects a child's size and margin attributes one
 * key/value pair at a time through parseAttribute. It asks the parent node how a fill-parent
 * request should resolve, then turns the values into MarginLayoutParams with toLayoutParams.
 * Parsing must finish before toLayoutParams is called, and the parent must be given to the
 * constructor for the fill-parent check to apply.
 */
package com.bytedance.adsdk.ugeno.layout;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.adsdk.ugeno.util.DimensionUtils;
import com.xshield.dc;

import java.util.ArrayList;
import java.util.List;

public class ViewGroupNode<E extends ViewGroup> extends RenderContext {
    /**
     * Kept in insertion order, which is also the search order of findById and findByTag; a child
     * is listed even when it has no view.
     */
    protected List<RenderContext<View>> children = new ArrayList<>();

    public ViewGroupNode(Context context) {
        this(context, null);
    }

    public ViewGroupNode(Context context, ViewGroupNode parent) {
        super(context, parent);
    }

    @Override
    public void onInit() {
        super.onInit();
    }

    /**
     * Null children are ignored. A non-null child is always recorded, but its view is attached
     * only when getView returns one, so a child without a view can still be found but is not
     * shown. The cast assumes nodeView is a ViewGroup and throws ClassCastException otherwise.
     */
    public void addChild(RenderContext child) {
        if (child != null) {
            children.add(child);

            View view = child.getView();
            if (view != null) {
                ((ViewGroup) nodeView).addView(view);
            }
        }
    }

    /**
     * Same rules as addChild, but the view is attached with the given params, for example ones
     * built by LayoutAttributes.toLayoutParams.
     */
    public void addChildWithParams(RenderContext child, ViewGroup.LayoutParams params) {
        if (child != null) {
            children.add(child);
            View view = child.getView();
            if (view != null) {
                ((ViewGroup) nodeView).addView(view, params);
            }
        }
    }

    /**
     * Returns the live list, not a copy, so entries added through it skip addView.
     */
    public List<RenderContext<View>> getChildren() {
        return children;
    }

    /**
     * 根据id查找组件
     */
    @Override
    public RenderContext findById(String id) {
        // Checks this node first, and an empty id never matches. Then each child is asked in list
        // order and the first hit is returned, so with duplicate ids the earliest node in a
        // depth-first walk wins; returns null when nothing matches.
        if (!TextUtils.isEmpty(id) && TextUtils.equals(id, nodeId)) {
            return this;
        }
        for (RenderContext<View> child : children) {
            if (child != null) {
                RenderContext target = child.findNodeById(id);
                if (target != null) {
                    return target;
                }
            }
        }
        return null;
    }

    /**
     * 根据tagName查找组件
     */
    @Override
    public RenderContext findByTag(String name) {
        // Same depth-first, first-match rule as findById, compared against tagName.
        if (!TextUtils.isEmpty(name) && TextUtils.equals(name, tagName)) {
            return this;
        }
        for (RenderContext<View> child : children) {
            if (child != null) {
                RenderContext target = child.findNodeByTag(name);
                if (target != null) {
                    return target;
                }
            }
        }
        return null;
    }

    /**
     * Binds the new attributes to this node as their parent, so fill-parent checks look at this
     * node's own sizing.
     */
    public LayoutAttributes createLayoutAttributes() {
        return new LayoutAttributes(this);
    }

    /**
     * Width and height start at WRAP_CONTENT and all margins at zero. Each has* flag records
     * that a per-side value was set, so that value overrides the shared margin.
     */
    public static class LayoutAttributes {
        protected boolean hasRadius;
        protected boolean hasElevation;
        protected boolean hasMarginLeft;
        protected float elevation;
        protected float radius;
        protected float width = ViewGroup.LayoutParams.WRAP_CONTENT;
        protected float height = ViewGroup.LayoutParams.WRAP_CONTENT;
        protected float alpha = 0.f;
        protected float padding = 0.0f;
        protected ViewGroupNode parent;
        protected float margin;
        protected float marginLeft;
        protected float marginTop;
        protected float marginStart;
        protected float marginEnd;
        protected float marginRight;
        protected float weight;
        protected boolean hasWeight;
        protected boolean hasMarginStart;
        protected boolean hasMarginEnd;
        protected boolean hasMarginRight;
        protected boolean hasMarginTop;
        protected float marginBottom;
        protected boolean hasMarginBottom;
        protected ViewGroup.LayoutParams layoutParams;

        public LayoutAttributes(ViewGroupNode parent) {
            this.parent = parent;
        }

        /**
         * Empty names and unrecognised keys are ignored. Each recognised key writes one field, and
         * a later call with the same key overwrites it.
         */
        public void parseAttribute(Context ctx, String attrName, String attrValue) {
            if (TextUtils.isEmpty(attrName)) {
                return;
            }
            String matchParent = dc.Ǔ͍̑͑(-462229808);
            String wrapContent = dc.Ǔ͍̑͑(-462229952);
            if (attrName.equals(dc.Ǔ_̑ɒ(-1325826931))) {
                radius = DimensionUtils.parseDimension(ctx, attrValue);
                hasRadius = true;
            } else if (attrName.equals(dc.ȎɌɌȓ(-730933641))) {
                alpha = DimensionUtils.parseDimension(ctx, attrValue);
            } else if (attrName.equals(dc.ʏǯǏ(1423344772))) {
                // Fill-parent falls back to WRAP_CONTENT only when all four checks hold: the parent
                // exists, is content-sized, has a WRAP_CONTENT height and has no fixed size.
                // Otherwise it becomes MATCH_PARENT.
                if (TextUtils.equals(attrValue, matchParent)) {
                    // a wrap_content parent cannot be matched, so the child wraps as well
                    if (parent != null && parent.isContentSized() && parent.getLayoutHeight() == ViewGroup.LayoutParams.WRAP_CONTENT && !parent.hasFixedSize()) {
                        height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    } else {
                        height = ViewGroup.LayoutParams.MATCH_PARENT;
                    }
                } else if (TextUtils.equals(attrValue, wrapContent)) {
                    height = ViewGroup.LayoutParams.WRAP_CONTENT;
                } else {
                    // Any other value is parsed as an explicit size and later truncated to int by
                    // toLayoutParams.
                    height = DimensionUtils.parseDimension(ctx, attrValue);
                }
            } else if (attrName.equals(dc.ˏ̓ɑ̒(-2087544794))) {
                // The shared margin only fills sides whose own flag is unset. It has no flag of
                // its own, so a zero margin and an absent one behave alike.
                margin = DimensionUtils.parseDimension(ctx, attrValue);
            } else if (attrName.equals(dc.Ǔ͍̑͑(-462233024))) {
                marginTop = DimensionUtils.parseDimension(ctx, attrValue);
                hasMarginTop = true;
            } else if (attrName.equals(dc.Ǔ͍̑͑(-462230120))) {
                marginStart = DimensionUtils.parseDimension(ctx, attrValue);
                hasMarginStart = true;
            } else if (attrName.equals(dc.Ǔ_̑ɒ(-1325829331))) {
                marginBottom = DimensionUtils.parseDimension(ctx, attrValue);
                hasMarginBottom = true;
            } else if (attrName.equals(dc.ȎɌɌȓ(-730932769))) {
                padding = DimensionUtils.parseDimension(ctx, attrValue);
            } else if (attrName.equals(dc.ˏ̓ɑ̒(-2087545106))) {
                elevation = DimensionUtils.parseDimension(ctx, attrValue);
                hasElevation = true;
            } else if (attrName.equals(dc.ȎɌɌȓ(-730096761))) {
                // Width follows the same fill-parent rule as height, but checks the parent's
                // layout width.
                if (TextUtils.equals(attrValue, matchParent)) {
                    // a wrap_content parent cannot be matched, so the child wraps as well
                    if (parent != null && parent.isContentSized() && parent.getLayoutWidth() == ViewGroup.LayoutParams.WRAP_CONTENT && !parent.hasFixedSize()) {
                        width = ViewGroup.LayoutParams.WRAP_CONTENT;
                    } else {
                        width = ViewGroup.LayoutParams.MATCH_PARENT;
                    }
                } else if (TextUtils.equals(attrValue, wrapContent)) {
                    width = ViewGroup.LayoutParams.WRAP_CONTENT;
                } else {
                    width = DimensionUtils.parseDimension(ctx, attrValue);
                }
            } else if (attrName.equals(dc.Ǔ_̑ɒ(-1325829539))) {
                marginEnd = DimensionUtils.parseDimension(ctx, attrValue);
                hasMarginEnd = true;
            } else if (attrName.equals(dc.ʌǒȏ_(455150841))) {
                weight = DimensionUtils.parseDimension(ctx, attrValue);
                hasWeight = true;
            } else if (attrName.equals(dc.ˏ̓ɑ̒(-2087545570))) {
                marginRight = DimensionUtils.parseDimension(ctx, attrValue);
                hasMarginRight = true;
            } else if (attrName.equals(dc.Ɏȏ̑̌(-1716489558))) {
                marginLeft = DimensionUtils.parseDimension(ctx, attrValue);
                hasMarginLeft = true;
            }
        }

        @Override
        public String toString() {
            // Only size, margins and layoutParams are printed; radius, alpha, padding, elevation
            // and weight are left out.
            StringBuilder builder = new StringBuilder(dc.ȎɌɌȓ(-730948313));
            builder.append(width)
                    .append(dc.ʌǒȏ_(455167465));
            builder.append(height)
                    .append(dc.ˏ̓ɑ̒(-2087529146))
                    .append(margin)
                    .append(dc._͔ƌ͑ƒ(-1834649565))
                    .append(marginLeft)
                    .append(dc._͔ƌ͑ƒ(-1834649437))
                    .append(marginRight)
                    .append(dc.ˏ̓ɑ̒(-2087528898))
                    .append(marginTop)
                    .append(dc.Ǔ͍̑͑(-462246728))
                    .append(marginBottom)
                    .append(dc.Ɏȏ̑̌(-1716506334))
                    .append(layoutParams)
                    .append('}');
            return builder.toString();
        }

        public ViewGroup.LayoutParams toLayoutParams() {
            // Float sizes are truncated to int, so MATCH_PARENT and WRAP_CONTENT pass through
            // unchanged, while 12.7 becomes 12.
            ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams((int) width, (int) height);
            // Each side takes its own value when its flag is set, else the shared margin. With
            // margin 8 and only marginLeft 4 set, the result is left 4 and right, top and bottom
            // 8.
            params.leftMargin = (int) (hasMarginLeft ? marginLeft : margin);
            params.rightMargin = (int) (hasMarginRight ? marginRight : margin);
            params.topMargin = (int) (hasMarginTop ? marginTop : margin);
            params.bottomMargin = (int) (hasMarginBottom ? marginBottom : margin);
            // Start and end, when set, take precedence over left and right in a resolved layout.
            if (hasMarginStart) {
                params.setMarginStart((int) marginStart);
            }
            if (hasMarginEnd) {
                params.setMarginEnd((int) marginEnd);
            }
            return params;
        }
    }
}
