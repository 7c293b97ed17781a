/*
 * state reports true when it is called again within 500 ms of its last call, with one timer shared
 * by all callers.
 */
package com.torvenia.lexuz.mobile.utils;

public class SingleClick {

    private static long lastTime = 0;

    public static boolean state() {
        long currentTime = System.currentTimeMillis();

        // lastTime is updated on both paths, so calls at t, t+300 and t+900 ms return false, true,
        // false.
        if(currentTime - lastTime < 500) {
            lastTime = currentTime;
            return true;
        }

        lastTime = currentTime;
        return false;
    }
}
