/*
 * Posts a message as the seeded user, with nanoTime appended so the text is unique. It then
 * expects that message, with the poster's name, as the newest entry on the first message-center
 * page.
 */
package org.beltaza.core.api;

import static org.junit.Assert.assertEquals;

import org.beltaza.core.ApiFactory;
import org.beltaza.core.entity.Messages;
import org.junit.Test;

public class SesameOpenServiceTest {

	@Test
	public void postedMessageIsFirstInTheMessageCenter() throws Exception {
		SesameOpenService service = ApiFactory.getSesameOpenService(Live.AUTH, Live.seeded());
		String text = "周六谁一起遛狗 " + System.nanoTime();
		service.postMessage(text);
		Messages first = service.messageCenter(0).getList().get(0);
		assertEquals(text, first.getContent());
		assertEquals("林晓", first.getName());
	}
}
