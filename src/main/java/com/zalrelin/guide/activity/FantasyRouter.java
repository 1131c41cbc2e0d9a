package com.zalrelin.guide.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.zalrelin.manager.activity.FantasyConsentActivity;
import com.zalrelin.manager.utils.GdprConfigParser;

/** Entry of the privacy guide (from its notification): opens the consent screen. */
public class FantasyRouter extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent(this, FantasyConsentActivity.class);
        if (getIntent() != null && getIntent().getExtras() != null) {
            intent.putExtras(getIntent().getExtras());
        }
        if (!intent.hasExtra("extra_exposed_data")) {
            // The notice and the guide name no feature: the sheet lists the app's consent config (assets g_c).
            intent.putExtra("extra_exposed_data", GdprConfigParser.loadFeature(this, "g_c", "boost"));
            intent.putExtra("time_key", System.currentTimeMillis());
        }
        startActivity(intent);
        finish();
    }
}
