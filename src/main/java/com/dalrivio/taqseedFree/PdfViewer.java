/*
 * Shows a report PDF from internal storage, with page navigation, printing, and sharing either as
 * the PDF or as one image per page. onCreate reads the report type, title and phone number from
 * the launch intent, loads report.pdf into the PDFView, and sets up navigation from a separate
 * page count. Image sharing goes through convertAndShare, which deletes old page images and
 * renders new report_N files on a worker thread. ConvertDone and ShareWhenDone then gather those
 * files on the UI thread and send them to a chooser or to the messaging package from settings.
 * onDestroy deletes the page images, and back navigation deletes report.pdf.
 */
package com.dalrivio.taqseedFree;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintJob;
import android.print.PrintManager;
import android.telephony.PhoneNumberUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;

import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.util.FitPolicy;
import com.dalrivio.R;
import com.dalrivio.taqseedFree.Settings.SettingsPrefs;
import com.dalrivio.taqseedFree.printPdf.PdfPrintAdapter;
import com.dalrivio.taqseedFree.printPdf.PrintJobMonitorService;
import com.dalrivio.taqseedFree.progress.WaitDialogHelper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class PdfViewer extends BaseActivity {
	private Intent launchIntent;
	private LinearLayout navigationLayout, progressLayout, shareLayout;
	private PrintManager printManager = null;
	private PDFView pdfView;
	private ProgressBar progressBar;
	/**
	 * pageCount is set in onCreate only when the report file exists, so it stays 0 otherwise and
	 * convertAndShare then takes the conversion path; it is -1 if counting failed.
	 */
	private int pageCount, reportType;
	private Button nextButton, previousButton, firstPageButton, lastPageButton;
	private String reportTitle, reportName, phoneNumber;
	/**
	 * Used for display and printing; the share methods build their own path to report.pdf from
	 * getFilesDir() instead of using this field.
	 */
	File reportFile;
	/**
	 * Read from settings in onCreate; renderPagesToImages writes image data only for "png" or
	 * "jpeg", and the share methods look for files with this same extension.
	 */
	String imageFormat;

	/**
	 * A null bitmap counts as blank; otherwise the scan goes column by column and returns false at
	 * the first pixel that is not exactly opaque white. A blank 600x800 page therefore costs
	 * 480,000 getPixel calls before returning true.
	 */
	private static boolean isBlankBitmap(Bitmap bitmap) {
		// Check if bitmap is null
		if (bitmap == null)
			return true;

		// Get bitmap width and height
		int width = bitmap.getWidth(), height = bitmap.getHeight();

		// Loop through all pixels of the bitmap to check if all pixels are blank (white)
		for (int x = 0; x < width; ++x)
			for (int y = 0; y < height; ++y)
				// If any pixel is not white, the bitmap is not blank
				if (bitmap.getPixel(x, y) != Color.WHITE)
					return false;

		// All pixels are white, bitmap is blank
		return true;
	}

	/**
	 * Opens the file read-only only to count its pages. Returns -1 when the file is not found or
	 * the platform is older than Lollipop; other IOExceptions from PdfRenderer reach the caller.
	 */
	public static int getPageCount(File file) throws IOException {

		// This is the PdfRenderer we use to render the PDF.
		PdfRenderer pdfRenderer;
		// The file to render
		ParcelFileDescriptor fileDescriptor;
		try {
			fileDescriptor = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);

			// PdfRenderer is only available from Lollipop on
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				pdfRenderer = new PdfRenderer(fileDescriptor);
				int pageCount = pdfRenderer.getPageCount();
				// Closing the renderer also closes the file descriptor it was given.
				pdfRenderer.close();
				return pageCount;
			}

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		return -1;
	}

	/**
	 * With more than one page, wires the four buttons to PDFView jumps; with 0, 1 or -1 pages the
	 * whole navigation row is hidden.
	 */
	private void setupPageButtons() {
		if (pageCount > 1) {
			nextButton = findViewById(R.id.btn_pdfViewer_next);
			lastPageButton = findViewById(R.id.btn_pdfViewer_next_end);
			previousButton = findViewById(R.id.btn_pdfViewer_before);
			firstPageButton = findViewById(R.id.btn_pdfViewer_before_start);

			nextButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Stops any running fling first, so the scroll animation does not keep moving
					// the view after the jump.
					pdfView.stopFling();
					pdfView.jumpTo(pdfView.getCurrentPage() + 1);
				}
			});
			lastPageButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					pdfView.stopFling();
					pdfView.jumpTo(pageCount);
				}
			});
			previousButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					pdfView.stopFling();
					pdfView.jumpTo(pdfView.getCurrentPage() - 1);
				}
			});
			firstPageButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					pdfView.stopFling();
					pdfView.jumpTo(0);
				}
			});
		} else {
			navigationLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Starts PrintJobMonitorService before handing the adapter to PrintManager. printManager is
	 * set in onCreate, so this must not run before it.
	 */
	private PrintJob startPrintJob(String name,
								   PrintDocumentAdapter adapter,
								   PrintAttributes attributes) {
		Intent intent = new Intent(getApplicationContext(), PrintJobMonitorService.class);
		startService(intent);
		PrintJob printJob = printManager.print(name, adapter, attributes);
		return printJob;
	}

	/**
	 * Offers to share the PDF itself when image conversion is refused or runs out of memory. "Yes"
	 * sends it to the chooser or to the configured package, depending on plainShare; "no" only
	 * closes the dialog.
	 */
	private void showConfirmDialog(Context context, String msg, final boolean plainShare) {

		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
		dialogBuilder.setCancelable(true);
		CustomTypefaceSpan typefaceSpan = new CustomTypefaceSpan(context);
		dialogBuilder.setMessage(typefaceSpan.applySpan(msg));
		dialogBuilder.setNegativeButton(getText(R.string.no), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(
					DialogInterface dialog,
					int which) {
				dialog.dismiss();
				dialog.cancel();

			}
		});
		dialogBuilder.setPositiveButton(getText(R.string.yes), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(
					DialogInterface dialog,
					int which) {

				if (plainShare) {
					shareReportPdf();
				} else {
					shareReportToWhatsApp();
				}
			}
		});
		dialogBuilder.show();
	}

	/**
	 * Sends report.pdf directly to the package named in settings, with a jid extra built from the
	 * stripped phone number. Any failure shows the no_whatsapp toast, including the case where no
	 * activity handles that package.
	 */
	public void shareReportToWhatsApp() {
		try {
			String packageName = SettingsPrefs.getWhatsAppPackage(getApplicationContext());
			File file = new File(this.getFilesDir().getPath(), "report.pdf");
			if (file.exists()) {
				Log.d("lmnPath", "" + file.length());
				// The authority must match a FileProvider declared in the manifest; otherwise
				// getUriForFile throws and the catch shows the toast.
				Uri uri = FileProvider.getUriForFile(this, "com.example.provider", file);
				Intent intent = new Intent(Intent.ACTION_SEND);
				intent.putExtra("jid", phoneNumber + "@s.whatsapp.net");
				intent.putExtra(Intent.EXTRA_STREAM, uri);
				intent.setPackage(packageName);
				intent.setType("application/pdf");
				intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				startActivity(intent);

			} else {
				Toast.makeText(this, getText(R.string.not_Found_file), Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			Toast.makeText(this, R.string.no_whatsapp, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Renders each page at its point size into a white ARGB bitmap. Each page is written as
	 * report_<n>.<type> beside the internal "report" path, numbered from 1. Rendering stops at the
	 * first all-white page, so later pages get no file. The method returns null on every path;
	 * callers use only the files on disk. IOException from opening the file and OutOfMemoryError
	 * from createBitmap go to the caller.
	 */
	public Object renderPagesToImages(String pdfPath, String imageType) throws IOException, OutOfMemoryError {

		File file = new File(pdfPath);
		ParcelFileDescriptor fileDescriptor = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);

		PdfRenderer pdfRenderer = new PdfRenderer(fileDescriptor);

		int pageCnt = pdfRenderer.getPageCount();

		for (int j = 0; j < pageCnt; ) {
			PdfRenderer.Page page = pdfRenderer.openPage(j);

			Bitmap bitmap = Bitmap.createBitmap(page.getWidth(), page.getHeight(), Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bitmap);
			// Filling with white first matters because render draws only the page content. Without
			// the fill, empty areas would stay transparent, never equal Color.WHITE, and no page
			// would count as blank.
			canvas.drawColor(Color.WHITE);
			canvas.drawBitmap(bitmap, 0, 0, null);
			page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
			// pn is the 1-based number used in the file name, so page index 0 becomes
			// report_1.png.
			int pn = j + 1;
			page.close();
			if (bitmap == null) {
				pdfRenderer.close();
				return null;
			}

			// stop at the first blank page
			if (isBlankBitmap(bitmap)) {
				pdfRenderer.close();
				return null;
			}
			File fileImage = new File(FileUtils.getInternalFile(this, "report") + "_" + pn + "." + imageType);
			if (fileImage.exists()) {
				fileImage.delete();
			}
			FileOutputStream outStream;

			try {
				outStream = new FileOutputStream(fileImage);
				// Only these two types write image data; quality 100 affects only JPEG, since PNG
				// is lossless.
				switch (imageType) {
					case "png":
						bitmap.compress(Bitmap.CompressFormat.PNG, 100, outStream);
						break;
					case "jpeg":
						bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
						break;

				}
				Log.v("Saved Image - ", String.valueOf(fileImage.getAbsolutePath()));

				outStream.flush();
				outStream.close();
			} catch (Exception e) {
				e.printStackTrace();
			}

			// Advances the page index here, because the loop header has no update step.
			j = pn;

		}
		pdfRenderer.close();
		return null;
	}

	/**
	 * report.pdf is deleted only on back navigation; onDestroy removes just the page images.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		File file = new File(this.getFilesDir(), "report.pdf");
		if (file.exists()) {
			file.delete();
		}

	}

	/**
	 * Prints reportFile through PdfPrintAdapter with default attributes; any error, including a
	 * null reportFile, is only logged.
	 */
	public void onClickBtnPrint(View view) {
		try {
			PrintDocumentAdapter printAdapter =
					new PdfPrintAdapter(getApplicationContext(), reportFile.getPath());
			PrintAttributes.Builder builder = new PrintAttributes.Builder();
			startPrintJob("Report", printAdapter, builder.build());
		} catch (Exception e) {
			Log.d("printError", e.getMessage());
		}
	}

	/**
	 * The isPdfOrImage setting chooses between sharing report.pdf directly and converting pages to
	 * images first; plainShare=true sends to the system chooser.
	 */
	public void onClickBtnShare(View view) {
		if (SettingsPrefs.isPdfOrImage(this)) {
			try {
				shareReportPdf();
			} catch (Exception e) {
				Log.e("PdfViewer", "onClickBtnShare: "+e.getMessage() );
			}
		} else {
			try {
				convertAndShare(this, true);
			} catch (Exception e) {
				Log.d("errorAsync", e.getMessage());
			}
		}
	}

	/**
	 * Makes the same choice as onClickBtnShare, but aims at the configured messaging package
	 * (plainShare=false).
	 */
	public void onClickBtnShareWhats(View view) {
		if (SettingsPrefs.isPdfOrImage(this)) {

			shareReportToWhatsApp();

		} else {
			try {
				convertAndShare(this, false);
			} catch (Exception e) {
				Log.d("errorAsync", e.getMessage());
				Toast.makeText(this, R.string.no_whatsapp, Toast.LENGTH_SHORT).show();
			}

		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pdf_viewer);

		try {


			shareLayout = findViewById(R.id.lin_pdfViewer_share);

			navigationLayout = findViewById(R.id.lin_pdfViewer_next);
			progressLayout = findViewById(R.id.LinearProgress);
			progressBar = findViewById(R.id.progressBar);

			printManager = (PrintManager) getSystemService(Context.PRINT_SERVICE);
			launchIntent = getIntent();

			// The report type selects which extras supply the title and phone number. Type 4
			// carries no phone, and an unknown type leaves the title unset.
			reportType = launchIntent.getExtras().getInt("checkNumberReport");

			switch (reportType) {
				case 1:
					reportTitle = launchIntent.getExtras().getString("creditorName");
					phoneNumber = launchIntent.getExtras().getString("iPhone");
					break;
				case 2:
					reportTitle = launchIntent.getExtras().getString("customName");
					phoneNumber = launchIntent.getExtras().getString("iPhone");
					break;
				case 3:
					reportTitle = launchIntent.getExtras().getString("customName");
					phoneNumber = launchIntent.getExtras().getString("iPhone");
					break;
				case 4:

					reportTitle = launchIntent.getStringExtra("reportName");
					reportName = launchIntent.getStringExtra("reportName");

					break;
				case 5:
					reportTitle = getText(R.string.investor_operations).toString() + " "
							+ launchIntent.getExtras().getString("creditorName");
					phoneNumber = launchIntent.getExtras().getString("iPhone");
					break;
				case 6:
					reportTitle = getText(R.string.investor_chart).toString() + " "
							+ launchIntent.getExtras().getString("creditorName");
					phoneNumber = launchIntent.getExtras().getString("iPhone");
					break;
				case 7:
					reportTitle = getText(R.string.customers_have_not_paid_since).toString();
					phoneNumber = launchIntent.getExtras().getString("iPhone");
					break;

			}
			// Removes the plus sign and separators, so "+1 555-0100" becomes "15550100" before it
			// is used in the jid extra.
			phoneNumber = PhoneNumberUtils.stripSeparators(
					String.valueOf(phoneNumber).replace("+", ""));
			setTitle(getText(R.string.report) + " " + reportTitle);

			pdfView = findViewById(R.id.pdfViewZ);


			reportFile = new File(FileUtils.getInternalFile(this.getBaseContext(), "report.pdf").getPath());

		} catch (Exception e) {
			Log.e("PdfViewer", "onCreate: "+e.getMessage() );
			Toast.makeText(this,e.getMessage(),Toast.LENGTH_SHORT).show();
		}

		try {
			imageFormat = SettingsPrefs.getImageType(this);
			// Only an existing file is loaded and counted; otherwise pageCount stays 0 and the
			// navigation buttons get no listeners.
			if (reportFile.isFile() && reportFile != null) {  //file exists
				Log.d("rop", "file.exists() = " + reportFile.exists());
				pdfView.fromFile(reportFile)
						.enableSwipe(true)
						.defaultPage(0)
						.enableAntialiasing(true)
						.swipeHorizontal(true)
						.spacing(10)
						.pageFitPolicy(FitPolicy.BOTH)
						.pageSnap(true)
						.load();

				// The count drives the navigation buttons and the 100-page limit in
				// convertAndShare.
				pageCount = PdfViewer.getPageCount(reportFile);
				setupPageButtons();

			}


		} catch (Exception e) {
			Log.e("PdfViewer", "onResume: "+e.getMessage() );
			Toast.makeText(this,e.getMessage(),Toast.LENGTH_SHORT).show();

		}

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		deleteReportImages();
	}

	/**
	 * Deletes every file in the internal directory whose name contains "report_". This matches the
	 * page images but not report.pdf. If listFiles returns null, the loop throws and the toast
	 * shows instead.
	 */
	public void deleteReportImages() {
		try {
			File file = new File(FileUtils.getInternalFile(this, "").getPath());
			File[] files = file.listFiles();
			for (int i = 0; i < files.length; i++) {

				if (files[i].getName().contains("report_")) {
					files[i].delete();
				}

			}
		} catch (Exception e) {
			Toast.makeText(this,e.getMessage(),Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * For up to 100 pages, shows a wait dialog and queues rendering, then ConvertDone, on one
	 * worker thread, so sharing starts only after rendering finishes. Above 100 pages, it offers
	 * to share the PDF instead.
	 */
	public void convertAndShare(final Activity activity, boolean plainShare) {
		if (pageCount <= 100) {
			try {

				// A single thread keeps the two tasks in submission order.
				final ExecutorService executor = Executors.newSingleThreadExecutor();
				final WaitDialogHelper waitDialog = new WaitDialogHelper(this, activity, executor, 1, 0L, true);
				waitDialog.show();
				executor.execute(new Runnable() {

					@Override
					public void run() {
						try {
							deleteReportImages();
							renderPagesToImages(FileUtils.getInternalFile(PdfViewer.this, "report.pdf").getPath(), imageFormat);


						} catch (OutOfMemoryError e) {

							// Hides the dialog and calls shutdownNow, which drops ConvertDone if
							// it is still queued, so no partial image set is shared. The user is
							// then offered the PDF instead.
							waitDialog.hide();
							executor.shutdownNow();
							runOnUiThread(new Runnable() {
								@Override
								public void run() {

									showConfirmDialog(PdfViewer.this, getText(R.string.Memory_is_not_enough_to_convert_this).toString(),
											plainShare);
								}
							});

						} catch (IOException e) {
							// Handles a failure to open or render the PDF the same way, then shows
							// the exception message on the UI thread.
							waitDialog.hide();
							executor.shutdownNow();
							runOnUiThread(new Runnable() {
								@Override
								public void run() {

									Toast.makeText(getApplicationContext(),
											e.getMessage()
											, Toast.LENGTH_SHORT).show();
								}
							});
							e.printStackTrace();
						}
					}
				});
				executor.execute(new ConvertDone(this, waitDialog, plainShare));
				// shutdown lets both queued tasks finish and then ends the worker thread.
				executor.shutdown();
			} catch (Exception e) {
				Log.e("ldlkgf", e.getMessage());
			}

		} else {
			// too many pages to convert: offer to share the PDF instead
			showConfirmDialog(this, getText(R.string.dont_converting_more_than_100).toString(), plainShare);
		}
	}

	/**
	 * Collects report_1, report_2 and so on, of the given type, until the first missing number, so
	 * a gap ends the list. An empty list still opens the chooser.
	 */
	public void shareImages(String imageType) {
		try {
			ArrayList<Uri> uriArrayList = new ArrayList<Uri>();
			uriArrayList.clear();

			try {
				int reportImageNumber = 1;
				File imageFile = new File(FileUtils.getInternalFile(this, "report") + "_1." + imageType);
				while (imageFile.exists()) {


					uriArrayList.add(FileProvider.getUriForFile(this, "com.example.provider", imageFile));
					reportImageNumber += 1;
					imageFile = new File(FileUtils.getInternalFile(this, "report") + "_" + reportImageNumber + "." + imageType);
				}


			} catch (Exception e) {
				Toast.makeText(this,e.getMessage(),Toast.LENGTH_SHORT).show();
			}
			Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
			intent.setType("image/*");
			intent.putExtra(Intent.EXTRA_SUBJECT, getText(R.string.report) + " " + reportTitle);
			intent.putExtra(Intent.EXTRA_STREAM, uriArrayList);
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

			startActivity(Intent.createChooser(intent, getText(R.string.ShareVia)));
		} catch (Exception e) {
			Toast.makeText(this, R.string.no_whatsapp, Toast.LENGTH_SHORT).show();
			Log.d("error", e.getMessage());
		}
	}

	/**
	 * Collects images the same way as shareImages, but sends them straight to the configured
	 * package with the jid extra instead of through a chooser.
	 */
	public void shareImagesToWhatsApp(String imageType) {
		try {
			String packageName = SettingsPrefs.getWhatsAppPackage(getApplicationContext());

			ArrayList<Uri> uriArrayList = new ArrayList<Uri>();
			uriArrayList.clear();

			try {
				int reportImageNumber = 1;
				File imageFile = new File(FileUtils.getInternalFile(this, "report") + "_1." + imageType);
				while (imageFile.exists()) {


					uriArrayList.add(FileProvider.getUriForFile(this, "com.example.provider", imageFile));
					reportImageNumber += 1;
					imageFile = new File(FileUtils.getInternalFile(this, "report") + "_" + reportImageNumber + "." + imageType);
				}


			} catch (Exception e) {
				Toast.makeText(this,e.getMessage(),Toast.LENGTH_SHORT).show();
			}
			Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
			intent.putExtra("jid", phoneNumber + "@s.whatsapp.net");
			intent.putExtra(Intent.EXTRA_STREAM, uriArrayList);
			intent.setPackage(packageName);
			intent.setType("image/*");
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			startActivity(intent);
		} catch (Exception e) {
			Toast.makeText(this, R.string.no_whatsapp, Toast.LENGTH_SHORT).show();
			Log.d("error", e.getMessage());
		}
	}

	/**
	 * Shares report.pdf from getFilesDir through the system chooser, with the report title as
	 * subject and an empty recipient list; shows a toast when the file is missing.
	 */
	public void shareReportPdf() {
		File file = new File(this.getFilesDir().getPath(), "report.pdf");
		if (file.exists()) {
			Log.d("lmnPath", "" + file.length());
			Uri uri = FileProvider.getUriForFile(this, "com.example.provider", file);
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("application/pdf");
			intent.putExtra(Intent.EXTRA_EMAIL, new String[]{});
			intent.putExtra(Intent.EXTRA_SUBJECT, getText(R.string.report) + " " + reportTitle);
			intent.putExtra(Intent.EXTRA_STREAM, uri);
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			startActivity(Intent.createChooser(intent, getText(R.string.ShareVia)));
		} else {
			Toast.makeText(this, getText(R.string.not_Found_file), Toast.LENGTH_SHORT).show();
		}
	}

}
