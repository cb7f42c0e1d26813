package cn.zalratec.core.content;

import cn.zalratec.page.AudioItem;
import cn.zalratec.page.BlankPage;

/**
 * The book's back cover page (the TAIL page) as the back cover screen shows it.
 */
public class PageInfo extends BlankPage {

	public PageInfo(AudioItem tail) {
		super(tail.getType(), tail.getFirstRow(), tail.getFormat(), tail.getName(), tail.getSubRecords(),
				tail.getLastColumn(), tail.getFirstColumn(), tail.getDataRecord(), tail.getCellRecords());
		// The number, read count and page id are set separately because the super constructor does
		// not take them. The items are added one by one so that this copy carries the tail page's
		// items.
		setSeqNo(tail.getIndex());
		setReadCount(tail.getReadCount());
		pageId = tail.getPageId();
		for (Object item : tail.getLastRow())
			addItem((cn.lorronia.format.record.BaseRecord) item);
	}

	/** The screen direction of the page (Configuration orientation, 0 when free). */
	public int getOrientation() {
		return getLastColumn();
	}
}
