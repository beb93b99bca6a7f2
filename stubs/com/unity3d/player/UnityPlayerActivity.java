/*
 * Stand-in for the Unity engine's player activity, which is not rebuilt here. In place of the
 * game it shows a plain placeholder view.
 */
package com.unity3d.player;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

public class UnityPlayerActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View placeholder = new View(this);
        placeholder.setBackgroundColor(Color.DKGRAY);
        setContentView(placeholder);
    }
}
