/*
 * Runs a request/reply exchange over audio: each send plays an encoded buffer through an
 * AudioTrack while a recording thread reads the microphone, waits for the first loud sample, and
 * feeds the samples from there on to NativeAudioDataParser, whose analysis result becomes the
 * reply. Outgoing payloads are wrapped with a command code and cut into 72-byte units, and each
 * unit is sent with up to two attempts. Each attempt reopens the audio devices, plays the unit,
 * reads the reply and checks it. Replies spanning several groups are gathered by polling with
 * CMD_NORMAL_REQUEST until the current group id reaches the group count. The caller, recording,
 * playback and parsing threads share recordingFlag, wavHeadFound and runFlag and hand off through
 * two monitor objects. open must be called before any exchange because every loop stops once
 * runFlag is false, and close clears that flag and wakes any waiting caller.
 */
package com.renveZa.audioDevice;

import android.app.Activity;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;
import android.os.SystemClock;

import com.renveZa.config.Config;
import com.renveZa.config.PhonePrefer;
import com.renveZa.config.PhonePrefer.RecordPositon;
import com.renveZa.logs.CsvFileSaver;
import com.renveZa.logs.O;
import com.renveZa.logs.PCMFileSaver;
import com.renveZa.nativeInterface.NativeAudioDataParser;
import com.renveZa.posAudioDevice.PosPackageHelper;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * The constructor stores each new instance in the static audioDevice field, so getInstance returns
 * the most recently constructed device rather than always the first.
 */
public class AudioDevice implements Device {

	/**
	 * Volatile because the caller thread writes it through setIsRecording while RecordTask's loop
	 * reads it on another thread.
	 */
	private volatile boolean recordingFlag = false;  // 是否正在录音
	/**
	 * Set by open and cleared by close; the send, receive and retry loops test it on every pass,
	 * and read returns INTERRPUTED when it is false.
	 */
	private boolean runFlag = false; // 是否处于运行状态
	
	@SuppressWarnings("deprecation")
	private AudioRecord audioRecord = null; // 录音类
	@SuppressWarnings("deprecation")
	private AudioTrack audioTrack;		//播放类
	/**
	 * Set by audioPlayInit to four times the AudioTrack minimum; TrackPlay pads shorter sample
	 * arrays with zeros up to this length.
	 */
	private int playBufSize =0;
	/**
	 * The AudioRecord minimum multiplied by recordBufferVolume; it sizes both the AudioRecord and
	 * the short array RecordTask reads into.
	 */
	private int recBufSize =0;
	
	private final int frequency = 44100; // 采样率
	private final int channelConfiguration = AudioFormat.CHANNEL_CONFIGURATION_MONO;
	private final int recordChannelConfiguration = AudioFormat.CHANNEL_CONFIGURATION_MONO;   // 录制，只支持单声道。
	private final int audioEncoding = AudioFormat.ENCODING_PCM_16BIT;
	
	
	////////// 返回结果的代码定义////////
	public static final int VOID_PACKAGE = 1;
	
	//// 错误码 //////
	public static final int OK = 0;
	/**
	 * Error codes are negative and OK is 0; they travel in ReadResult.flag or as write's int
	 * return value.
	 */
	public static final int DATA_INCOMPLETE = -1;   // 数据不全
	public static final int DATA_LOST = -2;    // 数据丢失
	public static final int CAPTRUE_HEAD_FAILED = -3;
	public static final int READ_WAV_TIMEOUT = -4;
	public static final int AUDIO_RECORD_NOT_INIT = -5;
	public static final int PARSE_TIMEOUT = -6;
	public static final int AUDIO_RECORD_IS_STOP = -7;
	public static final int AUDIO_TRACK_NOT_INIT = -8;
	public static final int INPUT_ERROR = -9;
	public static final int WRITE_EXCEPTION = -10;
	public static final int CANNOT_PLAY_TRACK = -11; // 播放不了
	public static final int CHECK_FAILED = -12;
	public static final int DEVICE_RECV_ERR = -13; //设备端要求重发
	public static final int MUST_NOT_CMD_NORMAL_REQUEST = -14; // 读主控端，但是从pos端得到的是0x01
	public static final int INTERRPUTED = -15;  //中断退出
	public static final int PROTOCAL_ERR = -16; //数据没有校验失败，但是协议违例
	
	//////命令码
	public static final int CMD_NORMAL_REQUEST =1;
	public static final int CMD_RESEND =2;
	public static final int CMD_RECEIVE_OK =3;

	
	
	/**
	 * Every recording, playback and parsing thread is created in this group, so closeAllThread can
	 * detect live workers with activeCount and interrupt all of them at once.
	 */
	private ThreadGroup threadGroup = new ThreadGroup(toString());
	
	private  Thread recordThread = null;  // 录音线程
	private  Thread parceAudioDataThread = null;  //解析数据的线程
	private  Thread trackPlayThread = null; //播放线程
	
	private PCMFileSaver pcmFileSaver = new PCMFileSaver(); // we will write the PCM data stream to one file if enable it.
	private CsvFileSaver csvFileSaver = new CsvFileSaver();
	
	/**
	 * read waits on this monitor, and RecordTask notifies it when it finds the signal head or when
	 * its loop throws.
	 */
	private Object wavHeadFoundCondition = new Object();
	/**
	 * When recording starts first (UP) and doWaitUtilRecordBegan is set, write waits here until
	 * RecordTask completes its fourth successful read.
	 */
	private Object waitUtilRecordFinished = new Object();  
	/**
	 * Each monitor a caller waits on is added here so releaseAllLock can wake it during
	 * innerClose; send clears the list at its start.
	 */
	private LinkedList<Object> lockList = new LinkedList<Object>();  // 在线程销毁时候，使用这个List，销毁其所有的锁
	
	
	/**
	 * Converts the byte payload into samples through NativeAudioDataParser and writes them to the
	 * stream-mode AudioTrack, where the write returns once the samples are queued. With MIDDLE
	 * positioning it starts recording only after that write. It returns 0, and any exception
	 * reaches write as an ExecutionException.
	 */
	class TrackPlay implements Callable<Integer>{
		private Buffer buffer =null;
		

		public TrackPlay( Buffer buffer ) {
			super();
			this.buffer = buffer;
		}

		@Override
		public Integer call() throws Exception {
		    android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);
			// The cast needs an array-backed buffer holding bytes; a ByteBuffer from wrap or
			// allocate meets this.
			byte[] buf = (byte[]) buffer.array();
			short[] bufShort = NativeAudioDataParser.generateAudioData(buf,  buf.length );

			short[] setData = null;
			
			// 数据不足播放缓冲区长度时补零
			if(bufShort.length < playBufSize){
				O.d2(""+bufShort.length+""+playBufSize);
				// Example: 1000 generated samples with playBufSize 8000 give an 8000-sample array
				// whose last 7000 entries are zero.
				setData = Arrays.copyOf(bufShort, playBufSize);
			}
			else{
				setData = bufShort;
			}
			audioTrack.play();
			int ret = audioTrack.write( setData, 0, setData.length );
			Utils.oldTime = SystemClock.elapsedRealtime();

			O.d2(""+ret);
			csvFileSaver.close();
			O.d2(""+setData.length+""+audioTrack.getPlaybackHeadPosition());
			// MIDDLE starts recording only after write has queued all samples; UP and DOWN are
			// handled in write.
			if( recPostion == RecordPositon.MIDDLE){
				recordStart();
			}
			
			return 0;  //0 means not error
		}

		
	}
	
	
	
	
	
	/**
	 * Runs the native analysis on its own thread so read can limit how long it waits with a timed
	 * get and cancel it on timeout; call simply returns what startAnalysis produces.
	 */
	class ParseAudioData implements Callable<ReadResult>{
		public ByteBuffer byteBuffer = null;
		
		public int step = 1;
		public static final int CAPTURE_HEAD_ONE =1;
		public static final int CAPTURE_HEAD_ZERO =2;
		public static final int RECV_TEXT_AND_CAPTURE_NAIL=3;
		RecordTask recordTask=null;
		
		public ParseAudioData( RecordTask recordTask ) {
			super();
			this.recordTask = recordTask;
		}

		@Override
		public ReadResult call() throws Exception {
			return NativeAudioDataParser.startAnalysis();
		}
	}
	
	
	
	/**
	 * The recording loop reads chunks from the microphone, drops chunks until one contains a
	 * sample at or above the threshold, then passes the audio from that point to the native parser
	 * until recordingFlag is cleared.
	 */
	class RecordTask implements Runnable {
		
		public RecordTask() {
		}

		@Override
		public void run() {
		    android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);
			int recvCounter = 0;
		    
			short[] buffer = new short[recBufSize];
			// Clears the native sample store before recording starts, so samples from an earlier
			// exchange never reach this analysis.
			NativeAudioDataParser.clearAudioData();   //  reset first.
			audioRecord.startRecording();//开始录制
			int readCounter = 0;
			O.d1("");
			try {
		        while( recordingFlag ){
		        	//从mic中获取数据
		        	int bufferReadResult =  audioRecord.read(buffer, 0, recBufSize);
		        	// Zero or negative reads are skipped without counting toward the fourth-read
		        	// signal.
		        	if( bufferReadResult <= 0){
		        		continue;
		        	}
		        	else if( recordingFlag == false){
		        		break;
		        	}	
		        	readCounter++;

		        	// 录音读取到第4个周期时，通知等待中的写线程开始播放
		        	if( readCounter == 4 && doWaitUtilRecordBegan && recPostion == RecordPositon.UP ){
		        		O.d2("");
						synchronized( waitUtilRecordFinished ){
							try {
								waitUtilRecordFinished.notifyAll();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
		        	}
		        	
					if( bufferReadResult < 0 ){
						continue;
					}
					else{
						// The copy is needed because buffer is overwritten by the next read while
						// the saver may still hold the data.
						if( Config.isNeedWritePCMFile && bufferReadResult > 0 ){
							short[] pcmDataTemp = new short[bufferReadResult];//!!! important object!
							// 拷贝数字到新数组
							System.arraycopy(buffer, 0, pcmDataTemp, 0, bufferReadResult );
							pcmFileSaver.save(pcmDataTemp);
						}
						
						int wavHeadFinded = 0;
						// Until the head is found, each chunk is scanned and chunks without it are
						// skipped entirely; wavHeadFinded keeps 0 for later chunks.
						if(wavHeadFound == false){
							wavHeadFinded = findWavHead(buffer, bufferReadResult);
							if( wavHeadFinded >= 0){
								wavHeadFound = true;
								O.d1("");
							}
							else{
								//ignore this round, for no wav found in this round buffer.
								continue;
							}
						}
						
						// recvCounter makes the head notification fire only once for each
						// RecordTask run.
						if( recvCounter == 0 && wavHeadFound == true ){
							++recvCounter;
							if( recvCounter==1 ){
								synchronized( wavHeadFoundCondition ){
									try {
										wavHeadFoundCondition.notify();  // 已经找到了头部，主线程可以继续运行了
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							}						
						}
						
						// Only the first chunk is trimmed. Example: a 2048-sample read with the
						// head at index 140 passes samples 140 to 2047 (1908 of them), and later
						// chunks pass whole.
						short[] bufferReadRemaining = null;
						int length = 0;
						if( wavHeadFound == true){
							length = bufferReadResult - wavHeadFinded; // 包括了wavHeadFinded相同的地址
							bufferReadRemaining  = new short[  length ];
							// 拷贝数字到新数组
							System.arraycopy(buffer, wavHeadFinded, bufferReadRemaining, 0,  length);
						}
						
						NativeAudioDataParser.addAudioData( bufferReadRemaining, bufferReadRemaining.length);

						bufferReadRemaining = null;
					}
		        }
			} catch (Exception e) {
				e.printStackTrace();
				// Wakes read after a failure so it does not sit out the full READ_WAV_TIME_OUT.
				synchronized( wavHeadFoundCondition ){
					try {
						wavHeadFoundCondition.notify();  // wake up main thread
					} catch (Exception e1) {
						e.printStackTrace();
					}
				}
				O.d2("");
			}
	        
			// Stops the microphone when the loop ends; the AudioRecord itself is released only by
			// close or by re-creation.
			if( audioRecord != null )
				shutDownAudioRecord();

			O.d2(""+recordingFlag+""+wavTailFound);
			pcmFileSaver.close();
		}
	}
	
	
	/**
	 * Written by the recording thread and reset by send and closeAllThread; read tests it before
	 * and after its wait.
	 */
	boolean wavHeadFound = false;
	boolean wavTailFound = false;
	/**
	 * Timeout in milliseconds for both the head wait in read and the record-start wait in write.
	 */
	final int READ_WAV_TIME_OUT = Config.readWavTimeOut; // 3000ms for default value.
	
	public static AudioDevice getInstance(){
		if(audioDevice==null){
			audioDevice = new AudioDevice();
		}
		return audioDevice;
	}
	
	private State state = State.FINISHED;
	private RecordTask recordTask = null;
	
	/**
	 * Controls when recording starts: UP before playback, MIDDLE inside TrackPlay after its write,
	 * and DOWN after write's playback returns 0.
	 */
	RecordPositon recPostion = PhonePrefer.defaultRecordPosition;
	boolean doWaitUtilRecordBegan = false;
	/**
	 * Multiplier applied to the AudioRecord minimum buffer size; it takes effect at the next
	 * audioRecordInit.
	 */
	private int recordBufferVolume = 2;// default volume is 2. its buffer size = recordBufferVolume * minimum size.
	
	/**
	 * Makes write calls run one at a time, so one playback and its record start finish before the
	 * next begins.
	 */
	private Object writeLock = new Object();
	
	private static AudioDevice audioDevice = null;
	
	private PhonePrefer phonePreference = null;
	
	/**
	 * sendInQueues sends length / 72 units; for example, 216 wrapped bytes become 3 units at
	 * offsets 0, 72 and 144. At least one unit is always copied, so the wrapped output must hold
	 * 72 bytes or more.
	 */
	public static final int ENTIRE_PACKAGE_LEN = 72;  // 单元包的字节数
	
	
	/**
	 * hasApplyAudioParams is still false here, because field initializers run before the
	 * constructor body, so the default preference is always applied and pushed to the native
	 * parser.
	 */
	public AudioDevice(){
		audioDevice = this;
		setLogcat(true, true);
		// 没主动设置参数前，使用默认参数
		if( hasApplyAudioParams == false){
			setParams(PhonePrefer.getPhonePreference());
		}
	}
	
	private boolean hasApplyAudioParams =false;
	private Activity activity = null;
	
	@Override
	public int open(){
		innerOpen();
		runFlag = true;
		return 0 ;
	}
	
	/**
	 * Rebuilds the AudioTrack, waits for any earlier recording thread to finish so it no longer
	 * uses the old AudioRecord, then rebuilds the recorder and adjusts the volume. It is
	 * synchronized on this, like send.
	 */
	synchronized public int innerOpen( ){
		O.d1(""); 
		audioPlayInit();
		if( recordThread != null && recordThread.isAlive() ){
			O.d2("");	
			try {
				recordThread.join();
				recordThread=null;
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		audioRecordInit();
		modifyVoiceVolume();
		return 0;
	}
	
	
	
	
	public void setLogcat(boolean debug1, boolean debug2){
		Config.DEBUG_1 = debug1;
		Config.DEBUG_2 = debug2;
		NativeAudioDataParser.setLogcat(debug1, debug2);
	}
	
	//设置播放器音量
	public void modifyVoiceVolume( ){
		AudioVolumeModifier volumeSetting = AudioVolumeModifier.getDefault();
		if(volumeSetting == null ) return ;
		
		int voiceVolume = phonePreference.minVoiceVolume;
		
		// 音量有变化时，才调整音量
		if( voiceVolume != volumeSetting.curVolume ){
			if( voiceVolume > 0){
				volumeSetting.setVolume( voiceVolume );
			}
			else{
				volumeSetting.setMediaVolumeToMax();
			}
		}
	}

	/**
	 * Must run before any exchange, because phonePreference is read by notifyParamsChanged,
	 * modifyVoiceVolume and findWavHead.
	 */
	public void setParams(PhonePrefer phonePrefer){
		phonePreference = phonePrefer;
		
		notifyParamsChanged();
		
		hasApplyAudioParams = true;
	}
	
	public PhonePrefer getParams(){
		return this.phonePreference;		
	}
	
	/**
	 * Copies the timing fields into this object and hands the waveform and threshold settings to
	 * the native parser, so the encoder and decoder use the same profile.
	 */
	private void notifyParamsChanged()
	{
		recPostion = phonePreference.recordPosition;
		doWaitUtilRecordBegan = phonePreference.doWaitUtilRecordBegan;
		recordBufferVolume = phonePreference.recordBufferVolume;
		NativeAudioDataParser.setAdapterParams(phonePreference.phoneName, phonePreference.isNeedConverseAnalasisWave, 
				phonePreference.isNeedConverseOutputWave,
				phonePreference.headOneNumber, phonePreference.tailOneNumber, 
				phonePreference.analysisAlgorithmId, 
				phonePreference.minSampleNumOfWavOne, 
				phonePreference.minSampleNumOfWavZero, 
				phonePreference.minThresholdValueOfTopWave, 
				phonePreference.maxThresholdValueOfBottomWave,
				phonePreference.minVoiceVolume,
				phonePreference.valueIfOnlyHalfWave,
				phonePreference.outputNumberOfZero,
				phonePreference.isNotNeedCalcInflectionPoint,
				phonePreference.maxSampleNumOfWavOne,
				phonePreference.maxSampleNumOfWavZero
				);
	}
	
	
	
	// return the struct of ReadResult.
	public ReadResult interacte( int cmd, ByteBuffer byteBuffer ){
		byte[] data = null;
		ReadResult result = null;
		
		if( byteBuffer != null ){
			data = byteBuffer.array();
		}
		else{
			data = null;
		}
		
		result = sendInQueues(cmd, data, null,  activity);
		if( result.flag != 0){
			return result;  // ignore the further operation;
		}
		if( result.flag == 0  ){
			result = recvInQueues(result.data, null, activity);
			O.d1(""+result.flag);
			if(result.data != null)
				O.d1(""+result.data.length);			
			if( Config.DEBUG_2 && result.data != null && result.data.length >=2 ){
				byte[] bytes = result.data;
				
				String recvPrintStr = Utils.bytesToHexString(bytes);
				O.d2(""+recvPrintStr);
			}
		}		
		return result;
	}
	
	/**
	 * Returns null when no preference is set or it has no MCU command string; otherwise the hex
	 * text is parsed into a buffer.
	 */
	public ByteBuffer getSettingToChip(){
		ByteBuffer buffer =null;
		if( phonePreference != null ){
			String cmdsToMCU = phonePreference.getCommandToMCU();
			if( cmdsToMCU != null){
				buffer= Utils.parseHexBytesFromHexString(cmdsToMCU);
			}
		}
		
		return buffer;
	}
	
	
	@Override
	synchronized public ReadResult send( ByteBuffer byteBuffer ){
		O.d1("");
		lockList.clear();   //reset first
		// waiting for last record thread end;
		if( recordThread != null && recordThread.isAlive() ){
			O.d2("");
			try {
				recordThread.join();
				recordThread=null;
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

		
		if( byteBuffer == null ){
			O.d1("");
			return new ReadResult( INPUT_ERROR, null);
		}
		
		if( Config.DEBUG_2 ){
			byte[] bytes = byteBuffer.array();
			StringBuilder sb = new StringBuilder();
	        for (byte b : bytes) {
	            sb.append( String.format("", b) );
	        }
	        O.d2(""+sb.toString() );
		}
		
		// Reset so read waits for a head found during this playback rather than reusing an earlier
		// one.
		wavHeadFound = false;
		
		// write
		int writeResult = write( byteBuffer );
		if( writeResult != 0 ){
			return new ReadResult( writeResult, null);
		}
		//read
		ReadResult analysisResult =  read(); // this ReadResult returned by Native.

		if( Config.DEBUG_2 && analysisResult != null && analysisResult.data != null ){
			byte[] bytes = analysisResult.data;			
			StringBuilder sb = new StringBuilder();
	        for (byte b : bytes) {
	            sb.append( String.format("", b) );
	        }
	        O.d2(""+analysisResult.flag+""+sb.toString());
		}
		
		// clear history data
		NativeAudioDataParser.clearAudioData();
		
		return analysisResult;
	}

	private State getState(){
		return state;
	}
	
	/**
	 * Stops worker threads before waking waiters and stopping the audio devices, so no thread is
	 * left reading from or writing to a device as it stops.
	 */
	private int innerClose(){
		O.d1("");
		//waiting for thread over!
		closeAllThread();
		releaseAllLock();
		// stop Audio
		shutDownAudioTrack();
		shutDownAudioRecord();
		NativeAudioDataParser.stopAnalysis();
		
		return 0;
	}
	
	@Override
	public int close(){   
		runFlag = false;
		innerClose();
		if( audioRecord != null ){
			audioRecord.release();  // 关闭时释放麦克风，open 时重建
		}
		
		// recover the media volume to original level
		AudioVolumeModifier volumeSetting = AudioVolumeModifier.getDefault();
		if(volumeSetting != null) volumeSetting.recoverToPreviousVolume();
		
		return 0;
	}
	
	/**
	 * Wakes every registered waiter, so a caller blocked in read or write returns before its
	 * timeout when the device closes.
	 */
	private void releaseAllLock(){
		// waked all known locks, no exception
		Iterator<Object> iter= lockList.iterator();
		while( iter.hasNext() ){
			Object lock = iter.next();
			synchronized( lock ){
				try {
					lock.notifyAll();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	private void setUIContext(Activity activity){
		this.activity=null;
	}
	
	private OnAudioDeviceChangedListener audioDeviceChangedlistener = null;
	private void setListener(OnAudioDeviceChangedListener  listener){
		this.audioDeviceChangedlistener = listener;
	}
	
	
	////////////////// class ////////////////////
	class OnAudioDeviceRunListener{
		public void onOpen( ){;  }
		
	}
	
	public static class OnAudioDeviceChangedListener {
		/**
		 * @param result 
		 * 数据结果描述：<br>
		 * (1) result.flag = 0 (执行成功)<br>
		 *     result.data 是数据结果<br>
		 * <br>
		 * (2) result.flag = -1,
		 * * 数据不全<br>
  	     * DATA_INCOMPLETE = -1;  <br>
         * <br>
  	     * (3)-14, 读取POS端， Pos端返回数据命令为0x01 <br>
         * MUST_NOT_CMD_NORMAL_REQUEST = -14;<br>
         * <br>
         * (4) 协议错误 <br>          
  	     * PROTOCAL_ERR = -16; 
  	     */
	    public void onResultBack(ReadResult result){;   }
	    
	};
	
	/**
	 * Wraps the payload with cmd, then sends the units in order through sendWithRetryAndCheck. It
	 * stops at the first reply that is null or has a non-zero flag, and it returns the reply to
	 * the last unit sent.
	 */
	private ReadResult sendInQueues( int cmd, byte[] src , OnAudioDeviceRunListener listener, Activity activity   ){
		ReadResult result = null;
//		生成所有数据的包
		int len = 0;
		if( src != null){
			len = src.length;
		}
	 	byte[] all = NativeAudioDataParser.wrap(src, len, cmd);
		
	 	// copy data to smaller buffer
		int count = all.length / ENTIRE_PACKAGE_LEN;			
		byte[] addDataBuffer = null;
		int st = 0;
		
		addDataBuffer = new byte[ENTIRE_PACKAGE_LEN];
		
		do{
			//  拷贝数据，创建ByteBuffer 发送
			System.arraycopy(all, st * ENTIRE_PACKAGE_LEN, addDataBuffer,0, ENTIRE_PACKAGE_LEN );
			// 发送与校验
			result = sendWithRetryAndCheck(addDataBuffer, listener, activity);

			if( result == null || result.flag != 0){
				break;
			}
			
			++st;
		}
		while( st < count && runFlag );
		addDataBuffer = null;

		if( runFlag == false && result == null){
			result = new ReadResult( INTERRPUTED, null);
		}

	 	return result;
	}
	
	// 从数据队列组接收数据，返回错误码
	public ReadResult recvInQueues( OnAudioDeviceRunListener listener, Activity activity   ){
		ReadResult result = new ReadResult( OK, null  );
		byte[] rawbyte =null;
		ByteBuffer destByteBuffer=ByteBuffer.allocate(1024);
		destByteBuffer.clear();
		PosPackageHelper posPackageHelper = new PosPackageHelper(); 
		
		do{
			ReadResult recvResult = sendInQueues( CMD_NORMAL_REQUEST, rawbyte, listener, activity);
			if( recvResult.flag != OK  ){
				result = recvResult;
				break;
			}
			//解组
			posPackageHelper.setRawPackageData( recvResult.data );	
			byte entireGroupNum = posPackageHelper.getEntireGroupNumber();			
			byte curGroupNum = posPackageHelper.getCurrentGroupId();
			int innerDataLen = posPackageHelper.getCoreDataLength();
			
			
			if( innerDataLen != 0 ){
				int r =posPackageHelper.getCoreData(destByteBuffer);
				if( r < 0){
					result.flag = PROTOCAL_ERR;
					return result;
				}
			}
			
			if( entireGroupNum <= curGroupNum ){
				result.data = new byte[ destByteBuffer.position() ];				
				destByteBuffer.flip();
				destByteBuffer.get(result.data);
				break;
			}
		}while( runFlag == true );
		
		if( runFlag == false  ){
			result = new ReadResult( INTERRPUTED, null);
		}
		
		destByteBuffer = null;
		return result;
	}
	
	// 从数据队列组接收数据，返回错误码
	private ReadResult recvInQueues( byte[] firstPackageRecvData, OnAudioDeviceRunListener listener, Activity activity   ){
		ReadResult result = new ReadResult( OK, null  );
		byte[] rawbyte =null;
		int entireDataLen = 0;			
		byte entireGroupNum = 0;
		int innerDataLen = 0;
		byte curGroupNum = 0;
		
		ByteBuffer destByteBuffer=ByteBuffer.allocate(1024);  // 这个值可以适当改小，如果返回值的包比较短
		destByteBuffer.clear();
		PosPackageHelper posPackageHelper = new PosPackageHelper(firstPackageRecvData);  
		
		// check it.
		if( posPackageHelper.isQualified() == false  ){
			result.flag = CHECK_FAILED; 
			return result;
		}
		
		byte entireNum = posPackageHelper.getEntireGroupNumber();
		if( entireNum == 0
				&& posPackageHelper.getCommandCode() == CMD_RECEIVE_OK ){
			result =new ReadResult( VOID_PACKAGE, null);
			return result;
		}
		
		// 只有一包的快速处理
		if( entireNum == 1){
			int len = posPackageHelper.getCoreDataLength();
			if ( len > 0 ){  // 只有一包并且长度大于0的才是有效数据
				int r =posPackageHelper.getCoreData(destByteBuffer);
				if( r < 0){
					result.flag = PROTOCAL_ERR;
					return result;
				}
				result.data = new byte[ destByteBuffer.position() ];								
				destByteBuffer.flip(); 
				destByteBuffer.get( result.data );
			}
			else{  // 0包意味着读取失败
				result = new ReadResult( PROTOCAL_ERR, null);
			}

			return result;
		}
		
		do{
			entireGroupNum = posPackageHelper.getEntireGroupNumber();			
			curGroupNum = posPackageHelper.getCurrentGroupId();
			
			innerDataLen = posPackageHelper.getCoreDataLength();
			entireDataLen += innerDataLen;
			
			if( innerDataLen <= 0 ){
				if( innerDataLen < 0){
					result = new ReadResult( PROTOCAL_ERR, null);
					return result;
				}
			}
			else{
				int r =posPackageHelper.getCoreData(destByteBuffer);
				if( r < 0){
					result = new ReadResult( PROTOCAL_ERR, null);
					return result;
				}
			}
			
			// Example: with 2 groups, the first reply has id 1, so the method polls once more, and
			// the reply with id 2 ends the loop with both groups' data.
			if( entireGroupNum <= curGroupNum ){
				result.data = new byte[ destByteBuffer.position() ];				
				destByteBuffer.flip();
				destByteBuffer.get(result.data);
				break;
			}
			
			// 读取下一组
			result = sendInQueues( CMD_NORMAL_REQUEST, rawbyte, listener, activity);
			if( result.flag != OK  ){
				break;
			}
			//解组
			posPackageHelper.setRawPackageData( result.data );	
		}while( runFlag == true );
		
		if( runFlag == false  ){
			result = new ReadResult( INTERRPUTED, null);
		}
		
		destByteBuffer = null;
		return result;
	}
	
	
	
	/**
	 * Each attempt reopens the devices, plays the packet and classifies the reply. Transport
	 * errors and device resend requests retry the same packet, while a failed check retries with a
	 * CMD_RESEND packet instead. The final error code is set only on the last attempt. Example:
	 * two failed checks give time 1 and then 2, and the flag becomes CHECK_FAILED.
	 */
	private ReadResult sendWithRetryAndCheck( byte[] sendBuffer, OnAudioDeviceRunListener listener, Activity activity){
		ReadResult result =null;
		final int RETRY_TIMES = 2;		
		ByteBuffer byteBuffer = null;
		
		PosPackageHelper posRecv = null; 
		int time = 0;
		
		while(time < RETRY_TIMES && runFlag == true ){
			// 每次发送前重新初始化播放与录音
			innerOpen();
			
			byteBuffer = ByteBuffer.wrap( sendBuffer );
			
			result = send(byteBuffer);
			
			posRecv = new PosPackageHelper(); 
			posRecv.setRawPackageData(result.data);
			
			
			// A transport failure keeps its original flag and retries with the same packet.
			if(result.flag != OK){
				++time;						
			}
			else if( posRecv.isQualified() == false  ) {
				++time;
				if( time >= RETRY_TIMES){
					result.flag = CHECK_FAILED;
				}
				// 校验失败时，改为请求对方重发
				sendBuffer = NativeAudioDataParser.wrap(null, 0, CMD_RESEND);
			}
			else  {
				if( posRecv.isRequireResend() == true){
					++time;
					if( time >= RETRY_TIMES){
						result.flag = DEVICE_RECV_ERR;
					}
				}
				// 数据不允许为01
				else if( posRecv.getCommandCode() == CMD_NORMAL_REQUEST){
					++time;
					if( time >= RETRY_TIMES){
						result.flag = MUST_NOT_CMD_NORMAL_REQUEST;
					}
				}
				// 数据没有校验失败
				else{
					// Leaves the loop before innerClose, so after a good reply the devices stay
					// open for the next unit's innerOpen to rebuild.
					break;
				}
			}
			
			innerClose(); 
		}
		if( runFlag == false  && result == null){
			result = new ReadResult( INTERRPUTED, null);
		}
		
		return result;
	}
	
	private int write( Buffer buffer ){		
		return write(buffer, true);
	}
	
	/**
	 * Stops leftover workers and needs an initialized recorder, rebuilding the track once if it is
	 * uninitialized. It then starts recording according to recPostion, plays the buffer on a
	 * separate thread and blocks until that thread finishes. It returns 0 or an error code.
	 */
	private int write( Buffer buffer, boolean isRecordOpen   ){
		synchronized (writeLock) {
			//waiting for last Play thread end;
			closeAllThread( );
			
			if( audioRecord.getState() == AudioRecord.STATE_UNINITIALIZED ){
				return AUDIO_RECORD_NOT_INIT;
			}
			if(  audioTrack.getState() == AudioTrack.STATE_UNINITIALIZED ){
				audioPlayInit();
				if( audioTrack.getState() == AudioTrack.STATE_UNINITIALIZED){
					return AUDIO_TRACK_NOT_INIT;
				}
			}
			
			// 播放前启动录音先于播放
			if( isRecordOpen && recPostion == RecordPositon.UP ){
				recordStart();  
				if( doWaitUtilRecordBegan){
					// 等待录音开始后再播放
					synchronized( waitUtilRecordFinished ){
						try {
							lockList.add(waitUtilRecordFinished);
							// Returns after the recorder's fourth read, after releaseAllLock, or
							// after the timeout; a timeout is not reported and playback goes
							// ahead.
							waitUtilRecordFinished.wait( READ_WAV_TIME_OUT );  // 录音出错时超时返回，或由 close 唤醒
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
					
			}
			
			// 开启播放线程，并等待其结束
			O.d1("");
			FutureTask<Integer> trackPlay = new FutureTask<Integer>( new TrackPlay(buffer) );
			trackPlayThread = new Thread( threadGroup, trackPlay);
			trackPlayThread.start();
			
			int ret = 0;
			try {
				// Waits with no timeout; any exception inside TrackPlay is reported as
				// INTERRPUTED.
				ret = trackPlay.get( );
			} catch (InterruptedException e) {
				e.printStackTrace();
				ret = INTERRPUTED;
			} catch ( ExecutionException e) {
				e.printStackTrace();
				ret = INTERRPUTED;
			}
			
			O.d1(""+ret);
			
			// 在播放完成之后开启录音
			if( ret == 0 &&  isRecordOpen && recPostion == RecordPositon.DOWN ){
				recordStart();   				
			}
			
			return ret;
		}
	}
	
	
	/**
	 * Sets the recording flag before starting the thread, so the loop does not end on its first
	 * check.
	 */
	private void recordStart(  ){
		Utils.oldTime = SystemClock.elapsedRealtime();  //store the begain time
		pcmFileSaver.create();
		recordTask = new RecordTask();
		setIsRecording(true);
		recordThread = new Thread( threadGroup, recordTask);
		recordThread.start();
	}
	
	
	/**
	 * Releases any existing track first, then builds a stream-mode track with four times the
	 * minimum buffer, which TrackPlay also uses as its padding length.
	 */
	private void audioPlayInit(){
		shutDownAudioTrack();

		playBufSize = AudioTrack.getMinBufferSize( frequency, channelConfiguration, audioEncoding);
		O.d2(""+playBufSize);
		playBufSize = playBufSize * 4;
		//根据录音参数构建播放器
		audioTrack =  new AudioTrack (
				AudioManager.STREAM_MUSIC, 
				frequency, channelConfiguration, 
				audioEncoding, playBufSize, 
				AudioTrack.MODE_STREAM);  
		audioTrack.flush();	 			
	}
	
	/**
	 * Tries up to three times to get an initialized recorder. If all three fail, the last
	 * uninitialized instance remains, and write then returns AUDIO_RECORD_NOT_INIT.
	 */
	private void audioRecordInit(){
		int retryTime = 0;
		final int RETRY_TIME = 3;
		// 最多尝试3次创建AudioRecord
		while( retryTime < RETRY_TIME ){  
			if( audioRecord != null){
				audioRecord.release();
				audioRecord = null;
			}
			
			recBufSize = AudioRecord.getMinBufferSize(frequency, recordChannelConfiguration, audioEncoding);
			O.d2(""+recBufSize);
			recBufSize = recBufSize * recordBufferVolume;
			audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, frequency, recordChannelConfiguration, audioEncoding, recBufSize);
			
			if( audioRecord != null ){
				if( audioRecord.getState() == AudioRecord.STATE_INITIALIZED ){
					break;
				}
			}
			++retryTime;
		}
	}
	

	
	/**
	 * Waits up to READ_WAV_TIME_OUT for the recorder to find a head, then runs the parser with
	 * Config.parseAudioDataTimeOut. Every exit after the runFlag check stops the worker threads.
	 */
	private ReadResult read(){
		O.d1(""); 
		ReadResult readResult = null;
		if( runFlag == false){
			return new ReadResult( INTERRPUTED, null);
		}
		// 一次引导阻塞，入口在wav的头部，避免第一次读取错误，出错的尾部。
		if( wavHeadFound == false ){
			synchronized ( wavHeadFoundCondition ) {
				try {
					lockList.add(wavHeadFoundCondition);
					wavHeadFoundCondition.wait( READ_WAV_TIME_OUT );
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		
		if( wavHeadFound == false ){
			// 超时仍未找到wavHead
			O.d1("");
			closeAllThread();
			return new ReadResult( READ_WAV_TIMEOUT, null);
		}
		
		O.d1("");
		
		FutureTask<ReadResult> parseTask = new FutureTask<ReadResult>( new ParseAudioData(recordTask) );
		parceAudioDataThread = new Thread( threadGroup, parseTask);
		parceAudioDataThread.start();

		try {
			readResult = parseTask.get(Config.parseAudioDataTimeOut, TimeUnit.MILLISECONDS);
		} catch (InterruptedException e) {
			e.printStackTrace();
			readResult = new ReadResult( INTERRPUTED, null);
		}catch ( ExecutionException e ) {
			e.printStackTrace();
			readResult = new ReadResult( INTERRPUTED, null);
		}catch ( TimeoutException e ) {
			// 直接退出，结束录音和停止解析，解析线程在解析，录音线程在读取数据
			e.printStackTrace();
			// cancel(true) interrupts the parsing thread, and closeAllThread stops the recorder
			// and the native analysis.
			parseTask.cancel(true);
			closeAllThread();
			return new ReadResult( PARSE_TIMEOUT, null);
		}

		closeAllThread();
		
		O.d1(""+recordingFlag);
		return readResult;
	}

	
	/**
	 * Stops workers without joining them: clearing the flag ends the recording loop at its next
	 * check, and the native analysis is stopped and the group interrupted only when a thread is
	 * still active.
	 */
	private void closeAllThread(){
		// set false first to enable read thread quickly quit
		setIsRecording(false);

		wavHeadFound = false;  
		
		if( threadGroup.activeCount() != 0  ){
			O.d2("");
			NativeAudioDataParser.stopAnalysis();
			threadGroup.interrupt();
		}
		else{
			O.d2("");
		}
	}

	private void setIsRecording(boolean isRecording){
		O.d2(""+recordingFlag+""+isRecording);
		recordingFlag = isRecording;
	}
	
	private void shutDownAudioTrack(){
		// audiotrack state is STATE_INITIALIZED
		if( audioTrack != null && audioTrack.getState()==AudioTrack.STATE_INITIALIZED ){
			try {
				audioTrack.flush();
				audioTrack.stop();
				audioTrack.release();
			} catch (Exception e) {
				audioTrack.release();		
				e.printStackTrace();
			}
		}
	}
	
	
	// 每隔20个采样点查找超过阈值的位置，未找到返回-1
	private int findWavHead( short[] src, int length){
		int position = 0;
		boolean dataHeadFound = false;
		for (position = 0; position < length; position+=20) {
			if ( Math.abs(src[position]) >= phonePreference.minThresholdValueOfTopWave ) {
				dataHeadFound = true;
				break;
			}
		}
		
		if(dataHeadFound == false){
			return -1;
		}
		else{
			return position;
		}
	}

		
	/**
	 * Calls stop only while the recorder is actually recording; the AudioRecord is not released.
	 */
	private void shutDownAudioRecord(){
		// stop only while recording
		if( audioRecord != null && audioRecord.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING ){
			try {
				audioRecord.stop();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}		
	}
	
	public enum State{FINISHED,
		RUNNING
	};

}
