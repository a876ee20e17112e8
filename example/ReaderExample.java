import android.os.Looper;

import cardreader.AudioReader;
import cardreader.BluetoothReader;
import cardreader.CardReader;
import cardreader.QposModems;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import zenmeza.qpos.Controller.POSManage;
import zenmeza.qpos.Controller.StatusListener;
import zenmeza.qpos.PosBlueTooth.DeviceBean;

import static org.robolectric.Shadows.shadowOf;

/*
 * Example: a caller of the SDK, run under Robolectric against the card reader stand-in.
 *   mvn -q test -Dtest=ReaderExample [-Dmode=bluetooth|fsk|psk|xaudio]
 */
@RunWith(RobolectricTestRunner.class)
public class ReaderExample {
    private static void print(String what, Object value) {
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println(what + ": " + value);
    }

    @Test
    public void run() {
        CardReader reader = new CardReader();
        String mode = System.getProperty("mode", "bluetooth");
        int posMode = POSManage.BLUETOOTHMODE;
        if (mode.equals("xaudio")) {
            posMode = POSManage.XAUDIOHMODE;
            AudioReader.attach(reader, new AudioReader.XModem());
        } else if (mode.equals("fsk")) {
            posMode = POSManage.FSKMODE;
            AudioReader.attach(reader, new QposModems.Fsk());
        } else if (mode.equals("psk")) {
            posMode = POSManage.PSKMODE;
            AudioReader.attach(reader, new QposModems.Psk());
        } else {
            BluetoothReader.attach(reader, true);
        }

        POSManage pos = POSManage.getInstance(posMode);
        pos.setListener(RuntimeEnvironment.getApplication(), new StatusListener() {
            public void onStatus(int status) { System.out.println("  onStatus " + status); }
            public void onSendData(String data) { System.out.println("  onSendData " + data); }
            public void onReceiveData(String data) { System.out.println("  onReceiveData " + data); }
            public void onPlug(boolean plugged) { System.out.println("  onPlug " + plugged); }
            public void LocalBTNameChanged(String name) { System.out.println("  LocalBTNameChanged " + name); }
            public void RemoteBTDevice(DeviceBean d) { System.out.println("  RemoteBTDevice " + d.getName() + " " + d.getAddress()); }
            public void onConnTimeConsuming(long ms) { System.out.println("  onConnTimeConsuming " + ms); }
            public void onCommTimeConsuming(long ms) { System.out.println("  onCommTimeConsuming " + ms); }
        });
        pos.setDebugMode(true);
        pos.SetBlueToothAddress(BluetoothReader.ADDRESS);
        System.out.println("mode " + mode + ", SDK " + pos.getSDKVersion());

        print("doGetTerminalID", pos.doGetTerminalID());
        print("  PID", pos.getTerminalIDPid());
        print("  TID", pos.getTerminalIDTid());
        print("doGetUID", pos.doGetUID());
        print("  UID", pos.getUID());
        print("doTrade", pos.doTrade("12.34", 1, "123", "20261216", 10));
        reader.presentCard("6222020000000001=2812".getBytes(), "123456");
        print("waitUser", pos.waitUser(10));
        print("  card", pos.getTradeResultCardInfo());
        print("  PIN", pos.getTradeResultCardPwd());
        print("  MAC", pos.getTradeResultMacString());
        pos.Destroy();
    }
}
