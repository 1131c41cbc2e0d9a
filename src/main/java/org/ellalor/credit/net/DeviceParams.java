package org.ellalor.credit.net;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import net.Params;

import org.ellalor.account.net.request.NetRequest;

/**
 * Request parameters naming the device: Android id, model and Android version.
 */
public class DeviceParams implements NetRequest.ParamSource {
    private final Context context;

    public DeviceParams(Context context) {
        this.context = context;
    }

    @Override
    public void addTo(Params.ParamsBuilder builder) {
        builder.add("android_id", Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
        builder.add("model", Build.MODEL);
        builder.add("sdk", String.valueOf(Build.VERSION.SDK_INT));
    }
}
