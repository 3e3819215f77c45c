/*
 * Keeps one RFCOMM link per instance. connect() closes any previous socket, makes a new one and
 * starts a reader thread. That thread connects, publishes the output stream and then delivers
 * frames until an IOException. The socket and out fields are shared between the caller's thread
 * and the reader, and are always changed under the instance lock. Each reader compares its own
 * socket with the current field, so a link that was replaced or stopped stays silent.
 */
package com.VELLETIX.Gateway;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.UUID;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.Handler;

/**
 * Bluetooth link to one brick over RFCOMM. Each change of state and each frame read is handed to
 * the handler as a message: what is the state or READ, arg1 the link, obj the device's name or the
 * frame.
 */
public class BluetoothNxtService {
    static final UUID SERIAL_PORT = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    /**
     * The codes must stay distinct. Gateway.handleMessage treats any code other than READ,
     * CONNECTING and CONNECTED as not connected.
     */
    static final int CONNECTING = 1;
    static final int CONNECTED = 2;
    static final int NOT_CONNECTED = 3;
    static final int READ = 4;

    private final Handler handler;
    /**
     * Sent back as arg1 so that one handler can tell the two services apart.
     */
    private final int link;
    private BluetoothSocket socket;
    /**
     * Null until the reader has connected and found its socket still current; write() drops frames
     * while it is null.
     */
    private OutputStream out;

    BluetoothNxtService(Handler handler, int link) {
        this.handler = handler;
        this.link = link;
    }

    /**
     * Closes the current link and connects the device off the main thread.
     * @param device    Paired brick
     */
    public synchronized void connect(final BluetoothDevice device) {
        // Closing the old socket makes its reader's readFully throw, and that reader then returns
        // silently because its socket no longer matches.
        stop();
        try {
            socket = device.createRfcommSocketToServiceRecord(SERIAL_PORT);
        } catch (IOException e) {
            tell(NOT_CONNECTED, null);
            return;
        }
        tell(CONNECTING, null);
        // The thread keeps this socket even if a later connect() or stop() changes the field.
        final BluetoothSocket s = socket;
        new Thread() {
            public void run() {
                listen(s, device.getName());
            }
        }.start();
    }

    // Connects, then reads frames (2-byte little-endian length, then that many bytes) until the
    // link fails. A link that stop() closed or replaced tells nothing more.
    private void listen(BluetoothSocket s, String name) {
        try {
            // Blocks until connected. A stop() meanwhile closes s, connect throws, and the catch
            // returns silently.
            s.connect();
            DataInputStream in = new DataInputStream(s.getInputStream());
            synchronized (this) {
                // Checked under the lock so that a stop() or connect() in between cannot be
                // overwritten with a stale stream.
                if (s != socket) return;
                out = s.getOutputStream();
            }
            tell(CONNECTED, name);
            while (true) {
                byte[] frame = new byte[2];
                in.readFully(frame);
                // The header gives the body length, and the copy keeps the header in front. For
                // example, 5,0 grows the array to 7 bytes with 5 still to read; at most 65535 + 2.
                frame = Arrays.copyOf(frame, 2 + (frame[0] & 0xff) + ((frame[1] & 0xff) << 8));
                // readFully waits for all bytes, so a frame that arrives in pieces is delivered
                // whole; end of stream throws.
                in.readFully(frame, 2, frame.length - 2);
                tell(READ, frame);
            }
        } catch (IOException e) {
            synchronized (this) {
                if (s != socket) return;
                // Done under the same lock as the check, so a concurrent connect()'s new socket is
                // never the one closed.
                stop();
            }
            tell(NOT_CONNECTED, null);
        }
    }

    private void tell(int what, Object obj) {
        // arg2 is always 0. The message is handled on the handler's thread, not this reader's.
        handler.obtainMessage(what, link, 0, obj).sendToTarget();
    }

    /**
     * Sends a frame to the connected brick; does nothing while none is connected.
     * @param frame     Complete frame, length header included
     */
    public void write(byte[] frame) {
        // out is read under the lock, but the write happens outside it so a slow write never
        // blocks connect() or stop().
        OutputStream o;
        synchronized (this) {
            o = out;
        }
        if (o == null) return;
        try {
            o.write(frame);
        } catch (IOException e) {
            // the reader tells that the link is lost
        }
    }

    /** Closes the link. */
    public synchronized void stop() {
        // Cleared first, so write() stops using the old stream before the socket closes.
        out = null;
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException e) {
                // closed already
            }
        }
        socket = null;
    }
}
