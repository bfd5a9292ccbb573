/*
 * Binds Share items to rows of the item_balehui layout: a picture from the first image id, a
 * formatted time, a share button and a favorite button. getView reuses the ViewHolder kept in a
 * recycled row's tag, rebinds both click listeners to the current share on every call, and loads
 * pictures through the shared ImageLoader singleton. The favorite button starts a FavoriteTask
 * only when Util.isLogin reports a logged-in user; otherwise it shows a short hint toast.
 */
package org.beltaza.sesame.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;

import org.beltaza.app.BaseActivity;
import org.beltaza.core.entity.Share;
import org.beltaza.sesame.R;
import org.beltaza.sesame.common.SocietyShare;
import org.beltaza.sesame.common.Util;
import org.beltaza.sesame.common.util.TimeUtils;
import org.beltaza.sesame.service.task.FavoriteTask;
import org.beltaza.widget.BaseListAdapter;

public class BaLeHuiAdapter extends BaseListAdapter<Share> {

	public BaLeHuiAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final Share share = (Share) getItem(position);
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.item_balehui, null);
			holder = new ViewHolder();
			holder.baPic = (ImageView) convertView.findViewById(R.id.baPic);
			holder.balehuiShare = (ImageView) convertView
					.findViewById(R.id.balehuiShare);
			holder.isFavorite = (ImageView) convertView
					.findViewById(R.id.isFavorite);
			holder.baTime = (TextView) convertView.findViewById(R.id.baTime);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The listeners are set outside the inflate branch so that a recycled row acts on the
		// share it now shows, not the one it was first built for; share is final so the anonymous
		// classes can capture it.
		holder.balehuiShare.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Uses the first entry of getImages(); a share without images gives the share page
				// address that the detail screen shares.
				SocietyShare.setShareContent(context, share.getTitle(),
						share.getContent(), share.getImages() != null && share.getImages().size() > 0
								? share.getImages().get(0) : "http://www.community-app.example/share.html");
			}
		});
		holder.isFavorite.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				if (Util.isLogin(context)) {
					ProgressDialog mypDialog = new ProgressDialog(context);
					mypDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
					mypDialog.setMessage("数据操作中,请稍等---");
					mypDialog.setIndeterminate(false);
					mypDialog.setCancelable(true);
					// The context must be a BaseActivity, or the cast throws ClassCastException.
					// Integer.parseInt throws NumberFormatException on a non-numeric share id. The
					// share id goes in the first int argument with 0 in the second, the reverse of
					// the comment adapter's call.
					FavoriteTask task = new FavoriteTask((BaseActivity) context,
							Integer.parseInt(share.getShare_id()), 0, mypDialog);
					task.execute();
				} else {
					Toast.makeText(context,
							context.getString(R.string.hint_firstlogin),
							Toast.LENGTH_SHORT).show();
				}

			}
		});
		// Only the first image is shown. With no images, a null URL is passed so that a reused row
		// does not keep an earlier share's picture.
		if (share.getImages() != null && share.getImages().size() > 0) {
			String imageId = share.getImage_ids().get(0);
			String imageUrl = Util.getPicUrl(context, 320, 0, imageId);
			ImageLoader.getInstance().displayImage(imageUrl, holder.baPic);
		} else {
			ImageLoader.getInstance().displayImage(null, holder.baPic);
		}
		// Time is held as Unix-second text; a non-numeric value throws
		// NumberFormatException.
		if (share.getTime() != null && !share.getTime().equals("")) {
			holder.baTime.setText(TimeUtils.format(Long.parseLong(share
					.getTime())));
		} else {
			holder.baTime.setText("");
		}

		return convertView;
	}

	class ViewHolder {
		ImageView baPic;
		ImageView balehuiShare;
		ImageView isFavorite;
		TextView baTime;
	}

}
