package zenmeza.qpos.PosAudio.XAudio;

import android.content.Context;

import com.renveZa.audioDevice.AudioDevice;
import com.renveZa.audioDevice.AudioVolumeModifier;
import com.renveZa.audioDevice.ReadResult;

import zenmeza.qpos.Controller.Event;
import zenmeza.qpos.Controller.POS;
import zenmeza.qpos.Controller.util;
import zenmeza.qpos.PosAudio.HeadsetPlugReceiver;

import java.nio.ByteBuffer;

/*
 * X 模式音频外设：经 com.renveZa 的 AudioDevice 收发
 * */
public class XPOSAudio extends POS {
    private final AudioDevice mAudioDevice = AudioDevice.getInstance();
    private HeadsetPlugReceiver mPlugReceiver = null;
    private volatile boolean isOpen = false;
    private volatile boolean isListening = false;
    private ReadResult mResult = null;

    @Override
    public boolean setListener(Context mContexts, Event mEvents) {
        boolean isSet = super.setListener(mContexts, mEvents);
        if (isSet) {
            new AudioVolumeModifier(mContexts);
            mPlugReceiver = HeadsetPlugReceiver.replace(mPlugReceiver, mContexts, mEvents);
        }
        return isSet;
    }

    @Override
    public void CancelListener() {
        mPlugReceiver = HeadsetPlugReceiver.replace(mPlugReceiver, null, null);
        super.CancelListener();
    }

    @Override
    protected int Start() {
        if (!isOpen) {
            mAudioDevice.open();
            isOpen = true;
        }
        return 8195;
    }

    /*
     * 发送并保留响应，由 read 取出
     * */
    @Override
    protected int write(byte[] packets, int verify_mode) {
        ReadResult result = mAudioDevice.interacte(AudioDevice.CMD_NORMAL_REQUEST,
                ByteBuffer.wrap(packets));
        synchronized (this) {
            mResult = result;
        }
        return 0;
    }

    @Override
    protected byte[] read() {
        ReadResult result;
        synchronized (this) {
            result = mResult;
            mResult = null;
        }
        if (result == null && isListening) {
            result = mAudioDevice.recvInQueues(null, null);
        }
        if (result == null || result.flag == AudioDevice.VOID_PACKAGE) {
            return new byte[0];
        }
        if (result.flag != AudioDevice.OK) {
            return util.IntToHex(9988);
        }
        return result.data == null ? new byte[0] : result.data;
    }

    @Override
    protected void startSwipeCard() {
        isListening = true;
    }

    @Override
    protected void cancelSwipeCard() {
        isListening = false;
    }

    @Override
    protected void Stop() {
        isListening = false;
        synchronized (this) {
            mResult = null;
        }
        if (isOpen) {
            isOpen = false;
            mAudioDevice.close();
        }
    }

    @Override
    public void Close() {
        Stop();
    }
}
