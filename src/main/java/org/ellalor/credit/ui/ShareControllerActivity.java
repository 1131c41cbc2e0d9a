/*
 * Handles xapplink deep links under /share: it either starts a share through ShareManager or opens
 * a revenue screen, and it reports analytics events along the way. onCreate applies the same
 * PluginLaunchGuard and CoreState checks as the credit router. It then reads query parameters into
 * fromSource, resultType and taskId, which the share listeners read later, and the last path
 * segment selects "pkg", "revenue" or "revenue_ui". A FinishCallback wraps finish() so synchronous
 * paths, asynchronous link fetches and share listeners can all close the activity; result_type=1
 * holds it open for a later callback or onActivityResult. Share outcomes are passed back through
 * setResult.
 */
package org.ellalor.credit.ui;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import java.util.List;

import com.zalrelin.core.CoreState;
import com.zalrelin.manager.PluginLaunchGuard;
import org.json.JSONException;
import org.json.JSONObject;
import org.ellalor.account.core.session.AccountSession;
import org.ellalor.account.core.util.AccountUtils;
import org.ellalor.account.core.ui.BaseActivity;
import org.ellalor.account.core.ui.BaseLoginActivity;
import org.ellalor.account.net.callback.RequestCallback;
import org.ellalor.credit.core.CreditDynamicReceiver;
import org.ellalor.credit.CreditApp;
import org.ellalor.credit.util.CreditTaskHelper;
import org.ellalor.credit.util.LinkHelper;
import org.ellalor.credit.model.CreditModel;
import org.ellalor.credit.model.CreditPrefs;
import org.ellalor.credit.model.CreditSdk;
import org.ellalor.share.ShareListener;
import org.ellalor.share.ShareManager;

public class ShareControllerActivity extends BaseActivity {
	private boolean redirected;
	/**
	 * These are filled from the URI in onCreate before any share starts; the share listeners and
	 * the revenue_ui bundle read them afterwards.
	 */
	String fromSource;
	String resultType;
	int taskId;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		boolean pluginReady = PluginLaunchGuard.isPluginReady(getApplicationContext());
		boolean allowed = PluginLaunchGuard.checkLaunch(this, getIntent(), pluginReady, getClass().getName());
		if (!allowed) {
			redirected = true;
			super.onCreate(savedInstanceState);
			return;
		}
		getIntent();
		PluginLaunchGuard.markLaunched(pluginReady, getClass().getName());
		// Same gate as the credit router: a non-zero core status finishes the activity before any
		// URI is read.
		if (CoreState.getStatus() != 0) {
			redirected = true;
			super.onCreate(savedInstanceState);
			super.finish();
			return;
		}
		super.onCreate(savedInstanceState);

		try {
			Intent intent = getIntent();
			if (intent == null) {
				return;
			}

			Uri uri = intent.getData();
			// A link with another scheme, or a path outside /share, returns without starting
			// anything.
			if (uri == null || !TextUtils.equals("xapplink", uri.getScheme())
					|| uri.getPath() == null || !uri.getPath().startsWith("/share")) {
				return;
			}

			// Every path that should close the activity goes through this callback, so share
			// listeners and network callbacks can finish it later, after asynchronous work
			// completes.
			FinishCallback callback = new FinishCallback() {
				@Override
				public final void onFinished() {
					finish();
				}
			};

			List<String> pathSegments = uri.getPathSegments();
			if (pathSegments == null || pathSegments.isEmpty()) {
				return;
			}

			final String action = pathSegments.get(pathSegments.size() - 1);
			final String title = uri.getQueryParameter("title");
			final String content = uri.getQueryParameter("content");
			final String link = uri.getQueryParameter("link");
			final String pkg = uri.getQueryParameter("pkg");
			final String type = uri.getQueryParameter("type");
			// from wins; alex_from is used only when from is missing or empty.
			this.fromSource = uri.getQueryParameter("from");
			if (TextUtils.isEmpty(this.fromSource)) {
				this.fromSource = uri.getQueryParameter("alex_from");
			}
			this.resultType = uri.getQueryParameter("result_type");
			String taskId = uri.getQueryParameter("task_id");
			// A missing task_id means 0, which later skips the task report in the revenue success
			// listener; a non-numeric one throws and the outer catch finishes the activity.
			this.taskId = TextUtils.isEmpty(taskId) ? 0 : Integer.valueOf(taskId);

			switch (action) {
				case "pkg":
					String shareTitle = title;
					String shareText = content;
					// A missing title or content triggers CreditTaskHelper.ensureLogin, then the
					// gap is filled from the SDK share defaults; each value is replaced only if it
					// is itself empty.
					if (TextUtils.isEmpty(shareTitle) || TextUtils.isEmpty(shareText)) {
						CreditTaskHelper.ensureLogin(this);
						if (TextUtils.isEmpty(shareTitle)) {
							shareTitle = CreditSdk.Holder.INSTANCE.shareDefaults.defaultTitle();
						}
						if (TextUtils.isEmpty(shareText)) {
							shareText = CreditSdk.Holder.INSTANCE.shareDefaults.defaultContent();
						}
					}
					if (CreditSdk.Holder.INSTANCE.reporter != null) {
						Bundle event = new Bundle();
						event.putString("name_s", "account_invite_friend");
						event.putString("action_s", "share");
						event.putString("from_source_s", fromSource);
						event.putString("category_s", pkg);
						event.putString("flag_s", "deep_link");
						CreditSdk.Holder.INSTANCE.reporter.report(67262581, event);
					}
					// An explicit link is shared as given. Otherwise a link is resolved for pkg,
					// and if none comes back ShareLoginAgentActivity is started instead. With
					// neither link nor pkg, no share starts.
					if (!TextUtils.isEmpty(link)) {
						shareContent(shareTitle, shareText, link, type, pkg, callback);
					} else if (!TextUtils.isEmpty(pkg)) {
						String link2 = LinkHelper.resolveLink(this, pkg);
						if (TextUtils.isEmpty(link2)) {
							ShareLoginAgentActivity.launchForResult(this, shareTitle, shareText, pkg, fromSource);
						} else {
							shareContent(shareTitle, shareText, link2, type, pkg, callback);
						}
					}
					// With result_type 1 the activity stays open so a share listener or
					// onActivityResult can set a result before finishing; otherwise it finishes
					// right after the share starts.
					if (TextUtils.equals("1", resultType)) {
						return;
					}
					callback.onFinished();
					break;
				case "revenue":
					if (CreditSdk.Holder.INSTANCE.reporter != null) {
						Bundle event = new Bundle();
						event.putString("name_s", "account_invite_friend");
						event.putString("action_s", "share");
						event.putString("from_source_s", fromSource);
						event.putString("flag_s", "share_revenue");
						CreditSdk.Holder.INSTANCE.reporter.report(67262581, event);
					}

					// The listener below relies on these fields being filled first; link is set
					// later, either from the cache or after the fetch.
					ShareManager.ShareParams shareParams = ShareManager.params(ShareControllerActivity.this);
					shareParams.title = title;
					shareParams.content = content;
					shareParams.type = type;
					shareParams.pkg = pkg;

					shareParams.listener = new ShareListener() {
						@Override
						public final void onSuccess(String pkg) {
							String catagory = "";
							// Only the two listed package names call sendShareSuccess, with codes
							// 101 and 100; any other target still reports the event with an empty
							// category and still records the task.
							if (TextUtils.equals(pkg, "com.facebook.orca")) {
								catagory = "messenger";
								CreditDynamicReceiver.sendShareSuccess(ShareControllerActivity.this, ShareControllerActivity.this.taskId, fromSource, 101);
							} else if (TextUtils.equals(pkg, "com.facebook.katana")) {
								catagory = "facebook";
								CreditDynamicReceiver.sendShareSuccess(ShareControllerActivity.this, ShareControllerActivity.this.taskId, fromSource, 100);
							}
							if (CreditSdk.Holder.INSTANCE.reporter != null) {
								Bundle event = new Bundle();
								event.putString("name_s", "account_invite_friend");
								event.putString("action_s", "share");
								event.putString("category_s", catagory);
								event.putString("from_source_s", "share_revenue");
								event.putString("result_code_s", "1");
								CreditSdk.Holder.INSTANCE.reporter.report(67244405, event);
							}
							// A taskId of 0, which is what a link without task_id gives, skips the
							// task report.
							if (ShareControllerActivity.this.taskId > 0) {
								CreditModel.getInstance(CreditApp.context).reportTaskResult(ShareControllerActivity.this.taskId, null);
							}
							setResult(Activity.RESULT_OK);
							if (callback != null) {
								callback.onFinished();
							}
						}

						@Override
						public final void onCancel(Context context, String pkg) {
							if (CreditSdk.Holder.INSTANCE.reporter != null) {
								String catagory = "";
								if (TextUtils.equals(pkg, "com.facebook.orca")) {
									catagory = "messenger";
								} else if (TextUtils.equals(pkg, "com.facebook.katana")) {
									catagory = "facebook";
								}
								Bundle event = new Bundle();
								event.putString("name_s", "account_invite_friend");
								event.putString("action_s", "share");
								event.putString("category_s", catagory);
								event.putString("from_source_s", "share_revenue");
								event.putString("result_code_s", "0");
								CreditSdk.Holder.INSTANCE.reporter.report(67244405, event);
							}
							setResult(Activity.RESULT_CANCELED);
							if (callback != null) {
								callback.onFinished();
							}
						}
					};

					// A logged-out user finishes at once; the listener built above goes unused in
					// that case.
					if (!AccountSession.isLoggedIn(ShareControllerActivity.this)) {
						callback.onFinished();
						return;
					}
					// With a cached link the share starts without waiting on the network, and
					// finish() follows immediately unless result_type is 1.
					String shareTempLink = LinkHelper.getCachedLink(this, pkg);
					if (!TextUtils.isEmpty(shareTempLink)) {
						shareParams.link = shareTempLink;
						startShare(shareParams);
						if (!TextUtils.equals("1", resultType)) {
							callback.onFinished();
						}
						// Refresh the cached link for the next share
						new CreditModel(getApplicationContext()).fetchLink(LinkHelper.buildLink(shareParams.pkg), new RequestCallback() {
							@Override
							public final void onStart() {
							}

							@Override
							public final void onSuccess(Object o) {
								String dataText = (String) o;
								if (!TextUtils.isEmpty(dataText)) {
									try {
										// If the JSON has no link, optString returns an empty
										// string, which is passed to cacheLink; unparseable text
										// is ignored and nothing is cached.
										String link = new JSONObject(dataText).optString("link");
										LinkHelper.cacheLink(ShareControllerActivity.this, pkg, link);
									} catch (JSONException e) {
									}
								}
							}

							@Override
							public final void onError(int code, String msg) {
							}

							@Override
							public final void onFinish() {
							}
						});
					} else {
						// Without a cached link the share waits for the fetch, with a loading
						// indicator shown from onStart until onFinish hides it.
						new CreditModel(getApplicationContext()).fetchLink(LinkHelper.buildLink(pkg), new RequestCallback() {
							@Override
							public final void onStart() {
								showLoading("");
							}

							@Override
							public final void onSuccess(Object o) {
								// On success the fetched link is cached and then shared; an empty
								// body or bad JSON skips the share and finishes the activity.
								String dataText = (String) o;
								if (!TextUtils.isEmpty(dataText)) {
									try {
										JSONObject json = new JSONObject(dataText);
										String link = json.optString("link");
										LinkHelper.cacheLink(ShareControllerActivity.this, pkg, link);
										shareParams.link = link;
										startShare(shareParams);
										if (!(callback == null || TextUtils.equals("1", resultType))) {
											callback.onFinished();
										}
										return;
									} catch (JSONException ignored) {
									}
								}
								if (callback != null) {
									callback.onFinished();
								}
							}

							@Override
							public final void onError(int code, String msg) {
								if (callback != null) {
									callback.onFinished();
								}
							}

							// Unless result_type is 1, onFinish also finishes the activity, so
							// with result_type 1 and a successful fetch only the share listener
							// closes it.
							@Override
							public final void onFinish() {
								hideLoading();
								if (callback == null || TextUtils.equals("1", resultType)) {
								} else {
									callback.onFinished();
									return;
								}
							}
						});
					}
					break;
				case "revenue_ui":
					// The revenue screen is addressed by class name within this package, with the
					// task id and source passed as extras; logged-out users reach it through login
					// with the same bundle.
					ComponentName componentname = new ComponentName(this.getPackageName(), "org.ellalor.account.redpack.ui.RedShowRevenueActivity");
					Bundle bundle = new Bundle();
					bundle.putInt("KEY_TASK_ID", this.taskId);
					bundle.putString("_page_from", fromSource);
					if (AccountSession.isLoggedIn(this)) {
						Intent intent2 = new Intent();
						intent2.setComponent(componentname);
						intent2.putExtras(bundle);
						AccountUtils.launchIntent(this, intent2, false);
					} else {
						BaseLoginActivity.launchAfterLogin(this, componentname, bundle);
					}
					finish();
					return;
				default:
					return;
			}
		} catch (Exception e) {
			// Any exception while reading the link or starting a share, such as a non-numeric
			// task_id, lands here and closes the activity.
			finish();
		}

	}

	/**
	 * Shares with an explicit link. Both outcomes put intent_share=1 in the result Intent,
	 * RESULT_OK on success and RESULT_CANCELED on cancel, and then finish through the callback.
	 */
	private void shareContent(String title, String content, String shareUrl, String shareType, String targetApp, final FinishCallback callback) {
		ShareManager.ShareParams shareParams = ShareManager.params(this);
		shareParams.title = title;
		shareParams.content = content;
		shareParams.link = shareUrl;
		shareParams.type = shareType;
		shareParams.pkg = targetApp;

		shareParams.listener = new ShareListener() {
			@Override
			public final void onSuccess(String pkg) {
				Intent intent = new Intent();
				intent.putExtra("intent_share", 1);
				setResult(Activity.RESULT_OK, intent);
				if (callback != null) {
					callback.onFinished();
				}
			}

			@Override
			public final void onCancel(Context context, String pkg) {
				Intent intent = new Intent();
				intent.putExtra("intent_share", 1);
				setResult(Activity.RESULT_CANCELED, intent);
				if (callback != null) {
					callback.onFinished();
				}
			}
		};

		startShare(shareParams);
	}

	/**
	 * Each call builds a fresh ShareManager from the given params, so the listener and fields must
	 * be set before this runs.
	 */
	static void startShare(ShareManager.ShareParams shareParams) {
		new ShareManager(shareParams).start();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 100 forwards the child's result to this activity's caller; any other
		// result still closes the activity.
		if (requestCode == 100) {
			setResult(resultCode, data);
		}
		finish();
	}

	/**
	 * Single-method hook called wherever a flow is complete; the implementation in onCreate calls
	 * finish().
	 */
	interface FinishCallback {
		void onFinished();
	}
}
