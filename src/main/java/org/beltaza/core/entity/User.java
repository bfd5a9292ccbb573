/*
 * Serializable user profile. Each text field (name, head, address, favorite place, interest,
 * mobile, sex, community id and name) has a getter and a setter. common has only a getter, so the
 * uid, token and sessionId it carries come only from how the object was built or deserialized, not
 * from any call here.
 */
package org.beltaza.core.entity;

import java.io.Serializable;

public class User implements Serializable {
	private static final long serialVersionUID = 1L;
	private String name;
	private String head;
	private String address;
	private String favorite_place;
	private String interest;
	private String mobile;
	private String sex;
	/**
	 * community_id and community_name are separate fields, so setting one leaves the other
	 * unchanged; set both when the community changes.
	 */
	private String community_id;
	private String community_name;
	/**
	 * Holds uid, token and sessionId as a UserCommon; no setter or constructor here assigns it, so
	 * it stays null until it is filled.
	 */
	private UserCommon common;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getHead() {
		return head;
	}

	public void setHead(String head) {
		this.head = head;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getFavorite_place() {
		return favorite_place;
	}

	public void setFavorite_place(String favorite_place) {
		this.favorite_place = favorite_place;
	}

	public String getInterest() {
		return interest;
	}

	public void setInterest(String interest) {
		this.interest = interest;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getCommunity_id() {
		return community_id;
	}

	public void setCommunity_id(String community_id) {
		this.community_id = community_id;
	}

	public String getCommunity_name() {
		return community_name;
	}

	public void setCommunity_name(String community_name) {
		this.community_name = community_name;
	}

	public UserCommon getCommon() {
		return common;
	}
}
