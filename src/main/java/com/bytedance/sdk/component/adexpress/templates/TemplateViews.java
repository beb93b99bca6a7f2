/*
 * Builds ad-template view trees in code, one static factory per layout, each needing only a
 * Context and returning a new, detached root view. No state is shared between calls: every method
 * creates fresh views, converts sizes through DpUtils.dpToPx, loads drawables and strings by name
 * through ResourceUtils, and links children by add order or RelativeLayout rules. Views that other
 * code must reach get fixed numeric ids. Several ids repeat across factories, sometimes in
 * different roles, so any lookup by id has to know which factory built the tree. Many texts are
 * left empty or invisible, and several images start transparent or with zero height, so the caller
 * has to fill or reveal them.
 */
package com.bytedance.sdk.component.adexpress.templates;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bytedance.adsdk.widget.CircleImageView;
import com.bytedance.sdk.component.adexpress.loading.SlidingTextView;
import com.bytedance.sdk.component.adexpress.drawable.ShapeBuilder;
import com.bytedance.sdk.component.utils.DpUtils;
import com.bytedance.sdk.component.utils.ResourceUtils;
import com.xshield.dc;

/**
 * Builds the view hierarchies of the express ad templates in code.
 */
public class TemplateViews {
    /**
     * Returns a full-size LinearLayout that pins a 46x32 dp box to its bottom centre. The box has
     * a ShapeBuilder background and centres one ImageView, whose background drawable is looked up
     * by name and shown at its own size because of WRAP_CONTENT.
     */
    public static View createIconBadge(Context context) {
        LinearLayout layout = new LinearLayout(context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        );
        layout.setLayoutParams(params);
        // The box sits at the bottom centre.
        layout.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);

        LinearLayout innerLayout = new LinearLayout(context);
        innerLayout.setLayoutParams(new LinearLayout.LayoutParams(
                DpUtils.dpToPx(context, 46f),
                DpUtils.dpToPx(context, 32f)
        ));
        // Both colour strings go through Color.parseColor, which throws IllegalArgumentException
        // when a string does not parse. The 40 dp and 1 dp values reach the shape already
        // converted to pixels.
        innerLayout.setBackground(ShapeBuilder.buildShape(0,
                Color.parseColor(dc.ʌǒȏ_(455201881)),
                new int[]{DpUtils.dpToPx(context, 40f)},
                null,
                DpUtils.dpToPx(context, 1f),
                Color.parseColor(dc.ʏǯǏ(1422095300))
        ));
        // The single image sits in the middle of the 46x32 dp box whatever its own size is.
        innerLayout.setGravity(Gravity.CENTER);
        innerLayout.setOrientation(LinearLayout.VERTICAL);

        ImageView imageView = new ImageView(context);
        imageView.setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        ));
        imageView.setBackground(ResourceUtils.getDrawable(context,
                dc.Ǔ͍̑͑(-462268040)));
        innerLayout.addView(imageView);

        layout.addView(innerLayout);
        return layout;
    }

    /**
     * Returns a full-size layout whose bottom 100 dp band holds three overlapping copies of one
     * image above a white 14 dip text line. The three images and the text have fixed ids, and the
     * text is left empty here.
     */
    public static View createDotIndicatorView(Context context) {
        LinearLayout outerLayout = new LinearLayout(context);
        LinearLayout.LayoutParams outerParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        );
        outerLayout.setLayoutParams(outerParams);
        // The 100 dp band is pushed to the bottom of whatever height the parent gives this layout.
        outerLayout.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);

        LinearLayout innerLayout = new LinearLayout(context);
        innerLayout.setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                DpUtils.dpToPx(context, 100f)
        ));
        innerLayout.setGravity(Gravity.CENTER);
        innerLayout.setOrientation(LinearLayout.VERTICAL);

        // A FrameLayout lets the three images overlap. With WRAP_CONTENT height it grows to reach
        // the lowest image: a 14 dp top margin plus a 15 dp height gives 29 dp.
        FrameLayout dotContainer = new FrameLayout(context);
        dotContainer.setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        ));

        ImageView dot1 = new ImageView(context);
        // The ids 2097610751, 2097610750 and 2097610749 count down in add order. Code that finds
        // the images by id relies on these exact values.
        dot1.setId(2097610751);
        FrameLayout.LayoutParams dot1Params = new FrameLayout.LayoutParams(
                DpUtils.dpToPx(context, 19f),
                DpUtils.dpToPx(context, 15f)
        );
        // With no vertical gravity, the FrameLayout places the image at its top, moved down only
        // by topMargin.
        dot1Params.gravity = Gravity.CENTER_HORIZONTAL;
        dot1.setLayoutParams(dot1Params);
        dot1.setScaleType(ImageView.ScaleType.FIT_XY);
        // The same drawable name is loaded once for each of the three images, through separate
        // getDrawable calls.
        String drawableName = dc.Ǔ_̑ɒ(-1325808707);
        Drawable background = ResourceUtils.getDrawable(context,
                drawableName);
        dot1.setImageDrawable(background);

        ImageView dot2 = new ImageView(context);
        dot2.setId(2097610750);
        FrameLayout.LayoutParams dot2Params = new FrameLayout.LayoutParams(
                DpUtils.dpToPx(context, 19f),
                DpUtils.dpToPx(context, 15f)
        );
        dot2Params.gravity = Gravity.CENTER_HORIZONTAL;
        // The 7 dp step is smaller than the 15 dp image height, so the images overlap: dot1 covers
        // 0 to 15 dp, dot2 covers 7 to 22 dp and dot3 covers 14 to 29 dp.
        dot2Params.topMargin = DpUtils.dpToPx(context, 7f);
        dot2.setLayoutParams(dot2Params);
        dot2.setScaleType(ImageView.ScaleType.FIT_XY);
        dot2.setImageDrawable(ResourceUtils.getDrawable(context, drawableName));

        ImageView dot3 = new ImageView(context);
        dot3.setId(2097610749);
        FrameLayout.LayoutParams dot3Params = new FrameLayout.LayoutParams(
                DpUtils.dpToPx(context, 19f),
                DpUtils.dpToPx(context, 15f)
        );
        dot3Params.gravity = Gravity.CENTER_HORIZONTAL;
        dot3Params.topMargin = DpUtils.dpToPx(context, 14f);
        dot3.setLayoutParams(dot3Params);
        dot3.setScaleType(ImageView.ScaleType.FIT_XY);
        dot3.setImageDrawable(ResourceUtils.getDrawable(context, drawableName));

        dotContainer.addView(dot1);
        dotContainer.addView(dot2);
        dotContainer.addView(dot3);
        innerLayout.addView(dotContainer);

        // The zero-height spacer with weight 1 takes whatever the 100 dp band has left after the
        // 29 dp image stack and the text with its 5 dp bottom margin. This keeps the images at the
        // top of the band and the text at the bottom.
        View spacer = new View(context);
        LinearLayout.LayoutParams spacerParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                0
        );
        spacerParams.weight = 1.0f;
        spacer.setLayoutParams(spacerParams);
        innerLayout.addView(spacer);

        TextView textView = new TextView(context);
        textView.setId(2097610748);
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        textParams.setMargins(0, 0, 0, DpUtils.dpToPx(context, 5f));
        textView.setLayoutParams(textParams);
        textView.setGravity(Gravity.CENTER_HORIZONTAL);
        // Sized in dip, this text does not follow the user's font-scale setting.
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f);
        innerLayout.addView(textView);

        outerLayout.addView(innerLayout);
        return outerLayout;
    }

    /**
     * Returns a padded, wrap-content horizontal row with an icon followed by white 17 sp text. The
     * text view has a fixed id and is left empty here.
     */
    public static View createIconTextButton(Context context) {
        LinearLayout layout = new LinearLayout(context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        layout.setLayoutParams(params);
        Drawable background = ResourceUtils.getDrawable(context,
                dc.ˏ̓ɑ̒(-2087575274));
        layout.setBackground(background);
        // The padding of 38 dp on each side and 20 dp top and bottom sets the row's size. The row
        // is 76 dp wider than icon, 8 dp gap and text together, and 40 dp taller than the taller
        // of the two.
        layout.setPadding(
                DpUtils.dpToPx(context, 38f),
                DpUtils.dpToPx(context, 20f),
                DpUtils.dpToPx(context, 38f),
                DpUtils.dpToPx(context, 20f)
        );
        // Centring lines up the icon and text vertically against each other when their heights
        // differ.
        layout.setGravity(Gravity.CENTER);
        layout.setOrientation(LinearLayout.HORIZONTAL);

        ImageView imageView = new ImageView(context);
        imageView.setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        ));
        imageView.setBackground(ResourceUtils.getDrawable(context,
                dc.ʏǯǏ(1422095156)));

        TextView textView = new TextView(context);
        textView.setId(2097610747);
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        textParams.setMargins(DpUtils.dpToPx(context, 8f), 0, 0, 0);
        textView.setLayoutParams(textParams);
        // Sized in sp, this text follows the user's font-size setting. The texts sized in dip
        // elsewhere in this class do not.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17.0f);
        textView.setTextColor(Color.WHITE);

        layout.addView(imageView);
        layout.addView(textView);
        return layout;
    }

    /**
     * Returns a wrap-content RelativeLayout holding a 247x56 dp bar (icon, sliding text, icon)
     * with a white shadowed text centred below it. Every child has a fixed id, and the sliding
     * text is positioned by rules that name both icons' ids.
     */
    public static View createSlideHintBar(Context context) {
        RelativeLayout parentLayout = new RelativeLayout(context);
        parentLayout.setLayoutParams(new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        ));

        RelativeLayout contentLayout = new RelativeLayout(context);
        contentLayout.setId(2097610746);
        RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(
                DpUtils.dpToPx(context, 247f),
                DpUtils.dpToPx(context, 56f)
        );
        // This keeps the bar centred over the text
        // below whenever that text is the wider of the two.
        contentParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        contentLayout.setLayoutParams(contentParams);
        // This is the same background drawable name that createIconTextButton uses.
        contentLayout.setBackground(ResourceUtils.getDrawable(context,
                dc.ˏ̓ɑ̒(-2087575274)));

        ImageView leftIcon = new ImageView(context);
        leftIcon.setId(2097610745);
        RelativeLayout.LayoutParams leftParams = new RelativeLayout.LayoutParams(
                DpUtils.dpToPx(context, 48f),
                DpUtils.dpToPx(context, 48f)
        );
        leftParams.addRule(RelativeLayout.ALIGN_PARENT_START);
        leftParams.addRule(RelativeLayout.CENTER_VERTICAL);
        leftParams.setMargins(DpUtils.dpToPx(context, 4f), 0, 0, 0);
        leftIcon.setLayoutParams(leftParams);
        leftIcon.setImageDrawable(ResourceUtils.getDrawable(context,
                dc.ˏ̓ɑ̒(-2087572354)));

        SlidingTextView slidingText = new SlidingTextView(context);
        slidingText.setId(2097610744);
        // The width is MATCH_PARENT, but the END_OF and START_OF rules below set both edges. In
        // the 247 dp bar, the left icon ends at 4 + 48 = 52 dp, so the text starts 12 dp later at
        // 64 dp. The right icon starts at 247 - 4 - 48 = 195 dp, and its 2 dp start margin plus
        // this view's 12 dp end margin put the text's end at 181 dp, leaving 117 dp of width.
        RelativeLayout.LayoutParams slidingParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                DpUtils.dpToPx(context, 24f)
        );
        // A 24 dp height centred in the 56 dp bar leaves 16 dp above and below it. The 48 dp icons
        // leave 4 dp.
        slidingParams.addRule(RelativeLayout.CENTER_VERTICAL);
        slidingParams.setMargins(
                DpUtils.dpToPx(context, 12f),
                0,
                DpUtils.dpToPx(context, 12f),
                0
        );
        // 2097610743 is the id given to rightIcon further down. RelativeLayout resolves sibling
        // ids when it measures, so the rule works even though that view is added later. Changing
        // either icon's id means changing these two rules as well.
        slidingParams.addRule(RelativeLayout.START_OF, 2097610743);
        slidingParams.addRule(RelativeLayout.END_OF, 2097610745);
        slidingText.setLayoutParams(slidingParams);

        ImageView rightIcon = new ImageView(context);
        rightIcon.setId(2097610743);
        RelativeLayout.LayoutParams rightParams = new RelativeLayout.LayoutParams(
                DpUtils.dpToPx(context, 48f),
                DpUtils.dpToPx(context, 48f)
        );
        rightParams.addRule(RelativeLayout.ALIGN_PARENT_END);
        rightParams.addRule(RelativeLayout.CENTER_VERTICAL);
        rightParams.setMarginStart(DpUtils.dpToPx(context, 2f));
        rightParams.setMarginEnd(DpUtils.dpToPx(context, 4f));
        rightIcon.setLayoutParams(rightParams);
        rightIcon.setImageDrawable(ResourceUtils.getDrawable(context,
                dc.Ǔ_̑ɒ(-1325807235)));

        // Add order only sets drawing order here, because positions come from the rules. Where
        // views overlap, later ones draw on top.
        contentLayout.addView(leftIcon);
        contentLayout.addView(slidingText);
        contentLayout.addView(rightIcon);
        parentLayout.addView(contentLayout);

        // No text is set on this view here, so it stays empty until it is filled through id
        // 2097610742.
        TextView shinyText = new TextView(context);
        shinyText.setId(2097610742);
        RelativeLayout.LayoutParams shinyParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        shinyParams.addRule(RelativeLayout.BELOW, 2097610746);  // Below contentLayout
        shinyParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        shinyParams.setMargins(0, DpUtils.dpToPx(context, 12f), 0, 0);
        shinyText.setLayoutParams(shinyParams);
        shinyText.setTextColor(Color.WHITE);
        // The radius and both offsets are 3 dp converted to pixels, so this shadow scales with
        // screen density. The raw-pixel shadows in the later factories do not.
        shinyText.setShadowLayer(
                DpUtils.dpToPx(context, 3f),
                DpUtils.dpToPx(context, 3f),
                DpUtils.dpToPx(context, 3f),
                Color.parseColor(dc.ʌǒȏ_(455201881))
        );

        parentLayout.addView(shinyText);
        return parentLayout;
    }

    /**
     * Returns a full-size, non-clipping RelativeLayout built around a 14x100 dp image (id
     * 2097610732) that the other images anchor to. A transparent circle, a transparent wider image
     * and a zero-height strip sit at its bottom edge, and two white shadowed texts stack beneath
     * it.
     */
    public static View createSwipeGuideView(Context context) {
        RelativeLayout parentLayout = new RelativeLayout(context);
        parentLayout.setLayoutParams(new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        ));
        // After the rules place the children, they are shifted
        // together so that their combined block is centred vertically.
        parentLayout.setGravity(Gravity.CENTER_VERTICAL);
        // Several children extend past their anchor through negative margins. Without this, the
        // parts that fall outside the layout's bounds would be cut off; they still depend on
        // ancestors not clipping.
        parentLayout.setClipChildren(false);

        ImageView circle = new ImageView(context);
        circle.setId(2097610735);
        RelativeLayout.LayoutParams circleParams = new RelativeLayout.LayoutParams(
                DpUtils.dpToPx(context, 36f),
                DpUtils.dpToPx(context, 36f)
        );
        // The alignment is measured against the 100 dp image. The
        // -24 dp bottom margin then lowers this 36 dp circle so its bottom is 24 dp below that
        // image's bottom, with 12 dp of the circle still level with the image.
        circleParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        circleParams.addRule(RelativeLayout.ALIGN_BOTTOM, 2097610732);
        circleParams.setMargins(0, 0, 0, DpUtils.dpToPx(context, -24f));
        circle.setLayoutParams(circleParams);
        Drawable circleBackground = ResourceUtils.getDrawable(context,
                dc.ˏ̓ɑ̒(-2087573458));
        circle.setBackground(circleBackground);
        // Alpha 0f makes the view fully transparent while it still takes part in layout. Nothing
        // in this method raises the alpha again.
        circle.setAlpha(0f);

        ImageView focusRing = new ImageView(context);
        focusRing.setId(2097610734);
        RelativeLayout.LayoutParams focusParams = new RelativeLayout.LayoutParams(
                DpUtils.dpToPx(context, 67f),
                DpUtils.dpToPx(context, 51f)
        );
        focusParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // The view sits right of the 100 dp image, aligned to its bottom. The -7 dp left
        // margin pulls this 67 dp wide view 7 dp back over the image's right edge. The -20 dp
        // bottom margin drops its bottom 20 dp below the image's bottom, so 31 of its 51 dp stay
        // level with the image.
        focusParams.addRule(RelativeLayout.RIGHT_OF, 2097610732);
        focusParams.addRule(RelativeLayout.ALIGN_BOTTOM, 2097610732);
        focusParams.setMargins(DpUtils.dpToPx(context, -7f), 0, 0, DpUtils.dpToPx(context, -20f));
        focusRing.setLayoutParams(focusParams);
        Drawable focusBackground = ResourceUtils.getDrawable(context,
                dc._͔ƌ͑ƒ(-1834646341));
        focusRing.setBackground(focusBackground);
        focusRing.setAlpha(0f);

        ImageView leftLine = new ImageView(context);
        leftLine.setId(2097610733);
        // A height of 0 means the strip takes no space. Because it is aligned to the bottom of the
        // 100 dp image, any later height change makes it grow upward from that edge.
        RelativeLayout.LayoutParams leftLineParams = new RelativeLayout.LayoutParams(
                DpUtils.dpToPx(context, 10f),
                0
        );
        leftLineParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        leftLineParams.addRule(RelativeLayout.ALIGN_BOTTOM, 2097610732);
        leftLine.setLayoutParams(leftLineParams);
        Drawable lineBackground = ResourceUtils.getDrawable(context,
                dc.ȎɌɌȓ(-730961945));
        leftLine.setBackground(lineBackground);

        ImageView gradientBorder = new ImageView(context);
        gradientBorder.setId(2097610732);
        RelativeLayout.LayoutParams borderParams = new RelativeLayout.LayoutParams(
                DpUtils.dpToPx(context, 14f),
                DpUtils.dpToPx(context, 100f)
        );
        // The anchor has only CENTER_HORIZONTAL, so it starts at the top of the layout before the
        // parent's vertical gravity moves the whole group.
        borderParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        gradientBorder.setLayoutParams(borderParams);
        Drawable borderBackground = ResourceUtils.getDrawable(context,
                dc.ȎɌɌȓ(-730962489));
        gradientBorder.setBackground(borderBackground);

        TextView titleText = new TextView(context);
        titleText.setId(2097610731);
        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        // The title sits under the 100 dp image. The subtitle is BELOW the
        // title (2097610731), giving a column whose height depends on the text.
        titleParams.addRule(RelativeLayout.BELOW, 2097610732);
        titleText.setLayoutParams(titleParams);
        titleText.setTextColor(Color.WHITE);
        titleText.setText(dc.Ǔ͍̑͑(-462270024));
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18.0f);
        titleText.setShadowLayer(
                DpUtils.dpToPx(context, 4f),
                DpUtils.dpToPx(context, 3f),
                DpUtils.dpToPx(context, 3f),
                Color.parseColor("#99000000")
        );
        titleText.setGravity(Gravity.CENTER_HORIZONTAL);

        TextView subtitleText = new TextView(context);
        subtitleText.setId(2097610730);
        RelativeLayout.LayoutParams subtitleParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        subtitleParams.addRule(RelativeLayout.BELOW, 2097610731);
        subtitleText.setLayoutParams(subtitleParams);
        subtitleText.setTextColor(Color.WHITE);
        subtitleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0f);
        subtitleText.setShadowLayer(
                DpUtils.dpToPx(context, 4f),
                DpUtils.dpToPx(context, 3f),
                DpUtils.dpToPx(context, 3f),
                Color.parseColor("#99000000")
        );
        subtitleText.setGravity(Gravity.CENTER_HORIZONTAL);

        // Add order is drawing order. The 100 dp image is added after the circle, the focus image
        // and the strip, so it draws over them where they overlap, and the texts draw last.
        parentLayout.addView(circle);
        parentLayout.addView(focusRing);
        parentLayout.addView(leftLine);
        parentLayout.addView(gradientBorder);
        parentLayout.addView(titleText);
        parentLayout.addView(subtitleText);
        return parentLayout;
    }

    /**
     * Returns a full-size, non-clipping RelativeLayout whose centred inner layout places an 80 dp
     * circle, a zero-height strip and a 160x120 dp image along its bottom edge. A white text hangs
     * below the outer layout's bottom. The ids 2097610735, 2097610733, 2097610734 and 2097610730
     * are the same ones createSwipeGuideView gives its matching pieces.
     */
    public static View createBottomGuideView(Context context) {
        RelativeLayout parentLayout = new RelativeLayout(context);
        parentLayout.setLayoutParams(new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        ));
        // Both levels turn off child clipping and clip-to-padding because several children use
        // negative bottom margins. Without this, the parts below each parent's edge would be cut
        // off.
        parentLayout.setClipChildren(false);
        parentLayout.setClipToPadding(false);
        parentLayout.setGravity(Gravity.CENTER_VERTICAL);

        RelativeLayout contentLayout = new RelativeLayout(context);
        contentLayout.setId(2097610729);
        RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        );
        // With WRAP_CONTENT width, the inner layout is as wide as its
        // farthest child edge. Here that is the 160 dp image behind the 60 dp padding and its own
        // 35 dp margin: 60 + 35 + 160 = 255 dp.
        contentParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        contentParams.setMargins(0, 0, 0, 0);
        contentLayout.setLayoutParams(contentParams);
        contentLayout.setClipChildren(false);
        contentLayout.setClipToPadding(false);
        contentLayout.setPadding(DpUtils.dpToPx(context, 60f), 0, 0, 0);
        parentLayout.addView(contentLayout);

        ImageView circle = new ImageView(context);
        circle.setId(2097610735);
        RelativeLayout.LayoutParams circleParams = new RelativeLayout.LayoutParams(
                DpUtils.dpToPx(context, 80f),
                DpUtils.dpToPx(context, 80f)
        );
        // The circle starts at
        // the 60 dp padding and spans 60 to 140 dp. The -40 dp bottom margin drops half of its 80
        // dp height below the inner layout's bottom edge.
        circleParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        circleParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        circleParams.setMargins(0, 0, 0, -DpUtils.dpToPx(context, 40f));
        circle.setLayoutParams(circleParams);
        circle.setAlpha(0);
        Drawable circleBackground = ResourceUtils.getDrawable(context,
                dc.ˏ̓ɑ̒(-2087573458));
        circle.setBackground(circleBackground);
        contentLayout.addView(circle);

        ImageView line = new ImageView(context);
        line.setId(2097610733);
        RelativeLayout.LayoutParams lineParams = new RelativeLayout.LayoutParams(
                DpUtils.dpToPx(context, 16f),
                0
        );
        lineParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        lineParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        // Zero height with ALIGN_PARENT_BOTTOM means the strip grows upward from the bottom edge
        // once its height is set. Horizontally it spans 60 + 36 = 96 dp to 112 dp.
        lineParams.setMargins(DpUtils.dpToPx(context, 36f), 0, 0, 0);
        line.setLayoutParams(lineParams);
        Drawable lineBackground = ResourceUtils.getDrawable(context,
                dc.ȎɌɌȓ(-730961945));
        line.setBackground(lineBackground);
        contentLayout.addView(line);

        ImageView gradientCircle = new ImageView(context);
        gradientCircle.setId(2097610734);
        RelativeLayout.LayoutParams gradientParams = new RelativeLayout.LayoutParams(
                DpUtils.dpToPx(context, 160f),
                DpUtils.dpToPx(context, 120f)
        );
        // Only ALIGN_PARENT_BOTTOM is set, so horizontally the image takes the default position of
        // padding plus margin: 60 + 35 = 95 dp. The -40 dp bottom margin lets its lower 40 dp hang
        // below the inner layout, level with the circle.
        gradientParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        gradientParams.setMargins(
                DpUtils.dpToPx(context, 35f),
                0,
                0,
                -DpUtils.dpToPx(context, 40f)
        );
        gradientCircle.setLayoutParams(gradientParams);
        gradientCircle.setAlpha(0);
        Drawable gradientBackground = ResourceUtils.getDrawable(context,
                dc._͔ƌ͑ƒ(-1834646341));
        gradientCircle.setBackground(gradientBackground);
        contentLayout.addView(gradientCircle);

        TextView textView = new TextView(context);
        textView.setId(2097610730);
        RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                DpUtils.dpToPx(context, 20f)
        );
        // This text goes into the outer layout, so ALIGN_PARENT_BOTTOM refers to the full-size
        // parent. The -95 dp bottom margin puts its 20 dp height 75 to 95 dp below that edge,
        // where it is drawn only if no ancestor clips it.
        textParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        textParams.setMargins(0, 0, 0, -DpUtils.dpToPx(context, 95f));
        textView.setLayoutParams(textParams);
        textView.setGravity(Gravity.CENTER_HORIZONTAL);
        // These shadow values are plain pixels, not passed through DpUtils, so the shadow looks
        // smaller on denser screens.
        textView.setShadowLayer(4.0f, 3.0f, 3.0f,
                Color.parseColor(dc.ʌǒȏ_(455201881)));
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.0f);
        parentLayout.addView(textView);
        return parentLayout;
    }

    /**
     * Returns a vertical card: an invisible hint text, then a fixed 110 dp box holding an
     * invisible title, a 60 dp icon and a single-line white text, then a shadowed white
     * description.
     */
    public static View createLandingPageCard(Context context) {
        LinearLayout rootLayout = new LinearLayout(context);
        LinearLayout.LayoutParams rootParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        rootLayout.setLayoutParams(rootParams);
        rootLayout.setOrientation(LinearLayout.VERTICAL);

        TextView hintText = new TextView(context);
        hintText.setId(2097610728);
        LinearLayout.LayoutParams hintParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        hintParams.gravity = Gravity.CENTER;
        hintParams.setMargins(0, DpUtils.dpToPx(context, 12f), 0, 0);
        hintText.setLayoutParams(hintParams);
        // The hint is not drawn but keeps its height and 12 dp
        // margin, so revealing it later does not shift the rest of the card.
        hintText.setVisibility(View.INVISIBLE);
        rootLayout.addView(hintText);

        LinearLayout contentLayout = new LinearLayout(context);
        contentLayout.setId(2097610727);
        // The box is fixed at 110x110 dp. Its gravity centres the title, icon and text inside it,
        // and anything taller than 110 dp is cut at the box edge.
        LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(
                DpUtils.dpToPx(context, 110f),
                DpUtils.dpToPx(context, 110f)
        );
        contentParams.gravity = Gravity.CENTER;
        contentLayout.setLayoutParams(contentParams);
        contentLayout.setGravity(Gravity.CENTER);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        rootLayout.addView(contentLayout);

        TextView titleText = new TextView(context);
        titleText.setId(2097610726);
        LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        titleText.setLayoutParams(titleParams);
        titleText.setVisibility(View.INVISIBLE);
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0f);
        contentLayout.addView(titleText);

        ImageView iconView = new ImageView(context);
        iconView.setId(2097610725);
        iconView.setLayoutParams(new LinearLayout.LayoutParams(
                DpUtils.dpToPx(context, 60f),
                DpUtils.dpToPx(context, 60f)
        ));
        // This is the same drawable name used for the icon in createAppInfoCard.
        String drawableName = dc.ˏ̓ɑ̒(-2087574122);
        iconView.setImageDrawable(ResourceUtils.getDrawable(context,
                drawableName));
        contentLayout.addView(iconView);

        TextView contentText = new TextView(context);
        contentText.setId(2097610724);
        contentText.setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        ));
        // Single-line mode stops the text from wrapping inside the 110 dp box, so a long text runs
        // past the edge instead of growing the column.
        contentText.setSingleLine(true);
        contentText.setText(dc.ȎɌɌȓ(-730962921));
        contentText.setTextColor(Color.WHITE);
        contentText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0f);
        contentLayout.addView(contentText);

        TextView descText = new TextView(context);
        descText.setId(2097610723);
        LinearLayout.LayoutParams descParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        descParams.gravity = Gravity.CENTER;
        descParams.setMargins(0, DpUtils.dpToPx(context, 12f), 0, 0);
        descText.setLayoutParams(descParams);
        descText.setShadowLayer(4.0f, 3.0f, 3.0f, Color.parseColor("#99000000"));
        // This text is fixed in code, while the app-info and avatar factories read theirs as
        // string resources by name.
        descText.setText("Go to details page or third-party application");
        descText.setTextColor(Color.WHITE);
        rootLayout.addView(descText);

        return rootLayout;
    }

    /**
     * Returns a vertical card with two invisible placeholder texts, a wrap-content box holding
     * only a 60 dp icon, then a title and a description read from string resources. Ids 2097610726
     * and 2097610728 reappear from createLandingPageCard in swapped roles. Here 2097610726 is the
     * first placeholder and 2097610728 the second, while there 2097610728 is the first view and
     * 2097610726 the title inside the box.
     */
    public static View createAppInfoCard(Context context) {
        LinearLayout rootLayout = new LinearLayout(context);
        LinearLayout.LayoutParams rootParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        rootLayout.setLayoutParams(rootParams);
        rootLayout.setOrientation(LinearLayout.VERTICAL);

        TextView hiddenText1 = new TextView(context);
        hiddenText1.setId(2097610726);
        LinearLayout.LayoutParams hiddenParams1 = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        hiddenParams1.gravity = Gravity.CENTER;
        hiddenParams1.setMargins(0, DpUtils.dpToPx(context, 12f), 0, 0);
        hiddenText1.setLayoutParams(hiddenParams1);
        // These are INVISIBLE, not GONE, so both placeholders reserve their text height above the
        // icon, and the first one also keeps its 12 dp margin.
        hiddenText1.setVisibility(View.INVISIBLE);
        hiddenText1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18.0f);
        rootLayout.addView(hiddenText1);

        TextView hiddenText2 = new TextView(context);
        hiddenText2.setId(2097610728);
        LinearLayout.LayoutParams hiddenParams2 = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        hiddenParams2.gravity = Gravity.CENTER;
        hiddenText2.setLayoutParams(hiddenParams2);
        hiddenText2.setVisibility(View.INVISIBLE);
        hiddenText2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.0f);
        rootLayout.addView(hiddenText2);

        LinearLayout contentLayout = new LinearLayout(context);
        contentLayout.setId(2097610727);
        LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        // Unlike the landing-page box, this one wraps its content, so it is only as large as the
        // 60 dp icon. The title and description are added to the root, not to this box.
        contentParams.gravity = Gravity.CENTER;
        contentLayout.setLayoutParams(contentParams);
        contentLayout.setGravity(Gravity.CENTER);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        rootLayout.addView(contentLayout);

        ImageView iconView = new ImageView(context);
        iconView.setId(2097610725);
        iconView.setLayoutParams(new LinearLayout.LayoutParams(
                DpUtils.dpToPx(context, 60f),
                DpUtils.dpToPx(context, 60f)
        ));
        String drawableName = dc.ˏ̓ɑ̒(-2087574122);
        iconView.setImageDrawable(ResourceUtils.getDrawable(context,
                drawableName));
        contentLayout.addView(iconView);

        TextView titleText = new TextView(context);
        titleText.setId(2097610724);
        LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        titleParams.gravity = Gravity.CENTER;
        titleParams.setMargins(0, DpUtils.dpToPx(context, 12f), 0, 0);
        titleText.setLayoutParams(titleParams);
        titleText.setSingleLine(true);
        String appTitle = dc.Ǔ_̑ɒ(-1325809107);
        // The title is read in two steps: ResourceUtils.getStringId maps the name to a resource
        // id, and Context.getString returns the text for the current locale.
        titleText.setText(context.getString(ResourceUtils.getStringId(context,
                appTitle)));
        titleText.setTextColor(Color.WHITE);
        // The colour is parsed once here and reused for both shadows below.
        String shadowColorString = dc.ʌǒȏ_(455201881);
        titleText.setShadowLayer(4.0f, 3.0f, 3.0f, Color.parseColor(shadowColorString));
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18.0f);
        rootLayout.addView(titleText);

        TextView descText = new TextView(context);
        descText.setId(2097610723);
        LinearLayout.LayoutParams descParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        descParams.gravity = Gravity.CENTER;
        descParams.setMargins(0, DpUtils.dpToPx(context, 12f), 0, 0);
        descText.setLayoutParams(descParams);
        descText.setShadowLayer(4.0f, 3.0f, 3.0f, Color.parseColor(shadowColorString));
        descText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.0f);
        String appDesc = dc.ˏ̓ɑ̒(-2087573650);
        descText.setText(context.getString(ResourceUtils.getStringId(context, appDesc)));
        descText.setTextColor(Color.WHITE);
        rootLayout.addView(descText);

        return rootLayout;
    }

    /**
     * Returns a vertical column: a 110 dp box holding a 100 dp circular image, then a bold 18 dip
     * title and a bold 14 dip description. Both texts are white, single-line, read from string
     * resources and share one shadow colour.
     */
    public static View createAvatarTitleView(Context context) {
        LinearLayout rootLayout = new LinearLayout(context);
        LinearLayout.LayoutParams rootParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        rootLayout.setLayoutParams(rootParams);
        rootLayout.setOrientation(LinearLayout.VERTICAL);

        LinearLayout contentLayout = new LinearLayout(context);
        contentLayout.setId(2097610722);
        LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(
                DpUtils.dpToPx(context, 110f),
                DpUtils.dpToPx(context, 110f)
        );
        contentParams.gravity = Gravity.CENTER;
        // The 100 dp image centred in the 110 dp box leaves 5 dp on each side. The 4 dp bottom
        // margin is the only gap before the title.
        contentParams.setMargins(0, 0, 0, DpUtils.dpToPx(context, 4f));
        contentLayout.setLayoutParams(contentParams);
        contentLayout.setGravity(Gravity.CENTER);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        contentLayout.setVisibility(View.VISIBLE);
        rootLayout.addView(contentLayout);

        CircleImageView circleImage = new CircleImageView(context);
        // No drawable is set here, so the circular image shows nothing until one is set through id
        // 2097610706.
        circleImage.setId(2097610706);
        circleImage.setLayoutParams(new LinearLayout.LayoutParams(
                DpUtils.dpToPx(context, 100f),
                DpUtils.dpToPx(context, 100f)
        ));
        contentLayout.addView(circleImage);

        TextView titleText = new TextView(context);
        titleText.setId(2097610719);
        LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        titleParams.gravity = Gravity.CENTER;
        titleText.setLayoutParams(titleParams);
        titleText.setSingleLine(true);
        String avatarTitle = dc.ȎɌɌȓ(-730960577);
        titleText.setText(context.getString(ResourceUtils.getStringId(context,
                avatarTitle)));
        titleText.setTextColor(Color.WHITE);
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18.0f);
        // Passing null keeps the default typeface family and only applies bold.
        titleText.setTypeface(null, Typeface.BOLD);
        String shadowColorString = dc._͔ƌ͑ƒ(-1834645109);
        int shadowColor = Color.parseColor(shadowColorString);
        // The shadow uses a 2 px radius, no horizontal offset and 0.5 px downward, all in raw
        // pixels that do not scale with density. The description below reuses the same values and
        // colour.
        titleText.setShadowLayer(2.0f, 0.0f, 0.5f, shadowColor);
        rootLayout.addView(titleText);

        TextView descText = new TextView(context);
        descText.setId(2097610718);
        LinearLayout.LayoutParams descParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        descParams.gravity = Gravity.CENTER;
        descText.setLayoutParams(descParams);
        descText.setSingleLine(true);
        String avatarDesc = dc.ȎɌɌȓ(-730960953);
        descText.setText(context.getString(ResourceUtils.getStringId(context,
                avatarDesc)));
        descText.setTextColor(Color.WHITE);
        descText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.0f);
        descText.setTypeface(null, Typeface.BOLD);
        descText.setShadowLayer(2.0f, 0.0f, 0.5f, shadowColor);
        rootLayout.addView(descText);

        return rootLayout;
    }
}
