/*
 * File helpers for the box's storage. They extract a zip archive into a directory, delete file
 * trees, locate files under the app's private "box" folder and read free space on external
 * storage. unzipTo relies on resolveEntry to place each entry and to skip any whose path resolves
 * outside the destination.
 */
package com.lorrodex.sdk.storage;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class FileUtils {

    public static void unzipTo(File file, String dest) {
        // A missing archive returns quietly with nothing extracted.
        if (!file.exists()) {
            return;
        }
        ZipFile zipFile = null;
        try {
            zipFile = new ZipFile(file);
            for (Enumeration<? extends ZipEntry> entries = zipFile.entries(); entries.hasMoreElements();) {
                ZipEntry entry = entries.nextElement();
                File entryFile = resolveEntry(dest, entry.getName());
                // Entries whose names resolve outside dest are skipped, and the rest of the
                // archive still extracts.
                if (entryFile == null) {
                    continue;
                }
                if (entry.isDirectory()) {
                    entryFile.mkdirs();
                    continue;
                }
                //如果是文件，就先创建一个文件，然后用io流把内容copy过去
                File targetFile = entryFile;
                //保证这个文件的父文件夹必须要存在
                if (!targetFile.getParentFile().exists()) {
                    targetFile.getParentFile().mkdirs();
                }
                targetFile.createNewFile();
                //将压缩文件内容写入到这个文件中
                // 关流顺序，先打开的后关闭
                try (InputStream is = zipFile.getInputStream(entry);
                     FileOutputStream fos = new FileOutputStream(targetFile)) {
                    int len;
                    // A 1 MiB buffer is allocated for each file entry.
                    byte[] buf = new byte[1024 * 1024];
                    while ((len = is.read(buf)) != -1) {
                        fos.write(buf, 0, len);
                    }
                }
            }

        } catch ( Exception e) {
            e.printStackTrace();
        } finally {
            if (null != zipFile) {
                try {
                    zipFile.close();
                } catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
        }
    }






    private static File resolveEntry(String dest, String name) throws IOException {
        // Paths are compared after canonicalisation, so ".." segments are resolved first. With
        // dest "/d", the name "../e" resolves to "/e" and is rejected.
        File base = new File(dest + "/").getCanonicalFile();
        File target = new File(dest + "/" + name);
        File canonicalTarget = target.getCanonicalFile();
        String basePath = base.getPath();
        // The trailing separator keeps a sibling such as "/d2/x" from passing the prefix test for
        // "/d".
        if (!basePath.endsWith(File.separator)) {
            basePath = basePath + File.separator;
        }
        if (canonicalTarget.equals(base) || canonicalTarget.getPath().startsWith(basePath)) {
            // Returns the non-canonical path built from dest and name; the check was made on its
            // canonical form.
            return target;
        }
        return null;
    }

    public static void deleteByPath(String path) {
        deleteRecursively(new File(path));
    }


    public static void deleteRecursively(File file) {
        try {
            if (file.exists()) {
                if (file.isDirectory()) {
                    File[] listFiles = file.listFiles();
                    // Children are removed first because File.delete fails on a non-empty
                    // directory. Failed deletes are not reported.
                    for (File tempFile : listFiles) {
                        deleteRecursively(tempFile);
                    }
                }
                file.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static File getBoxFile(String path) {
        Context context = AppUtils.getContext();
        // For path "a/b.apk" this is <files dir>/box/a/b.apk; the parent directories are created,
        // but the file itself is not.
        String absolutePath = context.getFilesDir().getAbsolutePath() + File.separator + "box" + File.separator + path;
        File file = new File(absolutePath);
        // Create directories if they do not exist
        File parentFile = file.getParentFile();
        if (!parentFile.exists()) {
            parentFile.mkdirs();
        }
        return file;
    }

    public static long getFreeSpace() {
        // Usable bytes on the external storage volume, not in the private files directory that
        // getBoxFile uses.
        return Environment.getExternalStorageDirectory().getUsableSpace();
    }






}
