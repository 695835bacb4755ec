/*
 * Exercises the report viewer screen under Robolectric with native graphics, so PDF pages really
 * render into bitmaps. Before each test a two-page PDF is written to the app files dir as
 * report.pdf. openViewer then starts the screen with a report number, a customer name and a phone
 * as extras. The tests check paging and deleting the file on back, printing through a monitor
 * service that stops once its job completes, sharing as one PNG per page, and sharing the PDF
 * through a FileProvider, either via a chooser or straight to a messaging app package read from
 * preferences.
 */
package com.dalrivio.taqseedFree;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.print.PrintJob;
import android.print.PrintJobInfo;
import android.print.PrintManager;
import android.view.View;

import androidx.core.content.FileProvider;

import com.dalrivio.R;
import com.github.barteksc.pdfviewer.PDFView;
import com.dalrivio.taqseedFree.printPdf.PrintJobMonitorService;
import com.itextpdf.text.Document;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.pdf.PdfWriter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** The viewer of report.pdf, its print and its share. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PdfViewerTest {
    /**
     * The report.pdf written by the setup; tests compare its bytes with the printed copy and check
     * that it is gone after leaving the screen.
     */
    private File report;

    @Before
    public void writeTwoPageReport() throws Exception {
        // FileProvider keeps its roots in a static cache, and each test has a files dir of its own
        ReflectionHelpers.setStaticField(FileProvider.class, "sCache", new HashMap<>());
        // Same name and folder the viewer and the share Uri use, so the screen opens this file.
        report = new File(RuntimeEnvironment.getApplication().getFilesDir(), "report.pdf");
        Document document = new Document();
        PdfWriter.getInstance(document, new FileOutputStream(report));
        document.open();
        document.add(new Paragraph("Page one"));
        // Forces a page break so the file has exactly two pages, which the paging and image-share
        // tests count on.
        document.newPage();
        document.add(new Paragraph("Page two"));
        document.close();
    }

    private PdfViewer openViewer() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PdfViewer.class)
                .putExtra("checkNumberReport", 2)
                .putExtra("customName", "Lina Haddad")
                .putExtra("iPhone", "+1 555-0101");
        // setup() drives create, start and resume, so the PDF is loaded and the views are bound
        // before the test touches them.
        return Robolectric.buildActivity(PdfViewer.class, intent).setup().get();
    }

    @Test
    public void theViewerPagesThroughTheReportAndRemovesItOnLeaving() {
        PdfViewer viewer = openViewer();
        assertTrue(viewer.getTitle().toString().endsWith("Lina Haddad"));
        // With two pages loaded the next-page bar must be visible; a click on its button moves
        // from page index 0 to 1, the zero-based second page.
        assertEquals(View.VISIBLE, viewer.findViewById(R.id.lin_pdfViewer_next).getVisibility());
        PDFView pages = viewer.findViewById(R.id.pdfViewZ);
        viewer.findViewById(R.id.btn_pdfViewer_next).performClick();
        assertEquals(1, pages.getCurrentPage());

        // Leaving via back must delete report.pdf from the files dir.
        viewer.onBackPressed();
        assertFalse(report.exists());
    }

    @Test
    public void printWritesTheReportThroughTheAdapterAndTheMonitorStopsWhenTheJobCompletes() throws Exception {
        PdfViewer viewer = openViewer();
        // Printing hands the report to the print framework and starts PrintJobMonitorService as
        // the next started service; the test builds that service itself from the same intent,
        // because Robolectric only records the start.
        viewer.onClickBtnPrint(null);
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(PrintJobMonitorService.class.getName(), service.getComponent().getClassName());
        PrintJobMonitorService monitor = Robolectric.buildService(PrintJobMonitorService.class, service)
                .create().startCommand(0, 1).get();

        // By 1.5 s of main-looper time the job must be queued, report.pdf must have been copied
        // byte for byte to print-spooler/Report.pdf in the cache dir, and the monitor must still
        // be running.
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        // the jobs of earlier tests stay in the spooler: this print's job is the last one
        List<PrintJob> jobs = viewer.getSystemService(PrintManager.class).getPrintJobs();
        PrintJob job = jobs.get(jobs.size() - 1);
        assertEquals(PrintJobInfo.STATE_QUEUED, job.getInfo().getState());
        File printed = new File(viewer.getCacheDir(), "print-spooler/Report.pdf");
        assertArrayEquals(Files.readAllBytes(report.toPath()), Files.readAllBytes(printed.toPath()));
        assertFalse(shadowOf(monitor).isStoppedBySelf());

        // Three more seconds let the job reach COMPLETED, by which point the monitor must have
        // stopped itself.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals(PrintJobInfo.STATE_COMPLETED, job.getInfo().getState());
        assertTrue(shadowOf(monitor).isStoppedBySelf());
    }

    @Test
    public void shareAsImagesWritesOnePngAPageWithItsText() throws Exception {
        // PdfOrImage set to false picks the image share instead of the PDF share.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .edit().putBoolean("PdfOrImage", false).commit();
        PdfViewer viewer = openViewer();
        viewer.onClickBtnShare(null);
        Intent chooser = null;
        // Pages are rendered off the main thread, so this polls up to 100 times at 50 ms, about 5
        // s, for the chooser to be started.
        for (int i = 0; i < 100 && chooser == null; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
            chooser = shadowOf(viewer).getNextStartedActivity();
        }
        // The chooser wraps a SEND_MULTIPLE with one Uri per page; two pages give report_1.png and
        // report_2.png.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        ArrayList<Uri> images = send.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(2, images.size());
        assertTrue(images.get(1).getPath().endsWith("report_2.png"));
        // Samples a 64 by 20 pixel block (x 36 to 99, y 40 to 59) of the first page image and
        // counts pixels whose red channel is below 128; at least one dark pixel shows the page
        // text was drawn rather than a blank page.
        Bitmap page = BitmapFactory.decodeFile(new File(viewer.getFilesDir(), "report_1.png").getPath());
        int dark = 0;
        for (int y = 40; y < 60; y++) {
            for (int x = 36; x < 100; x++) {
                dark += Color.red(page.getPixel(x, y)) < 128 ? 1 : 0;
            }
        }
        assertTrue(dark > 0);
    }

    @Test
    public void shareSendsThePdfThroughTheFileProviderAndWhatsAppGetsTheChosenPackage() {
        // Stores the package that the direct share must target.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .edit().putString("edWhatsApp", "com.whatsapp.w4b").commit();
        PdfViewer viewer = openViewer();

        viewer.onClickBtnShare(null);
        Intent chooser = shadowOf(viewer).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("application/pdf", send.getType());
        Uri pdf = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The Uri comes from the FileProvider with authority com.example.provider and still ends
        // in report.pdf, so the receiving app reads the file through the provider.
        assertEquals("com.example.provider", pdf.getAuthority());
        assertTrue(pdf.getPath().endsWith("report.pdf"));

        // The direct share skips the chooser: it is an ACTION_SEND aimed at the stored package,
        // with a jid made of the phone extra's digits (+1 555-0101 gives 15550101) and the same
        // stream Uri as the chooser share.
        viewer.onClickBtnShareWhats(null);
        Intent whatsApp = shadowOf(viewer).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, whatsApp.getAction());
        assertEquals("com.whatsapp.w4b", whatsApp.getPackage());
        assertEquals("15550101@s.whatsapp.net", whatsApp.getStringExtra("jid"));
        assertEquals(pdf, whatsApp.getParcelableExtra(Intent.EXTRA_STREAM));
    }
}
