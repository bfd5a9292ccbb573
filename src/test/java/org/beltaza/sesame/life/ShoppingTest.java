/*
 * Walks the shopping screens against the test server: nearby goods, group buys, a shop's goods,
 * the cart and the resulting order. Before each test a freshly registered resident is logged in,
 * so orders from earlier tests never show up. ShopCartActivity.goodProductList is a static list:
 * ticking a product in a shop adds to it and placing the order empties it, so it is cleared first.
 * The package-visible helpers filled, row, text and tap are reused by UserCentreTest.
 */
package org.beltaza.sesame.life;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.beltaza.TestEnv;
import org.beltaza.core.entity.Goods;
import org.beltaza.core.entity.Shop;
import org.beltaza.sesame.R;
import org.beltaza.sesame.activity.GrouponListActivity;
import org.beltaza.sesame.activity.MyOrdersActivity;
import org.beltaza.sesame.activity.PeripheralLifeActivity;
import org.beltaza.sesame.activity.PeripheralLifeDetailActivity;
import org.beltaza.sesame.activity.ShopCartActivity;
import org.beltaza.sesame.activity.ShopDetailActivity;
import org.beltaza.sesame.activity.ZeroShoppingListActivity;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Nearby goods and group buys, a shop's goods ticked into the cart, the order placed and listed in my orders. */
@RunWith(RobolectricTestRunner.class)
public class ShoppingTest {

	@Before
	public void resident() throws Exception {
		UserCentreTest.newResident();
		// The list is static, so without this it would carry ticks from an earlier test.
		ShopCartActivity.goodProductList.clear();
	}

	/**
	 * Waits until the list has an adapter holding at least one row, then returns that adapter.
	 */
	static ListAdapter filled(Activity a, int list) {
		ListView lv = (ListView) a.findViewById(list);
		TestEnv.waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() > 0);
		return lv.getAdapter();
	}

	/**
	 * Builds a fresh row view from the adapter, with no view to reuse, so it reflects the item at
	 * that position whatever the list has on screen.
	 */
	static View row(Activity a, int list, int position) {
		ListView lv = (ListView) a.findViewById(list);
		return lv.getAdapter().getView(position, null, lv);
	}

	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/**
	 * Returns the intent the tap started and consumes it, or null when the tap started nothing.
	 */
	static Intent tap(Activity a, int list, int position) {
		ListView lv = (ListView) a.findViewById(list);
		lv.performItemClick(null, position, 0);
		return shadowOf(a).getNextStartedActivity();
	}

	@Test
	public void browseNearbyGoodsAndGroupBuysAndOpenOneOrAnUnknownOne() {
		PeripheralLifeActivity life = Robolectric.buildActivity(PeripheralLifeActivity.class).setup().get();
		ListAdapter goods = filled(life, R.id.lvPeripheralLife);
		Goods first = (Goods) goods.getItem(0);
		assertEquals(first.getProduct_name(), text(row(life, R.id.lvPeripheralLife, 0), R.id.tvTitle));
		Intent open = tap(life, R.id.lvPeripheralLife, 0);
		assertEquals(PeripheralLifeDetailActivity.class.getName(), open.getComponent().getClassName());
		PeripheralLifeDetailActivity detail = Robolectric.buildActivity(PeripheralLifeDetailActivity.class, open).setup().get();
		TestEnv.waitFor(() -> text(detail.getWindow().getDecorView(), R.id.tvName).length() > 0);
		assertEquals(first.getProduct_name(), text(detail.getWindow().getDecorView(), R.id.tvName));
		// The detail price is the discount price with a currency sign in front.
		assertEquals("￥" + first.getDiscount_price(), text(detail.getWindow().getDecorView(), R.id.tvPrice));

		Intent fruit = new Intent().putExtra("typeId", "2").putExtra("typeName", "鲜果");
		GrouponListActivity groupon = Robolectric.buildActivity(GrouponListActivity.class, fruit).setup().get();
		assertEquals("鲜果", groupon.getSupportActionBar().getTitle());
		ListAdapter buys = filled(groupon, R.id.lvGroupONList);
		assertEquals(2, buys.getCount());
		// The server's order of the two group buys is not relied on, so the row for product "4" is
		// found by its id.
		int orange = "4".equals(((Goods) buys.getItem(0)).getProduct_id()) ? 0 : 1;
		assertEquals("省￥ 10.00", text(row(groupon, R.id.lvGroupONList, orange), R.id.tvCutMoney));
		assertEquals("4", tap(groupon, R.id.lvGroupONList, orange).getStringExtra("product_id"));

		// An unknown product id makes the detail screen toast that the product does not exist.
		Robolectric.buildActivity(PeripheralLifeDetailActivity.class, new Intent().putExtra("product_id", "9999")).setup();
		TestEnv.waitFor(() -> "该商品不存在".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void aFailedGroupBuyPageIsSaidAndTheNextScrollLoadsIt() {
		// A baseline toast count, so only the toasts from this test are counted.
		int toasts = ShadowToast.shownToastCount();
		System.setProperty("sesame.server", "http://127.0.0.1:1/");
		GrouponListActivity groupon;
		ListView lv;
		try {
			groupon = Robolectric.buildActivity(GrouponListActivity.class, new Intent().putExtra("typeId", "2")).setup().get();
			lv = (ListView) groupon.findViewById(R.id.lvGroupONList);
			TestEnv.waitFor(() -> ShadowToast.shownToastCount() == toasts + 1);
			// An idle scroll retries the failed page and adds one loading footer. Tapping position
			// 0, which is now that footer, starts nothing.
			groupon.onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
			assertEquals(1, lv.getFooterViewsCount());
			assertNull(tap(groupon, R.id.lvGroupONList, 0));
			// The retry also fails: a second toast, and the footer is removed again.
			TestEnv.waitFor(() -> ShadowToast.shownToastCount() == toasts + 2);
			assertEquals("网络连接失败", ShadowToast.getTextOfLatestToast());
			assertEquals(0, lv.getFooterViewsCount());
		} finally {
			TestEnv.server();
		}
		// With the server restored, the next idle scroll loads the page. lv.getCount counts
		// footers too, so 2 here means two rows with no footer.
		groupon.onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		TestEnv.waitFor(() -> lv.getCount() == 2 && lv.getFooterViewsCount() == 0);
	}

	@Test
	public void tickTwoGoodsInAShopOrderThemFromTheCartAndSeeTheOrder() {
		ZeroShoppingListActivity shops = Robolectric.buildActivity(ZeroShoppingListActivity.class).setup().get();
		ListAdapter shopList = filled(shops, R.id.lvShopList);
		int position = 0;
		// The shop is found by id rather than by position in the list.
		while (!"1".equals(((Shop) shopList.getItem(position)).getShop_id())) {
			position++;
		}
		Intent open = tap(shops, R.id.lvShopList, position);
		assertEquals("1", open.getStringExtra("shop_id"));
		ShopDetailActivity shop = Robolectric.buildActivity(ShopDetailActivity.class, open).setup().get();
		filled(shop, R.id.lvProduct);
		assertEquals("010-62345678", text(shop.getWindow().getDecorView(), R.id.tvTelephone));
		// Ticking the first two products adds both to the shared cart list.
		for (int i = 0; i < 2; i++) {
			row(shop, R.id.lvProduct, i).findViewById(R.id.ivChoose).performClick();
		}
		assertEquals(2, ShopCartActivity.goodProductList.size());

		shop.findViewById(R.id.btnShopCart).performClick();
		Intent toCart = shadowOf(shop).getNextStartedActivity();
		assertEquals(ShopCartActivity.class.getName(), toCart.getComponent().getClassName());
		ShopCartActivity cart = Robolectric.buildActivity(ShopCartActivity.class, toCart).setup().get();
		assertEquals("2件", text(cart.getWindow().getDecorView(), R.id.tvNumber));
		assertEquals("￥37.90", text(cart.getWindow().getDecorView(), R.id.tvMoney));
		View water = row(cart, R.id.lvShopCart, 0);
		// Adding one more of the first product raises the total from 37.90 to 52.90, so that
		// product costs 15.00 and the other costs 22.90.
		water.findViewById(R.id.ivAdd).performClick();
		assertEquals("2", text(water, R.id.tvCount));
		assertEquals("3件", text(cart.getWindow().getDecorView(), R.id.tvNumber));
		assertEquals("￥52.90", text(cart.getWindow().getDecorView(), R.id.tvMoney));
		ListView cartRows = (ListView) cart.findViewById(R.id.lvShopCart);
		// The water row's view is reused for row 1 and then for row 0: the count shown follows the
		// item, not the recycled view.
		assertEquals("1", text(cartRows.getAdapter().getView(1, water, cartRows), R.id.tvCount));
		assertEquals("2", text(cartRows.getAdapter().getView(0, water, cartRows), R.id.tvCount));
		((EditText) cart.findViewById(R.id.etName)).setText("林");
		((EditText) cart.findViewById(R.id.etPhone)).setText("13612345678");
		((EditText) cart.findViewById(R.id.etAddress)).setText("1栋1单元101");
		// A successful order finishes the cart, shows the success toast and empties the shared
		// list.
		cart.findViewById(R.id.btnOrder).performClick();
		TestEnv.waitFor(cart::isFinishing);
		assertEquals("下单成功", ShadowToast.getTextOfLatestToast());
		assertTrue(ShopCartActivity.goodProductList.isEmpty());

		MyOrdersActivity orders = Robolectric.buildActivity(MyOrdersActivity.class).setup().get();
		// The new order is the only one in view2, and view1 has none.
		ListAdapter unpaid = filled(orders, R.id.view2);
		assertEquals(1, unpaid.getCount());
		assertEquals(0, ((ListView) orders.findViewById(R.id.view1)).getAdapter().getCount());
		View row = row(orders, R.id.view2, 0);
		assertEquals("￥ 52.90", text(row, R.id.orderMoney));
		assertEquals("邻家便利店", text(row, R.id.orderShop));
		// The count is 2 distinct products, although 3 units were ordered.
		assertEquals("总共2商品", text(row, R.id.orderNums));
		row.findViewById(R.id.dialPhone).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Confirming the dialog starts a call to the shop's number. The call arrives after a
		// delay, so the test waits for it.
		TestEnv.waitFor(() -> shadowOf(orders).peekNextStartedActivity() != null);
		Intent call = shadowOf(orders).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:010-62345678", call.getDataString());
	}

	@Test
	public void aTickedRowReusedForAnotherProductShowsThatProductUntickedAndKeepsTheCart() {
		ShopDetailActivity shop = Robolectric.buildActivity(ShopDetailActivity.class, new Intent().putExtra("shop_id", "1")).setup().get();
		ListAdapter goods = filled(shop, R.id.lvProduct);
		ListView lv = (ListView) shop.findViewById(R.id.lvProduct);
		// Ticks product 0 in a row view, then rebinds that view for product 1, which must show
		// unticked. The cart still holds only product 0, and rebinding for product 0 shows it
		// ticked again.
		View row = goods.getView(0, null, lv);
		row.findViewById(R.id.ivChoose).performClick();
		assertFalse(((CheckBox) goods.getView(1, row, lv).findViewById(R.id.ivChoose)).isChecked());
		assertEquals(Collections.singletonList(goods.getItem(0)), ShopCartActivity.goodProductList);
		assertTrue(((CheckBox) goods.getView(0, row, lv).findViewById(R.id.ivChoose)).isChecked());
	}

	@Test
	public void anEmptyCartIsRefusedAndTheCartStaysOpen() {
		ShopCartActivity cart = Robolectric.buildActivity(ShopCartActivity.class).setup().get();
		// Ordering with nothing ticked is refused with a toast, and the cart stays open.
		cart.findViewById(R.id.btnOrder).performClick();
		TestEnv.waitFor(() -> "请选择商品".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(cart.isFinishing());
	}
}
