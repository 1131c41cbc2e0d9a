/*
 * Handles the single "share" action: it stores the callback, builds a ShareSession from the params
 * and picks a sharer by target package, and the outcome is reported later through
 * PluginCallbackManager under "share" as "true" or "false". An empty package uses ShareFallback,
 * "sms" uses SmsSharer, an uninstalled package raises an account error and reports false, and any
 * other installed package uses ShareFallback; two specific packages go through shareInApp instead
 * when their config flag is "1". A sharer that throws is retried once with ShareFallback. The
 * static proxy is shared by all instances and only supplies the context.
 */
package org.app.chaos.plugin.reward;

import android.content.Context;
import android.text.TextUtils;

import com.chaos.library.CallbackContext;
import com.chaos.library.ChaosPlugin;
import com.chaos.library.PluginResult;
import com.chaos.library.engine.ChaosEngine;

import org.obvabex.common.utils.PackageInfoUtil;
import org.json.JSONObject;
import org.n.account.core.AccountCore;
import org.n.chaos.plugin.PluginCallbackManager;
import org.app.share.R;
import org.app.share.ShareCallback;
import org.app.share.ShareConfig;
import org.app.share.ShareSession;
import org.n.share.channel.ShareFallback;
import org.n.share.channel.SmsSharer;

public class RewardPlugin
  extends ChaosPlugin
{
  /**
   * Used only for its context; if it or params is null, "share" stores the callback and does
   * nothing else.
   */
  public static RewardPluginProxy mRewardPluginProxy;
  
  @Override
  public String getVersion()
  {
    return "1.0.0";
  }
  
  @Override
  public String exec(String action, JSONObject params, CallbackContext callbackContext)
  {
    switch (action)
    {
    case "share": 
      // Registered before any sharing so that onComplete and the failure replies below find this
      // callback.
      PluginCallbackManager.Holder.INSTANCE.register(action, callbackContext);
      if ((mRewardPluginProxy != null) && (params != null)) {
        try
        {
          String sharePackage = params.optString("sharePackage");
          String shareTitle = params.optString("shareTitle");
          String shareContent = params.optString("shareContent");
          String shareLink = params.optString("shareLink");
          String shareType = params.optString("shareType");
          Context localContext = mRewardPluginProxy.context;
          ShareSession.Params shareParams = new ShareSession.Params(localContext, (byte)0);
          shareParams.packageName = sharePackage;
          shareParams.title = shareTitle;
          shareParams.content = shareContent;
          shareParams.link = shareLink;
          shareParams.type = shareType;
          // Only completion reports "true"; the callback has no failure hook, so "false" comes
          // only from the branches below.
          shareParams.callback = new ShareCallback()
          {
            @Override
            public final void onComplete()
            {
              PluginResult result = new PluginResult(PluginResult.Status.OK, "true");
              PluginCallbackManager.Holder.INSTANCE.sendResult("share", result);
            }
          };
          ShareSession session = new ShareSession(shareParams);
          if ((session.params != null) && (session.params.context != null))
          {
            if (TextUtils.isEmpty(session.params.packageName))
            {
              session.sharer = new ShareFallback(session.params);
            }
            else
            {
              // Facebook and Messenger take the session's own share path when their flag is "1"
              if ("com.facebook.katana".equals(session.params.packageName))
              {
                // The flag defaults to "1", so this package goes in-app unless the config holds
                // another value; returning here skips the sharer step.
                String flag = ShareConfig.getInstance(session.params.context).get("s.i.f.a", "1");
                if (!TextUtils.isEmpty(flag) && "1".equals(flag))
                {
                  session.shareInApp();
                  return null;
                }
              }
              if ("com.facebook.orca".equals(session.params.packageName))
              {
                String flag = ShareConfig.getInstance(session.params.context).get("s.i.m.a", "1");
                if (!TextUtils.isEmpty(flag) && "1".equals(flag))
                {
                  session.shareInApp();
                  return null;
                }
              }
              if ("sms".equals(session.params.packageName))
              {
                session.sharer = new SmsSharer(session.params);
              }
              else if (!PackageInfoUtil.isInstalled(session.params.context, session.params.packageName))
              {
                AccountCore.getInstance()
                    .notifyError(session.params.context.getApplicationContext(), -4116,
                    session.params.context.getResources().getString(R.string.invite_friend_no_app));
                // The callback set above is non-null here, so an uninstalled app always replies
                // "false" and leaves sharer null, which skips the share step.
                if (session.params.callback != null) {
                  PluginCallbackManager.Holder.INSTANCE.sendResult("share", new PluginResult(PluginResult.Status.OK, "false"));
                }
              }
              else
              {
                session.sharer = new ShareFallback(session.params);
              }
            }
            if (session.sharer != null) {
              try
              {
                session.sharer.share();
              }
              catch (Exception e)
              {
                // A second failure inside ShareFallback reaches the outer catch and is reported as
                // "false".
                new ShareFallback(session.params).share();
              }
            }
          }
        }
        catch (Exception e)
        {
          // Any exception while building or sharing replies "false" to the stored callback instead
          // of failing exec.
          PluginCallbackManager.Holder.INSTANCE.sendResult("share", new PluginResult(PluginResult.Status.OK, "false"));
        }
      }
      break;
    default: 
      break;
    }
    return null;
  }
  
  public RewardPlugin(Context context, ChaosEngine engine)
  {
    super(context, engine);
    // A proxy set earlier through configProxy is kept; only a null field gets the default.
    if (mRewardPluginProxy == null) {
      mRewardPluginProxy = new RewardPluginProxy(context);
    }
  }
  
  public static synchronized void configProxy(RewardPluginProxy proxy)
  {
    if (proxy != null) {
      mRewardPluginProxy = proxy;
    }
  }
}
