package org.ellalor.credit.net;

import org.ellalor.credit.entity.RewardResult;

/**
 * Told the result of a reward request (invite bind, share report).
 */
public class ShareRewardCallback {
    public ShareRewardCallback() {
    }

    public void onResult(RewardResult result) {
    }
}
