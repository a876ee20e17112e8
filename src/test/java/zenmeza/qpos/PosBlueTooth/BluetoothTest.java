/*
 * Tests POSManage in Bluetooth mode against a simulated CardReader that BluetoothReader exposes as
 * a device, so every command passes through POSBluetooth's socket, framing and broadcast receiver.
 * setUp attaches the reader, registers a recording listener and sets the reader address. Each test
 * then runs commands and compares return codes, reported hex strings and the bytes the reader
 * received. Broadcast-driven results appear only after idle runs the main looper. useMacPackets
 * gives both ends the same DES key so later packets carry a MAC instead of a CRC.
 */
package zenmeza.qpos.PosBlueTooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Looper;

import cardreader.BluetoothReader;
import cardreader.CardReader;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.renveZa.config.Config;

import java.io.File;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.interfaces.RSAPublicKey;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;

import zenmeza.qpos.Controller.InitKey;
import zenmeza.qpos.Controller.POSManage;
import zenmeza.qpos.Controller.util;
import zenmeza.qpos.RecordingListener;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BluetoothTest {
    private static final byte[] DES_KEY = {0x11, 0x22, 0x33, 0x44, 0x55, 0x66, 0x77, (byte) 0x88};
    private final CardReader reader = new CardReader();
    private final RecordingListener listener = new RecordingListener();
    private BluetoothDevice device;
    private POSManage pos;

    @Before
    public void setUp() {
        // Passing true attaches the reader already bonded, as bondsAndPairing and the discovery
        // test expect.
        device = BluetoothReader.attach(reader, true);
        pos = POSManage.getInstance(POSManage.BLUETOOTHMODE);
        assertTrue(pos.setListener(RuntimeEnvironment.getApplication(), listener));
        assertTrue(pos.SetBlueToothAddress(BluetoothReader.ADDRESS));
    }

    @After
    public void tearDown() {
        // Skipped when a test has already destroyed the instance, as linkSettingsModesAndLifetime
        // does.
        if (POSManage.getInstance() != null) {
            pos.Destroy();
        }
    }

    /**
     * Runs pending main-looper work, delivering queued broadcasts and listener events.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String hex(byte[] bytes) {
        return util.byteArray2Hex(bytes);
    }

    /**
     * Both ends need the key, or the reader cannot check the MAC, as pkiInitAndKeys shows.
     */
    private void useMacPackets() {
        assertTrue(pos.setDesKey(DES_KEY));
        reader.packetKey = DES_KEY;
    }

    @Test
    public void terminalInformation() throws Exception {
        // Before any query the PID reads 2711.
        assertEquals("2711", pos.getTerminalIDPid());
        assertEquals(0, pos.doGetTerminalID());
        assertEquals(hex(reader.pid), pos.getTerminalIDPid());
        assertEquals(hex(reader.tid), pos.getTerminalIDTid());
        // The RCB form is the first five TID bytes.
        assertEquals(hex(Arrays.copyOf(reader.tid, 5)), pos.getTerminalIDTidRCB());
        assertEquals(0, pos.doGetUID());
        assertEquals(hex(reader.uid), pos.getUID());
        assertEquals(0, pos.doGetCPU0Version());
        assertEquals(hex(reader.cpu0Version), pos.getCPU0Version());
        assertEquals(0, pos.doGetCPU1Version());
        assertEquals(hex(reader.cpu1Version), pos.getCPU1Version());
        assertEquals(0, pos.doSignIn("0012345678"));
        // The ten-digit sign-in string arrives as five bytes.
        assertArrayEquals(new byte[]{0x00, 0x12, 0x34, 0x56, 0x78}, reader.signIn);
        assertEquals(0, pos.powerOff());
        // Power-off reaches the reader after the answer, so this polls up to 200 × 10 ms = 2 s.
        for (int i = 0; i < 200 && !reader.poweredOff; i++) {
            Thread.sleep(10);
        }
        assertTrue(reader.poweredOff);
    }

    @Test
    public void balanceKeysAndTimerRules() {
        // Three decimals, a letter, a trailing or leading dot, or 13 digits are each refused with
        // 9985.
        for (String bad : new String[]{"12.345", "1a", "12.", ".5", "1234567890123"}) {
            assertEquals(bad, 9985, pos.doGetShowBalance(bad));
        }
        assertEquals(0, pos.doGetShowBalance("12.5"));
        // Accepted amounts reach the reader as their ASCII text.
        assertEquals("12.5", new String(reader.amount));

        // Sleep time must be 2 or 4 hex digits; 1, 3 or 5 digits, or a non-hex letter, give 9985.
        for (String bad : new String[]{"3", "ABC", "12345", "3G"}) {
            assertEquals(bad, 9985, pos.setSleepTime(bad));
        }
        // Two digits are padded to two bytes and case is ignored: "3c" becomes 00 3C.
        assertEquals(0, pos.setSleepTime("3c"));
        assertArrayEquals(new byte[]{0x00, 0x3C}, reader.sleepTime);
        assertEquals(0, pos.setSleepTime("0102"));
        assertArrayEquals(new byte[]{0x01, 0x02}, reader.sleepTime);

        // Trade keys must be digits, and amounts keep at most two decimals.
        assertEquals(9985, pos.doTrade("1.00", 1, "12a", "", 5));
        assertEquals(9985, pos.doTrade("1.001", 1, "123", "", 5));
        // doTradeUnit takes a whole number of hundredths and rejects a decimal point or null keys.
        assertEquals(9985, pos.doTradeUnit("1.00", 1, "123", "", 5));
        assertEquals(9985, pos.doTradeUnit("100", 1, null, "", 5));
        // 5 becomes 0.05 and, below, 12345 becomes 123.45.
        assertEquals(0, pos.doTradeUnit("5", 1, "123", "", 5));
        assertEquals("0.05", new String(reader.amount));
        assertEquals(0, pos.doTradeUnit("12345", 1, "123", "", 5));
        assertEquals("123.45", new String(reader.amount));
        // An empty amount is accepted and sends no amount bytes.
        assertEquals(0, pos.doTrade("", 1, "123", "", 5));
        assertEquals(0, reader.amount.length);
    }

    @Test
    public void tradeThenWaitUserGivesCardPinAndMac() {
        useMacPackets();
        assertEquals(0, InitKey.doSetMACKEY("0102030405060708"));
        // Before any trade, the card info reads 2711.
        assertEquals("2711", pos.getTradeResultCardInfo());

        assertEquals(0, pos.doTrade("12.34", 1, "123", "20261216", 10));
        assertEquals("12.34", new String(reader.amount));
        // Keys and time reach the reader as ASCII.
        assertEquals("123", new String(reader.tradeKeys));
        assertEquals("20261216", new String(reader.tradeTime));
        byte[] card = "6222020000000001=2812".getBytes();
        reader.presentCard(card, "123456");
        // waitUser returns 0 once the presented card and PIN come back.
        assertEquals(0, pos.waitUser(10));

        assertEquals(hex(new byte[]{(byte) card.length}) + hex(card), pos.getTradeResultCardInfo());
        // The PIN block is the PIN's ASCII hex padded with FF to 12 bytes: 6 PIN bytes plus 6 FF
        // bytes.
        assertEquals(hex("123456".getBytes()) + "FFFFFFFFFFFF", pos.getTradeResultCardPwd());
        // The MAC covers the card length byte, the card and the 12-byte PIN block: 1 + 21 + 12 =
        // 34 bytes here.
        byte[] signed = new byte[1 + card.length + 12];
        signed[0] = (byte) card.length;
        System.arraycopy(card, 0, signed, 1, card.length);
        System.arraycopy(util.HexStringToByteArray(pos.getTradeResultCardPwd()), 0, signed, 1 + card.length, 12);
        String mac = pos.getTradeResultMacString();
        assertEquals(hex(reader.mac(signed)), mac);
        assertFalse(mac.equals("0000000000000000"));
    }

    @Test
    public void giveupCancelsTheWaitingTrade() throws Exception {
        assertEquals(0, pos.doTrade("1.00", 1, "123", "", 10));
        // doTrade returns while the reader is still waiting for a card.
        assertTrue(reader.isTradeWaiting());
        assertEquals(0, pos.giveup());
        // The cancellation reaches the reader asynchronously, so this polls up to 2 s.
        for (int i = 0; i < 200 && reader.isTradeWaiting(); i++) {
            Thread.sleep(10);
        }
        assertFalse(reader.isTradeWaiting());
    }

    @Test
    public void pkiInitAndKeys() {
        useMacPackets();
        // An odd number of hex digits is refused with 0x2701.
        assertEquals(0x2701, InitKey.doPKIInitConf("ABC"));
        assertEquals(0, InitKey.doPKIInitConf("A1B2C3"));
        assertArrayEquals(new byte[]{(byte) 0xA1, (byte) 0xB2, (byte) 0xC3}, reader.pkiConf);
        BigInteger modulus = ((RSAPublicKey) reader.keyPair.getPublic()).getModulus();
        // The returned terminal key is the reader's RSA modulus in hex.
        assertEquals(modulus, new BigInteger(1, util.HexStringToByteArray(InitKey.getTerminalPublicKey())));

        assertEquals(0, InitKey.doSetPINKEY("01"));
        assertEquals(0, InitKey.doSetMACKEY("02"));
        assertEquals(0, InitKey.doSetTCK("03"));
        assertEquals(0, InitKey.doSetBANKID("04"));
        assertEquals(0, InitKey.doSetTerminal("05"));
        assertEquals(0, InitKey.doSetPSAMid("06"));
        assertEquals(0, InitKey.doSetWorkMode("07"));
        assertEquals(0, InitKey.doSetServerPubKey("08"));
        // Each setter stores its byte under its own index, 1 to 8 in call order.
        for (int i = 1; i <= 8; i++) {
            assertArrayEquals(new byte[]{(byte) i}, reader.keys.get(i));
        }
        // Once the reader's packet key no longer matches, the reader cannot check the MAC and the
        // setter returns 1.
        reader.packetKey = new byte[8];
        assertEquals("the reader cannot check the MAC", 1, InitKey.doSetPINKEY("01"));
    }

    @Test
    public void securityCommandAndItsStatus() {
        // Status reads 1 until a security command completes.
        assertEquals(1, pos.doSecurityCommandStatus());
        // A 128-byte block is refused with 9985, while the 512-byte block below goes through
        // unchanged.
        assertEquals(9985, pos.doSecurityCommand(new byte[128]));
        byte[] data = new byte[512];
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) (i * 7);
        }
        assertEquals(0, pos.doSecurityCommand(data));
        assertArrayEquals(data, reader.securityData);
        assertTrue(reader.securityDone);
        assertEquals(0, pos.doSecurityCommandStatus());
    }

    @Test
    public void communicationTestEchoes() {
        assertEquals(0, pos.TestComm(true, new byte[]{1, 2, 3}, 3));
        // The reader files echoes by the fast flag: 1 for true, 0 for false.
        assertArrayEquals(new byte[]{1, 2, 3}, reader.echoed.get(1));
        // The same echo also works over MAC packets.
        useMacPackets();
        assertEquals(0, pos.TestComm(false, new byte[]{4, 5}, 4));
        assertArrayEquals(new byte[]{4, 5}, reader.echoed.get(0));
    }

    @Test
    public void radioDiscoveryAndTheirEvents() {
        assertTrue(pos.closeBT());
        assertFalse(pos.isBTEnabled());
        // With the radio off, Start finds the adapter disabled and commands get 9988.
        assertEquals(9988, pos.doGetUID());
        assertTrue(pos.OpenBT());
        assertTrue(pos.isBTEnabled());
        BluetoothAdapter.getDefaultAdapter().setName("Phone");
        assertEquals("Phone", pos.getLocalBTDevice().getName());
        assertTrue(pos.startBTDiscovery());
        assertTrue(pos.isBTDiscovering());
        // Delivers the state, name and found broadcasts to POSBluetooth's receiver.
        idle();
        // Events arrive as status:<state> and name:<name> strings.
        assertTrue(listener.events.toString(), listener.events.containsAll(Arrays.asList(
                "status:" + BluetoothAdapter.STATE_OFF, "status:" + BluetoothAdapter.STATE_ON, "name:Phone")));
        // The found device carries the broadcast's name, address, bond state and RSSI.
        DeviceBean found = listener.devices.get(0);
        assertEquals(BluetoothReader.NAME, found.getName());
        assertEquals(BluetoothReader.ADDRESS, found.getAddress());
        assertEquals(BluetoothDevice.BOND_BONDED, found.getBondState());
        assertEquals(BluetoothReader.RSSI, found.getRssi());
        assertTrue(pos.cancelBTDiscovery());
        assertFalse(pos.isBTDiscovering());
    }

    @Test
    public void bondsAndPairing() {
        assertEquals(BluetoothReader.ADDRESS, pos.getBTBondedDevices().get(0).getAddress());
        // A malformed address is refused before any device lookup.
        assertFalse(pos.removeBonded("not an address"));
        assertTrue(pos.removeBonded(BluetoothReader.ADDRESS));
        assertTrue(pos.getBTBondedDevices().isEmpty());
        // Re-attaching restores the bond, so removeAllBonded has one to remove.
        BluetoothReader.attach(reader, true);
        assertTrue(pos.removeAllBonded());
        assertTrue(pos.getBTBondedDevices().isEmpty());

        pos.setBTAccept(false);
        BluetoothReader.requestPairing();
        idle();
        // With accepting off, the pairing request is left unconfirmed.
        assertNull(shadowOf(device).getPairingConfirmation());
        pos.setBTAccept(true);
        BluetoothReader.requestPairing();
        idle();
        // With accepting on, the receiver confirms the request and the device is bonded again.
        assertTrue(shadowOf(device).getPairingConfirmation());
        assertEquals(1, pos.getBTBondedDevices().size());
    }

    @Test
    public void debugModeReportsDataAndTimes() throws Exception {
        pos.doGetUID();
        idle();
        // Without debug mode, no packet data is reported.
        assertFalse(listener.has("send:"));
        pos.setDebugMode(true);
        assertEquals(0, pos.doGetUID());
        idle();
        pos.setDebugMode(false);
        // The UID request in hex: marker 4D, length 0x000E = 14, mode 03, command 0A 00 and
        // parameter 0A; having no data, it is 3 bytes shorter than the 17-byte packet with three
        // data bytes.
        assertTrue(listener.has("send:4D000E030A000A"));
        assertTrue(listener.has("receive:4D"));
        // Connect and communication times are reported too.
        assertTrue(listener.has("conn:"));
        assertTrue(listener.has("comm:"));
        // The same data is also written to a .txt log under Config.fileSaveDirPath.
        File[] logs = new File(Config.fileSaveDirPath).listFiles((dir, name) -> name.endsWith(".txt"));
        assertTrue(new String(Files.readAllBytes(logs[0].toPath())).contains("4D000E030A000A"));
    }

    @Test
    public void commandsAnswerAfterCancelListener() {
        pos.setDebugMode(true);
        // After CancelListener, commands still run but no event, debug or otherwise, reaches the
        // listener.
        pos.CancelListener();
        assertEquals(0, pos.doGetUID());
        idle();
        pos.setDebugMode(false);
        assertTrue(listener.events.toString(), listener.events.isEmpty());
    }

    @Test
    public void linkSettingsModesAndLifetime() {
        // A three-part address is malformed and refused.
        assertFalse(pos.SetBlueToothAddress("00:11:22"));
        assertFalse(pos.setConnectTimer(0));
        assertTrue(pos.setConnectTimer(3));
        assertFalse(pos.getBTVersion().isEmpty());
        assertEquals(POSManage.BLUETOOTHMODE, pos.getMode());
        // Changing to the current mode does nothing and returns false.
        assertFalse(pos.changeReader(POSManage.BLUETOOTHMODE));
        assertTrue(pos.changeReader(POSManage.FSKMODE));
        assertEquals(POSManage.FSKMODE, pos.getMode());
        assertTrue(pos.changeReader(POSManage.BLUETOOTHMODE));
        // The address is set again after switching back, before the next command.
        assertTrue(pos.SetBlueToothAddress(BluetoothReader.ADDRESS));
        assertEquals(0, pos.doGetUID());
        pos.Destroy();
        // Destroy clears the instance, so getInstance() returns null.
        assertNull(POSManage.getInstance());
    }

    @Test
    public void busySilentAndBrokenLinks() throws Exception {
        AtomicInteger waited = new AtomicInteger();
        // waitUser holds the link for up to 30 s on its own thread.
        Thread waiting = new Thread(() -> waited.set(pos.waitUser(30)));
        waiting.start();
        Thread.sleep(300);
        // A command issued during the wait is refused with 7681.
        assertEquals(7681, pos.doGetUID());
        // Close ends the wait, which then returns 9989.
        pos.Close();
        waiting.join(5000);
        assertEquals(9989, waited.get());

        waiting = new Thread(() -> waited.set(pos.waitUser(30)));
        waiting.start();
        Thread.sleep(300);
        // A dropped link ends the wait with 9988, the code read gives once the socket reports it
        // is disconnected.
        BluetoothReader.disconnect();
        waiting.join(5000);
        assertEquals(9988, waited.get());

        // A silent reader makes the command end with 9990.
        reader.silent = true;
        assertEquals(9990, pos.doGetUID());
    }
}
