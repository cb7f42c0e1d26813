/*
 * Holds one expert's image id, name, alias and level as filled by BaikeInfo, and builds thumbnail
 * and detail image URLs by putting the image id into two fixed paths.
 */
package com.dorvetra.baike.data;

public class ExpertInfo {

	private String imageId,name,alias,customName;
	private int level;

	/**
	 * A null image id is concatenated as the text null.
	 */
	public String getThumbUrl(){
		return "http://z.kids-reading.example/i/zj/sx/"+imageId+".jpg";
	}
	public String getDetailUrl(){
		return "http://z.kids-reading.example/i/zj/sd/"+imageId+".jpg";
	}
	
	
	public void setImageId(String _imageId) {
		imageId = _imageId;
	}

	public void setName(String _name) {
		name = _name;
	}

	public void setAlias(String _alias) {
		alias = _alias;
	}

	public void setLevel(int _level) {
		level = _level;
	}

	public String getName() {
		return name;
	}

	public int getLevel() {
		return level;
	}

	public String getDisplayName() {
		return customName!=null && !"".equals(customName)?customName:alias;
	}

	public String getImageId() {
		return imageId;
	}
	public String getAlias() {
		return alias;
	}
	
	
}
