/*
 * Static helpers behind the SMS contact picker. loadContactsGrouped reads phone rows from the
 * contacts provider, strips spaces and dashes from numbers, and groups items under a NameIndexer
 * key, with a type-1 header item first in each group. sortedContactKeys orders those keys by the
 * locale Collator, keeping "#" and "•" last. flattenContacts joins the groups in that order into
 * the single list the picker shows. sendSms builds a smsto: intent with the joined numbers and the
 * text and starts it, aiming at the default SMS app when one is known.
 */
package org.n.share.sms.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.ContactsContract;
import android.provider.Telephony;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.n.share.sms.contact.ContactItem;
import org.n.share.sms.index.NameIndexer;

public final class SmsUtil {

    /**
     * Convert dp to px
     *
     * @param dp
     *         dp value to be converted
     *
     * @return px value after conversion
     */
    public static float dpToPx(float dp) {
        // Uses the system display metrics rather than an app context; e.g. 4dp at density 2.0
        // gives 8px.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, Resources.getSystem().getDisplayMetrics());
    }

    /**
     * Get sorted keys
     *
     * @param contacts
     *         contacts grouped by key
     *
     * @return Sorted list of group keys (i.e. list)
     */
    public static List<String> sortedContactKeys(final Map<String, List<ContactItem>> contacts) {
        // A new list is returned each time; a null or empty map gives an empty list.
        final List<String> keys = new ArrayList<>();

        if (contacts == null || contacts.isEmpty()) {
            return keys;
        }

        for (String key : contacts.keySet()) {
            keys.add(key);
        }
        Collections.sort(keys, new Comparator<String>() {
            private final Collator collator = Collator.getInstance();

            @Override
            public int compare(String lhs, String rhs) {
                // "#" and "•" groups always go last
                if (Pattern.matches("[#•]", lhs)) {
                    // Pattern.matches needs the whole key to be one of these two characters; e.g.
                    // ["#", "B", "A"] sorts to ["A", "B", "#"], and two special keys compare by
                    // Collator.
                    return Pattern.matches("[#•]", rhs) ? collator.compare(lhs, rhs) : 1;
                }
                if (Pattern.matches("[#•]", rhs)) {
                    return -1;
                }
                return collator.compare(lhs, rhs);
            }
        });

        return keys;
    }

    /**
     * Flatten contacts list according to keys
     */
    public static List<ContactItem> flattenContacts(List<String> keys, Map<String, List<ContactItem>> contacts) {
        // Every key must be present in the map, since the map value is passed to addAll directly.
        List<ContactItem> flatten = new ArrayList<>();
        if (contacts == null || contacts.isEmpty()) {
            return flatten;
        }
        for (String key : keys) {
            flatten.addAll(contacts.get(key));
        }
        return flatten;
    }


    public static Map<String, List<ContactItem>> loadContactsGrouped(Context context) {
        List<ContactItem> contacts = new ArrayList<>();

        // map: group key -> group header item followed by its contacts
        Map<String, List<ContactItem>> map = new HashMap<>();
        // Only the last kept number is compared, so a repeat is dropped only when it comes right
        // after the same number in the query order.
        String lastnumber = null;
        try {
            // Rows come back ordered by the provider's primary sort key, which decides which
            // duplicate rows end up next to each other.
            Cursor cursor = context.getContentResolver()
                    .query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                            new String[]{
                                    ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
                                    ContactsContract.CommonDataKinds.Phone.NUMBER,
                                    ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME
                            }, null, null, ContactsContract.CommonDataKinds.Phone
                                    .SORT_KEY_PRIMARY);
            // query phone number
            if (cursor != null && cursor.getCount() > 0) {

                while (cursor.moveToNext()) {
                    ContactItem item = new ContactItem();
                    item.name = cursor.getString(cursor.getColumnIndex
                            (ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));

                    item.contactId = cursor.getLong(cursor.getColumnIndex
                            (ContactsContract.CommonDataKinds.Phone.CONTACT_ID));

                    // phone number maybe Null
                    String number = cursor.getString(cursor.getColumnIndex
                            (ContactsContract.CommonDataKinds.Phone.NUMBER));

                    // Rows without a number are still added, with their number left unset.
                    if (!TextUtils.isEmpty(number)) {
                        // filter number
                        if (number != null) {
                            // Spaces are first turned into non-breaking spaces so that one removal
                            // clears both kinds; then dashes go, e.g. "12 34-56" becomes "123456".
                            number = number
                                    // turn spaces into non breaking spaces
                                    .replace(' ', '\u00a0')
                                    // filter non breaking space
                                    .replace("\u00a0", "")
                                    //remove spaces
                                    .replace(" ", "")
                                    //remove -
                                    .replace("-", "");
                        }
                        item.number = number;

                        // skip empty numbers and numbers equal to the previous one
                        if (TextUtils.isEmpty(number)
                                || TextUtils.equals(lastnumber, number)) {
                            // continue
                        } else {
                            lastnumber = number;
                            contacts.add(item);
                        }

                    } else {
                        contacts.add(item);
                    }
                }
            }
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Throwable e) {
                    Log.e("smsUtil", "cursor close:", e);
                }
            }
        } catch (Exception e) {
            Log.e("smsUtil", "query CONTENT_URI:", e);
        }

        // sort contacts by group key
        for (ContactItem contact : contacts) {

            // The key is also stored on the contact so the scroll listener can map a row to its
            // side bar entry.
            String key = String.valueOf(NameIndexer.indexKey(context, contact.name));
            contact.key = key;
            List<ContactItem> group = map.get(key);
            // The first contact with a new key creates its group, headed by a type-1 item whose
            // name and key are the key; the side bar tap searches for that name.
            if (group == null) {
                group = new ArrayList<>();
                ContactItem groupHeader = new ContactItem();
                groupHeader.name = key;
                groupHeader.key = key;
                groupHeader.type = 1;
                group.add(groupHeader);
                map.put(key, group);
            }
            group.add(contact);
        }
        // A HashMap keeps no order; callers order the groups with sortedContactKeys.
        return map;
    }

    public static void sendSms(Context context, String shareContent, List<String> selected) {
        Uri uri = null;
        // Samsung applies "," separator,others use ";"
        String str_dou = ";";
        if ("Samsung".equalsIgnoreCase(Build.MANUFACTURER)) {
            str_dou = ",";
        }

        // A null or empty list leaves the address empty, so the SMS app opens with no recipient.
        String str = "";
        if (selected != null && !selected.isEmpty()) {
            // receiver
            str = TextUtils.join(str_dou, selected);
        }
        Log.e("smsUtil", str_dou + "==str_dou=======numbersStr==============" + str);
        uri = Uri.parse("smsto:" + str);
        final Intent intent = new Intent();
        intent.setData(uri);
        // body
        intent.putExtra(Intent.EXTRA_TEXT, shareContent);
        intent.putExtra("sms_body", shareContent);
        intent.setAction(Intent.ACTION_SENDTO);

        // Target the default SMS application
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

            // getDefaultSmsPackage exists from KitKat on and may return null when no default is
            // set; the intent then stays open to any handler.
            String defaultSmsPackageName = Telephony.Sms.getDefaultSmsPackage(context);

            if (defaultSmsPackageName != null) {
                intent.setPackage(defaultSmsPackageName);
            }
        }

        // starting from a non-activity context needs a new task
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            // A failed start, e.g. no app handling smsto:, is only logged; callers get no signal.
            context.startActivity(intent);
        } catch (Exception e) {
            Log.e("smsUtil", "sendSms to start activity: ", e);
        }
    }
}
