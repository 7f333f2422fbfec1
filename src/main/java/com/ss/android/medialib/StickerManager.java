/*
 * Shared facade over StickerInvoker for sticker rendering and video synthesis, which also acts as
 * that invoker's hardware encoder. Constructing it creates a StickerInvoker, making it the target
 * of the static callbacks, and registers itself as the encoder caller. Synthesis calls go straight
 * to native methods. Encoder callbacks drive a shared AVCEncoder: it is created on init, fed
 * frames and released on uninit. Encoded frames and codec configuration return to native code
 * through writeFile and setCodecConfig.
 */
package com.ss.android.medialib;

import android.util.Log;
import android.view.Surface;

import java.nio.ByteBuffer;

public class StickerManager implements AVCEncoderInterface {
	/**
	 * Static, so constructing another StickerManager replaces the invoker that every instance
	 * uses.
	 */
	private static StickerInvoker mStickerInvoker;
	private static volatile StickerManager stickerManager;

	private static final String TAG = "StickerManager";
	String detectModelFile;
	String alignModelFile;
	String sdmModelFile;
	String alignNoseModelFile;
	String alignMouseModelFile;
	String alignLeftEyeModelFile;
	String alignRightEyeModelFile;
	String alignContourModelFile;
	String sdmMouseModelFile;
	String sdmEyeModelFile;
	String sdmContourModelFile;
	/**
	 * Double-checked locking over the volatile field gives one lazily built shared instance; the
	 * public constructor can still create others.
	 */
	public static StickerManager getInstance() {
		if (stickerManager == null) {
			synchronized (StickerManager.class) {
				if (stickerManager == null) {
					stickerManager = new StickerManager();
				}
			}
		}

		return stickerManager;
	}

	/**
	 * Shared across instances. It is non-null only between a successful onInitHardEncoder and
	 * onUninitHardEncoder, and the encode methods do nothing while it is null.
	 */
	private static AVCEncoder mAVCEncoder;
	
	public StickerManager() {
		mStickerInvoker = new StickerInvoker();
        // This registration sends StickerInvoker's encoder callbacks to the AVCEncoderInterface
        // methods below.
        mStickerInvoker.setAVCEncoderCaller(this);
    }
	
	public void setStickerInterface(StickerInterface aCaller) {
		if (mStickerInvoker != null) {
			mStickerInvoker.setmStickerCaller(aCaller);
		}
	}
	
	public int initSynRender(String inputVideoFile, String musicFile, String outputVideoFile,
                             String stickerDir, int fps, String codecNmae, int bitrate, long audioStartTime, int speedMode,
                             int colorspace, int watermarkNum, int watermarkFlag, String watermarkPaths, String watermarkCoords,
                             String watermarkParams, String watermarkTimings, String watermarkExtra, int[] watermarkLoops) {
        return mStickerInvoker.initSynRender(inputVideoFile, musicFile, outputVideoFile, stickerDir, fps, 
        		codecNmae, bitrate, audioStartTime, speedMode, 
        		colorspace, watermarkNum, watermarkFlag, watermarkPaths, watermarkCoords, watermarkParams, watermarkTimings,
        		watermarkExtra, watermarkLoops);
    }
	
	public int initSynRender(String inputVideoFile, String parameters, String outputVideoFile) {
        return mStickerInvoker.initSynRender2(inputVideoFile, parameters, outputVideoFile);
    }
	
	public int uninitRender() {
        return mStickerInvoker.uninitRender();
    }

    public int[] onDrawImage(String imagePath) {
       return mStickerInvoker.onDrawImage(imagePath);
    }
    
    /**
     * Routes to fastSynthetise, not the deprecated native Synthetise, so both methods behave the
     * same.
     */
    public int Synthetise(boolean speedMode) {
        return mStickerInvoker.fastSynthetise(speedMode);
    }

    public int fastSynthetise(boolean speedMode) {
        return mStickerInvoker.fastSynthetise(speedMode);
    }

    public int synthetiseWithoutRender() {
        return mStickerInvoker.synthetiseWithoutRender();
    }

    public void stopSynthetise() {
    	mStickerInvoker.stopSynthetise();
    }
    
    public void adjustBitrate(float bitRate) {
    	mStickerInvoker.adjustBitrate(bitRate);
    }
    
    public int addMetaData(String key, String value) {
    	return mStickerInvoker.nativeAddMetadata(key, value);
    }

    public int setHardEncoderStatus(boolean enable) {
    	return mStickerInvoker.setHardEncoderStatus(enable);
    }
    
    public String getGPUName() {
    	return mStickerInvoker.getGLRender();
    }
    
    public String getErrorByCode(int errorCode) {
    	return StickerInvoker.getErrorByCode(errorCode);
    }
    
    @Override
	public void setColorFormat(int colorFormat) {
		mStickerInvoker.setColorFormat(colorFormat);
	}

	/**
	 * Reuses an existing encoder or creates one, then tries to start it. On a null Surface it
	 * drops the encoder and sets native hard-encoder status to false. Otherwise it sets the status
	 * to true and returns the Surface.
	 */
	@Override
	public Surface onInitHardEncoder(int width, int height, int bitRate, int colorFormat, boolean usingHardCodec) {
		Log.e("GPUImage", "onInitHardEncoder == enter");
        Log.e("GPUImage", "width = " + width + "\theight = " + height);
        if(mAVCEncoder == null) {
            mAVCEncoder = new AVCEncoder();
        }
        mAVCEncoder.setEncoderCaller(this);
        Surface surface = mAVCEncoder.initAVCEncoder(width, height, bitRate, colorFormat, usingHardCodec);

        if(surface == null) {
            mAVCEncoder = null;
            setHardEncoderStatus(false);
            return null;
        }else {
            Log.e("GPUImage", "====== initAVCEncoder succeed ======");
        }
        setHardEncoderStatus(true);
        Log.e("GPUImage", "FaceBeautyManager onInitHardEncoder == exit");
        return surface;
	}

	/**
	 * Releases the encoder and clears the field so the next init builds a fresh one; does nothing
	 * if no encoder exists.
	 */
	@Override
	public void onUninitHardEncoder() {
		Log.e("GPUImage", "onUninitHardEncoder == enter");
        if(mAVCEncoder != null) {
            mAVCEncoder.uninitAVCEncoder();
            mAVCEncoder = null;
            Log.e("GPUImage", "====== uninitAVCEncoder ======");
        }
        Log.e("GPUImage", "onUninitHardEncoder == exit");
	}

	@Override
	public void onEncoderData(byte[] frameData, int timeStamp, boolean encoderEnd) {
		Log.e("GPUImage", "onEncoderData == enter");
        if(mAVCEncoder != null) {
            mAVCEncoder.encode(frameData, timeStamp, encoderEnd);
        }
        Log.e("GPUImage", "onEncoderData == exit");
	}

	/**
	 * Buffer frames are only logged here; nothing is encoded.
	 */
	@Override
	public void onEncoderData(ByteBuffer byteBuffer, int timeStamp,
			boolean encoderEnd) {
		Log.d(TAG, "onEncodeData:... timestap =" + timeStamp + " isEnd ? " + encoderEnd);
	}

	/**
	 * Returns the encoder's result for the texture, or 0 when no encoder is active.
	 */
	@Override
	public int onEncoderData(int texture, int timeStamp, boolean encoderEnd) {
		Log.d(TAG, "onEncoderData: ...");
		if(mAVCEncoder != null) {
			return mAVCEncoder.encode(texture, timeStamp, encoderEnd);
		}
		return 0;
	}

	/**
	 * Hands encoded frames to the invoker's native writeFile, using the array length as the size;
	 * codecFrame must be non-null.
	 */
	@Override
	public void onWriteFile(byte[] codecFrame, int timeStamp,
			int isKeyFrame) {
		mStickerInvoker.writeFile(codecFrame, codecFrame.length, timeStamp, isKeyFrame);
		Log.d(TAG, "onEncoderData: ...");
	}

	/**
	 * Passes codec configuration the same way; codecConfig must be non-null because its length is
	 * read.
	 */
	@Override
	public void onSetCodecConfig(byte[] codecConfig) {
		mStickerInvoker.setCodecConfig(codecConfig, codecConfig.length);
	}

}
