package org.teltabex.xrg.api;

import android.content.Context;

import com.google.flatbuffers.FlatBufferBuilder;

import org.galsatia.error.RequestException;
import org.galsatia.request.FlatBufferRequest;
import org.obvabex.common.XalContext;
import org.obvabex.common.impl.RegistrationHelper;
import org.obvabex.common.utils.AdvertisingIdClientHelper;
import org.obvabex.common.utils.PackageInfoUtil;
import org.teltabex.xrg.registration.RegistrationManager;
import org.teltabex.xrg.schema.ActivationInfo;
import org.zenlatec.analytics.biz.ServerUrls;

/**
 * The activation call for one trigger action: this install's ids, package, version, device and
 * referrer as an ActivationInfo table, POSTed to "<server>/xrg/activate" (server from ServerUrls).
 */
public final class ActivationRequest extends FlatBufferRequest {
    private final String action;

    public ActivationRequest(Context context, String action) {
        super(context, "xrg");
        this.action = action;
    }

    @Override
    public String getServerUrl() {
        return ServerUrls.getServerUrl(getContext()) + "/xrg/activate";
    }

    @Override
    public byte[] buildBody() throws RequestException {
        Context context = getContext();
        FlatBufferBuilder b = new FlatBufferBuilder(256);
        String deviceId = RegistrationManager.getDeviceInfo() != null ? RegistrationManager.getDeviceInfo().getId() : "";
        int actionOffset = b.createString(action == null ? "" : action);
        int clientId = b.createString(XalContext.getClientId());
        int channelId = b.createString(String.valueOf(XalContext.getChannelId()));
        int pkg = b.createString(context.getPackageName());
        int device = b.createString(deviceId);
        int adId = b.createString(String.valueOf(AdvertisingIdClientHelper.advertisingId));
        int referrer = b.createString(RegistrationHelper.getFirstReferrer());
        String installer = PackageInfoUtil.getSelfInstallerPackageName(context);
        int installerOffset = b.createString(installer == null ? "" : installer);
        b.finish(ActivationInfo.createActivationInfo(b, actionOffset, clientId, channelId, pkg,
                PackageInfoUtil.getSelfVersionCode(context), device, adId, referrer, installerOffset));
        return b.sizedByteArray();
    }

    @Override
    public byte getType() {
        return 7;
    }

    @Override
    public byte getVersion() {
        return 1;
    }
}
