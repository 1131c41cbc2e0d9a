package com.zalrelin.guide.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.zalrelin.manager.activity.FantasyConsentActivity;

/** Entry of the privacy guide (from its notification): opens the consent screen. */
public class FantasyRouter extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent(this, FantasyConsentActivity.class);
        if (getIntent() != null && getIntent().getExtras() != null) {
            intent.putExtras(getIntent().getExtras());
        }
        startActivity(intent);
        finish();
    }
}
