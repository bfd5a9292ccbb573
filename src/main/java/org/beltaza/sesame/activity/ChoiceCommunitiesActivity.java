/*
 * Lets the user choose a community: cities near the stored coordinates are listed first, and
 * picking one loads its communities into an expandable list grouped by index letter. Touching the
 * letter index jumps to the matching group. Tapping a community saves it, starts loading its
 * buildings, updates the living community on the server and closes the screen with a result.
 * Scrolling to the end loads further pages using cityCode and pageination_id, and those fields can
 * also be reached through the public accessors.
 */
package org.beltaza.sesame.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import org.beltaza.app.BaseActivity;
import org.beltaza.core.entity.CityCommunityLink;
import org.beltaza.core.entity.Community;
import org.beltaza.sesame.R;
import org.beltaza.sesame.adapter.CityAdapter;
import org.beltaza.sesame.adapter.CommunityAdapter;
import org.beltaza.sesame.common.Util;
import org.beltaza.sesame.service.task.GetBuildingTask;
import org.beltaza.sesame.service.task.GetCityListTask;
import org.beltaza.sesame.service.task.GetCommunityByCityTask;
import org.beltaza.sesame.service.task.UpdateLivingCommunityTask;
import org.beltaza.sesame.widget.AssortView;
import org.beltaza.sesame.widget.ExpandPageListView;

/**
 * 选择小区
 */
public class ChoiceCommunitiesActivity extends BaseActivity implements ExpandableListView.OnChildClickListener, AbsListView.OnScrollListener {

	private ListView lvCity; // 城市列表
	private AssortView assortView; // 索引
	private ExpandPageListView elvCommunity; // 小区列表

	private CityAdapter cityAdapter; // 城市adapter
	private CommunityAdapter communityAdapter; // 小区adapter

	/**
	 * Assigned on every scroll; only lastItem is read in this class.
	 */
	private int firstItem; // 第一条记录
	/**
	 * Index of the final row, e.g. 19 when 20 rows exist, used to hold the list at the bottom
	 * while more loads.
	 */
	private int lastItem; // 最后一条记录
	private int requestCode;

	private String cityCode; // 城市编码
	/**
	 * Set back to 0 when a city is tapped; no code in this class advances it.
	 */
	private int pageination_id = 0; // 页数
	private boolean isScrollLast = false; // 是否滑到最后一行
	/**
	 * Never set to true in this class; other code may change it through setLoading.
	 */
	private boolean isLoading = false; // 是否正在加载小区
	private boolean isLoadMore = true; // 第一次进来默认显示更多
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choicecommunities);

		this.getSupportActionBar().setTitle(R.string.chooseCom);
		this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		initParams();
		initComponents();
		initListeners();
	}

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override 
    public boolean onOptionsItemSelected(MenuItem item) {
    	switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;

		default:
			break;
		}
    	
    	return super.onOptionsItemSelected(item);
    }

	@Override
	protected void initParams() {
		requestCode = getIntent().getIntExtra("REQUEST_CODE", -1);
	}

	@Override
	protected void initComponents() {
		TextView tvCurrentCity = (TextView) this.findViewById(R.id.tvCurrentCity);
		TextView tvCurrentCummunity = (TextView) this.findViewById(R.id.tvCurrentCummunity);

		lvCity = (ListView) this.findViewById(R.id.lvCity);
		cityAdapter = new CityAdapter(ChoiceCommunitiesActivity.this);
		lvCity.setAdapter(cityAdapter);

		assortView = (AssortView) this.findViewById(R.id.assort);

		elvCommunity = (ExpandPageListView) this.findViewById(R.id.elvCommunity);
		elvCommunity.setOnScrollListener(ChoiceCommunitiesActivity.this); // 设置监听
		elvCommunity.setOnChildClickListener(ChoiceCommunitiesActivity.this);

		communityAdapter = new CommunityAdapter(ChoiceCommunitiesActivity.this);
		elvCommunity.setAdapter(communityAdapter);
		
		SharedPreferences mySharedPreferences= getSharedPreferences("APP_SETTING", MODE_PRIVATE);
        // The coordinates are stored as strings and default to "0.0"; a value that is not a number
        // throws NumberFormatException.
        double lontitude = Double.parseDouble(mySharedPreferences.getString("lontitude", "0.0"));
        double latitude = Double.parseDouble(mySharedPreferences.getString("latitude", "0.0"));
        
        GetCityListTask getCityListTask = new GetCityListTask(this, lontitude, latitude, cityAdapter, lvCity, this.mypDialog);
	    getCityListTask.execute();
	}

	@Override
	protected void initListeners() {

		lvCity.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				CityCommunityLink selectedItem = (CityCommunityLink) cityAdapter.getItem(position);
                cityCode = selectedItem.getArea_code();
				
				// A new adapter for each city tap, so communities from the previous city do not
				// stay in the list.
				communityAdapter = new CommunityAdapter(ChoiceCommunitiesActivity.this);
				elvCommunity.setAdapter(communityAdapter);
				
				pageination_id = 0;
				
				GetCommunityByCityTask getCommunityByCityTask = new GetCommunityByCityTask(ChoiceCommunitiesActivity.this, cityCode, pageination_id);
				getCommunityByCityTask.execute();
			}

		});

		// 设置弹出快速定位部件
		assortView.setOnTouchAssortListener(new AssortView.OnTouchAssortListener() {
			@Override
			public void onTouchAssortUP() {

			}

			@Override
			public void onTouchAssortListener(String str) {
				// Looks up the group for the touched letter; -1 means no group, and then the list
				// does not move.
				int index = communityAdapter.getAssort().getHashList().indexOfKey(str);
				if (index != -1) {
					elvCommunity.setSelectedGroup(index);
				}
			}

		});
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
		// Finds the community name from its group and child position in the adapter's grouped
		// list, then finds the Community object by that name.
		final String selectedChild = communityAdapter.getAssort().getHashList().getValueIndex(groupPosition, childPosition);
		Community community = communityAdapter.getCommunityByName(selectedChild);
		
		// Saves the choice locally before the two server tasks start.
		Util.saveCurrentCommunity(ChoiceCommunitiesActivity.this, community);
		
		GetBuildingTask getBuildingTask = new GetBuildingTask(ChoiceCommunitiesActivity.this, community.getCommunity_id());
		getBuildingTask.execute();
		
		UpdateLivingCommunityTask updateLivingCommunityTask = new UpdateLivingCommunityTask(ChoiceCommunitiesActivity.this, community);
		updateLivingCommunityTask.execute();
		
		this.setResult(RESULT_OK);
		finish();
		
		return false;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		firstItem = firstVisibleItem;
		lastItem = totalItemCount - 1;
		if (firstVisibleItem + visibleItemCount == totalItemCount) {
			isScrollLast = true;
		} else {
			isScrollLast = false;
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Loads the next page only when scrolling stops on the last row, no load is in progress,
		// and more pages may remain.
		if (scrollState == SCROLL_STATE_IDLE && isScrollLast && !isLoading && isLoadMore) {
			elvCommunity.showMoreView();// 显示更多
			// Keeps the last existing row selected so the view does not jump after the loading
			// footer is shown.
			elvCommunity.setSelection(lastItem);
			GetCommunityByCityTask getCommunityByCityTask = new GetCommunityByCityTask(ChoiceCommunitiesActivity.this, this.cityCode, this.pageination_id);
			getCommunityByCityTask.execute();
		}
	}
	
	public ExpandPageListView getElvCommunity() {
		return elvCommunity;
	}

	public void setElvCommunity(ExpandPageListView elvCommunity) {
		this.elvCommunity = elvCommunity;
	}

	public CommunityAdapter getCommunityAdapter() {
		return communityAdapter;
	}

	public void setCommunityAdapter(CommunityAdapter communityAdapter) {
		this.communityAdapter = communityAdapter;
	}

	public String getCityCode() {
		return cityCode;
	}

	public void setCityCode(String cityCode) {
		this.cityCode = cityCode;
	}

	public int getPageination_id() {
		return pageination_id;
	}

	public void setPageination_id(int pageination_id) {
		this.pageination_id = pageination_id;
	}

	public boolean isLoading() {
		return isLoading;
	}

	public void setLoading(boolean isLoading) {
		this.isLoading = isLoading;
	}

	public boolean isLoadMore() {
		return isLoadMore;
	}

	public void setLoadMore(boolean isLoadMore) {
		this.isLoadMore = isLoadMore;
	}

}
