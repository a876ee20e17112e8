/*
 * Exercises the XAUDIOHMODE audio path on Robolectric. POSManage commands reach a simulated
 * CardReader through AudioReader's XModem, and a headset plug broadcast reaches the listener.
 * AudioDevice picks a phone profile by model and builds its chip setting, and closing the device
 * must release a send that waits for recording to begin. Tests that change AudioDevice parameters
 * restore the default profile before asserting, so a failing assert still leaves defaults behind.
 */
package zenmeza.qpos.PosAudio;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;

import cardreader.AudioReader;
import cardreader.CardReader;

import com.renveZa.audioDevice.AudioDevice;
import com.renveZa.config.PhonePrefer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowBuild;

import java.math.BigInteger;
import java.nio.ByteBuffer;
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
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class XAudioTest {
    private final CardReader reader = new CardReader();
    private final RecordingListener listener = new RecordingListener();
    private POSManage pos;

    @Before
    public void setUp() {
        AudioReader.attach(reader, new AudioReader.XModem());
        pos = POSManage.getInstance(POSManage.XAUDIOHMODE);
        assertTrue(pos.setListener(RuntimeEnvironment.getApplication(), listener));
    }

    @After
    public void tearDown() {
        pos.Destroy();
    }

    @Test
    public void pkiRequestAndReplySpanSeveralLinkPackagesAtFullVolume() {
        AudioManager audio = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
        // Volume starts at 5 so the test can see it raised during the exchange and restored
        // afterwards.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        pos.setListener(RuntimeEnvironment.getApplication(), listener);
        byte[] key = {1, 3, 5, 7, 9, 11, 13, 15};
        // Both ends share the DES key, so packets carry a MAC.
        pos.setDesKey(key);
        reader.packetKey = key;
        // 150 bytes exceed the 64 data bytes of one link package, so the request spans several
        // packages.
        byte[] conf = new byte[150];
        Arrays.fill(conf, (byte) 0x5C);

        assertEquals(0, InitKey.doPKIInitConf(util.byteArray2Hex(conf)));
        assertArrayEquals(conf, reader.pkiConf);
        BigInteger modulus = ((RSAPublicKey) reader.keyPair.getPublic()).getModulus();
        // The terminal public key reported is the reader's RSA modulus in hex.
        assertEquals(modulus, new BigInteger(1, util.HexStringToByteArray(InitKey.getTerminalPublicKey())));
        // The reader heard maximum volume, yet the user's volume of 5 is back after the command.
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), AudioReader.volumeHeard);
        assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void tradeThenWaitUser() {
        assertEquals(0, pos.doTrade("8.00", 2, "456", "", 10));
        assertEquals("8.00", new String(reader.amount));
        byte[] card = "6222021111111111=3001".getBytes();
        reader.presentCard(card, "0000");
        assertEquals(0, pos.waitUser(10));
        assertEquals(util.byteArray2Hex(new byte[]{(byte) card.length}) + util.byteArray2Hex(card),
                pos.getTradeResultCardInfo());
    }

    @Test
    public void headsetPlugReachesTheListener() {
        Context context = RuntimeEnvironment.getApplication();
        // Sticky broadcasts with state 1 and then 0; idling the main looper delivers each before
        // the next is sent.
        context.sendStickyBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1));
        shadowOf(Looper.getMainLooper()).idle();
        context.sendStickyBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 0));
        shadowOf(Looper.getMainLooper()).idle();
        // The listener records plug-in and then unplug, in order.
        assertEquals(Arrays.asList("plug:true", "plug:false"), listener.events);
    }

    @Test
    public void phoneModelPicksItsProfileAndInputSettingsGoToTheChip() {
        ShadowBuild.setModel("W732");
        AudioDevice device = new AudioDevice();
        // Model W732 selects the very profile object stored in moblieAdapterList, and that profile
        // sends no setting to the chip.
        assertSame(PhonePrefer.moblieAdapterList.get("W732"), device.getParams());
        assertNull(device.getSettingToChip());

        PhonePrefer profile = PhonePrefer.getInstanceOfdefaultParams();
        // A rectangle input wave with inputHeadOneNumber 60 yields a setting that begins with S,
        // E, T and carries 60.
        profile.inputWaveType = PhonePrefer.RECT_WAVE_TYPE;
        profile.inputHeadOneNumber = 60;
        device.setParams(profile);
        ByteBuffer setting = device.getSettingToChip();
        device.setParams(PhonePrefer.getInstanceOfdefaultParams());
        assertArrayEquals(new byte[]{'S', 'E', 'T', 1, 60, 50}, setting.array());
    }

    @Test
    public void closeWakesASendWaitingForARecordingThatHearsNothing() throws Exception {
        AudioDevice device = AudioDevice.getInstance();
        PhonePrefer profile = PhonePrefer.getInstanceOfdefaultParams();
        // The send must wait until recording begins, which is the wait close has to end.
        profile.doWaitUtilRecordBegan = true;
        device.setParams(profile);
        AtomicInteger reads = new AtomicInteger();
        // Every recording read returns no samples after 10 ms and is counted, so the test knows
        // when recording runs.
        ShadowAudioRecord.setSourceProvider(record -> new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] buffer, int offset, int size, boolean blocking) {
                reads.incrementAndGet();
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                return 0;
            }
        });
        device.open();
        // Sends a full-length package on its own thread, where it blocks waiting for recording to
        // begin.
        Thread sender = new Thread(() -> device.send(ByteBuffer.wrap(new byte[AudioDevice.ENTIRE_PACKAGE_LEN])));
        sender.start();
        // Six reads show the recording loop is running before close is called.
        while (reads.get() < 6) {
            Thread.sleep(10);
        }
        device.close();
        sender.join(1000);
        // Still alive after a 1 s join means close did not wake it; the interrupt keeps a stuck
        // sender from outliving the test.
        boolean waiting = sender.isAlive();
        sender.interrupt();
        device.setParams(PhonePrefer.getInstanceOfdefaultParams());
        assertFalse(waiting);
    }
}
