/*
 * Read-only, Serializable post record. It carries the fields of a user post (title, content, time,
 * poster name and head, address, counts, status, images and audio) and the fields of a product
 * (id, name, description and prices). One record can therefore hold either set, and any field that
 * is never filled stays null. Counts and prices are strings, not numbers.
 */
package org.beltaza.core.entity;

import java.io.Serializable;
import java.util.List;

public class Share implements Serializable {
	private static final long serialVersionUID = 1L;
	private String share_id;
	private String share_type;
	private String title;
	private String content;
	private String time;
	private String name;
	private String head;
	private String is_ano;
	private String address;
	private String comment_count;
	private String favorite_count;
	private String working_list_status;
	/**
	 * image_ids and images are separate lists, and nothing here keeps them the same length or
	 * order.
	 */
	private List<String> image_ids;
	private List<String> images;
	private List<String> audio;
	private String product_id;
	private String product_name;
	private String description;
	/**
	 * Both prices are text; parse them before any arithmetic.
	 */
	private String org_price;
	private String discount_price;

	public String getShare_id() {
		return share_id;
	}

	public String getShare_type() {
		return share_type;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getTime() {
		return time;
	}

	public String getName() {
		return name;
	}

	public String getHead() {
		return head;
	}

	public String getIs_ano() {
		return is_ano;
	}

	public String getAddress() {
		return address;
	}

	public String getComment_count() {
		return comment_count;
	}

	public String getFavorite_count() {
		return favorite_count;
	}

	public String getWorking_list_status() {
		return working_list_status;
	}

	public List<String> getImage_ids() {
		return image_ids;
	}

	public List<String> getImages() {
		return images;
	}

	public List<String> getAudio() {
		return audio;
	}

	public String getProduct_id() {
		return product_id;
	}

	public String getProduct_name() {
		return product_name;
	}

	public String getDescription() {
		return description;
	}

	public String getOrg_price() {
		return org_price;
	}

	public String getDiscount_price() {
		return discount_price;
	}
}
