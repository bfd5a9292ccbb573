/*
 * One comment: its id is read-only, while the name, head and content can be set. Lists of these
 * arrive as BroadcastCommentLink pages.
 */
package org.beltaza.core.entity;

public class Comment {
	private String comment_id;
	private String name;
	private String head;
	private String content;

	public String getComment_id() {
		return comment_id;
	}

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

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
