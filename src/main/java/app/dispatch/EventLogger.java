/*
 * Builds analytics Bundles that describe a route request and sends them through BiEventLogger
 * under one event id for steps and another for errors. The step or error name goes under "name_s".
 * Static helpers fill the url, source, destination, reason and type keys, each with a fallback
 * text when a value is null. Nothing is sent when no analytics logger was given or the bundle is
 * null.
 */
package app.dispatch;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import org.dper.api.BiEventLogger;
import org.dper.api.ClassTarget;
import org.dper.api.Interceptor;
import org.dper.api.RouteRequest;
import org.dper.api.RouteTarget;

/**
 * @Description: 当不同的路由方式
 *         执行到的步骤进行处理
 */
final class EventLogger {
	private final BiEventLogger analytics;

	EventLogger(BiEventLogger biEventLogger) {
		this.analytics = biEventLogger;
	}

	final void logErrorEvent(final String error, final Bundle logInfo) {
		if (analytics != null && logInfo != null) {
			//利用 error 的错误信息跟踪
			logInfo.putString("name_s", error);
			// The error id differs from the step id used in logStepEvent, so both kinds can be
			// told apart downstream.
			analytics.logEvent(67274613, logInfo);
		}
	}

	final void logIntercepted(RouteRequest request, Interceptor interceptor) {
		final Bundle logInfo = requestBundle(request);
		logInfo.putString("type_s", classNameOf(interceptor, "null_interceptor"));
		logStepEvent("intercepted", logInfo);
	}

	final void logInterceptorError(RouteRequest request, Interceptor interceptor, Throwable throwable) {
		final Bundle logInfo = requestBundle(request);
		logInfo.putString("type_s", classNameOf(interceptor, "null-interceptor"));
		putReason(logInfo, throwable);
		logErrorEvent("interceptor", logInfo);
	}

	final void logStepEvent(final String step, final Bundle logInfo) {
		if (analytics != null && logInfo != null) {
			logInfo.putString("name_s", step);
			analytics.logEvent(67274357, logInfo);
		}
	}

	/**
	 * The source is the requesting Context's class, else the Fragment's class. For example, an
	 * intent with no data gives url_s "null_uri", and a null request gives "null_request" for both
	 * keys.
	 */
	static Bundle requestBundle(RouteRequest request) {
		String url = "null_request";
		String from = "null_request";

		if (request != null) {
			Context context = request.context;
			Fragment fragment = request.fragment;

			if (context != null) {
				from = context.getClass().getSimpleName();
			} else if (fragment != null) {
				from = fragment.getClass().getSimpleName();
			} else {
				from = "null_requester";
			}

			Intent intent = request.intent;
			if (intent == null) {
				url = "null_intent";
			} else {
				Uri uri = intent.getData();
				if (uri == null) {
					url = "null_uri";
				} else {
					url = uri.toString();
				}
			}
		}


		final Bundle logInfo = new Bundle();

		logInfo.putString("url_s", url);
		logInfo.putString("from_source_s", from);
		return logInfo;

	}

	static void putDestination(Bundle bundle, RouteTarget target) {
		String destination;

		if (target instanceof ClassTarget) {
			ClassTarget classTarget = (ClassTarget) target;
			// Destination is "canonical class name:scope ordinal", so a PRIVATE target ends in
			// ":2".
			destination = classTarget.targetClass.getCanonicalName() + ":" + classTarget.scope().ordinal();
		} else {
			/** 其他地址 */
			destination = classNameOf(target, "null_address")
					+ ":" + ((target != null) ? target.scope().ordinal() : -1);
		}

		bundle.putString("to_destination_s", destination);
	}

	static void putReason(Bundle bundle, Throwable throwable) {
		String className = "null";

		if (throwable != null) {
			className = throwable.getClass().getCanonicalName();

			// getCanonicalName is null for anonymous and local classes.
			if (className == null) {
				className = "null_name";
			}

			className += ":";

			String message = throwable.getMessage();
			if (message == null) {
				message = "null_msg";
			}

			// For example, an exception with no message gives "<canonical class name>:null_msg".
			className += message;
		}

		bundle.putString("reason_s", className);
	}

	static <T> String classNameOf(T object, String defaultName) {
		try {
			// A null object throws here and the caught exception keeps the default name; a null
			// canonical name also keeps it.
			String name = object.getClass().getCanonicalName();
			if (name != null) {
				defaultName = name;
			}
		} catch (NullPointerException e) {
			// 对象为空时使用默认名
		}

		return defaultName;
	}


}
