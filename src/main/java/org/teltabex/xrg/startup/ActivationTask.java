/*
 * Runs one activation attempt for a named action. It first adjusts a stored forced-activation
 * counter, then, while a stored countdown is positive, picks a referrer and derives a channel id
 * from it, and makes sure an advertising id fetch has started. The server call happens only for
 * forced runs or unregistered installs and stops after 30 successful activations in the process;
 * the reply's token, server time, channel and client ids are saved per server flags, then the
 * action is broadcast. Outcomes are coded 1 skipped, 2 failed, 3 activated.
 */
package org.teltabex.xrg.startup;

import android.content.Context;
import android.text.TextUtils;

import okio.BufferedSource;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.util.HashMap;

import org.teltabex.xrg.api.ActivationRequest;
import org.teltabex.xrg.api.ActivationResponse;
import org.teltabex.xrg.receiver.ActivationBroadcaster;
import org.teltabex.xrg.schema.ActivationData;
import org.teltabex.xrg.schema.ActivationReply;
import org.obvabex.common.XalContext;
import org.obvabex.common.impl.MetaInfFileUtil;
import org.obvabex.common.impl.RegistrationHelper;
import org.obvabex.common.utils.AdvertisingIdClientHelper;
import org.obvabex.common.utils.PackageInfoUtil;
import org.galsatia.ApiCall;
import org.galsatia.Result;
import org.galsatia.parser.FlatBufferParser;

public final class ActivationTask implements Runnable {
    /**
     * Static, so shared by all instances; only successful activations increment it.
     */
    private static int activationAttempts = 0;
    private final String action;
    private final boolean forced;

    public ActivationTask(String action, boolean forced) {
        this.action = action;
        this.forced = forced;
    }

    @Override
    public final void run() {
        // Forced referrer, shumeng and device runs raise the counter under "nrf_act_alw_fe_reg";
        // the result is clamped, e.g. a stored -2 gives 1, and a stored 4 gives 5, which is stored
        // as 3.
        if (this.forced && (this.action.equals("referrer") || this.action.equals("shumeng") || this.action.equals("device"))) {
            int count = RegistrationHelper.getInt("nrf_act_alw_fe_reg", 0L) + 1;
            if (count <= 0) {
                count = 1;
            } else if (count > 4) {
                count = 3;
            }
            RegistrationHelper.putLong("nrf_act_alw_fe_reg", count);
        }
        // This value works as a countdown: each pass through this block decrements it, so channel
        // resolution runs only while it is positive.
        if (RegistrationHelper.getLong("sp_key_chl_c_cge_c", 0L) > 0) {
            RegistrationHelper.getReferrerApiDetails();
            RegistrationHelper.getReferrers();
            RegistrationHelper.ReferrerApiDetails referrerApiDetails = RegistrationHelper.getReferrerApiDetails();
            String referrer = null;
            String[] referrers = RegistrationHelper.getReferrers();
            // Without an API referrer the first stored referrer is used, or none if the list is
            // empty.
            if (referrerApiDetails == null || TextUtils.isEmpty(referrerApiDetails.referrer_data)) {
                if (referrers != null && referrers.length > 0) {
                    referrer = referrers[0];
                }
            } else {
                // A stored referrer equal to the referrer API result wins outright
                boolean matched = false;
                if (referrers != null && referrers.length > 0) {
                    int length = referrers.length;
                    int index = 0;
                    while (index < length) {
                        String candidate = referrers[index];
                        if (candidate.equals(referrerApiDetails.referrer_data)) {
                            referrer = candidate;
                            matched = true;
                            break;
                        }
                        index++;
                    }
                }
                // With no exact match, Play installs take the API referrer; otherwise the first
                // stored referrer is used, otherwise the API referrer unless it contains
                // "utm_source=google-play" in any case, which leaves null.
                if (!matched) {
                    if ("com.android.vending".equals(PackageInfoUtil.getSelfInstallerPackageName(XalContext.getContext()))) {
                        referrer = referrerApiDetails.referrer_data;
                    } else if (referrers != null && referrers.length > 0) {
                        referrer = referrers[0];
                    } else if (!referrerApiDetails.referrer_data.toLowerCase().contains("utm_source=google-play")) {
                        referrer = referrerApiDetails.referrer_data;
                    }
                }
            }
            String channel;
            if (referrer != null) {
                try {
                    // A decoding failure keeps the raw string.
                    referrer = URLDecoder.decode(referrer, "utf-8");
                } catch (Exception e) {
                }
                HashMap<String, String> params = new HashMap<>();
                // Pairs without exactly one '=' are dropped, so "utm_source=ads&x&id=7" gives
                // {utm_source=ads, id=7} and channel "ads"; utm_source wins over id, and with
                // neither the fallback depends on "campaigntype=a".
                String[] pairs = referrer.split("&");
                for (String pair : pairs) {
                    String[] keyValue = pair.split("=");
                    if (keyValue.length == 2) {
                        params.put(keyValue[0], keyValue[1]);
                    }
                }
                if (params.isEmpty()) {
                    channel = "";
                } else {
                    channel = params.get("utm_source");
                    if (TextUtils.isEmpty(channel)) {
                        channel = params.get("id");
                        if (TextUtils.isEmpty(channel)) {
                            if (referrer.contains("campaigntype=a")) {
                                channel = "cls_adw";
                            } else {
                                channel = "hl_todo";
                            }
                        }
                    }
                }
            } else {
                channel = "";
            }
            // An empty result leaves the stored channel unchanged.
            if (!TextUtils.isEmpty(channel)) {
                RegistrationHelper.setChannelId(channel);
            }
            RegistrationHelper.putLong("sp_key_chl_c_cge_c", RegistrationHelper.getLong("sp_key_chl_c_cge_c", 0L) - 1);
        }
        if (TextUtils.isEmpty(AdvertisingIdClientHelper.advertisingId)) {
            // The 300 ms pause gives the connection a short head start before the request is
            // built; an interrupt only ends the wait early.
            new AdvertisingIdClientHelper(XalContext.getContext()).connect();
            try {
                Thread.sleep(300);
            } catch (Exception e2) {
            }
        }
        int status;
        // Equivalent to: skip when 30 activations have succeeded, or when the run is not forced
        // and the install is already registered.
        if (activationAttempts >= 30 || !(this.forced || !XalContext.registered())) {
            status = 1;
        } else {
            Context context = XalContext.getContext();
            Result result = new ApiCall<>(context, new ActivationRequest(context, this.action), new ResponseHandler(context)).execute();
            // A non-zero code or no decoded data counts as failure, status 2.
            if (result.code != 0 || result.data == null) {
                status = 2;
            } else {
                ActivationResponse activationResponse = (ActivationResponse) result.data;
                RegistrationHelper.saveToken(activationResponse.token);
                // Server time is stored only once, while no earlier value is kept.
                if (activationResponse.activateServerTime > 0 && RegistrationHelper.getActivateServerTime() <= 0) {
                    RegistrationHelper.setActivateServerTime(activationResponse.activateServerTime);
                }
                String channelId = activationResponse.channelId;
                // Bit 2 of flags allows replacing a non-default channel and bit 1 allows replacing
                // the client id; flags 3 sets both.
                boolean overrideChannel = (activationResponse.flags & 2) == 2;
                if (!TextUtils.isEmpty(channelId)) {
                    String currentChannelId = RegistrationHelper.getChannelId();
                    // A default channel is always replaced, any other only when the server flag says so
                    if (MetaInfFileUtil.getDefaultChannelId(context).equals(currentChannelId)
                            ? !channelId.equals(currentChannelId) : overrideChannel) {
                        RegistrationHelper.setChannelId(channelId);
                    }
                }
                String clientId = activationResponse.clientId;
                String tlvClientId = activationResponse.tlvClientId;
                boolean updateClientId = (activationResponse.flags & 1) == 1;
                // An empty client id is never applied; a non-empty one is applied when bit 1 is
                // set or the install is not registered yet.
                if (!TextUtils.isEmpty(clientId)) {
                    if (!RegistrationHelper.registered()) {
                        updateClientId = true;
                    }
                } else {
                    updateClientId = false;
                }
                if (updateClientId) {
                    RegistrationHelper.setClientId(clientId);
                }
                // The TLV client id is saved only when present and shouldTLVRegister() agrees.
                if (!(TextUtils.isEmpty(tlvClientId) || !RegistrationHelper.shouldTLVRegister())) {
                    RegistrationHelper.setTLVClientId(tlvClientId);
                }
                status = 3;
            }
        }
        // On success, forced non-custom runs lower the counter raised at the start, custom runs
        // record state 2, and the action is broadcast before the activation hook runs.
        if (3 == status) {
            activationAttempts++;
            if (this.forced) {
                if (!this.action.equals("custom")) {
                    int count = RegistrationHelper.getInt("nrf_act_alw_fe_reg", 0L) - 1;
                    if (count > 4) {
                        count = 3;
                    }
                    RegistrationHelper.putLong("nrf_act_alw_fe_reg", count);
                }
            }
            if (this.action.equals("custom")) {
                RegistrationHelper.putLong("nrf_act_custom_sta", 2);
            }
            ActivationBroadcaster.broadcast(XalContext.getContext(), this.action);
            org.teltabex.xut.ActivationHook.onActivated();
            return;
        }
        // A failed custom run marks state 1 only when nothing was recorded, so an earlier success
        // (2) is kept; skipped runs change nothing.
        if (2 == status) {
            if (this.action.equals("custom")) {
                if (RegistrationHelper.getInt("nrf_act_custom_sta", 0L) == 0) {
                    RegistrationHelper.putLong("nrf_act_custom_sta", 1);
                }
            }
        }
    }

    /**
     * Parses the activation reply: a leading short is read and discarded, then the rest is read as
     * an ActivationReply FlatBuffer.
     */
    static final class ResponseHandler extends FlatBufferParser {
        private ResponseHandler(Context context) {
            super(context);
        }

        @Override
        protected final void onBeforeParse(BufferedSource stream) throws IOException {
            stream.readShort();
        }

        @Override
        protected final Object decode(ByteBuffer buffer) {
            ActivationData data = ActivationReply.getRootAsActivationReply(buffer).data();
            if (data != null) {
                return new ActivationResponse(data.channelId(), data.clientId(), data.token(), data.tlvClientId(), data.activateServerTime(), data.flags());
            }
            // Without a data table there is no ActivationResponse to apply.
            return null;
        }
    }
}
