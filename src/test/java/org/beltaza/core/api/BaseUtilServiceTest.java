/*
 * Drives BaseUtilService as an anonymous caller against the test API server. One test uploads a
 * small PNG and fetches it back over plain HTTP through img.php, comparing the bytes. The other
 * walks the city, community and building lookups, each feeding the next.
 */
package org.beltaza.core.api;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import org.beltaza.core.ApiFactory;
import org.beltaza.core.entity.CityCommunityLink;
import org.beltaza.core.entity.Community;
import org.junit.Test;

public class BaseUtilServiceTest {

	private final BaseUtilService util = ApiFactory.getBaseUtilService(Live.AUTH, Live.anonymous());

	@Test
	public void uploadedPictureDownloadsThroughImgPhp() throws Exception {
		// An 8x6 blank RGB image written as PNG gives a small real image file to upload.
		File file = File.createTempFile("pic", ".png");
		ImageIO.write(new BufferedImage(8, 6, BufferedImage.TYPE_INT_RGB), "png", file);
		long id = util.uploadImage(file);
		// With width and height both 0, the test requires the served bytes to equal the uploaded
		// file byte for byte.
		HttpURLConnection c = (HttpURLConnection) new URL(Live.server() + "img.php?width=0&height=0&id=" + id).openConnection();
		assertEquals(200, c.getResponseCode());
		ByteArrayOutputStream got = new ByteArrayOutputStream();
		try (InputStream in = c.getInputStream()) {
			for (int b; (b = in.read()) != -1;) {
				got.write(b);
			}
		}
		assertArrayEquals(Files.readAllBytes(file.toPath()), got.toByteArray());
		file.delete();
	}

	@Test
	public void cityThenCommunityThenBuildings() throws Exception {
		// The coordinates 116.40, 39.90 must resolve first to a city with area code 010, and that
		// code then keys the community lookup.
		CityCommunityLink city = util.getCityList(116.40, 39.90).get(0);
		assertEquals("010", city.getArea_code());
		Community community = util.getCommunityList(0, city.getArea_code()).getCommunity().get(0);
		Community tree = util.getBuildingList(community.getCommunity_id());
		assertEquals(community.getCommunity_name(), tree.getCommunity_name());
		assertFalse(tree.getBuilding().get(0).getCell().isEmpty());
	}
}
