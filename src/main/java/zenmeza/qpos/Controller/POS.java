/*
 * Runs one command exchange with a POS device. It connects, writes a packet on a helper thread
 * under a time limit, polls for a reply, filters and checks that reply, and then resets or stops
 * the link. In this class the protected hooks Start, write, read, Reset, Stop, Close and the
 * swipe-card calls return fixed values or do nothing, and the Bluetooth methods return false or
 * empty results. SendData drives the hooks in that order. The volatile isRunning flag lets only
 * one SendData run at a time. The volatile result field carries the write outcome from the writer
 * thread back to the caller, and timings and data are reported to the Event listener.
 */
package zenmeza.qpos.Controller;

import android.content.Context;

import zenmeza.qpos.PosBlueTooth.DeviceBean;
import zenmeza.qpos.Record.L;
import zenmeza.qpos.Record.Lw;

import java.util.ArrayList;
import java.util.Arrays;

public class POS {
    public static final int SleepTime = 100;
    /**
     * Event codes start at 0xC01 (3073) and count up by one, so POSCommTimeConsuming is 3080.
     */
    public static final int POSStatus = 0xC01;
    public static final int POSSendData = POSStatus+1;
    public static final int POSReceiveData = POSSendData+1;
    public static final int POSPlug = POSReceiveData+1;
    public static final int LocalBTNameChanged = POSPlug+1;
    public static final int RemoteBTDevice = LocalBTNameChanged+1;
    public static final int POSConnTimeConsuming = RemoteBTDevice+1;
    public static final int POSCommTimeConsuming = POSConnTimeConsuming+1;

    protected volatile boolean isRunning = false;
    /**
     * Stays at 9990 until the writer thread stores the write() result. SendData reads it after
     * waiting, to tell a finished write from one still running.
     */
    private volatile int result = 9990;

    private Context mContext;
    private Event mEvent;
    private long connTime, commTime;

    public POS() {

    }

    public boolean setListener(Context mContexts, Event mEvents) {
        // mEvent is set before the null check, so even a false return replaces the listener,
        // possibly with null.
        mEvent = mEvents;
        if (mContexts == null || mEvents == null) {
            return false;
        }

        this.mContext = mContexts;
        return true;
    }

    protected void setEvent(int what, Object obj) {
        try {
            // Any exception, including one from a missing listener, is dropped so that event
            // reporting never aborts a transfer.
            mEvent.setEvent(what, obj);
        } catch (Exception e) {

        }
    }

    public void CancelListener() {
        this.mContext = null;
        this.mEvent = null;
    }

    protected int Start() {
        return 8195;
    }

    public void Close() {
    }

    public void Destroy() {
        this.CancelListener();
        this.Close();
    }

    protected int write(byte[] packets, int verify_mode) {
        return 9986;
    }

    protected byte[] read() {
        return new byte[0];
    }

    /*
     * 关机
     * */
    public byte[] powerOff() {
        byte[] packets = Packet.CompositionPacket(0x0A, 3, 10, null, Packet.CRC_MODE);
        String msg = util.byteArray2Hex(packets);

        Lw.WriteLog(mContext, "写入的数据：" + msg);
        L.e("" + msg);

        // Sent with isResponse false, so no reply is read and the caller gets the write result
        // packed by util.IntToHex. Because isStop is true, a completed write is followed by Stop.
        return SendData(packets, 5, new byte[]{}, Packet.CRC_MODE, true, false);
    }

    /*
     * 打开蓝牙设备
     * */
    public boolean OpenBT() {
        return false;
    }

    /*
     * 蓝牙是否打开
     * */
    public boolean isBTEnabled() {
        return false;
    }

    public DeviceBean getLocalBTDevice() {
        return new DeviceBean("", "", 0, 0);
    }

    public boolean setConnectTimer(int timeout) {
        return false;
    }

    public String getBTVersion() {
        return "";
    }

    /*
     * 关闭蓝牙
     * */
    public boolean CloseBT() {
        return false;
    }

    /*
     * 开始搜索
     * */
    public boolean startBTDiscovery() {
        return false;
    }

    /*
     * 是否正在搜索
     * */
    public boolean isBTDiscovering() {
        return false;
    }

    public ArrayList<DeviceBean> getBTBondedDevices() {
        return new ArrayList<DeviceBean>();
    }

    public boolean removeBonded(String address) {
        return false;
    }

    public boolean removeAllBonded() {
        return false;
    }

    public boolean cancelBTDiscovery() {
        return false;
    }

    public void setBTAccept(boolean isAccept) {
    }

    public boolean SetBlueToothAddress(String addr) {
        return false;
    }

    public void setDebugMode(int f) {
    }

    protected void Reset() {
    }

    protected void Stop() {
    }

    protected void startSwipeCard() {
    }

    protected void cancelSwipeCard() {
    }

    public void setCS(int i) {
    }

    public void setCS(String model) {
    }

    public void setULpara(byte w0,byte w1,byte w2,byte d0,byte d1,byte d2) {
    }

    /*
     * 休眠，被中断或已停止运行时返回 false
     * */
    protected final boolean sleep_ms(int msec) {
        try {
            Thread.sleep(msec);
        } catch (InterruptedException e) {
            return false;
        }

        // A wait also reports false when isRunning was cleared meanwhile, and ReceiveData turns
        // that into code 9989.
        return isRunning;
    }

    private final void setStop(boolean isTrue, boolean isStop) {
        // Reset happens only after success when the caller asked to keep the link. For example,
        // (true, false) resets, while (true, true) and (false, false) both call Stop.
        if (isTrue && !isStop) {
            this.Reset();
        } else {
            this.Stop();
        }
    }

    /*
     * 发送数据并接收响应，完成后停止连接
     * */
    public final byte[] SendData(byte[] packets, int timeout, byte[] verify,
                                 int verify_mode) {
        return SendData(packets, timeout, verify, verify_mode, true);
    }

    /*
     * 发送数据， 有响应，需要指定是否停止
     * */
    public final byte[] SendData(byte[] packets, int timeout, byte[] verify,
                                 int verify_mode, boolean isStop) {
        return SendData(packets, timeout, verify, verify_mode, isStop, true);
    }

    /*
     * 发送数据
     *
     * @param packets 待发送的数据包
     *
     * @param timeout 等待超时时间
     *
     * @param verify 校验字段
     *
     * @param verify_mode 校验类型
     *
     * @param isStop 是否停止连接
     *
     * @param isResponse 是否有响应
     *
     * */
    public final byte[] SendData(byte[] packets, int timeout, byte[] verify,
                                 int verify_mode, boolean isStop, boolean isResponse) {

        WriteThread mWriteThread = null;
        try {
            // The check and the set happen under one lock, so two callers cannot both get through.
            // The second caller gets 7681 without touching the device.
            synchronized (this) {
                if (isRunning) {
                    return util.IntToHex(7681);
                }// 执行一个指令且响应前再执行另一指令，返回 0x1E01

                isRunning = true;
            }
            connTime = System.nanoTime();
            int mSTATE = Start();// 建立连接
            // Connection time is reported in milliseconds: the nanoTime difference divided by
            // 1,000,000.
            setEvent(POSConnTimeConsuming,
                    (System.nanoTime() - connTime) / 1000000);
            if (mSTATE == 8195) {
                if (packets != null && packets.length > 0) {
                    result = 9990;
                    mWriteThread = new WriteThread(Thread.currentThread(),
                            packets, verify_mode);

                    // The caller holds its own monitor while starting the writer, and the writer
                    // must take that monitor to notify. So the notify cannot arrive before wait()
                    // has released it. A timeout of 5 waits at most 5000 ms.
                    synchronized (Thread.currentThread()) {
                        mWriteThread.start();
                        Thread.currentThread().wait(timeout * 1000); // 等待发送完成
                    }

                    if (mWriteThread != null) {
                        // If result is still 9990 after the wait and the writer is alive, the
                        // write has run out of time, and closing the link and interrupting the
                        // writer frees it. If the writer finished, result already holds its code.
                        if (result == 9990
                                && mWriteThread.isAlive()) {
                            // 若未写入数据，且写线程还在运行，则关闭连接
                            // 并中断写线程
                            this.Close();
                            mWriteThread.interrupt();
                            L.e("");
                        }

                        mWriteThread = null;
                    }

                    if (result == 0) {
                        String msg = util.byteArray2Hex(packets);// Send
                        setEvent(POSSendData, msg);

                        Lw.WriteLog(mContext, "写入的数据：" + msg);
                        L.e("Length:" + msg.length() + "" + msg);
                    }

                } else {
                    // With no packet there is nothing to write, so result is set to 0 and
                    // startSwipeCard begins the receive-only path.
                    result = 0;
                    startSwipeCard();
                }// 不发送数据，直接接收，用于监听

                byte[] Response;
                if (result == 0 && isResponse) {
                    // 写成功并等待接收
                    // 未写成功不应接收，返回写不成功信息
                    Response = ReceiveData(timeout, verify, verify_mode);// 接收数据，
                    // A reply counts as success only if it is at least 9 bytes long and its byte 6
                    // is zero. Any other reply leads to Stop, whatever isStop says.
                    if (Response.length >= 9 && Response[6] == 0) {
                        setStop(true, isStop);
                    } else {
                        setStop(false, isStop);
                    }
                } else {
                    // A write still at 9990 returns that code and skips setStop.
                    if (result == 9990) {
                        /*
                         * 未接收到内容或发送出错
                         */
                        Response = util.IntToHex(result);
                    } else {
                        /*
                         * 发送结束，不接收响应
                         */
                        Response = util.IntToHex(result);
                        // A finished write with no reply wanted returns its own code, and setStop
                        // resets or stops depending on whether that code was 0.
                        setStop(result == 0, isStop);
                    }
                }

                setEvent(POSCommTimeConsuming,
                        (System.nanoTime() - commTime) / 1000000);
                // isRunning is cleared on every exit (normal, failed Start, exception), so later
                // SendData calls are not locked out.
                isRunning = false;
                return Response;

            } else {
                this.Stop();
                isRunning = false;
                return util.IntToHex(mSTATE);
            }

        } catch (Exception e) {
            e.printStackTrace();

            if (mWriteThread != null) {
                if (result == 9990
                        && mWriteThread.isAlive()) {
                    // 若未写入数据，且写线程还在运行，则关闭连接
                    // 并中断写线程
                    this.Close();
                    mWriteThread.interrupt();
                }
                mWriteThread = null;
            }

            this.Stop();
            isRunning = false;
            // An exception cleans up the writer the same way the normal path does, stops the link
            // and returns 7682.
            return util.IntToHex(7682);
        }
    }

    private final class WriteThread extends Thread {
        private Thread mThread;
        private int verify_mode;
        private byte[] packets;

        public WriteThread(Thread mThread, byte[] packets, int verify_mode) {
            this.mThread = mThread;
            this.packets = packets;
            this.verify_mode = verify_mode;
        }

        @Override
        public void run() {
            try {
                // commTime is stamped when writing starts, so POSCommTimeConsuming covers the
                // write plus the wait for the reply.
                commTime = System.nanoTime();

                result = write(packets, verify_mode);// 写入数据
            } catch (Exception e) {
                result = 9986;
                L.e("");
            }

            synchronized (mThread) {
                // Wakes SendData early. If SendData has already timed out, this notify has no
                // waiter and does nothing.
                mThread.notify();// 写完继续下一步
            }
        }
    }

    /*
     * 接收数据
     *
     * @param timeout 等待超时时间
     *
     * @param verify 校验字段
     *
     * @param verify_mode 校验类型
     *
     * */
    private final byte[] ReceiveData(int timeout, byte[] verify, int verify_mode) {
        byte[] Response = null;
        // The timeout in seconds becomes a poll count, at one poll per 100 ms sleep. So 5 seconds
        // gives 50 retries, and the 51st empty read returns 9990.
        timeout *= 10;
        int tried = 0;

        while (Response == null) {

            Response = receiveCommand(verify, verify_mode);

            if (Response == null || Response.length <= 0) {
                if (++tried > timeout) {
                    Response = util.IntToHex(9990);
                    L.e("Receive time out");
                    break;
                } else {
                    if (!this.sleep_ms(SleepTime)) {
                        Response = util.IntToHex(9989);
                        break;
                    }

                }

            }

        }

        // Runs after every receive, success or timeout, pairing with the startSwipeCard call in
        // SendData.
        cancelSwipeCard();

        String msg = util.byteArray2Hex(Response);// Receive
        setEvent(POSReceiveData, msg);
        Lw.WriteLog(mContext, "读取的数据：" + msg);
        L.e("" + msg);

        return Response;
    }

    private final byte[] receiveCommand(byte[] verify, int verify_mode) {
        byte[] byte_value = read();

        if (byte_value == null || byte_value.length == 0) {
            // A null return makes ReceiveData sleep and poll again.
            return null;
        }

        L.e("Verify:" + util.byteArray2Hex(byte_value));

        if (verify_mode == -1) {
            return byte_value;
        }
        /*
         * 长度校验失败则直接返回，不再做后面的校验
         */
        if (!Packet.ValidLength(byte_value)) {
            // A frame of bad length is passed on only when it is itself code 9988; any other
            // becomes 9991.
            if (util.byteArrayToInt(byte_value) == 9988) {
                return byte_value;
            } else {
                return util.IntToHex(9991);
            }
        }

        // A non-zero status at byte 6 is returned at once, before command matching and
        // verification, so an error frame reaches the caller even if it carries another command.
        if (byte_value[6] != 0) {
            return byte_value;
        }

        // A frame for a different command yields null, so polling continues and that frame is
        // dropped.
        if (verify.length > 0 && !Arrays.equals(Packet.Command(byte_value), verify)) {
            return null;
        }

        byte[] returnhex = Packet.VerifyValid(byte_value, verify_mode);
        // When VerifyValid gives util.IntToHex(0), the frame itself is returned; otherwise the
        // caller gets the code from the check.
        if (Arrays.equals(returnhex, util.IntToHex(0))) {
            return byte_value;
        }

        return returnhex;
    }
}
