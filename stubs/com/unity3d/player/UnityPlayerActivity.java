/*
 * Stand-in for the Unity engine's player activity, which is not rebuilt here. In place of the
 * game it shows a plain placeholder view, kept in mUnityPlayerView.
 */
package com.unity3d.player;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

public class UnityPlayerActivity extends Activity {

    protected View mUnityPlayerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mUnityPlayerView = new View(this);
        mUnityPlayerView.setBackgroundColor(Color.DKGRAY);
        setContentView(mUnityPlayerView);
    }
}
