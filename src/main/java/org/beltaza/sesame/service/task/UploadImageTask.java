/*
 * Uploads one image of a batch and, once the last one arrives, hands the collected ids to the next
 * publishing step. Several tasks share the same fileNumList and map, and each appends its id in
 * onPostExecute, which runs on the UI thread, so the appends never overlap. When the list size
 * equals fileSize, the ids go into map["images"]. Then UploadFileTask runs with fileRecord, or, if
 * there is no recording, PublishTask runs with an empty "audio" entry.
 */
package org.beltaza.sesame.service.task;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.Toast;

import java.io.File;
import java.util.List;
import java.util.Map;

import org.beltaza.app.BaseActivity;
import org.beltaza.core.ApiFactory;
import org.beltaza.core.LibException;
import org.beltaza.core.api.BaseUtilService;
import org.beltaza.core.entity.SysParams;
import org.beltaza.core.http.auth.Authorization;
import org.beltaza.sesame.common.Util;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UploadImageTask extends AsyncTask<Void, Void, Long> {
	private File file;
	private BaseActivity context;
	private int errorCode;
	private String errorMessage;
	private ProgressDialog mypDialog;
	/**
	 * Number of images in the batch; the next step starts only when fileNumList reaches exactly
	 * this size.
	 */
	private int fileSize;
	private List<String> fileNumList;
	private Map<String, Object> map;
	private File fileRecord;
	private Logger logger = LoggerFactory.getLogger(getClass());

	public UploadImageTask(BaseActivity context, File file, int fileSize,
			List<String> fileNumList, Map<String, Object> map,
			File fileRecord, ProgressDialog mypDialog) {
		super();
		this.context = context;
		this.file = file;
		this.fileSize = fileSize;
		this.fileNumList = fileNumList;
		this.map = map;
		this.fileRecord = fileRecord;
		this.mypDialog = mypDialog;
	}

	@Override
	protected Long doInBackground(Void... params) {
		SysParams sysParams = Util.getSysParams(context);
		Authorization auth = Util.getAuthorization(context);
		BaseUtilService service = ApiFactory.getBaseUtilService(auth, sysParams);
		long id = 0;
		try {
			id = service.uploadImage(file);
		} catch (LibException e) {
			logger.error(e.getErrorDescr(), e);
			errorCode = e.getErrorCode();
			errorMessage = e.getErrorDescr();
		}
		return id;
	}

	@Override
	protected void onPostExecute(Long result) {
		super.onPostExecute(result);
		// 返回图片编号
		if (errorCode == 0) {
			// Ids are appended in the order the uploads finish, not the order they were started.
			fileNumList.add(result + "");
			if (fileSize == fileNumList.size()) {
				// List.toString gives bracketed, comma-separated text, for example ids 5 and 7
				// become "[5, 7]".
				map.put("images", fileNumList.toString());
				if (fileRecord != null) {
					UploadFileTask uploadFileTask = new UploadFileTask(context,
							map, fileRecord, mypDialog, 1);
					uploadFileTask.execute();
				} else {
					map.put("audio", "");
					PublishTask publishTask = new PublishTask(context, map,
							mypDialog);
					publishTask.execute();
				}
			}
		} else {
			// On failure the dialog is closed here; on success it stays open and is passed on to
			// the next task.
			mypDialog.cancel();
			Toast.makeText(context, errorMessage, Toast.LENGTH_SHORT).show();
		}
	}
}
