package jp.co.canon.android.print.ij.sdk;

import android.content.Context;

import java.net.InetAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Stand-in for the Canon inkjet print SDK's CanonPrintDevice (not served by any registry): only the
 * members this app calls, plus registerPrinter. There is no network search here: the printers are
 * the ones a run set up with registerPrinter.
 */
public class CanonPrintDevice extends CanonPrintDeviceBase {

    private static final List<CanonPrintDevice> printers = new CopyOnWriteArrayList<CanonPrintDevice>();
    private static final AtomicReference<Thread> discovery = new AtomicReference<Thread>();

    private CanonPrintDevice(String name, InetAddress address, List<byte[]> printed) {
        super(name, address, printed);
    }

    /**
     * For a run, not part of the SDK: sets up a printer with this name at this address, in place of
     * any printer already there. Discovery finds it and createPrinter returns it; the bytes of each
     * file it prints are added to printed (under a lock on that list).
     */
    public static void registerPrinter(String name, InetAddress address, List<byte[]> printed) {
        for (CanonPrintDevice printer : printers) {
            if (printer.getAddress().equals(address)) {
                printers.remove(printer);
            }
        }
        printers.add(new CanonPrintDevice(name, address, printed));
    }

    /**
     * Reports every registered printer, then onFinished, on a discovery thread. A new discovery
     * stops the previous one.
     */
    public static void startDiscovery(Context context, final CanonDiscoveryCallback callback) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                for (CanonPrintDevice printer : printers) {
                    if (discovery.get() != Thread.currentThread()) {
                        break;
                    }
                    callback.onFoundPrinter(printer);
                }
                callback.onFinished(discovery.compareAndSet(Thread.currentThread(), null));
            }
        });
        discovery.set(thread);
        thread.start();
    }

    /** No printer is reported after this; the running discovery ends with onFinished(false). */
    public static void stopDiscovery() {
        discovery.set(null);
    }

    /** The printer registered at this address, or null when there is none. */
    public static CanonPrintDeviceBase createPrinter(Context context, InetAddress address) {
        for (CanonPrintDevice printer : printers) {
            if (printer.getAddress().equals(address)) {
                return printer;
            }
        }
        return null;
    }
}
