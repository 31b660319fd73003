package jp.co.canon.android.print.ij.sdk;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.util.List;

/**
 * Stand-in for the Canon inkjet print SDK's CanonPrintDeviceBase (not served by any registry): only
 * the members this app calls. One printer set up by CanonPrintDevice.registerPrinter: printing a
 * job adds the bytes of its file to the list given there. Job, printer and status reports come on
 * the main thread.
 */
public abstract class CanonPrintDeviceBase {

    private final String name;
    private final InetAddress address;
    private final List<byte[]> printed;
    private volatile boolean busy = false;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    CanonPrintDeviceBase(String name, InetAddress address, List<byte[]> printed) {
        this.name = name;
        this.address = address;
        this.printed = printed;
    }

    InetAddress getAddress() {
        return address;
    }

    public String getPrinterName() {
        return name;
    }

    /** Identifies the printer by its name and address. */
    public String getDeviceHash() {
        return Integer.toHexString((name + "@" + address.getHostAddress()).hashCode());
    }

    /** Ready while it is not printing. */
    public boolean isReadyDevice() {
        return !busy;
    }

    /** A job is printable here once it carries this printer's defaults. */
    public boolean isPrintableConfiguration(CanonPrintJob job) {
        return job.getPrinter() == this;
    }

    public void getStatus(final CanonStatusCallback callback) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onGotStatus(new CanonPrinterStatus());
            }
        });
    }

    /**
     * Prints on a worker thread: reports the printer busy, reads the job's file and keeps its
     * bytes, then reports the job finished. A file that cannot be read, or a job cancelled
     * meanwhile, leaves nothing printed but still finishes the job.
     */
    public void print(final CanonPrintJob job, final CanonPrintCallback callback) {
        busy = true;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onChangedPrinterStatus(job, new CanonPrinterStatus());
            }
        });
        new Thread(new Runnable() {
            @Override
            public void run() {
                byte[] data = readFile(job);
                synchronized (printed) {
                    if (data != null && !job.isCanceled()) {
                        printed.add(data);
                    }
                }
                busy = false;
                job.finish();
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onChangedJobStatus(job);
                    }
                });
            }
        }).start();
    }

    private static byte[] readFile(CanonPrintJob job) {
        try {
            InputStream in = job.getContext().getContentResolver().openInputStream(job.getFile());
            if (in == null) {
                return null;
            }
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
                return out.toByteArray();
            } finally {
                in.close();
            }
        } catch (IOException e) {
            return null;
        }
    }
}
