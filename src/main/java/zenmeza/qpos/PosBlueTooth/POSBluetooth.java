/*
 * Drives a card reader over a Bluetooth RFCOMM socket as the Bluetooth implementation of POS, kept
 * as one lazily created instance. A broadcast receiver registered in setListener turns discovery,
 * local name, adapter state and pairing broadcasts into setEvent calls, and confirms pairing when
 * setBTAccept enabled it. SetBlueToothAddress picks the target and Start opens the socket within
 * mConnectTimer seconds. write sends a whole packet, and read collects incoming bytes in mReceived
 * until a full length-prefixed packet is there. Stop and Close drop the socket, the streams and
 * any partial packet together.
 */
package zenmeza.qpos.PosBlueTooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import zenmeza.qpos.Controller.Event;
import zenmeza.qpos.Controller.POS;
import zenmeza.qpos.Controller.util;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/*
 * 蓝牙外设：经 RFCOMM(串口协议) 与刷卡器通讯
 * */
public class POSBluetooth extends POS {
    private static final String mVersion = "1.0.0";
    /**
     * Service record UUID for the RFCOMM socket that Start creates toward the reader.
     */
    private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    private static POSBluetooth thePOSBluetooth = null;

    /**
     * Target reader address, set only by SetBlueToothAddress after validation; while it is null,
     * Start fails with 9988.
     */
    private String mAddress = null;
    /**
     * Connect timeout in seconds used by Start; setConnectTimer keeps it above zero.
     */
    private int mConnectTimer = 10;
    /**
     * Volatile because setBTAccept writes it on the caller's thread while the receiver reads it on
     * the main thread.
     */
    private volatile boolean isAccept = false;
    /**
     * Context the receiver is registered with, or null when none is registered, so
     * unregisterReceiver never unregisters twice.
     */
    private Context mReceiverContext = null;

    private BluetoothSocket mSocket = null;
    private InputStream mInput = null;
    private OutputStream mOutput = null;
    /**
     * Bytes read but not yet returned as a packet; between read calls it may hold a partial packet
     * or the start of the next one.
     */
    private final ByteArrayOutputStream mReceived = new ByteArrayOutputStream();

    private POSBluetooth() {
    }

    /**
     * Synchronized so two first callers cannot create two instances.
     */
    public synchronized static POSBluetooth getInstance() {
        if (thePOSBluetooth == null) {
            thePOSBluetooth = new POSBluetooth();
        }
        return thePOSBluetooth;
    }

    private static BluetoothAdapter adapter() {
        return BluetoothAdapter.getDefaultAdapter();
    }

    /*
     * 广播：搜索到设备、本机名称改变、蓝牙状态改变、配对请求
     * */
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Present on found and pairing broadcasts; the adapter name and state branches never
            // dereference it.
            BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                // The name comes from the broadcast extra rather than from the device, and the
                // RSSI falls back to Short.MIN_VALUE when the broadcast has none.
                setEvent(RemoteBTDevice, new DeviceBean(
                        intent.getStringExtra(BluetoothDevice.EXTRA_NAME), device.getAddress(),
                        device.getBondState(),
                        intent.getShortExtra(BluetoothDevice.EXTRA_RSSI, Short.MIN_VALUE)));
            } else if (BluetoothAdapter.ACTION_LOCAL_NAME_CHANGED.equals(action)) {
                setEvent(LocalBTNameChanged,
                        intent.getStringExtra(BluetoothAdapter.EXTRA_LOCAL_NAME));
            } else if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
                setEvent(POSStatus, intent.getIntExtra(BluetoothAdapter.EXTRA_STATE,
                        BluetoothAdapter.ERROR));
            } else if (BluetoothDevice.ACTION_PAIRING_REQUEST.equals(action) && isAccept) {
                device.setPairingConfirmation(true);
            }
        }
    };

    @Override
    public boolean setListener(Context mContexts, Event mEvents) {
        boolean isSet = super.setListener(mContexts, mEvents);
        // Registration only follows a listener the base class accepted, and any earlier
        // registration is dropped first so repeated calls leave exactly one.
        if (isSet) {
            unregisterReceiver();
            IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
            filter.addAction(BluetoothAdapter.ACTION_LOCAL_NAME_CHANGED);
            filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
            filter.addAction(BluetoothDevice.ACTION_PAIRING_REQUEST);
            // The application context outlives the caller's context, so the receiver stays valid
            // until CancelListener.
            mReceiverContext = mContexts.getApplicationContext();
            mReceiverContext.registerReceiver(mReceiver, filter);
        }
        return isSet;
    }

    @Override
    public void CancelListener() {
        // Broadcasts stop arriving before the base listener is cleared.
        unregisterReceiver();
        super.CancelListener();
    }

    private void unregisterReceiver() {
        if (mReceiverContext != null) {
            mReceiverContext.unregisterReceiver(mReceiver);
            mReceiverContext = null;
        }
    }

    @Override
    public boolean OpenBT() {
        return adapter().enable();
    }

    @Override
    public boolean CloseBT() {
        return adapter().disable();
    }

    @Override
    public boolean isBTEnabled() {
        return adapter().isEnabled();
    }

    @Override
    public DeviceBean getLocalBTDevice() {
        // The local adapter has no bond state or RSSI, so both are 0.
        return new DeviceBean(adapter().getName(), adapter().getAddress(), 0, 0);
    }

    @Override
    public String getBTVersion() {
        return mVersion;
    }

    @Override
    public boolean startBTDiscovery() {
        return adapter().startDiscovery();
    }

    @Override
    public boolean cancelBTDiscovery() {
        return adapter().cancelDiscovery();
    }

    @Override
    public boolean isBTDiscovering() {
        return adapter().isDiscovering();
    }

    @Override
    public ArrayList<DeviceBean> getBTBondedDevices() {
        ArrayList<DeviceBean> devices = new ArrayList<DeviceBean>();
        // RSSI is known only from discovery broadcasts, so bonded entries carry 0.
        for (BluetoothDevice device : adapter().getBondedDevices()) {
            devices.add(new DeviceBean(device.getName(), device.getAddress(),
                    device.getBondState(), 0));
        }
        return devices;
    }

    @Override
    public boolean removeBonded(String address) {
        // The address is checked first because getRemoteDevice throws on a malformed address; a
        // bad address gives false.
        return BluetoothAdapter.checkBluetoothAddress(address)
                && adapter().getRemoteDevice(address).removeBond();
    }

    @Override
    public boolean removeAllBonded() {
        boolean isRemoved = true;
        for (BluetoothDevice device : adapter().getBondedDevices()) {
            // &= keeps trying every device after a failure; the result is true only if all
            // removals succeeded, and true when nothing is bonded.
            isRemoved &= device.removeBond();
        }
        return isRemoved;
    }

    @Override
    public void setBTAccept(boolean isAccept) {
        this.isAccept = isAccept;
    }

    @Override
    public boolean SetBlueToothAddress(String addr) {
        // A null or malformed address is refused and leaves the current link and address
        // untouched.
        if (addr == null || !BluetoothAdapter.checkBluetoothAddress(addr)) {
            return false;
        }
        // A different reader drops the current link, while the same address keeps an open socket
        // for Start to reuse.
        if (!addr.equals(mAddress)) {
            Stop();
        }
        mAddress = addr;
        return true;
    }

    @Override
    public boolean setConnectTimer(int timeout) {
        if (timeout <= 0) {
            return false;
        }
        mConnectTimer = timeout;
        return true;
    }

    /*
     * 建立连接：已连接时沿用，否则在 mConnectTimer 秒内连接
     * */
    @Override
    protected synchronized int Start() {
        // A live socket is reused and reported as success (8195) without reconnecting.
        if (mSocket != null && mSocket.isConnected()) {
            return 8195;
        }
        // Clears a dead socket and leftover received bytes before a fresh attempt.
        Stop();
        // 9988 without an address or with the adapter off, so after CloseBT every command gets
        // this code.
        if (mAddress == null || !adapter().isEnabled()) {
            return 9988;
        }
        // Discovery is cancelled first because a running discovery slows an RFCOMM connect.
        adapter().cancelDiscovery();
        try {
            final BluetoothSocket socket = adapter().getRemoteDevice(mAddress)
                    .createRfcommSocketToServiceRecord(SPP_UUID);
            // connect() blocks with no timeout of its own, so it runs on a separate thread while
            // this caller waits at most mConnectTimer seconds.
            FutureTask<Void> connect = new FutureTask<Void>(new Callable<Void>() {
                @Override
                public Void call() throws Exception {
                    socket.connect();
                    return null;
                }
            });
            new Thread(connect).start();
            try {
                connect.get(mConnectTimer, TimeUnit.SECONDS);
            } catch (TimeoutException e) {
                // Closing the socket aborts the connect still blocked on the helper thread; Start
                // returns 9990 only on this timeout.
                socket.close();
                return 9990;
            }
            // The fields are set only after a successful connect, so a failed attempt leaves them
            // as Stop cleared them.
            mSocket = socket;
            mInput = socket.getInputStream();
            mOutput = socket.getOutputStream();
            return 8195;
        } catch (Exception e) {
            return 9988;
        }
    }

    @Override
    protected int write(byte[] packets, int verify_mode) {
        try {
            mOutput.write(packets);
            mOutput.flush();
            return 0;
        } catch (Exception e) {
            return 9986;
        }
    }

    /*
     * 读取一个完整的包，未收全时返回空
     * */
    @Override
    protected synchronized byte[] read() {
        try {
            if (!mSocket.isConnected()) {
                return util.IntToHex(9988);
            }
            // Only the bytes already available are read, so this never blocks; with none pending,
            // nothing is added and the buffered bytes are examined again.
            byte[] buffer = new byte[mInput.available()];
            mReceived.write(buffer, 0, mInput.read(buffer, 0, buffer.length));
        } catch (Exception e) {
            return util.IntToHex(9988);
        }
        byte[] received = mReceived.toByteArray();
        // Fewer than three bytes cannot hold the length field yet, so an empty array means "not
        // complete".
        if (received.length < 3) {
            return new byte[0];
        }
        // Bytes 1 and 2 hold the whole packet length, big-endian, header included: 0x00 0x11 means
        // 17, so with 20 bytes buffered the first 17 are returned and 3 stay behind.
        int length = ((received[1] & 0xFF) << 8) | (received[2] & 0xFF);
        if (received.length < length) {
            return new byte[0];
        }
        // Bytes after the packet are kept, so two packets arriving together come out of successive
        // read calls.
        mReceived.reset();
        mReceived.write(received, length, received.length - length);
        return Arrays.copyOf(received, length);
    }

    @Override
    protected void Stop() {
        // Close failures are ignored because the fields are cleared either way, and the buffer is
        // emptied so bytes from an old link never join a new packet.
        try {
            if (mSocket != null) {
                mSocket.close();
            }
        } catch (Exception e) {
        }
        mSocket = null;
        mInput = null;
        mOutput = null;
        mReceived.reset();
    }

    @Override
    public void Close() {
        // Only drops the link; the instance and the receiver registration remain.
        Stop();
    }
}
