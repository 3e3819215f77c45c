/*
 * Relays mailbox messages between two brick links that share one Handler, whose callback is this
 * activity on the main thread. A button picks a bonded device for a link. When a READ arrives, EV3
 * frames go through ev3.received into nxt.send, and NXT mailbox replies go through nxt.received
 * into ev3.send under a name from R.array.mailbox. While the NXT link is connected, the poll
 * runnable keeps requesting its mailboxes. finish() stops the polling before closing both links.
 */
package com.VELLETIX.Gateway;

import java.util.Arrays;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

/**
 * Links an NXT and an EV3 over Bluetooth and passes mailbox messages between them.
 */
public class Gateway extends Activity implements Handler.Callback, View.OnClickListener {
    /**
     * Link ids given to the services; they come back as msg.arg1.
     */
    static final int NXT = 0;
    static final int EV3 = 1;

    private Handler handler;
    private BluetoothNxtService mNxtService;
    private BluetoothEV3Service mEV3Service;
    /**
     * Package-private so tests can drive the bricks directly.
     */
    NxtBrick nxt;
    EV3Brick ev3;

    // Asks the NXT for mailboxes 1 to 10 in turn, one every 100 ms.
    private int mailbox;
    private final Runnable poll = new Runnable() {
        public void run() {
            // Cycles 1 to 10: a start value of 0 gives 1, and 10 gives 1 again. A reconnect goes
            // on from the last value.
            mailbox = mailbox % 10 + 1;
            nxt.request(mailbox);
            // Reschedules itself, so only removeCallbacks ends the chain.
            handler.postDelayed(this, 100);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        // Bound to the main looper, so reader threads' messages are handled on the UI thread.
        handler = new Handler(this);
        mNxtService = new BluetoothNxtService(handler, NXT);
        mEV3Service = new BluetoothEV3Service(handler, EV3);
        nxt = new NxtBrick(mNxtService);
        ev3 = new EV3Brick(mEV3Service);
        findViewById(R.id.ButtonNXT).setOnClickListener(this);
        findViewById(R.id.ButtonEV3).setOnClickListener(this);
        findViewById(R.id.ButtonQ).setOnClickListener(this);
    }

    public void onClick(View v) {
        if (v.getId() == R.id.ButtonQ) {
            finish();
            return;
        }
        // Any id other than ButtonQ and ButtonNXT selects the EV3 link.
        final BluetoothNxtService service = v.getId() == R.id.ButtonNXT ? mNxtService : mEV3Service;
        // The array's order fixes the dialog's item order, so which indexes the same device.
        final BluetoothDevice[] devices =
                BluetoothAdapter.getDefaultAdapter().getBondedDevices().toArray(new BluetoothDevice[0]);
        String[] names = new String[devices.length];
        for (int i = 0; i < devices.length; i++) {
            names[i] = devices[i].getName();
        }
        new AlertDialog.Builder(this)
                .setTitle(R.string.select_device)
                .setItems(names, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        service.connect(devices[which]);
                    }
                })
                .show();
    }

    public boolean handleMessage(Message msg) {
        if (msg.what == BluetoothNxtService.READ) {
            byte[] frame = (byte[]) msg.obj;
            if (msg.arg1 == EV3) {
                // EV3 to NXT: box number, then the payload in the NXT's form
                byte[] box = ev3.received(frame);
                // Needs a box number plus at least one payload byte.
                if (box.length > 1) nxt.send(box[0], Arrays.copyOfRange(box, 1, box.length));
            } else if (frame[3] == 0x13) {
                // NXT to EV3: a MESSAGEREAD reply; its inbox byte is mailbox+9
                byte[] data = nxt.received(frame);
                // Maps inboxes 10..19 to array index 0..9. For example, inbox 19 gives index 9.
                if (data.length > 1) ev3.send(getResources().getStringArray(R.array.mailbox)[frame[5] - 10], data);
            }
            return true;
        }
        // Both links share the one title, so the latest state message wins.
        if (msg.what == BluetoothNxtService.CONNECTING) setTitle(R.string.title_connecting);
        else if (msg.what == BluetoothNxtService.CONNECTED) setTitle(getString(R.string.title_connected_to, msg.obj));
        else setTitle(R.string.title_not_connected);
        if (msg.arg1 == NXT) {
            // Removing first keeps a single poll chain. Any NXT state change stops polling, and
            // only CONNECTED restarts it.
            handler.removeCallbacks(poll);
            if (msg.what == BluetoothNxtService.CONNECTED) handler.post(poll);
        }
        return true;
    }

    /** Closes both links and stops asking the NXT, then ends the activity. */
    @Override
    public void finish() {
        // Polling stops first so no request goes out over a link being closed.
        handler.removeCallbacks(poll);
        mNxtService.stop();
        mEV3Service.stop();
        super.finish();
    }
}
