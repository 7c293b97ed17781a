/*
 * Shared numeric values: a fixed page size and a mutable codec id that starts at 0.
 */
package com.torvenia.lexuz.mobile.utils;

public class Constants {
    public static final int PAGE_SIZE = 150;
    public static int CODEC_LAST_ID;
}
