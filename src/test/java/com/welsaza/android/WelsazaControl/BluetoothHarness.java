package com.welsaza.android.WelsazaControl;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;

import java.io.IOException;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothSocket;

import controller.ControllerStandIn;

/**
 * The phone's Bluetooth radio, the host's part only: devices on Robolectric's adapter, the discovery broadcasts a
 * phone sends, and each new RFCOMM socket's pipes served by the controller's stand-in in the Bluetooth framing.
 * A test or launcher needs {@code @Config(shadows = BluetoothHarness.Radio.class)}, then e.g.
 * {@code pairController("MERR-1", "00:11:22:33:44:01")} before {@code Harness.start(0, 0)}, and reset() at its end.
 */
final class BluetoothHarness
{
    /** Controllers in range by MAC; a socket to any other address fails to connect. */
    private static final Map<String, ControllerStandIn> inRange = new ConcurrentHashMap<>();

    private BluetoothHarness() { }

    static BluetoothAdapter adapter()
    {
        // Robolectric's default adapter is shared by the app and the test.
        return BluetoothAdapter.getDefaultAdapter();
    }

    /** A device the radio knows by name; a paired one is also in the adapter's bonded set. */
    static BluetoothDevice device(String name, String mac, boolean paired)
    {
        BluetoothDevice device = adapter().getRemoteDevice(mac); // the app's getRemoteDevice(mac) finds the same
        shadowOf(device).setName(name);
        // An unpaired device is left out of the bonded set, but the app can still find it by MAC.
        shadowOf(device).setBondState(paired ? BluetoothDevice.BOND_BONDED : BluetoothDevice.BOND_NONE);
        if (paired)
        {
            // The current set is copied so devices paired earlier stay in it. Adding the same
            // device again leaves the set as it was.
            Set<BluetoothDevice> bonded = new LinkedHashSet<>(adapter().getBondedDevices());
            bonded.add(device);
            shadowOf(adapter()).setBondedDevices(bonded);
        }
        return device;
    }

    /** A controller in range, played by a new stand-in. */
    static ControllerStandIn controller(String name, String mac, boolean paired)
    {
        device(name, mac, paired);
        ControllerStandIn standIn = new ControllerStandIn();
        inRange.put(mac, standIn);
        return standIn;
    }

    static ControllerStandIn pairController(String name, String mac)
    {
        return controller(name, mac, true);
    }

    /** Discovery reports a device (ACTION_FOUND). */
    static void found(BluetoothDevice device)
    {
        // The app's receivers get the device from EXTRA_DEVICE, so it must come from device()
        // first to carry a name.
        RuntimeEnvironment.getApplication().sendBroadcast(
                new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, device));
    }

    static void discoveryFinished()
    {
        // The adapter has stopped discovering by the time the finished broadcast reaches the app.
        adapter().cancelDiscovery();
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
    }

    /** The controller goes out of range: its link drops, and connects fail until it comes back. */
    static void outOfRange(String mac, ControllerStandIn standIn)
    {
        // The controller is removed before its link stops, so the reconnect that the dropped link
        // sets off finds nothing and fails.
        inRange.remove(mac);
        standIn.stop();
    }

    static void backInRange(String mac, ControllerStandIn standIn)
    {
        // This does not reconnect anything. Only the next socket the app creates is served.
        inRange.put(mac, standIn);
    }

    /** Ends every stand-in's link (the app's readers then see the end of their streams). */
    static void reset()
    {
        // The map is static, so anything left in it would carry into the next test.
        for (ControllerStandIn standIn : inRange.values()) standIn.stop();
        inRange.clear();
    }

    /** Each RFCOMM socket is a new one: a controller in range serves its pipes, its earlier link ends. */
    @Implements(BluetoothDevice.class)
    public static class Radio extends ShadowBluetoothDevice
    {
        @RealObject private BluetoothDevice real;

        @Implementation
        protected BluetoothSocket createRfcommSocketToServiceRecord(UUID uuid) throws IOException
        {
            // With the radio off, the failure happens when the socket is created, before connect.
            // tapWithTheRadioOffShowsTheFailure relies on this.
            if (!adapter().isEnabled()) throw new IOException("Bluetooth is off"); // as a phone does
            BluetoothSocket socket = Shadow.newInstanceOf(BluetoothSocket.class);
            ShadowBluetoothSocket pipes = Shadow.extract(socket);
            ControllerStandIn standIn = inRange.get(real.getAddress());
            if (standIn == null)
            {
                socket.close(); // nothing answers: connect() throws
            } else
            {
                // a socket sends what is written at once; a bare pipe's reader would wait up to a second
                PipedInputStream sent = new PipedInputStream();
                pipes.setOutputStream(new PipedOutputStream(sent)
                {
                    @Override
                    public void write(byte[] b, int off, int len) throws IOException
                    {
                        super.write(b, off, len);
                        flush();
                    }
                });
                standIn.stop();
                standIn.serve(sent, pipes.getInputStreamFeeder());
            }
            return socket;
        }
    }
}
