/*
 * Exercises CostPayService as the logged-in seeded user. The constructor asks officeQuery for the
 * first pay unit and fills a shared parameter map. Each test then adds the account, the amount and
 * the pay type before calling balance, order and the payment callback.
 */
package org.beltaza.core.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import org.beltaza.core.ApiFactory;
import org.beltaza.core.LibException;
import org.beltaza.core.entity.ProductLists;
import org.junit.Test;

public class CostPayServiceTest {

	private final CostPayService pay;
	private final Map<String, Object> map = new HashMap<String, Object>();

	/** The water unit of the office query, and the map the order screen builds from it. */
	public CostPayServiceTest() throws LibException {
		pay = ApiFactory.getCostPayService(Live.AUTH, Live.seeded());
		ProductLists unit = pay.officeQuery("0", "0", 2).getList().get(0);
		map.put("cityid", "0");
		map.put("provinceid", "0");
		map.put("fee_type", "2");
		map.put("pay_unitid", unit.getPayunitid());
		map.put("unit_name", unit.getPayunitname());
		map.put("productid", unit.getProducts().get(0).getProductid());
	}

	/**
	 * Reuses the shared map, so the account is overwritten on each call while the unit fields
	 * stay.
	 */
	private String balance(String account) throws LibException {
		map.put("account", account);
		return pay.balanceQuery(map).getBalance();
	}

	@Test
	public void feeQueryOfASeededAndAnUnknownAccount() throws Exception {
		assertEquals("0.00", balance("1000002"));
		assertEquals("该户号不存在", balance("9999999"));
	}

	@Test
	public void paidOrderLowersTheBalance() throws Exception {
		BigDecimal before = new BigDecimal(balance("1000001"));
		map.put("sum", "1.00");
		map.put("pay_type", "1");
		// Placing the order alone must not change the balance. Only the callback with status 1
		// lowers it, by the 1.00 sum.
		String orderNo = pay.order(map);
		assertEquals(before, new BigDecimal(balance("1000001")));
		assertTrue(pay.syncPayCallback(orderNo, "1", "T" + orderNo));
		assertEquals(before.subtract(BigDecimal.ONE), new BigDecimal(balance("1000001")));
	}
}
