/*
 * Extracts every entry of a zip file under outPath. It creates directories for directory entries
 * and for the parents of file entries, then copies each file entry's bytes out. Any I/O error
 * propagates to the caller and stops extraction, leaving already written files in place.
 */
package com.dravovo.mdroid.tools;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * 压缩包
 */
public class ZipUtils {

    /**
     * 解压 zipFile 到 outPath 目录
     */
    public static void UnZipFolder(String zipFile, String outPath) throws Exception {
        try (ZipInputStream zis = new ZipInputStream(new FileInputStream(zipFile))) {
            ZipEntry entry;
            while ((entry = zis.getNextEntry()) != null) {
                File file = new File(outPath, entry.getName());
                if (entry.isDirectory()) {
                    file.mkdirs();
                } else {
                    File parent = file.getParentFile();
                    if (parent != null && !parent.exists()) {
                        parent.mkdirs();
                    }
                    try (OutputStream os = new FileOutputStream(file)) {
                        // A ZipInputStream reports end of stream at the end of the current entry,
                        // so only that entry's bytes are copied.
                        FileUtil.copy(zis, os);
                    }
                }
                zis.closeEntry();
            }
        }
    }
}
