/*
 * Plain data record of a parcel's delivery, return and pickup details, with every field public and
 * held as a string, including the times, so nothing is parsed or validated here.
 */
package org.beltaza.sesame.widget;

public class SendReceiveInfo {
	public String id;
	public String companyCode;
	public String companyName;
	public String cellId;
	public String cellCode;
	public String expressNumber;
	public String deliveryTime;
	public String boxId;
	public String boxName;
	public String recallTime;
	public String returnTime;
	public String returnReason;
	public String retrievedTime;
	public String retrievalCode;
	public String receiverMobile;
	public String courierId;
}
