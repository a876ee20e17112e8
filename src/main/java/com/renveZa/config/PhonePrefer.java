/*
 * Holds per-device audio tuning. Each PhonePrefer bundles waveform inversion flags, head and tail
 * one-counts, sample-count and amplitude thresholds, minimum volume, half-wave handling, recording
 * position and buffer settings. A static LinkedHashMap is filled in insertion order while the
 * class initializes and maps a model string to its instance. getPhonePreference looks up
 * Build.MODEL in that map and falls back to a fresh instance from getInstanceOfdefaultParams. Four
 * chained constructors each call the shorter one and then set their extra fields, so any field a
 * constructor does not take keeps its initializer. getCommandToMCU turns non-default input
 * settings into a hex command string, and getSupportedMobileName lists the table grouped by brand.
 */
package com.renveZa.config;

import android.os.Build;

import com.renveZa.audioDevice.Utils;

import java.util.LinkedHashMap;
import java.util.Set;

/**
 * Instances are mutable holders, since every tuning field is public and non-final. Each table
 * entry is a single shared object, so assigning a field on an instance returned by
 * getPhonePreference changes it for every later lookup of the same model. The fallback path builds
 * a new object on each call.
 */
public class PhonePrefer {
	/**
	 * Recording position per device. The field defaults to UP through defaultRecordPosition, two
	 * entries choose DOWN, and no entry in the table chooses MIDDLE.
	 */
	public enum RecordPositon {
		UP, MIDDLE, DOWN,
	}
	
	/**
	 * Codes for inputWaveType, matching the table's parameter note of 0 and 1.
	 * defaultInputWaveType and defaultSupportWave both equal 0, the value of SINE_WAVE_TYPE, so
	 * either name yields the same default.
	 */
	public static final int SINE_WAVE_TYPE = 0;
	public static final int RECT_WAVE_TYPE = 1;
	/**
	 * phoneName of the fallback instance. It is not a key of moblieAdapterList, so a device whose
	 * model string equals it would still miss the lookup and get a fresh fallback.
	 */
	public static final String DEFAULT = "DEFAULT";

	/**
	 * These two codes equal the nonzero values that entries pass as valueIfOnlyHalfWave (1 or 2).
	 * The field's initial 0 matches neither, and most entries keep that 0.
	 */
	public static final int TOP_HALF_WAVE_ONLY = 1;
	public static final int BOTTOM_HALF_WAVE_ONLY = 2;

	/**
	 * Brand tags that group and label the listing in getSupportedMobileName. undefined has no case
	 * in getBrandNameString and is used only by the fallback instance, so it gets the switch's
	 * default label.
	 */
	public enum PhoneBrand {
		undefined, Meizu, PHILIP, Hisense, 
		TianYu, Gionee, Asus, Motorola,
		HTC, SONY, Mi, BuBuGao, Samsung, 
		Lenovo, HuaWei, LG, coolpad, ZTE
	}

	/**
	 * Package-private count of 8 that other classes in this package can read. No field or
	 * constructor here takes its value.
	 */
	static final int minHalfWaveSamplePointNumForZero = 8;
	
	/**
	 * Every constructor sets this from its first argument, so the null initializer never survives
	 * construction. Table entries pass the same string they use as their map key.
	 */
	public String phoneName = null;
	/**
	 * getSupportedMobileName compares this by identity with the previous entry's brand to decide
	 * when to print a new header.
	 */
	public PhoneBrand phoneBrand;
	/**
	 * Optional free-text note. Most entries pass null and a few pass a literal note.
	 */
	public String notice = null;

	/**
	 * The base constructor assigns headOneNumber and tailOneNumber on every path, so these
	 * initializers are always overwritten. Entries range from 50 to 300 for the head count and
	 * from 50 to 200 for the tail count.
	 */
	public int headOneNumber = defaultOutputHeadOneNumber;
	public int tailOneNumber = defaultOutputTailOneNumber;
	/**
	 * Only the 19-argument constructor, and the longer ones chained to it, set the input counts.
	 * 8-argument entries keep 50 and 50, which isUseDefaultInputParams treats as default.
	 */
	public int inputHeadOneNumber = defaultInputHeadOneNumber;
	public int inputTailOneNumber = defaultInputTailOneNumber;
	/**
	 * 8-argument entries keep the minimum sample counts 36 and 16. Among the longer entries, one
	 * passes 38 and 19 and one passes 32 for the one-count; the rest repeat 36 and 16 as literals.
	 */
	public int minSampleNumOfWavOne = defaultminSampleNumOfWavOne;
	/**
	 * Both maxima stay 0 unless the 23-argument constructor runs. The single table entry that uses
	 * it sets 48 and 25.
	 */
	public int maxSampleNumOfWavOne = 0;
	public int minSampleNumOfWavZero = defaultminSampleNumOfWavZero;
	public int maxSampleNumOfWavZero = 0;
	/**
	 * Inversion flags for the analysed wave and the output wave. The base constructor always sets
	 * both, and entries use all four true/false combinations.
	 */
	public boolean isNeedConverseAnalasisWave = false;
	public boolean isNeedConverseOutputWave = false;
	/**
	 * isUseDefaultInputParams compares this with defaultSupportWave. Any value other than 0 makes
	 * getCommandToMCU emit a command even when both input counts are 50.
	 */
	public int inputWaveType = defaultInputWaveType;
	/**
	 * Amplitude thresholds are stored as short, the 16-bit sample range. Entries pass symmetric
	 * pairs from 250/-250 up to 10000/-10000, and 8-argument entries keep 1500/-1500.
	 */
	public short minThresholdValueOfTopWave = defaultMinThresholdValueOfTopWave;
	public short maxThresholdValueOfBottomWave = defaultMaxThresholdValueOfBottomWave;
	/**
	 * Initialized from the static defaultRecordPosition. That static field is declared above
	 * moblieAdapterList, so it is already set when the table's instances are created during class
	 * initialization.
	 */
	public RecordPositon recordPosition = defaultRecordPosition;
	/**
	 * 8-argument entries and the fallback keep 0. Longer entries pass values from 0 to 13.
	 */
	public int minVoiceVolume = 0;
	/**
	 * Full-wave entries keep 0. The entries that set it pass 1 or 2, the values of
	 * TOP_HALF_WAVE_ONLY and BOTTOM_HALF_WAVE_ONLY.
	 */
	public int valueIfOnlyHalfWave = 0;
	/**
	 * No constructor parameter sets outputNumberOfZero, so every instance starts at 15. Only a
	 * direct assignment to this public field changes it.
	 */
	public int outputNumberOfZero = 15;
	/**
	 * Set true by some entries through the last parameter of the 19-argument form. 8-argument
	 * entries and the fallback keep false.
	 */
	public boolean isNotNeedCalcInflectionPoint = false;
	/**
	 * Only the 21- and 23-argument constructors set doWaitUtilRecordBegan. Of the entries using
	 * them, one passes false and the rest pass true.
	 */
	public boolean doWaitUtilRecordBegan = false;
	//录音缓冲区控制系数
	public int recordBufferVolume = defaultRecordBufferVolume;

	/*
	 * 当前可供选择的调制方式：
	 * RECTANGULAR_WAVE = 1;//矩形波方式
	 * 
	 * SINE_WAVE = 2; //正弦波方式
	 */
	public static final int defaultSupportWave= 0;
	/**
	 * RECTANGULAR_WAVE is 1 and SINE_WAVE is 2, while SINE_WAVE_TYPE is 0. isUseDefaultInputParams
	 * compares against defaultSupportWave, which is 0, so an inputWaveType of SINE_WAVE counts as
	 * non-default and produces a command.
	 */
	public static final int RECTANGULAR_WAVE = 1;
	public static final int SINE_WAVE = 2;

	/**
	 * isUseDefaultInputParams compares the input head and tail counts with these output defaults,
	 * not with the input defaults. All four head/tail defaults are 50, so the results agree.
	 * Changing one pair without the other would make them differ.
	 */
	public static final int defaultOutputHeadOneNumber  = 50;
	public static final int defaultOutputTailOneNumber  = 50;
	public static final int defaultInputHeadOneNumber   = 50;
	public static final int defaultInputTailOneNumber   = 50;
	/**
	 * Same value as defaultSupportWave, 0, which is the value isUseDefaultInputParams checks.
	 */
	public static final int defaultInputWaveType = SINE_WAVE_TYPE;
	
	/**
	 * The table repeats 36 and 16 as literals instead of naming these constants. Changing the
	 * constants therefore affects only 8-argument entries and the fallback.
	 */
	public static final int defaultminSampleNumOfWavOne   = 36;
	public static final int defaultminSampleNumOfWavZero  = 16;
	/**
	 * Long entries also spell their thresholds as literals. Editing these constants changes only
	 * instances that never receive threshold arguments.
	 */
	public static final short defaultMinThresholdValueOfTopWave = 1500;
	public static final short defaultMaxThresholdValueOfBottomWave = -1500;
	/**
	 * The base constructor always assigns both inversion flags from its arguments, so these
	 * constants do not feed the fields. The fallback instance passes false and true, matching
	 * them.
	 */
	public static final boolean defaultIsConverseAnalasisWave = false;
	public static final boolean defaultIsConverseOutputWave   = true;
	
	/**
	 * Static fields initialize in textual order, and this one comes before moblieAdapterList. This
	 * enum value is not a compile-time constant, so a map declared above it would read null here
	 * and store null in recordPosition.
	 */
	public static final RecordPositon defaultRecordPosition = RecordPositon.UP;
	/**
	 * Initial recordBufferVolume. 21- and 23-argument entries pass 2 or 4.
	 */
	public static final int defaultRecordBufferVolume=2;
	/**
	 * Base constructor. It sets identity, both inversion flags, the output head and tail counts
	 * and the algorithm id. Java runs all field initializers before this body, so every other
	 * field keeps its initial value.
	 */
	public PhonePrefer(String phoneName, PhoneBrand pb, String notice,
			boolean isNeedConverseAnalasisWave,
			boolean isNeedConverseOutputWave, int headOneNumber,
			int tailOneNumber, int analysisAlgorithmId) {
		// phoneBrand is stored as given. A null brand is accepted here but would make
		// getBrandNameString throw if it were ever passed there.
		phoneBrand = pb;
		this.notice = notice;
		this.phoneName = phoneName;
		this.isNeedConverseAnalasisWave = isNeedConverseAnalasisWave;
		this.isNeedConverseOutputWave = isNeedConverseOutputWave;
		this.headOneNumber = headOneNumber;
		this.tailOneNumber = tailOneNumber;
		this.analysisAlgorithmId = analysisAlgorithmId;
	}

	/**
	 * Declared after the constructors but assigned in the base constructor body like the other
	 * base fields. The table entries and the fallback pass 1.
	 */
	public int analysisAlgorithmId;

	/**
	 * Maps a brand to its display label with a switch over the enum. Each listed constant returns
	 * its own fixed literal; undefined and any unlisted constant take the default branch.
	 */
	public static String getBrandNameString(PhoneBrand pb) {
		String name = null;
		// A switch on a null enum reference throws NullPointerException, so callers must pass a
		// non-null brand.
		switch (pb) {
		case Meizu:
			name = "\ufffd\ufffd\ufffd\ufffd\u03f5\ufffd\ufffd";
			break;
		case PHILIP:
			name = "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u03f5\ufffd\ufffd";
			break;

		case Hisense:
			name = "\ufffd\ufffd\ufffd\ufffd\u03f5\ufffd\ufffd";
			break;
		case TianYu:
			name = "\ufffd\ufffd\ufffd\ufffd\u03f5\ufffd\ufffd";
			break;
		case Gionee:
			name = "\ufffd\ufffd\ufffd\ufffd\u03f5\ufffd\ufffd";
			break;
		case Asus:
			name = "\ufffd\ufffd\u02f6\u03f5\ufffd\ufffd";
			break;
		case Motorola:
			name = "\u0126\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u03f5\ufffd\ufffd";
			break;
		case HTC:
			name = "HTC\u03f5\ufffd\ufffd";
			break;
		case SONY:
			name = "\ufffd\ufffd\ufffd\ufffd\u03f5\ufffd\ufffd";
			break;
		case Mi:
			name = "\u0421\ufffd\ufffd\u03f5\ufffd\ufffd";
			break;
		case BuBuGao:
			name = "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u03f5\ufffd\ufffd";
			break;
		case Samsung:
			name = "\ufffd\ufffd\ufffd\ufffd\u03f5\ufffd\ufffd";
			break;
		case Lenovo:
			name = "\ufffd\ufffd\ufffd\ufffd\u03f5\ufffd\ufffd";
			break;
		case HuaWei:
			name = "\ufffd\ufffd\u03aa\u03f5\ufffd\ufffd";
			break;
		case LG:
			name = "LG\u03f5\ufffd\ufffd";
			break;
		case coolpad:
			name = "\ufffd\ufffd\ufffd\ufffd\u03f5\ufffd\ufffd";
			break;
		case ZTE:
			name = "\ufffd\ufffd\ufffd\ufffd\u03f5\ufffd\ufffd";
			break;
		// Reached by undefined and by any constant later added to PhoneBrand without its own case.
		default:
			name = "\ufffd\ufffd\ufffd\u03b4\ufffd\ufffd\ufffd\ufffd";
			break;
		}
		// name is assigned in every branch, including default, so the method never returns null.
		return name;
	}

	/**
	 * 19-argument form used by most entries. It runs the base constructor first, then overwrites
	 * the input-side, sample, threshold, volume, half-wave, position and inflection fields.
	 * doWaitUtilRecordBegan, recordBufferVolume and both maxima stay at their initializers.
	 */
	public PhonePrefer(String phoneName, PhoneBrand pb, String notice,
			boolean isNeedConverseAnalasisWave,
			boolean isNeedConverseOutputWave, int headOneNumber,
			int tailOneNumber, int analysisAlgorithmId, int inputWaveType,
			int inputHeadOneNumber, int inputTailOneNumber,
			int minSampleNumOfWavOneArg, int minSampleNumOfWavZeroArg,

			short minThresholdValueOfTopWaveArg,
			short maxThresholdValueOfBottomWaveArg, int minVoiceVolumeArg,
			int valueIfOnlyHalfWaveArg, RecordPositon recordPositon,
			boolean isNotNeedCalcInflectionPointArg) {
		// this(...) must be the first statement, so the base fields are set before the extra ones.
		// None of the assignments below touch a base field.
		this(phoneName, pb, notice, isNeedConverseAnalasisWave,
				isNeedConverseOutputWave, headOneNumber, tailOneNumber,
				analysisAlgorithmId);

		// inputWaveType, inputHeadOneNumber and inputTailOneNumber are what
		// isUseDefaultInputParams and getCommandToMCU read.
		this.inputWaveType = inputWaveType;
		this.inputHeadOneNumber = inputHeadOneNumber;
		this.inputTailOneNumber = inputTailOneNumber;
		minSampleNumOfWavOne = minSampleNumOfWavOneArg;
		minSampleNumOfWavZero = minSampleNumOfWavZeroArg;

		// The table casts its int literals to short because Java's method-argument conversion does
		// not narrow int constants. Without the casts these calls would not compile.
		minThresholdValueOfTopWave = minThresholdValueOfTopWaveArg;
		maxThresholdValueOfBottomWave = maxThresholdValueOfBottomWaveArg;
		minVoiceVolume = minVoiceVolumeArg;

		valueIfOnlyHalfWave = valueIfOnlyHalfWaveArg;
		// recordPositon is stored as given. A null argument leaves recordPosition null instead of
		// falling back to UP.
		recordPosition = recordPositon;
		isNotNeedCalcInflectionPoint = isNotNeedCalcInflectionPointArg;
	}

	/**
	 * 21-argument form. It chains to the 19-argument form, then sets the wait flag and
	 * recordBufferVolume.
	 */
	public PhonePrefer(String phoneName, PhoneBrand pb, String notice,
			boolean isNeedConverseAnalasisWave,
			boolean isNeedConverseOutputWave, int headOneNumber,
			int tailOneNumber, int analysisAlgorithmId, int inputWaveType,
			int inputHeadOneNumber, int inputTailOneNumber,
			int minSampleNumOfWavOneArg, int minSampleNumOfWavZeroArg,

			short minThresholdValueOfTopWaveArg,
			short maxThresholdValueOfBottomWaveArg, int minVoiceVolumeArg,
			int valueIfOnlyHalfWaveArg, RecordPositon recordPositon,
			boolean isNotNeedCalcInflectionPointArg,
			boolean doWaitUtilRecordBeganArg,int recordBufferVolumeArg) {
		this(phoneName, pb, notice, isNeedConverseAnalasisWave,
				isNeedConverseOutputWave, headOneNumber, tailOneNumber,
				analysisAlgorithmId, inputWaveType, inputHeadOneNumber,
				inputTailOneNumber, minSampleNumOfWavOneArg,
				minSampleNumOfWavZeroArg, minThresholdValueOfTopWaveArg,
				maxThresholdValueOfBottomWaveArg, minVoiceVolumeArg,
				valueIfOnlyHalfWaveArg, recordPositon,
				isNotNeedCalcInflectionPointArg);
		this.doWaitUtilRecordBegan = doWaitUtilRecordBeganArg;
		// Overwrites the initial 2. Entries using this form pass 2 or 4.
		this.recordBufferVolume = recordBufferVolumeArg;
	}
	
	/**
	 * 23-argument form. It adds both maxima after the 21-argument chain. Arguments arrive in
	 * blocks of 8, 11, 2 and 2 across the four forms, so position alone decides which field a
	 * value lands in.
	 */
	public PhonePrefer(String phoneName, PhoneBrand pb, String notice,
			boolean isNeedConverseAnalasisWave,
			boolean isNeedConverseOutputWave, int headOneNumber,
			int tailOneNumber, int analysisAlgorithmId, int inputWaveType,
			int inputHeadOneNumber, int inputTailOneNumber,
			int minSampleNumOfWavOneArg, int minSampleNumOfWavZeroArg,

			short minThresholdValueOfTopWaveArg,
			short maxThresholdValueOfBottomWaveArg, int minVoiceVolumeArg,
			int valueIfOnlyHalfWaveArg, RecordPositon recordPositon,
			boolean isNotNeedCalcInflectionPointArg,
			boolean doWaitUtilRecordBeganArg,int recordBufferVolumeArg,int maxSampleNumOfWavOneArg,int maxSampleNumOfWavZeroArg) {
		this(phoneName, pb, notice, isNeedConverseAnalasisWave,
				isNeedConverseOutputWave, headOneNumber, tailOneNumber,
				analysisAlgorithmId, inputWaveType, inputHeadOneNumber,
				inputTailOneNumber, minSampleNumOfWavOneArg,
				minSampleNumOfWavZeroArg, minThresholdValueOfTopWaveArg,
				maxThresholdValueOfBottomWaveArg, minVoiceVolumeArg,
				valueIfOnlyHalfWaveArg, recordPositon,
				isNotNeedCalcInflectionPointArg, doWaitUtilRecordBeganArg,recordBufferVolumeArg);
		// Only assigned here, so the maxima are nonzero only for instances built with this form.
		this.maxSampleNumOfWavOne = maxSampleNumOfWavOneArg;
		this.maxSampleNumOfWavZero = maxSampleNumOfWavZeroArg;
	}


	/**
	 * True only when all three input settings equal their defaults. For example, inputWaveType 0,
	 * head 50 and tail 50 gives true, while head 60 with the others unchanged gives false.
	 */
	private boolean isUseDefaultInputParams() {
		return inputWaveType == defaultSupportWave
				&& inputHeadOneNumber == defaultOutputHeadOneNumber
				&& inputTailOneNumber == defaultOutputTailOneNumber;
	}


	/**
	 * Builds a space-separated command only when the input settings differ from the defaults, and
	 * returns null otherwise, so callers must handle null. Entries that pass defaultSupportWave
	 * and the default input counts, as well as every 8-argument entry, get null.
	 */
	public String getCommandToMCU()
	{
		if (!isUseDefaultInputParams()) {
			// 'S', 'E' and 'T' are char literals widened to their int code points before
			// Utils.int2HexString formats them. They form the command's three-token prefix.
			String s = Utils.int2HexString('S');
			String e = Utils.int2HexString('E');
			String t = Utils.int2HexString('T');

			// Six tokens joined by single spaces: the prefix, then inputWaveType,
			// inputHeadOneNumber and inputTailOneNumber, each formatted by Utils.int2HexString. If
			// only inputHeadOneNumber changes from 50 to 60, only the fifth token changes.
			return s + " " + e + " " + t + " " + Utils.int2HexString(inputWaveType) + " "
					+ Utils.int2HexString(inputHeadOneNumber) + " "
					+ Utils.int2HexString(inputTailOneNumber);
		}
		// Default input parameters need no command, which is signalled by null.
		return null;
	}

	/**
	 * Double-brace initialization: an anonymous LinkedHashMap subclass whose instance initializer
	 * runs the puts once, during class initialization. LinkedHashMap keeps insertion order, which
	 * getSupportedMobileName relies on for brand grouping and numbering. A repeated put with an
	 * existing key would replace the value but keep the key's first position.
	 */
	public static final LinkedHashMap<String, PhonePrefer> moblieAdapterList = new LinkedHashMap<String, PhonePrefer>() {{
		/*
		 * parameters description: 
		 * PhonePrefer( 
		 * String 手机型号字符串, 
		 * PhoneBrand 手机品牌,
		 * String 备注,
		 * boolean 是否需要反转解析波形,
		 * boolean 是否需要反转输出波形, 
		 * int 输出头部基准个数,
		 * int 输出尾部基准个数,
		 * int 算法编号,
		 * int 前端调制波形类型 (正弦波:0,矩形波:1),
		 * int 前端调制波头部基准个数,
		 * int 前端调制波尾部基准个数,
		 * int 最小正波采样的参考值,
		 * int 最小零采样的参考值,
		 * short 后台解调正波的阈值,
		 * short 后台解调负波的阈值,
		 * int 最小音量,
		 * int 如果只是半波,此为半波的值,
		 * RecordPositon 该手机的采集方式(录音位置),
		 * boolean 不需要计算拐点
		 * )
		 */
		
		put("M351",
				new PhonePrefer(
				"M351",
				PhoneBrand.Meizu,
				null,
				false, 
				true,
				50, 
				50,
				1,
				defaultSupportWave,//Inputwavetype
				defaultInputHeadOneNumber,//InputheadOneNumber
				defaultInputTailOneNumber,//InputTailOneNumber
				36,//MinSampleNumOfWave
				16,//MinSampleNumOfWaveZero
				(short) 1500,//MinThresholdOfTopWaveArg
				(short) -1500,//MaxThresholdOfBottomWaveArg
				9,//MinVoiceVolumnArg
				0,//ValueIfOnlyHalfArg
				defaultRecordPosition,//RecordPosition
				false,//NotNeedCalcInflationPointArg
				true,//DoWaitUntilRecordBeganArg
				2));

		// Second entry, skipped by getSupportedMobileName along with the first. It uses the
		// 19-argument form, so doWaitUtilRecordBegan stays false and recordBufferVolume stays 2,
		// and its thresholds are ±8000 instead of ±1500.
		put("M040",
				new PhonePrefer(
				"M040",
				PhoneBrand.Meizu,
				null,
				false, 
				true,
				50,
				50,
				1,
				defaultSupportWave,
				defaultInputHeadOneNumber,
				defaultInputTailOneNumber,
				36,
				16,
				(short) 8000,
				(short) -8000,
				0,
				0,
				defaultRecordPosition,
				false));
		
						
		// First entry that getSupportedMobileName prints. It is numbered [1] and gets a brand
		// header because the running brand starts as null. It inverts both the analysed and the
		// output wave, with minVoiceVolume 7.
		put("W732",
				new PhonePrefer(
				"W732",
				PhoneBrand.PHILIP,
				null,
				true,
				true,
				50,
				50,
				1,
				defaultSupportWave,
				defaultInputHeadOneNumber,
				defaultInputTailOneNumber,
				36,
				16,
				(short) 1500,
				(short) -1500,
				7,
				0,
				defaultRecordPosition,
				false));

		// 8-argument entry, so everything beyond the base fields comes from initializers:
		// thresholds 1500/-1500, sample minima 36/16, minVoiceVolume 0 and position UP.
		put("HS-T958", new PhonePrefer("HS-T958",PhoneBrand.Hisense,
						null,
						true,
						true, 
						50,
						50,
						1));

		// Leaves both waves uninverted, sets a tail count of 150 and records from DOWN, one of the
		// two entries that do.
		put("K-Touch T619+",new PhonePrefer("K-Touch T619+",PhoneBrand.TianYu,
						null,
						false,
						false,
						50,
						150,
						1,
						defaultSupportWave,
						defaultInputHeadOneNumber,
						defaultInputTailOneNumber,
						36,
						16,
						(short) 1500,
						(short) -1500,
						8,
						0,
						RecordPositon.DOWN,
						false));

		// Another 8-argument entry, with both waves inverted. Its input settings are the defaults,
		// so getCommandToMCU returns null for it.
		put("GN708T", new PhonePrefer("GN708T", PhoneBrand.Gionee,
						null,
						true,
						true, 
						50, 
						50,
						1));

		// Inverts the output wave only, with minVoiceVolume 8 and all other values at their
		// defaults.
		put("PadFone 2",new PhonePrefer("PadFone 2",PhoneBrand.Asus,
						null,
						false,
						true,
						50,
						50,
						1,
						defaultSupportWave,
						defaultInputHeadOneNumber,
						defaultInputTailOneNumber,
						36,
						16,
						(short) 1500,
						(short) -1500,
						8,
						0,
						defaultRecordPosition,
						false));

		// Starts a brand group of three adjacent entries. Contiguous placement gives the group a
		// single header in the listing.
		put("MT887",new PhonePrefer("MT887",PhoneBrand.Motorola,
						null,
						true,
						true,
						50,
						50,
						1,
						defaultSupportWave,
						defaultInputHeadOneNumber,
						defaultInputTailOneNumber,
						36,
						16,
						(short) 1500,
						(short) -1500,
						8,
						0,
						defaultRecordPosition,
						false));

		// Inverts the analysed wave but not the output wave. The 8-argument form takes every other
		// value from initializers.
		put("XT928", new PhonePrefer("XT928",PhoneBrand.Motorola,
						null,
						true,
						false, 
						50, 
						50,
						1));

		put("MOT-XT788",new PhonePrefer("MOT-XT788",PhoneBrand.Motorola,
						null,
						false,
						true,
						50,
						50,
						1,
						defaultSupportWave,
						defaultInputHeadOneNumber,
						defaultInputTailOneNumber,
						36,
						16,
						(short) 1500,
						(short) -1500,
						8,
						0,
						defaultRecordPosition,
						false));

		// Head count 150 with tail 50 and minVoiceVolume 10. This raises headOneNumber only;
		// inputHeadOneNumber stays 50, so getCommandToMCU still returns null.
		put("HTC One X",new PhonePrefer("HTC One X",PhoneBrand.HTC,
						null, 
						false, 
						true, 
						150, 
						50, 
						1,
						defaultSupportWave,
						defaultInputHeadOneNumber,
						defaultInputTailOneNumber,
						36, 
						16, 
						(short) 1500,
						(short) -1500,
						10, 
						0,
						defaultRecordPosition, 
						false));

		// One of the entries with a notice string. Thresholds are ±7000, tail count 100 and
		// minVoiceVolume 9.
		put("HTC T528t",new PhonePrefer("HTC T528t",PhoneBrand.HTC,
						"\u02b9\ufffd\ufffd\u01f0\ufffd\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd\ufffd\u00e1\ufffd \ufffd\u043d\ufffd \ufffd\ufffdBeats Audio\ufffd\ufffd\u0461\ufffd\ufffd\udabe\udea3\ufffd",
						false, 
						true, 
						50,
						100,
						1,
						defaultSupportWave, 
						defaultInputHeadOneNumber,
						defaultInputTailOneNumber,
						36, 
						16, 
						(short) 7000,
						(short) -7000, 
						9, 
						0,
						defaultRecordPosition,
						false));

		// Same notice literal as the previous entry. It differs by inverting the analysed wave and
		// keeping the default thresholds.
		put("HTC 606w",new PhonePrefer("HTC 606w",PhoneBrand.HTC,
						"\u02b9\ufffd\ufffd\u01f0\ufffd\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd\ufffd\u00e1\ufffd \ufffd\u043d\ufffd \ufffd\ufffdBeats Audio\ufffd\ufffd\u0461\ufffd\ufffd\udabe\udea3\ufffd",
						true,
						true,
						50,
						50,
						1,
						defaultSupportWave,
						defaultInputHeadOneNumber,
						defaultInputTailOneNumber,
						36, 
						16, 
						(short) 1500,
						(short) -1500, 
						8, 
						0,
						defaultRecordPosition,
						false));

		// Neither wave inverted. Every other value equals the defaults, with minVoiceVolume 8.
		put("HTC Sensation XE with Beats Audio Z715e",new PhonePrefer("HTC Sensation XE with Beats Audio Z715e",PhoneBrand.HTC,
						null,
						false,
						false,
						50,
						50,
						1, 
						defaultSupportWave,
						defaultInputHeadOneNumber,
						defaultInputTailOneNumber,
						36, 
						16, 
						(short) 1500,
						(short) -1500,
						8,
						0,
						defaultRecordPosition,
						false));

		// Passes RecordPositon.UP directly, the same value defaultRecordPosition supplies
		// elsewhere.
		put("HTC One S",new PhonePrefer("HTC One S",PhoneBrand.HTC,
						null, 
						false,
						true, 
						50,
						50, 
						1,
						defaultSupportWave,
						defaultInputHeadOneNumber,
						defaultInputTailOneNumber,
						36,
						16, 
						(short) 1500,
						(short) -1500,
						8,
						0,
						RecordPositon.UP, 
						false));

		// 8-argument entry with a notice and head count 100. Thresholds and minVoiceVolume come
		// from initializers.
		put("HTC Desire S",new PhonePrefer("HTC Desire S",PhoneBrand.HTC,
						"\u02b9\ufffd\ufffd\u01f0\ufffd\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd\ufffd\u00e1\ufffd >> \ufffd\ufffd\ufffd\u8c78\ufffd\ufffd \ufffd\u043d\ufffd \ufffd\ufffdBeats Audio\ufffd\ufffd \ufffd\udabe\udea3\ufffd",
						false,
						false,
						100, 
						50,
						1));

		put("HTC T328w",new PhonePrefer("HTC T328w",PhoneBrand.HTC,
						null,
						false,
						false,
						50,
						50,
						1, 
						defaultSupportWave,
						defaultInputHeadOneNumber,
						defaultInputTailOneNumber,
						36, 
						16, 
						(short) 1500,
						(short) -1500, 
						8, 
						0,
						defaultRecordPosition,
						false));

		// Starts a brand group of four. All four invert only the output wave and use the default
		// thresholds; they differ in minVoiceVolume and, for one, a tail count of 100.
		put("LT29i", new PhonePrefer("LT29i",PhoneBrand.SONY,
						null,
						false,
						true,
						50,
						50,
						1,
						defaultSupportWave,
						defaultInputHeadOneNumber,
						defaultInputTailOneNumber, 
						36, 
						16, 
						(short) 1500,
						(short) -1500, 
						7, 
						0,
						defaultRecordPosition,
						false));
		
		put("C6602", new PhonePrefer("C6602",PhoneBrand.SONY,
						null,
						false,
						true, 
						50,
						50,
						1,
						defaultSupportWave,
						defaultInputHeadOneNumber,
						defaultInputTailOneNumber, 
						36,
						16, 
						(short) 1500,
						(short) -1500, 
						8,
						0,
						defaultRecordPosition,
						false));
		
		put("LT26ii",new PhonePrefer("LT26ii",PhoneBrand.SONY,
						null,
						false,
						true, 
						50,
						100, 
						1,
						defaultSupportWave,
						defaultInputHeadOneNumber,
						defaultInputTailOneNumber, 
						36,
						16, 
						(short) 1500,
						(short) -1500,
						8,
						0,
						defaultRecordPosition,
						false));
		
		put("S39h", new PhonePrefer("S39h",PhoneBrand.SONY,
						null, 
						false,
						true,
						50,
						50,
						1,
						defaultSupportWave,
						defaultInputHeadOneNumber,
						defaultInputTailOneNumber, 
						36, 
						16,
						(short) 1500,
						(short) -1500,
						8, 
						0,
						defaultRecordPosition, 
						false));


		// 8-argument entry with a notice and tail count 100.
		put("MI 2", new PhonePrefer("MI 2", PhoneBrand.Mi,
						"\u02b9\ufffd\ufffd\u01f0\ufffd\ufffd\ufffd\u023d\ufffd \ufffd\ufffd\ufffd\ufffd\ufffd\u00e1\ufffd >> \ufffd\ufffd\u022b\ufffd\ufffd\ufffd\ufffd\ufffd\u00e1\ufffd >> \ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ud99a\udfe1\ufffd >> \ufffd\ufffd\ufffd\u0171\ufffd\ufffd\ufffd\u0427\ufffd\ufffd \ufffd\u0631\ufffd",
						false, 
						true,
						50,
						100,
						1));

		put("MI 2SC", new PhonePrefer("MI 2SC",PhoneBrand.Mi,
						null,
						false,
						true,
						50, 
						50, 
						1,
						defaultSupportWave,
						defaultInputHeadOneNumber,
						defaultInputTailOneNumber,
						36,
						16, 
						(short) 1500,
						(short) -1500, 
						7, 
						0, 
						defaultRecordPosition,
						false));

		// 8-argument entry with head count 80.
		put("MI 1S",new PhonePrefer("MI 1S",PhoneBrand.Mi,
						null, 
						false,
						true,
						80,
						50,
						1));
		
		put("MI 3",new PhonePrefer("MI 3",PhoneBrand.Mi,
		null, 
		false,
		true, 
		50,
		50, 
		1,
		defaultSupportWave,
		defaultInputHeadOneNumber,
		defaultInputTailOneNumber,
		36,
		16, 
		(short) 1500,
		(short) -1500,
		7, 
		0,
		defaultRecordPosition,
		false));
		


		// Starts a brand group placed together, so the listing prints its header once before
		// numbering its members.
		put("vivo S7t", new PhonePrefer("vivo S7t",PhoneBrand.BuBuGao,
						null,
						false,
						true,
						50,
						50,
						1, 
						defaultSupportWave,
						defaultInputHeadOneNumber,
						defaultInputTailOneNumber, 
						36, 
						16, 
						(short) 1500,
						(short) -1500, 
						8, 
						0,
						defaultRecordPosition, 
						false));
		
		put("R813T",new PhonePrefer("R813T",PhoneBrand.BuBuGao,
						null, 
						false,
						true,
						50,
						50,
						1,
						defaultSupportWave,
						defaultInputHeadOneNumber,
						defaultInputTailOneNumber,
						36,
						16,
						(short) 1500,
						(short) -1500,
						8,
						0,
						defaultRecordPosition, 
						false));
		
		put("R807",new PhonePrefer("R807",PhoneBrand.BuBuGao,
						null, 
						false, 
						true,
						50,
						50,
						1, 
						defaultSupportWave,
						defaultInputHeadOneNumber,
						defaultInputTailOneNumber,
						36,
						16, 
						(short) 1500,
						(short) -1500,
						8, 
						0, 
						defaultRecordPosition,
						false));
		
		put("vivo Y11", new PhonePrefer("vivo Y11",PhoneBrand.BuBuGao,
						null,
						false,
						true, 
						50,
						50,
						1, 
						defaultSupportWave,
						defaultInputHeadOneNumber,
						defaultInputTailOneNumber,
						36,
						16,
						(short) 1500,
						(short) -1500, 
						8,
						0,
						defaultRecordPosition,
						false));
		
		put("R815T", new PhonePrefer("R815T",PhoneBrand.BuBuGao,
						null, 
						false,
						true,
						50,
						50,
						1,
						defaultSupportWave,
						defaultInputHeadOneNumber,
						defaultInputTailOneNumber,
						36,
						16, 
						(short) 1500,
						(short) -1500, 
						8, 
						0,
						defaultRecordPosition,
						false));
		
		put("R821T",new PhonePrefer("R821T",PhoneBrand.BuBuGao,
						null, 
						true,
						true, 
						50,
						50, 
						1,
						defaultSupportWave,
						defaultInputHeadOneNumber,
						defaultInputTailOneNumber,
						36,
						16, 
						(short) 1500,
						(short) -1500, 
						8, 
						0,
						defaultRecordPosition, 
						false));
		
		put("vivo Y19t",new PhonePrefer("vivo Y19t",PhoneBrand.BuBuGao,
						null, 
						true, 
						true, 
						50,
						50, 
						1,
						defaultSupportWave,
						defaultInputHeadOneNumber,
						defaultInputTailOneNumber,
						36,
						16,
						(short) 1500,
						(short) -1500,
						8, 
						0,
						defaultRecordPosition, 
						false));
		
		put("R811",new PhonePrefer("R811",PhoneBrand.BuBuGao,
						null, 
						false, 
						true,
						50, 
						50,
						1, 
						defaultSupportWave,
						defaultInputHeadOneNumber,
						defaultInputTailOneNumber,
						36,
						16, 
						(short) 1500,
						(short) -1500,
						8,
						0, 
						defaultRecordPosition,
						false));
		
		// Lowest thresholds in the table, 250 and -250, with minVoiceVolume 7.
		put("vivo Y3t", new PhonePrefer("vivo Y3t",PhoneBrand.BuBuGao,
						null, 
						false,
						true,
						50, 
						50, 
						1,
						defaultSupportWave, 
						defaultInputHeadOneNumber,
						defaultInputTailOneNumber,
						36,
						16,
						(short) 250,
						(short) -250,
						7, 
						0, 
						defaultRecordPosition, 
						false));
		
		put("Find 5",new PhonePrefer("Find 5",PhoneBrand.BuBuGao,
						null,
						false,
						true,
						50,
						50,
						1,
						defaultSupportWave,
						defaultInputHeadOneNumber, 
						defaultInputTailOneNumber,
						36, 
						16, 
						(short) 1500,
						(short) -1500, 
						7, 
						0,
						defaultRecordPosition,
						false));
		

		// Passes 0 for minVoiceVolume explicitly, the same as the initializer, and inverts both
		// waves.
		put("GT-I9000", new PhonePrefer("GT-I9000",PhoneBrand.Samsung,
						null,
						true,
						true,
						50,
						50,
						1,
						defaultSupportWave,
						defaultInputHeadOneNumber, 
						defaultInputTailOneNumber,
						36, 
						16, 
						(short) 1500,
						(short) -1500, 
						0, 
						0, 
						defaultRecordPosition,
						false));
		
		// 8-argument entry with neither wave inverted.
		put("GT-S5360",	new PhonePrefer("GT-S5360",PhoneBrand.Samsung,
						null,
						false,
						false, 
						50, 
						50,
						1));
		
		put("SCH-I699", new PhonePrefer("SCH-I699",PhoneBrand.Samsung,
						null,
						false, 
						false,
						50, 
						50,
						1,
						defaultSupportWave,
						defaultInputHeadOneNumber, 
						defaultInputTailOneNumber,
						36, 
						16, 
						(short) 1500,
						(short) -1500, 
						8, 
						0, 
						defaultRecordPosition,
						false));
		
		/**samsung I939*/
		put("SCH-I939", new PhonePrefer("SCH-I939",PhoneBrand.Samsung,
						null,
						false,
						true, 
						50,
						50, 
						1,
						defaultSupportWave,
						defaultInputHeadOneNumber, 
						defaultInputTailOneNumber,
						36, 
						16, 
						(short) 1500,
						(short) -1500, 
						8, 
						0, 
						defaultRecordPosition,
						false));
		
		put("GT-S5368", new PhonePrefer("GT-S5368",PhoneBrand.Samsung,
						null,
						false,
						true, 
						50,
						50, 
						1,
						defaultSupportWave,
						defaultInputHeadOneNumber, 
						defaultInputTailOneNumber,
						36, 
						16, 
						(short) 1500,
						(short) -1500, 
						8, 
						0, 
						defaultRecordPosition,
						false));
		
		put("GT-S7508",new PhonePrefer("GT-S7508",PhoneBrand.Samsung,
						null,
						false,
						true, 
						50,
						50, 
						1,
						defaultSupportWave,
						defaultInputHeadOneNumber, 
						defaultInputTailOneNumber,
						36,
						16, 
						(short) 1500,
						(short) -1500, 
						7, 
						0, 
						defaultRecordPosition,
						false));
		
		// Output inversion only, default thresholds and minVoiceVolume 8.
		put("GT-I8250",	new PhonePrefer("GT-I8250",PhoneBrand.Samsung, 
						null,
						false,
						true, 
						50,
						50, 
						1,
						defaultSupportWave, 
						defaultInputHeadOneNumber,
						defaultInputTailOneNumber,
						36, 
						16, 
						(short) 1500,
						(short) -1500, 
						8, 
						0, 
						defaultRecordPosition,
						false));

		put("GT-I8262D", new PhonePrefer("GT-I8262D",PhoneBrand.Samsung,
						null,
						false, 
						true, 
						50,
						50, 
						1, 
						defaultSupportWave, 
						defaultInputHeadOneNumber,
						defaultInputTailOneNumber,//inputTailOneNumber,
						36,//minSampleNumOfWavOne,
						16,//minSampleNumOfWavZero,
						(short) 1500,
						(short) -1500,
						8,
						0,//valueIfOnlyHalfWave,
						defaultRecordPosition,//recordPosition,
						false));//isNotNeedCalcInflectionPoint
		
		// Inverts both waves, with minVoiceVolume 8 and defaults elsewhere.
		put("GT-I9268", new PhonePrefer("GT-I9268",PhoneBrand.Samsung,
						null,
						true,//isNeedConverseAnalasisWave
						true, 
						50,
						50, 
						1,
						defaultSupportWave,
						defaultInputHeadOneNumber, 
						defaultInputTailOneNumber,
						36, 
						16, 
						(short) 1500,
						(short) -1500, 
						8, 
						0, 
						defaultRecordPosition,
						false));
		
		put("SM-N9006",new PhonePrefer("SM-N9006",PhoneBrand.Samsung,
						null, 
						false,
						true, 
						50, 
						50, 
						1,
						defaultSupportWave,
						defaultInputHeadOneNumber, 
						defaultInputTailOneNumber,
						36, 
						16, 
						(short) 1500,
						(short) -1500, 
						8, 
						0, 
						defaultRecordPosition,
						false));
		
		// Sets isNotNeedCalcInflectionPoint true through the last parameter of the 19-argument
		// form.
		put("GT-N7000", new PhonePrefer("GT-N7000",PhoneBrand.Samsung,
						null,
						false,
						true,
						50, 
						50, 
						1,
						defaultSupportWave, 
						defaultInputHeadOneNumber,
						defaultInputTailOneNumber, 
						36, 
						16, 
						(short) 1500,
						(short) -1500, 
						8,
						0,
						defaultRecordPosition, 
						true));
		
		// 21-argument form with minVoiceVolume 0, doWaitUtilRecordBegan true and
		// recordBufferVolume 2.
		put("GT-I9082i", new PhonePrefer("GT-I9082i",PhoneBrand.Samsung,
						null, 
						false,
						true, 
						50, 
						50, 
						1,
						defaultSupportWave,
						defaultInputHeadOneNumber,
						defaultInputTailOneNumber,
						36, 
						16, 
						(short) 1500,
						(short) -1500,
						0,
						0,
						defaultRecordPosition,
						false,
						true,
						2));
		
		// 8-argument entry inverting only the output wave. It keeps initializer values for every
		// threshold and input field.
		put("SM-N9002",new PhonePrefer("SM-N9002",PhoneBrand.Samsung,
						null,
						false, 
						true, 
						50, 
						50, 
						1));
		
		put("SCH-I779",	new PhonePrefer("SCH-I779",PhoneBrand.Samsung, 
						null,
						false, 
						true, 
						50,
						50, 
						1));
		
		put("SM-C101", new PhonePrefer("SM-C101",PhoneBrand.Samsung,
						null, 
						false, 
						true, 
						50, 
						50, 
						1,
						defaultSupportWave,
						defaultInputHeadOneNumber,
						defaultInputTailOneNumber, 
						36, 
						16,
						(short) 1500,
						(short) -1500,
						8, 
						0, 
						defaultRecordPosition,
						false));
		
		put("SM-N900",	new PhonePrefer("SM-N900",PhoneBrand.Samsung,
						null, 
						false,
						true, 
						50,
						50, 
						1));
	
		put("SCH-I959",	new PhonePrefer("SCH-I959",PhoneBrand.Samsung,
						null,
						false, 
						true, 
						50, 
						50, 
						1));
		
		// Inverts both waves and sets isNotNeedCalcInflectionPoint true.
		put("GT-N7102",	new PhonePrefer("GT-N7102",PhoneBrand.Samsung,
						null, 
						true,
						true,
						50,
						50, 
						1,
						defaultSupportWave,
						defaultInputHeadOneNumber, 
						defaultInputTailOneNumber,
						36,
						16, 
						(short) 1500,
						(short) -1500,
						8,
						0, 
						defaultRecordPosition, 
						true));
				
		put("SCH-N719",	new PhonePrefer("SCH-N719",PhoneBrand.Samsung,
						null,
						true, 
						true, 
						50, 
						50, 
						1,
						defaultSupportWave,
						defaultInputHeadOneNumber, 
						defaultInputTailOneNumber,
						36, 
						16, 
						(short) 1500,
						(short) -1500,
						8, 
						0, 
						defaultRecordPosition, 
						false));

		put("GT-P3110",new PhonePrefer("GT-P3110",PhoneBrand.Samsung,
						null, 
						false, 
						true,
						50,
						50, 
						1));
		
		put("GT-B9062",new PhonePrefer("GT-B9062",PhoneBrand.Samsung,
						null, 
						false,
						true,
						50, 
						50, 
						1,
						defaultSupportWave,
						defaultInputHeadOneNumber, 
						defaultInputTailOneNumber,
						36, 
						16, 
						(short) 1500,
						(short) -1500, 
						8, 
						0, 
						defaultRecordPosition,
						false));
		
		
		// 21-argument form with thresholds ±9000 and minVoiceVolume 10. It waits for recording and
		// uses buffer factor 2.
		put("GT-I8268",new PhonePrefer("GT-I8268",PhoneBrand.Samsung,
						null, 
						false,
						true, 
						50,
						50, 
						1,
						defaultSupportWave, 
						defaultInputHeadOneNumber,
						defaultInputTailOneNumber, 
						36, 
						16, 
						(short) 9000,
						(short) -9000, 
						10,
						0,
						defaultRecordPosition,
						false,
						true,
						2));

		put("GT-I8552",new PhonePrefer("GT-I8552",PhoneBrand.Samsung,
						null, 
						false,
						true, 
						50,
						50, 
						1,
						defaultSupportWave, 
						defaultInputHeadOneNumber,
						defaultInputTailOneNumber, 
						36, 
						16, 
						(short) 1500,
						(short) -1500, 
						8, 
						0, 
						defaultRecordPosition,
						false));		
		
		put("GT-I9500",new PhonePrefer("GT-I9500", 
						PhoneBrand.Samsung,
						null, 
						false, 
						true, 
						50,
						50, 
						1,
						defaultSupportWave, 
						defaultInputHeadOneNumber,
						defaultInputTailOneNumber, 
						36,
						16, 
						(short) 1500,
						(short) -1500, 
						7, 
						0,
						defaultRecordPosition,
						false));
		
		put("GT-I9152", new PhonePrefer("GT-I9152",
						PhoneBrand.Samsung,
						null, 
						true, 
						true, 
						50, 
						100, 
						1,
						defaultSupportWave,
						defaultInputHeadOneNumber,
						defaultInputTailOneNumber,
						36,
						16, 
						(short) 1500,
						(short) -1500, 
						8, 
						0,
						defaultRecordPosition, 
						false));
		
		put("GT-I9300",	new PhonePrefer("GT-I9300", 
						PhoneBrand.Samsung,
						null, 
						false, 
						true, 
						50,
						50,
						1,
						defaultSupportWave, 
						defaultInputHeadOneNumber,
						defaultInputTailOneNumber,
						36,
						16,
						(short) 1500,//minvalue
						(short) -1500,//maxvalue
						8,
						0,//valueIfonlyhalf
						defaultRecordPosition,
						false));
		
		put("GT-S7562",new PhonePrefer("GT-S7562", PhoneBrand.Samsung,
						null,
						false, 
						true, 
						50,
						50,
						1, 
						defaultSupportWave,
						defaultInputHeadOneNumber,
						defaultInputTailOneNumber, 
						36, 
						16,
						(short) 1500,
						(short) -1500,
						8,
						0,
						defaultRecordPosition,
						false));
		
		put("GT-S7572",	new PhonePrefer("GT-S7572",PhoneBrand.Samsung, 
						null,
						false,
						true, 
						50,
						50, 
						1,
						defaultSupportWave, 
						defaultInputHeadOneNumber,
						defaultInputTailOneNumber,
						36,
						16, 
						(short) 1500,
						(short) -1500,
						8, 
						0, 
						defaultRecordPosition, 
						false));
		
		// Starts a brand group, with thresholds ±3000 and minVoiceVolume 10.
		put("Lenovo K900",new PhonePrefer("Lenovo K900",PhoneBrand.Lenovo,
						null,
						false,
						true,
						50,
						50, 
						1,
						defaultSupportWave,
						defaultInputHeadOneNumber,
						defaultInputTailOneNumber, 
						36,
						16, 
						(short) 3000,
						(short) -3000,
						10, 
						0,
						defaultRecordPosition,
						false));
		
		// Thresholds ±10000, valueIfOnlyHalfWave 1 (the value of TOP_HALF_WAVE_ONLY) and position
		// DOWN. Through the 21-argument form it sets doWaitUtilRecordBegan false and
		// recordBufferVolume 4.
		put("Lenovo A658t",	new PhonePrefer("Lenovo A658t",PhoneBrand.Lenovo,
						null,
						false, 
						true, 
						50,
						50, 
						1,
						defaultSupportWave, 
						defaultInputHeadOneNumber,
						defaultInputTailOneNumber,
						36,
						16, 
						(short) 10000,
						(short) -10000, 
						8,
						1, 
						RecordPositon.DOWN,
						false,
						false,
						4));
		
		// Inverts both waves, with minVoiceVolume 8.
		put("Lenovo S890",new PhonePrefer("Lenovo S890",PhoneBrand.Lenovo,
						null,
						true, 
						true,
						50, 
						50,
						1,
						defaultSupportWave,
						defaultInputHeadOneNumber,
						defaultInputTailOneNumber, 
						36, 
						16, 
						(short) 1500,
						(short) -1500, 
						8,
						0,
						defaultRecordPosition, 
						false));
		
		put("Lenovo S720i",	new PhonePrefer("Lenovo S720i",PhoneBrand.Lenovo,
						null,
						true, 
						true, 
						50, 
						50, 
						1, 
						defaultSupportWave,
						defaultInputHeadOneNumber,
						defaultInputTailOneNumber,
						36,
						16,
						(short) 1500,
						(short) -1500, 
						8,
						0,
						defaultRecordPosition,
						false));
		
		// Head count 100. It inverts both waves and keeps the default thresholds.
		put("Lenovo A850", new PhonePrefer("Lenovo A850",PhoneBrand.Lenovo,
						null,
						true, 
						true, 
						100,
						50, 
						1, 
						defaultSupportWave,
						defaultInputHeadOneNumber, 
						defaultInputTailOneNumber, 
						36, 
						16,
						(short) 1500, 
						(short) -1500,
						8,
						0,
						defaultRecordPosition,
						false));
		
		
		put("Lenovo A800",new PhonePrefer("Lenovo A800",PhoneBrand.Lenovo,
						null, 
						true, 
						true, 
						50, 
						50, 
						1, 
						defaultSupportWave, 
						defaultInputHeadOneNumber,
						defaultInputTailOneNumber, 
						36, 
						16,
						(short) 1500, 
						(short) -1500,
						8,
						0, 
						defaultRecordPosition,
						false));
		
		put("Lenovo A766",new PhonePrefer("Lenovo A766",PhoneBrand.Lenovo, 
						null,
						true, 
						true, 
						50, 
						50, 
						1, 
						defaultSupportWave,
						defaultInputHeadOneNumber,
						defaultInputTailOneNumber, 
						36, 
						16, 
						(short) 1500,
						(short) -1500,
						7, 
						0,
						defaultRecordPosition, 
						false));
		
		put("Lenovo A765e",new PhonePrefer("Lenovo A765e",PhoneBrand.Lenovo, 
						null,
						false, 
						true,
						50,
						50, 
						1, 
						defaultSupportWave,
						defaultInputHeadOneNumber, 
						defaultInputTailOneNumber,
						36, 
						16, 
						(short) 1500,
						(short) -1500, 
						7,
						0, 
						defaultRecordPosition, 
						false));
		
		put("Lenovo A760",	new PhonePrefer("Lenovo A760",PhoneBrand.Lenovo,
						null, 
						false, 
						true, 
						50,
						50, 
						1, 
						defaultSupportWave,
						defaultInputHeadOneNumber,
						defaultInputTailOneNumber, 
						36,
						16, 
						(short) 1500,
						(short) -1500, 
						8, 
						0, 
						defaultRecordPosition,
						false));
		
		put("Lenovo A656",new PhonePrefer("Lenovo A656", PhoneBrand.Lenovo,
						null,
						true, 
						true,
						50, 
						50,
						1,
						defaultSupportWave, 
						defaultInputHeadOneNumber,
						defaultInputTailOneNumber,
						36,
						16, 
						(short) 1500,
						(short) -1500,
						8, 
						0,
						defaultRecordPosition,
						false));
		
		put("Lenovo A630",new PhonePrefer("Lenovo A630",PhoneBrand.Lenovo,
						null, 
						true, 
						true, 
						50,
						50, 
						1, 
						defaultSupportWave,
						defaultInputHeadOneNumber, 
						defaultInputTailOneNumber,
						36, 
						16, 
						(short) 1500,
						(short) -1500, 
						8,
						0, 
						defaultRecordPosition,
						false));
		
		// Inverts both waves, with minVoiceVolume 9.
		put("Lenovo A590",new PhonePrefer("Lenovo A590",PhoneBrand.Lenovo,
						null,
						true,
						true,
						50,
						50,
						1,
						defaultSupportWave,
						defaultInputHeadOneNumber,
						defaultInputTailOneNumber, 
						36,
						16, 
						(short) 1500,
						(short) -1500, 
						9,
						0, 
						defaultRecordPosition,
						false));

		put("Lenovo A670t",new PhonePrefer("Lenovo A670t",PhoneBrand.Lenovo,
						null,
						false, 
						true,
						50,
						50, 
						1, 
						defaultSupportWave,
						defaultInputHeadOneNumber,
						defaultInputTailOneNumber,
						36, 
						16, 
						(short) 1500,
						(short) -1500, 
						8,
						0, 
						defaultRecordPosition,
						false));
		
		put("Lenovo A630t",new PhonePrefer("Lenovo A630t",PhoneBrand.Lenovo,
						null,
						true,
						true,
						50, 
						50,
						1,
						defaultSupportWave,
						defaultInputHeadOneNumber, 
						defaultInputTailOneNumber,
						36, 
						16, 
						(short) 1500, 
						(short) -1500, 
						8, 
						0,
						defaultRecordPosition, 
						false));
		
		put("Lenovo A390",new PhonePrefer("Lenovo A390",PhoneBrand.Lenovo,
						null,
						true, 
						true,
						50, 
						50,
						1,
						defaultSupportWave,
						defaultInputHeadOneNumber,
						defaultInputTailOneNumber, 
						36,
						16,
						(short) 1500,
						(short) -1500,
						8, 
						0, 
						defaultRecordPosition,
						false));
		
		put("Lenovo A308t",new PhonePrefer("Lenovo A308t",PhoneBrand.Lenovo,
						null,
						true, 
						true, 
						50,
						50,
						1,
						defaultSupportWave,
						defaultInputHeadOneNumber,
						defaultInputTailOneNumber, 
						36, 
						16, 
						(short) 1500,
						(short) -1500,
						8, 
						0,
						defaultRecordPosition,
						false));
		
		// 8-argument entry inverting only the output wave.
		put("Lenovo A390t",new PhonePrefer("Lenovo A390t",PhoneBrand.Lenovo,
						null,
						false, 
						true,
						50,
						50, 
						1));

		put("Lenovo A376", new PhonePrefer("Lenovo A376", PhoneBrand.Lenovo,
						null,
						false,
						true,
						50,
						50, 
						1));

		put("Lenovo P780", new PhonePrefer("Lenovo P780", PhoneBrand.Lenovo,
						null,
						true,
						true,
						50,
						50,
						1, 
						defaultSupportWave,
						defaultInputHeadOneNumber, 
						defaultInputTailOneNumber,
						36, 
						16, 
						(short) 1500,
						(short) -1500, 
						7,
						0, 
						defaultRecordPosition, 
						false));
		
		put("Lenovo A830", new PhonePrefer("Lenovo A830", PhoneBrand.Lenovo,
						null, 
						true, 
						true, 
						50,
						50, 
						1, 
						defaultSupportWave,
						defaultInputHeadOneNumber, 
						defaultInputTailOneNumber,
						36, 
						16, 
						(short) 1500,
						(short) -1500, 
						7,
						0, 
						defaultRecordPosition,
						false));
		
		put("Lenovo S820",
				new PhonePrefer(
				"Lenovo S820", 
				PhoneBrand.Lenovo,
				null,
				true, 
				true, 
				50,
				50, 
				1));
		
		// 8-argument entry inverting only the output wave.
		put("Lenovo A278t",
				new PhonePrefer(
				"Lenovo A278t", 
				PhoneBrand.Lenovo,
				null,
				false, 
				true, 
				50,
				50, 
				1));
		
		put("Lenovo S898t",	new PhonePrefer("Lenovo S898t",PhoneBrand.Lenovo,
						null,
						true,
						true,
						50,
						50,
						1,
						defaultSupportWave,
						defaultInputHeadOneNumber, 
						defaultInputTailOneNumber,
						36, 
						16, 
						(short) 1500,
						(short) -1500, 
						8,
						0,
						defaultRecordPosition,
						false));
		
		put("Lenovo S920", new PhonePrefer("Lenovo S920", PhoneBrand.Lenovo,
						null, 
						true, 
						true, 
						50, 
						50, 
						1, 
						defaultSupportWave, 
						defaultInputHeadOneNumber,
						defaultInputTailOneNumber, 
						36, 
						16,
						(short) 1500,
						(short) -1500,
						8,
						0,
						defaultRecordPosition,
						false));
		
		put("Lenovo P770", new PhonePrefer("Lenovo P770", PhoneBrand.Lenovo,
						null, 
						true, 
						true,
						50, 
						50,
						1, 
						defaultSupportWave, 
						defaultInputHeadOneNumber, 
						defaultInputTailOneNumber, 
						36, 
						16, 
						(short) 1500,
						(short) -1500,
						8,
						0,
						defaultRecordPosition,
						false));
		
		put("Lenovo A820t", new PhonePrefer("Lenovo A820t", PhoneBrand.Lenovo,
						null, 
						true, 
						true,
						50,
						50, 
						1,
						defaultSupportWave, 
						defaultInputHeadOneNumber, 
						defaultInputTailOneNumber, 
						36, 
						16, 
						(short) 1500,
						(short) -1500,
						8,
						0,
						defaultRecordPosition,
						false));
		
		// Head count 150 and minVoiceVolume 0, with only the output wave inverted.
		put("Lenovo A298t",
				new PhonePrefer(
				"Lenovo A298t",
				PhoneBrand.Lenovo,
				null, 
				false, 
				true, 
				150, 
				50, 
				1,
				defaultSupportWave,
				defaultInputHeadOneNumber, 
				defaultInputTailOneNumber,
				36,
				16,
				(short) 1500, (short) -1500, 
				0,
				0, defaultRecordPosition,
				 false));
		
		// Head and tail counts both 200, thresholds ±8000 and both waves inverted.
		put("Lenovo S880i",	new PhonePrefer("Lenovo S880i", PhoneBrand.Lenovo,
						null, 
						true, 
						true, 
						200, 
						200, 
						1, 
						defaultSupportWave, 
						defaultInputHeadOneNumber,
						defaultInputTailOneNumber, 
						36, 
						16, 
						(short) 8000,
						(short) -8000, 
						7, 
						0, 
						defaultRecordPosition, 
						false));
		
		put("Lenovo A706", new PhonePrefer("Lenovo A706",PhoneBrand.Lenovo, 
						null,
						false, 
						true,
						50, 
						50, 
						1, 
						defaultSupportWave,
						defaultInputHeadOneNumber,
						defaultInputTailOneNumber,
						36, 
						16,
						(short) 1500,
						(short) -1500,
						10, 
						0, 
						defaultRecordPosition,
						false));
		
		put("Lenovo S720",	new PhonePrefer("Lenovo S720", PhoneBrand.Lenovo,
						null, 
						true, 
						true, 
						50,
						50, 
						1, 
						defaultSupportWave, 
						defaultInputHeadOneNumber,
						defaultInputTailOneNumber, 
						36, 
						16, 
						(short) 1500,
						(short) -1500, 
						8, 
						0, 
						defaultRecordPosition, 
						false));
		
		put("Lenovo S899t",	new PhonePrefer("Lenovo S899t", PhoneBrand.Lenovo,
						null, 
						false, 
						true, 
						50,
						50, 
						1));
		
		// Starts a brand group. Thresholds ±10000, minVoiceVolume 11, and neither wave inverted.
		put("C8650", new PhonePrefer("C8650", PhoneBrand.HuaWei,
						null,
						false,
						false,
						50, 
						50, 
						1,
						defaultSupportWave, 
						defaultInputHeadOneNumber,
						defaultInputTailOneNumber, 
						36,
						16, 
						(short) 10000,
						(short) -10000, 
						11, 
						0, 
						defaultRecordPosition, 
						false));
		
		put("HUAWEI Y320-T00",new PhonePrefer("HUAWEI Y320-T00",PhoneBrand.HuaWei,
						null, 
						false,
						true,
						50,
						50,
						1,
						defaultSupportWave,
						defaultInputHeadOneNumber,
						defaultInputTailOneNumber,
						36, 
						16,
						(short) 1500,
						(short) -1500, 
						9, 
						0,
						defaultRecordPosition, 
						false));
		
		// Neither wave inverted, head count 100 and minVoiceVolume 7.
		put("HUAWEI Y310-T10",new PhonePrefer("HUAWEI Y310-T10", PhoneBrand.HuaWei,
						null,
						false,
						false,
						100, 
						50, 
						1,
						defaultSupportWave, 
						defaultInputHeadOneNumber, 
						defaultInputTailOneNumber,
						36,
						16, 
						(short) 1500,
						(short) -1500,
						7,
						0, 
						defaultRecordPosition,
						false));
		
		put("HUAWEI MT1-U06",new PhonePrefer("HUAWEI MT1-U06",PhoneBrand.HuaWei, 
						null, 
						false, 
						false, 
						50,
						50, 
						1, 
						defaultSupportWave, 
						defaultInputHeadOneNumber, 
						defaultInputTailOneNumber, 
						36,
						16, 
						(short) 1500,
						(short) -1500, 
						8, 
						0,
						defaultRecordPosition,
						false));
		
		// Neither wave inverted and tail count 100.
		put("HUAWEI MT1-T00", new PhonePrefer("HUAWEI MT1-T00",PhoneBrand.HuaWei,
						null,
						false, 
						false, 
						50, 
						100,
						1, 
						defaultSupportWave,
						defaultInputHeadOneNumber,
						defaultInputTailOneNumber,
						36, 
						16, 
						(short) 1500,
						(short) -1500, 
						8,
						0, 
						defaultRecordPosition, 
						false));
		
		// Half-wave value 1 with minVoiceVolume 0 and thresholds ±10000.
		put("HUAWEI G606-T00",new PhonePrefer("HUAWEI G606-T00",PhoneBrand.HuaWei,
						null, 
						false,
						true,
						50, 
						50, 
						1,
						defaultSupportWave, 
						defaultInputHeadOneNumber, 
						defaultInputTailOneNumber, 
						36,
						16, 
						(short) 10000,
						(short) -10000, 
						0,
						1, 
						defaultRecordPosition,
						false));
		
		put("HUAWEI D2-2010", new PhonePrefer("HUAWEI D2-2010",PhoneBrand.HuaWei,
						null,
						false,
						false,
						50, 
						50,
						1,
						defaultSupportWave, 
						defaultInputHeadOneNumber,
						defaultInputTailOneNumber,
						36, 
						16, 
						(short) 1500,
						(short) -1500, 
						8,
						0,
						defaultRecordPosition, 
						false));
		
		put("HUAWEI D2-0082", new PhonePrefer("HUAWEI D2-0082",PhoneBrand.HuaWei, 
						null,
						false,
						false, 
						50,
						50,
						1, 
						defaultSupportWave,
						defaultInputHeadOneNumber, 
						defaultInputTailOneNumber,
						36,
						16, 
						(short) 1500,
						(short) -1500, 
						7,
						0, 
						defaultRecordPosition, 
						false));
		
		// 21-argument form. This entry and the next three all wait for recording and use buffer
		// factor 2.
		put("HUAWEI C8813D", new PhonePrefer("HUAWEI C8813D",PhoneBrand.HuaWei,
						null,
						false, 
						true, 
						50,
						50, 
						1, 
						defaultSupportWave, 
						defaultInputHeadOneNumber,
						defaultInputTailOneNumber,
						36, 
						16, 
						(short) 1500,
						(short) -1500, 
						7, 
						0, 
						defaultRecordPosition,
						false,
						true,
						2));
		
		put("HUAWEI G520-0000",new PhonePrefer("HUAWEI G520-0000", PhoneBrand.HuaWei,
						null, 
						false,
						true,
						50, 
						50, 
						1,
						defaultSupportWave, 
						defaultInputHeadOneNumber, 
						defaultInputTailOneNumber,
						36,
						16, 
						(short) 1500,
						(short) -1500, 
						7, 
						0, 
						defaultRecordPosition,
						false,
						true,
						2));
		// Thresholds ±10000 with minVoiceVolume 0 and half-wave value 0.
		put("HUAWEI C8813Q",new PhonePrefer("HUAWEI C8813Q",PhoneBrand.HuaWei,
						null,
						false,
						true,
						50, 
						50,
						1, 
						defaultSupportWave, 
						defaultInputHeadOneNumber,
						defaultInputTailOneNumber, 
						36, 
						16, 
						(short) 10000,
						(short) -10000, 
						0,
						0,
						defaultRecordPosition, 
						false,
						true,
						2));

		// Head count 100 and thresholds ±9000, with the wait flag and buffer factor 2.
		put("HUAWEI G510-0010", new PhonePrefer("HUAWEI G510-0010",PhoneBrand.HuaWei,
						null, 
						false,
						true, 
						100, 
						50, 
						1,
						defaultSupportWave, 
						defaultInputHeadOneNumber,
						defaultInputTailOneNumber,//inputtailone,
						36, 
						16, 
						(short) 9000,
						(short) -9000, 
						7, 
						0, 
						defaultRecordPosition,
						false,
						true,
						2));
		
		// Head count 250.
		put("HUAWEI G525-U00",new PhonePrefer("HUAWEI G525-U00",PhoneBrand.HuaWei,
						null,
						false,
						true,
						250, 
						50, 
						1,
						defaultSupportWave, 
						defaultInputHeadOneNumber,
						defaultInputTailOneNumber, 
						36,
						16, 
						(short) 1500,
						(short) -1500,
						7,
						0,
						defaultRecordPosition,
						false));
		
		put("HUAWEI Y500-T00",new PhonePrefer("HUAWEI Y500-T00", PhoneBrand.HuaWei,
						null,
						false,
						true,
						50, 
						50, 
						1,
						defaultSupportWave, 
						defaultInputHeadOneNumber,
						defaultInputTailOneNumber, 
						36,
						16,
						(short) 1500,
						(short) -1500,
						9,
						0,
						defaultRecordPosition,
						false));
		
		put("HUAWEI G700-U00",new PhonePrefer("HUAWEI G700-U00", PhoneBrand.HuaWei,
						null, 
						true,
						true,
						50,
						50,
						1,
						defaultSupportWave, 
						defaultInputHeadOneNumber,
						defaultInputTailOneNumber, 
						36,
						16, 
						(short) 1500,
						(short) -1500, 
						7,
						0,
						defaultRecordPosition, 
						false));
		
					
		// Largest head count in the table, 300, with minVoiceVolume 0 and
		// isNotNeedCalcInflectionPoint true.
		put("HUAWEI C8815", new PhonePrefer("HUAWEI C8815",PhoneBrand.HuaWei,
						null, 
						false,
						true,
						300, 
						50, 
						1,
						defaultSupportWave, 
						defaultInputHeadOneNumber,
						defaultInputTailOneNumber, //inputtailone,
						36,//minSampleNumOfWavOne
						16,//minSampleNumOfWavZero
						(short) 1500,
						(short) -1500,
						0,
						0,//valueIfOnlyHalfWave,
						defaultRecordPosition,//recordPosition,
						true));//isNotNeedCalcInflectionPoint,
		
		// 8-argument entry with neither wave inverted.
		put("HUAWEI HN3-U01",new PhonePrefer("HUAWEI HN3-U01", PhoneBrand.HuaWei,
						null,
						false, 
						false, 
						50,
						50, 
						1));
		
		put("HUAWEI T8951",	new PhonePrefer("HUAWEI T8951",PhoneBrand.HuaWei,
						null, 
						true, 
						true,
						50, 
						50, 
						1));
		
		put("HUAWEI U8825D", new PhonePrefer("HUAWEI U8825D", PhoneBrand.HuaWei,
						null, 
						false,
						true,
						50, 
						50, 
						1));
		
		put("HUAWEI G520-T10", new PhonePrefer("HUAWEI G520-T10",PhoneBrand.HuaWei,
						null, 
						false,
						true, 
						50,
						50, 
						1,
						defaultSupportWave, 
						defaultInputHeadOneNumber,
						defaultInputTailOneNumber,
						36, 
						16,
						(short) 500,
						(short) -500,
						8, 
						0, 
						defaultRecordPosition,
						false));
		
		put("HUAWEI G700-T00", new PhonePrefer("HUAWEI G700-T00",PhoneBrand.HuaWei,
						null,
						true,
						true,
						50,
						50, 
						1,
						defaultSupportWave,
						defaultInputHeadOneNumber,
						defaultInputTailOneNumber, 
						36, 
						16,
						(short) 1500,
						(short) -1500, 
						8, 
						0, 
						defaultRecordPosition, 
						false));
		
		// Inverts both waves and uses tail count 100.
		put("HUAWEI G610-U00",new PhonePrefer("HUAWEI G610-U00", PhoneBrand.HuaWei, 
						null, 
						true, 
						true,
						50, 
						100,
						1, 
						defaultSupportWave, 
						defaultInputHeadOneNumber, 
						defaultInputTailOneNumber,
						36, 
						16,
						(short) 1500,
						(short) -1500, 
						8, 
						0,
						defaultRecordPosition,
						false));
		
		// Thresholds ±5000 with minVoiceVolume 0.
		put("HUAWEI P6-U06",new PhonePrefer(
						"HUAWEI P6-U06", 
						PhoneBrand.HuaWei,
						null,
						false,
						false,
						50, 
						50, 
						1, 
						defaultSupportWave, 
						defaultInputHeadOneNumber,
						defaultInputTailOneNumber, 
						36, 
						16,
						(short) 5000,
						(short) -5000,  
						0,
						0,
						defaultRecordPosition, 
						false));
		
		// Thresholds ±500 with neither wave inverted.
		put("HUAWEI P6-T00",new PhonePrefer("HUAWEI P6-T00", PhoneBrand.HuaWei,
						null,
						false,
						false,
						50, 
						50, 
						1, 
						defaultSupportWave, 
						defaultInputHeadOneNumber,
						defaultInputTailOneNumber, 
						36, 
						16,
						(short) 500,
						(short) -500, 
						8, 
						0, 
						defaultRecordPosition, 
						false));
		
		
		// Head count 100 with neither wave inverted.
		put("HUAWEI U9508",new PhonePrefer("HUAWEI U9508", PhoneBrand.HuaWei,
						null,
						false,
						false, 
						100,
						50, 
						1, 
						defaultSupportWave,
						defaultInputHeadOneNumber,
						defaultInputTailOneNumber, 
						36, 
						16, 
						(short) 1500,
						(short) -1500, 
						8,
						0,
						defaultRecordPosition, 
						false));
		
		// 8-argument entry that inverts only the analysed wave.
		put("Nexus 4", new PhonePrefer("Nexus 4", PhoneBrand.LG,
						null,
						true, 
						false, 
						50, 
						50, 
						1));
		
		put("Nexus 5", new PhonePrefer("Nexus 5", PhoneBrand.LG,
						null, 
						false, 
						true, 
						50,
						50, 
						1,
						defaultSupportWave,
						defaultInputHeadOneNumber,
						defaultInputTailOneNumber,
						36,
						16,
						(short) 1500,
						(short) -1500, 
						8, 
						0,
						defaultRecordPosition, 
						false));
		
		// Thresholds ±500 with only the output wave inverted.
		put("LG-D802",new PhonePrefer("LG-D802", 
						PhoneBrand.LG, 
						null,
						false, 
						true,
						50, 
						50,
						1,
						defaultSupportWave, 
						defaultInputHeadOneNumber,
						defaultInputTailOneNumber,
						36, 
						16, 
						(short) 500,
						(short) -500,  
						8,
						0, 
						defaultRecordPosition, 
						false));
		
		// Starts a brand group, with neither wave inverted.
		put("7260A",new PhonePrefer(
						"7260A",
						PhoneBrand.coolpad,
						null, 
						false, 
						false, 
						50, 
						50,  
						1, 
						defaultSupportWave, 
						defaultInputHeadOneNumber,
						defaultInputTailOneNumber, 
						36, 
						16,
						(short) 1500,
						(short) -1500, 
						8,
						0,
						defaultRecordPosition, 
						false));
		
		put("CoolPad8070",	new PhonePrefer("CoolPad8070",PhoneBrand.coolpad, 
						null,
						false,
						true, 
						50,
						50, 
						1, 
						defaultSupportWave, 
						defaultInputHeadOneNumber, 
						defaultInputTailOneNumber, 
						36, 
						16, 
						(short) 1500,
						(short) -1500, 
						8, 
						0,
						defaultRecordPosition, 
						false));
		
		put("5860S", new PhonePrefer("5860S", PhoneBrand.coolpad,
						null,
						false,
						true, 
						50,
						50, 
						1, 
						defaultSupportWave, 
						defaultInputHeadOneNumber,
						defaultInputTailOneNumber, 
						36,
						16, 
						(short) 1500,
						(short) -1500, 
						7, 
						0, 
						defaultRecordPosition, 
						false));
		
		put("8185", new PhonePrefer("8185", PhoneBrand.coolpad,
						null, 
						false, 
						true,
						50, 
						50, 
						1, 
						defaultSupportWave, 
						defaultInputHeadOneNumber, 
						defaultInputTailOneNumber, 
						36, 
						16, 
						(short) 1500,
						(short) -1500,
						7,
						0, 
						defaultRecordPosition,
						 false));
		

		// Inverts both waves, with minVoiceVolume 8.
		put("8190Q", new PhonePrefer("8190Q", PhoneBrand.coolpad,
						null, 
						true, 
						true, 
						50, 
						50, 
						1, 
						defaultSupportWave, 
						defaultInputHeadOneNumber, 
						defaultInputTailOneNumber, 
						36, 
						16,
						(short) 1500,
						(short) -1500, 
						8, 
						0,
						defaultRecordPosition,
						false));
		
		put("8295", new PhonePrefer("8295", PhoneBrand.coolpad,
						null,
						true, 
						true,
						50,
						50,
						1, 
						defaultSupportWave,
						defaultInputHeadOneNumber,
						defaultInputTailOneNumber, 
						36, 
						16, 
						(short) 1500,
						(short) -1500,
						8,
						0,
						defaultRecordPosition, 
						false));
		
		put("Coolpad 5213", new PhonePrefer("Coolpad 5213", PhoneBrand.coolpad,
						null, 
						false, 
						true, 
						50, 
						50, 
						1, 
						defaultSupportWave,
						defaultInputHeadOneNumber,
						defaultInputTailOneNumber,
						36, 
						16,
						(short) 1500,
						(short) -1500, 
						8, 
						0, 
						defaultRecordPosition,
						false));
		
		// Tail count 100 with only the output wave inverted.
		put("Coolpad 5216S", new PhonePrefer("Coolpad 5216S", PhoneBrand.coolpad,
						null,
						false, 
						true,
						50, 
						100,
						1,
						defaultSupportWave, 
						defaultInputHeadOneNumber, 
						defaultInputTailOneNumber, 
						36, 
						16,
						(short) 1500, 
						(short) -1500,
						8,
						0, 
						defaultRecordPosition, 
						false));
		
		
		put("Coolpad 5891",	new PhonePrefer("Coolpad 5891", PhoneBrand.coolpad,
						null,
						false,
						true, 
						50,
						50,
						1, 
						defaultSupportWave,
						defaultInputHeadOneNumber,
						defaultInputTailOneNumber,
						36,
						16,
						(short) 1500,
						(short) -1500,
						8,
						0,
						defaultRecordPosition,
						false));	
		
		put("Coolpad 5930", new PhonePrefer("Coolpad 5930", PhoneBrand.coolpad,
						null,
						false, 
						true,
						50, 
						50,
						1,
						defaultSupportWave,
						defaultInputHeadOneNumber, 
						defaultInputTailOneNumber, 
						36, 
						16, 
						(short) 1500,
						(short) -1500, 
						8, 
						0, 
						defaultRecordPosition,
						false));
		
		put("Coolpad 5950", new PhonePrefer("Coolpad 5950", PhoneBrand.coolpad,
						null, 
						false, 
						true,
						50, 
						50,
						1,
						defaultSupportWave,
						defaultInputHeadOneNumber, 
						defaultInputTailOneNumber, 
						36,
						16, 
						(short) 1500,
						(short) -1500, 
						8,
						0, 
						defaultRecordPosition,
						false));
		
		put("Coolpad 7235", new PhonePrefer("Coolpad 7235", PhoneBrand.coolpad,
						null, 
						true, 
						true,
						50,
						50,
						1, 
						defaultSupportWave,
						defaultInputHeadOneNumber, 
						defaultInputTailOneNumber, 
						36, 
						16, 
						(short) 1500,
						(short) -1500, 
						8, 
						0, 
						defaultRecordPosition,
						false));
		
		put("Coolpad 7295+", new PhonePrefer("Coolpad 7295+", PhoneBrand.coolpad,
						null, 
						true, 
						true,
						50, 
						50,
						1, 
						defaultSupportWave,
						defaultInputHeadOneNumber, 
						defaultInputTailOneNumber,
						36, 
						16, 
						(short) 1500,
						(short) -1500, 
						8,
						0, 
						defaultRecordPosition,
						false));
		
		put("Coolpad 7295A", new PhonePrefer("Coolpad 7295A", PhoneBrand.coolpad,
						null,
						true, 
						true, 
						50, 
						50, 
						1,
						defaultSupportWave,
						defaultInputHeadOneNumber,
						defaultInputTailOneNumber, 
						36, 
						16, 
						(short) 1500,
						(short) -1500, 
						8,
						0, 
						defaultRecordPosition,
						false));

		// Neither wave inverted and tail count 100.
		put("YL-Coolpad 5210S",
				new PhonePrefer("YL-Coolpad 5210S", PhoneBrand.coolpad,
						null,
						false,
						false,
						50, 
						100,
						1, 
						defaultSupportWave,
						defaultInputHeadOneNumber,
						defaultInputTailOneNumber, 
						36, 
						16, 
						(short) 1500,
						(short) -1500, 
						8,
						0, 
						defaultRecordPosition,
						false));
		// Half-wave value 2, the value of BOTTOM_HALF_WAVE_ONLY. Thresholds ±9000, minVoiceVolume
		// 0 and isNotNeedCalcInflectionPoint true.
		put("Coolpad 8056",	new PhonePrefer("Coolpad 8056",PhoneBrand.coolpad,
						null, 
						false,
						true, 
						50,
						50, 
						1,
						defaultSupportWave,
						defaultInputHeadOneNumber,
						defaultInputTailOneNumber, 
						36, 
						16, 
						(short) 9000,
						(short) -9000, 
						0,
						2,
						defaultRecordPosition,
						true));

		// The only entry using the 23-argument form. Minima 38 and 19, maxima 48 and 25,
		// thresholds ±10000, minVoiceVolume 10 and half-wave value 2. It skips inflection
		// calculation, waits for recording and uses buffer factor 2.
		put("Coolpad8720Q",	new PhonePrefer("Coolpad8720Q",PhoneBrand.coolpad,
						null, 
						false,
						true,
						50,
						50, 
						1,
						defaultSupportWave, 
						defaultInputHeadOneNumber,
						defaultInputTailOneNumber, 
						38,
						19,
						(short) 10000,
						(short) -10000,
						10,
						2,
						defaultRecordPosition,
						true,
						true,
						2,
						48,
						25));

		// Half-wave value 2 with the default thresholds. The 21-argument form sets wait true and
		// buffer 2.
		put("Coolpad 7269",new PhonePrefer("Coolpad 7269",PhoneBrand.coolpad,
						null,
						false,
						true,
						50, 
						50, 
						1,
						defaultSupportWave,
						defaultInputHeadOneNumber,
						defaultInputTailOneNumber,
						36,
						16,
						(short) 1500,
						(short) -1500,
						7,
						2,
						defaultRecordPosition,
						true,
						true,
						2));

		// Half-wave value 1 and minVoiceVolume 0, like the two adjacent entries that follow.
		put("8085",	new PhonePrefer("8085",PhoneBrand.coolpad,
						null, 
						false,
						true, 
						50,
						50,
						1,
						defaultSupportWave,
						defaultInputHeadOneNumber,
						defaultInputTailOneNumber,
						36, 
						16,
						(short) 1500,
						(short) -1500, 
						0,
						1,
						defaultRecordPosition,
						 false));

		put("8190",	new PhonePrefer("8190",PhoneBrand.coolpad,
						null, 
						false,
						true,
						50, 
						50, 
						1, 
						defaultSupportWave,
						defaultInputHeadOneNumber,
						defaultInputTailOneNumber,
						36, 
						16,
						(short) 1500,
						(short) -1500, 
						0,
						1,
						defaultRecordPosition, 
						false));

		put("Coolpad 7019",	new PhonePrefer("Coolpad 7019",PhoneBrand.coolpad,
						null, 
						false, 
						false, 
						50, 
						50, 
						1,
						defaultSupportWave,
						defaultInputHeadOneNumber,
						defaultInputTailOneNumber,
						36,
						16, 
						(short) 1500,
						(short) -1500, 
						8, 
						0, 
						defaultRecordPosition, 
						false));

		put("8195", new PhonePrefer("8195", PhoneBrand.coolpad,
						null, 
						false, 
						true,
						50, 
						50, 
						1, 
						defaultSupportWave,
						defaultInputHeadOneNumber, //inputhead
						defaultInputTailOneNumber, //inputtail
						36, 
						16, 
						(short) 1500,
						(short) -1500, 
						0,
						1,
						defaultRecordPosition, //recordpositon
						 false));
		
		// Head count 100 with minVoiceVolume 7.
		put("5876",	new PhonePrefer("5876", PhoneBrand.coolpad,
						null, 
						false, 
						true,
						100, 
						50, 
						1,
						defaultSupportWave,
						defaultInputHeadOneNumber, //inputhead
						defaultInputTailOneNumber, //inputtail
						36, 
						16, 
						(short) 1500,
						(short) -1500, 
						7,
						0,
						defaultRecordPosition, //recordpositon
						 false));

		// Half-wave value 1 with minVoiceVolume 7.
		put("8150D",	new PhonePrefer("8150D", PhoneBrand.coolpad,
						null, 
						false, 
						true, 
						50, 
						50,
						1, 
						defaultSupportWave, 
						defaultInputHeadOneNumber, 
						defaultInputTailOneNumber, 
						36, 
						16, 
						(short) 1500,
						(short) -1500, 
						7,
						1,
						defaultRecordPosition,
						false));


		put("Coolpad 5890",
				new PhonePrefer("Coolpad 5890", PhoneBrand.coolpad,
						null, 
						false, 
						true, 
						50, 
						50,
						1, 
						defaultSupportWave,
						defaultInputHeadOneNumber,
						defaultInputTailOneNumber,
						36, 
						16, 
						(short) 1500,
						(short) -1500, 
						8, 
						0, 
						defaultRecordPosition,
						false));
		
		put("Coolpad 7268",
				new PhonePrefer("Coolpad 7268", PhoneBrand.coolpad,
						null, 
						false, 
						true, 
						50, 
						50, 
						1,
						defaultSupportWave, 
						defaultInputHeadOneNumber,
						defaultInputTailOneNumber, 
						36, 
						16,
						(short) 1500,
						(short) -1500, 
						8, 
						0,
						defaultRecordPosition, 
						false));

		put("Coolpad 7296",
				new PhonePrefer("Coolpad 7296", PhoneBrand.coolpad,
						null, 
						true, 
						true, 
						50, 
						50,
						1, 
						defaultSupportWave, 
						defaultInputHeadOneNumber,
						defaultInputTailOneNumber, 
						36, 
						16, 
						(short) 1500,
						(short) -1500, 
						8, 
						0, 
						defaultRecordPosition,
						false));
		
		// Head count 100, thresholds ±10000, minVoiceVolume 7 and half-wave value 1.
		put("8720", 
			new PhonePrefer("8720", PhoneBrand.coolpad,
				null, 
				false, 
				true, 
				100,
				50, 
				1, 
				defaultSupportWave, 
				defaultInputHeadOneNumber,
				defaultInputTailOneNumber, 
				36, 
				16, 
				(short) 10000,
				(short) -10000, 
				7,
				1,
				defaultRecordPosition,
				false));
		
		put("Coolpad 9070",new PhonePrefer("Coolpad 9070", PhoneBrand.coolpad,
						null, 
						true, 
						true, 
						50,
						50, 
						1, 
						defaultSupportWave,
						defaultInputHeadOneNumber, 
						defaultInputTailOneNumber, 
						36, 
						16, 
						(short) 1500,
						(short) -1500, 
						7, 
						0,
						defaultRecordPosition,
						false));
		
		// Starts a brand group. Minimum one-count 32, thresholds ±10000, minVoiceVolume 0 and
		// half-wave value 1; it waits for recording and uses buffer factor 4.
		put("ZTE U930HD", new PhonePrefer("ZTE U930HD", PhoneBrand.ZTE,
						null, 
						false, 
						true, 
						50,
						50, 
						1, 
						defaultSupportWave,
						defaultInputHeadOneNumber,
						defaultInputTailOneNumber,
						32,
						16, 
						(short) 10000,
						(short) -10000,
						0, 
						1,
						defaultRecordPosition,
						false,
						true,
						4));
		
		// Highest minVoiceVolume in the table, 13. It inverts only the analysed wave.
		put("ZTE U809",new PhonePrefer("ZTE U809", PhoneBrand.ZTE,
						null, 
						true, 
						false, 
						50,
						50, 
						1, 
						defaultSupportWave,
						defaultInputHeadOneNumber,
						defaultInputTailOneNumber,
						36,
						16, 
						(short) 1500,
						(short) -1500, 
						13,
						0,
						defaultRecordPosition, 
						false));
		
		put("ZTE N5", new PhonePrefer("ZTE N5", PhoneBrand.ZTE,
						null, 
						true, 
						true, 
						50, 
						50, 
						1, 
						defaultSupportWave,
						defaultInputHeadOneNumber, 
						defaultInputTailOneNumber, 
						36, 
						16,
						(short) 1500,
						(short) -1500, 
						7, 
						0, 
						defaultRecordPosition,
						false));
		
		put("ZTE N909",new PhonePrefer("ZTE N909", PhoneBrand.ZTE,
						null, 
						false,
						true, 
						50, 
						50,
						1, 
						defaultSupportWave,
						defaultInputHeadOneNumber,
						defaultInputTailOneNumber, 
						36, 
						16, 
						(short) 1500,
						(short) -1500, 
						8,
						0,
						defaultRecordPosition, 
						false));
		
		put("ZTE N919",	new PhonePrefer("ZTE N919",PhoneBrand.ZTE,
						null, 
						false, 
						true,
						50, 
						50, 
						1, 
						defaultSupportWave,
						defaultInputHeadOneNumber,
						defaultInputTailOneNumber, 
						36, 
						16,
						(short) 1500, 
						(short) -1500, 
						8,
						0, 
						defaultRecordPosition, 
						false));
		
		put("ZTE N980",	new PhonePrefer("ZTE N980",PhoneBrand.ZTE,
						null, 
						false,
						true, 
						50, 
						50, 
						1, 
						defaultSupportWave,
						defaultInputHeadOneNumber,
						defaultInputTailOneNumber, 
						36, 
						16, 
						(short) 1500,
						(short) -1500, 
						8,
						0, 
						defaultRecordPosition, 
						false));
		
		put("ZTE V889M",new PhonePrefer("ZTE V889M",PhoneBrand.ZTE,
						null, 
						true, 
						true,
						50,
						50,
						1,
						defaultSupportWave,
						defaultInputHeadOneNumber,
						defaultInputTailOneNumber,
						36, 
						16, 
						(short) 1500,
						(short) -1500, 
						8,
						0, //valueIfOnlyHalf
						defaultRecordPosition, 
						false));
		
		put("ZTE V889S",new PhonePrefer("ZTE V889S", PhoneBrand.ZTE,
						null, 
						true,
						true,
						50,
						50,
						1,
						defaultSupportWave, 
						defaultInputHeadOneNumber,
						defaultInputTailOneNumber, 
						36, 
						16, 
						(short) 1500,
						(short) -1500,
						8,
						0,
						defaultRecordPosition,
						false));
		
		put("ZTE V955",new PhonePrefer("ZTE V955", PhoneBrand.ZTE,
						null,
						false, 
						true, 
						50,
						50, 
						1, 
						defaultSupportWave,
						defaultInputHeadOneNumber, 
						defaultInputTailOneNumber,
						36, 
						16, 
						(short) 1500,
						(short) -1500, 
						8, 
						0,
						defaultRecordPosition, 
						false));
		
		// 8-argument entry inverting both waves.
		put("ZTE V965",	new PhonePrefer("ZTE V965",PhoneBrand.ZTE,
						null,
						true,
						true,
						50,
						50,
						1));
		
		put("ZTE V987",new PhonePrefer("ZTE V987", PhoneBrand.ZTE, 
						null,
						true, 
						true,
						50, 
						50,
						1,
						defaultSupportWave, 
						defaultInputHeadOneNumber,
						defaultInputTailOneNumber, 
						36, 
						16, 
						(short) 1500,
						(short) -1500, 
						8, 
						0, 
						defaultRecordPosition,
						false));
		
		put("ZTE U817",new PhonePrefer("ZTE U817", PhoneBrand.ZTE,
						null, 
						true, 
						true,
						50,
						50,
						1,
						defaultSupportWave,
						defaultInputHeadOneNumber,
						defaultInputTailOneNumber, 
						36,
						16,
						(short) 1500,
						(short) -1500, 
						8,
						0, 
						defaultRecordPosition,
						false));
		
		
		put("ZTE U819"	,new PhonePrefer("ZTE U819",PhoneBrand.ZTE,
						null, 
						true, 
						true,
						50, 
						50, 
						1, 
						defaultSupportWave,
						defaultInputHeadOneNumber,
						defaultInputTailOneNumber, 
						36, 
						16,
						(short) 1500, 
						(short) -1500,
						8,
						0, 
						defaultRecordPosition, 
						false));
		
		put("ZTE V956",new PhonePrefer("ZTE V956", PhoneBrand.ZTE,
						null,
						false,
						true, 
						50, 
						50, 
						1,
						defaultSupportWave, 
						defaultInputHeadOneNumber, 
						defaultInputTailOneNumber,
						36,
						16, 
						(short) 1500,
						(short) -1500, 
						8, 
						0,
						defaultRecordPosition, 
						false));
		
		put("ZTE U808",new PhonePrefer("ZTE U808", PhoneBrand.ZTE,
						null, 
						false, 
						true, 
						50,
						50, 
						1, 
						defaultSupportWave,
						defaultInputHeadOneNumber,
						defaultInputTailOneNumber, 
						36, 
						16, 
						(short) 1500,
						(short) -1500, 
						9,
						0,
						defaultRecordPosition, 
						false));
		
		// Inverts both waves and sets isNotNeedCalcInflectionPoint true.
		put("ZTE N986",new PhonePrefer("ZTE N986", PhoneBrand.ZTE,
						null,
						true,
						true, 
						50, 
						50, 
						1, 
						defaultSupportWave, 
						defaultInputHeadOneNumber,
						defaultInputTailOneNumber, 
						36, 
						16, 
						(short) 1500,
						(short) -1500, 
						8,
						0,
						defaultRecordPosition, 
						true));
		
		put("ZTE U956",	new PhonePrefer("ZTE U956", PhoneBrand.ZTE,
						null, 
						true,
						true,
						50,
						50,
						1,
						defaultSupportWave,
						defaultInputHeadOneNumber,
						defaultInputTailOneNumber, 
						36, 
						16, 
						(short) 1500,
						(short) -1500,
						8, 
						0, 
						defaultRecordPosition, 
						false));
		
		put("ZTE V975",	new PhonePrefer("ZTE V975",PhoneBrand.ZTE,
						null, 
						false, 
						true, 
						50, 
						50, 
						1, 
						defaultSupportWave, 
						defaultInputHeadOneNumber,
						defaultInputTailOneNumber, 
						36, 
						16, 
						(short) 1500,
						(short) -1500, 
						8,
						0, 
						defaultRecordPosition, 
						false));
		
		put("ZTE V967S",new PhonePrefer("ZTE V967S", PhoneBrand.ZTE,
						null,
						true,
						true, 
						50,
						50, 
						1, 
						defaultSupportWave, 
						defaultInputHeadOneNumber,
						defaultInputTailOneNumber, 
						36,
						16, 
						(short) 1500,
						(short) -1500,
						8,
						0,
						defaultRecordPosition, 
						false));
		
		// Last entry, so it gets the highest number in the listing.
		put("ZTE U793",new PhonePrefer("ZTE U793", PhoneBrand.ZTE,
						null,
						false,
						true,
						50, 
						50, 
						1, 
						defaultSupportWave, 
						defaultInputHeadOneNumber,
						defaultInputTailOneNumber, 
						36, 
						16, 
						(short) 1500,
						(short) -1500,
						8,
						0,
						defaultRecordPosition,
						false));
	}};
	
	/**
	 * Builds a text listing of the map's keys after the first two, grouped under brand labels in
	 * insertion order, one numbered key per line.
	 */
	public static String getSupportedMobileName() {
		LinkedHashMap<String,PhonePrefer> list = PhonePrefer.moblieAdapterList;
		Set<String> names = list.keySet();
		int i=0;
		PhonePrefer.PhoneBrand pb = null;
		StringBuilder sb = new StringBuilder();
		for (String string : names) {
			// i is incremented before the test. The first two entries (i of 1 and 2) are skipped,
			// and the third, with i of 3, starts the listing.
			if(++i<=2) {
			// 跳过前两项
			}else {
				
				// Looks the entry up again by a key taken from the same map, so get returns that
				// key's instance.
				PhonePrefer.PhoneBrand tmpPb = PhonePrefer.moblieAdapterList.get(string).phoneBrand;
				// pb starts null, so the first printed entry always gets a header. After that a
				// header appears only when the brand differs from the previous printed entry, so a
				// brand split into separate runs would get one header per run.
				if(tmpPb != pb) {
					pb = tmpPb;
					sb.append(PhonePrefer.getBrandNameString(pb) + ":\n");
				}
				// The display number is i minus the two skipped entries: the third entry prints
				// [1] and the tenth prints [8]. Each line starts with a space and ends with a
				// newline.
				sb.append(" ["+ (i-2) +"] " + string + "\n");
			}
		}
		
		// With two or fewer entries the loop appends nothing, and this returns an empty string.
		return sb.toString();
	}

	/**
	 * Creates a new instance on every call through the 8-argument constructor. It uses brand
	 * undefined, no notice, output wave inverted, counts 50/50 and algorithm 1; every other field
	 * keeps its initializer.
	 */
	public static PhonePrefer getInstanceOfdefaultParams() {
		return new PhonePrefer(DEFAULT,
				PhoneBrand.undefined, 
				null,
								false, 
								true, 
								50, 
								50, 
								1);
	}
	
	/**
	 * Chooses the tuning for the running device by its reported model name.
	 */
	static public PhonePrefer getPhonePreference()
	{
		PhonePrefer phonePreference = null;
		// Build.MODEL is matched exactly against the keys, including case and spaces.
		String mobileName = Build.MODEL;
		
		// On a hit, the shared table instance itself is returned. On a miss, a new fallback
		// instance is created.
		if (moblieAdapterList.containsKey(mobileName)) {
			phonePreference = moblieAdapterList.get(mobileName);
		} else {
			// if not supported this phone, use the default parameters
			phonePreference = PhonePrefer.getInstanceOfdefaultParams();
		}
		
		// Never null: every path assigns either a table instance or a new fallback.
		return phonePreference;
	}
}
