/*
 * Fetches one picture book's details by the activity's bookId after a delay and reports back
 * through the activity's handler. It sends -1 for no reply or a non-200 status, 11 with the server
 * message for a failed result, and 10 with the BookItem on success.
 */
package com.dorvetra.huiben.activity;

import com.dorvetra.huiben.model.BookItem;
import com.dorvetra.park.model.ApiResponse;
import com.dorvetra.park.remote.ParkRequests;

class FetchHuibenTask implements Runnable {

	final OpenHuibenAct activity;
	private final int delayMillis;
	
	FetchHuibenTask(OpenHuibenAct actrivity, int delayMillis) {
		this.activity = actrivity;
		this.delayMillis = delayMillis;
	}

	@Override
	public void run() {
		try {
			Thread.sleep(delayMillis);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		
		ApiResponse response = ParkRequests.requestXq(112, activity.bookId, null);
		if (response == null || response.getStatus() != 200) {
			activity.loadTask.sendEmptyMessage(-1);
			return;
		}
		
		// A 200 reply still counts as failed unless the result code is 0 and the extra payload is
		// a BookItem.
		if (response.getResult() != 0 || response.getExtra() == null || 
				!(response.getExtra() instanceof BookItem)) {
			activity.loadTask.obtainMessage(11, 
					response.getMessage()).sendToTarget();
			return;		
		}
		
		BookItem book = (BookItem)response.getExtra();
		activity.loadTask.obtainMessage(10, book).sendToTarget();
	}

}
