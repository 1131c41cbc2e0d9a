/*
 * Builds a FlatBuffers request that reports the app's install, locale, network and
 * device-environment details, and chooses the server address it is sent to. buildBody gathers
 * values from the device, the package manager, shared preferences and XalContext. It creates every
 * string and vector in the builder first, then packs all the offsets into one EnvironmentTable and
 * returns the finished bytes. getServerUrl prefers a host kept in a local buffer file and
 * otherwise appends the configured request path to one of two encoded base addresses. Each
 * buildBody call also raises a sequence counter kept in shared preferences.
 */
package org.teltabex.xut.net;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.concurrent.TimeUnit;

import org.teltabex.xut.XutConfig;
import org.teltabex.xut.config.ServerConfig;
import org.teltabex.xut.schema.EnvironmentTable;
import org.teltabex.xut.schema.HostInfo;
import org.ext.device.id.ExtraIdProvider;
import org.homeplanet.prefs.SharedPref;
import org.homeplanet.storage.BufferStore;
import org.obvabex.common.XalContext;
import org.obvabex.common.impl.RegistrationHelper;
import org.obvabex.common.net.NetworkInfoUtil;
import org.obvabex.common.utils.AdvertisingIdClientHelper;
import org.obvabex.common.utils.HardwareFeatureUtil;
import org.obvabex.common.utils.PackageInfoUtil;
import org.obvabex.common.utils.PermissionUtil;
import org.obvabex.common.utils.SimcardUtils;
import org.obvabex.common.utils.StringCodeUtils;
import org.obvabex.common.utils.ThirdDevicesIdUtil;
import org.obvabex.common.utils.TimeZoneUtil;
import org.shumeng.ShumengIdProvider;
import org.galsatia.device.CommonUtils;
import org.galsatia.device.FlatBufferHelper;
import org.galsatia.error.RequestException;
import org.galsatia.request.FlatBufferRequest;

public final class EnvironmentRequest
  extends FlatBufferRequest
{
  /**
   * Encoded base address, decoded with StringCodeUtils.decodeString in getServerUrl when no stored
   * host exists and the brand check is false.
   */
  private static final byte[] DEFAULT_SERVER_URL = { -122, 71, 71, 7, -93, -14, -14, 87, -30, 55, 87, 38, 54, 70, -26, -30, 54, -10,
      -42 };
  /**
   * Encoded base address used instead of DEFAULT_SERVER_URL when XalContext.isAPUSBrand() returns
   * true.
   */
  private static final byte[] APUS_SERVER_URL = { -122, 71, 71, 7, -93, -14, -14, 22, -26, 22, -58, -105, 71, -106, 54, 55, -46, 87,
      7, 70, 22, 71, 86, -30, 38, -106, -26, 118, -10, 71, -10, -42, -30, 54, -10, -42 };
  /**
   * May be null; buildBody then sends empty strings for the fake IP and the version name.
   */
  private XutConfig config;
  
  public EnvironmentRequest(Context context, XutConfig config)
  {
    super(context, "uTag");
    this.config = config;
  }
  
  @Override
  public final byte[] buildBody()
    throws RequestException
  {
    Context context = getContext();
    // FlatBuffers needs every string and vector made before the table is started, so all
    // createString and vector calls below come before createEnvironmentTable.
    com.google.flatbuffers.FlatBufferBuilder builder = new com.google.flatbuffers.FlatBufferBuilder();
    // Only the first locale of the default list is sent, in Locale.toString form such as "en_US".
    int localeOffset = builder.createString(androidx.core.os.LocaleListCompat.getDefault().get(0).toString());
    int fakeIpOffset = builder.createString(config != null ? config.getFakeIp() : "");
    // The offset from TimeZoneUtil in minutes is narrowed to short for the table field; UTC+8, for
    // example, would be 480.
    short timeZoneOffset = (short) TimeZoneUtil.getOffset(TimeUnit.MINUTES);
    int clientIdOffset = builder.createString(XalContext.getClientId());
    String channelId = XalContext.getChannelId();
    int channelIdOffset;
    // A channel id that is empty or the literal text "null" counts as absent, and offset 0 leaves
    // the field out of the table.
    if ((!TextUtils.isEmpty(channelId)) && (!channelId.equals("null"))) {
      channelIdOffset = builder.createString(channelId);
    } else {
      channelIdOffset = 0;
    }
    // environment bit flags: vpn, proxy, sandbox, adb, root, xposed, emulator
    int flags = NetworkInfoUtil.isVpn(context) ? 1 : 0;
    if (NetworkInfoUtil.isProxy()) {
      flags |= 0x2;
    }
    if (HardwareFeatureUtil.isSandBox()) {
      flags |= 0x4;
    }
    if (PermissionUtil.isAdbEnable(context)) {
      flags |= 0x8;
    }
    if (HardwareFeatureUtil.isRoot()) {
      flags |= 0x10;
    }
    if (HardwareFeatureUtil.hasXposed(context)) {
      flags |= 0x20;
    }
    // Bits add up independently; a device with VPN and root gives 0x1 | 0x10 = 17, and an emulator
    // adds 0x40 to make 81.
    int environmentFlags = HardwareFeatureUtil.isAndroidEmulator(context) ? flags | 0x40 : flags;
    int hasSimCard = SimcardUtils.hasSimCard(context) ? 1 : 0;
    int[] referrerOffsets = FlatBufferHelper.createStringOffsets(builder, RegistrationHelper.getReferrers());
    int referrersOffset;
    // createStringOffsets may return null, and then the referrers vector is left out with offset
    // 0.
    if (referrerOffsets != null) {
      referrersOffset = EnvironmentTable.createReferrersVector(builder, referrerOffsets);
    } else {
      referrersOffset = 0;
    }
    RegistrationHelper.ReferrerApiDetails referrerApiDetails = RegistrationHelper.getReferrerApiDetails();
    int referrerDataOffset;
    long referrerClickTimestamp;
    long installBeginTimestamp;
    // Without referrer API details the data offset and both timestamps are sent as zero.
    if (referrerApiDetails != null)
    {
      referrerDataOffset = builder.createString(referrerApiDetails.referrer_data);
      referrerClickTimestamp = referrerApiDetails.referrer_click_timestamp;
      installBeginTimestamp = referrerApiDetails.install_begin_timestamp;
    }
    else
    {
      referrerClickTimestamp = 0L;
      installBeginTimestamp = 0L;
      referrerDataOffset = 0;
    }
    int installerOffset = builder.createString(PackageInfoUtil.getSelfInstallerPackageName(context));
    // The version name comes from XalContext but is only sent when config is non-null.
    int versionNameOffset = builder.createString(config != null ? XalContext.getVersionName() : "");
    String packageName = context.getPackageName();
    int versionCode = PackageInfoUtil.getSelfVersionCode(context);
    long firstInstallTime = PackageInfoUtil.getSelfFirstInstallTime(context);
    long lastUpdateTime = PackageInfoUtil.getSelfLastUpdateTime(context);
    String shumengId = ThirdDevicesIdUtil.getShumengId(context);
    // When ThirdDevicesIdUtil gives an empty id, ShumengIdProvider.getId is asked instead, keyed
    // by the raw channel id.
    int shumengIdOffset = builder.createString(TextUtils.isEmpty(shumengId) ? ShumengIdProvider.getId(context, channelId) : shumengId);
    int tokenOffset = builder.createString(SharedPref.getString(context, "loki_zc_pref", "n_token", ""));
    // The counter is read, raised and written back before the body is finished, so the first call
    // sends 1 and each later build sends one more, whether or not the request then succeeds.
    int sequence = SharedPref.getInt(context, "loki_zc_pref", "n_seq", 0) + 1;
    SharedPref.putInt(context, "loki_zc_pref", "n_seq", sequence);
    int[] tagOffsets = FlatBufferHelper.createStringOffsets(builder, XalContext.getTags());
    int tagsOffset;
    if (tagOffsets != null) {
      tagsOffset = EnvironmentTable.createTagsVector(builder, tagOffsets);
    } else {
      tagsOffset = 0;
    }
    int packageNameOffset = builder.createString(packageName);
    int advertisingIdOffset = builder.createString(AdvertisingIdClientHelper.advertisingId);
    int simCountryOffset = builder.createString(SimcardUtils.getSimMccCountryCode(context));
    int networkCountryOffset = builder.createString(SimcardUtils.getNetworkCountryCode(context));
    String extraId = ExtraIdProvider.getExtraId();
    int extraIdOffset;
    // An empty extra id is left out with offset 0 instead of being sent as an empty string.
    if (TextUtils.isEmpty(extraId)) {
      extraIdOffset = 0;
    } else {
      extraIdOffset = builder.createString(extraId);
    }
    // always 0: the value for this field is never set
    int unusedOffset;
    if (TextUtils.isEmpty(null)) {
      unusedOffset = 0;
    } else {
      unusedOffset = builder.createString((String)null);
    }
    // Arguments must follow the parameter order of createEnvironmentTable; the current wall-clock
    // time goes in milliseconds, and the SIM flag is narrowed to a byte of 0 or 1.
    builder.finish(EnvironmentTable.createEnvironmentTable(builder, localeOffset, fakeIpOffset, System.currentTimeMillis(), timeZoneOffset,
        clientIdOffset, channelIdOffset, packageNameOffset, versionCode, versionNameOffset, firstInstallTime, lastUpdateTime,
        tagsOffset, installerOffset, Build.VERSION.SDK_INT, environmentFlags, (byte)hasSimCard, referrersOffset, referrerDataOffset,
        referrerClickTimestamp, installBeginTimestamp, shumengIdOffset, tokenOffset, sequence, advertisingIdOffset,
        simCountryOffset, networkCountryOffset, extraIdOffset, unusedOffset));
    return CommonUtils.toByteArray(builder);
  }
  
  @Override
  public final String getServerUrl()
  {
    // A HostInfo stored under ServerConfig.SERVER_FILE overrides both built-in addresses, but only
    // when its url is non-empty.
    ByteBuffer buffer = BufferStore.load(XalContext.getContext(), ServerConfig.SERVER_FILE);
    if (buffer != null)
    {
      String url = HostInfo.getRootAsHostInfo(buffer).url();
      if (url != null && url.length() > 0) {
        return url;
      }
    }
    if (!TextUtils.isEmpty(null)) {
      return (String)null + config.getRequestPath();
    }
    // With no usable stored host the result is the decoded base address followed by
    // config.getRequestPath().
    return (XalContext.isAPUSBrand() ? StringCodeUtils.decodeString(APUS_SERVER_URL) : StringCodeUtils.decodeString(DEFAULT_SERVER_URL)) + config.getRequestPath();
  }
  
  @Override
  public final boolean isRequestEncoded()
  {
    return true;
  }
  
  @Override
  public final boolean isResponseEncoded()
  {
    return true;
  }
  
  @Override
  public final byte getType()
  {
    return 6;
  }
  
  @Override
  public final byte getVersion()
  {
    return 101;
  }
  
  @Override
  public final void writeRequestBody(okio.BufferedSink sink)
    throws IOException
  {
    // okio writes the short 8216 as two big-endian bytes into the sink.
    sink.writeShort(8216);
  }
}
