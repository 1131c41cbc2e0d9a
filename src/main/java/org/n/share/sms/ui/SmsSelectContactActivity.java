/*
 * Lets the user pick phone contacts and send the "share_content" text to them by SMS. Contacts
 * load on a posted runnable and are grouped by an index key. They are flattened with a header row
 * per group and given both to ContactAdapter and, as keys, to WaveSideBar. The side bar and the
 * list follow each other: tapping a key scrolls to its header, and scrolling highlights the key of
 * the middle visible row. Send passes the numbers of adapter.selected to SmsUtil.sendSms; with no
 * contacts at all the SMS app opens without recipients. Tracker events mark opening, sending, back
 * and the empty case.
 */
package org.n.share.sms.ui;

import android.app.Activity;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.app.share.R;
import org.n.share.sms.contact.ContactAdapter;
import org.n.share.sms.contact.ContactItem;
import org.n.share.sms.index.NameIndexer;
import org.n.account.core.AccountSdk;
import org.n.share.sms.util.SmsUtil;

public class SmsSelectContactActivity extends Activity {
    RecyclerView recyclerView;

    ContactAdapter adapter;

    WaveSideBar sideBar;

    private TextView sendButton;

    /**
     * Sorted group keys; an index here is the same index the side bar reports and highlights.
     */
    List<String> indexItems = new ArrayList<>();
    /**
     * Flattened rows, headers included; after loading, the same list object is set on the adapter,
     * so positions here match adapter positions.
     */
    List<ContactItem> contacts = new ArrayList<>();
    String shareContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_sms_select_contact);

        // May be null if the extra is absent; it is passed unchanged to sendSms.
        shareContent = getIntent().getStringExtra("share_content");
        //init ui
        recyclerView =  findViewById(R.id.recycle_view_sms);
        sendButton =  findViewById(R.id.btn_send);
        sideBar =  findViewById(R.id.side_bar);
        // The local final copy lets the anonymous listeners use the adapter; it is the same object
        // as the field.
        final ContactAdapter adapter = this.adapter = new ContactAdapter();
        final LinearLayoutManager manager = new LinearLayoutManager(this);
        recyclerView.setAdapter(adapter);

        recyclerView.addItemDecoration(new ItemDividerDecoration(getResources().getColor(R.color.invite_float_line_item),
                (int) SmsUtil.dpToPx(1)));
        recyclerView.setLayoutManager(manager);
        sideBar.setOnSelectIndexItemListener(new WaveSideBar.OnSelectIndexItemListener() {
            @Override
            public void onSelectIndexItem(int index) {
                try {
                    String key = indexItems.get(index);
                    // position of the group header with this key, -1 if missing
                    int target;
                    // Header rows carry their key as name, so the first row whose name equals the
                    // key is that group's header.
                    if (adapter.contacts != null && !adapter.contacts.isEmpty()) {
                        target = -1;
                        for (int i = 0; i < adapter.contacts.size(); i++) {
                            if (TextUtils.equals(adapter.contacts.get(i).name, key)) {
                                target = i;
                                break;
                            }
                        }
                    } else {
                        // Before contacts load, a tap just scrolls to the top.
                        target = 0;
                    }
                    LinearLayoutManager lm = (LinearLayoutManager) recyclerView.getLayoutManager();
                    // Offset 0 puts the found row at the top edge of the list.
                    lm.scrollToPositionWithOffset(target, 0);
                }catch (Exception e) {
                    Log.e("smsSelectUi", "SelectIndex: ",e);
                }
            }
        });

        //set scroll listener
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                try {
                    int firstVisibleItem = manager.findFirstVisibleItemPosition();
                    // The middle visible row decides the highlighted key, e.g. first 10 and last
                    // 20 give 15.
                    int refer = (manager.findLastVisibleItemPosition() - firstVisibleItem) / 2 + firstVisibleItem;

                    // Before data loads, contacts is empty or the first position is -1, so get
                    // throws; the catch logs it and leaves the side bar as is.
                    String key = contacts.get(refer).key;
                    // A key not found among indexItems falls back to the first side bar entry.
                    int current = 0;
                    for(int i = 0; i < indexItems.size(); ++i) {
                        if(TextUtils.equals(indexItems.get(i),key)) {
                            current = i;
                            break;
                        }
                    }
                    sideBar.setCurrentIndex(current);
                }catch (Exception e) {
                    Log.e("smsSelectUi", "onScrolled: ", e);
                }
            }
        });

        //set button click listener
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<ContactItem> selected = adapter.selected;
                if (AccountSdk.getTracker() != null) {
                    Bundle args = new Bundle();
                    args.putString("name_s", "Account_share_to_SMS");
                    args.putString("category_s", "click_send_SMS");
                    // Send, chose_friend and back share this one event id and differ only in
                    // category_s.
                    AccountSdk.getTracker().track(67240565 + 22016, args);
                }
                // The click is tracked even with nothing selected; an empty selection only shows a
                // toast and keeps the screen open.
                if (selected.isEmpty()) {
                    Toast.makeText(SmsSelectContactActivity.this,R.string.sms_no_select_contact,Toast.LENGTH_SHORT).show();
                    return;
                }
                //generate phone number string
                List<String> numbers = new ArrayList<>();
                for(ContactItem item: selected) {
                    numbers.add(item.number);
                }
                SmsUtil.sendSms(SmsSelectContactActivity.this, shareContent, numbers);
                if (AccountSdk.getTracker() != null) {
                    Bundle args = new Bundle();
                    args.putString("name_s", "Account_share_to_SMS");
                    args.putString("category_s", "chose_friend");
                    AccountSdk.getTracker().track(67240565 + 22016, args);
                }
                // The screen closes after handing off, whether or not sendSms managed to start the
                // SMS app, since it catches its own errors.
                finish();
            }
        });

        findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reportBackClick();
                finish();
            }
        });

        //set ui style
        if(getTheme() != null) {
            // A theme can set sms_main_color; otherwise the sms_bg_color resource is used for the
            // button background and the side bar text.
            TypedArray array = getTheme().obtainStyledAttributes(R.styleable.SmsSelectBgStyle);
            int defaultColor = getResources().getColor(R.color.sms_bg_color);
            int mainColor = array.getColor(R.styleable.SmsSelectBgStyle_sms_main_color,defaultColor);
            array.recycle();
            View button = sendButton;
            float radius = SmsUtil.dpToPx(4);
            if (button != null) {
                // The send button gets a solid rectangle with 4dp rounded corners in the main
                // color.
                GradientDrawable drawable = new GradientDrawable();
                drawable.setColor(mainColor);
                drawable.setCornerRadius(radius);
                drawable.setShape(GradientDrawable.RECTANGLE);
                button.setBackgroundDrawable(drawable);
            }
            sideBar.setTextColor(mainColor);
        }

        //load contact data on the next loop pass
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                Map<String, List<ContactItem>> map = SmsUtil.loadContactsGrouped(SmsSelectContactActivity.this);

                // An empty map means the query gave no usable rows or failed; both cases go
                // straight to the SMS app without recipients.
                if (map.isEmpty()) {
                    if ( AccountSdk.getTracker() != null) {
                        Bundle args = new Bundle();
                        args.putString("name_s", "SMS_permissions");
                        args.putString("category_s", "has_SMS_permissions_no_contact");
                        AccountSdk.getTracker().track(67240565+3840,args);
                    }
                    Log.e("smsUtil", "===no contacts==== ");
                    //if use has no contacts, just open sms app
                    SmsUtil.sendSms(SmsSelectContactActivity.this, shareContent, null);
                    finish();
                    return;
                }

                // The fields are replaced, not filled; the listeners read the fields, so they see
                // the new lists.
                indexItems = SmsUtil.sortedContactKeys(map);
                contacts = SmsUtil.flattenContacts(indexItems, map);
                if(SmsSelectContactActivity.this.adapter != null) {
                    // Setting the very list held in contacts keeps scroll positions and adapter
                    // positions in step.
                    SmsSelectContactActivity.this.adapter.contacts = contacts;
                    SmsSelectContactActivity.this.adapter.notifyDataSetChanged();
                }
                if(sideBar != null) {
                    sideBar.setIndexItems(indexItems.toArray(new String[indexItems.size()]));
                }
            }
        });
        // The opening event is sent at once, before contacts load, and has no category_s.
        if (AccountSdk.getTracker() != null) {
            Bundle args = new Bundle();
            args.putString("name_s", "Account_share_to_SMS");
            AccountSdk.getTracker().track(67240565, args);
        }

    }

    @Override
    public void onBackPressed() {
        reportBackClick();
        super.onBackPressed();
    }

    /**
     * Used by both the back arrow and the system back key, so each back path is tracked once.
     */
    static void reportBackClick() {
        if (AccountSdk.getTracker() != null) {
            Bundle args = new Bundle();
            args.putString("name_s", "Account_share_to_SMS");
            args.putString("category_s", "click_back");
            AccountSdk.getTracker().track(67240565 + 22016, args);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears NameIndexer's two static caches when this screen is destroyed.
        if(NameIndexer.indexCache != null) {
            NameIndexer.indexCache = null;
        }
        if(NameIndexer.indexCacheAlt != null) {
            NameIndexer.indexCacheAlt = null;
        }
    }
}
