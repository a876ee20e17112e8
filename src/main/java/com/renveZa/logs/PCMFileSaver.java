/*
 * Writes raw 16-bit little-endian PCM samples to a timestamped .pcm file in
 * Config.fileSaveDirPath. Call create, then save for each sample block, then close. Each step
 * returns early when Config.isNeedWritePCMFile is false or the directory is null. Unlike
 * TxtFileSaver, create does not search for a directory itself.
 */
package com.renveZa.logs;

import android.os.Build;

import com.renveZa.audioDevice.Utils;
import com.renveZa.config.Config;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public class PCMFileSaver {
    DataOutputStream dos = null;

    public void create() {
        if (!Config.isNeedWritePCMFile) {
            return;
        }
        SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");
        String date = sDateFormat.format(new Date());

        if (Config.fileSaveDirPath == null) {

            O.d1("");
            return;
        }

        O.d1("" + Config.fileSaveDirPath);
        // The name joins a timestamp to the second with the device model, so two files created in
        // the same second share a name, and the later one replaces the earlier.
        File pcmfile = new File(Config.fileSaveDirPath + "/" + "" + date + "" + Build.MODEL + ".pcm");
        if (pcmfile.exists()) {
            pcmfile.delete();
        }

        OutputStream os;
        try {
            os = new FileOutputStream(pcmfile);
            BufferedOutputStream bos = new BufferedOutputStream(os);
            dos = new DataOutputStream(bos);
        } catch (FileNotFoundException e) {
            // On failure dos stays null, so later save calls fail inside their try and only print
            // the error.
            e.printStackTrace();
        }

    }

    public void save(short[] data) {
        if (!Config.isNeedWritePCMFile) {
            return;
        }
        if(Config.fileSaveDirPath == null){
            return;
        }
        try {
            byte[] bytes = Utils.short2Bytes(data);
            dos.write(bytes);
            // Flushes after every block, so the data reaches the file even if close is never
            // called.
            dos.flush();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void close() {
        if (!Config.isNeedWritePCMFile) {
            return;
        }
        if(Config.fileSaveDirPath == null){
            return;
        }
        try {
            if (dos != null) {
                dos.flush();
                dos.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
