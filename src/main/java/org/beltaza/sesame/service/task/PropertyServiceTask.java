/*
 * Loads the property service index and fills the address and telephone text views with it. It then
 * wires the phone icon to a confirm dialog that places a call to the returned number. The views
 * are looked up only on success, inside onPostExecute. The progress dialog passed to the
 * constructor is cancelled once the result arrives. Failures show the error description recorded
 * in doInBackground.
 */
package org.beltaza.sesame.service.task;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

import org.beltaza.core.ApiFactory;
import org.beltaza.core.LibException;
import org.beltaza.core.api.SesameOpenService;
import org.beltaza.core.entity.PmServiceIndex;
import org.beltaza.core.entity.SysParams;
import org.beltaza.core.http.auth.Authorization;
import org.beltaza.sesame.R;
import org.beltaza.sesame.activity.PropertyServiceActivity;
import org.beltaza.sesame.common.CustomDialog;
import org.beltaza.sesame.common.Util;
import org.beltaza.sesame.pagemove.MainMyPosterViewt;
import org.beltaza.sesame.pagemove.MyPosterOnClick;

public class PropertyServiceTask extends AsyncTask<Void, Void, PmServiceIndex>
		implements MyPosterOnClick{
	private int errorCode;
	private String errorMessage;
	private PropertyServiceActivity context;
	private ImageView ivTel;
	private TextView ivAddress;
	private TextView ivPhone;
	private ProgressDialog mypDialog;
	public MainMyPosterViewt myPosterView;
	public PropertyServiceTask(PropertyServiceActivity context,
			List<TextView> listViews,ProgressDialog mypDialog) {
		this.context = context;
		this.mypDialog=mypDialog;
	}

	@Override
	protected PmServiceIndex doInBackground(Void... params) {
		SysParams sysParams = Util.getSysParams(context);
		Authorization auth = Util.getAuthorization(context);
		SesameOpenService apiService = ApiFactory.getSesameOpenService(auth,
				sysParams);
		PmServiceIndex pmServiceIndex = null;
		try {
			pmServiceIndex = apiService.pmServiceIndex();
		} catch (LibException e) {
			e.printStackTrace();
			errorCode = e.getErrorCode();
			errorMessage = e.getErrorDescr();
		}
		return pmServiceIndex;
	}
	/**
	 * 处理请求返回结果，返回成功执行成功的操作
	 */
	@Override
	protected void onPostExecute(PmServiceIndex result) {
		super.onPostExecute(result);
		mypDialog.cancel();
		// On failure the progress dialog is closed and the error message shown.
		if (errorCode == 0 && result != null) {
			// Looked up on the UI thread in onPostExecute, so they are touched only after a
			// successful result.
			ivTel = (ImageView) context.findViewById(R.id.ivTel);
			ivAddress = (TextView) context.findViewById(R.id.ivAddress);
			ivPhone = (TextView) context.findViewById(R.id.ivPhone);

			ivAddress.setText(result.getAddress());
			ivPhone.setText(result.getTelephone());
			// A final local lets the anonymous listeners below capture the number current when the
			// index was loaded.
			final String telphone = result.getTelephone();

			ivTel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					CustomDialog.Builder builder = new CustomDialog.Builder(
							context);
					builder.setMessage(telphone);
					// The title asks "call this number?", and the number itself is shown as the
					// dialog message.
					builder.setTitle("是否拨打电话");
					builder.setPositiveButton("确定",
							new android.content.DialogInterface.OnClickListener() {
								public void onClick(
										DialogInterface dialog,
										int which) {
									// The dialog is dismissed before the call starts, so it is not
									// left open behind the dialer.
									dialog.dismiss();
									// ACTION_CALL dials immediately without a further confirmation
									// screen, which is why the custom dialog asks first. On
									// Android it needs the CALL_PHONE permission.
									Intent intent = new Intent(Intent.ACTION_CALL,
											Uri.parse("tel:" + telphone));
									context.startActivity(intent);
								}
							});

					builder.setNegativeButton("取消",
							new android.content.DialogInterface.OnClickListener() {
								public void onClick(
										DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							});
					// A new dialog is built on every tap of the icon.
					builder.create().show();
				}
			});
		} else {
			Toast.makeText(context, errorMessage, Toast.LENGTH_SHORT).show();
		}
	}
	@Override
	public void onMyclick(int position) {
		
	}
}
