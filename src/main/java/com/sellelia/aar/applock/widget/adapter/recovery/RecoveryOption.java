package com.sellelia.aar.applock.widget.adapter.recovery;

import com.android.commonlib.widget.expandable.model.ExpandableChild;

/**
 * A row offering to set up a recovery way (1 question, 2 Google e-mail).
 */
public class RecoveryOption implements ExpandableChild {
    public interface RecoveryOptionListener {
        void onEmailReset();

        void onQuestionReset();
    }

    public int type;
    public RecoveryOptionListener listener;
    public String title;
    public String description;
    public int iconRes;

    @Override
    public int getType() {
        return type;
    }
}
