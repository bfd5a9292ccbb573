/*
 * Builds the home page view: a poster banner that IndexTask fills, and a staggered grid of shares
 * that CommunityShareListTask fills. The adapter and comEntity are shared with every
 * CommunityShareListTask, so comEntity holds the paging state. onRefresh resets its pagination id
 * to 0 and clears the adapter before loading again. onLoad starts another task with the same
 * comEntity.
 */
package org.beltaza.sesame.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.etsy.android.grid.StaggeredGridView;

import org.beltaza.core.entity.Share;
import org.beltaza.sesame.R;
import org.beltaza.sesame.adapter.StaggeredAdapter;
import org.beltaza.sesame.common.util.ComEntity;
import org.beltaza.sesame.pagemove.MainMyPosterViewt;
import org.beltaza.sesame.service.task.CommunityShareListTask;
import org.beltaza.sesame.service.task.IndexTask;

/**
 * 首页: the banner (IndexTask) and the community's shares, paged by CommunityShareListTask.
 */
public class MainFragment extends Fragment implements StaggeredGridView.OnRefreshListener,
		StaggeredGridView.OnLoadListener, AdapterView.OnItemClickListener {
	private StaggeredGridView stageredGridView;
	private StaggeredAdapter adapter;
	/**
	 * Created once per fragment instance and carried from onRefresh into every load task.
	 */
	private ComEntity comEntity = new ComEntity();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_main, container, false);
		MainMyPosterViewt myPosterView = (MainMyPosterViewt) view.findViewById(R.id.main_posterView);
		stageredGridView = (StaggeredGridView) view.findViewById(R.id.grid_view);
		adapter = new StaggeredAdapter(getActivity());
		stageredGridView.setAdapter(adapter);
		stageredGridView.setOnRefreshListener(this);
		stageredGridView.setOnLoadListener(this);
		stageredGridView.setOnItemClickListener(this);
		// IndexTask gets the grid as well as the poster view.
		new IndexTask(this, myPosterView, stageredGridView).execute();
		// Called directly so the first page loads when the view is created.
		onRefresh();
		return view;
	}

	@Override
	public void onRefresh() {
		// The id is reset to 0 and the adapter cleared before onLoad, so the reload starts from
		// the first page into an empty grid.
		comEntity.setPageination_id(0);
		adapter.clear();
		// The refresh indicator closes at once, before the reload below has finished.
		stageredGridView.onRefreshComplete();
		onLoad();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Grid positions count header views, so their number is subtracted to index the adapter.
		// Example: with one header, position 3 is adapter item 2.
		Share share = (Share) adapter.getItem(position - stageredGridView.getHeaderViewsCount());
		Intent intent = new Intent(getActivity(), BroadcastDetailActivity.class);
		// The Share travels as an intent extra, so it must be Serializable or Parcelable for
		// putExtra to accept it.
		intent.putExtra("share", share);
		startActivity(intent);
	}

	@Override
	public void onLoad() {
		// Each call makes a new task that shares the same adapter and comEntity with all earlier
		// ones.
		new CommunityShareListTask(getActivity(), stageredGridView, adapter, comEntity).execute();
	}
}
