/*
 * Stand-in for the outside base library's FileUtils (not served by any registry): a small working
 * replacement with only the members this app calls.
 */
package com.cn.baselib.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {

    /**
     * True when the folder exists afterwards, made here or before.
     */
    public static boolean createDirectory(File dir) {
        return dir.isDirectory() || dir.mkdirs();
    }

    /**
     * Copies source over dest; false when either can't be read or written.
     */
    public static boolean copyFile(File source, File dest) {
        try (InputStream in = new FileInputStream(source);
             OutputStream out = new FileOutputStream(dest)) {
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }
}
