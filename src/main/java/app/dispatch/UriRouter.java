/*
 * Resolves a request's intent data URI to a registered RouteTarget and steps it through
 * interceptors, scope checks and a handler. For http, https and xapplink URIs on a known host,
 * lookup tries the exact path, then prefixes, then the full URI; other URIs use only the full URI.
 * route logs a step event at each outcome. It returns -2 for a missing intent, -3 for a denied
 * private target, 2 when the target opened, an interceptor's or handler's nonzero code, or the
 * handler's code otherwise, and 0 when nothing took the request.
 */
package app.dispatch;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.dper.DPScope;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.dper.api.Interceptor;
import org.dper.api.RouteException;
import org.dper.api.RouteHandler;
import org.dper.api.RouteRequest;
import org.dper.api.RouteTarget;
import org.dper.api.Router;
import org.dper.api.RouterHolder;

/**
 * @Description: 基于uri 来进行真正的跳转处理
 */
public final class UriRouter implements Router {
	private final Context context;
	private final Dispatcher dispatcher;
	private final List<String> hosts;
	private final Map<String, RouteTarget> prefixRoutes = new HashMap<>();
	private final Map<String, RouteTarget> exactRoutes = new HashMap<>();
	private final Map<String, RouteTarget> uriRoutes = new HashMap<>();
	/**
	 * Insertion order is kept and duplicates are dropped, so interceptors run in the order they
	 * were added.
	 */
	private final Set<Interceptor> interceptors = new LinkedHashSet<>();

	UriRouter(Dispatcher dispatcher, Context context, String[] strings) {
		this.dispatcher = dispatcher;
		this.context = context;
		this.hosts = Arrays.asList(strings);
	}

	@Override
	public final int route(RouteRequest request) {
		//开始进行路由
		dispatcher.logger.logStepEvent("start", EventLogger.requestBundle(request));

		// Zero means keep going; any other value ends routing with that code.
		int code = 0;
		//check 跳转请求的有效性
		if (request.intent == null) {
			dispatcher.logger.logStepEvent("invalid", EventLogger.requestBundle(request));
			code = -2;
		}

		if (code != 0) {
			return -2;
		}

		RouteTarget target = null;

		Intent intent = request.intent;
		if (intent != null) {
			//利用intent 的 data 来查找目标
			Uri uri = intent.getData();
			if (uri != null) {
				String rawPath = uri.getPath();
				String host = uri.getHost();
				String scheme = uri.getScheme();
				String path = "";

				if (rawPath != null) {
					// The path is cut from its first slash; "/a/b" stays "/a/b", and a path with
					// no slash is kept whole.
					int index = rawPath.indexOf('/');
					path = (index < 0) ? rawPath : rawPath.substring(index);
				}

				if (("https".equals(scheme) || "http".equals(scheme) || "xapplink".equals(scheme))
						&& hosts.contains(host)) {
					target = exactRoutes.get(path);
					if (target == null) {
						// Prefixes are tried in the map's iteration order, and the first match
						// with a non-null target ends the search.
						for (String routePath : prefixRoutes.keySet()) {
							if (path.startsWith(routePath)) {
								target = prefixRoutes.get(routePath);
								if (target != null) {
									//bingo
									break;
								}
							}
						}
					}
					//如果都找不到
					if (target == null) {
						target = uriRoutes.get(uri.toString());
					}
				} else {
					//其他情况使用完整 uri
					target = uriRoutes.get(uri.toString());
				}
			}
		}

		//判断有效性
		final boolean denyToPrivateAddress = (target != null)
				&& !request.internal //判断是否是外部调用
				&& (target.scope() == DPScope.Visibility.PRIVATE);

		// Looping over a copy keeps a change to the set during a callback from breaking the
		// iteration.
		List<Interceptor> interceptorList = new ArrayList<>(interceptors);
		if (request.interceptable) {
			// 执行拦截器的start方法
			for (final Interceptor interceptor : interceptorList) {
				code = runInterceptorBefore(interceptor, request);
				if (code != 0) {
					return code;
				}
			}
		}

		// Checked after the before-interceptors, so an interceptor can stop the request with its
		// own code first.
		if (denyToPrivateAddress) {
			code = -3;
			Bundle bundle = EventLogger.requestBundle(request);
			EventLogger.putDestination(bundle, target);
			dispatcher.logger.logStepEvent("deny", bundle);
		}

		if (code != 0) {
			return code;
		}

		//找到的目标是否可以自己处理
		if ((target != null) && target.open(context, request)) {
			Bundle bundle = EventLogger.requestBundle(request);
			EventLogger.putDestination(bundle, target);
			dispatcher.logger.logStepEvent("open", bundle);
			code = 2;
		}
		if (code != 0) {
			return code;
		}

		if (request.interceptable) {
			for (final Interceptor interceptor : interceptorList) {
				code = runInterceptorAfter(interceptor, request);
				if (code != 0) {
					return code;
				}
			}
		}

		// The handler comes from RouterHolder.host, and only internal requests reach it.
		RouteHandler handler = RouterHolder.host.getHandler();
		if (handler != null && request.internal) {
			//个性化的处理
			try {
				code = handler.handle();

				EventLogger logger = dispatcher.logger;
				Bundle bundle = logger.requestBundle(request);

				dispatcher.logger.putDestination(bundle, target);
				bundle.putString("type_s",
						logger.classNameOf(handler, "null-handler"));
				dispatcher.logger.logStepEvent(
						"handle", bundle);

				// The handler's code is returned as is, even 0, after the "handle" step is logged.
				return code;
			} catch (Throwable e) {
				EventLogger logger = dispatcher.logger;

				Bundle bundle = logger.requestBundle(request);
				bundle.putString("type_s",
						logger.classNameOf(handler, "null-handler"));
				logger.putReason(bundle, e);

				dispatcher.logger.logErrorEvent(
						"handler", bundle);

				// Other throwables are logged only, and routing falls through to the "fail" step.
				if (e instanceof RouteException) {
					// 让调用者强制执行
					throw e;
				}
			}
		}

		EventLogger logger = dispatcher.logger;
		Bundle bundle = logger.requestBundle(request);
		logger.putDestination(bundle, target);
		dispatcher.logger.logStepEvent("fail", bundle);

		// Zero here means no target, interceptor or handler took the request.
		return 0;
	}

	private int runInterceptorBefore(Interceptor interceptor, RouteRequest request) {
		try {
			int code = interceptor.beforeRoute();
			if (code != 0) {
				dispatcher.logger.logIntercepted(request, interceptor);
				return code;
			}
		} catch (Throwable throwable) {
			dispatcher.logger.logInterceptorError(request, interceptor, throwable);
			// A RouteException goes to the caller; any other throwable counts as no interception
			// and yields 0.
			if (throwable instanceof RouteException) {
				throw throwable;
			}
		}

		return 0;
	}


	private int runInterceptorAfter(Interceptor interceptor, RouteRequest request) {
		try {
			int code = interceptor.afterRoute();
			if (code != 0) {
				dispatcher.logger.logIntercepted(request, interceptor);
				return code;
			}
		} catch (Throwable throwable) {
			dispatcher.logger.logInterceptorError(request, interceptor, throwable);
			if (throwable instanceof RouteException) {
				throw throwable;
			}
		}

		return 0;
	}

	@Override
	public final void register(String key, RouteTarget target) {
		// Keys with "://" are full-URI routes; keys starting with "/" are prefix routes when they
		// end in "*", else exact routes. Any other key is ignored, and reusing a key replaces its
		// target.
		if (key.contains("://")) {
			//uri 模式
			uriRoutes.put(key, target);
		} else if (key.startsWith("/")) {
			/**
			 * /rb/a/* 配置位前缀路由
			 * /rb/b/c 配置为唯一路由
			 */
			if (key.endsWith("*")) {
				prefixRoutes.put(key.substring(0, key.length() - 1), target);
			} else {
				exactRoutes.put(key, target);
			}
		}
	}
}
