/*
 * Publishes a share with attachments in a fixed order. First each image file is uploaded, then the
 * optional recording. Their server ids are added to the caller's map as "images" and "audio", and
 * finally the map is posted as a share. Any LibException stops the remaining steps and records its
 * code and description. onPostExecute then reports the error or, on success, closes the activity
 * with RESULT_OK. Unlike PublishTask, this task creates and owns its progress dialog.
 */
package org.beltaza.sesame.service.task;

import android.app.Activity;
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
import org.beltaza.core.api.ShareService;
import org.beltaza.core.entity.SysParams;
import org.beltaza.core.http.auth.Authorization;
import org.beltaza.sesame.common.Util;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PublishOnceTask extends AsyncTask<Void, Void, Long> {
	private ProgressDialog mypDialog;
	private BaseActivity context;
	private int errorCode;
	private String errorMessage;
	private Map<String, Object> map;
	private List<File> imageFileList;
	private File fileRecord;
	private Logger logger = LoggerFactory.getLogger(getClass());

	public PublishOnceTask(BaseActivity context, List<File> imageFileList, Map<String, Object> map,File fileRecord) {
		super();
		this.context = context;
		this.imageFileList = imageFileList;
		this.map = map;
		this.fileRecord=fileRecord;
		// The dialog is created here and shown in onPreExecute, so it is visible for the whole
		// upload.
		mypDialog=Util.createProgressDialog(context);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		mypDialog.show();
	}

	@Override
	protected Long doInBackground(Void... params) {
		SysParams sysParams = Util.getSysParams(context);
		Authorization auth = Util.getAuthorization(context);
		BaseUtilService baseUtilService = ApiFactory.getBaseUtilService(
				auth, sysParams);
		ShareService shareService = ApiFactory.getShareService(auth,
				sysParams);

		List<String> fileIdList = new ArrayList<String>();
		List<String> audioList=new ArrayList<String>();
		try {
			// Uploads run one at a time in list order, so the ids keep the order of the files. An
			// empty list uploads nothing and still sets "images".
			for (int i = 0; i < imageFileList.size(); i++) {
				File imageFile = imageFileList.get(i);
				long fileId = baseUtilService.uploadImage(imageFile);
				fileIdList.add(fileId + "");
			}
			// The list's toString gives a bracketed, comma-separated form. For example, ids 12 and
			// 34 become "[12, 34]", and no images gives "[]".
			map.put("images", fileIdList.toString());
			if(fileRecord!=null){
				long fileId = baseUtilService.uploadFile(fileRecord,1);
				audioList.add(fileId + "");
				// "audio" is put into the map only when a recording was supplied. Otherwise the
				// key is left as the caller set it.
				map.put("audio", audioList.toString());
			}
			// Reached only if every upload succeeded, because the first LibException jumps to the
			// catch block.
			shareService.postShare(map);
		} catch (LibException e) {
			logger.error(e.getErrorDescr(), e);
			this.errorCode = e.getErrorCode();
			this.errorMessage = e.getErrorDescr();
		}
		// The return value carries no outcome; onPostExecute decides only from errorCode.
		return 1L;
	}

	@Override
	protected void onPostExecute(Long result) {
		super.onPostExecute(result);
		mypDialog.cancel();
		if (errorCode != 0) {
			Toast.makeText(context, errorMessage, Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(context, "发布成功！", Toast.LENGTH_SHORT).show();
			// Setting RESULT_OK before finish() lets the starting activity see that a share was
			// posted.
			context.setResult(Activity.RESULT_OK);
			context.finish();
		}
	}

}
