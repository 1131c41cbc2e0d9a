/*
 * Pairs a Dispatcher with its Context as the RouterEnvironment that Dispatcher builds.
 */
package app.dispatch;

import android.content.Context;

import org.dper.api.RouterEnvironment;

public final class RouterContext implements RouterEnvironment {
	private final Context context;
	private final Dispatcher dispatcher;

	RouterContext(Dispatcher dispatcher, Context context) {
		this.dispatcher = dispatcher;
		this.context = context;
	}
}
