/*
 * Reply subclass adding author, avatar, like count, time and content fields.
 */
package com.dorvetra.group.model;

public class PostItem extends ReplyItem{
	public int userId;
	public String author;
	public String avatar;
	public int likes;
	public String time;
	public String content;
}
