/*
 * Builds a work-map home screen with a banner carousel and ten fixed text entries whose labels and
 * ids come from a background request; tapping an entry opens the list screen for that entry.
 * onCreate finds the views, then initListeners wires clicks and fills listTitle in a fixed slot
 * order, and then initParams starts WorkMapTask. On success the task appends titles and ids to
 * listTit and listId in response order, so index i of those lists pairs with the i-th TextView in
 * listTitle. onClickListItem relies on that pairing to choose the id and name it passes on.
 */
package org.beltaza.sesame.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.beltaza.app.BaseActivity;
import org.beltaza.core.ApiFactory;
import org.beltaza.core.LibException;
import org.beltaza.core.api.ServingService;
import org.beltaza.core.entity.BusinessMapIndex;
import org.beltaza.core.entity.ImgInfo;
import org.beltaza.core.entity.SysParams;
import org.beltaza.core.entity.WorkMap;
import org.beltaza.core.http.auth.Authorization;
import org.beltaza.sesame.R;
import org.beltaza.sesame.common.Util;
import org.beltaza.sesame.pagemove.MainMyPosterViewt;
import org.beltaza.sesame.pagemove.MyPosterOnClick;
import org.beltaza.sesame.service.task.BannerTask;

/**
 * 工作地图
 */
public class WorkMapActivity extends BaseActivity implements View.OnClickListener, MyPosterOnClick {
    /**
     * Ten entry labels; their position in listTitle decides which response item each one shows.
     */
    private TextView tvUnemployment, tvTemporary, tvOneChild, tvSchoolAdmission, tvAccount, tvAdministrative,
            tvFamilyPlan, tvTextEig, tvTextNeg, tvTextTen;
    /**
     * Titles in the order the response lists them; index i belongs to slot i of listTitle.
     */
    private List<String> listTit;
    private List<String> listUrl;
    /**
     * Ids parallel to listTit, filled in the same loop so both lists always have equal length.
     */
    private List<String> listId;
    /**
     * Banner images from the index response; only their image URLs are copied into listUrl.
     */
    private List<ImgInfo> banner;
    /**
     * The ten TextViews in slot order; slot i shows listTit.get(i) and maps to listId.get(i).
     */
    private List<TextView> listTitle;
    public MainMyPosterViewt myPosterView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_workmap);
        // The order matters: views must be found before initListeners attaches clicks and builds
        // listTitle, and the lists must exist before WorkMapTask appends to them.
        initComponents();
        initListeners();
        initParams();
    }

    @Override
    protected void initParams() {
        // The request runs off the UI thread; results are applied in WorkMapTask.onPostExecute.
        new WorkMapTask(this).execute();
    }

    /**
     * Creates the empty result lists and the slot order used for both display and click lookup;
     * called from initListeners, so it runs before the task is started.
     */
    private void initList() {
        listUrl = new ArrayList<String>();
        listTit = new ArrayList<String>();
        listId = new ArrayList<String>();
        listTitle = new ArrayList<TextView>();// 初始化标题集合
        listTitle.add(tvUnemployment);
        listTitle.add(tvTemporary);
        listTitle.add(tvOneChild);
        listTitle.add(tvSchoolAdmission);
        listTitle.add(tvAccount);
        listTitle.add(tvAdministrative);
        listTitle.add(tvFamilyPlan);
        listTitle.add(tvTextEig);
        listTitle.add(tvTextNeg);
        listTitle.add(tvTextTen);
    }

    @Override
    protected void initComponents() {
        // The dialog stays visible until WorkMapTask.onPostExecute cancels it.
        mypDialog.show();
        getSupportActionBar().setTitle(R.string.workMap);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        this.myPosterView = (MainMyPosterViewt) this.findViewById(R.id.main_posterView);

        // Banner images are loaded into the poster view by a separate BannerTask, independently of
        // WorkMapTask.
        BannerTask bannerTask = new BannerTask(this, 3, myPosterView);
        bannerTask.execute();

        tvUnemployment = (TextView) findViewById(R.id.tvUnemployment);
        tvTemporary = (TextView) findViewById(R.id.tvTemporary);
        tvOneChild = (TextView) findViewById(R.id.tvOneChild);
        tvSchoolAdmission = (TextView) findViewById(R.id.tvSchoolAdmission);
        tvAccount = (TextView) findViewById(R.id.tvAccount);
        tvAdministrative = (TextView) findViewById(R.id.tvAdministrative);
        tvFamilyPlan = (TextView) findViewById(R.id.tvFamilyPlan);
        tvTextEig = (TextView) findViewById(R.id.tvTextEig);
        tvTextNeg = (TextView) findViewById(R.id.tvTextNeg);
        tvTextTen = (TextView) findViewById(R.id.tvTextTen);
    }

    @Override
    protected void initListeners() {
        tvUnemployment.setOnClickListener(this);
        tvTemporary.setOnClickListener(this);
        tvOneChild.setOnClickListener(this);
        tvSchoolAdmission.setOnClickListener(this);
        tvAccount.setOnClickListener(this);
        tvAdministrative.setOnClickListener(this);
        tvFamilyPlan.setOnClickListener(this);
        tvTextEig.setOnClickListener(this);
        tvTextNeg.setOnClickListener(this);
        tvTextTen.setOnClickListener(this);
        initList();
    }

    @Override
    public void onClick(View v) {
        // Each case hands the matching field to onClickListItem; the case order need not follow
        // listTitle because the lookup there is by reference.
        switch (v.getId()) {
        case R.id.tvUnemployment:
            onClickListItem(tvUnemployment);
            break;
        case R.id.tvOneChild:
            onClickListItem(tvOneChild);
            break;
        case R.id.tvTemporary:
            onClickListItem(tvTemporary);
            break;
        case R.id.tvSchoolAdmission:
            onClickListItem(tvSchoolAdmission);// 转向二级列表
            break;
        case R.id.tvAccount:
            onClickListItem(tvAccount);
            break;
        case R.id.tvAdministrative:
            onClickListItem(tvAdministrative);
            break;
        case R.id.tvFamilyPlan:
            onClickListItem(tvFamilyPlan);
            break;
        case R.id.tvTextEig:
            onClickListItem(tvTextEig);
            break;
        case R.id.tvTextNeg:
            onClickListItem(tvTextNeg);
            break;
        case R.id.tvTextTen:
            onClickListItem(tvTextTen);
            break;
        }
    }

    /**
     * Finds tvTit in listTitle by reference and uses that index in listId and listTit; for example
     * tvOneChild is slot 2, so the third response item's id and title are sent as business_type
     * and workMapName. A slot that no loaded item fills opens nothing.
     */
    public void onClickListItem(TextView tvTit) {
        for (int i = 0; i < listTitle.size(); i++) {
            if (tvTit == listTitle.get(i) && i < listId.size()) {
                String id = listId.get(i);
                String name = listTit.get(i);
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                // String concatenation turns the id into a String; a null id becomes the text
                // "null".
                bundle.putString("business_type", "" + id);
                bundle.putString("workMapName", name);
                intent.putExtras(bundle);
                intent.setClass(this, WorkMapListActivity.class);
                startActivity(intent);
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        // The action-bar up arrow closes this screen; the item still goes on to the superclass.
        case android.R.id.home:
            finish();
            break;

        default:
            break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Loads the work-map index once per screen; runs the call in the background and fills the
     * shared lists on the UI thread.
     */
    private class WorkMapTask extends AsyncTask<String, Integer, BusinessMapIndex> {
        private WorkMapActivity context;
        /**
         * Stays 0 unless the call throws LibException, so onPostExecute uses 0 as the success
         * flag.
         */
        private int errorCode;
        private String errorMessage;

        public WorkMapTask(WorkMapActivity context) {
            this.context = context;
        }

        @Override
        protected BusinessMapIndex doInBackground(String... params) {
            // Parameters and authorization are read on the background thread right before building
            // the service.
            SysParams sysParams = Util.getSysParams(context);
            Authorization auth = Util.getAuthorization(context);
            BusinessMapIndex indexObj = null;
            ServingService api = ApiFactory.getServingService(auth, sysParams);
            try {
                indexObj = api.businessMapIndex();
            } catch (LibException e) {
                e.printStackTrace();
                // Error details are stored in the task rather than thrown, so onPostExecute can
                // decide what to show.
                this.errorCode = e.getErrorCode();
                this.errorMessage = e.getErrorDescr();
            }
            return indexObj;
        }

        @Override
        protected void onPostExecute(BusinessMapIndex indexObj) {
            super.onPostExecute(indexObj);
            // The dialog is cancelled on both success and failure.
            mypDialog.cancel();
            if (errorCode == 0) {
                banner = indexObj.getBanner();// 获取广告轮播图片
                for (ImgInfo imgInfo : banner) {
                    listUrl.add(imgInfo.getImage());// 获取轮播图片的Url
                }
                List<WorkMap> list = indexObj.getList();
                for (WorkMap workMap : list) {
                    listTit.add(workMap.getTitle());// 获取title
                    listId.add(workMap.getId());// 获取所有Id
                }
                // Fills only as many slots as titles arrived: with 7 titles, slots 7 to 9 keep
                // their layout text, and titles beyond the tenth are ignored.
                for (int i = 0; i < listTitle.size(); i++) {
                    if (listTit.size() > i) {
                        listTitle.get(i).setText(listTit.get(i));
                    }
                }
            } else {
                Toast.makeText(context, errorMessage, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Poster taps trigger no action on this screen.
     */
    @Override
    public void onMyclick(int position) {

    }

}
