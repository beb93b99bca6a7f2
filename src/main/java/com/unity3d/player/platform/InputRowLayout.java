/*
 * Builds a white, full-size row that holds a caller-supplied EditText on the left and a
 * transparent button pinned to the right, both centred vertically. The constructor sets the fields
 * before createUI runs, because createUI reads context and padding. setOnClickListener is
 * redirected to the button, so a listener set through it fires on button clicks rather than on
 * clicks on the row.
 */
package com.unity3d.player.platform;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.xshield.dc;

public final class InputRowLayout extends RelativeLayout {

    public final EditText editText;
    public final Context context;
    public final Rect padding;
    public final Rect margin;
    public Button button;

    public InputRowLayout(Context context, EditText editText) {
        super(context);
        this.editText = editText;
        this.context = context;
        // 16 pixels on every side, applied as the layout's padding at the end of createUI.
        padding = new Rect(16, 16, 16, 16);
        margin = new Rect(0, 0, 0, 0);
        createUI();
        // -1 as an ARGB int is opaque white.
        setBackgroundColor(-1);
    }

    @Override
    public final void setOnClickListener(View.OnClickListener onClickListener) {
        button.setOnClickListener(onClickListener);
    }

    public void createUI() {
        // -1 is MATCH_PARENT in both dimensions.
        setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
        button = new Button(context);
        button.setId(View.generateViewId());
        // The text is a string resource found by name at runtime; if the lookup returns 0,
        // setText(int) finds no resource and throws.
        button.setText(context.getResources().getIdentifier(dc.ʏǯǏ(1425072004), dc.ʏǯǏ(1423523412), dc.ʏǯǏ(1423765532)));
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(-2, -2);
        // Rules 15 and 11 are CENTER_VERTICAL and ALIGN_PARENT_RIGHT.
        layoutParams.addRule(15);
        layoutParams.addRule(11);
        button.setLayoutParams(layoutParams);
        button.setBackgroundColor(0);
        addView(button);
        editText.setId(View.generateViewId());
        RelativeLayout.LayoutParams editTextLayoutParams = new RelativeLayout.LayoutParams(-1, -2);
        editTextLayoutParams.addRule(15);
        // Rule 0 is LEFT_OF, so the edit field fills the width up to the button's left edge; this
        // needs the button id generated above.
        editTextLayoutParams.addRule(0, button.getId());
        editText.setLayoutParams(editTextLayoutParams);
        addView(editText);
        setPadding(padding.left, padding.top, padding.right, padding.bottom);
    }
}
