/*
 * Checks that a UserLink with a nested User, written by GsonUtil, reads back through
 * GoogleJsonUtil with its ids and community name.
 */
package org.beltaza.core.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.beltaza.core.entity.User;
import org.beltaza.core.entity.UserLink;
import org.junit.Test;

public class JsonRoundTripTest {

	/** The saved login (GsonUtil) reads back through GoogleJsonUtil, as the app's screens do. */
	@Test
	public void savedUserLinkReadsBack() {
		User user = new User();
		user.setCommunity_id("3");
		user.setCommunity_name("阳光小区");
		UserLink link = new UserLink();
		link.setUid("9");
		link.setToken("t9");
		link.setUser(user);
		// Serialising with one helper and parsing with the other checks that the two agree on
		// field names.
		UserLink back = GoogleJsonUtil.fromJson(GsonUtil.toJson(link), UserLink.class);
		assertEquals("9", back.getUid());
		assertEquals("t9", back.getToken());
		assertEquals("阳光小区", back.getUser().getCommunity_name());
		assertNull(GoogleJsonUtil.fromJson("", UserLink.class));
	}
}
