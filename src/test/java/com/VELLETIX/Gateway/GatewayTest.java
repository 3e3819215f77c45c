/*
 * Runs Gateway under Robolectric with two paired shadow devices and drives it through its buttons
 * and dialog. The tests rely on socket(device) returning the same shadow socket that the app
 * connects. Frames the app writes are read from that socket's output sink. Brick replies are
 * written to its input feeder, where the app's reader thread takes them. Because handler messages
 * come from that thread, the helpers sleep and idle the main looper until the expected title or
 * bytes appear.
 */
package com.VELLETIX.Gateway;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.PipedInputStream;
import java.time.Duration;
import java.util.Arrays;
import java.util.LinkedHashSet;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBluetoothDevice;

/**
 * Starts Gateway with two paired shadow devices and plays the bricks through the shadow sockets:
 * reads what the app writes from the output sink and feeds the bricks' frames into the input feeder.
 */
@RunWith(RobolectricTestRunner.class)
public class GatewayTest {
    private Gateway gateway;
    private BluetoothDevice nxtDevice;
    private BluetoothDevice ev3Device;

    @Before
    public void start() {
        nxtDevice = ShadowBluetoothDevice.newInstance("00:16:53:00:00:01");
        shadowOf(nxtDevice).setName("NXT");
        ev3Device = ShadowBluetoothDevice.newInstance("00:16:53:00:00:02");
        shadowOf(ev3Device).setName("EV3");
        shadowOf(BluetoothAdapter.getDefaultAdapter())
                .setBondedDevices(new LinkedHashSet<>(Arrays.asList(nxtDevice, ev3Device)));
        // setup() runs the activity up to resumed, so views, handler and services exist.
        gateway = Robolectric.buildActivity(Gateway.class).setup().get();
    }

    // Clicks the button and chooses the device from the list, as a user would.
    private void choose(int button, int device) {
        gateway.findViewById(button).performClick();
        AlertDialog list = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Select a device", shadowOf(list).getTitle().toString());
        // The bonded set keeps insertion order, so index 0 is NXT and index 1 is EV3.
        assertEquals("EV3", list.getListView().getAdapter().getItem(1));
        shadowOf(list).clickOnItem(device);
    }

    private BluetoothSocket socket(BluetoothDevice device) throws IOException {
        return device.createRfcommSocketToServiceRecord(BluetoothNxtService.SERIAL_PORT);
    }

    private void waitForTitle(String title) throws InterruptedException {
        // Up to 300 rounds of 10 ms, about 3 s. Idling lets the main looper handle the state
        // messages; the assertion then reports the last title.
        for (int i = 0; i < 300 && !title.contentEquals(gateway.getTitle()); i++) {
            Thread.sleep(10);
            shadowOf(getMainLooper()).idle();
        }
        assertEquals(title, gateway.getTitle().toString());
    }

    // Connects both bricks, each on its own shadow socket, and takes the NXT's first request.
    private BluetoothSocket[] connectBoth() throws Exception {
        choose(R.id.ButtonNXT, 0);
        waitForTitle("connected to NXT");
        // The NXT's socket is taken before ShadowBluetoothDevice.reset(), and the EV3's only after
        // its link exists.
        BluetoothSocket nxt = socket(nxtDevice);
        ShadowBluetoothDevice.reset();
        choose(R.id.ButtonEV3, 1);
        waitForTitle("connected to EV3");
        // The first poll: the header 5 is 7 - 2, and mailbox 1 appears as inbox 10 in both places.
        assertArrayEquals(frame(7, 5, 0, 0, 0x13, 10, 10, 1), written(nxt, 7));
        return new BluetoothSocket[] {nxt, socket(ev3Device)};
    }

    // What the app has written to the brick, once at least n bytes are there.
    private static byte[] written(BluetoothSocket brick, int n) throws Exception {
        PipedInputStream sink = shadowOf(brick).getOutputStreamSink();
        // With n = 0 the loop never waits, which suits writes already made on the test thread.
        for (int i = 0; i < 300 && sink.available() < n; i++) {
            Thread.sleep(10);
            shadowOf(getMainLooper()).idle();
        }
        // Reading everything available consumes it, so a later call sees only newer writes.
        byte[] bytes = new byte[sink.available()];
        new DataInputStream(sink).readFully(bytes);
        return bytes;
    }

    // What the brick sends, in the pieces given.
    private static void feed(BluetoothSocket brick, byte[]... pieces) throws Exception {
        for (byte[] piece : pieces) {
            shadowOf(brick).getInputStreamFeeder().write(piece);
            shadowOf(brick).getInputStreamFeeder().flush();
            // The pause lets the reader take each piece separately, so a frame split over pieces
            // exercises reassembly.
            Thread.sleep(20);
        }
    }

    // A frame of the given size that starts with these bytes and is zero after them.
    private static byte[] frame(int size, int... head) {
        byte[] frame = new byte[size];
        for (int i = 0; i < head.length; i++) frame[i] = (byte) head[i];
        return frame;
    }

    private static byte[] join(byte[]... frames) {
        byte[] all = new byte[0];
        for (byte[] f : frames) {
            all = Arrays.copyOf(all, all.length + f.length);
            System.arraycopy(f, 0, all, all.length - f.length, f.length);
        }
        return all;
    }

    // An EV3 mailbox message as the EV3 sends it.
    private static byte[] ev3Message(String box, int... payload) {
        // Index 0 is filled in below. The last byte is the name's length plus its NUL terminator.
        byte[] head = frame(7, 0, 0, 1, 0, 0x81, 0x9E, box.length() + 1);
        // The payload length is two bytes with only the low one set, so payloads stay under 256
        // bytes.
        byte[] m = join(head, (box + "\0").getBytes(), frame(2, payload.length), frame(payload.length, payload));
        // Only the low byte is set, so messages stay under 258 bytes.
        m[0] = (byte) (m.length - 2);
        return m;
    }

    @Test
    public void startShowsTheThreeButtons() {
        for (int id : new int[] {R.id.ButtonNXT, R.id.ButtonEV3, R.id.ButtonQ}) {
            assertEquals(View.VISIBLE, gateway.findViewById(id).getVisibility());
        }
    }

    @Test
    public void nxtButtonConnectsTheChosenDeviceUntilTheLinkDrops() throws Exception {
        BluetoothSocket nxt = socket(nxtDevice);
        // Holding connect makes the connecting title observable.
        shadowOf(nxt).blockConnect();
        choose(R.id.ButtonNXT, 0);
        waitForTitle("connecting…");
        shadowOf(nxt).unblockConnect();
        waitForTitle("connected to NXT");
        assertArrayEquals(frame(7, 5, 0, 0, 0x13, 10, 10, 1), written(nxt, 7));

        // End of input makes the reader's readFully throw, so listen stops the link and tells
        // NOT_CONNECTED.
        shadowOf(nxt).getInputStreamFeeder().close();
        waitForTitle("not connected");
        // A second of clock would fire any poll still scheduled. The empty sink afterwards shows
        // that polling stopped and that write() dropped the beep.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        gateway.nxt.sendBeep(440, 200);
        assertEquals(0, written(nxt, 0).length);
    }

    @Test
    public void ev3ButtonConnectsTheChosenDevice() throws Exception {
        choose(R.id.ButtonEV3, 1);
        waitForTitle("connected to EV3");
        gateway.ev3.send("abc", true);
        // 14 bytes with header 12. The name length 4 counts the NUL, and true is a 1-byte payload
        // of 1.
        assertArrayEquals(frame(14, 12, 0, 0, 0, 0x81, 0x9E, 4, 'a', 'b', 'c', 0, 1, 0, 1), written(socket(ev3Device), 14));
    }

    @Test
    public void failedConnectionSaysNotConnected() throws Exception {
        // The app gets this same closed socket, so its connect fails.
        socket(nxtDevice).close();
        choose(R.id.ButtonNXT, 0);
        waitForTitle("not connected");
    }

    @Test
    public void quitClosesBothLinksAndEnds() throws Exception {
        BluetoothSocket[] bricks = connectBoth();
        gateway.findViewById(R.id.ButtonQ).performClick();
        assertTrue(gateway.isFinishing());
        assertFalse(bricks[0].isConnected());
        assertFalse(bricks[1].isConnected());
    }

    @Test
    public void nxtBrickWritesItsFrames() throws Exception {
        BluetoothSocket nxt = connectBoth()[0];
        gateway.nxt.send(1, "hi");
        gateway.nxt.send(2, (byte) 5);
        gateway.nxt.sendnxc(3, (byte) -2);
        gateway.nxt.send(4, true);
        gateway.nxt.send(5, new byte[] {7, 8, 9});
        gateway.nxt.sendEngine((byte) 0, (byte) 75, false);
        gateway.nxt.sendEngine((byte) 1, (byte) -50, true, 360);
        gateway.nxt.sendBeep(440, 200);
        // Each header is size - 2, and send's mailbox argument appears one lower at index 4. 360
        // is written as 0x68,0x01 (0x0168), and 440 as 0xB8,0x01 (0x01B8).
        assertArrayEquals(join(
                frame(80, 78, 0, 0x80, 9, 0, 3, 'h', 'i', 0),
                frame(11, 9, 0, 0x80, 9, 1, 5, 0, 0, 0xA0, 0x40, 0),
                frame(11, 9, 0, 0x80, 9, 2, 5, 0xFE, 0, 0, 0, 0),
                frame(8, 6, 0, 0x80, 9, 3, 2, 1, 0),
                frame(9, 7, 0, 0x80, 9, 4, 3, 7, 8, 9),
                frame(80, 78, 0, 0, 4, 0, 75, 1, 0, 0, 0x20),
                frame(80, 78, 0, 0, 4, 1, -50, 2, 0, 0, 0x20, 0x68, 0x01),
                frame(80, 78, 0, 0x80, 3, 0xB8, 1, 200, 0)), written(nxt, 0));
    }

    @Test
    public void ev3BrickWritesItsFrames() throws Exception {
        BluetoothSocket ev3 = connectBoth()[1];
        gateway.ev3.send("abc", "hi");
        gateway.ev3.send("abc", (byte) 5);
        gateway.ev3.send("abc", false);
        gateway.ev3.send("abc", new byte[] {7, 8});
        // Payload lengths are 3 for "hi" with NUL, 4 for the byte 5 (sent as the little-endian
        // float 5.0), 1 for false and 2 for the array.
        assertArrayEquals(join(
                frame(16, 14, 0, 0, 0, 0x81, 0x9E, 4, 'a', 'b', 'c', 0, 3, 0, 'h', 'i', 0),
                frame(17, 15, 0, 0, 0, 0x81, 0x9E, 4, 'a', 'b', 'c', 0, 4, 0, 0, 0, 0xA0, 0x40),
                frame(14, 12, 0, 0, 0, 0x81, 0x9E, 4, 'a', 'b', 'c', 0, 1, 0, 0),
                frame(15, 13, 0, 0, 0, 0x81, 0x9E, 4, 'a', 'b', 'c', 0, 2, 0, 7, 8)), written(ev3, 0));
    }

    @Test
    public void ev3MessagesReachTheNxtMailboxThatTheirNameEndsIn() throws Exception {
        BluetoothSocket[] bricks = connectBoth();
        // The test expects no NXT frame from box10. box2, box3 and box4 arrive with mailbox byte
        // 1, 2 and 3.
        feed(bricks[1],
                ev3Message("box10", 'n', 'o', 0),
                ev3Message("box2", 'h', 'i', 0),
                ev3Message("box3", 0, 0, 0xA0, 0x40),
                ev3Message("box4", 1));
        // 9 + 11 + 8 = 28 bytes.
        assertArrayEquals(join(
                frame(9, 7, 0, 0x80, 9, 1, 3, 'h', 'i', 0),
                frame(11, 9, 0, 0x80, 9, 2, 5, 0, 0, 0xA0, 0x40, 0),
                frame(8, 6, 0, 0x80, 9, 3, 2, 1, 0)), written(bricks[0], 28));
    }

    @Test
    public void nxtRepliesReachTheEv3MailboxOfTheirInbox() throws Exception {
        BluetoothSocket[] bricks = connectBoth();
        byte[] requests = new byte[0];
        // Each 100 ms of clock fires one poll. For example, mailbox 2 gives (1 % 10) + 10 = 11,
        // and the last pass, 11, gives (10 % 10) + 10 = 10: the wrap back to mailbox 1.
        for (int mailbox = 2; mailbox <= 11; mailbox++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
            int inbox = (mailbox - 1) % 10 + 10;
            requests = join(requests, frame(7, 5, 0, 0, 0x13, inbox, inbox, 1));
        }
        // Ten requests of 7 bytes.
        assertArrayEquals(requests, written(bricks[0], 70));

        // Byte 5 is 19, which Gateway maps to index 9, "mailbox10".
        byte[] reply = frame(66, 64, 0, 2, 0x13, 0, 19, 3, 'h', 'i', 0);
        // Only the reply may reach the EV3. The 5-byte frame has 4 at index 3, so Gateway ignores
        // it. The reply is split after byte 5 to test reassembly.
        feed(bricks[0],
                frame(66, 64, 0, 2, 0x13, 0x40, 12, 0),
                frame(5, 3, 0, 2, 4, 0),
                Arrays.copyOf(reply, 5), Arrays.copyOfRange(reply, 5, 66));
        // Header 20 = 22 - 2. The name length 10 counts the NUL, and the payload length 3 covers
        // "hi" and its NUL.
        byte[] mailbox10 = join(frame(7, 20, 0, 0, 0, 0x81, 0x9E, 10), "mailbox10".getBytes(), frame(6, 0, 3, 0, 'h', 'i', 0));
        assertArrayEquals(mailbox10, written(bricks[1], 22));
    }
}
