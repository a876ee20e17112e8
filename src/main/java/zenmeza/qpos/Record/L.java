/*
 * Static gate for error logging under the QPOS tag: isOpenLog switches it, and e writes only while
 * it is on, which it is not by default.
 */
package zenmeza.qpos.Record;

import android.util.Log;

/*
 * 调试日志，仅在调试模式下输出
 * */
public final class L {
    private static final String TAG = "QPOS";
    private static boolean isOpen = false;

    public static void isOpenLog(boolean open) {
        isOpen = open;
    }

    public static void e(String msg) {
        if (isOpen) {
            Log.e(TAG, msg);
        }
    }
}
