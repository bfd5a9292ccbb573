/*
 * Tests ShareService as the seeded user. A private helper posts a share with no images and reads
 * it back as the newest community entry. The tests check pagination, comments, favourites and
 * sign-in counting, each reading its own post at the head of the list rather than relying on fixed
 * ids.
 */
package org.beltaza.core.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.HashMap;
import java.util.Map;

import org.beltaza.core.ApiFactory;
import org.beltaza.core.LibException;
import org.beltaza.core.entity.BroadcastShareLink;
import org.beltaza.core.entity.Comment;
import org.beltaza.core.entity.Share;
import org.junit.Test;

public class ShareServiceTest {

	private final ShareService shares;

	public ShareServiceTest() throws LibException {
		shares = ApiFactory.getShareService(Live.AUTH, Live.seeded());
	}

	/** Posts a share as the publish screen does and returns it as the community list shows it. */
	private Share post(String content) throws LibException {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("share_type", "2");
		map.put("content", content);
		map.put("images", "[]");
		shares.postShare(map);
		return shares.communityShareList(0, 10, 240).getList().get(0);
	}

	@Test
	public void postedShareIsFirstInTheCommunityList() throws Exception {
		String text = "洗衣机出让 " + System.nanoTime();
		Share share = post(text);
		assertEquals(text, share.getContent());
		assertEquals("林晓", share.getName());
		assertEquals("0", share.getComment_count());
		assertTrue(share.getImages().isEmpty());
	}

	@Test
	public void communityListPagesToAnEmptyPage() throws Exception {
		// last starts at Integer.MAX_VALUE so the first id always passes, and every later id
		// across all pages must be strictly smaller.
		int cursor = 0, pages = 0, last = Integer.MAX_VALUE;
		BroadcastShareLink page;
		while (!(page = shares.communityShareList(cursor, 5, 240)).getList().isEmpty()) {
			for (Share s : page.getList()) {
				assertTrue(Integer.parseInt(s.getShare_id()) < last);
				last = Integer.parseInt(s.getShare_id());
			}
			// The answer's pagination_id becomes the next cursor. The loop ends on an empty page,
			// whose pagination_id must echo the cursor that was sent.
			cursor = Integer.parseInt(page.getPagination_id());
			pages++;
		}
		assertEquals(String.valueOf(cursor), page.getPagination_id());
		assertTrue(pages >= 2);
	}

	@Test
	public void commentAndFavouriteOnce() throws Exception {
		int id = Integer.parseInt(post("求推荐修锁师傅").getShare_id());
		shares.postShareComment(id, 0, "南门那家不错", 0);
		Comment comment = shares.shareCommentList(0, id, 6).getList().get(0);
		assertEquals("南门那家不错", comment.getContent());
		assertEquals("林晓", comment.getName());
		shares.favorite(id, 0);
		// A second favourite of the same share is refused with code 409, and the list then counts
		// exactly one comment and one favourite.
		LibException e = Live.refused(() -> shares.favorite(id, 0));
		assertEquals(409, e.getErrorCode());
		assertEquals("您已经收藏过了", e.getErrorDescr());
		Share share = shares.communityShareList(0, 10, 240).getList().get(0);
		assertEquals("1", share.getComment_count());
		assertEquals("1", share.getFavorite_count());
	}

	@Test
	public void eachSigninIsCounted() throws Exception {
		// Counts come back as strings, so they are parsed before the values from the two sign-ins
		// are compared.
		int before = Integer.parseInt(shares.signin(3, "116.4075,39.9040").getSignin_count());
		assertEquals(String.valueOf(before + 1), shares.signin(3, "116.4075,39.9040").getSignin_count());
	}
}
