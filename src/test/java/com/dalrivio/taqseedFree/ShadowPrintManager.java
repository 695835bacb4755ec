// Host stand-in under Robolectric for the print service; registered for every run in robolectric.properties.
package com.dalrivio.taqseedFree;

import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;
import android.print.PrintJob;
import android.print.PrintJobId;
import android.print.PrintJobInfo;
import android.print.PrintManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the host's print service, registered for every run in robolectric.properties:
 * Robolectric has none, so PrintManager.print returns null there. This one takes the job and runs
 * the adapter as a print spooler would (start, layout, write into
 * cacheDir/print-spooler/NAME.pdf, finish); the job is then queued and, two seconds later,
 * completed.
 */
@Implements(PrintManager.class)
public class ShadowPrintManager {
    /**
     * Milliseconds of main-looper time between QUEUED and COMPLETED, so a job completes only once
     * the looper is idled at least this long.
     */
    private static final long PRINTING_TIME = 2000L;
    /**
     * Static, so jobs from every PrintManager instance share one list and map; getPrintJobs and
     * getPrintJobInfo read them.
     */
    private static final List<PrintJob> printJobs = new ArrayList<>();
    private static final Map<PrintJobId, PrintJobInfo> printJobInfos = new HashMap<>();
    @RealObject
    private PrintManager realManager;

    @Implementation
    protected PrintJob print(String printJobName, final PrintDocumentAdapter documentAdapter,
                             final PrintAttributes attributes) {
        // getPrintJobInfo returns this same object, and spool changes its state, so callers see
        // each step from CREATED onward.
        final PrintJobInfo info = new PrintJobInfo();
        info.setId(new PrintJobId());
        info.setLabel(printJobName);
        info.setAttributes(attributes);
        info.setState(PrintJobInfo.STATE_CREATED);
        // PrintJob has no public constructor, so it is built by reflection over the info and the
        // real manager.
        PrintJob job = ReflectionHelpers.callConstructor(PrintJob.class,
                ClassParameter.from(PrintJobInfo.class, info), ClassParameter.from(PrintManager.class, realManager));
        printJobs.add(job);
        printJobInfos.put(info.getId(), info);
        // Spooling is posted, not run inline, so print returns the job before any adapter callback
        // runs; spooling happens when the main looper is idled.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                spool(info, documentAdapter, attributes);
            }
        });
        return job;
    }

    @Implementation
    protected List<PrintJob> getPrintJobs() {
        // A copy, so callers cannot change the shared list.
        return new ArrayList<>(printJobs);
    }

    @Implementation
    protected PrintJobInfo getPrintJobInfo(PrintJobId printJobId) {
        return printJobInfos.get(printJobId);
    }

    private static void spool(final PrintJobInfo info, final PrintDocumentAdapter adapter, PrintAttributes attributes) {
        // The file is named after the job label; mkdirs creates print-spooler on first use.
        final File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "print-spooler/" + info.getLabel() + ".pdf");
        file.getParentFile().mkdirs();
        // One signal serves both layout and write; nothing here cancels it.
        final CancellationSignal signal = new CancellationSignal();
        adapter.onStart();
        // Null old attributes mark a first layout; writing starts only after the adapter reports
        // layout finished.
        adapter.onLayout(null, attributes, signal, new PrintDocumentAdapter.LayoutResultCallback() {
            @Override
            public void onLayoutFinished(PrintDocumentInfo document, boolean changed) {
                // The file is created or truncated, so a second job with the same label overwrites
                // the earlier PDF.
                try (ParcelFileDescriptor destination = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_CREATE
                        | ParcelFileDescriptor.MODE_TRUNCATE | ParcelFileDescriptor.MODE_WRITE_ONLY)) {
                    adapter.onWrite(new PageRange[]{PageRange.ALL_PAGES}, destination, signal,
                            new PrintDocumentAdapter.WriteResultCallback() {
                                @Override
                                public void onWriteFinished(PageRange[] pages) {
                                    // A finished write moves the job to QUEUED, then to COMPLETED
                                    // PRINTING_TIME later on the main looper.
                                    info.setState(PrintJobInfo.STATE_QUEUED);
                                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            info.setState(PrintJobInfo.STATE_COMPLETED);
                                        }
                                    }, PRINTING_TIME);
                                }

                                @Override
                                public void onWriteFailed(CharSequence error) {
                                    info.setState(PrintJobInfo.STATE_FAILED);
                                }
                            });
                } catch (IOException e) {
                    // A file that cannot be opened marks the job FAILED.
                    info.setState(PrintJobInfo.STATE_FAILED);
                }
                // onFinish follows the write attempt whether it finished, failed or the file
                // failed to open.
                adapter.onFinish();
            }

            @Override
            public void onLayoutFailed(CharSequence error) {
                // A failed layout skips writing but still ends the adapter with onFinish.
                info.setState(PrintJobInfo.STATE_FAILED);
                adapter.onFinish();
            }
        }, new Bundle());
    }
}
