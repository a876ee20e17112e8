/*
 * Finds a writable directory for saved files. It returns the primary external storage path if that
 * exists, is a directory and can be written. Otherwise it returns the first such entry under a
 * fallback root, or null.
 */
package com.renveZa.logs;

import android.os.Environment;

import java.io.File;
import java.io.FileFilter;

public class UsableSdcardScaner {
    public static String lookForFileSaveDirPath() {
        String path = Environment.getExternalStorageDirectory().getAbsolutePath();
        if (isDirUsable(path)) {
            return path;
        }

        File mntDir = new File("");
        File[] mntRoots = mntDir.listFiles(new FileFilter() {
            @Override
            public boolean accept(File pathname) {
                return isDirUsable(pathname);
            }
        });
        // listFiles returns null when the root cannot be listed, which yields null here.
        if(mntRoots == null){
            return null;
        }
        String mntRootPath = null;
        if (mntRoots.length > 0) {
            // Only the first matching entry is used, and listFiles gives no guaranteed order.
            mntRootPath = mntRoots[0].getAbsolutePath();

            return mntRootPath;

        }
        return null;
    }

    public static boolean isDirUsable(String dirpath) {
        File file = new File(dirpath);
        return isDirUsable(file);
    }

    public static boolean isDirUsable(File f) {
        if (f.exists() && f.isDirectory() && f.canWrite()) {
            return true;
        }
        return false;
    }
}
