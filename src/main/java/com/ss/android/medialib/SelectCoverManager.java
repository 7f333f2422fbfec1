/*
 * Wraps a SelectCoverInvoker for choosing a video cover. initEnv prepares the invoker with video
 * and output settings, and destroyEnv tears it down. The frame, thumbnail and selection calls work
 * in between. registerInterfaceName installs an interface_name callback. Every call returns the
 * invoker's result.
 */
package com.ss.android.medialib;

import android.view.Surface;

public class SelectCoverManager {
	private SelectCoverInvoker mfbInvoker;
	/**
	 * Built lazily in getInstance with double-checked locking. The constructor is public, so other
	 * instances, each with its own invoker, can also exist.
	 */
	private static volatile SelectCoverManager fbManager;
	/**
	 * initEnv sets this false and destroyEnv sets it true, each before delegating. It is volatile,
	 * so isDestroyed sees the latest value from any thread.
	 */
	private volatile boolean mIsDestroyed;

	public static SelectCoverManager getInstance() {
		if (fbManager == null) {
			synchronized (SelectCoverManager.class) {
				if (fbManager == null) {
					fbManager = new SelectCoverManager();
				}
			}
		}

		return fbManager;
	}

	public SelectCoverManager() {
		mfbInvoker = new SelectCoverInvoker();
	}

	public int initEnv(Surface surface, int width, int height, String videoPath, int bitrate, long videoDuration, String outPath,
                      String tmpPath, int orientation, int cut, String extra1, String extra2, String extra3, String extra4, String extra5, int[] clipArray) {
		mIsDestroyed = false;
		return mfbInvoker.initEnv(surface, width, height, videoPath, bitrate, videoDuration, outPath, tmpPath, orientation, cut, extra1, extra2, extra3, extra4, extra5, clipArray);
	}

	/**
	 * Choose one frame to be cover
	 * @param index, the frame list index
	 */
	public int selectCover(int index){
		return mfbInvoker.selectCover(index);
	}

	public int getThumbnail(long[] imageArray){
		return mfbInvoker.getThumbnail(imageArray);
	}

	public int registerInterfaceName(interface_name name){
		return mfbInvoker.registerInterfaceNameNative(name);
	}

	public int unRegisterInterfaceName(){
		return mfbInvoker.unRegisterInterfaceNameNative();
	}

	public int[] getSelectedCover() {
		return mfbInvoker.getSelectedCover();
	}

	public int destroyEnv(){
		mIsDestroyed = true;
		return mfbInvoker.destroyEnv();
	}

	public boolean isDestroyed() {
		return mIsDestroyed;
	}

	public interface interface_name{
		public void interface_func(int type, int index, int[] data);
	}
}
