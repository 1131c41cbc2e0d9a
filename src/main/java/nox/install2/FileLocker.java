/*
 * Holds an exclusive file lock on dir/fileName so that only one holder at a time can claim it. The
 * constructor creates the file and its parent directories if needed and opens a channel. tryLock
 * takes a non-blocking lock on that channel. unlockAndDelete releases the lock, closes the streams
 * and removes the file; after that tryLock returns false, because lockFile is null.
 */
package nox.install2;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;

public final class FileLocker {
  private final Context context;
  private FileChannel channel;
  private FileOutputStream outputStream;
  private FileLock lock;
  private File lockFile;

  public FileLocker(Context context, String dir, String fileName) {
    this.context = context;
    try {
      lockFile = new File(dir, fileName);
      if (!lockFile.exists()) {
        org.apache.commons.io.FileUtils.forceMkdirParent(lockFile);
        lockFile.createNewFile();
      }
      // Opening with append=false truncates the file. Any failure here is swallowed and leaves
      // channel null, so tryLock then reports false.
      outputStream = new FileOutputStream(lockFile, false);
      channel = outputStream.getChannel();
    } catch (Throwable throwable) {
    }
  }

  public final synchronized boolean tryLock() {
    if (lockFile == null) {
      return false;
    }

    // Repeated calls by the current holder succeed while its lock is still valid.
    if (lock != null && lock.isValid()) {
      return true;
    }

    if (channel == null) {
      return false;
    } else {
      try {
        // tryLock returns null when another holder has the lock, and any exception falls through
        // to false, so callers only ever see a boolean.
        lock = channel.tryLock();
        if (lock != null) {
          return true;
        } else {
          return false;
        }
      } catch (Throwable throwable) {
      }
    }
    return false;
  }

  public final void closeStreams() {
    if (channel != null) {
      org.apache.commons.io.IOUtils.closeQuietly(channel);
      channel = null;
    }
    if (outputStream != null) {
      org.apache.commons.io.IOUtils.closeQuietly(outputStream);
      outputStream = null;
    }
  }

  public final synchronized void unlockAndDelete() {
    if (lock != null) {
      try {
        lock.release();
        lock = null;
      } catch (Throwable throwable) {
      }
    }
    closeStreams();

    // Removing the file after the release lets a later constructor create it fresh.
    if (lockFile != null && lockFile.exists()) {
      lockFile.delete();
    }

    lockFile = null;
  }
}
