/*
 * Routes incoming xapplink deep links whose path starts with /credit to credit screens, then
 * closes itself. onCreate first asks PluginLaunchGuard whether the launch may go ahead and records
 * it. It then stops when CoreState reports a non-zero status. Only after both checks pass does it
 * read the intent's URI, pick a screen from the last path segment and hand off to CreditNavigator
 * or an Intent launch. Exceptions during routing are swallowed, and on this path finish() runs
 * whatever the outcome.
 */
package org.ellalor.credit.ui;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import java.util.List;

import com.zalrelin.core.CoreState;
import com.zalrelin.manager.PluginLaunchGuard;
import org.ellalor.account.core.AccountHelper;
import org.ellalor.account.core.session.AccountSession;
import org.ellalor.account.core.util.AccountUtils;
import org.ellalor.account.core.ui.BaseLoginActivity;
import org.ellalor.credit.util.CreditNavigator;

public class SchemaControllerActivity extends Activity {
	@Override
	protected void onCreate(@Nullable final Bundle savedInstanceState) {
		boolean pluginReady = PluginLaunchGuard.isPluginReady(getApplicationContext());
		// When the guard refuses, super.onCreate must still run before returning, since Activity
		// throws if a subclass skips it; this path does not call finish().
		boolean allowed = PluginLaunchGuard.checkLaunch(this, getIntent(), pluginReady, getClass().getName());
		if (!allowed) {
			redirected = true;
			super.onCreate(savedInstanceState);
			return;
		}
		getIntent();
		PluginLaunchGuard.markLaunched(pluginReady, getClass().getName());
		// A non-zero core status ends the launch: the activity is created and finished at once,
		// without reading the URI.
		if (CoreState.getStatus() != 0) {
			redirected = true;
			super.onCreate(savedInstanceState);
			super.finish();
			return;
		}
		super.onCreate(savedInstanceState);
		try {
			Intent intent = getIntent();
			if (intent != null) {
				Uri uri = intent.getData();
				if (uri != null && TextUtils.equals("xapplink", uri.getScheme())
						&& uri.getPath() != null && uri.getPath().startsWith("/credit")) {
					List<String> paths = uri.getPathSegments();
					if (paths != null && !paths.isEmpty()) {
						// The last path segment selects the target, so /credit/a/home and
						// /credit/home both open home; an unknown segment falls back to the home
						// screen.
						switch (paths.get(paths.size() - 1)) {
							case "home":
								CreditNavigator.openHome(this);
								break;
							case "store":
								CreditNavigator.openStore(this);
								break;
							case "goods":
								String goodsId = uri.getQueryParameter("goods_id");
								if (!TextUtils.isEmpty(goodsId)) {
									// A missing or empty goods_id opens nothing; a non-numeric one
									// makes parseInt throw, which the catch below swallows, so
									// nothing opens either.
									CreditNavigator.openGoods(this, Integer.parseInt(goodsId));
								}
								break;
							case "vip":
								CreditNavigator.openVip(this);
								break;
							case "task":
								// The task screen is reached through an implicit action built from
								// this app's package name, carrying show_type 3, with CLEAR_TOP so
								// an existing instance in the task is brought forward instead of
								// stacked.
								Intent i = new Intent(getPackageName() + ".ellalor.credit.center");
								i.putExtra("show_type", 3);
								i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								AccountUtils.launchIntent(this, i, true);
								break;
							case "browser":
								String url = uri.getQueryParameter("url");
								if (!TextUtils.isEmpty(url)) {
									if (null != AccountHelper.currentAccount()) {
										// With a current account the link is opened the same way
										CreditNavigator.openBrowser(this, 100000, null, url);
									} else {
										CreditNavigator.openBrowser(this, 100000, null, url);
									}

								}
								break;
							case "order":
								String orderId = uri.getQueryParameter("order_id");
								if (!TextUtils.isEmpty(orderId)) {
									// Logged-out users are sent through login with order_id packed
									// into a Bundle under the same key, so the order detail screen
									// can open afterwards with the same extra.
									if (AccountSession.isLoggedIn(this)) {
										Intent intent1 = new Intent(this, OrderDetailActivity.class);
										intent1.putExtra("order_id", orderId);
										AccountUtils.launchIntent(this, intent1, false);
									} else {
										ComponentName componentName = new ComponentName(this, OrderDetailActivity.class);
										Bundle bundle = new Bundle();
										bundle.putString("order_id", orderId);
										BaseLoginActivity.launchAfterLogin(this, componentName, bundle);
									}
								}
								break;
							case "invite":
								// Unlike the other branches, invite passes its query values even
								// when absent, so a null from or url can reach openInvite.
								String from = uri.getQueryParameter("alex_from");
								String webUrl = uri.getQueryParameter("url");
								CreditNavigator.openInvite(this, null, null, webUrl, from);
								break;
							default:
								CreditNavigator.openHome(this);
								break;
						}
					}
				}
			}
		} catch (Exception ignored) {
		}

		// Runs after every routed branch and after a swallowed exception, so this routing activity
		// closes once the target has been launched.
		finish();
	}

	private boolean redirected;
}
