package org.n.account.ui.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.n.account.core.model.Address;
import org.n.account.core.ui.BaseActivity;
import org.n.account.ui.R;

/**
 * Edits one profile text (extras: title, content, limit_num, -1 for no limit; edit_type 22 edits
 * the "address" parcel's text). Save returns "content" or "address".
 */
public class EditContentActivity extends BaseActivity {
    private EditText editText;
    private Address address;
    private int editType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        int themeId = getIntent() != null ? getIntent().getIntExtra("theme_id", 0) : 0;
        if (themeId > 0) {
            setTheme(themeId);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_edit_content);
    }

    @Override
    public void initViews() {
        Intent intent = getIntent();
        editType = intent.getIntExtra("edit_type", 0);
        ((TextView) findViewById(R.id.title_tv)).setText(intent.getStringExtra("title"));
        editText = findViewById(R.id.edit_content_et);
        int limit = intent.getIntExtra("limit_num", -1);
        if (limit > 0) {
            editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(limit)});
        }
        address = intent.getParcelableExtra("address");
        String content = editType == 22 ? (address == null ? null : address.name) : intent.getStringExtra("content");
        editText.setText(content == null ? "" : content);
        findViewById(R.id.save_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
        findViewById(R.id.back_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    void save() {
        String text = editText.getText().toString().trim();
        Intent data = new Intent();
        if (editType == 22) {
            Address edited = address == null ? new Address() : address;
            edited.name = text;
            data.putExtra("address", edited);
        } else {
            if (TextUtils.isEmpty(text)) {
                finish();
                return;
            }
            data.putExtra("content", text);
        }
        setResult(RESULT_OK, data);
        finish();
    }
}
