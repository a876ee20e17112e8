/*
 * Appends messages to a text file only while writing is enabled. The saver is created on the first
 * write and closed when writing is turned off, so the next enable starts a new one.
 */
package zenmeza.qpos.Record;

import android.content.Context;

import com.renveZa.logs.TxtFileSaver;

/*
 * 通讯记录写入文本文件，仅在调试模式下写入
 * */
public final class Lw {
    private static boolean isWrite = false;
    private static TxtFileSaver saver = null;

    /**
     * Synchronized with WriteLog so the saver cannot be closed in the middle of a write.
     */
    public static synchronized void setWrite(boolean write) {
        isWrite = write;
        if (!write && saver != null) {
            saver.close();
            saver = null;
        }
    }

    public static synchronized void WriteLog(Context context, String msg) {
        if (!isWrite) {
            return;
        }
        if (saver == null) {
            saver = new TxtFileSaver();
            saver.forceWrite = true;
            saver.create(null);
        }
        saver.save(msg);
    }
}
