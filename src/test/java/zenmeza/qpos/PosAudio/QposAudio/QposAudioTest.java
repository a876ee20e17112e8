/*
 * Runs POSManage commands in FSK and PSK audio modes against a simulated CardReader, which
 * AudioReader attaches through the chosen modem. Each test checks what the reader received and
 * what POSManage reports. open must run first in each test, and tearDown destroys the instance so
 * the next test can create one for another mode. The last test drives the QPOSFsk and QPOSPsk
 * demodulators directly.
 */
package zenmeza.qpos.PosAudio.QposAudio;

import cardreader.AudioReader;
import cardreader.CardReader;
import cardreader.QposModems;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Random;

import zenmeza.qpos.Controller.POSManage;
import zenmeza.qpos.Controller.Packet;
import zenmeza.qpos.Controller.util;
import zenmeza.qpos.RecordingListener;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class QposAudioTest {
    private final CardReader reader = new CardReader();
    private POSManage pos;

    private POSManage open(int mode, AudioReader.Modem modem) {
        AudioReader.attach(reader, modem);
        pos = POSManage.getInstance(mode);
        pos.setListener(RuntimeEnvironment.getApplication(), new RecordingListener());
        return pos;
    }

    @After
    public void tearDown() {
        if (pos != null) {
            pos.Destroy();
        }
    }

    @Test
    public void fskCommand() {
        open(POSManage.FSKMODE, new QposModems.Fsk());
        assertEquals(0, pos.doGetTerminalID());
        // Reported IDs are the reader's bytes in hex.
        assertEquals(util.byteArray2Hex(reader.pid), pos.getTerminalIDPid());
        assertEquals(util.byteArray2Hex(reader.tid), pos.getTerminalIDTid());
    }

    @Test
    public void pskCommand() {
        open(POSManage.PSKMODE, new QposModems.Psk());
        assertEquals(0, pos.doSignIn("A1B2"));
        // The hex sign-in string arrives as two bytes.
        assertArrayEquals(new byte[]{(byte) 0xA1, (byte) 0xB2}, reader.signIn);
    }

    @Test
    public void pskTradeThenWaitUser() {
        open(POSManage.PSKMODE, new QposModems.Psk());
        assertEquals(0, pos.doTrade("3.50", 1, "789", "", 10));
        assertEquals("3.50", new String(reader.amount));
        byte[] card = "6222023333333333=2501".getBytes();
        reader.presentCard(card, "4321");
        assertEquals(0, pos.waitUser(10));
        // Card info is the card length byte followed by the card bytes, both in hex.
        assertEquals(util.byteArray2Hex(new byte[]{(byte) card.length}) + util.byteArray2Hex(card),
                pos.getTradeResultCardInfo());
    }

    @Test
    public void giveupWithTheLineClosedAnswersWriteFailed() {
        open(POSManage.PSKMODE, new QposModems.Psk());
        // With the line closed, giveup's send fails and returns 9986.
        assertEquals(9986, pos.giveup());
    }

    @Test
    public void demodulatorsFindNoPacketInNoiseOrInACutFrame() {
        byte[] packet = Packet.CompositionPacket(0x0A, 0x00, 10, new byte[]{1, 2, 3}, 3);
        short[] noise = new short[44100];
        // The fixed seed keeps the noise, and so the test, repeatable.
        Random random = new Random(7);
        for (int i = 0; i < noise.length; i++) {
            noise[i] = (short) (random.nextInt(24000) - 12000);
        }
        for (QPOSAudio modem : new QPOSAudio[]{new QPOSFsk(), new QPOSPsk()}) {
            short[] frame = modem.frame(packet);
            // The frame sits after 777 samples of silence with 2000 more behind it, so decoding
            // must locate its start.
            short[] heard = new short[777 + frame.length + 2000];
            System.arraycopy(frame, 0, heard, 777, frame.length);
            assertArrayEquals(packet, modem.decode(heard, heard.length));
            // Reset clears what the previous decode left, so each case starts fresh.
            modem.Reset();
            assertNull(modem.decode(noise, noise.length));
            modem.Reset();
            // Dropping the last 400 samples of the frame must give null, not a partial packet.
            short[] cut = Arrays.copyOf(heard, 777 + frame.length - 400);
            assertNull(modem.getClass().getSimpleName(), modem.decode(cut, cut.length));
        }
    }
}
