package org.beltaza.sesame.activity;

/**
 * 芝麻包详情: the pack of the share extra (TypedShareListTask, type 7), shown as the articles are.
 */
public class SesanePackDetailsActivity extends LifeBigBangDetailsActivity {

	@Override
	protected void initParams() {
		super.initParams();
		getSupportActionBar().setTitle("芝麻包");
	}
}
