/*
 * Collects a name, phone number, address and remark for a number of the category passed in the
 * launching intent, and submits them through AddPhoneNumberTask. The type id and type name both
 * come from the intent extras, so the activity must be started with "type_id" and "type_name". A
 * GetGPSCommon is created at start-up so that tapping the address icon can fill the address field
 * with the located address, or restart location when none was found. Submission only starts after
 * the user confirms the dialog.
 */
package org.beltaza.sesame.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import org.beltaza.app.BaseActivity;
import org.beltaza.sesame.R;
import org.beltaza.sesame.common.CustomDialog;
import org.beltaza.sesame.common.GetGPSCommon;
import org.beltaza.sesame.service.task.AddPhoneNumberTask;

/**
 * 添加电话号码
 * 
 */
public class AddPhoneNumberActivity extends BaseActivity implements
		View.OnClickListener {

	private Button btnBubmitPhone;
	
	private EditText evName;
	private EditText evPhone;
	private EditText evAddr;
	private EditText evRemark;
	private ImageView myAddress;
	/**
	 * Category id read from the "type_id" extra and sent with every submission.
	 */
	private String typeId;
	/**
	 * Replaced by a new instance whenever the address icon is tapped while its address is still
	 * empty.
	 */
	private GetGPSCommon getGPSCommon=null; // 获取当前地址经纬度
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addphonenumber);
        
		initParams();
		initComponents();
		initListeners();
    }

	@Override
	protected void initParams() {
		// Calling getExtras() on an intent without extras gives null and fails here.
		this.typeId = this.getIntent().getExtras().getString("type_id");
		getGPSCommon = new GetGPSCommon((LocationManager)getSystemService(LOCATION_SERVICE), this);
	}

	@Override
	protected void initComponents() {
		
		// The title is built from the "type_name" extra.
		this.getSupportActionBar().setTitle("添加"+this.getIntent().getExtras().getString("type_name")+"号码");
		this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		btnBubmitPhone = (Button) this.findViewById(R.id.btnBubmitPhone);
		evName = (EditText) this.findViewById(R.id.evName);
		evPhone = (EditText) this.findViewById(R.id.evPhone);
		evAddr = (EditText) this.findViewById(R.id.evAddr);
		evRemark = (EditText) this.findViewById(R.id.evRemark);
		myAddress = (ImageView) this.findViewById(R.id.myAddress);
	}

	@Override
	protected void initListeners() {
		btnBubmitPhone.setOnClickListener(this);
		myAddress.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnBubmitPhone:
			
			// The fields are checked in screen order and trimmed first, so a field holding only
			// spaces counts as empty; the first empty one shows its toast and ends the click.
			final String nameStr = evName.getText().toString().trim();
			if ("".equals(nameStr)) {
				Toast.makeText(this, "请输入名称", Toast.LENGTH_SHORT).show();
				break;
			}
			
			final String phoneStr = evPhone.getText().toString().trim();
			if ("".equals(phoneStr)) {
				Toast.makeText(this, "请输入电话号码", Toast.LENGTH_SHORT).show();
				break;
			}
			
			final String addrStr = evAddr.getText().toString().trim();
			if ("".equals(addrStr)) {
				Toast.makeText(this, "请输入详细地址", Toast.LENGTH_SHORT).show();
				break;
			}
			
			final String remarkStr = evRemark.getText().toString().trim();
			if ("".equals(remarkStr)) {
				Toast.makeText(this, "再来点备注信息吧", Toast.LENGTH_SHORT).show();
				break;
			}
			
			// 提交界面提示
			CustomDialog.Builder builder = new CustomDialog.Builder(this);
			builder.setMessage("您添加的号码已提交成功，\n请耐心等待审核！");
			builder.setTitle("温馨提示");
			builder.setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					
					// The task is created only when the user presses the positive button, so
					// cancelling sends nothing; the button is passed in together with the trimmed
					// values captured above.
					AddPhoneNumberTask task = new AddPhoneNumberTask(AddPhoneNumberActivity.this,typeId, nameStr, phoneStr, addrStr, remarkStr, null, btnBubmitPhone);
					task.execute();
					
					dialog.dismiss();
				}
			});
			builder.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});

			builder.create().show();

			break;

		case R.id.myAddress:
			
			// 地址为空表示定位失败，重新定位
			if (getGPSCommon != null && (getGPSCommon.myAddress).equals("")) {
				Toast.makeText(AddPhoneNumberActivity.this, "地址获取错误,请重新获取...", Toast.LENGTH_SHORT).show();
				getGPSCommon = new GetGPSCommon(
						(LocationManager) getSystemService(Context.LOCATION_SERVICE), AddPhoneNumberActivity.this);
				break;
			}
			
			// Only a non-empty located address is copied into the address field; anything typed
			// there before is overwritten.
			if (getGPSCommon != null && !(getGPSCommon.myAddress).equals("")) {
				evAddr.setText(getGPSCommon.myAddress);
			}
			
		default:
			break;
		}

	}

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override 
    public boolean onOptionsItemSelected(MenuItem item) {
    	switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;

		default:
			break;
		}
    	
    	return super.onOptionsItemSelected(item);
    }
    
}
