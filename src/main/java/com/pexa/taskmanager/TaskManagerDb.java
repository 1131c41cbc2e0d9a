package com.pexa.taskmanager;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import org.dorravio.library.storage.CloudFiles;
import org.obvabex.common.utils.ResourceUtil;

/** The task manager's app database "b_bw_l_ko.db": reload installs the new cloud copy as the database. */
public final class TaskManagerDb {

    public static final String NAME = "b_bw_l_ko.db";

    private TaskManagerDb() {
    }

    public static synchronized void reload(Context context) {
        File source = CloudFiles.getFile(context, NAME);
        if (source == null) {
            return;
        }
        File target = context.getDatabasePath(NAME);
        target.getParentFile().mkdirs();
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(source);
            out = new FileOutputStream(target);
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
        } catch (Exception e) {
            target.delete();
        } finally {
            ResourceUtil.closeQuietly(in);
            ResourceUtil.closeQuietly(out);
        }
    }
}
