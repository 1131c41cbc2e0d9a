package com.renrenor.tools.booster.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.renrenor.tools.booster.R;

/**
 * About screen: the app's name, version and terms.
 */
public class AboutActivity extends Activity {

    public static void start(Context context) {
        Intent intent = new Intent(context, AboutActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.about_title);
        TextView title = new TextView(this);
        title.setId(R.id.title);
        title.setText(R.string.about_title);
        setContentView(title);
    }
}
