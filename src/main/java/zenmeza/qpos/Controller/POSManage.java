/*
 * Drives a card-reading terminal through one transport POS object, chosen by a mode constant and
 * held in a process-wide singleton. Most command methods follow the same path.
 * Packet.CompositionPacket builds the frame, and a result equal to util.IntToHex(9987) is returned
 * as that error code. Otherwise thePOS.SendData exchanges the frame: replies under 9 bytes are
 * returned as an error code, and longer ones give Packet.getPacketStatus. Successful replies are
 * kept in the byte-array fields, which the matching getters slice and hex-encode, so a do... call
 * must succeed before its getter returns data. Transport events arrive through mEvents, are posted
 * to a Handler and reach the StatusListener in dispatchEvent.
 */
package zenmeza.qpos.Controller;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import zenmeza.qpos.PosAudio.QposAudio.QPOSFsk;
import zenmeza.qpos.PosAudio.QposAudio.QPOSPsk;
import zenmeza.qpos.PosAudio.XAudio.XPOSAudio;
import zenmeza.qpos.PosBlueTooth.DeviceBean;
import zenmeza.qpos.PosBlueTooth.POSBluetooth;
import zenmeza.qpos.Record.L;
import zenmeza.qpos.Record.Lw;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The private constructor and static getInstance keep one shared instance; changeReader swaps the
 * transport inside it instead of building a new one.
 */
public final class POSManage {
    private static final String mVersion = "1.1.1.5";
    // ######################################################################设备模式#######################
    private static int pos_mode = 0;
    public static final int FSKMODE = 0xa1;
    public static final int PSKMODE = 0xa2;
    public static final int XAUDIOHMODE = 0xa3;
    public static final int BLUETOOTHMODE = 0xb1;

    /**
     * Wait passed to SendData by most commands; the trade, test and security-query calls use their
     * own values instead.
     */
    public static final int timeout = 5;
    /**
     * Transport used by every call; being static, it stays set until Destroy nulls it or
     * changeReader replaces it.
     */
    public static POS thePOS = null;
    private static POSManage theCardReader = null;

    private Context mContext;
    private StatusListener mStatusListener;

    /**
     * Static, so the debug choice is reapplied to each new transport in changeReader and to each
     * new instance.
     */
    private static boolean isDebugModes = false;

    /**
     * Set only when the constructing thread had no Looper; Destroy checks it to decide whether a
     * Looper must be quit.
     */
    private SubThreadLooper mSubThreadLooper;

    /**
     * Assigned on the sub thread and read by the constructing thread while it waits, hence
     * volatile.
     */
    private volatile Handler handler = null;
    /**
     * Static lock with two roles: the constructor waits on it until SubThreadLooper has created
     * handler, and setEvent holds it while posting each message.
     */
    private static final byte[] eventLock = new byte[0];
    private Looper looper = null;

    /**
     * Raw replies cached only when their status is 0; null until then, and reset to null by
     * DestroyMode when the transport changes.
     */
    private byte[] mTerminalInfo = null;
    private byte[] mTradeInfo = null;
    private byte[] mUID = null;
    private byte[] mCPU0Version = null;
    private byte[] mCPU1Version = null;

    /**
     * Runs with thePOS already set by getInstance(mode); the mEvents field initialiser has run
     * before this body, so it can be handed to the transport at the end.
     */
    private POSManage() {
        looper = Looper.myLooper();
        if (looper == null) {
            mSubThreadLooper = new SubThreadLooper();// 子线程
            mSubThreadLooper.start();
            // Blocks until SubThreadLooper has assigned handler and called notifyAll; an interrupt
            // ends the wait early.
            synchronized (eventLock) {// 等子线程建好 handler，再交出 mEvents
                while (handler == null) {
                    try {
                        eventLock.wait();
                    } catch (InterruptedException e) {
                        break;
                    }
                }
            }
        } else {
            // The no-argument Handler binds to the calling thread's Looper, so callbacks run on
            // the thread that first built the singleton.
            MainThreadLooper();// 主线程
        }
        setDebugMode(isDebugModes);
        // mContext is still null at this point; setListener later passes the real Context to the
        // transport.
        thePOS.setListener(mContext, mEvents);
    }

    // 单例模式
    public synchronized static POSManage getInstance() {
        // Returns null until getInstance(mode) has succeeded, and again after Destroy.
        return theCardReader;
    }

    public synchronized static POSManage getInstance(int mode) {
        // Only the first successful call builds the instance; later calls ignore mode and return
        // the existing one, so changeReader is the way to switch. An unknown mode leaves the
        // singleton null.
        if (theCardReader == null) {
            POS temPOS = getPos(mode);
            if (temPOS != null) {
                thePOS = temPOS;
                pos_mode = mode;
                theCardReader = new POSManage();
            }
        }
        return theCardReader;
    }

    // 改变外设方式
    public boolean changeReader(int mode) {
        // getPos returns null for the mode already in use or an unknown one, so those return false
        // and change nothing. On success the old transport is destroyed and cached replies are
        // dropped before the new one gets the debug setting and listener.
        POS temPOS = getPos(mode);
        if (temPOS != null) {
            DestroyMode();
            thePOS = temPOS;
            pos_mode = mode;
            setDebugMode(isDebugModes);
            thePOS.setListener(mContext, mEvents);
            return true;
        }

        return false;
    }

    private static POS getPos(int mode) {
        POS temPOS = null;
        // Example: with pos_mode BLUETOOTHMODE (0xb1), getPos(0xb1) yields null while
        // getPos(FSKMODE) builds a new QPOSFsk; Bluetooth reuses POSBluetooth's own getInstance
        // instead of constructing.
        if (POSManage.pos_mode != mode) {
            if (mode == FSKMODE) {
                temPOS = new QPOSFsk();
            } else if (mode == PSKMODE) {
                temPOS = new QPOSPsk();
            } else if (mode == XAUDIOHMODE) {
                temPOS = new XPOSAudio();
            } else if (mode == BLUETOOTHMODE) {
                temPOS = POSBluetooth.getInstance();
            }
        }
        return temPOS;
    }

    public int getMode() {
        return pos_mode;
    }

    public void setDebugMode(boolean isDebugMode) {
        isDebugModes = isDebugMode;
        // Console logging and file logging are switched together; the stored flag also gates the
        // debug-only callbacks in dispatchEvent.
        L.isOpenLog(isDebugMode);
        Lw.setWrite(isDebugMode);
        thePOS.setDebugMode(0);

    }

    /***
     * 设置通知
     */
    public boolean setListener(Context mContexts, StatusListener mStatusListeners) {
        // Both arguments must be non-null, otherwise nothing changes and false is returned; if
        // both are given, the result is whatever the transport's setListener reports.
        if (mContexts != null && mStatusListeners != null) {
            mContext = mContexts;
            mStatusListener = mStatusListeners;
            return thePOS.setListener(mContext, mEvents);
        }
        return false;
    }

    public void CancelListener() {
        // With mStatusListener cleared, dispatchEvent drops every later event until setListener is
        // called again.
        thePOS.CancelListener();
        mContext = null;
        mStatusListener = null;
    }

    public void Close() {
        // isRunning is cleared on the shared static thPOS only after the transport's own Close has
        // run.
        thePOS.Close();
        thePOS.isRunning = false;
    }

    public void Destroy() {
        // Order matters: DestroyMode needs thePOS before it is nulled. The Looper is quit only if
        // this instance created one, and clearing theCardReader lets getInstance(mode) build a
        // fresh instance.
        DestroyMode();
        thePOS = null;
        if (mSubThreadLooper != null) {
            handler.getLooper().quitSafely();
            mSubThreadLooper = null;
        }
        theCardReader = null;
    }

    private void DestroyMode() {
        // Resetting pos_mode to 0 lets getPos accept any known mode afterwards.
        thePOS.Destroy();
        mTerminalInfo = null;
        mTradeInfo = null;
        mUID = null;
        mCPU0Version = null;
        mCPU1Version = null;
        pos_mode = 0;
    }

    public int powerOff() {
        // The transport's reply bytes are converted straight into an int status.
        return util.byteArrayToInt(thePOS.powerOff());
    }

    public String getSDKVersion() {
        return mVersion;
    }

    public boolean OpenBT() {// 打开蓝牙功能
        return thePOS.OpenBT();
    }

    public boolean isBTEnabled() {// 蓝牙功能是否可用
        return thePOS.isBTEnabled();

    }

    public DeviceBean getLocalBTDevice() {
        return thePOS.getLocalBTDevice();
    }

    public boolean setConnectTimer(int time) {
        return thePOS.setConnectTimer(time);
    }

    public String getBTVersion() {
        return thePOS.getBTVersion();
    }

    public boolean closeBT() {// 关闭蓝牙功能
        return thePOS.CloseBT();
    }

    public boolean startBTDiscovery() {
        return thePOS.startBTDiscovery();
    }

    public boolean isBTDiscovering() {
        return thePOS.isBTDiscovering();
    }

    public ArrayList<DeviceBean> getBTBondedDevices() {
        return thePOS.getBTBondedDevices();
    }

    public boolean removeBonded(String macAddress) {
        return thePOS.removeBonded(macAddress);
    }

    public boolean removeAllBonded() {
        return thePOS.removeAllBonded();
    }

    public boolean cancelBTDiscovery() {
        return thePOS.cancelBTDiscovery();
    }

    public void setBTAccept(boolean isAccept) {
        thePOS.setBTAccept(isAccept);
    }

    public boolean SetBlueToothAddress(String address) {
        return thePOS.SetBlueToothAddress(address);
    }

    // ######################################################################不常用功能级函数#######################

    private void setCS(int cs) {
        thePOS.setCS(cs);
    }

    private void setCS(String model) {
        thePOS.setCS(model);
    }

    private void setULpara(byte ulwLevel, byte wLen, byte ulwBit, byte ulDivTime, byte ulDivVolt, byte ulRevTime) {
        thePOS.setULpara(ulwLevel, wLen, ulwBit, ulDivTime, ulDivVolt, ulRevTime);
    }

    // 可指定长头和短头一起测试
    public int TestComm(boolean baudrate, byte[] Package, int comm_mode) {
        // Builds the frame from a caller-supplied package and speed flag instead of an opcode
        // pair, and SendData gets a wait of 600 and an empty two-byte array where other calls pass
        // their opcode.
        byte[] data = Packet.CompositionPacket(baudrate, Package, comm_mode); // 组包
        // CompositionPacket hands back IntToHex(9987) instead of a frame when it cannot build one;
        // that value is returned as an int, and the same check guards every command below.
        if (Arrays.equals(data, util.IntToHex(9987))) {
            return util.byteArrayToInt(data);
        } else {
            if (comm_mode != -1) {
                comm_mode = 0;
            }
            byte[] response = thePOS.SendData(data, 600, new byte[2], -1);
            L.e("YES");
            // Replies shorter than 9 bytes are treated as encoded error codes rather than packets;
            // the same rule applies in every exchange in this class.
            if (response.length < 9) {
                return util.byteArrayToInt(response);
            } else {
                return Packet.getPacketStatus(response);
            }
        }
    }

    public int doGetTerminalID() {// 获取终端的TerminalID
        // Opcode pair 0x02/0x00, with 4 in the packet's timeout slot, while SendData waits for
        // timeout (5).
        byte[] data = Packet.CompositionPacket(0X02, 0X00, 4, null, Packet.CRC_MODE);
        if (Arrays.equals(data, util.IntToHex(9987))) {
            return util.byteArrayToInt(data);
        } else {
            byte[] response = thePOS.SendData(data, timeout, new byte[]{0x02, 0x00}, 0);
            if (response.length < 9) {
                return util.byteArrayToInt(response);
            } else {
                int mSTATE = Packet.getPacketStatus(response);
                if (mSTATE == 0) {
                    // Only a status of 0 caches the reply; a failed call keeps any earlier
                    // mTerminalInfo.
                    mTerminalInfo = response;
                }
                return mSTATE;
            }
        }
    }

    public String getTerminalIDTidRCB() {
        if (mTerminalInfo == null) {
            // Without a cached reply, the hex form of code 10001 is returned in place of data;
            // every getter in this class does the same.
            return util.byteArray2Hex(util.IntToHex(10001));
        }
        // Pid, Tid and this value are slices of one cached reply: Pid is offset 0 length 8, Tid is
        // offset 8 length 10, and this value is the first 5 bytes of that Tid range.
        return util.byteArray2Hex(Packet.getSkipHEADEROPCODE(mTerminalInfo, 8, 5));
    }

    public String getTerminalIDTid() {
        if (mTerminalInfo == null) {
            return util.byteArray2Hex(util.IntToHex(10001));
        }
        return util.byteArray2Hex(Packet.getSkipHEADEROPCODE(mTerminalInfo, 8, 10));
    }

    public String getTerminalIDPid() {
        if (mTerminalInfo == null) {
            return util.byteArray2Hex(util.IntToHex(10001));
        }
        return util.byteArray2Hex(Packet.getSkipHEADEROPCODE(mTerminalInfo, 0, 8));
    }

    public int doSignIn(String maintainNum) {// 签到
        // A null number is refused with 9985, the code every method here returns for rejected
        // arguments; any other text goes to util.HexStringToByteArray without a format check.
        if (maintainNum == null) {
            return 9985;
        }
        byte[] data = Packet.CompositionPacket(0X0D, 0x0F, 10, util.HexStringToByteArray(maintainNum),
                Packet.CRC_MODE); // 组包
        if (Arrays.equals(data, util.IntToHex(9987))) {
            return util.byteArrayToInt(data);
        } else {
            byte[] response = thePOS.SendData(data, timeout, new byte[]{0x0D, 0x0F}, 0);
            if (response.length < 9) {
                return util.byteArrayToInt(response);
            } else {
                return Packet.getPacketStatus(response);
            }
        }
    }

    public int doGetUID() {// 获取UID
        byte[] data = Packet.CompositionPacket(0X0A, 0X00, 10, null, Packet.CRC_MODE);// 组包
        if (Arrays.equals(data, util.IntToHex(9987))) {
            return util.byteArrayToInt(data);
        } else {
            byte[] response = thePOS.SendData(data, timeout, new byte[]{0x0A, 0x00}, 0);
            if (response.length < 9) {
                return util.byteArrayToInt(response);
            } else {
                int mSTATE = Packet.getPacketStatus(response);
                if (mSTATE == 0) {
                    mUID = response;
                }
                return mSTATE;
            }
        }
    }

    public String getUID() {
        if (mUID == null) {
            return util.byteArray2Hex(util.IntToHex(10001));
        }
        // The slice length comes from Packet.getDataFieldLength, so the whole data field of the
        // cached reply is returned.
        return util.byteArray2Hex(Packet.getSkipHEADEROPCODE(mUID, 0, Packet.getDataFieldLength(mUID)));
    }

    public int doGetCPU0Version() {// 获取终端CPU0的Version
        byte[] data = Packet.CompositionPacket(0X0A, 0X01, 10, null, Packet.CRC_MODE);// 组包
        if (Arrays.equals(data, util.IntToHex(9987))) {
            return util.byteArrayToInt(data);
        } else {
            // Unlike doGetUID, an empty array goes to SendData where other calls pass their opcode
            // pair; doGetCPU1Version does the same with opcode 0x0A/0x02.
            byte[] response = thePOS.SendData(data, timeout, new byte[]{}, 0);
            if (response.length < 9) {
                return util.byteArrayToInt(response);
            } else {
                int mSTATE = Packet.getPacketStatus(response);
                if (mSTATE == 0) {
                    mCPU0Version = response;
                }
                return mSTATE;
            }
        }
    }

    public String getCPU0Version() {
        if (mCPU0Version == null) {
            return util.byteArray2Hex(util.IntToHex(10001));
        }
        return util.byteArray2Hex(Packet.getSkipHEADEROPCODE(mCPU0Version, 0, Packet.getDataFieldLength(mCPU0Version)));
    }

    public int doGetCPU1Version() {// 获取终端CPU1的Version
        byte[] data = Packet.CompositionPacket(0X0A, 0X02, 10, null, Packet.CRC_MODE);// 组包
        if (Arrays.equals(data, util.IntToHex(9987))) {
            return util.byteArrayToInt(data);
        } else {
            byte[] response = thePOS.SendData(data, timeout, new byte[]{}, 0);
            if (response.length < 9) {
                return util.byteArrayToInt(response);
            } else {
                int mSTATE = Packet.getPacketStatus(response);
                if (mSTATE == 0) {
                    mCPU1Version = response;
                }
                return mSTATE;
            }
        }
    }

    public String getCPU1Version() {
        if (mCPU1Version == null) {
            return util.byteArray2Hex(util.IntToHex(10001));
        }
        return util.byteArray2Hex(Packet.getSkipHEADEROPCODE(mCPU1Version, 0, Packet.getDataFieldLength(mCPU1Version)));
    }

    public int doGetShowBalance(String balance) {// 显示金额
        // Accepts digits with an optional one- or two-digit fraction, such as "123.45" (6 bytes),
        // and sends that text itself; anything over 12 bytes, such as "1234567890.12" (13), is
        // refused.
        if (balance == null || !balance.matches("\\d+(\\.\\d{1,2})?")) {
            return 9985;
        }
        byte[] balancebytes = balance.getBytes();
        if (balancebytes.length > 12) {
            return 9985;
        }
        byte[] data = Packet.CompositionPacket(0X02, 0x99, 4, balancebytes, Packet.CRC_MODE); // 组包
        if (Arrays.equals(data, util.IntToHex(9987))) {
            return util.byteArrayToInt(data);
        } else {
            byte[] response = thePOS.SendData(data, timeout, new byte[]{}, 0);
            if (response.length < 9) {
                return util.byteArrayToInt(response);
            } else {
                return Packet.getPacketStatus(response);
            }
        }
    }

    public int setSleepTime(String timer) { // 设置休眠时间
        // Only 2 or 4 hex digits pass, and two digits are widened to two bytes with a zero high
        // byte, so "1E" becomes {0x00, 0x1E} while "012C" stays {0x01, 0x2C}.
        if (timer == null || !timer.matches("[0-9A-Fa-f]{2}|[0-9A-Fa-f]{4}")) {
            return 9985;
        }

        byte[] bTimer = util.HexStringToByteArray(timer);
        byte[] para = new byte[2];
        if (bTimer.length == 1) {
            para[0] = 0x00;
            para[1] = bTimer[0];
        } else {
            para[0] = bTimer[0];
            para[1] = bTimer[1];
        }

        byte[] data = Packet.CompositionPacket(0X09, 0x11, 10, para, Packet.CRC_MODE); // 组包
        if (Arrays.equals(data, util.IntToHex(9987))) {
            return util.byteArrayToInt(data);
        } else {
            byte[] response = thePOS.SendData(data, timeout, new byte[]{0x09, 0x11}, 0);
            if (response.length < 9) {
                return util.byteArrayToInt(response);
            } else {
                return Packet.getPacketStatus(response);
            }
        }
    }

    /**
     * Accepts only a non-empty multiple of 256 bytes, otherwise 9985, so the 128-byte chunk count
     * below is always even: 512 bytes are sent as 4 chunks.
     */
    public int doSecurityCommand(byte[] aes_des_command_data) {
        // 安全指令

        if (aes_des_command_data == null || aes_des_command_data.length == 0
                || aes_des_command_data.length % 256 != 0) {
            return 9985;
        }

        byte[] mData;

        int uiLength = aes_des_command_data.length;
        uiLength = uiLength / 128; // 一次cmd 的内容只能是128个字节。

        byte[] sendData;
        int mSTATE = -1;
        for (int i = 0; i < uiLength; i++) {
            mData = new byte[128 + 2];// 头2个字节为分包偏移

            // Each chunk is preceded by a two-byte field that grows by 8 per chunk, so chunks 0 to
            // 3 carry 0, 8, 16 and 24; a one-byte IntToHex result gets a leading zero byte.
            int num = i * 8;
            if (util.IntToHex(num).length > 1) {
                mData[0] = util.IntToHex(num)[0];
                mData[1] = util.IntToHex(num)[1];
            } else {
                mData[0] = 0x00;
                mData[1] = util.IntToHex(num)[0];
            }

            System.arraycopy(aes_des_command_data, i * 128, mData, 2, 128);// 正文
            sendData = Packet.CompositionPacket(0X0D, 0x00, 60, mData, Packet.CRC_MODE); // 组包
            if (Arrays.equals(sendData, util.IntToHex(9987))) {
                return util.byteArrayToInt(sendData);
            }
            byte[] data = thePOS.SendData(sendData, timeout, new byte[]{0x0D, 0x00}, 0, false,
                    true);
            if (data.length < 9) {
                return util.byteArrayToInt(data);
            }
            mSTATE = Packet.getPacketStatus(data);
            // The first non-zero status stops the upload and is returned without the follow-up
            // exchanges.
            if (mSTATE != 0) {
                break;
            }
        }
        // After every chunk succeeds, two more exchanges follow in order. The first is 0x0D/0x03,
        // the frame doSecurityCommandStatus also sends. Only if that returns 0 comes 0x0D/0x01,
        // with a longer SendData wait of 20, and its status is the result.
        if (mSTATE == 0) {// 通知设备解密
            sendData = Packet.CompositionPacket(0X0D, 0x03, 5, null, Packet.CRC_MODE); // 组包
            if (Arrays.equals(sendData, util.IntToHex(9987))) {// 传入的命令字不可以接受安全指令
                return util.byteArrayToInt(sendData);
            }
            byte[] data = thePOS.SendData(sendData, timeout, new byte[]{}, 0, false, true);
            if (data.length < 9) {
                return util.byteArrayToInt(data);
            }
            mSTATE = Packet.getPacketStatus(data);
            if (mSTATE == 0) {// 返回成功设备需要时间解密
                sendData = Packet.CompositionPacket(0X0D, 0X01, 30, null, Packet.CRC_MODE); // 组包
                if (Arrays.equals(sendData, util.IntToHex(9987))) {// 传入的命令字不可以接受安全指令查询
                    return util.byteArrayToInt(sendData);
                }
                data = thePOS.SendData(sendData, 20, new byte[]{}, 0);
                if (data.length < 9) {
                    return util.byteArrayToInt(data);
                }
                return Packet.getPacketStatus(data);
            } else {
                return mSTATE;
            }
        } else {
            return mSTATE;
        }
    }

    public int doSecurityCommandStatus() {// 安全指令状态查询：
        byte[] data = Packet.CompositionPacket(0X0D, 0X03, 5, null, Packet.CRC_MODE);// 组包
        if (Arrays.equals(data, util.IntToHex(9987))) {// 传入的命令字不可以接受安全指令查询
            return util.byteArrayToInt(data);
        } else {
            byte[] response = thePOS.SendData(data, timeout, new byte[]{}, 0);
            if (response.length < 9) {
                return util.byteArrayToInt(response);
            } else {
                return Packet.getPacketStatus(response);
            }
        }
    }

    public int doTradeUnit(String balance, int mode, String keys, String txnTime,
                           int readCardTimeout) { // 读卡--->输出结果
        // Keys must be exactly three digits; they are sent as their ASCII text.
        if (keys == null || keys.length() != 3 || !keys.matches("\\d{3}")) {
            return 9985;
        }
        byte[] keysB = keys.getBytes();

        // ------------------------------------------------------>
        byte[] balanceB = new byte[]{};
        // The balance here is a whole number of minor units that is rewritten as two-decimal text:
        // "5" becomes "0.05", "12" becomes "0.12" and "1234" becomes "12.34". A null or blank
        // balance is sent with zero length.
        if (balance != null && !balance.trim().equals("") && !keys.matches("")) {
            if (!balance.matches("\\d+")) {
                return 9985;
            }
            if (balance.length() == 1) {
                balance = "0.0" + balance;
            } else if (balance.length() == 2) {
                balance = "0." + balance;
            } else if (balance.length() > 2) {
                balance = balance.substring(0, (balance.length() - 2)) + "." + balance.substring(
                        (balance.length() - 2), balance.length());
            }
            balanceB = balance.getBytes();
            if (balanceB.length > 12) {
                return 9985;
            }

        }
        // ------------------------------------------------------>
        byte[] tdBytes = new byte[]{};
        // txnTime is sent as its raw bytes with no format check; null or empty gives a zero-length
        // field.
        if (txnTime != null && txnTime.length() > 0) {
            tdBytes = txnTime.getBytes();
        }

        // ------------------------------------------------------>
        int keyLength = keysB.length;
        int balanceLength = balanceB.length;
        int tdBytesLength = tdBytes.length;

        // Payload layout: mode byte, key length, keys, balance length, balance, extra length,
        // extra data. With keys "123", balance "12.34" and no txnTime it is 2+3+1+5+1+0 = 12
        // bytes. Each length is stored in a single byte.
        byte[] mData = new byte[(2 + keyLength + 1 + balanceLength + 1 + tdBytesLength)];

        // 卡类型
        mData[0] = (byte) mode;

        // 随机数长度
        mData[1] = (byte) keyLength;
        System.arraycopy(keysB, 0, mData, 2, keyLength);

        // 金额长度
        mData[2 + keyLength] = (byte) balanceLength;
        System.arraycopy(balanceB, 0, mData, 2 + keyLength + 1, balanceLength);

        // 附加数据长度
        mData[2 + keyLength + 1 + balanceLength] = (byte) tdBytesLength;
        System.arraycopy(tdBytes, 0, mData, 2 + keyLength + 1 + balanceLength + 1,
                tdBytesLength);

        // -------------------------------------------------------------------->
        byte[] data = Packet.CompositionPacket(0X02, 0x88, readCardTimeout, mData, Packet.CRC_MODE); // 组包
        if (Arrays.equals(data, util.IntToHex(9987))) {
            return util.byteArrayToInt(data);
        } else {
            // readCardTimeout fills both the packet's timeout slot and the SendData wait.
            byte[] response = thePOS.SendData(data, readCardTimeout, new byte[]{0x02, 0x00}, 0, false,
                    true);
            if (response.length < 9) {
                return util.byteArrayToInt(response);
            } else {
                int mSTATE = Packet.getPacketStatus(response);
                if (mSTATE == 0) {
                    // A successful reply replaces mTerminalInfo, so the getTerminalID getters then
                    // slice this reply.
                    mTerminalInfo = response;
                }
                return mSTATE;
            }
        }
    }

    /**
     * Builds the same frame as doTradeUnit, except that the balance must already be decimal text
     * with up to two fraction digits and is sent unchanged.
     */
    public int doTrade(String balance, int mode, String keys, String txnTime, int readCardTimeout) { // 读卡--->输出结果

        if (keys == null || keys.length() != 3 || !keys.matches("\\d{3}")) {
            return 9985;
        }
        byte[] keysB = keys.getBytes();

        // ------------------------------------------------------>
        byte[] balanceB = new byte[]{};
        if (balance != null && !balance.trim().equals("") && !keys.matches("")) {
            if (!balance.matches("\\d+(\\.\\d{1,2})?")) {
                return 9985;
            }
            balanceB = balance.getBytes();
            if (balanceB.length > 12) {
                return 9985;
            }
        }
        // ------------------------------------------------------>
        byte[] tdBytes = new byte[]{};
        if (txnTime != null && txnTime.length() > 0) {
            tdBytes = txnTime.getBytes();
        }

        // ------------------------------------------------------>
        int keyLength = keysB.length;
        int balanceLength = balanceB.length;
        int tdBytesLength = tdBytes.length;

        byte[] mData = new byte[(2 + keyLength + 1 + balanceLength + 1 + tdBytesLength)];

        // 卡类型
        mData[0] = (byte) mode;

        // 随机数长度
        mData[1] = (byte) keyLength;
        System.arraycopy(keysB, 0, mData, 2, keyLength);

        // 金额长度
        mData[2 + keyLength] = (byte) balanceLength;
        System.arraycopy(balanceB, 0, mData, 2 + keyLength + 1, balanceLength);

        // 附加数据长度
        mData[2 + keyLength + 1 + balanceLength] = (byte) tdBytesLength;
        System.arraycopy(tdBytes, 0, mData, 2 + keyLength + 1 + balanceLength + 1,
                tdBytesLength);

        // -------------------------------------------------------------------->
        byte[] data = Packet.CompositionPacket(0X02, 0x88, readCardTimeout, mData, Packet.CRC_MODE); // 组包
        if (Arrays.equals(data, util.IntToHex(9987))) {
            return util.byteArrayToInt(data);
        } else {
            byte[] response = thePOS.SendData(data, readCardTimeout, new byte[]{0x02, 0x00}, 0, false,
                    true);
            if (response.length < 9) {
                return util.byteArrayToInt(response);
            } else {
                int mSTATE = Packet.getPacketStatus(response);
                if (mSTATE == 0) {
                    mTerminalInfo = response;
                }
                return mSTATE;
            }
        }
    }

    /**
     * Sends nothing (null data) and only waits for the next reply; a successful one becomes
     * mTradeInfo for the getTradeResult getters.
     */
    public int waitUser(int readCardTimeout) {// 读卡--->结果
        // ------------------------------------------------------>
        byte[] response = thePOS.SendData(null, readCardTimeout, new byte[]{}, 0);
        if (response.length < 9) {
            return util.byteArrayToInt(response);
        } else {
            int mSTATE = Packet.getPacketStatus(response);
            if (mSTATE == 0) {
                mTradeInfo = response;
            }
            return mSTATE;
        }
    }

    public int giveup() {
        // The payload follows the doTrade layout: mode 0xFF, key length 3, keys as ASCII "123",
        // then zero-length balance and extra data.
        byte[] mData = new byte[]{
                (byte) 0xFF, // FF表示设备放弃读卡
                0x03,
                0x31,
                0x32,
                0x33,
                0x00,
                0x00
        };

        byte[] data = Packet.CompositionPacket(0X02, 0x88, 5, mData, Packet.CRC_MODE); // 组包

        String res = util.byteArray2Hex(data);
        Lw.WriteLog(mContext, "写入的数据：" + res);
        L.e("" + res);
        // Sent with thePOS.write instead of SendData, so no reply is awaited and the write's own
        // result is returned.
        return thePOS.write(data, 0);
    }

    public String getTradeResultCardInfo() {
        if (mTradeInfo == null) {
            return util.byteArray2Hex(util.IntToHex(10001));
        }

        // Byte 9 of the raw reply holds the card-info length; the slice takes that many bytes plus
        // one from offset 0, so a length byte of 0x10 yields 17 bytes.
        int cardInfoLength = util.byteArrayToInt(mTradeInfo[9]);
        return util.byteArray2Hex(
                Packet.getSkipHEADEROPCODE(mTradeInfo, 0, cardInfoLength + 1));
    }

    public String getTradeResultCardPwd() {
        if (mTradeInfo == null) {
            return util.byteArray2Hex(util.IntToHex(10001));
        }
        int cardInfoLength = util.byteArrayToInt(mTradeInfo[9]);
        // Twelve bytes starting right after the card-info slice: with a length byte of 16 the
        // offset is 17.
        return util.byteArray2Hex(
                Packet.getSkipHEADEROPCODE(mTradeInfo, cardInfoLength + 1, 12));
    }

    public String getTradeResultMacString() {
        if (mTradeInfo == null) {
            return util.byteArray2Hex(util.IntToHex(10001));
        }

        int length = mTradeInfo.length;
        // The start offset is the reply length minus 22 (9 + 5 + 8), for example 38 for a 60-byte
        // reply; 8 bytes are taken from there.
        int macStart = length - 9 - 5 - 8;
        byte[] mac = Packet.getSkipHEADEROPCODE(mTradeInfo, macStart, 8);
        return util.byteArray2Hex(mac);
    }

    public boolean setDesKey(byte[] key) {
        return Packet.setDesKey(key);
    }

    // 线程交互过程
    private void MainThreadLooper() {
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                dispatchEvent(msg);
            }
        };
    }

    private class SubThreadLooper extends Thread {
        @Override
        public void run() {
            // Looper.prepare must come before creating the Handler so it binds to this thread.
            // notifyAll then releases the waiting constructor, and loop() serves messages until
            // Destroy quits it.
            Looper.prepare();
            handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    dispatchEvent(msg);
                }

            };
            synchronized (eventLock) {
                eventLock.notifyAll();
            }
            Looper.loop();
        }
    }

    // 多线程数据交互方式接口
    private Event mEvents = new Event() {
        // Called by the transport, possibly from other threads; each event becomes a Message so
        // that dispatchEvent runs on the handler's thread.
        @Override
        public void setEvent(int what, Object obj) {
            synchronized (eventLock) {
                Message msg = Message.obtain();
                msg.what = what;
                msg.obj = obj;
                handler.sendMessage(msg); // 可以子父线程交互
            }
        }
    };

    /**
     * 用于多线程通讯
     */
    private void dispatchEvent(Message msg) {
        // 数据交互
        try {
            // Nothing is delivered while no listener is set. Data echoes and timing events reach
            // it only in debug mode, and any unlisted what value falls to default and is read as
            // an Integer status.
            if (mStatusListener != null) {
                switch (msg.what) {
                    case POS.POSStatus: // 通用消息
                        mStatusListener.onStatus((Integer) msg.obj);
                        break;
                    case POS.POSSendData:// 发送--->外设
                        if (isDebugModes) {
                            mStatusListener.onSendData((String) msg.obj);
                        }
                        break;
                    case POS.POSReceiveData:// 外设--->发送
                        if (isDebugModes) {
                            mStatusListener.onReceiveData((String) msg.obj);
                        }
                        break;
                    case POS.POSPlug:// 插拔提示消息
                        mStatusListener.onPlug((Boolean) msg.obj);
                        break;
                    case POS.LocalBTNameChanged:// 蓝牙广播消息
                        mStatusListener.LocalBTNameChanged((String) msg.obj);
                        break;
                    case POS.RemoteBTDevice:// 蓝牙远程消息
                        mStatusListener.RemoteBTDevice((DeviceBean) msg.obj);
                        break;
                    case POS.POSConnTimeConsuming://连接耗时
                        if (isDebugModes) {
                            mStatusListener.onConnTimeConsuming((Long) msg.obj);
                        }
                        break;
                    case POS.POSCommTimeConsuming://交互耗时
                        if (isDebugModes) {
                            mStatusListener.onCommTimeConsuming((Long) msg.obj);
                        }
                        break;
                    default:
                        mStatusListener.onStatus((Integer) msg.obj);
                        break;
                }
            }
        } catch (Exception e) {
            // A wrong obj type throws ClassCastException, which is caught and logged so the
            // handler thread keeps running.
            L.e("回调发生异常，这种情况只有Event被置空或者obj向下转型错误");
            e.printStackTrace();
        }
    }
}
