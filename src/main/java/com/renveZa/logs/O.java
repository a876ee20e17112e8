/*
 * Debug logging under the tag "hello", with d1 and d2 each switched by its own Config flag.
 */
package com.renveZa.logs;

import android.util.Log;

import com.renveZa.config.Config;

public class O {
    public static void d1(String log){
        if (Config.DEBUG_1) {
            Log.d("hello", log);
        }
    }
    
    public static void d2(String log){
        if (Config.DEBUG_2) {
            Log.d("hello", log);
        }
    }
}
