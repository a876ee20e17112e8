/*
 * Stand-in for the card reader's Bluetooth side (a device, not rebuilt here). Robolectric is the
 * Android host: the shadows below, listed in robolectric.properties, let discovery find the
 * attached reader, broadcast what the adapter's shadow keeps quiet, and hand each RFCOMM socket
 * that the app opens to the reader, which answers over it with CardReader's command logic.
 */
package cardreader;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothSocket;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import static org.robolectric.Shadows.shadowOf;

public class BluetoothReader {
    public static final String NAME = "Card Reader";
    public static final String ADDRESS = "00:11:22:33:44:55";
    public static final short RSSI = -52;

    private static volatile CardReader reader;
    private static volatile BluetoothSocket socket;

    /** Makes the reader reachable over Bluetooth, bonded or not, with the adapter on. */
    public static BluetoothDevice attach(CardReader cardReader, boolean bonded) {
        reader = cardReader;
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice device = adapter.getRemoteDevice(ADDRESS);
        shadowOf(device).setName(NAME);
        shadowOf(device).setCreatedBond(true);
        shadowOf(device).setBondState(bonded ? BluetoothDevice.BOND_BONDED : BluetoothDevice.BOND_NONE);
        Set<BluetoothDevice> bondedDevices = new HashSet<>();
        bondedDevices.add(device);
        shadowOf(adapter).setBondedDevices(bondedDevices);
        return device;
    }

    /** The reader asks the phone to confirm pairing. */
    public static void requestPairing() {
        Intent intent = new Intent(BluetoothDevice.ACTION_PAIRING_REQUEST);
        intent.putExtra(BluetoothDevice.EXTRA_DEVICE, BluetoothAdapter.getDefaultAdapter().getRemoteDevice(ADDRESS));
        intent.putExtra(BluetoothDevice.EXTRA_PAIRING_VARIANT, BluetoothDevice.PAIRING_VARIANT_PASSKEY_CONFIRMATION);
        RuntimeEnvironment.getApplication().sendBroadcast(intent);
    }

    /** The reader drops the link. */
    public static void disconnect() throws Exception {
        if (socket != null) {
            socket.close();
        }
    }

    private static void broadcast(Intent intent) {
        RuntimeEnvironment.getApplication().sendBroadcast(intent);
    }

    /** Serves one connection from its connect until either side closes it. */
    private static void serve(BluetoothSocket link, CardReader cardReader) {
        ShadowBluetoothSocket shadow = shadowOf(link);
        InputStream in = shadow.getOutputStreamSink();
        OutputStream out = shadow.getInputStreamFeeder();
        byte[] request = new byte[0];
        try {
            for (int waited = 0; !link.isConnected() && in.available() == 0 && waited < 6000; waited++) {
                Thread.sleep(5);
            }
            while (link.isConnected() || in.available() > 0) {
                if (in.available() == 0) {
                    Thread.sleep(5);
                    continue;
                }
                byte[] chunk = new byte[in.available()];
                request = CardReader.concat(request, Arrays.copyOf(chunk, in.read(chunk)));
                int length = request.length < 3 ? 14 : ((request[1] & 0xFF) << 8) | (request[2] & 0xFF);
                if (request.length >= length) {
                    byte[] whole = Arrays.copyOf(request, length);
                    request = Arrays.copyOfRange(request, length, request.length);
                    cardReader.handle(whole, reply -> {
                        try {
                            out.write(reply);
                            out.flush();
                        } catch (Exception e) {
                            // the phone closed the link
                        }
                    });
                }
            }
        } catch (Exception e) {
            // the link is gone
        }
    }

    @Implements(BluetoothAdapter.class)
    public static class AdapterShadow extends ShadowBluetoothAdapter {
        @RealObject
        private BluetoothAdapter adapter;

        @Implementation
        protected boolean startDiscovery() {
            // Always returns true, ignoring super's result, and broadcasts the reader's
            // ACTION_FOUND at once; a real adapter returns false when it is not on and reports
            // found devices later, while discovery runs.
            super.startDiscovery();
            if (reader != null) {
                Intent found = new Intent(BluetoothDevice.ACTION_FOUND);
                found.putExtra(BluetoothDevice.EXTRA_DEVICE, adapter.getRemoteDevice(ADDRESS));
                found.putExtra(BluetoothDevice.EXTRA_NAME, NAME);
                found.putExtra(BluetoothDevice.EXTRA_RSSI, RSSI);
                broadcast(found);
            }
            return true;
        }

        @Implementation
        protected boolean enable() {
            return stateChanged(super.enable());
        }

        @Implementation
        protected boolean disable() {
            return stateChanged(super.disable());
        }

        private boolean stateChanged(boolean changed) {
            // Broadcasts only the state after the call, even when nothing changed, with no
            // turning-on or turning-off step and no previous-state extra, both of which a real
            // adapter sends.
            broadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
                    .putExtra(BluetoothAdapter.EXTRA_STATE, getState()));
            return changed;
        }

        @Implementation
        protected boolean setName(String name) {
            super.setName(name);
            broadcast(new Intent(BluetoothAdapter.ACTION_LOCAL_NAME_CHANGED)
                    .putExtra(BluetoothAdapter.EXTRA_LOCAL_NAME, name));
            // Always true, whereas a real adapter returns false when it is not on.
            return true;
        }

        /** Only the devices that are still bonded. */
        @Implementation
        protected Set<BluetoothDevice> getBondedDevices() {
            Set<BluetoothDevice> bonded = new HashSet<>();
            for (BluetoothDevice device : super.getBondedDevices()) {
                if (device.getBondState() == BluetoothDevice.BOND_BONDED) {
                    bonded.add(device);
                }
            }
            return bonded;
        }
    }

    @Implements(BluetoothDevice.class)
    public static class DeviceShadow extends ShadowBluetoothDevice {
        @RealObject
        private BluetoothDevice device;

        /** A new socket for each connection; the reader's own is served. */
        @Implementation
        protected BluetoothSocket createRfcommSocketToServiceRecord(UUID uuid) {
            // The uuid is ignored: any socket made for the reader's address is served, whereas a
            // real device uses the uuid to find the service it connects to.
            BluetoothSocket link = Shadow.newInstanceOf(BluetoothSocket.class);
            CardReader cardReader = reader;
            if (cardReader != null && ADDRESS.equals(device.getAddress())) {
                socket = link;
                Thread server = new Thread(() -> serve(link, cardReader), "reader-bluetooth");
                server.setDaemon(true);
                server.start();
            }
            return link;
        }

        /** Confirming the reader's pairing request bonds it. */
        @Override
        @Implementation
        public boolean setPairingConfirmation(boolean confirm) {
            super.setPairingConfirmation(confirm);
            if (confirm) {
                setBondState(BluetoothDevice.BOND_BONDED);
            }
            return true;
        }
    }
}
