package alex.internal;

import android.os.Bundle;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.zenlatec.analytics.AlexApi;

/**
 * Hands each logged event to the registered listeners.
 */
public final class AlexEventHub {

    public static final class Registry {
        private static final Registry instance = new Registry();
        private final List<AlexApi.EventListener> listeners = new CopyOnWriteArrayList<>();

        public static Registry get() {
            return instance;
        }

        public void addListener(AlexApi.EventListener listener) {
            listeners.add(listener);
        }

        /**
         * The bundle carries the event's values plus "module_s" and "event_id_i".
         */
        public void publish(String module, int eventId, Bundle values) {
            if (listeners.isEmpty()) {
                return;
            }
            Bundle bundle = values == null ? new Bundle() : new Bundle(values);
            bundle.putString("module_s", module);
            bundle.putInt("event_id_i", eventId);
            for (AlexApi.EventListener listener : listeners) {
                try {
                    listener.onEvent(bundle);
                } catch (Exception e) {
                    // one listener must not stop the others
                }
            }
        }
    }
}
