/*
 * Holds process-wide settings as static fields that other classes read directly, such as the save
 * directory, debug switches, file-writing switches, buffer size and timeouts. getIntance lazily
 * creates one instance, which is needed only to call setUseAdapterList.
 */
package com.renveZa.config;

import java.util.HashMap;

public class Config {
    
    
    public static String version = "";

    /**
     * Stays null until set. TxtFileSaver fills it by scanning storage, and PCMFileSaver skips
     * writing while it is null.
     */
    public static String fileSaveDirPath = null;

    public static int trackPlayBufferSize = 80000;

    private static boolean isUseAdapterList = true;

    public static boolean isNeedWriteAudioDataToCsvFile = true;

    public static boolean isNeedWriteParseLogToFile = false;
    
    public static boolean isNeedWritePCMFile = true;

    public static int parseAudioDataTimeOut = 4000;

    public static final int readWavTimeOut = 3000;

    /**
     * Gate O.d1 and O.d2 logging respectively.
     */
    public static boolean DEBUG_1= true;
    
    public static boolean DEBUG_2 = true;

    private static Config config = null;
    
    public static StringBuilder writeBin;
    
    public static Config getIntance(){
        if (config == null) {
            config = new Config();
        }
        return config;
    }

    public static boolean isUseAdapterList() {
        return isUseAdapterList;
    }

    public void setUseAdapterList(boolean isUseAdapterList) {
        Config.isUseAdapterList = isUseAdapterList;
    }
    
    public static HashMap<String,Integer> analysisMethodMap = new HashMap<String, Integer>() {
        {
            put("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd", 1);
            put("", 2);
        }
    };

}
