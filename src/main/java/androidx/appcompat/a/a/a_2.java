/*
 * Loads ColorStateList resources. On API 23 and up it asks the Context directly; below that it
 * inflates the color XML itself and caches the result per Context and resource id, together with
 * the Configuration at inflate time. The cache map is guarded by lock object c and read through d
 * before any inflation. Drawable loading is handed to v.a().
 */
package androidx.appcompat.a.a;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.Log;
import android.util.SparseArray;
import android.util.TypedValue;

import androidx.appcompat.widget.v;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ColorStateListInflaterCompat;

import java.util.WeakHashMap;

/**
 * @Description: 资源帮助类
 */
public final class a_2 {
	public static ColorStateList a(Context context, int colorId) {
		if (Build.VERSION.SDK_INT >= 23) {
			//版本 >= 23 直接走系统接口
			return context.getColorStateList(colorId);
		} else {
			// A cached list is returned only when its stored Configuration equals the current one.
			ColorStateList tint = d(context, colorId);
			if (tint != null) {
				//如果上次已经做过缓存
				return tint;
			} else {
				// Null here means the value is a plain color or inflation failed, so nothing is
				// cached and the call falls through to ContextCompat.
				tint = c(context, colorId);
				if (tint != null) {
					synchronized (c) {
						SparseArray<a_3> entries = b.get(context);

						if (entries == null) {
							entries = new SparseArray<a_3>();
							b.put(context, entries);
						}
						//做缓存
						entries.append(colorId, new a_3(tint, context.getResources()
								.getConfiguration()));
					}

					return tint;
				}
			}
		}

		// Reached below API 23 when inflation gave null, so the framework resolves plain color
		// values itself.
		return ContextCompat.getColorStateList(context, colorId);
	}

	/**
	 * 获取colorStateList 资源
	 */
	private static ColorStateList c(Context context, int colorId) {
		// 构建 colorStateList
		Resources resources = context.getResources();
		//复用当前线程的 TypedValue
		TypedValue value = a.get();
		// Each thread creates its TypedValue once and reuses it on later calls.
		if (value == null) {
			value = new TypedValue();
			a.set(value);
		}
		boolean resolveRefs = true;
		resources.getValue(colorId, value, resolveRefs);
		//直接是颜色值, 不是 xml 资源
		boolean systemColor = value.type >= 28 && value.type <= 31;
		if (systemColor) {
			return null;
		} else {
			resources = context.getResources();

			XmlResourceParser xmlParser = resources.getXml(colorId);

			try {
				return ColorStateListInflaterCompat.createFromXml(resources, xmlParser, context.getTheme());
			} catch (Exception e) {
				Log.e("AppCompatResources", "Failed to inflate ColorStateList, leaving it to the framework",
						e);
				return null;
			} finally {
				// The parser is closed on both success and failure.
				xmlParser.close();
			}
		}
	}

	private static ColorStateList d(Context context, int resId) {
		synchronized (c) {
			SparseArray entries = b.get(context);
			if (entries != null && entries.size() > 0) {
				a_3 entry = (a_3) entries.get(resId);
				if (entry != null) {
					if (entry.b.equals(context.getResources().getConfiguration())) {
						return entry.a;
					}

					// A stale entry from another Configuration is dropped so the next inflate
					// stores a fresh one.
					entries.remove(resId);
				}
			}

			return null;
		}
	}

	//<editor-fold desc="drawable 获取逻辑">
	public static Drawable b(Context context, int resId) {
		return v.a().a(context, resId);
	}
	//</editor-fold>


	private static final ThreadLocal<TypedValue> a = new ThreadLocal();
	/**
	 * Weak keys let a Context be collected along with its cached entries.
	 */
	private static final WeakHashMap<Context, SparseArray<a_3>> b = new WeakHashMap(0);
	private static final Object c = new Object();

	static final class a_3 {
		final Configuration b;
		final ColorStateList a;

		a_3(ColorStateList color, Configuration configuration) {
			this.a = color;
			this.b = configuration;
		}
	}
}
