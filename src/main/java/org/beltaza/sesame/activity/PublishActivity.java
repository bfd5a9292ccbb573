/*
 * Collects the post text, any number of picked images and at most one picked audio file, then
 * hands them to PublishOnceTask. Both pickers use the system content chooser, with request code 1
 * for images and 2 for audio. onActivityResult turns the returned uri into a File through toFile,
 * then stores it in the images list or in the record field. Nothing is sent until the publish
 * button is pressed.
 */
package org.beltaza.sesame.activity;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.beltaza.app.BaseActivity;
import org.beltaza.sesame.R;
import org.beltaza.sesame.service.task.PublishOnceTask;

/**
 * 发布广播: content, picked images and an optional picked audio file, posted by PublishOnceTask.
 */
public class PublishActivity extends BaseActivity implements View.OnClickListener {
	private EditText etContent;
	private Button btnImage, btnAudio, btnPublish;
	/**
	 * Grows by one per picked image and is not cleared in this class. The same list object is
	 * passed to every PublishOnceTask started from this screen.
	 */
	private List<File> images = new ArrayList<File>();
	/**
	 * Stays null until an audio file is picked; a later pick replaces the earlier one.
	 */
	private File record;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_publish);
		initParams();
		initComponents();
		initListeners();
	}

	@Override
	protected void initParams() {
		getSupportActionBar().setTitle("发布");
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	}

	@Override
	protected void initComponents() {
		etContent = (EditText) findViewById(R.id.etContent);
		btnImage = (Button) findViewById(R.id.btnImage);
		btnAudio = (Button) findViewById(R.id.btnAudio);
		btnPublish = (Button) findViewById(R.id.btnPublish);
	}

	@Override
	protected void initListeners() {
		btnImage.setOnClickListener(this);
		btnAudio.setOnClickListener(this);
		btnPublish.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v == btnPublish) {
			Map<String, Object> map = new HashMap<String, Object>();
			// The map carries only the trimmed text under "content"; the images and the audio file
			// travel as separate task arguments.
			map.put("content", etContent.getText().toString().trim());
			new PublishOnceTask(this, images, map, record).execute();
		} else {
			// Any clicked view other than the publish button is treated as a picker. The MIME
			// filter and the request code are both chosen by whether it is the image button.
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType(v == btnImage ? "image/*" : "audio/*");
			startActivityForResult(intent, v == btnImage ? 1 : 2);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick (any result other than RESULT_OK) or a result with no Intent leaves the
		// current selection unchanged.
		if (resultCode != RESULT_OK || data == null) {
			return;
		}
		File file = toFile(this, data.getData());
		// Any other request code, in practice 2 for audio, falls to the else branch. Example:
		// after three image picks the image button reads "图片 3".
		if (requestCode == 1) {
			images.add(file);
			btnImage.setText("图片 " + images.size());
		} else {
			record = file;
			btnAudio.setText(file.getName());
		}
	}

	/** The file behind a picked file: or media content: uri. */
	static File toFile(Context context, Uri uri) {
		// A file: uri already carries the path, so no resolver query is needed.
		if ("file".equals(uri.getScheme())) {
			return new File(uri.getPath());
		}
		// Any other scheme is resolved through the content resolver. The projection has the single
		// DATA column, so getString(0) on the first row reads that path.
		Cursor cursor = context.getContentResolver().query(uri, new String[] { MediaStore.MediaColumns.DATA }, null, null, null);
		cursor.moveToFirst();
		File file = new File(cursor.getString(0));
		cursor.close();
		return file;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
		}
		return super.onOptionsItemSelected(item);
	}
}
