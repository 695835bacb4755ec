/*
 * On the UI thread, shares the rendered page images only while the wait dialog reports running,
 * hiding it first; plainShare picks the chooser or the configured messaging package.
 */
package com.dalrivio.taqseedFree;

class ShareWhenDone implements Runnable {
	final ConvertDone convertDone;

	ShareWhenDone(ConvertDone convertDone) {
		this.convertDone = convertDone;
	}

	@Override
	public void run() {
		boolean running = convertDone.waitDialog.isRunning();
		if (running) {
			convertDone.waitDialog.hide();
			if (convertDone.plainShare) {
				convertDone.viewer.shareImages(convertDone.viewer.imageFormat);
			} else {
				convertDone.viewer.shareImagesToWhatsApp(convertDone.viewer.imageFormat);
			}
		}
	}
}
