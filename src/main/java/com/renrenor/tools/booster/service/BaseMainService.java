/*
 * Queues command intents and delivers them to a remote service over a bound binder connection.
 * sendCommand adds each intent to a static pending list and tries to flush it; when no remote
 * interface is live it binds, and onServiceConnected fetches the interface, registers a callback,
 * watches for binder death and flushes the queue. The interface reference is cleared when the
 * binder dies, when the remote side calls onRelease, or when setup fails, so the next sendCommand
 * binds again. All state is static, and the list is guarded by synchronizing on itself.
 */
package com.renrenor.tools.booster.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.renrenor.plus.process.BaseServiceWrapper;
import com.renrenor.plus.remote.RemoteCallback;
import com.renrenor.plus.remote.RemoteService;
import com.renrenor.tools.booster.ui.BoostHomeRouter;

import java.util.ArrayList;
import java.util.List;

public class BaseMainService extends BaseServiceWrapper {
	/**
	 * Null means not connected; flushPendingIntents returns false then, which makes sendCommand
	 * bind.
	 */
	private static RemoteService		remoteService	= null;
	/**
	 * Set by the first sendCommand before bindService, so the callbacks always have a context to
	 * unbind with.
	 */
	private static Context				appContext		= null;
	private static ServiceConnection	connection		= new ServiceConnection() {
															@Override
															public final void onServiceConnected(ComponentName className, IBinder service) {
																try {
																	remoteService = RemoteService.RemoteServiceStub.asInterface(service);
																} catch (Exception e) {
																	remoteService = null;
																}
																// If asInterface throws or yields null, the binding
																// is dropped and queued intents wait for the next
																// sendCommand.
																if (remoteService == null) {
																	try {
																		appContext.unbindService(connection);
																	} catch (Exception e) {}
																	return;
																}
																try {
																	remoteService.registerCallback(serviceCallback);
																	// Clears the reference when the remote process dies,
																	// so later commands trigger a fresh bind instead of
																	// calling a dead binder.
																	remoteService.asBinder().linkToDeath(new IBinder.DeathRecipient() {
																		@Override
																		public final void binderDied() {
																			remoteService = null;
																		}
																	}, 0);
																	// Sends the intents queued while the bind was in
																	// progress.
																	flushPendingIntents();
																} catch (Exception e) {
																	remoteService = null;
																	try {
																		appContext.unbindService(connection);
																	} catch (Exception e1) {}
																}
															}

															@Override
															public final void onServiceDisconnected(ComponentName name) {}
														};
	private static List<Intent>			pendingIntents	= new ArrayList<Intent>();
	private static RemoteCallback.RemoteCallbackStub	serviceCallback	= new RemoteCallback.RemoteCallbackStub() {
															@Override
															public final void onRelease() throws RemoteException {
																try {
																	appContext.unbindService(connection);
																} catch (Exception e) {}
																remoteService = null;
															}
														};

	private static boolean flushPendingIntents() {
		// Local copy, so a concurrent clear of remoteService cannot null the reference mid-loop.
		RemoteService service = remoteService;
		if (service == null) {
			return false;
		}
		synchronized (pendingIntents) {
			if (pendingIntents.isEmpty()) {
				// An empty queue counts as success, so sendCommand does not bind again.
				return true;
			}
		}
		try {
			// Each intent is removed under the lock but sent outside it, so other threads can keep
			// queueing during a remote call. If handleIntent throws, the removed intent is put
			// back at the head of the queue and false is returned.
			while (true) {
				Intent intent = null;
				synchronized (pendingIntents) {
					if (pendingIntents.isEmpty()) {
						return true;
					}
					intent = pendingIntents.remove(0);
				}
				if (intent != null) {
					try {
						service.handleIntent(intent);
					} catch (Exception e) {
						synchronized (pendingIntents) {
							pendingIntents.add(0, intent);
						}
						return false;
					}
				}
			}
		} catch (Exception e) {}
		// Reached only if something outside the inner catch throws.
		return false;
	}

	public static final void sendCommand(Context context, String action) {
		Intent intent = null;
		ComponentName comp = null;
		intent = new Intent(action);
		// Every command is sent to the component named by BoostHomeRouter.mainService, with the
		// action as the intent's action.
		comp = new ComponentName(context.getApplicationContext(), BoostHomeRouter.mainService);
		intent.setComponent(comp);
		synchronized (pendingIntents) {
			pendingIntents.add(intent);
		}
		try {
			Intent serviceIntent = new Intent();
			serviceIntent.setComponent(comp);
			if (appContext == null) {
				appContext = context.getApplicationContext();
			}
			// The intent is queued first, so whether it is sent now or after onServiceConnected it
			// is not lost; binding happens only when the flush fails.
			if (!flushPendingIntents()) {
				appContext.bindService(serviceIntent, connection, Context.BIND_AUTO_CREATE);
			}
		} catch (Exception e) {}
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Returns null, so binding to this service directly yields no interface.
		return null;
	}

}
