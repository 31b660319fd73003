/*
 * Checks under Robolectric that the receiving singleton thread reads the plotter stream from
 * ParmUtil.bleIs and posts what it reads to a handler on the main looper. Each test sets the
 * handler, starts the thread on a stream, waits for it, then runs the queued messages with idle()
 * before checking the what codes and joined text. tearDown closes the singleton and clears the
 * stream between tests.
 */
package com.ixderex.thread;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.ixderex.util.ParmUtil;

import java.io.ByteArrayInputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ReceiverDevicesThreadTest {
    private final List<Integer> whats = new ArrayList<>();
    private final StringBuilder text = new StringBuilder();
    /**
     * Records each message's what code and appends its String obj, so a reply split over several
     * messages still compares as one text.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            whats.add(msg.what);
            text.append((String) msg.obj);
        }
    };

    @After
    public void tearDown() {
        ReceiverDevicesThread.close();
        ParmUtil.bleIs = null;
    }

    private ReceiverDevicesThread startOn(java.io.InputStream is) {
        ParmUtil.bleIs = is;
        ReceiverDevicesThread thread = ReceiverDevicesThread.getInstance();
        thread.start();
        return thread;
    }

    @Test
    public void postsPlotterRepliesAs2037Strings() throws Exception {
        ReceiverDevicesThread.getInstance().setHandler(handler);
        ReceiverDevicesThread thread = startOn(new ByteArrayInputStream("VER:1.46.2;V500;F100;".getBytes()));
        // Waits up to 5 s for the thread to read the whole stream before the messages are drained.
        thread.join(5000);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("VER:1.46.2;V500;F100;", text.toString());
        // The reply may arrive in several messages, and each one must carry 2037.
        for (int what : whats) {
            assertEquals(2037, what);
        }
    }

    @Test
    public void endsWhenThePlotterClosesTheStream() throws Exception {
        PipedOutputStream plotter = new PipedOutputStream();
        ReceiverDevicesThread.getInstance().setHandler(handler);
        ReceiverDevicesThread thread = startOn(new PipedInputStream(plotter));
        plotter.write("OK;".getBytes());
        // Closing the writer gives the reader end of stream, which must end the thread.
        plotter.close();
        thread.join(5000);
        assertFalse(thread.isAlive());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("OK;", text.toString());
    }
}
