package com.dalrivio.taqseedFree.printPdf;

import android.content.Context;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;

import com.dalrivio.taqseedFree.PdfViewer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Prints an existing PDF file unchanged. The layout step reports the file's page count, and the
 * write step copies the file's bytes to the destination the print framework gives.
 */
public class PdfPrintAdapter extends PrintDocumentAdapter {
	private Context context;
	private String filePath;

	public PdfPrintAdapter(Context context, String filePath) {
		this.context = context;
		this.filePath = filePath;
	}

	@Override
	public void onLayout(PrintAttributes oldAttributes, PrintAttributes newAttributes,
						 CancellationSignal cancellationSignal, LayoutResultCallback callback,
						 Bundle extras) {
		if (cancellationSignal.isCanceled()) {
			callback.onLayoutCancelled();
			return;
		}
		File file = new File(filePath);
		int pageCount;
		try {
			// getPageCount gives -1 when the file cannot be read, which is PAGE_COUNT_UNKNOWN.
			pageCount = PdfViewer.getPageCount(file);
		} catch (IOException e) {
			pageCount = PrintDocumentInfo.PAGE_COUNT_UNKNOWN;
		}
		PrintDocumentInfo info = new PrintDocumentInfo.Builder(file.getName())
				.setContentType(PrintDocumentInfo.CONTENT_TYPE_DOCUMENT)
				.setPageCount(pageCount)
				.build();
		callback.onLayoutFinished(info, !newAttributes.equals(oldAttributes));
	}

	@Override
	public void onWrite(PageRange[] pages, ParcelFileDescriptor destination,
						CancellationSignal cancellationSignal, WriteResultCallback callback) {
		InputStream input = null;
		OutputStream output = null;
		try {
			input = new FileInputStream(filePath);
			output = new FileOutputStream(destination.getFileDescriptor());
			byte[] buffer = new byte[1024];
			int bytesRead;
			while ((bytesRead = input.read(buffer)) > 0) {
				if (cancellationSignal.isCanceled()) {
					callback.onWriteCancelled();
					return;
				}
				output.write(buffer, 0, bytesRead);
			}
			// The whole file is written, whatever pages were asked for.
			callback.onWriteFinished(new PageRange[]{PageRange.ALL_PAGES});
		} catch (IOException e) {
			callback.onWriteFailed(e.getMessage());
		} finally {
			try {
				if (input != null)
					input.close();
				if (output != null)
					output.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
