/*
 * Gives CtfInfomation's fields accessor names without adding any state. getContent maps to
 * infocontent, getImgSmall to smallpic and getImgBig to bigpic; the others map to fields of the
 * same name. A set through one name is seen through the inherited field, and the reverse holds
 * too.
 */
package com.briletix.entity;

/**
 * 资讯。The same record as CtfInfomation, read and written through accessors.
 */
public class NewsInfo extends CtfInfomation {
	private static final long serialVersionUID = 1L;

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getContent() {
		return infocontent;
	}
	public void setContent(String content) {
		infocontent = content;
	}
	public String getTag() {
		return tag;
	}
	public void setTag(String tag) {
		this.tag = tag;
	}
	public String getUpdatetime() {
		return updatetime;
	}
	public void setUpdatetime(String updatetime) {
		this.updatetime = updatetime;
	}
	public String getImgSmall() {
		return smallpic;
	}
	public void setImgSmall(String imgSmall) {
		smallpic = imgSmall;
	}
	public String getImgBig() {
		return bigpic;
	}
	public void setImgBig(String imgBig) {
		bigpic = imgBig;
	}
}
