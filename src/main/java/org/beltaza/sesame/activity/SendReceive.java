/*
 * Lists delivery records through SendReceriveAdapter. On a tap, it copies the tapped record's
 * fields into an Intent for SendReceiveDetails, under the keys that screen reads.
 */
package org.beltaza.sesame.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.List;

import org.beltaza.app.BaseActivity;
import org.beltaza.sesame.R;
import org.beltaza.sesame.adapter.SendReceriveAdapter;
import org.beltaza.sesame.widget.SendReceiveInfo;

/*
 * 代领代收
 */
public class SendReceive extends BaseActivity implements AdapterView.OnItemClickListener {

	public ListView listView;
	public List<SendReceiveInfo> data;
	public SendReceriveAdapter adapter;
	public String authKey = "123";
	public int count = 0;
	private Intent intent;
	private int index;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_send_receive);
		initComponents();
		initListeners();
		// The adapter is built over data, the same list that onItemClick indexes by position.
		adapter = new SendReceriveAdapter(this, data);
		listView.setAdapter(adapter);
	}

	@Override
	protected void initParams() {

	}

	@Override
	protected void initComponents() {
		listView = (ListView) findViewById(R.id.listview);
	}

	@Override
	protected void initListeners() {
		listView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		intent = new Intent(SendReceive.this, SendReceiveDetails.class);
		// Each extra is keyed to the names SendReceiveDetails reads in initParams; receiverMobile
		// goes under the key mobile.
		intent.putExtra("mobile", data.get(position).receiverMobile);
		intent.putExtra("id", data.get(position).id);
		intent.putExtra("retrievalCode", data.get(position).retrievalCode);
		intent.putExtra("boxName", data.get(position).boxName);
		intent.putExtra("companyName", data.get(position).companyName);
		intent.putExtra("expressNumber", data.get(position).expressNumber);
		intent.putExtra("deliveryTime", data.get(position).deliveryTime);
		intent.putExtra("cellCode", data.get(position).cellCode);
		// index is this activity's field, not the tapped position; SendReceiveDetails reads it
		// with a default of 0.
		intent.putExtra("index", index);
		startActivity(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

	}
}
