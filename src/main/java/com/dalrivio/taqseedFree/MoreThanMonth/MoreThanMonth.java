/*
 * Lists customers whose contracts are late by a configurable number of days and exports that list
 * as a PDF report. onResume reads the day count, makes new lists and starts DataLoadTask on a
 * thread; it fills three parallel lists from the database through loadCustomersList, then
 * UiListUpdater binds them to the RecyclerView on the UI thread. onClickReport runs createPdf on a
 * single-thread executor and, once that finishes, opens the PDF viewer; PageNumberEvent draws the
 * page numbers and repeated title on each page. Entry i of the customer, contract and operation
 * lists always comes from the same database row, and both the screen and the report depend on
 * that.
 */
package com.dalrivio.taqseedFree.MoreThanMonth;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Chunk;
import com.itextpdf.text.ExceptionConverter;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Image;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.ColumnText;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfPageEventHelper;
import com.itextpdf.text.pdf.PdfTemplate;
import com.itextpdf.text.pdf.PdfWriter;
import com.itextpdf.text.pdf.languages.ArabicLigaturizer;
import com.itextpdf.text.pdf.draw.LineSeparator;

import com.dalrivio.R;
import com.dalrivio.taqseedFree.BaseActivity;
import com.dalrivio.taqseedFree.Contracts.ContractItem;
import com.dalrivio.taqseedFree.Creditors.CreditorMain;
import com.dalrivio.taqseedFree.Customers.Customer;
import com.dalrivio.taqseedFree.DebugLog;
import com.dalrivio.taqseedFree.FileUtils;
import com.dalrivio.taqseedFree.MainActivity;
import com.dalrivio.taqseedFree.Operations.Increment;
import com.dalrivio.taqseedFree.PdfViewer;
import com.dalrivio.taqseedFree.RecyclerDividerDecoration;
import com.dalrivio.taqseedFree.Settings.SettingsPrefs;
import com.dalrivio.taqseedFree.TextRenderer;
import com.dalrivio.taqseedFree.database.DatabaseHelper;
import com.dalrivio.taqseedFree.progress.WaitDialogHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Font sizes, colors, Arabic reshaping and the cell builders used by createPdf are not declared
 * here, so they come from the TextRenderer superclass chain.
 */
public class MoreThanMonth extends TextRenderer {
	private RecyclerDividerDecoration dividerDecoration;
	private MoreThanMonthAdapter adapter;
	/**
	 * Read from settings in every onResume; it drives the database query, the screen title, the
	 * report title and the default value in the change-days dialog.
	 */
	public int delayDays;
	/**
	 * These three lists are replaced with new ones in onResume, and the adapter receives these
	 * same references, so the screen shows whatever the latest load put in them.
	 */
	private ArrayList<Customer> customers = new ArrayList<Customer>();
	private ArrayList<ContractItem> contracts = new ArrayList<ContractItem>();
	private ArrayList<Increment> operations = new ArrayList<Increment>();
	/**
	 * Scratch objects that loadCustomersList fills for one cursor row at a time on the loading
	 * thread.
	 */
	private ContractItem currentContract;
	private Customer currentCustomer;
	private DatabaseHelper contractDb;
	private Increment currentOperation;
	private LinearLayout titleLayout;
	private TextView noLateText, titleText ,contractCountText;
	private RecyclerView recyclerView;
	LinearLayout progressLayout;
	ProgressBar progressBar;
	private TextRenderer baseHelper;
	private SettingsPrefs settings = new SettingsPrefs();
	/**
	 * Set in onPause and read by UiListUpdater, so the list scroll position survives the reload
	 * that onResume starts.
	 */
	private Bundle savedState;
	private Parcelable recyclerState;
	/**
	 * createPdf sets this before the report body is added, because onEndPage reads it to repeat
	 * the title on later pages; onClickReport later overwrites it with a shorter title for the
	 * viewer.
	 */
	private String reportTitle ;

	/**
	 * After the default back handling, the matching home screen is started as well.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		openHomeScreen();
	}

	/**
	 * String.matches needs the whole name to equal "MainActivity"; any other value, null aside,
	 * sends the user to CreditorMain. This screen then finishes so it is not left on the back
	 * stack.
	 */
	public void openHomeScreen(){
		if (BaseActivity.homeActivityName.matches("MainActivity"))
		{
			Intent i = new Intent(this, MainActivity.class);
			startActivity(i);

		} else {
			Intent i = new Intent(this, CreditorMain.class);

			startActivity(i);
		}

		finish();
	}

	/**
	 * Writes "Page N of M" on each page even though M is unknown until the document closes: every
	 * page shows the same template image, which onCloseDocument fills once at the end.
	 */
	class PageNumberEvent extends PdfPageEventHelper {
		PdfTemplate pageNumberTemplate;

		String headerText;

		@Override
		public void onOpenDocument(PdfWriter writer, Document document) {
			// Creates the 30 by 16 template. onEndPage places an image of it in every page header, so it
			// must exist before onEndPage runs.
			pageNumberTemplate = writer.getDirectContent().createTemplate(30, 16);
		}

		/**
		 * Runs once when the document closes; the number drawn at offset 2,2 inside the template
		 * then appears on every page that used it.
		 */
		@Override
		public void onCloseDocument(PdfWriter writer, Document document) {

			ColumnText.showTextAligned(pageNumberTemplate, 0, new Phrase(String
					.valueOf(writer.getPageNumber())), 2.0f, 2.0f, 0);

		}

		@Override
		public void onEndPage(PdfWriter writer, Document document) {
			// Three columns sized 24:24:2 across a locked 527 point width. Border 2 is the bottom
			// edge, and alignment 2 right-aligns the page text.
			PdfPTable table = new PdfPTable(3);
			try {
				table.setWidths(new int[]{24, 24, 2});
				table.setTotalWidth(527);
				table.setLockedWidth(true);
				table.getDefaultCell().setFixedHeight(50);
				table.getDefaultCell().setBorder(2);
				table.addCell(headerText);

				table.getDefaultCell().setHorizontalAlignment(2);
				table.addCell((new Phrase(String.format("Page "+writer.getPageNumber()+" of ",
						writer.getPageNumber()))));

				// The page-count cell shows the template, not a fixed number, so its content comes
				// from what onCloseDocument draws.
				PdfPCell cell = new PdfPCell(Image.getInstance(pageNumberTemplate));
				cell.setBorder(2);
				table.addCell(cell);
				// Written at x 34 and y 40 in page coordinates, which is inside the 50 point
				// bottom margin that createPdf sets.
				table.writeSelectedRows(0, -1, 34, 40, writer.getDirectContent());
				// Repeat the report title on every page after the first
				if (document.getPageNumber()>1){
					ArabicLigaturizer pdfHelper = new ArabicLigaturizer();
					// Centered between the left and right margins, 10 points above the top margin;
					// on A4 with a 50 point top margin that is y 802.
					ColumnText.showTextAligned(writer.getDirectContent(), 1,new Phrase(reshapeArabic(pdfHelper, reportTitle),selectFont(reportTitle, fontSizeXLarge, 0, BaseColor.BLACK)), (document.right()+document.left())/2, document.top() + 10, 0);
				}

			} catch (DocumentException de) {
				throw new ExceptionConverter(de);
			}

		}
	}

	/**
	 * Builds an A4 report with margins of 25 at the sides and 50 at the top and bottom. It adds a
	 * header row with the date, an optional logo and the contract count, then two titles, then one
	 * table row for each loaded contract. IO and document errors are logged here rather than
	 * thrown, so the caller carries on as if a file was written. It runs on the executor thread
	 * started by onClickReport.
	 */
	public void createPdf(Context context, String mFilePath)
			throws IOException, DocumentException {
		String reportDate = getText(R.string.Date_report).toString(),
				reportCustomer = getText(R.string.the_customer).toString(),
				reportContract = getText(R.string.the_contract).toString();
		ArabicLigaturizer pdfHelper = new ArabicLigaturizer();
		File file;
		file = new File(mFilePath);
		if (file.exists()) {
			file.delete();
		}

		// English locale so the day name and digits of the timestamp do not follow the device
		// language.
		String generatedAt = new SimpleDateFormat("EEE dd-MM-yyyy HH:mm:ss",
				Locale.ENGLISH).format(new Date());

		// Create document object
		Document document = null;
		try {
			Rectangle pageRect = new Rectangle(PageSize.A4);
			pageRect
					.setBackgroundColor(new BaseColor(255, 255, 255));
			document = new Document(pageRect, 25, 25, 50, 50);
			PdfWriter writer = PdfWriter.getInstance(document,
					new FileOutputStream(mFilePath));

			writer.setPageEvent(new PageNumberEvent());
			// Open document to perform operation
			document.open();
			document.addCreationDate();
			document.addAuthor("");
			Locale locale = Locale.getDefault();
			// Find the direction of the current locale
			boolean isRtl = TextUtils
					.getLayoutDirectionFromLocale(locale) == View.LAYOUT_DIRECTION_RTL;
			document.addCreator("");

			//Set 10 is title table
			PdfPTable table = new PdfPTable(2);

			table.setTotalWidth(600);
			table.setHorizontalAlignment(5);
			int[] intDateWidths;
			// Set column widths
			if (isRtl ) {
				table.setRunDirection(3);
				intDateWidths = new int[]{400,200};
			} else {
				table.setRunDirection(2);
				intDateWidths = new int[]{200,400};
			}
			table.setWidths(intDateWidths);

			table.setWidthPercentage(100);
			table.addCell(createRightText(reportDate, fontSizeSmall,0,colorAccent));
			table.addCell(createRightText(generatedAt, fontSizeSmall, 0, BaseColor.BLACK));

			//Set 11 Is title table full
			PdfPTable startTitleTable = new PdfPTable(3);

			startTitleTable.setTotalWidth(700);
			startTitleTable.setHorizontalAlignment(5);
			int[] titleWidth = {290,120,290};

			startTitleTable.setWidths(titleWidth);
			if (isRtl) {
				startTitleTable.setRunDirection(3);
			} else
				startTitleTable.setRunDirection(2);
			startTitleTable.setWidthPercentage(100);

			PdfPCell dateCell = new PdfPCell();
			dateCell.setBorder(0);
			dateCell.addElement(table);
			startTitleTable.addCell(dateCell);

			//Set 12 Is title table full
			PdfPTable titleData = new PdfPTable(2);

			titleData.setTotalWidth(600);
			titleData.setHorizontalAlignment(5);
			int dataWidthAr[] ={200,400};

			// In RTL intDateWidths still holds {400,200} at this point, so both small tables share
			// the same mirrored layout.
			if (isRtl) {
				titleData.setRunDirection(3);
				titleData.setWidths(intDateWidths);

			} else{
				titleData.setRunDirection(2);
				titleData.setWidths(dataWidthAr);

			}

			titleData.setWidthPercentage(100);
			String contractCount;

			titleData.addCell(createRightText(getText(R.string.numberContracts2).toString(),
					fontSizeSmall, 0, colorAccent));
			// Number of loaded contracts, which matches the number of table rows because the three
			// lists have the same length.
			contractCount = String.valueOf(contracts.size());
			titleData.addCell(createRightText(contractCount, fontSizeSmall, 0, BaseColor.BLACK));

			PdfPCell customerCell = new PdfPCell();
			customerCell.setBorder(0);
			customerCell.addElement(titleData);

			// Image cell
			if (SettingsPrefs.isShowLogo(context)) {
				File imgFile = new File(FileUtils.getInternalFile(context,
						"logo_report.jpg").getPath());
				if (imgFile.exists()) {
					try {
						Image logoImage = Image.getInstance(imgFile.getPath());
						// Forced to 70 by 70 points, whatever the image's aspect ratio.
						logoImage.scaleAbsoluteHeight(70);
						logoImage.scaleAbsoluteWidth(70);
						logoImage
								.setAlignment(1);
						PdfPCell imageCell = new PdfPCell();
						imageCell.setBorder(0);
						Paragraph imageParagraph = new Paragraph();
						imageParagraph.add(new Chunk(logoImage, 0, 0, true));
						imageCell.addElement(imageParagraph);
						startTitleTable.addCell(imageCell);
					}catch (Exception e2) {
						// The toast is posted to the UI thread because this method runs on a
						// background executor thread.
						runOnUiThread(() -> Toast.makeText(context,
								"image1_error " + e2.getMessage(),
								Toast.LENGTH_SHORT).show());
						PdfPCell emptyCell = new PdfPCell();
						emptyCell.setBorder(0);
						startTitleTable.addCell(emptyCell);
					}

				} else {
					PdfPCell emptyCell = new PdfPCell();
					emptyCell.setBorder(0);
					emptyCell.addElement(new Paragraph(
							" "));
					startTitleTable.addCell(emptyCell);
				}
			} else {
				PdfPCell emptyCell = new PdfPCell();
				emptyCell.setBorder(0);
				emptyCell.addElement(new Paragraph(
						" "));
				startTitleTable.addCell(emptyCell);
			}
			startTitleTable.addCell(customerCell);
			startTitleTable.setSpacingAfter(2);

			document.add(startTitleTable);

			LineSeparator line = new LineSeparator();
			line.setLineColor(new BaseColor(0, 0, 0, 68));
			// Title
			String textKey =getText(R.string.Details_report).toString();
			Chunk entity = new Chunk(
					reshapeArabicText(pdfHelper, textKey),
					selectFont(textKey, fontSizeXLarge, 0, BaseColor.BLACK));
			Paragraph titleCaption = new Paragraph(
					entity);
			titleCaption.setAlignment(1);
			document.add(titleCaption);
				document.add(new Paragraph("\n"));//space line

			// For example, a delayDays of 45 gives the since text, then "(45)", then the day text.
			// It must be set before the table is added, since page breaks inside the table call
			// onEndPage, which reads it.
			reportTitle = getText(R.string.customers_have_not_paid_since).toString()+" ("+delayDays+") "+getText(R.string.day);
			entity = new Chunk(
					reshapeArabic(pdfHelper, reportTitle),
					selectFont(reportTitle, fontSizeLarge, 0, BaseColor.BLACK));
			titleCaption = new Paragraph(
					entity);
			titleCaption.setAlignment(1);
			document.add(titleCaption);
			document.add(new Paragraph(""));//space line

			document.add(new Chunk(line));
			document.add(new Paragraph(""));//space line
			document.add(new Paragraph(""));//space line
			document.add(new Paragraph(""));//space line

			// With no customers a red notice is shown, but the header-only table below is still
			// added.
			if(customers.size()<=0){
				textKey=getText(R.string.There_are_no_payments_on_this_date).toString();
				entity = new Chunk(
						reshapeArabic(pdfHelper, textKey),
						selectFont(textKey, fontSizeMedium, 0, colorRed));
				titleCaption = new Paragraph(
						entity);
				titleCaption.setAlignment(1);
				document.add(titleCaption);

			}

			// Five columns: row number, customer with phone, contract with its type, last
			// operation date and monthly installment; the width array is reversed between
			// directions.
			PdfPTable tableData = new PdfPTable(5);
			tableData.setTotalWidth(1000);
			tableData.setHorizontalAlignment(5);

			// Set column widths
			if (isRtl) {
				tableData.setRunDirection(3);
				intDateWidths = new int[]{195, 195, 240, 290, 80};

				tableData.setWidths(intDateWidths);

			} else {
				tableData.setRunDirection(2);
				intDateWidths = new int[]{80, 290, 240, 195, 195};

				tableData.setWidths(intDateWidths);
			}
			tableData.setWidthPercentage(100);

			tableData
					.addCell(createBadgeText(
							"#",
							fontSizeLarge,
							0,
							BaseColor.BLACK));

			tableData.addCell(createBadgeText(reportCustomer,
					fontSizeLarge, 0,
					BaseColor.BLACK));

			tableData.addCell(createBadgeText(reportContract,
					fontSizeLarge, 0,
					BaseColor.BLACK));

			tableData.addCell(createBadgeText(
					getText(R.string.lastOp).toString(),
					fontSizeLarge, 0,
					BaseColor.BLACK));
			tableData.addCell(createBadgeText(
					getText(R.string.monthly_installment).toString(),
					fontSizeLarge, 0,
					BaseColor.BLACK));

			// The first row is the header, which is repeated at the top of every page the table
			// spans.
			tableData.setHeaderRows(1);

			// A failing row ends the table; the rows added so far are kept
			try {
				// Reads index i from all three lists, so it relies on them being the same length.
				for (int i = 0; customers.size() > i; i++) {
					String name = String.valueOf(customers.get(i).getName()), phone = String
							.valueOf(customers.get(i).getPhoneNumber()), contractId = String
							.valueOf(contracts.get(i).getContractId()), contractName = String
							.valueOf(contracts.get(i).getNameContracts()), schedu = String
							.valueOf(contracts.get(i).getScheduled()), cash = String
							.valueOf(contracts.get(i).getMonthlyInstallment()), lastOp = BaseActivity
							.normalizeDate(String.valueOf(operations.get(i)
									.getCreateDate()));
					phone = phone.replace(" ", "");
					// An empty installment is printed as 0.
					if (cash.equals(""))
						cash = "0";
					// Only the exact string "true" counts as a scheduled contract; every other
					// value shows the open-contract label.
					if (schedu.equals("true"))
						schedu = getText(R.string.Scheduled_contract)
								.toString();
					else
						schedu = getText(R.string.Open_contract).toString();
					tableData.addCell(createLabelText("" + (i + 1),
							fontSizeNormal, 0, BaseColor.BLACK));
					tableData.addCell(createTitleRow(name, phone, fontSizeNormal,
							0, BaseColor.BLACK, colorAccent));
					tableData.addCell(createTitleRow(contractId + " - " + contractName,
							schedu, fontSizeNormal, 0,
							BaseColor.BLACK, colorAccent));
					tableData.addCell(createLabelText(lastOp, fontSizeNormal,
							0, BaseColor.BLACK));
					tableData.addCell(createLabelText(cash, fontSizeNormal,
							0, BaseColor.BLACK));

				}
			}catch (Exception e){
			}
			document.add(tableData);

			// Closing the document calls onCloseDocument, which writes the final page number into
			// the shared template.
			document.close();
			writer.close();
			writer.setCloseStream(true);

		} catch (IOException | DocumentException ie) {

			// The error is only logged, so onClickReport's second task still opens the viewer
			// afterwards.
			DebugLog.log("createPdf: Error " + ie.getLocalizedMessage());
		} catch (ActivityNotFoundException ae) {
			Toast.makeText(context,
					"No application found to open this file.",
					Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * Runs on its own thread: it posts the progress display and orientation lock to the UI thread,
	 * loads the rows on this thread, then starts UiListUpdater to show them.
	 */
	class DataLoadTask implements Runnable {
		Context context;
		Activity activity;

		public DataLoadTask(Context context, Activity activity) {
			this.context = context;
			this.activity = activity;
		}

		@Override
		public void run() {

			activity.runOnUiThread(new Runnable() {
				public void run() {
					progressLayout.setVisibility(View.VISIBLE);
					// 14 locks the current screen orientation for the length of the load;
					// UiListUpdater sets it back to 2, the user's orientation.
					activity.setRequestedOrientation(14);
				}
			});

			loadCustomersList();

			new Thread(new UiListUpdater(getApplicationContext())).start();

		}


	}

	/**
	 * Queries rows that are late by delayDays and turns each row into a customer, a contract and a
	 * last-operation date. Any exception stops reading and keeps the rows already added. The
	 * cursor and the database helper are closed on every path, including errors.
	 */
	public void loadCustomersList() {

		// Each cursor row fills one customer, one contract and one operation. All three are added
		// only after every column is read, so a failing row adds nothing and the three lists stay
		// the same length. The lists are held here, so a load still running when the screen
		// resumes fills only its own lists.
		ArrayList<Customer> customers = this.customers;
		ArrayList<ContractItem> contracts = this.contracts;
		ArrayList<Increment> operations = this.operations;
		Cursor cursor = contractDb.getLateCustomers(delayDays);
		try {
			while (cursor.moveToNext()) {
				currentCustomer = new Customer();
				currentContract = new ContractItem();
				currentOperation = new Increment();

				currentContract.setId(cursor.getInt(cursor
						.getColumnIndex("id")));
				currentContract.setNameContracts(cursor.getString(cursor
						.getColumnIndex("nameContracts")));
				currentContract.setScheduled(cursor.getString(cursor
						.getColumnIndex("Scheduled")));
				currentContract.setMonthlyInstallment(cursor.getString(cursor
						.getColumnIndex("monthlyInstallment")));
				currentCustomer.setId(cursor.getInt(cursor
						.getColumnIndex("idCustom")));
				currentCustomer.setName(cursor.getString(cursor
						.getColumnIndex("name")));
				currentCustomer.setAge(cursor.getString(cursor
						.getColumnIndex("age")));
				currentCustomer.setJob(cursor.getString(cursor
						.getColumnIndex("job")));
				currentCustomer.setPhoneNumber(cursor.getString(cursor
						.getColumnIndex("phoneNumber")));
				currentCustomer.setInfo(cursor.getString(cursor
						.getColumnIndex("info")));
				currentOperation.setCreateDate(cursor.getString(cursor
						.getColumnIndex("createDate")));

				operations.add(currentOperation);
				contracts.add(currentContract);
				customers.add(currentCustomer);

			}
		} catch (Exception e) {
			Log.d("setCustomToList55", e.getMessage());
		} finally {
			cursor.close();
			contractDb.close();
		}

	}

	/**
	 * Shows a dialog holding the current day count. Confirming stores the typed text under
	 * "dayMonth_list", or "30" if it is blank, then recreates the activity so onResume reads the
	 * count again and reloads.
	 */
	public void onClickChangeDay(View view) {
		LayoutInflater factory = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View promptsView = factory.inflate(
				R.layout.model_dialog_change_days_late, null);

		TextView theNote = (TextView) promptsView
				.findViewById(R.id.tv_model_dialog_change_days_note);
		final EditText day = (EditText) promptsView
				.findViewById(R.id.ed_model_dialog_change_days_number);

		day.setText(String.valueOf(delayDays));


		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.pref_number_of_days);
		builder.setView(promptsView);

		builder.setPositiveButton(R.string.change_days,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						SharedPreferences sharedPref = PreferenceManager
								.getDefaultSharedPreferences(getApplicationContext());

						String defaultDay = sharedPref.getString("dayMonth_list",
								"30");
						defaultDay = day.getText().toString();

						if (defaultDay.isEmpty() || defaultDay.equals(""))
							sharedPref.edit()
									.putString("dayMonth_list", "30").apply();
						else
							sharedPref.edit().putString("dayMonth_list", defaultDay).apply();

						recreate();

					}
				});
		builder.setNegativeButton(R.string.cancel,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {


						dialog.dismiss();
					}
				});

		builder.show();

	}

	/**
	 * Runs on the UI thread. If all three lists have rows it binds a new adapter over them;
	 * otherwise it shows the no-late text. In both cases it then restores the saved scroll
	 * position, releases the orientation lock and updates the title and count.
	 */
	public class UiListUpdater implements Runnable {
		Context context;

		public UiListUpdater(Context context) {

			this.context = context;

		}

		@Override
		public void run() {

			runOnUiThread(new Runnable() {

				@Override
				public void run() {

					try {

						progressLayout.setVisibility(View.GONE);


						// The list is shown only when all three lists have rows; otherwise the
						// title row and the list are hidden.
						if (customers.size()>0 && operations.size()>0 && contracts.size()>0) {
							recyclerView.setVisibility(View.VISIBLE);
							recyclerView.setHasFixedSize(true);

							// Each load replaces the divider of the one before, so they do not stack.
							if (dividerDecoration != null) recyclerView.removeItemDecoration(dividerDecoration);
							dividerDecoration = new RecyclerDividerDecoration(
									ContextCompat.getDrawable(context, R.drawable.divider));
							recyclerView.addItemDecoration(dividerDecoration);

							GridLayoutManager custGrid = new GridLayoutManager(context, 1);
							recyclerView.setLayoutManager(custGrid);
							adapter = new MoreThanMonthAdapter(MoreThanMonth.this,
									customers, contracts, operations);
							recyclerView.setAdapter(adapter);

							Log.d("MoreThanMonth", "run:listCustomName.size() " + customers.size());
							titleLayout.setVisibility(View.VISIBLE);
							noLateText.setVisibility(View.GONE);

						} else{

							titleLayout.setVisibility(View.GONE);
							noLateText.setVisibility(View.VISIBLE);
							recyclerView.setVisibility(View.GONE);

						}

						// savedState is only replaced in onPause and cleared in onDestroy, so
						// every load after a pause restores that same position. It runs after the
						// adapter is set so the layout manager has items to scroll to.
						if (savedState != null) {
							// Restore state members from saved instance
							recyclerState = savedState
									.getParcelable("recycler_state");
							recyclerView.getLayoutManager().onRestoreInstanceState(recyclerState);
						}

						setRequestedOrientation(2);

						// For example, with delayDays 30 and 4 contracts this shows the more-than
						// text, then "30", then the day text, and the count text reads "(4)"
						// followed by the contract label.
						titleText.setText(getText(R.string.moreDay)+" "+delayDays+ " "+getText(R.string.day)+": ");
						contractCountText.setText("("+contracts.size()+") "+getText(R.string.contract).toString());

					} catch (Exception e) {
						Toast.makeText(context, "Thread2" + e.getMessage(),
								Toast.LENGTH_SHORT).show();
						Log.e("Thread2", e.getMessage());
					}
				}
			});


		}
	}

	/**
	 * The executor has a single thread, so the viewer task runs only after createPdf has returned.
	 * The viewer opens only if the wait dialog is still showing at that point. shutdown lets both
	 * queued tasks finish but takes no new ones.
	 */
	public void onClickReport(View view) {
		ExecutorService es = Executors.newSingleThreadExecutor();
		WaitDialogHelper waitDialog = new WaitDialogHelper(MoreThanMonth.this,MoreThanMonth.this,es,1,0L,true);
		waitDialog.show();
		es.execute(new Runnable() {
			@Override
			public void run() {
				try {
					createPdf(getBaseContext(), FileUtils
							.getFilesDirPath(getBaseContext())
							+ "report.pdf");
				} catch (IOException e) {
					e.printStackTrace();

				} catch (DocumentException e) {
					e.printStackTrace();
				}

			}
		});
		es.execute(new Runnable() {
			@Override
			public void run() {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if(waitDialog.isShowing()) {
							// Replaces the day-count title that createPdf built with the plain
							// title sent to the viewer as "reportName".
							reportTitle = getText(R.string.customers_have_not_paid_since).toString();
								Intent intent = new Intent(getBaseContext(), PdfViewer.class);
							intent.putExtra("reportName", reportTitle);
							intent.putExtra("checkNumberReport", 7);
							startActivity(intent);
							Toast.makeText(getBaseContext(), getText(R.string.Created), Toast.LENGTH_SHORT).show();

							waitDialog.hide();
						}
					}
				});

			}
		});

		es.shutdown();

	}

	/**
	 * Binds the views and database helper and shows the progress display with the orientation
	 * locked. Data is loaded in onResume instead, so it reloads each time the screen returns.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_more_than_month);
		contractDb = new DatabaseHelper(this);
		titleLayout = (LinearLayout) findViewById(R.id.lin_ModelMore_title);
		noLateText = (TextView) findViewById(R.id.txt_ModelMore_noLate);
		recyclerView = (RecyclerView) findViewById(R.id.rv_recycler);
		recyclerView.setVisibility(View.GONE);
		setTitle(R.string.customers_have_not_paid_since);

		titleText = (TextView) findViewById(R.id.txt_ModelMore_title);
		contractCountText = (TextView)findViewById(R.id.txt_ModelMore_numberContracts);


		progressLayout = (LinearLayout) findViewById(R.id.LinearProgress);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		baseHelper = new TextRenderer(this);
		progressLayout.setVisibility(View.VISIBLE);

		setRequestedOrientation(14);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		savedState = null;
		recyclerState = null;
	}

	/**
	 * The layout manager is only set after a load that found rows, so nothing is saved before
	 * that.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		if (recyclerView.getLayoutManager() != null) {
			savedState = new Bundle();
			recyclerState = recyclerView.getLayoutManager().onSaveInstanceState();
			savedState.putParcelable("recycler_state", recyclerState);
		}

	}

	/**
	 * Reads the day count again so a change made in the dialog or in settings takes effect, then
	 * starts a new background load.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		delayDays = SettingsPrefs.getDayMonth(this);
		baseHelper = new TextRenderer(this);
		try {
			// New lists are made before the new load starts, so a resumed screen does not
			// append a second copy of every row and the adapter keeps the lists it shows.
			customers = new ArrayList<Customer>();
			contracts = new ArrayList<ContractItem>();
			operations = new ArrayList<Increment>();

			new Thread(new DataLoadTask(getBaseContext(), this)).start();
		} catch (Exception e) {
			Log.d("MoreThanMonth", "onResume: " + e.getMessage());
		}

	}

	/**
	 * The items looked up here must exist in the menu built by super.onCreateOptionsMenu. The
	 * section that is not the current home screen gets an item always shown in the action bar
	 * (flag 2).
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		menu.findItem(R.id.men_menu_index_moreMonth).setVisible(false);
		menu.findItem(R.id.men_menu_index_back).setVisible(false);
		if (BaseActivity.homeActivityName.matches("MainActivity")) {
			menu.findItem(R.id.men_menu_index_customer).setVisible(false);
			menu.findItem(R.id.men_menu_index_creditorMain).setVisible(true).setShowAsActionFlags(2);
		}else {
			menu.findItem(R.id.men_menu_index_customer).setVisible(true).setShowAsActionFlags(2);
			menu.findItem(R.id.men_menu_index_creditorMain).setVisible(false);
		}


		return true;
	}

	/**
	 * Only the back item is handled here; every other item is passed to the superclass.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.men_menu_index_back) {
			openHomeScreen();
		}


		return super.onOptionsItemSelected(item);
	}

}
