/*
 * Uploads a recorded file off the UI thread and, on success, chains a PublishTask that publishes
 * the prepared map with the uploaded file's id added under audio. On success the progress dialog
 * is handed on to PublishTask. It is cancelled here only on failure.
 */
package org.beltaza.sesame.service.task;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.beltaza.app.BaseActivity;
import org.beltaza.core.ApiFactory;
import org.beltaza.core.LibException;
import org.beltaza.core.api.BaseUtilService;
import org.beltaza.core.entity.SysParams;
import org.beltaza.core.http.auth.Authorization;
import org.beltaza.sesame.common.Util;

public class UploadFileTask extends AsyncTask<Void, Void, Long> {

	private BaseActivity context;
	private Map<String, Object> map;
	private File fileRecord;
	private ProgressDialog mypDialog;
	/**
	 * Passed unchanged to uploadFile alongside the file.
	 */
	private int file_type;
	private int errorCode;
	private String errorMessage;
	private List<String> audio;

	public UploadFileTask(BaseActivity context, Map<String, Object> map,
			File fileRecord, ProgressDialog mypDialog, int file_type) {
		this.context = context;
		this.map = map;
		this.mypDialog = mypDialog;
		this.fileRecord = fileRecord;
		this.file_type = file_type;
	}

	@Override
	protected Long doInBackground(Void... params) {
		SysParams sysParams = Util.getSysParams(context);
		Authorization auth = Util.getAuthorization(context);
		BaseUtilService service = ApiFactory.getBaseUtilService(auth,
				sysParams);
		// Stays 0 when uploadFile throws, and that 0 is returned as the result.
		long id = 0;
		try {
			id = service.uploadFile(fileRecord,
					file_type);
		} catch (LibException e) {
			e.printStackTrace();
			errorCode = e.getErrorCode();
			errorMessage = e.getErrorDescr();
		}
		return id;
	}

	@Override
	protected void onPostExecute(Long result) {
		super.onPostExecute(result);
		audio = new ArrayList<String>();
		if (errorCode == 0) {
			// 当文件上传成功，再发表广播大爆炸
			audio.add(result + "");
			// The id is stored as the list's string form, so an id of 42 becomes "[42]".
			map.put("audio", audio.toString());
			PublishTask task = new PublishTask(context, map, mypDialog);
			// The caller's map has already been changed by this point, before PublishTask reads
			// it.
			task.execute();
		} else {
			mypDialog.cancel();
			Toast.makeText(context, errorMessage, Toast.LENGTH_SHORT).show();
		}
	}
}
