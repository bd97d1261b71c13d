/*
 * Opens one connection on its own thread and hands it to BluetoothService. With connectionType 0,
 * the constructor prepares an RFCOMM socket for the device using the service UUID, and run()
 * connects it; with 1, run() opens a TCP socket to host and port. On failure, run() reports
 * connectionFailed, closes any socket, calls restart and ends. On success, it clears
 * service.connectThread and passes both sockets, one of them null, to service.connected. cancel()
 * closes whichever socket exists and swallows errors.
 */
package com.welsaza.android.WelsazaControl;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import java.io.IOException;
import java.net.Socket;

class ConnectThread extends Thread {
    final BluetoothService service;
    private BluetoothSocket bluetoothSocket;
    private BluetoothDevice device;
    private Socket socket;
	String host;
	int port;
	
	@SuppressLint("NewApi")
	@TargetApi(5)
	public ConnectThread(BluetoothService service, String host, int port, BluetoothDevice device) {
        this.service = service;
        this.device = device;
        BluetoothSocket bls = null;
		this.host = host;
		this.port = port;
		this.socket = null;
		this.bluetoothSocket = null;
        //Получаем  BluetoothSocket для соединения с BluetoothDevice
        if (service.connectionType == 0) {
        	try {
                // If socket creation throws, bluetoothSocket stays null and run() reports the
                // failure in its connect step.
                bls = device.createRfcommSocketToServiceRecord(BluetoothService.serviceUuid);
			} catch (IOException e) {
				
			}
	        this.bluetoothSocket = bls;
		}
    }

	@TargetApi(5)
	public void cancel() {
		try {
			if (bluetoothSocket != null) {
				bluetoothSocket.close();
			}
            if (socket != null) {
            	socket.close();
            	
			}
		} catch (IOException e) {
		}
	}

	@Override
	@TargetApi(5)
	public void run() {
		setName("ConnectThread");
		//Всегда отменяем discovery
		if (service.connectionType == 0) {
			// Discovery is cancelled first because an active scan slows down an RFCOMM connect.
			if (service.adapter.isDiscovering()) {
	            service.adapter.cancelDiscovery();
	        }
	        try {
	            //Соединяемся с устройством через сокет
	            //Функция connect будет ждать, пока не произойдет 
	            //успешное соединение или в случае исключения
	            if (bluetoothSocket == null) throw new IOException("no RFCOMM socket");
	            // Blocks until the link is up or fails; closing the socket through cancel() makes
	            // it throw into the failure path below.
	            bluetoothSocket.connect();
	        } catch (IOException e) {
	        	
	        	service.connectionFailed();
	            try {
	            	if (bluetoothSocket != null) {
	            		bluetoothSocket.close();
					}
		            if (socket != null) {
		            	socket.close();
					}
	            } catch (IOException e2) {
	            	
	            }
	            service.restart();
	            return;
	        }
		}
		if (service.connectionType == 1) {
			try {
				// The constructor connects at once and blocks; socket is assigned only if it
				// succeeds, so the cleanup below finds it null.
				socket = new Socket(host, port);
			} catch (IOException e) {
				service.connectionFailed();
	        	try {
	            	if (bluetoothSocket != null) {
	            		bluetoothSocket.close();
					}
					if (socket != null) {
		            	socket.close();
						
					}
	            } catch (IOException e2) {
	            	
	            }
	            service.restart();
	            return;
			}
		}
		//Сбрасываем поток соединения
        synchronized (service) {
            // A connectionType other than 0 or 1 skips both branches and arrives here with both
            // sockets null.
            service.connectThread = null;
        }
        //Вызываем функцию BluetoothService для начала процесса соединения
        service.connected(socket, bluetoothSocket, host, port, device);
    }
}
