package com.renveZa.audioDevice;

/* 一次收发的结果：flag 为 AudioDevice 的结果码，data 为收到的数据 */
public class ReadResult {
	public int flag;
	public byte[] data;

	public ReadResult(int flag, byte[] data) {
		this.flag = flag;
		this.data = data;
	}
}
