package org.libsdl.app;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

public class AudioOutput
{
	private AudioTrack track = null;
	private long minBufferSize = 0;
	private boolean ready = false;
	private boolean playing = false;
	private Thread playThread = null;
	private volatile boolean stopRequested = false;	// The playback thread observes this flag and leaves its loop
	private AudioCallback callback = null;

	private long streamId;

	// 构造函数
	public AudioOutput (long streamId)
	{
		ready = false;
		this.streamId = streamId;
	}

	public long getStreamId()
	{
		return streamId;
	}

	// Open the audio output and create the track
	public boolean open(AudioCallback cb)
	{
		callback = cb;
		// 44.1 kHz stereo 16-bit; a result of zero or below is an error code from AudioTrack.
		minBufferSize = AudioTrack.getMinBufferSize(
				44100,
				AudioFormat.CHANNEL_OUT_STEREO,
				AudioFormat.ENCODING_PCM_16BIT
		);
		if (minBufferSize <= 0)
			return false;

		createTrack();
		if (track.getState() != AudioTrack.STATE_INITIALIZED)
			return false;

		ready = true;

		if (callback != null) {
			// The callback gets 4096 whatever minBufferSize turned out to be.
			callback.setAudioMinSize(streamId, 4096);
		}

		return true;
	}

	// Stop the player thread and stop the track.
	public void close()
	{
		// Cleared first so play() cannot start a new thread while the track is being torn down.
		ready = false;
		stop();
		// Runs after stop() has joined the thread, so no write lands on a released track.
		releaseTrack();
	}

	// Start playback
	public void play()
	{
		if (!ready)
			return;

		startPlayThread();
	}

	// Stop playback, but DO NOT destroy the AudioTrack.
	public void stop()
	{
		// Set before the join, or the loop would never leave and join would block.
		stopRequested = true;
		if (callback != null) {
			callback.stopAudio(streamId);
		}
		if (playThread != null) {
			try {
				playThread.join();
			} catch (Exception e) {

			}
		}

		playThread = null;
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
				(int) minBufferSize,
				AudioTrack.MODE_STREAM
		);
	}

	// Stop the playback and release all resources.
	private void releaseTrack()
	{
		if (track != null) {
			track.flush();
			if (playing)
				track.stop();
			track.release();
			track = null;
		}
	}

	// Start the playback thread. Re-enter playback.
	private int startPlayThread()
	{
		// Player should already been initialized
		if (!ready)
			return -1;

		if (callback == null)
			return -2;

		// Reset on every start, so a stopped output can be played again.
		stopRequested = false;

		playThread = new Thread(new Runnable() {

			@Override
			public void run() {
				if (track != null && ready) {
					track.play();
				}

				while (!stopRequested)
				{
					// Null or empty data means nothing is ready yet; the loop polls again after 10
					// ms rather than ending.
					byte[] buffer = callback.playAudioSamples(streamId);
					if (buffer != null && buffer.length > 0) {
						if (track != null) {
							try {
								track.write(buffer, 0, buffer.length);
							} catch (Exception e) {

							}
						}
					} else {
						try {
							Thread.sleep(10);
						} catch (InterruptedException e) {
							// Interrupting the thread ends playback without a stop request.
							return;
						}
					}
				}
			}
		});

		playThread.start();

		return 0;
	}



}
