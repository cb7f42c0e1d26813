package cn.zalratec.engine.content;

import cn.zalratec.page.AudioItem;
import cn.zalratec.page.BlankPage;

/**
 * The book's front cover page (the HEAD page) as the cover screen shows it.
 */
public class BookContent extends BlankPage {

	public BookContent(AudioItem head) {
		super(head.getType(), head.getFirstRow(), head.getFormat(), head.getName(), head.getSubRecords(),
				head.getLastColumn(), head.getFirstColumn(), head.getDataRecord(), head.getCellRecords());
		// The number, read count and page id are set separately because the super constructor does
		// not take them. The items are added one by one so that this copy carries the head page's
		// items.
		setSeqNo(head.getIndex());
		setReadCount(head.getReadCount());
		pageId = head.getPageId();
		for (Object item : head.getLastRow())
			addItem((cn.lorronia.format.record.BaseRecord) item);
	}

	/** The screen direction of the page (Configuration orientation, 0 when free). */
	public int getOrientation() {
		return getLastColumn();
	}
}
