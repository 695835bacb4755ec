/*
 * Runs as the second task on the single-thread executor in convertAndShare, so it starts only
 * after page rendering ends, and posts ShareWhenDone to the UI thread.
 */
package com.dalrivio.taqseedFree;

import com.dalrivio.taqseedFree.progress.WaitDialogHelper;

class ConvertDone implements Runnable {
	final PdfViewer viewer;
	final WaitDialogHelper waitDialog;
	final boolean plainShare;

	ConvertDone(PdfViewer viewer, WaitDialogHelper waitDialog, boolean plainShare) {
		this.viewer = viewer;
		this.waitDialog = waitDialog;
		this.plainShare = plainShare;
	}

	@Override
	public void run() {
		viewer.runOnUiThread(new ShareWhenDone(this));
	}
}
