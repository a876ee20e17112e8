package com.renveZa.logs;

import java.io.PrintWriter;

/* 将音频数据保存到 CSV 文件 */
public class CsvFileSaver {
    PrintWriter out = null;

    public void close() {
        if (out != null) {
            out.flush();
            out.close();
            out = null;
        }
    }
}
