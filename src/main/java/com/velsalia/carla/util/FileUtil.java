/*
 * File helpers for unpacking a zip into a folder, copying a file, deleting a folder tree and
 * checking paths. unzip streams each entry to a path that entryPath resolves and checks against
 * the destination folder, and uses dirChecker to make folders on the way. Errors during unzip are
 * logged and rethrown, while failures on closing streams are ignored.
 */
package com.velsalia.carla.util;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * 檔案工具類
 *
 */
public class FileUtil {

    /**
     * 解壓縮 zip檔
     *
     * @param zipFile
     *            在手機中zip的來源路徑
     * @param distDir
     *            解壓縮後放置的路徑
     * @throws Exception
     */
    public static void unzip(String zipFile, String distDir) throws Exception {
        // 判斷底下必須是/
        if (!distDir.endsWith("/"))
            distDir += "/";
        // distDir now ends in a slash, so entry names join onto it as children.
        dirChecker(distDir); // 檢查目錄是否存在

        ZipInputStream zin = null;
        try {
            FileInputStream fin = new FileInputStream(zipFile);
            zin = new ZipInputStream(fin);

            ZipEntry ze = null;

            while ((ze = zin.getNextEntry()) != null) {
                Log.v("Decompress", "Unzipping " + ze.getName());

                byte[] buffer = new byte[1024];
                // Throws IOException for a name that would land outside distDir; the catch below
                // logs and rethrows it, so the unzip stops at that entry.
                String target = entryPath(distDir, ze.getName());

                if (ze.isDirectory()) { // 檢查是否是目錄
                    dirChecker(target);
                } else {
                    // A zip need not hold an entry for each folder: the file's folder is made here.
                    dirChecker(new File(target).getParent());
                    FileOutputStream fout = null;

                    try {
                        fout = new FileOutputStream(target);

                        int size;
                        // read gives -1 at the end of the current entry, which ends the loop.
                        while ((size = zin.read(buffer)) > 0)
                            fout.write(buffer, 0, size);

                        fout.flush();
                    } finally {
                        try {
                            fout.close();
                        } catch (Exception e) {

                        }
                    }
                }

                try {
                    zin.closeEntry();
                } catch (Exception e) {

                }
            } // while

        } catch (Exception e) {
            Log.e("Decompress", "unzip", e);
            throw e;
        } finally {
            try {
                // If the zip file could not be opened, zin is still null here and the resulting
                // exception is swallowed.
                zin.close();
            } catch (Exception e) {

            }
        }
        Log.i("Decompress", "unzip done");
    }

    /**
     * 復制檔案
     */
    public static void fileCopy(String sourceFile, String destinationFile) throws Exception {
        InputStream myInput = null;
        OutputStream myOutput = null;

        File file = new File(destinationFile);
        // Missing parent folders are made first, so a copy into a new folder works.
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        try {

            myInput = new FileInputStream(sourceFile);
            myOutput = new FileOutputStream(destinationFile);
            byte[] buffer = new byte[1024];
            int length;
            while ((length = myInput.read(buffer)) > 0) {
                myOutput.write(buffer, 0, length);
            }
            myOutput.flush();
        } catch (Exception e) {
            Log.e("File copy Error", "Unable to copy file from " + sourceFile + " to " + destinationFile);
            throw e;
        } finally {
            try {
                myOutput.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                myInput.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Deletes children depth first, since File.delete removes a folder only when it is empty; for
     * a plain file listFiles gives null and the file is just deleted.
     */
    public static void deleteDirectory(File path) {
        File[] files = path.listFiles();
        if (files != null) {
            for (File f : files) {
                if (f.isDirectory()) {
                    deleteDirectory(f);
                } else {
                    f.delete();
                }
            }
        }
        path.delete();
    }

    /**
     * Resolves the entry name against distDir in canonical form and accepts it only when it stays
     * inside: with distDir /d/x/, name a/b.txt gives /d/x/a/b.txt and passes, while ../y gives
     * /d/y and is refused. The second test lets a name that resolves to distDir itself through.
     */
    private static String entryPath(String distDir, String name) throws IOException {
        String base = new File(distDir).getCanonicalPath() + File.separator;
        String target = new File(distDir, name).getCanonicalPath();
        if (!target.startsWith(base) && !(target + File.separator).equals(base)) {
            throw new IOException("Zip entry outside target directory: " + name);
        }
        return target;
    }

    private static void dirChecker(String dir) {
        File f = new File(dir);
        if (!f.isDirectory()) {
            // mkdirs makes every missing level; a false result is only logged, so the failure
            // shows up later when a file is written.
            boolean made = f.mkdirs();
            Log.v("unzip", "mkdir = " + made);
        }
    }

    /**
     * True for a folder as well as a file.
     */
    public static boolean fileChecker(String filePath) {
        File f = new File(filePath);
        return f.exists();
    }
}
