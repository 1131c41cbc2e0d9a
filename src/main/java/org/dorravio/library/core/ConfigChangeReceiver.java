package org.dorravio.library.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.dorravio.library.attrs.model.AttributeData;

/**
 * Every process: after a sync, reloads the updated modules and tells the attribute listeners
 * ("aMRSSXhJWDCVNrTcGSQgzPIb": "ens" modules, "evs" values); a new cloud file is told to the file
 * listeners ("TUdqsBJWvy.XGdhnKc.zbMvbS": "ens" file name).
 */
public class ConfigChangeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("aMRSSXhJWDCVNrTcGSQgzPIb".equals(action)) {
            String[] modules = intent.getStringArrayExtra("ens");
            Serializable extra = intent.getSerializableExtra("evs");
            if (modules == null) {
                return;
            }
            for (String module : modules) {
                ConfigStore.loadModule(module);
                Map<String, String> values = new HashMap<>();
                if (extra instanceof Map) {
                    Object entries = ((Map<?, ?>) extra).get(module);
                    if (entries instanceof List) {
                        for (Object o : (List<?>) entries) {
                            AttributeData.Entry entry = (AttributeData.Entry) o;
                            values.put(entry.key, entry.value);
                        }
                    }
                }
                CloudManager.notifyAttributeUpdated(module, values);
            }
        } else if ("TUdqsBJWvy.XGdhnKc.zbMvbS".equals(action)) {
            String file = intent.getStringExtra("ens");
            if (file != null) {
                CloudManager.notifyFileUpdated(file);
            }
        }
    }
}
