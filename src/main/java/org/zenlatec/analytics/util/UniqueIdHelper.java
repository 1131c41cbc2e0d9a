/*
 * Produces an MD5 string from a fixed prefix, a secure setting and the current time in
 * milliseconds, so calls made in different milliseconds give different values. getSecureSetting
 * returns null on failure, which the concatenation turns into the text "null".
 */
package org.zenlatec.analytics.util;

import android.content.Context;
import android.provider.Settings;

import java.nio.charset.Charset;

import org.obvabex.common.utils.ConvertUtil;

public final class UniqueIdHelper
{
  public static String generateId(Context context)
  {
    return ConvertUtil.getMD5("alex" + getSecureSetting(context) + System.currentTimeMillis());
  }
  
  public static String getSecureSetting(Context context)
  {
    try
    {
      // The setting name is built from a byte array in the platform default charset.
      return Settings.Secure.getString(context.getContentResolver(), new String(new byte[] { 97, 110, 100, 114, 111, 105, 100, 95, 105, 100 }, Charset.defaultCharset()));
    }
    catch (Exception e) {}
    return null;
  }
}
