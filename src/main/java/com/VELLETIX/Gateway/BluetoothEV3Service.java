/*
 * Connects to an EV3 through BluetoothNxtService's connect, read and write logic unchanged.
 */
package com.VELLETIX.Gateway;

import android.os.Handler;

/**
 * Bluetooth link to the EV3: frames the same way as the NXT's.
 */
public class BluetoothEV3Service extends BluetoothNxtService {
    BluetoothEV3Service(Handler handler, int link) {
        super(handler, link);
    }
}
