/*
 * Builds a white, full-size row that holds a caller-supplied EditText on the left and a
 * transparent button pinned to the right, both centred vertically. The constructor sets the fields
 * before createUI runs, because createUI reads context and padding. setOnClickListener is
 * redirected to the button, so a listener set through it fires on button clicks rather than on
 * clicks on the row.
 */
package com.unity3d.player.platform;

import android.content.Context;
import android.graphics.Color;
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
        setBackgroundColor(Color.WHITE);
    }

    @Override
    public final void setOnClickListener(View.OnClickListener onClickListener) {
        button.setOnClickListener(onClickListener);
    }

    public void createUI() {
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        button = new Button(context);
        button.setId(View.generateViewId());
        // The text is a string resource found by name at runtime; if the lookup returns 0,
        // setText(int) finds no resource and throws.
        button.setText(context.getResources().getIdentifier(dc.ʏǯǏ(1425072004), dc.ʏǯǏ(1423523412), dc.ʏǯǏ(1423765532)));
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        button.setLayoutParams(layoutParams);
        button.setBackgroundColor(Color.TRANSPARENT);
        addView(button);
        editText.setId(View.generateViewId());
        RelativeLayout.LayoutParams editTextLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        editTextLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        // The edit field fills the width up to the button's left edge; this needs the button id
        // generated above.
        editTextLayoutParams.addRule(RelativeLayout.LEFT_OF, button.getId());
        editText.setLayoutParams(editTextLayoutParams);
        addView(editText);
        setPadding(padding.left, padding.top, padding.right, padding.bottom);
    }
}
