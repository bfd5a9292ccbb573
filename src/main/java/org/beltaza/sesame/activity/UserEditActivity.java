/*
 * Edits the logged-in user's profile: name, interests, favourite place, avatar and home address.
 * initParams reads the user from Util.getLoginUserLink and seeds address from it. initComponents
 * fills the fields and builds a popup with three linked wheels: building, cell and room. Tapping
 * the address starts GetBuildCellRoomTask for the user's community; initBuilCellRoom and showPopup
 * are public, so other code can load the saved buildings into the wheels and open the popup. OK in
 * the popup stores the chosen ids and address text, and save sends everything through UserMsgTask.
 * A picked avatar is uploaded at once through UploadImageCommonTask.
 */
package org.beltaza.sesame.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;

import org.beltaza.app.BaseActivity;
import org.beltaza.core.entity.Building;
import org.beltaza.core.entity.Cell;
import org.beltaza.core.entity.Room;
import org.beltaza.core.entity.User;
import org.beltaza.sesame.R;
import org.beltaza.sesame.adapter.BuildingWheelAdapter;
import org.beltaza.sesame.adapter.CellWheelAdapter;
import org.beltaza.sesame.adapter.RoomWheelAdapter;
import org.beltaza.sesame.common.Util;
import org.beltaza.sesame.common.util.circle.CircleBitmapDisplayer;
import org.beltaza.sesame.service.task.GetBuildCellRoomTask;
import org.beltaza.sesame.service.task.UploadImageCommonTask;
import org.beltaza.sesame.service.task.UserMsgTask;

/**
 * 编辑资料: the profile (UserMsgTask), the avatar (UploadImageCommonTask) and the home address picked on
 * building, cell and room wheels (GetBuildCellRoomTask); always returns RESULT_OK to the user centre.
 */
public class UserEditActivity extends BaseActivity implements View.OnClickListener, OnWheelChangedListener {
	private User user;
	private ImageView ivHead;
	private EditText etName, etFavorite, etInterest;
	private TextView tvAddress, tvFavoritePlace, tvInterest;
	private PopupWindow popup;
	private WheelView wvBuilding, wvCell, wvRoom;
	private BuildingWheelAdapter buildingAdapter;
	private CellWheelAdapter cellAdapter;
	private RoomWheelAdapter roomAdapter;
	/**
	 * address starts as the user's stored address. The three ids stay null until the popup's OK
	 * button is pressed, so a save without a wheel pick sends null ids.
	 */
	private String address, buildingId, cellId, roomId;
	/**
	 * Draws the avatar as a circle through CircleBitmapDisplayer, with caching in memory and on
	 * disc.
	 */
	DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true)
			.displayer(new CircleBitmapDisplayer()).build();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_edit);
		initParams();
		initComponents();
		initListeners();
	}

	@Override
	protected void initParams() {
		getSupportActionBar().setTitle("编辑资料");
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		setResult(RESULT_OK);
		user = Util.getLoginUserLink(this).getUser();
		// Seeds the address text, so saving without touching the wheels resends the stored
		// address.
		address = user.getAddress();
	}

	@Override
	protected void initComponents() {
		ivHead = (ImageView) findViewById(R.id.ivHead);
		etName = (EditText) findViewById(R.id.etName);
		etFavorite = (EditText) findViewById(R.id.etFavorite);
		etInterest = (EditText) findViewById(R.id.etInterest);
		tvAddress = (TextView) findViewById(R.id.tvAddress);
		tvFavoritePlace = (TextView) findViewById(R.id.tvFavoritePlace);
		tvInterest = (TextView) findViewById(R.id.tvInterest);
		// Asks Util.getPicUrl for a 120 by 120 version of the stored head image.
		ImageLoader.getInstance().displayImage(Util.getPicUrl(this, 120, 120, user.getHead()), ivHead, options);
		etName.setText(user.getName());
		tvAddress.setText(address);
		// The labels carry a prefix, while the edit texts below hold the raw values that are sent
		// on save.
		tvFavoritePlace.setText("常去: " + user.getFavorite_place());
		tvInterest.setText("爱好: " + user.getInterest());
		etFavorite.setText(user.getFavorite_place());
		etInterest.setText(user.getInterest());
		View view = getLayoutInflater().inflate(R.layout.popup_address, null);
		// The fourth argument makes the popup focusable. It spans the full width and is as tall as
		// its content.
		popup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		wvBuilding = (WheelView) view.findViewById(R.id.wvBuilding);
		wvCell = (WheelView) view.findViewById(R.id.wvCell);
		wvRoom = (WheelView) view.findViewById(R.id.wvRoom);
		buildingAdapter = new BuildingWheelAdapter(this);
		cellAdapter = new CellWheelAdapter(this);
		roomAdapter = new RoomWheelAdapter(this);
		wvBuilding.setViewAdapter(buildingAdapter);
		wvCell.setViewAdapter(cellAdapter);
		wvRoom.setViewAdapter(roomAdapter);
		// The OK button lives in the inflated popup view, so it is wired here, not through the
		// activity's findViewById.
		view.findViewById(R.id.btnOk).setOnClickListener(this);
	}

	@Override
	protected void initListeners() {
		ivHead.setOnClickListener(this);
		tvAddress.setOnClickListener(this);
		findViewById(R.id.btnSave).setOnClickListener(this);
		// Only the building and cell wheels are listened to. The room wheel's position is read
		// only when OK is pressed.
		wvBuilding.addChangingListener(this);
		wvCell.addChangingListener(this);
	}

	/** Fills the wheels from the buildings GetBuildCellRoomTask saved. */
	public void initBuilCellRoom() {
		buildingAdapter.setDataList(Util.getCommunityBuilding(this));
		wvBuilding.setCurrentItem(0);
		// Calling onChanged by hand with newValue 0 loads building 0's cells and cell 0's rooms,
		// so all three wheels are filled once this returns.
		onChanged(wvBuilding, 0, 0);
	}

	public void showPopup(View view) {
		popup.showAtLocation(view, Gravity.BOTTOM, 0, 0);
	}

	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		// A building change reloads the cells and resets the cell wheel to 0 before the rooms are
		// worked out from it. A cell change skips straight to reloading rooms for the cell wheel's
		// current position. Example: picking building 2 loads its cells, selects cell 0, and shows
		// that cell's rooms from room 0.
		if (wheel == wvBuilding) {
			cellAdapter.setDataList(buildingAdapter.getItem(newValue).getCell());
			wvCell.setCurrentItem(0);
		}
		roomAdapter.setDataList(cellAdapter.getItem(wvCell.getCurrentItem()).getRoom());
		wvRoom.setCurrentItem(0);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivHead:
			startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), 1);
			break;
		case R.id.tvAddress:
			mypDialog.show();
			// The tapped address view is passed along with the community id and the dialog.
			new GetBuildCellRoomTask(this, user.getCommunity_id(), mypDialog, v).execute();
			break;
		case R.id.btnOk:
			Building building = buildingAdapter.getItem(wvBuilding.getCurrentItem());
			Cell cell = cellAdapter.getItem(wvCell.getCurrentItem());
			Room room = roomAdapter.getItem(wvRoom.getCurrentItem());
			buildingId = building.getBuilding_id();
			cellId = cell.getCell_id();
			roomId = room.getRoom_id();
			// The names are joined with no separator. Example: "3栋", "2单元" and "501" give
			// "3栋2单元501".
			address = building.getBuilding_name() + cell.getCell_name() + room.getRoom_name();
			tvAddress.setText(address);
			popup.dismiss();
			break;
		case R.id.btnSave:
			Map<String, String> map = new HashMap<String, String>();
			map.put("name", etName.getText().toString().trim());
			// Mobile, sex and community id come unchanged from the stored user; this screen cannot
			// edit them.
			map.put("mobile", user.getMobile());
			map.put("address", address);
			map.put("sex", user.getSex());
			map.put("interest", etInterest.getText().toString().trim());
			map.put("favorite_place", etFavorite.getText().toString().trim());
			map.put("community_id", user.getCommunity_id());
			map.put("building_id", buildingId);
			map.put("cell_id", cellId);
			map.put("room_id", roomId);
			mypDialog.show();
			// The task receives the views that show the profile, so it can refresh them after
			// saving.
			new UserMsgTask(this, map, Arrays.asList(etName, tvAddress, tvFavoritePlace, tvInterest), ivHead, mypDialog)
					.execute();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The request code is not checked. Only code 1, for the avatar pick, is ever started from
		// this screen.
		if (resultCode == RESULT_OK && data != null) {
			mypDialog.show();
			// Reuses PublishActivity.toFile to turn the picked uri into a File before uploading
			// it.
			new UploadImageCommonTask(this, PublishActivity.toFile(this, data.getData()), mypDialog, ivHead).execute();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
		}
		return super.onOptionsItemSelected(item);
	}
}
