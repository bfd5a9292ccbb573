/*
 * Loads the surrounding-life goods list into lvPeripheralLife and opens a detail screen for the
 * tapped item. onPreExecute runs on the UI thread before the request, so it finds the list view
 * and registers this task as its click listener there. onPostExecute then attaches an adapter
 * filled with the returned goods. goodsList is shared between onPostExecute and onItemClick, so a
 * clicked position maps to the same item the adapter was given.
 */
package org.beltaza.sesame.service.task;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import java.util.List;

import org.beltaza.core.ApiFactory;
import org.beltaza.core.LibException;
import org.beltaza.core.api.BusinessAboutService;
import org.beltaza.core.entity.Goods;
import org.beltaza.core.entity.SurroundingLifeLink;
import org.beltaza.core.entity.SysParams;
import org.beltaza.core.http.auth.Authorization;
import org.beltaza.sesame.R;
import org.beltaza.sesame.activity.PeripheralLifeActivity;
import org.beltaza.sesame.activity.PeripheralLifeDetailActivity;
import org.beltaza.sesame.adapter.PeripheralLifeAdapter;
import org.beltaza.sesame.common.Util;
import org.beltaza.sesame.widget.MyListView;

public class PeripheralLifeTask extends
		AsyncTask<Void, Void, SurroundingLifeLink> implements
		AdapterView.OnItemClickListener {
	private int errorCode;
	private String errorMessage;
	private PeripheralLifeActivity context;
	private MyListView lvPeripheralLife;
	private PeripheralLifeAdapter adapter;
	private List<Goods> goodsList;
	private ProgressDialog mypDialog;

	public PeripheralLifeTask(PeripheralLifeActivity context,
			ProgressDialog mypDialog) {
		this.context = context;
		this.mypDialog = mypDialog;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// Looking the view up here guarantees lvPeripheralLife is set before onPostExecute uses
		// it.
		lvPeripheralLife = (MyListView) context
				.findViewById(R.id.lvPeripheralLife);
		lvPeripheralLife.setOnItemClickListener(this);
	}

	@Override
	protected SurroundingLifeLink doInBackground(Void... params) {
		SysParams sysParams = Util.getSysParams(context);
		Authorization auth = Util.getAuthorization(context);
		BusinessAboutService businessAboutService = ApiFactory
				.getBusinessAboutService(auth, sysParams);
		SurroundingLifeLink surroundingLifeLink = null;
		try {
			surroundingLifeLink = businessAboutService.surroundingLife();
		} catch (LibException e) {
			e.printStackTrace();
			errorCode = e.getErrorCode();
			errorMessage = e.getErrorDescr();
		}
		return surroundingLifeLink;
	}

	@Override
	protected void onPostExecute(SurroundingLifeLink result) {
		super.onPostExecute(result);
		// The dialog is cancelled on both outcomes.
		mypDialog.cancel();
		if (errorCode == 0 && result != null) {

			// Kept as a field because onItemClick resolves positions against this same list. For
			// example, position 2 gives goodsList.get(2).
			goodsList = result.getList();
			adapter = new PeripheralLifeAdapter(context);
			// The adapter is attached empty and then filled. notifyDataSetChanged makes the list
			// redraw with the added goods.
			lvPeripheralLife.setAdapter(adapter);
			adapter.addToLast(goodsList);
			adapter.notifyDataSetChanged();
		} else {
			Toast.makeText(context, errorMessage, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		Goods goods = goodsList.get(position);
		String product_id = goods.getProduct_id();

		Bundle bundle=new Bundle();
		// Only the product id is passed, under the key "product_id". The current screen stays open
		// underneath.
		bundle.putString("product_id", product_id);
		Intent intent = new Intent();
		intent.putExtras(bundle);
		intent.setClass(context, PeripheralLifeDetailActivity.class);
		context.startActivity(intent);
	}
}
