/*
 * One message: name is read-only, while content, head and time can be set. Its time stays text,
 * unlike Order's numeric order_time.
 */
package org.beltaza.core.entity;

public class Messages {
	private String name;
	private String content;
	private String head;
	private String time;

	public String getName() {
		return name;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getHead() {
		return head;
	}

	public void setHead(String head) {
		this.head = head;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}
}
