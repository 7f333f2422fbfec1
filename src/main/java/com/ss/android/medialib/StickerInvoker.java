/*
 * Bridges native rendering and synthesis code to Java listeners. The class-load block loads the
 * libraries its native methods need. The static callback methods reach the last-constructed
 * instance through mSingleton, which forwards each event to a registered listener. Render events
 * go to a StickerInterface, and hardware-encoder setup, teardown and frame data go to an
 * AVCEncoderInterface. Synthesis progress, completion and encoder-init results go to an
 * ISynthetiseListener. Every forward is null-guarded, so with no instance or listener a callback
 * does nothing and returns null or 0.
 */
package com.ss.android.medialib;

import android.util.Log;
import android.view.Surface;

import com.ss.android.medialib.NativePort.NativeLibsLoader;
import com.ss.android.medialib.listener.NativeInitListener;

public class StickerInvoker {
	protected static StickerInvoker mSingleton = null;
	static {
        // Runs once when the class loads, before any native method here can be called, and loads
        // both libraries in this order.
        NativeLibsLoader.loadLibrary();
		NativeLibsLoader.loadSDLandMainLibrary();
	}


	public StickerInvoker() {
		// Each construction replaces the instance the static callbacks use, so only the newest
		// StickerInvoker receives them.
		mSingleton = this;
	}
	
	/**
	 * The caller and listener fields are static, so a setter on any instance changes what every
	 * instance forwards to.
	 */
	static StickerInterface mStickerCaller;
	static AVCEncoderInterface mAVCEncoderCaller;
	static MarkEncoderInterface mMarkEncoderCaller;
    private static NativeInitListener sNativeInitListener;
    private static ISynthetiseListener mSynthetiseListener;
	public void setmStickerCaller(StickerInterface aCaller) {
		mStickerCaller = aCaller;
	}
    public void setAVCEncoderCaller(AVCEncoderInterface aCaller){
    	mAVCEncoderCaller = aCaller;
    }
	
	public void onImageRender(int textureId, int width, int height) {
		if (mStickerCaller != null) {
			mStickerCaller.onRenderImageCallback(textureId, width, height);
		}
	}
	
    /**
     * Static entry point; the event is dropped when no instance has been constructed yet.
     */
    public static void onNativeCallback_imageRender(int textureId, int width, int height) {
        if (mSingleton != null) {
            mSingleton.onImageRender(textureId, width, height);
        }
    }


    /**
     * The listener is notified first, then the render is released through uninitRender.
     * uninitRender runs even when no listener is set.
     */
    public void OnSynthetiseFinished(int result) {
    	Log.d("LiveStreamPlayer", "SDLActivity OnSynthetiseFinished ret = " + result);
		if (mSynthetiseListener != null) {
			mSynthetiseListener.onSynthetiseFinish(result);
		}

		uninitRender();
    }

    public static void onSynthetiseFinish(int result) {
        if (mSingleton != null) {
            mSingleton.OnSynthetiseFinished(result);
        }
    }

    /**
     * Unlike the other callbacks, this goes straight to the static listener and needs no instance.
     * A negative result is logged as an error.
     */
    public static void onNativeCallback_Init(int result) {
		if (result < 0) {
			Log.e("StickerInvoker", "onNativeCallback_Init error = " + result);
		} else {
			Log.e("StickerInvoker", "onNativeCallback_Init success = " + result);
		}
        if (sNativeInitListener != null) {
            sNativeInitListener.onNativeInitCallBack(result);
        }
    }

    public static void setNativeInitListener(NativeInitListener listener) {
        sNativeInitListener = listener;
    }

    /**
     * Returns the encoder caller's input Surface, or null when no caller is set. The color format
     * argument is fixed to 1 here.
     */
    public Surface onInitHardEncoder(int width, int height, int bitRate, boolean usingHardCodec) {
    	Log.e("StickerInvoker", "onInitHardEncoder == enter");
    	if (mAVCEncoderCaller != null) {
    		return mAVCEncoderCaller.onInitHardEncoder(width, height, bitRate, 1, usingHardCodec);
    	}
    	Log.e("StickerInvoker", "onInitHardEncoder == exit");
    	return null;
    }
    
    /**
     * Returns null when no instance exists, so callers must handle a null Surface.
     */
    public static Surface onNativeCallback_InitHardEncoder(int width, int height, int bitRate, boolean usingHardCodec) {
    	Log.e("StickerInvoker", "onNativeCallback_InitHardEncoder == enter");
    	if (mSingleton != null) {
    		return mSingleton.onInitHardEncoder(width, height, bitRate, usingHardCodec);
    	}
    	Log.e("StickerInvoker", "onNativeCallback_InitHardEncoder == exit");
    	return null;
    }
    
    public void onUninitHardEncoder() {
    	Log.e("StickerInvoker", "onUninitHardEncoder == enter");
    	if (mAVCEncoderCaller != null) {
    		mAVCEncoderCaller.onUninitHardEncoder();
    	}
    	Log.e("StickerInvoker", "onUninitHardEncoder == exit");
    }
    
    public static void onNativeCallback_UninitHardEncoder() {
    	Log.e("StickerInvoker", "onNativeCallback_UninitHardEncoder == enter");
    	if (mSingleton != null) {
    		mSingleton.onUninitHardEncoder();
    	}
    	Log.e("StickerInvoker", "onNativeCallback_UninitHardEncoder == exit");
    }
    
    /**
     * The init result goes to the synthesis listener, not to the encoder caller.
     */
    public void onInitHardEncoderRet(int ret) {
    	Log.e("StickerInvoker", "onInitHardEncoderRet == enter");
    	if (mSynthetiseListener != null) {
    		mSynthetiseListener.onInitHardEncoderRet(ret);
    	}
    	Log.e("StickerInvoker", "onInitHardEncoderRet == exit");
    }
    
    public static void onNativeCallback_InitHardEncoderRet(int arg) {
    	Log.e("StickerInvoker", "onNativeCallback_InitHardEncoderRet == enter");
    	if (mSingleton != null) {
    		mSingleton.onInitHardEncoderRet(arg);
    	}
    	Log.e("StickerInvoker", "onNativeCallback_InitHardEncoderRet == exit");
    }
    
    /**
     * Byte-frame path: frameData, its timestamp and the end flag reach the encoder caller
     * unchanged.
     */
    public void onEncodeData(byte[] frameData, int timeStamp, boolean isEnd) {
    	Log.e("StickerInvoker", "onEncodeData == enter");
    	if (mAVCEncoderCaller != null) {
    		mAVCEncoderCaller.onEncoderData(frameData, timeStamp, isEnd);
    	}
    	Log.e("StickerInvoker", "onEncodeData == exit");
    }
    
    /**
     * Texture path: returns the encoder caller's result, or 0 when none is set.
     */
    public int onEncodeData(int texture, int timeStamp, boolean isEnd) {
    	if (mAVCEncoderCaller != null) {
    		return mAVCEncoderCaller.onEncoderData(texture, timeStamp, isEnd);
    	}
    	return 0;
    }
    
    public static void onNativeCallback_encodeData(byte[] frameData, int timeStamp, boolean isEnd) {
    	Log.e("StickerInvoker", "onEncodeData == enter");
    	if (mSingleton != null) {
    		mSingleton.onEncodeData(frameData, timeStamp, isEnd);
    	}
    	Log.e("StickerInvoker", "onEncodeData == exit");
    }
    
    public static int onNativeCallback_encodeTexture(int texture, int timeStamp, boolean isEnd) {
    	if (mSingleton != null) {
    		return mSingleton.onEncodeData(texture, timeStamp, isEnd);
    	}
    	return 0;
    }
    
    /**
     * Also called at the end of OnSynthetiseFinished after each completed synthesis.
     */
    public native int uninitRender();
    public native int[] onDrawImage(String imagePath);
    public native String getGLRender();

    /**
     * 
     * @param inputVideoFile, input video file 
     * @param musicFile, music file that will be added to video
     * @param outputVideoFile, synthetise video file 
     * @param stickerDir, sticker folder
     * @param fps, fps
     * @param codecNmae, the codec name
     * @param bitrate, bitrate
     * @param audioStartTime, audio time
     * @param speedMode， 快速模式
     */
    public native int initSynRender(String inputVideoFile, String musicFile, String outputVideoFile,
                                    String stickerDir, int fps, String codecNmae, int bitrate, long audioStartTime, int speedMode,
                                    int colorspace, int stickerWaterMarkNum, int stickerWaterMarkFlag, String stickerWaterMarkPaths,
                                    String stickerWaterMarkCoords, String stickerWaterMarkScales, String stickerWaterMarkDurations,
                                    String stickerWaterMarkExtra, int[] stickerWaterMarkCycles);


    
    public native int initSynRender2(String inputVideoFile, String parameters, String outputVideoFile);

    @Deprecated
    public native int Synthetise(boolean flag);
    public native int fastSynthetise(boolean flag);

    public native int synthetiseWithoutRender();

    public native void stopSynthetise();
    
    public native int nativeAddMetadata(String key, String value);
    
    public native int setHardEncoderStatus(boolean status);
    
    public native int setColorFormat(int colorFormat);
    
    public native int setCodecConfig(byte[] codecConfig, int msgSize);
    
    public native int writeFile(byte codecFrame[], int msgSize, int timeStamp, int isKeyFrame);
    
    public native void adjustBitrate(float bitRate);
    
    /**
     * Maps -2001 through -2009 to fixed messages; for example, -2005 gives "Set beauty smooth
     * failed". Any other code, including 0, gives "Unknown Error".
     */
    public static String getErrorByCode(int errorCode) {
        String msg = "Unknown Error";
        switch (errorCode) {
          case -2001:
            msg = "License not existed";
            break;
          case -2002:
            msg = "License can't generate activecode";
            break;
          case -2003:
            msg = "Activecode is invalid";
            break;
          case -2004:
            msg = "Beautify handler can't be created";
            break;
          case -2005:
            msg = "Set beauty smooth failed";
            break;
          case -2006:
            msg = "Set beauty whiten failed";
            break;
          case -2007:
            msg = "Human action hander can't be created";
            break;
          case -2008:
            msg = "Sticker hander can't be created";
            break;
          case -2009:
            msg = "Imagestone hander can't be created";
            break;
            default:
                msg = "Unknown Error";
                break;
            
        }

        return msg;
    }
    
    /**
     * Static progress entry point, forwarded only when an instance exists.
     */
    public static void onSynthetiseProgress(int progress) {
        if (mSingleton != null) {
            mSingleton.OnSynthetiseProgress(progress);
        }
    }

    public void OnSynthetiseProgress(int progress) {
        Log.d("LiveStreamPlayer", "StickerInvoker OnSynthetiseProgress ret = " + progress);
        if (mSynthetiseListener != null) {
            mSynthetiseListener.onSynthetiseProgress(progress);
        }
    }

    /**
     * Static, so one listener serves all instances. Setting null stops progress, finish and
     * encoder-init notifications.
     */
    public static void setSynthetiseListener(ISynthetiseListener mSynthetiseListener) {
        StickerInvoker.mSynthetiseListener = mSynthetiseListener;
    }

	public interface ISynthetiseListener {
		void onSynthetiseFinish(int result);
		void onSynthetiseProgress(int progress);
		void onInitHardEncoderRet(int ret);
	}

}
