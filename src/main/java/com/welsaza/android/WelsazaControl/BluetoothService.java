/*
 * Manages the link's threads and reports its state. connect ends any running threads, starts a
 * ConnectThread and moves to state 2. connected receives the opened socket, ends the
 * ConnectThread, posts the peer's name (message 4) and address (message 5), then starts a
 * SocketReaderThread and a ConnectionWatchdogThread in state 3. send writes through the reader
 * only in state 3. restart and onConnectionLost drop back to state 1, and stop ends every thread,
 * the demo's included, and returns to 0.
 */
package com.welsaza.android.WelsazaControl;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.net.Socket;
import java.util.UUID;

/**
 * The link to the controller: Bluetooth RFCOMM (type 0), Wi-Fi TCP (type 1), or the demo loop
 * (type 2). Reports its state to the handler as message 1.
 */
public class BluetoothService
{
    static UUID serviceUuid = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    final Handler handler;
    final BluetoothAdapter adapter;
    final int connectionType;
    /**
     * messageHandler and commandBuilder both refer to the one Settings instance passed to the
     * constructor.
     */
    final Settings messageHandler;
    final Settings commandBuilder;
    ConnectThread connectThread;
    private SocketReaderThread readerThread;
    private ConnectionWatchdogThread watchdogThread;
    private ControlLoopThread demoThread;
    /** 0 none, 1 lost, 2 connecting, 3 connected, 4 failed. */
    volatile int state = 0;
    /**
     * 1 from connected until onConnectionLost. It is kept apart from state: restart alone moves
     * state to 1 but leaves this at 1.
     */
    int connectionState = 0;

    public BluetoothService(Settings controller, Handler handler, int connectionType, BluetoothAdapter adapter)
    {
        this.handler = handler;
        this.adapter = adapter;
        this.connectionType = connectionType;
        this.messageHandler = controller;
        this.commandBuilder = controller;
    }

    /**
     * In connection type 2, the demo, the state changes but no message 1 is posted.
     */
    private synchronized void setState(int newState)
    {
        state = newState;
        if (connectionType != 2) handler.obtainMessage(1, newState, -1).sendToTarget();
    }

    public synchronized int getState()
    {
        return state;
    }

    /**
     * Each thread is stopped and its field set to null, so a second call finds nothing to stop.
     * The watchdog is stopped before the reader.
     */
    private synchronized void endThreads()
    {
        if (connectThread != null)
        {
            connectThread.cancel();
            connectThread = null;
        }
        if (watchdogThread != null)
        {
            watchdogThread.requestStop();
            watchdogThread = null;
        }
        if (readerThread != null)
        {
            readerThread.cancel();
            readerThread = null;
        }
    }

    /**
     * Ending the threads first keeps an earlier attempt or session from running beside the new
     * one.
     */
    public synchronized void connect(String host, int port, BluetoothDevice device)
    {
        endThreads();
        connectThread = new ConnectThread(this, host, port, device);
        connectThread.start();
        setState(2);
    }

    /**
     * The device is null for a TCP link, so the name and address both fall back to the host
     * string.
     */
    public synchronized void connected(Socket socket, BluetoothSocket bluetoothSocket, String host, int port, BluetoothDevice device)
    {
        endThreads();
        Message msg = handler.obtainMessage(4);
        Bundle bundle = new Bundle();
        bundle.putString("device_name", device != null ? device.getName() : host);
        msg.setData(bundle);
        handler.sendMessage(msg);
        msg = handler.obtainMessage(5);
        bundle = new Bundle();
        bundle.putString("device_address", device != null ? device.getAddress() : host);
        msg.setData(bundle);
        handler.sendMessage(msg);
        // readerThread is assigned before state becomes 3, so a send that sees state 3 also finds
        // the reader set.
        readerThread = new SocketReaderThread(this, socket, bluetoothSocket);
        watchdogThread = new ConnectionWatchdogThread(this);
        connectionState = 1;
        setState(3);
        readerThread.start();
        watchdogThread.start();
    }

    /**
     * Only the state changes here, to 4. Running threads are left as they are.
     */
    public void connectionFailed()
    {
        setState(4);
    }

    public synchronized void restart()
    {
        endThreads();
        setState(1);
    }

    public void onConnectionLost()
    {
        connectionState = 0;
        restart();
    }

    /**
     * The reader is taken under the lock but written to outside it, so a slow write does not block
     * connect, restart or stop. Calls made in any state other than 3 send nothing.
     */
    public void send(byte[] data)
    {
        SocketReaderThread reader;
        synchronized (this)
        {
            if (state != 3) return;
            reader = readerThread;
        }
        if (reader != null) reader.write(data);
    }

    /**
     * An interrupt ends the sleep early and is only printed, so the caller cannot tell a short
     * sleep from a full one.
     */
    public void sleepMillis(int ms)
    {
        try
        {
            Thread.sleep(ms);
        } catch (InterruptedException e)
        {
            e.printStackTrace();
        }
    }

    /** The demo: ControlLoopThread plays the controller. */
    public synchronized void start()
    {
        demoThread = new ControlLoopThread(this);
        demoThread.start();
    }

    /**
     * State 0 is set last, after the link threads and the demo thread have been asked to stop.
     */
    public synchronized void stop()
    {
        endThreads();
        if (demoThread != null)
        {
            demoThread.requestStop();
            demoThread = null;
        }
        setState(0);
    }
}
