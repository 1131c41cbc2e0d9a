/*
 * Wires routing for a set of hosts. It wraps the analytics logger in an EventLogger, which
 * UriRouter reads through the logger field. It also builds a RouterContext and a UriRouter over
 * the same Context and hosts, and keeps a class-to-service map.
 */
package app.dispatch;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import org.dper.api.BiEventLogger;
import org.dper.api.RouteHandler;
import org.dper.api.Router;
import org.dper.api.RouterEnvironment;
import org.dper.api.RouterHost;

/**
 * @Description: 跳转分发 实现 RouterHost 接口
 */
public final class Dispatcher implements RouterHost {
	/**
	 * Package-private so UriRouter can log steps and errors through it.
	 */
	final EventLogger logger;
	private final Context context;
	private final String[] hosts;
	private final Map<Class, Object> services = new HashMap<>();
	private final RouterEnvironment environment;
	private final UriRouter router;
	private RouteHandler handler;

	public Dispatcher(final Context context, BiEventLogger biEventLogger, String[] hosts) {
		this.hosts = hosts;
		this.logger = new EventLogger(biEventLogger);
		this.context = context;
		this.environment = new RouterContext(this, context);
		this.router = new UriRouter(this, context, hosts);
	}

	@Override
	public final RouteHandler getHandler() {
		return handler;
	}

	@Override
	public void putService(Class clazz, Object obj) {
		// A later put for the same class replaces the earlier service.
		services.put(clazz, obj);
	}


	@Override
	public final Router getRouter() {
		return router;
	}

}
