/*
 * Keeps lists of AppEvent or LogData as serialized arrays in app-private files named by the
 * caller. Each save first loads what the file holds, merges old and new entries, and rewrites the
 * whole array. Each successful load deletes the file after reading it, so stored entries are
 * handed out once. Errors are swallowed: loads then yield whatever list they had, and saves report
 * false.
 */
package org.zenlatec.analytics.util;

import android.content.Context;

import java.io.BufferedOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.zenlatec.analytics.biz.core.domain.AppEvent;
import org.zenlatec.analytics.biz.core.domain.LogData;
import org.obvabex.common.XalContext;

public class EventStore
{
  public static final String TAG = EventStore.class.getSimpleName();
  
  public static boolean saveEvents(List<AppEvent> newEvents, String fileName)
  {
    boolean saved = false;
    // A null or empty list writes nothing and returns false, leaving the file untouched.
    if (newEvents != null && newEvents.size() > 0)
    {
      List<AppEvent> allEvents = new ArrayList<>();
      // Loading deletes the file, so from here the old events exist only in allEvents; they come
      // first, then the new ones. If the write below fails, neither the file nor the old events
      // remain.
      allEvents.addAll(loadEvents(fileName));
      allEvents.addAll(newEvents);
      ObjectOutputStream stream = null;
      try
      {
        // The file is replaced, not appended to.
        stream = new ObjectOutputStream(new BufferedOutputStream(XalContext.getContext().openFileOutput(fileName, Context.MODE_PRIVATE)));
        AppEvent[] events = new AppEvent[allEvents.size()];
        allEvents.toArray(events);
        stream.writeObject(events);
        saved = true;
      }
      catch (Exception e) {}
      finally
      {
        if (stream != null) {
          try
          {
            stream.close();
          }
          catch (Exception e) {}
        }
      }
    }
    return saved;
  }
  
  public static List<AppEvent> loadEvents(String fileName)
  {
    List<AppEvent> events = new ArrayList<>();
    ObjectInputStream stream = null;
    FileInputStream in = null;
    try {
      in = XalContext.getContext().openFileInput(fileName);
      stream = new ObjectInputStream(in);
      // Arrays.asList gives a fixed-size list, which saveEvents copies into an ArrayList before
      // adding to it.
      events = Arrays.asList((AppEvent[])stream.readObject());
      // The file is deleted only after a successful read; a file that fails to deserialize stays
      // where it is.
      XalContext.getContext().deleteFile(fileName);
    } catch (Exception e) {
    }
    finally
    {
      // Closing the ObjectInputStream also closes the FileInputStream under it, so in is closed
      // directly only when the ObjectInputStream was never created.
      if (stream != null) {
        try {
          stream.close();
        }
        catch (IOException e)
        {
          e.printStackTrace();
        }
      } else if (in != null) {
        try {
          in.close();
        }
        catch (IOException e) {}
      }
    }
    return events;
  }
  
  public static boolean saveLogs(List<LogData> logs, String fileName) {
        boolean saved = true;
        if (logs == null || logs.size() <= 0) {
            saved = false;
        }
        if (saved) {
            ObjectOutputStream stream = null;
            try {
                List<LogData> storedLogs = loadLogs(fileName);
                if (storedLogs != null && storedLogs.size() > 0) {
                    // Stored logs are appended after the new ones, the reverse of saveEvents, and
                    // into the caller's own list, which must therefore accept additions.
                    logs.addAll(storedLogs);
                }
                stream = new ObjectOutputStream(new BufferedOutputStream(XalContext.getContext().openFileOutput(fileName, Context.MODE_PRIVATE)));
                LogData[] datas = new LogData[logs.size()];
                logs.toArray(datas);
                stream.writeObject(datas);
            } catch (Exception e) {
                saved = false;
            } finally {
                if (stream != null) {
                    try {
                        stream.close();
                    } catch (Exception e) {
                    }
                }
            }
        }
        return saved;
    }

    public static List<LogData> loadLogs(String fileName) {
        List<LogData> logs = new ArrayList<>();
        ObjectInputStream stream = null;
        FileInputStream in = null;
        try {
            in = XalContext.getContext().openFileInput(fileName);
            stream = new ObjectInputStream(in);
            // Only these checked exceptions are caught here, so a runtime exception such as a
            // ClassCastException leaves loadLogs, unlike loadEvents.
            logs = Arrays.asList((LogData[]) stream.readObject());
            XalContext.getContext().deleteFile(fileName);
        } catch (FileNotFoundException e) {
        } catch (ClassNotFoundException e) {
        } catch (IOException e) {
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                }
            } else if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
        }
        return logs;
    }
}
