package com.dorvetra.service.download;

import java.io.Serializable;

/**
 * A download request as an item describes it: its code, a second code, the download
 * address and the category (1 book, 2 course, 3 and 4 audio).
 */
public class DownloadInfo implements Serializable {
	/**
	 * Set only by the constructor; there are no setters.
	 */
	private String code;
	private String altCode;
	private String url;
	private int category;

	public DownloadInfo(String code, String altCode, String url, int category) {
		this.code = code;
		this.altCode = altCode;
		this.url = url;
		this.category = category;
	}

	public String getCode() {
		return code;
	}

	public String getAltCode() {
		return altCode;
	}

	public String getUrl() {
		return url;
	}

	public int getCategory() {
		return category;
	}

	/**
	 * getType and getResType are other names for getCategory, and getResId is another name for
	 * getCode.
	 */
	public int getType() {
		return category;
	}

	public String getResId() {
		return code;
	}

	public int getResType() {
		return category;
	}
}
