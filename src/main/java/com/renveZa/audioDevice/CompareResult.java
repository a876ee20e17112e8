package com.renveZa.audioDevice;

/* 收发数据比较的结果：0 为一致，-1 为不一致，message 描述第一个不同之处 */
public class CompareResult {
	public final int result;
	public final String message;

	public CompareResult(int result, String message) {
		this.result = result;
		this.message = message;
	}
}
