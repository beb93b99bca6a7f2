/*
 * The raw scale modes of BackgroundImageView, in the order of its sizing branches: 1 keeps the
 * image's own size, shrunk to fit; 2 fits the image inside the view; 3 fills the view.
 */
package com.unity3d.player.platform;

public final class ScaleModes {

    private static final int[] MODES = {1, 2, 3};

    /** Gives the branch index of a raw mode, or -1 for an unknown one. */
    public static int indexOf(int mode) {
        for (int i = 0; i < MODES.length; i++) {
            if (MODES[i] == mode) {
                return i;
            }
        }
        return -1;
    }
}
