package jp.co.canon.android.print.ij.sdk;

import android.content.Context;
import android.net.Uri;

/**
 * Stand-in for the Canon inkjet print SDK's CanonPrintJob (not served by any registry): only the
 * members this app calls. A job is bound to a printer by setDefaultPrintConfiguration and is
 * finished once printed or cancelled.
 */
public class CanonPrintJob {

    public enum Configuration {
        MediaType,
        PaperSize,
        ColorMode,
        Borderless
    }

    private CanonPrintDeviceBase printer;
    private Uri file;
    private Context context;
    private volatile boolean finished = false;
    private volatile boolean canceled = false;

    public CanonPrintJob() {
    }

    /** Binds the job to this printer, with the printer's own settings. */
    public void setDefaultPrintConfiguration(Context context, CanonPrintDeviceBase printer) {
        this.printer = printer;
    }

    public void setPrintConfiguration(Configuration configuration, int value) {
        // The stand-in printer puts out the file as it is, so media, paper, colour and border
        // settings change nothing.
    }

    /** The file is read through the context's ContentResolver when the job prints. */
    public void setPrintFile(Uri file, int orientation, int scaling, Context context) {
        this.file = file;
        this.context = context;
    }

    public boolean isFinished() {
        return finished;
    }

    /** A cancelled job is finished, and a print in progress keeps nothing of it. */
    public void cancel() {
        canceled = true;
        finished = true;
    }

    CanonPrintDeviceBase getPrinter() {
        return printer;
    }

    Uri getFile() {
        return file;
    }

    Context getContext() {
        return context;
    }

    boolean isCanceled() {
        return canceled;
    }

    void finish() {
        finished = true;
    }
}
