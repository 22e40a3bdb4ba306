/*
 * Runs a single query over the phone-number table, sorted by display name, and turns each row into
 * a JSON object with the name and a cleaned number. A contact with several numbers therefore
 * appears once per number.
 */
package com.example.vtion.lanzhanggui.utils;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * The phone's contacts for the web page.
 */
public class ContactsUtils {

    public static final String TAG = "ContactsUtils";

    /**
     * Every phone number of the address book with its contact's name, as a JSON array
     * [{"name":"…","phone":"…"}] sorted by name; "[]" when there are none. Needs READ_CONTACTS.
     */
    public static String getContacts(Context context) {
        JSONArray contacts = new JSONArray();
        String[] projection = {ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                ContactsContract.CommonDataKinds.Phone.NUMBER};
        // try-with-resources closes the cursor. A SecurityException from a query without
        // READ_CONTACTS is not caught here and reaches the caller.
        try (Cursor cursor = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                projection, null, null, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " ASC")) {
            // A null cursor leaves the array empty, so "[]" is returned.
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    JSONObject contact = new JSONObject();
                    // Indexes 0 and 1 follow the projection order: name, then number.
                    contact.put("name", cursor.getString(0));
                    // Numbers are kept as the digits and a leading "+" only.
                    String phone = cursor.getString(1);
                    // Example: "(010) 1234-5678" becomes "01012345678". Every "+" is kept wherever
                    // it stands.
                    contact.put("phone", phone == null ? "" : phone.replaceAll("[^0-9+]", ""));
                    contacts.add(contact);
                }
            }
        }
        LogUtils.d(TAG, "contacts----->" + contacts.size());
        return contacts.toJSONString();
    }
}
