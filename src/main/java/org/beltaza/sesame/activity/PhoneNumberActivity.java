package org.beltaza.sesame.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;

import org.beltaza.app.BaseActivity;
import org.beltaza.core.entity.CommonNumbers;
import org.beltaza.sesame.R;
import org.beltaza.sesame.service.task.PhoneNumberTask;

/**
 * 常用电话: the numbers by category (PhoneNumberTask); a long press in a category adds a number to it.
 */
public class PhoneNumberActivity extends BaseActivity {
	private ExpandableListView elvPhone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_phonenumber);
		initParams();
		initComponents();
		initListeners();
	}

	@Override
	protected void initParams() {
		getSupportActionBar().setTitle("常用电话");
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	}

	@Override
	protected void initComponents() {
		elvPhone = (ExpandableListView) findViewById(R.id.elvPhone);
		new PhoneNumberTask(this, elvPhone).execute();
	}

	@Override
	protected void initListeners() {
		elvPhone.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				int group = ExpandableListView.getPackedPositionGroup(elvPhone.getExpandableListPosition(position));
				CommonNumbers type = (CommonNumbers) elvPhone.getExpandableListAdapter().getGroup(group);
				Intent intent = new Intent(PhoneNumberActivity.this, AddPhoneNumberActivity.class);
				intent.putExtra("type_id", type.getType_id());
				intent.putExtra("type_name", type.getType_name());
				startActivity(intent);
				return true;
			}
		});
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
		}
		return super.onOptionsItemSelected(item);
	}
}
