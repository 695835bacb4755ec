package com.dalrivio.taqseedFree;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.preference.PreferenceManager;
import android.print.PageRange;
import android.print.PrintDocumentAdapter;
import android.view.View;

import com.dalrivio.R;
import com.dalrivio.taqseedFree.printPdf.PdfPrintAdapter;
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
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

/** H6, H7 and H8: the viewer of report.pdf, its print and its share. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowPdfRenderer.class, ShadowPdfRenderer.ShadowPage.class})
public class PdfViewerTest {
    private File report;

    @Before
    public void writeTwoPageReport() throws Exception {
        report = new File(RuntimeEnvironment.getApplication().getFilesDir(), "report.pdf");
        Document document = new Document();
        PdfWriter.getInstance(document, new FileOutputStream(report));
        document.open();
        document.add(new Paragraph("Page one"));
        document.newPage();
        document.add(new Paragraph("Page two"));
        document.close();
    }

    private PdfViewer openViewer() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PdfViewer.class)
                .putExtra("checkNumberReport", 2)
                .putExtra("customName", "Lina Haddad")
                .putExtra("iPhone", "+1 555-0101");
        return Robolectric.buildActivity(PdfViewer.class, intent).setup().get();
    }

    @Test
    public void theViewerPagesThroughTheReportAndRemovesItOnLeaving() {
        PdfViewer viewer = openViewer();
        assertTrue(viewer.getTitle().toString().endsWith("Lina Haddad"));
        assertEquals(View.VISIBLE, viewer.findViewById(R.id.lin_pdfViewer_next).getVisibility());
        PDFView pages = viewer.findViewById(R.id.pdfViewZ);
        viewer.findViewById(R.id.btn_pdfViewer_next).performClick();
        assertEquals(1, pages.getCurrentPage());

        viewer.onBackPressed();
        assertFalse(report.exists());
    }

    @Test
    public void printStartsTheJobMonitorAndTheAdapterWritesTheFile() throws Exception {
        PdfViewer viewer = openViewer();
        viewer.onClickBtnPrint(null);
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(PrintJobMonitorService.class.getName(), service.getComponent().getClassName());

        File printed = new File(viewer.getCacheDir(), "printed.pdf");
        ParcelFileDescriptor destination = ParcelFileDescriptor.open(printed,
                ParcelFileDescriptor.MODE_CREATE | ParcelFileDescriptor.MODE_WRITE_ONLY);
        final PageRange[][] written = new PageRange[1][];
        new PdfPrintAdapter(viewer, report.getPath()).onWrite(new PageRange[]{PageRange.ALL_PAGES},
                destination, new CancellationSignal(), new PrintDocumentAdapter.WriteResultCallback() {
                    @Override
                    public void onWriteFinished(PageRange[] pages) {
                        written[0] = pages;
                    }
                });
        assertArrayEquals(new PageRange[]{PageRange.ALL_PAGES}, written[0]);
        assertArrayEquals(Files.readAllBytes(report.toPath()), Files.readAllBytes(printed.toPath()));
    }

    @Test
    public void shareSendsThePdfThroughTheFileProviderAndWhatsAppGetsTheChosenPackage() {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .edit().putString("edWhatsApp", "com.whatsapp.w4b").commit();
        PdfViewer viewer = openViewer();

        viewer.onClickBtnShare(null);
        Intent chooser = shadowOf(viewer).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("application/pdf", send.getType());
        Uri pdf = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.example.provider", pdf.getAuthority());
        assertTrue(pdf.getPath().endsWith("report.pdf"));

        viewer.onClickBtnShareWhats(null);
        Intent whatsApp = shadowOf(viewer).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, whatsApp.getAction());
        assertEquals("com.whatsapp.w4b", whatsApp.getPackage());
        assertEquals("15550101@s.whatsapp.net", whatsApp.getStringExtra("jid"));
        assertEquals(pdf, whatsApp.getParcelableExtra(Intent.EXTRA_STREAM));
    }
}
