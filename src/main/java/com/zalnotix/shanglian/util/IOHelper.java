/*
 * File helpers for cache upkeep: a recursive cleaner that deletes files but spares any directory
 * named "smiley", a recursive byte total, a buffered copy, and two string helpers for file names.
 * clearCacheFolder and totalFileSize walk the tree the same way: a null or non-directory argument
 * yields 0, and a null listFiles result counts as an empty directory.
 */
package com.zalnotix.shanglian.util;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class IOHelper {


    /**
     * 清理缓存目录，但不删除笑脸缓存目录
     * 
     * @param cacheDir
     * @return 清理掉的文件个数
     */
    public static int clearCacheFolder(File cacheDir) {
        int cleanFiles = 0;
        if (cacheDir != null && cacheDir.isDirectory()) {
            File[] children = cacheDir.listFiles();
            // listFiles returns null when the directory cannot be read; treating that as zero
            // children makes such a directory count as empty.
            int len = children == null ? 0 : children.length;
            for (int i = 0; i < len; i++) {
                File child = children[i];
                if (child.isFile()) {
                    if (child.delete()) {
                        cleanFiles++;
                    }
                } else {
                    if (!child.getName().equals("smiley")) {
                        cleanFiles += clearCacheFolder(child);
                    }
                }
            }
        }

        return cleanFiles;
    }

    /**
     * Overwrites dst. Errors are printed and not rethrown; false tells the caller that dst is
     * missing or incomplete. Both streams are closed in finally.
     */
    public static boolean copy(File src, File dst) {
        BufferedInputStream in = null;
        BufferedOutputStream out = null;
        // Copies in 1024-byte chunks, writing only count bytes each time so a short last read adds
        // no stale data.
        byte[] buf = new byte[1024];
        int count = -1;
        try {
            in = new BufferedInputStream(new FileInputStream(src));
            // If dst cannot be opened, the already open input stream is still closed in finally
            // because in is non-null.
            out = new BufferedOutputStream(new FileOutputStream(dst));
            while ((count = in.read(buf)) != -1) {
                out.write(buf, 0, count);
            }
            out.flush();
            return true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return false;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 获取文件后缀名
     * 
     * @param filename
     * @return eg:png
     */
    public static String getExtension(String filename) {
        // Returns the text after the last dot: "photo.png" gives "png" and "a.tar.gz" gives "gz".
        // With no dot, lastIndexOf is -1, so the whole name comes back; a null filename throws.
        return filename.substring(filename.lastIndexOf(".") + 1);
    }

    public static String getName(String url) {
        String name = null;
        if (url != null) {
            // Expects the url to contain "smiley/" (7 characters). Everything after it becomes a
            // flat name, e.g. ".../smiley/face/01.png" gives "face-01.png".
            name = url.substring(url.lastIndexOf("smiley/") + 7).replace("/", "-");
        }
        return name;
    }


    /**
     * 返回指定目录下总的文件大小
     * 
     * @param cacheDir
     */
    public static long totalFileSize(File cacheDir) {
        long fileSize = 0;
        if (cacheDir != null && cacheDir.isDirectory()) {
            File[] children = cacheDir.listFiles();
            int len = children == null ? 0 : children.length;
            for (int i = 0; i < len; i++) {
                File child = children[i];
                if (child.isFile()) {
                    fileSize += child.length();
                } else {
                    fileSize += totalFileSize(child);
                }
            }
        }
        return fileSize;
    }
}
