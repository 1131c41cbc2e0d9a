package com.renrenor.launcher.snsshare;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Shares the app: hands extra_sns_message / extra_sns_subject to the system share sheet and
 * closes.
 */
public class SnsShareDialogActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        Intent in = getIntent();
        if (in != null) {
            send.putExtra(Intent.EXTRA_TEXT, in.getStringExtra("extra_sns_message"));
            send.putExtra(Intent.EXTRA_SUBJECT, in.getStringExtra("extra_sns_subject"));
        }
        Intent chooser = Intent.createChooser(send, in == null ? null : in.getStringExtra("extra_sns_subject"));
        if (chooser.resolveActivity(getPackageManager()) != null) {
            startActivity(chooser);
        }
        finish();
    }
}
