/*
 * Requests a registration SMS code off the UI thread and, when no LibException occurs, starts a
 * 60-second lockout on the activity's send button. On failure it only shows the stored error text.
 * On success a daemon Timer fires once a second after a one-second delay. Each tick sends a
 * message to the handler, which counts maxnum down on the button label. At zero the handler
 * cancels the timer, resets maxnum and re-enables sending.
 */
package org.beltaza.sesame.service.task;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.widget.Button;
import android.widget.Toast;

import java.util.Timer;
import java.util.TimerTask;

import org.beltaza.app.BaseActivity;
import org.beltaza.core.ApiFactory;
import org.beltaza.core.LibException;
import org.beltaza.core.api.BaseUtilService;
import org.beltaza.core.entity.SysParams;
import org.beltaza.core.http.auth.Authorization;
import org.beltaza.sesame.R;
import org.beltaza.sesame.common.Util;

public class SendSmsCodeTask extends AsyncTask<Void, Void, Object> {

	private Context context;
	private String mobile;
	private ProgressDialog mypDialog;
	/**
	 * Left at 0 unless sendRegisterSmsCode throws, so a successful call is recognised by zero
	 * alone.
	 */
	private int errorCode;
	private String errorMessage;
	private Button btnSend;
	// 定义一个定时器
	private TimerTask task;
	private Timer timer;
	// 定义初始值
	private int maxnum = 60;

	public SendSmsCodeTask(BaseActivity context, String mobile,
			ProgressDialog mypDialog) {
		this.context = context;
		this.mobile = mobile;
		this.mypDialog = mypDialog;
	}

	@Override
	protected Object doInBackground(Void... params) {
		SysParams sysParams = Util.getSysParams(context);
		Authorization auth = Util.getAuthorization(context);
		BaseUtilService service = ApiFactory.getBaseUtilService(auth,
				sysParams);
		try {
			service.sendRegisterSmsCode(mobile);

		} catch (LibException e) {
			e.printStackTrace();
			errorCode = e.getErrorCode();
			errorMessage = e.getErrorDescr();
		}
		return null;
	}

	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute(result);
		mypDialog.cancel();
		if (errorCode != 0) {
			Toast.makeText(context, errorMessage, Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(context, "发送成功", Toast.LENGTH_SHORT).show();
			btnSend = (Button) ((Activity) context).findViewById(R.id.btnSend);
			btnSend.setEnabled(false);
			task = new TimerTask() {

				@Override
				public void run() {
					Message message = new Message();
					message.what = 1;
					// Only a message is sent from here because this run method executes on the
					// timer thread, not the UI thread.
					handler.sendMessage(message);
				}
			};
			// A daemon timer thread does not by itself keep the process alive.
			timer = new Timer(true);
			timer.schedule(task, 1000, 1000); // 1000(即1秒)后，以后1000毫秒(即1秒)的时间间隔顺序调用schedule规定的任务
		}
	}

	// 定义一个handler对象
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The label goes 59, 58 ... 1. The 60th tick cancels the task and its timer, restores the counter to
			// 60 and re-enables the button.
			maxnum = maxnum - 1;
			if (maxnum == 0) {
				task.cancel();
				timer.cancel();
				maxnum = 60;
				btnSend.setText("发送");
				btnSend.setEnabled(true);
			} else {
				btnSend.setText(maxnum + "");
			}
		}
	};
}
