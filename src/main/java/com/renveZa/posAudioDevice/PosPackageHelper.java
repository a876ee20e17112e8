/*
 * Reads fields from one raw audio-channel frame: byte 1 holds the command, byte 2 the group count
 * and group index, bytes 3 and 4 the payload length, and the payload starts at offset 5. A frame
 * is loaded through the constructor or setRawPackageData, checked with isQualified, and then read
 * by the getters.
 */
package com.renveZa.posAudioDevice;

import com.renveZa.audioDevice.AudioDevice;
import com.renveZa.logs.O;
import com.renveZa.nativeInterface.NativeAudioDataParser;

import java.nio.ByteBuffer;

public class PosPackageHelper {
    byte[] rawPackageData = null;
    public static final byte ERROR = -1;
    public PosPackageHelper(byte[] rawData){
        rawPackageData = rawData;
    }
    public PosPackageHelper(){

    }
    public PosPackageHelper setRawPackageData(byte[] rawData){
        rawPackageData = rawData;
        return this;

    }
    /**
     * 获取包中指令编号
     */
    public byte getCommandCode(){
        // Only a command byte whose high nibble is 0x8 is accepted: 0x83 gives 3, while 0x43 gives
        // ERROR (-1).
        byte cmd = rawPackageData[1];
        byte high = (byte) (cmd & 0xf0);
        if(high != (byte)0x80){
            return ERROR;
        }
        // mask
        return (byte) (cmd & 0x0f);
    }

    /**
     * 获取整条消息的组包个数
     */
    public byte getEntireGroupNumber(){
        byte groupNum = rawPackageData[2];
        // Group count and group index share byte 2: for 0x32 the message has 3 groups and this
        // frame is group 2.
        byte entireGroupNum = (byte) ((groupNum & 0xf0) >> 4);
        return entireGroupNum;
    }

    /**
     * 获取当前包的编号
     */
    public byte getCurrentGroupId(){
        byte groupNum = rawPackageData[2];
        byte curGroupNum = (byte) ( groupNum & 0x0f);
        return curGroupNum;
    }

    /**
     * 获取当前包中的数据长度
     */
    public int getCoreDataLength(){
        int lenH = rawPackageData[3];
        int lenL = rawPackageData[4];
        // The length is big-endian: bytes 0x00, 0x20 give 32, and bytes 0x01, 0x00 give 256, which
        // getCoreData then refuses.
        int innerDataLen = ((lenH & 0xffff )<< 8) + lenL;
        return innerDataLen;
    }

    /**
     * 获取当前包中的数据
     */
    public int getCoreData(byte[] dest, int pos){
        int innerDataLen = getCoreDataLength();
        // A payload longer than 64 bytes is refused with -1, and nothing is copied into dest.
        if (innerDataLen <= 64 && innerDataLen >= 0) {
            System.arraycopy(rawPackageData,
                    5,
                    dest,
                    pos,
                    innerDataLen);
            return innerDataLen;
        }
        return -1;
    }
    /**
     * 获取当前包中的数据
     */
    public int getCoreData(ByteBuffer dest){
        int innerDataLen = getCoreDataLength();
        O.d2("" + innerDataLen);
        if (innerDataLen <= 64 && innerDataLen >= 0) {
            byte[] core = new byte[innerDataLen];
            System.arraycopy(rawPackageData,
                    5,
                    core,
                    0,
                    innerDataLen);
            dest.put(core);
            return  innerDataLen;
        }
        return -1;
    }
    /**
     * 校验当前包是否合格
     */
    public boolean isQualified(){
        if( rawPackageData == null){
            return false;
        }
        int ret = NativeAudioDataParser.check(rawPackageData,rawPackageData.length);
        if( ret == 0){
            return true;
        }
        // A frame that fails the native check is dropped, so isQualified keeps returning false
        // until new data is set.
        rawPackageData = null;
        return false;
    }
    /**
     * 判断当前包是否须要重发
     */
    public boolean isRequireResend(){
        if( (rawPackageData[1] & 0x0f ) == AudioDevice.CMD_RESEND ){
            return true;
        }
        return false;
    }

}
