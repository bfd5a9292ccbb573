/*
 * Fetches the cities near a given longitude and latitude from the base utility service on a
 * background thread. On the UI thread it then appends them to the supplied city adapter, makes the
 * first city's area code the activity's current city, and starts a GetCommunityByCityTask for that
 * city at page 0. Service errors are stored in errorCode and errorMessage during doInBackground
 * and read in onPostExecute, which AsyncTask always runs afterwards. The caller supplies the
 * progress dialog, which this task shows before the request and cancels after it.
 */
package org.beltaza.sesame.service.task;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.ListView;
import android.widget.Toast;

import java.util.List;

import org.beltaza.core.ApiFactory;
import org.beltaza.core.LibException;
import org.beltaza.core.api.BaseUtilService;
import org.beltaza.core.entity.CityCommunity;
import org.beltaza.core.entity.CityCommunityLink;
import org.beltaza.core.entity.SysParams;
import org.beltaza.core.http.auth.Authorization;
import org.beltaza.sesame.R;
import org.beltaza.sesame.activity.ChoiceCommunitiesActivity;
import org.beltaza.sesame.adapter.CityAdapter;
import org.beltaza.sesame.common.Util;
import org.beltaza.sesame.widget.ExpandPageListView;

public class GetCityListTask extends AsyncTask<Void, Void, Object> {

	private ChoiceCommunitiesActivity context;
	private int errorCode;
	private String errorMessage;
	private CityCommunity cityCommunity;
	private CityAdapter cityAdapter;
	private ListView lvCity;

	private ProgressDialog mypDialog;
	List<CityCommunityLink> list = null;

	private double lontitude;
	private double latitude;

	public GetCityListTask(ChoiceCommunitiesActivity context, double lontitude, double latitude, CityAdapter cityAdapter, ListView lvCity, ProgressDialog mypDialog) {
		this.context = context;
		this.lontitude = lontitude;
		this.latitude = latitude;

		this.cityAdapter = cityAdapter;

		this.lvCity = lvCity;

		this.mypDialog = mypDialog;
	};

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		try {
			// Any failure while showing the dialog is swallowed, so the request still runs.
			mypDialog.show();
		} catch (Exception e) {

		}
	}

	@Override
	protected Object doInBackground(Void... params) {
		SysParams sysParams = Util.getSysParams(context);
		Authorization auth = Util.getAuthorization(context);
		BaseUtilService service = ApiFactory.getBaseUtilService(auth, sysParams);
		List<CityCommunityLink> cityList = null;
		try {
			// 按经纬度取得城市列表
			cityList = service.getCityList(lontitude, latitude);
			// 转换
			cityCommunity = new CityCommunity();
			cityCommunity.setCity(cityList);
		} catch (LibException e) {
			e.printStackTrace();
			// errorCode stays 0 unless the service throws a LibException, so onPostExecute treats
			// 0 as success.
			errorCode = e.getErrorCode();
			errorMessage = e.getErrorDescr();
		}
		// When the call throws, cityList was never assigned, so the result is null.
		return cityList;

	}

	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute(result);
		mypDialog.cancel();
		// Success requires no error code and a non-empty list; a failed call shows its message.
		if (errorCode == 0 && result != null && !((List<CityCommunityLink>) result).isEmpty()) {
			mypDialog.cancel();
			list = (List<CityCommunityLink>) result;
			cityAdapter.addToLast(list);
			cityAdapter.notifyDataSetChanged();

			// The first city becomes the selected one.
			String area_code = list.get(0).getArea_code();
			// The area code is stored on the activity before the community task starts; e.g. a
			// result of [A, B] makes A's code the current city.
			context.setCityCode(area_code);

			ExpandPageListView elvCommunity = (ExpandPageListView) context.findViewById(R.id.elvCommunity);
			// Page id 0 requests the first page of communities for the chosen city.
			GetCommunityByCityTask task = new GetCommunityByCityTask(context, area_code, 0);
			task.execute();

		} else if (errorCode != 0) {
			// A null or empty list with no error code reaches neither branch, so nothing is shown.
			Toast.makeText(context, errorMessage, Toast.LENGTH_SHORT).show();
		}
	}

}
