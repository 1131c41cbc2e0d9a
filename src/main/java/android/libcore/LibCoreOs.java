/*
 * Returns the system memory page size. On API 21 and up it calls android.system.Os.sysconf
 * directly. Below that it reads the static os object of libcore.io.Libcore by reflection and calls
 * its one-argument sysconf method. Reflected methods are cached by name under the cache's own
 * lock, and the os object is fetched once and kept in a static field. Any failure is logged and
 * yields -1.
 */
package android.libcore;

import android.os.Build;
import android.system.Os;
import android.util.Log;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;

public final class LibCoreOs {
	private static HashMap<String, Method> methodCache = new HashMap<>();
	private static Object libcoreOs = null;
	static boolean useDirectOs;

	private static Method findOsMethod(String methodName) {
		// The "#1" suffix marks that the cached entry is the one-parameter overload.
		String key = methodName + "#" + 1;
		Method retVal;
		synchronized (methodCache) {
			retVal = methodCache.get(key);
			if (retVal == null) {
				try {
					Class libcoreClass;
					// The os object is fetched only while still null, under the cache lock, so
					// later lookups reuse it.
					if (libcoreOs == null) {
						libcoreClass = Class.forName("libcore.io.Libcore");
						Field osField = libcoreClass.getDeclaredField("os");
						osField.setAccessible(true);
						libcoreOs = osField.get(null);
					}

					if (libcoreOs != null) {
						libcoreClass = libcoreOs.getClass();
						Method[] methods = libcoreClass.getMethods();
						int count = methods.length;

						for (int i = 0; i < count; ++i) {
							if (methodName.equals(methods[i].getName())) {
								Log.v("LibCore", methods[i] + " with paramCnt = " + methods[i].getParameterTypes().length);
							}

							// The first public method with this name and exactly one parameter
							// wins. A miss is not cached, so the next call scans again.
							if (methodName.equals(methods[i].getName()) && methods[i].getParameterTypes().length == 1) {
								retVal = methods[i];
								retVal.setAccessible(true);
								methodCache.put(key, retVal);
								break;
							}
						}
					}
				} catch (Throwable e) {
					Log.e("LibCore", "", e);
				}
			}

			return retVal;
		}
	}

	public static long getPageSize() {
		if (useDirectOs) {
			return Os.sysconf(android.system.OsConstants._SC_PAGESIZE);
		} else {
			// 低版本通过反射调用 libcore 的 sysconf
			Method method = findOsMethod("sysconf");
			if (method == null) {
				return -1L;
			} else {
				try {
					// The constant is read from libcore.io.OsConstants by reflection, since this
					// branch runs only below API 21.
					int pageSizeName = Class.forName("libcore.io.OsConstants").getField("_SC_PAGESIZE").getInt(null);
					return ((Long) method.invoke(libcoreOs, new Object[]{Integer.valueOf(pageSizeName)})).longValue();
				} catch (Throwable e) {
					Log.e("LibCore", "", e);
					return -1L;
				}
			}
		}
	}

	static {
		// Fixed once at class load, so every later call takes the same branch.
		useDirectOs = Build.VERSION.SDK_INT >= 21;
	}
}
