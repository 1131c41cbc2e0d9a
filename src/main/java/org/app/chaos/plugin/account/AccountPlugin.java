/*
 * Dispatches string actions from the Chaos engine to account features: some answer at once through
 * the callback context, others store the callback in PluginCallbackManager under the action name
 * so that a later sendResult can reach it. The static proxy is shared by every instance; the first
 * constructor creates a default one, and configProxy can swap in another, so proxy-backed actions
 * do nothing while it is null. exec returns a string only for getClientParams; every other action
 * returns null and replies, if at all, through the callback.
 */
package org.app.chaos.plugin.account;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.chaos.library.CallbackContext;
import com.chaos.library.ChaosPlugin;
import com.chaos.library.PluginResult;
import com.chaos.library.engine.ChaosEngine;

import org.json.JSONException;
import org.json.JSONObject;
import org.n.account.core.AccountSdk;
import org.n.account.core.model.UserModel;
import org.n.chaos.plugin.PluginCallbackManager;

public class AccountPlugin
  extends ChaosPlugin
{
  private static boolean DEBUG = false;
  private static String TAG = "AccountPlugin";
  /**
   * Shared by all instances; exec reads it without locking, while configProxy writes it under the
   * class lock.
   */
  public static AccountPluginProxy mAccountPluginProxy;
  
  @Override
  public String getVersion()
  {
    return "1.0.0";
  }
  
  @Override
  public String exec(String action, JSONObject params, CallbackContext callbackContext)
  {
    if (DEBUG) {
      Log.i(TAG, "exec: action=" + action + ", jsonObject=" + params.toString());
    }
    // Unknown actions reach default and get neither a return value nor a callback result.
    switch (action)
    {
    case "login": 
      // Registering first means the callback is already stored under "login" when the proxy opens
      // the login screen.
      PluginCallbackManager.Holder.INSTANCE.register(action, callbackContext);
      if (mAccountPluginProxy != null) {
        mAccountPluginProxy.login();
      }
      break;
    case "getClientParams": 
      if (mAccountPluginProxy != null) {
        return mAccountPluginProxy.getClientParams();
      }
      break;
    case "isLogin": 
      callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.OK,
          AccountSdk.isLogin(getContext()) ? "true" : "false"));
      break;
    // showAD and preLoad only store the callback; nothing in this plugin answers it, so a reply
    // must come through sendResult under the same action name.
    case "showAD": 
      PluginCallbackManager.Holder.INSTANCE.register(action, callbackContext);
      break;
    case "preLoad": 
      PluginCallbackManager.Holder.INSTANCE.register(action, callbackContext);
      break;
    case "playResult": 
      if (mAccountPluginProxy != null) {
        mAccountPluginProxy.handlePlayResult(params);
      }
      break;
    case "getAccount": 
      // An absent account or a JSON failure gives null, which isEmpty treats as empty, so the
      // reply is NO_RESULT.
      String accountJson = buildAccountJson(AccountSdk.getAccount(getContext()));
      if (TextUtils.isEmpty(accountJson)) {
        callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.NO_RESULT));
      } else {
        callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.OK, accountJson));
      }
      break;
    case "deregister": 
      PluginCallbackManager.Holder.INSTANCE.register(action, callbackContext);
      if (mAccountPluginProxy != null) {
        mAccountPluginProxy.deregister(params);
      }
      break;
    default: 
      break;
    }
    return null;
  }
  
  public AccountPlugin(Context context, ChaosEngine engine)
  {
    super(context, engine);
    // A proxy set earlier through configProxy is kept; only a null field gets the default.
    if (mAccountPluginProxy == null) {
      mAccountPluginProxy = new AccountPluginProxy(context);
    }
  }
  
  /**
   * Maps user fields to the keys the caller reads, for example userId goes out as "supaNo";
   * returns null for no user or a put failure.
   */
  private String buildAccountJson(UserModel user)
  {
    if (user == null) {
      return null;
    }
    try
    {
      JSONObject json = new JSONObject();
      json.put("nickName", user.nickname);
      json.put("avatar", user.pictureUrl);
      json.put("loginType", user.accountType);
      json.put("supaNo", user.userId);
      return json.toString();
    }
    catch (JSONException e)
    {
      return null;
    }
  }
  
  public static synchronized void configProxy(AccountPluginProxy proxy)
  {
    // Null is ignored, so the proxy can be replaced but never cleared.
    if (proxy != null) {
      mAccountPluginProxy = proxy;
    }
  }
}
