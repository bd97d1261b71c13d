/*
 * Tests how SocketReaderThread frames the controller's text replies, using a Robolectric socket
 * whose input feeder plays the controller and whose output sink captures what the app writes. Each
 * test starts after connected() has run and the first status read has been consumed, so the sink
 * is empty. A reply the app accepts shows up as the next status read in the sink. A dropped packet
 * leaves the sink empty.
 */
package com.welsaza.android.WelsazaControl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.bluetooth.BluetoothSocket;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothSocket;

/** SocketReaderThread's text framing, on the socket's pipes joined as BluetoothService.connected joins them. */
@RunWith(RobolectricTestRunner.class)
public class BluetoothFramingTest
{
    /**
     * The status read is compared as a whole string, so two writes merged into one read would not
     * match.
     */
    private static final String STATUS_READ = "01010147\r";
    private BluetoothService service;
    private OutputStream controller;
    private InputStream sent;

    @Before
    public void connect() throws IOException
    {
        Harness.resetStatics();
        Handler handler = new Handler(Looper.getMainLooper());
        service = new BluetoothService(new Settings(handler, 0), handler, 0, BluetoothHarness.adapter());
        BluetoothSocket socket = Shadow.newInstanceOf(BluetoothSocket.class);
        ShadowBluetoothSocket pipes = Shadow.extract(socket);
        controller = pipes.getInputStreamFeeder();
        sent = pipes.getOutputStreamSink();
        service.connected(null, socket, "", 0, BluetoothHarness.device("MERR-1", "00:11:22:33:44:01", true));
        assertEquals(STATUS_READ, sent(1000)); // the watchdog's first status read
    }

    @After
    public void close() throws IOException
    {
        service.stop();
        controller.close();
    }

    /** What the app wrote within ms, as text. */
    private String sent(long ms) throws IOException
    {
        // Polls every 10 ms until bytes appear or the time runs out, then reads only what is
        // available at that moment; on a timeout the array has zero length and the result is "".
        long end = System.currentTimeMillis() + ms;
        while (sent.available() == 0 && System.currentTimeMillis() < end) Harness.sleep(10);
        byte[] b = new byte[sent.available()];
        sent.read(b, 0, b.length);
        return new String(b, StandardCharsets.US_ASCII);
    }

    /** A status reply in the text framing, fan speed 60, without the CR. */
    private static String status()
    {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < 75; i++)
        {
            // Bytes 0 to 2 are 1, byte 3 is 71 and byte 43 (3 + 40) is 60, the fan speed the test
            // expects; the other 70 bytes are 0.
            int b = i == 0 || i == 1 || i == 2 ? 1 : i == 3 ? 71 : i == 3 + 40 ? 60 : 0;
            // Each byte becomes two characters, '0' plus its high nibble and then '0' plus its low
            // nibble, so 71 gives "47" and 60 gives "3<" because 12 lands past '9'.
            text.append((char) ('0' + (b >> 4))).append((char) ('0' + (b & 15)));
        }
        return text.toString();
    }

    private void reply(String text) throws IOException
    {
        controller.write(text.getBytes(StandardCharsets.US_ASCII));
        controller.flush();
    }

    @Test
    public void packetSplitAcrossReadsIsJoined() throws IOException
    {
        // The 75 bytes give 150 characters plus the CR; cutting at 51 leaves the 26th byte half
        // sent, so the reader must keep the partial text until the rest arrives.
        String packet = status() + "\r";
        reply(packet.substring(0, 51)); // ends between the two characters of a byte
        // No write within 300 ms shows that the half packet was not treated as a complete one.
        assertEquals("", sent(300));
        reply(packet.substring(51));
        assertEquals(STATUS_READ, sent(1000));
        // One complete packet raises the counter from the 0 that resetStatics left, and byte 43 is
        // stored as the fan speed.
        assertEquals(1, Settings.connectionCounter);
        assertEquals(60, Settings.fanSpeed);
    }

    @Test
    public void packetShorterThanFourBytesIsDropped() throws IOException
    {
        // This is three bytes in text, one short of the four needed, so nothing is answered.
        reply("010102\r");
        assertEquals("", sent(300));
        reply("01022800\r"); // four bytes: a write's acknowledgement is answered
        assertEquals(STATUS_READ, sent(1000));
    }
}
