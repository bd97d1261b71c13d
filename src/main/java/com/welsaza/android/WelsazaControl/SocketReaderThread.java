/*
 * Runs the receive loop for one open connection, over a TCP socket when the service's
 * connectionType is 1 or a Bluetooth socket when it is 0. The streams are picked once in the
 * constructor. Each received packet is passed to the service's messageHandler.decode, and whatever
 * that returns is written back on the same connection. The loop ends when cancel sets stopped or a
 * read fails.
 */
package com.welsaza.android.WelsazaControl;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothSocket;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

class SocketReaderThread extends Thread
{
    private final BluetoothSocket bluetoothSocket;
    private final Socket socket;
    private final InputStream input;
    private final OutputStream output;
    final BluetoothService owner;
    /**
     * Set to 1 by cancel; volatile so run sees the change made from another thread.
     */
    volatile int stopped = 0;

    public SocketReaderThread(BluetoothService service, Socket wifiSocket, BluetoothSocket btSocket)
    {
        owner = service;
        bluetoothSocket = btSocket;
        socket = wifiSocket;
        InputStream inputStream = null;
        OutputStream outputStream = null;
        // If getting a stream fails, or connectionType is neither 0 nor 1, the stream fields stay
        // null.
        try
        {
            if (service.connectionType == 1)
            {
                inputStream = socket.getInputStream();
                outputStream = socket.getOutputStream();
            }
            if (service.connectionType == 0)
            {
                inputStream = bluetoothSocket.getInputStream();
                outputStream = bluetoothSocket.getOutputStream();
            }
        } catch (IOException e)
        {
        }

        input = inputStream;
        output = outputStream;
    }


    /**
     * Sets stopped before closing, so the Wi-Fi read that the close interrupts ends without
     * reporting a lost connection.
     */
    public void cancel()
    {
        try
        {
            stopped = 1;
            if (socket != null)
            {
                socket.close();
            }
            if (bluetoothSocket != null)
            {
                bluetoothSocket.close();
            }
        } catch (IOException e)
        {

        }
    }

    /**
     * Skips null data or a missing stream, and ignores write errors, so a failed reply produces no
     * error.
     */
    public void write(byte[] data)
    {
        try
        {
            if ((data != null) && (output != null))
            {
                output.write(data);
            }
        } catch (IOException e)
        {
        }

    }

    @Override
    @SuppressLint({"NewApi"})
    public void run()
    {
        int bufferIndex;
        int storedIndex;
        byte[] buffer = new byte[512];
        byte[] packet = new byte[256];
        storedIndex = 0;

        // While the service state is not 3, the loop keeps rechecking without blocking.
        while (stopped == 0)
            if (owner.state == 3)
            {
                // WiFi
                if (owner.connectionType == 1)
                {
                    try
                    {
                        // One byte is held back from the buffer. Wi-Fi data is decoded as raw
                        // binary from a single read, so a packet split across reads is not
                        // reassembled. The end of the stream or a read error, unless cancelled,
                        // ends the thread after reporting the lost connection.
                        int readCnt = input.read(buffer, 0, buffer.length - 1);
                        if (readCnt < 0) throw new IOException("end of stream");
                        write(owner.messageHandler.decode(buffer, readCnt));
                    } catch (IOException e)
                    {
                        if (stopped == 0) owner.onConnectionLost();
                        return;
                    }
                }

                // Bluetooth
                if (owner.connectionType == 0)
                {
                    if (storedIndex > buffer.length - 1)
                    {
                        storedIndex = 0;
                    }

                    try
                    {
                        // Appends after any partial line kept from earlier reads. When the buffer
                        // is full the requested length is 0, so the read returns 0 and the partial
                        // data is discarded below.
                        bufferIndex = input.read(buffer, storedIndex, buffer.length - storedIndex - 1);
                    } catch (IOException e1)
                    {
                        owner.onConnectionLost();
                        return;
                    }

                    // Index of last byte in buffer assuming that we got something in buffer
                    int lastByteIndex = storedIndex + bufferIndex - 1;
                    if (bufferIndex > 0)
                    {
                        // A packet ends when the last byte read is a carriage return (13). Without
                        // it, the bytes stay stored and the next read appends to them.
                        if (buffer[lastByteIndex] == 13)
                        {
                            // Packet received, it's time to decode: two ASCII digits per byte
                            int hexIndex = 0;
                            byte hexValue;
                            // Lines shorter than eight bytes, counting the carriage return, are
                            // dropped. Each output byte is (first char - '0') << 4 | (second char
                            // - '0'). For example, "0102030405" plus the carriage return has
                            // lastByteIndex 10 and gives bytes 0x01 to 0x05. The last loop pass
                            // puts the carriage return and a stale byte into packet[5], which the
                            // length 10 / 2 = 5 leaves out.
                            if (lastByteIndex >= 7)
                            {
                                for (int i = 0; i <= lastByteIndex / 2; i++)
                                {
                                    packet[i] = (byte) ((buffer[hexIndex] - 48) << 4);
                                    hexIndex++;
                                    hexValue = (byte) (buffer[hexIndex] - 48);
                                    hexIndex++;
                                    packet[i] = (byte) (packet[i] | hexValue);
                                }

                                bufferIndex = lastByteIndex / 2;
                                write(owner.messageHandler.decode(packet, bufferIndex));
                            }
                            storedIndex = 0;
                        } else
                        {
                            storedIndex += bufferIndex;
                        }
                    } else
                    {
                        // A read of 0, or end of stream (-1), throws away any partial line, and
                        // the loop reads again.
                        storedIndex = 0;
                    }
                }
            }
    }
}
