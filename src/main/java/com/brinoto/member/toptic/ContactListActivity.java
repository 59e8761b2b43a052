/*
 * Reads every phone number in the device contacts into parallel lists and shows them as "name
 * number" rows; a tap returns that entry as the result and closes the screen. Rows, names and
 * phones are filled in the same loop, so one list position indexes all three.
 */
package com.brinoto.member.toptic;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.brinoto.member.R;
import com.brinoto.member.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择联系人：列出手机通讯录里的号码，点一条把 "name" 和 "phone" 交还给打开它的页面（网页里的
 * showContact）。
 */
public class ContactListActivity extends BaseActivity {

	private final List<String> names = new ArrayList<String>();
	private final List<String> phones = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_listview);
		initTitleBar("选择联系人", "0");
		List<String> rows = new ArrayList<String>();
		Cursor cursor = null;
		try {
			// Gives one row per phone number, so a contact with two numbers appears twice.
			cursor = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
					new String[] { ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
							ContactsContract.CommonDataKinds.Phone.NUMBER }, null, null, null);
			while (cursor != null && cursor.moveToNext()) {
				names.add(cursor.getString(0));
				phones.add(cursor.getString(1));
				rows.add(cursor.getString(0) + "  " + cursor.getString(1));
			}
		} catch (Exception e) {
			// 没有通讯录权限时列表为空
		} finally {
			// Closed in finally so the cursor is released even when reading fails.
			if (cursor != null) {
				cursor.close();
			}
		}
		ListView list = (ListView) findViewById(R.id.msgList);
		list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rows));
		// list_empty shows when there are no numbers, including when the query threw.
		findViewById(R.id.list_empty).setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Sends RESULT_OK with extras name and phone; backing out leaves the default
				// cancelled result.
				setResult(RESULT_OK, new Intent().putExtra("name", names.get(position)).putExtra("phone",
						phones.get(position)));
				finish();
			}
		});
	}
}
