package com.ui.lib.item;

import com.android.commonlib.recycler.RecyclerItem;

/**
 * Entry bound by SwitchItemHolder, view type 3. The key picks the FeatureSwitch state, and the key
 * "Locker" hides the switch.
 */
public final class SwitchItem implements RecyclerItem {

    public String title;

    public String key;

    public SwitchListener listener;

    public int position;

    @Override
    public int getItemType() {
        return 3;
    }

    /**
     * onSwitchOn takes the title before the key. onSwitchOff gets no title.
     */
    public interface SwitchListener {
        /**
         * Set switch on listener.
         *
         * @param position Item position.
         * @param key      Features key.
         * @param title    Item title.
         */
        void onSwitchOn(int position, String title, String key);

        /**
         * Set switch off listener.
         *
         * @param position Item position.
         * @param key      Features key.
         */
        void onSwitchOff(int position, String key);
    }
}
