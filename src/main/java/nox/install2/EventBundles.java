/*
 * Builds the analytics Bundles that go to Analytics.logEvent for show, image-load, click, end and
 * install events. In the show, imageload, click and end bundles every value is stored as a string,
 * including numeric ids and codes, under keys ending in "_s". The install bundle instead stores
 * version codes as longs under "_l" keys. The action_s key says which event a bundle describes;
 * installEventBundle takes that value from its caller.
 */
package nox.install2;

import android.os.Bundle;

public final class EventBundles {
  public static Bundle showEventBundle(long id, String tag, String type) {
    Bundle bundle = new Bundle();
    // The id is turned into text to match the string-typed id_s key that the show, imageload,
    // click and end bundles all share.
    bundle.putString("id_s", String.valueOf(id));
    bundle.putString("action_s", "show");
    bundle.putString("from_source_s", tag);
    bundle.putString("type_s", type);
    return bundle;
  }

  public static Bundle imageLoadEventBundle(long id, String text, int resultCode) {
    Bundle bundle = new Bundle();
    bundle.putString("id_s", String.valueOf(id));
    bundle.putString("action_s", "imageload");
    bundle.putString("result_code_s", String.valueOf(resultCode));
    bundle.putString("text_s", text);
    return bundle;
  }

  public static Bundle clickEventBundle(long id, String fromSource, String toDestination,
      String type, String trigger, int resultCode, String text, int versionCode,
      String packageName, int silentStatus) {
    Bundle bundle = new Bundle();
    bundle.putString("id_s", String.valueOf(id));
    bundle.putString("action_s", "click");
    bundle.putString("from_source_s", fromSource);
    bundle.putString("type_s", type);
    bundle.putString("to_destination_s", toDestination);
    bundle.putString("trigger_s", trigger);
    bundle.putString("result_code_s", String.valueOf(resultCode));
    bundle.putString("text_s", text);
    bundle.putString("version_code_s", String.valueOf(versionCode));
    bundle.putString("package_name_s", packageName);
    // The silentStatus int is recorded as decimal text under install_type_s, not under a key of
    // its own name.
    bundle.putString("install_type_s", String.valueOf(silentStatus));
    return bundle;
  }

  public static Bundle endEventBundle(long id, String type, String tag, String url, int resultCode,
      String extras) {
    Bundle bundle = new Bundle();
    bundle.putString("action_s", "end");
    bundle.putString("type_s", type);
    bundle.putString("from_source_s", tag);
    bundle.putString("id_s", String.valueOf(id));
    // The extras argument is stored as the reason text of the end event.
    bundle.putString("ref_url_s", url);
    bundle.putString("result_code_s", String.valueOf(resultCode));
    bundle.putString("reason_s", extras);
    return bundle;
  }

  public static Bundle installEventBundle(String action, String defaultApkChannel,
      String installSource, long lastVersionCode, int curVersionCode, String pkgName) {
    Bundle bundle = new Bundle();
    bundle.putString("action_s", action);
    bundle.putString("default_apk_channel_s", defaultApkChannel);

    bundle.putString("install_source_s", installSource);
    bundle.putLong("last_version_code_l", lastVersionCode);
    // curVersionCode is an int widened to long, so both version fields are read back with the same
    // long type.
    bundle.putLong("cur_version_code_l", curVersionCode);
    bundle.putString("package_name_s", pkgName);

    return bundle;
  }
}
