/*
 * Stand-in for the string-hiding library com.xshield.dc, which can't be had here.
 * Each string method returns an opaque token built from its number alone: the same number gives
 * the same token and distinct numbers give distinct tokens. It decodes nothing.
 */
package com.xshield;

public final class dc {

    private dc() {
    }

    private static String token(int id) {
        return "dc" + Integer.toHexString(id);
    }

    /** Takes an object and does nothing with it. */
    public static void _͍ƍɑˌ(Object o) {
    }

    public static String ʏǯǏ(int id) {
        return token(id);
    }

    public static String ˏ̓ɑ̒(int id) {
        return token(id);
    }

    public static String Ǔ͍̑͑(int id) {
        return token(id);
    }

    public static String Ǔ_̑ɒ(int id) {
        return token(id);
    }

    public static String Ɏȏ̑̌(int id) {
        return token(id);
    }

    public static String ʌǒȏ_(int id) {
        return token(id);
    }

    public static String _͔ƌ͑ƒ(int id) {
        return token(id);
    }

    public static String ȎɌɌȓ(int id) {
        return token(id);
    }
}
