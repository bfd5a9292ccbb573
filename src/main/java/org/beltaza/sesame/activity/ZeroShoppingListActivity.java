/*
 * Lists nearby shops fetched in the background and opens a shop's detail screen on tap.
 * initListeners registers the item listener and then starts ShopListTask. On success,
 * onPostExecute stores the shops in shopList, creates the adapter and fills it; on failure it
 * shows the server's error text in a toast. onItemClick reads shopList by position, so it depends
 * on the adapter showing shopList in the same order.
 */
package org.beltaza.sesame.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import java.util.List;

import org.beltaza.app.BaseActivity;
import org.beltaza.core.ApiFactory;
import org.beltaza.core.LibException;
import org.beltaza.core.api.BusinessAboutService;
import org.beltaza.core.entity.Shop;
import org.beltaza.core.entity.ShopLink;
import org.beltaza.core.entity.SysParams;
import org.beltaza.core.http.auth.Authorization;
import org.beltaza.sesame.R;
import org.beltaza.sesame.adapter.ShopListAdapter;
import org.beltaza.sesame.common.Util;

/**
 * 周边商家
 */
public class ZeroShoppingListActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    private ListView lvShopList;
    /**
     * Set only when the request succeeds; list positions index straight into it.
     */
    private List<Shop> shopList;
    private ShopListAdapter adapter;
    /**
     * Written in doInBackground and read in onPostExecute; 0 means the call did not throw.
     */
    private int errorCode;
    private String errorMessage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shoplist);
        initComponents();
        initListeners();
        initParams();
    }

    @Override
    protected void initParams() {
    }

    @Override
    protected void initComponents() {
        getSupportActionBar().setTitle(R.string.services);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        lvShopList = (ListView) findViewById(R.id.lvShopList);
    }

    @Override
    protected void initListeners() {
        lvShopList.setOnItemClickListener(this);
        // Started only after the listener is attached, so the list is tappable as soon as items
        // appear.
        ShopListTask shopListTask = new ShopListTask();
        shopListTask.execute();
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
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The adapter was filled from shopList in order on an empty adapter, so position 0 is the
        // first shop in the response.
        Shop shop = shopList.get(position);
        String shop_id = shop.getShop_id();
        Bundle bundle = new Bundle();
        Intent intent = new Intent();
        // The selected shop is passed on under the key shop_id.
        bundle.putString("shop_id", shop_id);
        intent.putExtras(bundle);
        intent.setClass(this, ShopDetailActivity.class);
        startActivity(intent);
    }

    private class ShopListTask extends AsyncTask<Void, Void, Object> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Object doInBackground(Void... params) {
            // The outer activity supplies the context for parameters and authorization.
            SysParams sysParams = Util.getSysParams(ZeroShoppingListActivity.this);
            Authorization auth = Util.getAuthorization(ZeroShoppingListActivity.this);
            BusinessAboutService api = ApiFactory.getBusinessAboutService(auth, sysParams);
            ShopLink shopLink = null;
            try {
                shopLink = api.surroundingShop();
            } catch (LibException e) {
                e.printStackTrace();
                errorCode = e.getErrorCode();
                errorMessage = e.getErrorDescr();
            }
            return shopLink;
        }

        @Override
        protected void onPostExecute(Object result) {
            super.onPostExecute(result);
            // A failed call leaves result null, so the cast and list read happen only in the
            // success branch.
            if (errorCode == 0) {
                ShopLink shopLink = (ShopLink) result;
                shopList = shopLink.getList();
                // A fresh adapter is made for each task run; the task runs once per onCreate.
                adapter = new ShopListAdapter(ZeroShoppingListActivity.this);
                lvShopList.setAdapter(adapter);
                adapter.addToLast(shopList);
                adapter.notifyDataSetChanged();
            } else {
                // errorMessage holds the LibException description captured in doInBackground.
                Toast.makeText(ZeroShoppingListActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
            }

        }
    }

}
