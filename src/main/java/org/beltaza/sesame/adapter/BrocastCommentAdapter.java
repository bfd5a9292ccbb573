/*
 * Binds Comment items to rows of item_brocastcomment, showing the commenter's name, text and round
 * head picture, and turns the ivType image into a favorite button for that comment. getView reuses
 * the ViewHolder stored in a recycled row's tag, and it rebinds the click listener on every call
 * so the listener targets the current comment. When Util.isLogin reports a login, a click starts
 * FavoriteTask behind a spinner dialog; otherwise it opens LoginActivity.
 */
package org.beltaza.sesame.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.beltaza.app.BaseActivity;
import org.beltaza.core.entity.Comment;
import org.beltaza.sesame.R;
import org.beltaza.sesame.activity.LoginActivity;
import org.beltaza.sesame.common.Util;
import org.beltaza.sesame.common.util.circle.CircleBitmapDisplayer;
import org.beltaza.sesame.service.task.FavoriteTask;
import org.beltaza.widget.BaseListAdapter;

public class BrocastCommentAdapter extends BaseListAdapter<Comment> {
	/**
	 * Shared by every row: head pictures are cached in memory and on disc and drawn through
	 * CircleBitmapDisplayer.
	 */
	DisplayImageOptions options = new DisplayImageOptions.Builder()
			.cacheInMemory(true).cacheOnDisc(true)
			.displayer(new CircleBitmapDisplayer()).build();

	public BrocastCommentAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		final Comment comment = (Comment) getItem(position);
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.item_brocastcomment, null);
			holder = new ViewHolder();

			holder.ivHead = (ImageView) convertView.findViewById(R.id.ivHead);
			holder.ivType = (ImageView) convertView.findViewById(R.id.ivType);
			holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
			holder.tvContent = (TextView) convertView
					.findViewById(R.id.tvContent);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tvName.setText(comment.getName());
		holder.tvContent.setText(comment.getContent());
		// An empty head id shows the bundled default photo instead of requesting a URL, and a null
		// head throws NullPointerException. Other heads are requested at 70 by 70.
		if (comment.getHead().equals("")) {
			holder.ivHead.setImageResource(R.drawable.personalcenter_photo);
		} else {
			String url = Util.getPicUrl(context, 70, 70, comment.getHead());
			ImageLoader.getInstance().displayImage(url, holder.ivHead, options);
		}
		holder.ivType.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				if (Util.isLogin(context)) {
					ProgressDialog mypDialog = new ProgressDialog(context);
					mypDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
					mypDialog.setMessage("数据操作中,请稍等---");
					mypDialog.setIndeterminate(false);
					mypDialog.setCancelable(true);
					// The dialog is shown here before the task runs and is handed to FavoriteTask.
					// The comment id goes in the second int argument with 0 in the first, and a
					// non-numeric id throws NumberFormatException.
					mypDialog.show();
					FavoriteTask task = new FavoriteTask((BaseActivity) context,
							0, Integer.parseInt(comment.getComment_id()),
							mypDialog);
					task.execute();
				} else {
					Intent intent = new Intent();
					intent.setClass(context, LoginActivity.class);
					context.startActivity(intent);
				}

			}
		});
		return convertView;
	}

	class ViewHolder {
		ImageView ivHead;
		ImageView ivType;
		TextView tvName;
		TextView tvContent;
	}
}
