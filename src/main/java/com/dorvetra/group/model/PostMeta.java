/*
 * Paging and status record for one key/value entry. The constructor starts it unchecked,
 * unfinished, on page 0, with sizes at 0 and no error.
 */
package com.dorvetra.group.model;

public class PostMeta{
	public String key;
	public String value;
	public boolean checked;
	public int pageIndex;
	public int pageSize;
	public int total;
	public String errorMessage;
	public boolean finished;
	
	public PostMeta(String key, String value){
		this.checked=false;
		this.pageIndex=0;
		this.pageSize=0;
		this.total=0;
		this.errorMessage=null;
		this.finished=false;
		this.key=key;
		this.value=value;
	}
}
