/*
 * Record with a name, a length, and bold, italic and locked flags. The length is stored as given
 * and is not computed from the name.
 */
package cn.lorronia.format.record;

public class TextRecord extends BaseRecord {
	private boolean locked;
	private int length;
	private boolean bold;
	private boolean italic;
	private String name;

	public String getName() {
		return name;
	}

	public void setLength(int length) {
		this.length = length;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setLocked(boolean locked) {
		this.locked = locked;
	}

	public int getLength() {
		return length;
	}

	public void setBold(boolean bold) {
		this.bold = bold;
	}

	public void setItalic(boolean italic) {
		this.italic = italic;
	}

	public boolean isBold() {
		return bold;
	}

	public boolean isItalic() {
		return italic;
	}
}
