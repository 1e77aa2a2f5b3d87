/*
 * Reads every phone number in the device contacts, sorted by display name, and shows each as one
 * row of name and number. Tapping a row returns that row's PhoneContact to the caller under
 * "phone" with RESULT_OK and closes the screen. The contact list and the row list are filled in
 * the same loop, so a row's position is also the index of its contact.
 */
package com.drariren.activity;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.drariren.R;
import com.drariren.entity.PhoneContact;

import java.util.ArrayList;
import java.util.List;

/**
 * 手机通讯录：列出联系人的姓名和号码，点一个返回 RESULT_OK，"phone" 里是选中的 PhoneContact
 */
public class ContactsMobileActivity extends BaseActivity {
    /**
     * Kept in step with the adapter rows: entry i is the contact shown at row i, and the click
     * handler depends on that.
     */
    List<PhoneContact> contacts = new ArrayList<PhoneContact>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contacts_mobile);
        init();

        List<String> rows = new ArrayList<String>();
        Cursor cursor = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER},
                null, null, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
        // A null cursor leaves both lists empty and shows an empty list instead of failing.
        if (cursor != null) {
            while (cursor.moveToNext()) {
                PhoneContact contact = new PhoneContact();
                contact.setDesplayName(cursor.getString(0));
                // 号码去掉空格和横线
                contact.setPhoneNum(cursor.getString(1).replaceAll("[\\s-]", ""));
                contacts.add(contact);
                rows.add(contact.getDesplayName() + "  " + contact.getPhoneNum());
            }
            cursor.close();
        }

        ListView listView = (ListView) findViewById(R.id.listView_contacts);
        listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rows));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent data = new Intent();
                // PhoneContact is Serializable, which is what lets it be put into the Intent as an
                // extra.
                data.putExtra("phone", contacts.get(position));
                setResult(RESULT_OK, data);
                finish();
            }
        });
    }
}
