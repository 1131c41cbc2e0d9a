/*
 * Carries out the account actions AccountPlugin forwards, using the context it was built with: it
 * opens the login screen, builds client parameters with the signed-in user's id, and turns a play
 * result into an Intent limited to the app's own package. handlePlayResult maps resultType to a
 * code, then starts a service for goods, sends a cash broadcast for redpack or a credit broadcast
 * for credit; unknown types and a null context end it early. Exceptions inside these paths are
 * caught and dropped, so callers never see an error.
 */
package org.app.chaos.plugin.account;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import org.ellalor.credit.core.CreditDynamicReceiver;
import org.json.JSONObject;
import org.n.account.core.AccountSdk;
import org.n.account.core.model.UserModel;
import org.n.account.core.ui.BaseLoginActivity;
import org.n.chaos.plugin.ClientParams;

public class AccountPluginProxy
{
  /**
   * Protected so that subclasses overriding deregister can use it.
   */
  protected Context context;
  
  public AccountPluginProxy(Context context)
  {
    this.context = context;
  }
  
  public final void login()
  {
    BaseLoginActivity.start(this.context);
  }
  
  // Does nothing here; subclasses may override it.
  public void deregister(JSONObject params) {}
  
  /**
   * Returns null when building or filling the JSON throws; userId is added only when an account
   * exists and its id is non-empty.
   */
  public final String getClientParams()
  {
    try
    {
      JSONObject json = ClientParams.build();
      UserModel user = AccountSdk.getAccount(this.context);
      if ((user != null) && (!TextUtils.isEmpty(user.userId))) {
        json.put("userId", user.userId);
      }
      return json.toString();
    }
    catch (Exception e) {}
    return null;
  }
  
  /**
   * optLong already yields 0 for a missing or non-numeric key, so {"value":"abc"} gives 0; the
   * catch turns anything else into 0 as well.
   */
  private static long optLongValue(JSONObject json, String key)
  {
    try
    {
      return json.optLong(key);
    }
    catch (Exception e) {}
    return 0L;
  }
  
  public final void handlePlayResult(JSONObject params)
  {
    String resultType = params.optString("resultType", "shit");
    // 0 = credit, 1 = goods, 2 = redpack, -1 = anything else
    int type;
    if (TextUtils.isEmpty(resultType)) {
      type = -1;
    } else if ("credit".equalsIgnoreCase(resultType)) {
      type = 0;
    } else if ("goods".equalsIgnoreCase(resultType)) {
      type = 1;
    } else if ("redpack".equalsIgnoreCase(resultType)) {
      type = 2;
    } else {
      type = -1;
    }
    JSONObject extra = params.optJSONObject("extra");
    if (this.context == null) {
      return;
    }
    if (type == -1) {
      return;
    }
    if (type == 1)
    {
      try
      {
        // Only category 1 starts the service, whose action is the package name plus
        // ".credit.valid".
        if (extra.optInt("category") == 1)
        {
          Intent intent = new Intent();
          intent.setAction(this.context.getPackageName() + ".credit.valid");
          intent.setPackage(this.context.getPackageName());
          this.context.startService(intent);
        }
      }
      catch (Exception e) {}
      return;
    }
    if (extra == null) {
      return;
    }
    if (type == 2)
    {
      try
      {
        // total is narrowed to float for "key_boon" while value stays long, so a total of 150 is
        // sent as 150.0f.
        long total = optLongValue(extra, "total");
        long value = optLongValue(extra, "value");
        Intent intent = new Intent("com.ellalor.redpack.RAISE_CASH");
        intent.putExtra("key_boon", (float) total);
        intent.putExtra("KEY_RAISE_TYPE", 21);
        intent.putExtra("KEY_RAISE_SCORE", value);
        intent.setPackage(this.context.getPackageName());
        CreditDynamicReceiver.markInApp(intent);
        this.context.sendBroadcast(intent);
      }
      catch (Exception e) {}
      return;
    }
    // Only credit (type 0) reaches here, because types -1, 1 and 2 returned above.
    long totalScore = optLongValue(extra, "total_score");
    long value = optLongValue(extra, "value");
    try
    {
      Intent intent = new Intent("com.ellalor.credit.RAISE_CREDIT");
      intent.putExtra("KEY_SCORE", totalScore);
      intent.putExtra("KEY_RAISE_TYPE", 1);
      intent.putExtra("KEY_RAISE_SCORE", value);
      intent.setPackage(this.context.getPackageName());
      CreditDynamicReceiver.markInApp(intent);
      this.context.sendBroadcast(intent);
    }
    catch (Exception e) {}
  }
}
