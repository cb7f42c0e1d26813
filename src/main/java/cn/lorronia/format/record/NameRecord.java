/*
 * Record holding one text string, null until setText is called.
 */
package cn.lorronia.format.record;

public class NameRecord extends BaseRecord
{
	private String text;

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}
}
