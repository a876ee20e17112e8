/*
 * Contract for something that can be opened, closed and sent a byte buffer, which yields a
 * ReadResult.
 */
package com.renveZa.audioDevice;

import java.nio.ByteBuffer;

public interface Device {
	public int open();
	
	public int close();
	
	public ReadResult send(ByteBuffer data);


}
