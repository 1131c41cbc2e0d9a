/*
 * File helpers for playlist storage: reading a whole file as UTF-8 text, listing a directory's
 * plain files other than playlists, and writing text over a file. readFile and writeFile catch
 * their own exceptions, and report failure as an empty string or false.
 */
package com.syrenor.downloadlibrary.stream.m3u8;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.List;

public final class FileUtils {

    public static String readFile(String filePath) {
        FileInputStream fis = null;
        String fileStr = "";
        try {
            fis = new FileInputStream(filePath);
            // The whole file is read with one read call into a buffer sized by available().
            byte[] buffer = new byte[fis.available()];
            fis.read(buffer);
            fileStr = new String(buffer, "utf-8");
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return fileStr;
    }

    public static List<String> listMediaFiles(File file) {
        if (file == null) {
            return null;
        }
        // listMediaFiles gives null only for a null directory; an unreadable directory or a
        // non-directory gives an empty list.
        List<String> output = new ArrayList();
        File[] files = file.listFiles();
        if (files == null) {
            return output;
        }
        for (int i = 0; i < files.length; i++) {
            file = files[i];
            // The test is a case-insensitive substring match on the name, so "index.M3U8.bak" is
            // excluded too; directories never appear.
            if (file.isFile() && !file.getName().toLowerCase().contains(".m3u8")) {
                output.add(file.getName());
            }
        }
        return output;
    }

    /**
     * Synchronized on the class, so writes from different threads run one at a time; the file is
     * truncated, not appended to, and encoded with the default charset.
     */
    public static synchronized boolean writeFile(String filePath, String text) {
        boolean success = true;
        OutputStreamWriter opsWriter = null;
        try {
            opsWriter = new OutputStreamWriter(new FileOutputStream(filePath));
            BufferedWriter bfWriter = new BufferedWriter(opsWriter);
            bfWriter.write(text);
            // Closing the BufferedWriter flushes it and also closes opsWriter; the close in
            // finally then has no further effect.
            bfWriter.close();
        } catch (Exception e) {
            success = false;
        } finally {
            if (opsWriter != null) {
                try {
                    opsWriter.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return success;
    }
}
