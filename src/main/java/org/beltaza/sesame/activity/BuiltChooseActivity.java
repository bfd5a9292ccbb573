/*
 * Lets the user pick building, unit and room in the locally stored community, using three linked
 * wheels, and sends the matching ids to UpdateLivingBuildingTask. initDatas parses the community
 * JSON saved under "LOCAL_BUILDING" into an array of building names and two maps of display
 * names. Turning the building wheel refills the cell wheel, which in turn refills the room wheel.
 * When the choice is confirmed, showChoose walks the saved JSON again by wheel position to recover
 * the numeric ids.
 */
package org.beltaza.sesame.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;

import org.beltaza.app.BaseActivity;
import org.beltaza.sesame.R;
import org.beltaza.sesame.service.task.UpdateLivingBuildingTask;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 绑定所在小区的楼号
 */
public class BuiltChooseActivity extends BaseActivity implements OnWheelChangedListener{
	
	private JSONObject mJsonObj;
	/**
	 * Second parse of the same JSON, kept after mJsonObj is cleared, so showChoose can look up
	 * ids.
	 */
	private JSONObject mJsonObjs;
	private String[] mBuildingNames;
	/**
	 * Cell names keyed by building index as a string, e.g. "2".
	 */
	private Map<String, String[]> mCellMap = new HashMap<String, String[]>();
	/**
	 * Room names keyed by building and cell index, e.g. "2_1" for building index 2, cell index 1.
	 */
	private Map<String, String[]> mRoomMap = new HashMap<String, String[]>();
	
	private WheelView mWVBuilding;
	private WheelView mWVCell;
	private WheelView mWVRoom;
	
	/**
	 * Wheel positions, not ids; showChoose turns them back into ids.
	 */
	private Integer mCurrentBuildingPosition;
	private Integer mCurrentCellPosition;
	private Integer mCurrentRoomPosition;
	
	private int buildingId;
	private int cellId;
	private int roomId;
	private String communityId;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	setContentView(R.layout.view_built_choose);
    	mWVBuilding = (WheelView) findViewById(R.id.id_province);
    	mWVCell = (WheelView) findViewById(R.id.id_city);
        mWVRoom = (WheelView) findViewById(R.id.id_area);
        // Must come before the building adapter is set, because it builds mBuildingNames.
        initDatas();
        mWVBuilding.setViewAdapter(new ArrayWheelAdapter<String>(this, mBuildingNames));
        
        mWVBuilding.addChangingListener(this);
        mWVCell.addChangingListener(this);
        mWVRoom.addChangingListener(this);
        
        mWVBuilding.setVisibleItems(3);
        mWVCell.setVisibleItems(3);
        mWVRoom.setVisibleItems(3);
        
        // Fills the cell and room wheels for the starting building position.
        updateCellDisplay();
        updateRoomDisplay();
    }
    
    private void updateCellDisplay() {
    	mCurrentBuildingPosition = mWVBuilding.getCurrentItem();
        // A building whose "cell" array could not be read has no map entry, so the wheel shows a
        // single blank item instead.
        String[] cells = mCellMap.get(mCurrentBuildingPosition.toString());
        if (cells == null) {
        	cells = new String[] { "" };
        }
        mWVCell.setViewAdapter(new ArrayWheelAdapter<String>(this, cells));
        // The cell wheel is reset to its first item and the rooms are refreshed to match, so the
        // room wheel never shows rooms from the previous building.
        mWVCell.setCurrentItem(0);
        updateRoomDisplay();
	}
    
    private void updateRoomDisplay() {
    	mCurrentCellPosition = mWVCell.getCurrentItem();
    	// Combines the saved building position with the current cell position to match the keys
    	// written in initDatas.
    	String key = mCurrentBuildingPosition + "_" + mCurrentCellPosition;
    	String[] rooms = mRoomMap.get(key);
    	if (rooms == null) {
    		rooms = new String[] { "" };
		} else {
			// The room position is reset to 0 only when rooms exist for this cell.
			mCurrentRoomPosition = 0;
		}
    	mWVRoom.setViewAdapter(new ArrayWheelAdapter<String>(this, rooms));
    	mWVRoom.setCurrentItem(0);
	}

	private void initDatas() {
    	
    	try {
    		SharedPreferences mySharedPreferences = getSharedPreferences("APP_SETTING", MODE_PRIVATE);
    		// With no buildings saved yet, the wheels start empty.
    		String localDataJson = mySharedPreferences.getString("LOCAL_BUILDING", "{\"building\":[]}");
    		// Defaults to "0" when no community has been saved.
    		communityId = new JSONObject(mySharedPreferences.getString("LOCAL_COMMUNITY", "{}")).optString("community_id", "0");
			if (localDataJson != null) {
				mJsonObj = new JSONObject(localDataJson);
				mJsonObjs = new JSONObject(localDataJson);
				JSONArray jsonArray = mJsonObj.getJSONArray("building");
				mBuildingNames = new String[jsonArray.length()];
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonBuildings = jsonArray.getJSONObject(i);
					String building_id = jsonBuildings.getString("building_id");
					String building_name = jsonBuildings.getString("building_name");
					mBuildingNames[i] = building_name;
					JSONArray jsonCells = null;
					try {
						// getJSONArray throws when the key is missing; the building keeps its name
						// but gets no cell entry.
						jsonCells = jsonBuildings.getJSONArray("cell");
					} catch (Exception e) {
						continue;
					}
					String[] mCellNames = new String[jsonCells.length()];
					// An empty cell array is replaced by one blank name so the wheel still has an
					// item.
					if (jsonCells.length() == 0) {
						mCellNames = new String[1];
						mCellNames[0] = "";
					} else {
						for (int j = 0; j < jsonCells.length(); j++) {
							JSONObject jsonCell = jsonCells.getJSONObject(j);
							String cell_id = jsonCell.getString("cell_id");
							String cell_name = jsonCell.getString("cell_name");
							mCellNames[j] = cell_name;
							JSONArray jsonRooms = null;
							try {
								// A cell without a "room" array is skipped, leaving no room entry
								// for its key.
								jsonRooms = jsonCell.getJSONArray("room");
							} catch (Exception e) {
								continue;
							}
							String[] room_names = new String[jsonRooms.length()];
							if (jsonRooms.length() == 0) {
								room_names = new String[1];
								room_names[0] = "";
							} else {
								for (int k = 0; k < jsonRooms.length(); k++) {
									String room_id = jsonRooms.getJSONObject(k).getString("room_id");
									String room_name = jsonRooms.getJSONObject(k).getString("room_name");
									room_names[k] = room_name;
								}
							}
							String keyForRoom = i + "_" + j;
							mRoomMap.put(keyForRoom, room_names);
						}
					}
					mCellMap.put(i + "", mCellNames);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
    	// Only mJsonObjs is kept after parsing.
    	mJsonObj = null;
    }
    
    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
    	if (wheel == mWVBuilding) {
            updateCellDisplay();
        } else if (wheel == mWVCell) {
        	updateRoomDisplay();
        } else if (wheel == mWVRoom) {
        	String key = mCurrentBuildingPosition + "_" + mCurrentCellPosition;
            // Records the newly selected room position for showChoose.
            mCurrentRoomPosition = newValue;
        }
	}
    
    /**
     * Returns to the community chooser and closes this screen.
     */
    public void backOut(View view) {
    	Intent intent = new Intent();
    	intent.setClass(this, ChoiceCommunitiesActivity.class);
    	startActivity(intent);
    	finish();
	}

    public void showChoose(View view) {
    	JSONArray jsonArray = null;
		try {
			// Wheel positions are matched against array indexes in the JSON, which holds because
			// initDatas filled names in the same index order.
			jsonArray = mJsonObjs.getJSONArray("building");
			for (int i=0; i<jsonArray.length(); i++) {
				JSONObject jsonBuilding = jsonArray.getJSONObject(i);
				if (i==mCurrentBuildingPosition) {
					buildingId = Integer.parseInt(jsonBuilding.getString("building_id"));
					jsonArray = jsonBuilding.getJSONArray("cell");
					for (int j = 0; j < jsonArray.length(); j++) {
						JSONObject jsonCell = jsonArray.getJSONObject(j);
						if (j == mCurrentCellPosition) {
							cellId = Integer.parseInt(jsonCell.getString("cell_id"));
							jsonArray = jsonCell.getJSONArray("room");
							if (jsonArray.length() == 0) {
								// A cell with an empty room array gives room id 0.
								roomId = 0;
							} else {
								for (int k = 0; k < jsonArray.length(); k++) {
									JSONObject jsonRoom = jsonArray.getJSONObject(k);
									if (k == mCurrentRoomPosition) {
										roomId = Integer.parseInt(jsonRoom.getString("room_id"));
									} 
								}
							}
						}
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return;
		}
		
		// Sends the ids found; a building or cell without its cell or room array sends nothing.
		UpdateLivingBuildingTask updateLivingBuildingTask = new UpdateLivingBuildingTask(BuiltChooseActivity.this, communityId, buildingId, cellId, roomId);
		updateLivingBuildingTask.execute();
		
	}

	@Override
	protected void initParams() {
		
	}

	@Override
	protected void initComponents() {
		
	}

	@Override
	protected void initListeners() {
		
	}
	
}
