/*
 * Plays a decoded music file through a 44.1 kHz, 16-bit stereo AudioTrack on a background thread.
 * prepare builds the track, and playMusic checks its inputs and starts the thread. The thread
 * pulls PCM from FFMpegManager, writes it to the track and reports the byte count and volume taps
 * to FaceBeautyManager. requestStop, join and close end playback. The thread and close share the
 * track and the playing flag under this object's lock, so a closed track is never written in the
 * loop.
 */
package org.libsdl.app;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Build;
import android.util.Log;

import com.ss.android.medialib.FFMpegManager;
import com.ss.android.medialib.FaceBeautyManager;
import com.ss.android.medialib.FileUtils;
import com.ss.android.medialib.common.LogUtil;

import java.nio.ByteBuffer;
import java.nio.FloatBuffer;
import java.util.concurrent.atomic.AtomicBoolean;

public class AudioStreamPlayer
{
	private AudioTrack track = null;
	private long	bufferSize = 0;
	private Thread playThread = null;
	private Thread musicThread = null;
	private volatile boolean stopRequested = false;	// The playback thread observes this flag and leaves its loop
	private boolean playing = false;

	private CompletionListener listener;

	public void setListener(CompletionListener l)
	{
		listener = l;
	}

	// 构造函数
	public AudioStreamPlayer()
	{
		playing = false;
	}

	// Open the audio output and create the track
	public boolean prepare()
	{
		// prepare does nothing if the track already exists, so repeated calls keep the current
		// track.
		synchronized(this) {
			if (playing) {
				return true;
			}
			// Doubles the minimum size. A negative error code from getMinBufferSize stays negative
			// and is rejected just below.
			bufferSize = AudioTrack.getMinBufferSize(
					44100,
					AudioFormat.CHANNEL_OUT_STEREO,
					AudioFormat.ENCODING_PCM_16BIT
			)*2;

			if (bufferSize <= 0)
				return false;

			createTrack();

			playing = true;

		}

		return true;
	}

	// Stop the player thread and stop the track.
	public void close()
	{
		synchronized(this) {
			if (!playing) {
				return;
			}
			// Clearing playing under the lock makes the playback loop skip writes before the track
			// is released.
			playing = false;
			releaseTrack();
		}
	}

	// Start playback
	public int playMusic(String fileName, double volume, long startPlayTime, long musicStartTime, float[] waveform, boolean isFilePath)
	{
		// The result of prepare is ignored here, and it runs before the argument checks, so a
		// rejected call can still leave a track created.
		if (!playing)
			prepare();

		if (!FileUtils.checkFileExists(fileName)) {
			return -2;
		}
		// Volume must lie in [0.3, 3.1]. It also speeds up how fast waveform taps advance in
		// feedVolumeTaps.
		if (volume < 0.3 || volume > 3.1) {
			return -3;
		}

		if (startPlayTime < 0) {
			return -4;
		}

		// Waveform mode is switched on for every successful call. The thread switches it off when
		// it finishes.
		this.waveform = waveform;
		usingWaveform = true;
		startPlayThread(fileName, volume, startPlayTime, musicStartTime, isFilePath);

		return 0;
	}
	/**
	 * Only sets the flag. The loop sees it at its next check, and join waits for the thread to
	 * end.
	 */
	public void requestStop() {
		stopRequested = true;
	}

	// Wait for the playback threads to finish.
	public void join()
	{
		if (playThread != null) {
			try {
				LogUtil.d("AudioPlayerFS", "mPlayMusicThread join...") ;
				playThread.join();
			} catch (Exception e) {

			}
		}
		playThread = null;

		if (musicThread != null){
			try {
				LogUtil.d("AudioPlayerFS", "mPlayAudioMusicThread join...") ;
				musicThread.join();
			} catch (Exception e) {

			}
		}
		musicThread = null;
	}

	// Create the audio track.
	private void createTrack()
	{
		// 防止creat track两次
		releaseTrack();
		track = new AudioTrack (
				AudioManager.STREAM_MUSIC,
				44100,
				AudioFormat.CHANNEL_OUT_STEREO,
				AudioFormat.ENCODING_PCM_16BIT,
				(int)bufferSize,
				AudioTrack.MODE_STREAM
		);
	}

	// Stop the playback and release all resources.
	private void releaseTrack()
	{
		if (track != null) {
			track.flush();
			// Calls stop only on an initialized track, and release always follows.
			if (track.getState() == AudioTrack.STATE_INITIALIZED) {
				track.stop();
			}
			track.release();

			track = null;
		}
	}

	// Start the playback thread. Re-enter playback.
	private void startPlayThread(final String fileName, final double volume, final long startPlayTime, final long musicStartTime, final boolean isFilePath)
	{
		// Cleared before the thread starts, so an earlier requestStop does not end the new
		// playback.
		stopRequested = false;

		playThread = new Thread(new Runnable() {
			@Override
			public void run() {
				String model = Build.MODEL;
				ffmpegManager.initPlayAudio(fileName, volume, (int) bufferSize, startPlayTime, isFilePath);

				long startTime;
				// A buffer above 30000 bytes, or a listed device model, gives a start offset of
				// -300000 instead of 0.
				if (bufferSize <= 30000 && !ModelBlocklist.isListedModel(model)) {
					startTime = 0;
				} else {
					startTime = -300000;
					Log.i("LiveStreamPlayer1", "offsetTime = -300000;");
				}
				try{
					faceBeautyManager.resetStartTime(startPlayTime - musicStartTime, startTime);
					// Converts the millisecond offset into a tap index at one tap per 16.7 ms. For
					// example, an offset of 1670 ms gives position 100.
					playbackPosition = (startPlayTime - musicStartTime) * 1.0f / 16.7f;
					long totalPlayLength = 0;
					// Writes the first buffer before track.play(), so the track already holds data
					// when it starts.
					byte[] buffer = ffmpegManager.playAudioSamples();
					if (buffer != null && buffer.length > 0) {
						if (volumeTapsEnabled.get()) {
							feedVolumeTaps(buffer, (float) volume);
						}
						if (track != null && playing) {
							track.write(buffer, 0, buffer.length);
						}
					}
					if (buffer != null) {
						totalPlayLength += buffer.length;
					}
					faceBeautyManager.setPlayLength(totalPlayLength);

					if (track != null && playing) {
						track.play();
					}

					// The loop ends on requestStop or when the decoder returns a null or empty
					// buffer, which marks the end of the music.
					while (!stopRequested) {
						buffer = ffmpegManager.playAudioSamples();
						Log.i("LiveStreamPlayer1", "playAudioSamples ******");
						if (buffer != null && buffer.length > 0) {
							if (volumeTapsEnabled.get() && !stopRequested) {
								feedVolumeTaps(buffer, (float) volume);
							}
							synchronized (AudioStreamPlayer.this) {
								if (track != null && playing) {
									track.write(buffer, 0, buffer.length);
								}
							}
						} else {
							LogUtil.w("AudioPlayerFS", "Play music end!");
							break;
						}
						totalPlayLength = totalPlayLength + buffer.length;
						faceBeautyManager.setPlayLength(totalPlayLength);
					}
					Log.i("LiveStreamPlayer1", "isFinished = true");
				}
				catch(Exception e){
					e.printStackTrace();
				}
				// Cleanup and the completion callback run even after an exception. onComplete is
				// called on the playback thread.
				ffmpegManager.uninitPlayAudio();
				usingWaveform = false;

				if(listener != null) {
					listener.onComplete();
				}
			}
		});

		playThread.start();
	}

	/**
	 * Taps are only produced while this is on. It is checked again before each update so that no
	 * taps are sent after a stop request.
	 */
	private AtomicBoolean volumeTapsEnabled = new AtomicBoolean();
	private float[] volumeTaps = new float[100];
	private PcmConverter converter = null;
	private float playbackPosition = 0;
	private float[] waveform;
	private boolean usingWaveform = false;

	private void feedVolumeTaps(byte[] byteBuffer, float volume){
		// Waveform mode copies precomputed taps instead of analysing the PCM. Example: 4096 bytes
		// at volume 1 is 4096/176400 s, about 23.2 ms, which gives about 1.39 taps. Indices 0 and
		// 1 are copied, the position moves on by 1.39, and a count of 1 is reported.
		if (usingWaveform) {
			// 176400 bytes per second of 16-bit stereo 44.1 kHz audio, one tap per 16.7 ms
			float numIndicies = byteBuffer.length * 1.0f / 176400.0f * 1000.0f * volume / 16.7f;

			for (int i = 0; i < numIndicies; i++){
				// Stops copying at the end of the waveform. The position still advances by the
				// full amount.
				if (playbackPosition + i >= waveform.length)
					break;
				volumeTaps[i] = waveform[(int)(playbackPosition + i)];
			}
			playbackPosition += numIndicies;

			if (volumeTapsEnabled.get() && !stopRequested) {
				FaceBeautyManager.getInstance().updateVolumeTaps(volumeTaps, (int)numIndicies);
			}
			return;
		}
		// Otherwise the converter turns the PCM bytes into floats, which are passed on as the
		// taps. The converter exists only after setVolumeTapsEnabled(true).
		ByteBuffer buffer = ByteBuffer.wrap(byteBuffer);
		FloatBuffer floatBuffer = converter.convert(buffer);
		for (int i = 0; i < floatBuffer.limit(); i++){
			volumeTaps[i] = floatBuffer.get();
		}
		if (volumeTapsEnabled.get() && !stopRequested) {
			FaceBeautyManager.getInstance().updateVolumeTaps(volumeTaps, floatBuffer.limit());
		}
	}

	public void setVolumeTapsEnabled (Boolean enabled) {
		// Creates the converter once, on the first enable, at 44.1 kHz with two channels.
		if (enabled && converter == null){
			converter = new PcmConverter();
			converter.configure(44100, 2);
		}
		volumeTapsEnabled.set(enabled);
	}

	private FFMpegManager ffmpegManager = FFMpegManager.getInstance();
	private FaceBeautyManager faceBeautyManager = FaceBeautyManager.getInstance();

	public interface CompletionListener{
		public void onComplete();
	}

}
