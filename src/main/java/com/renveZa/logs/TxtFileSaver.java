/*
 * Writes text lines to a timestamped .txt file named from an optional prefix, the date and the
 * device model. Writing happens only when forceWrite is set or Config.isNeedWriteParseLogToFile is
 * true, and create, save and close each check this. create also fills the shared
 * Config.fileSaveDirPath from UsableSdcardScaner when it is unset. Set forceWrite before create,
 * and call create before save.
 */
package com.renveZa.logs;

import android.os.Build;

import com.renveZa.config.Config;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

/* 将信息保存到文本文件 */
public class TxtFileSaver {
    PrintWriter out = null;
    OutputStream os = null;

    /**
     * Overrides the global log switch for this instance only.
     */
    public boolean forceWrite = false;

    /* 创建文件 */
    public void create(String name) {
        if (!forceWrite) {
            if (!Config.isNeedWriteParseLogToFile) {
                return;
            }
        }
        SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");
        String date = sDateFormat.format(new Date());

        if (Config.fileSaveDirPath == null) {
            // Writes the found directory back to the shared Config, so PCMFileSaver and later
            // savers reuse it.
            Config.fileSaveDirPath = UsableSdcardScaner.lookForFileSaveDirPath();
            if (Config.fileSaveDirPath == null) {
                return;
            }
        }

        File txtfile = null;
        if (name == null) {

            txtfile = new File(Config.fileSaveDirPath + "/" + "" + date +"_"
                    + Build.MODEL + ".txt");
        } else {
            // The prefix sits directly before the date with no separator.
            txtfile = new File(Config.fileSaveDirPath + "/" + name +date +"_"
                    + Build.MODEL + ".txt");
        }

        if (txtfile.exists()) {
            txtfile.delete();
        }

        try {
            os = new FileOutputStream(txtfile);
            out = new PrintWriter(os);

        } catch (FileNotFoundException e) {
            e.printStackTrace();
            // On failure out stays null, so later save calls fail inside their try and only print
            // the error.
            close();
        }

    }

    /*向文件中写入数据*/
    public void save(String str) {
        if (!forceWrite) {
            if (!Config.isNeedWriteParseLogToFile) {
                return;
            }
        }
        if (Config.fileSaveDirPath == null) {
            return;
        }
        try {
            out.println(str);
            // Flushing each line keeps the file current without waiting for close.
            out.flush();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void close() {
        if (!forceWrite) {
            if (!Config.isNeedWriteParseLogToFile) {
                return;
            }
        }

        if (Config.fileSaveDirPath == null) {
            return;
        }

        if (out != null) {
            out.flush();
            out.close();

            // 关闭PrintWriter后，会将缓冲区中的数据全部写入文件
        }

        if (os != null) {
            try {
                os.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

}
