package org.libsdl.app;

public interface AudioCallback
{
	// Returns the next audio samples to play for the stream
	public byte[] playAudioSamples(long streamId);

	/**
	 * AudioOutput reports 4096 here after a successful open.
	 */
	public void setAudioMinSize(long streamId, long bufferSize);
	/**
	 * Called by AudioOutput.stop() before it joins the playback thread.
	 */
	public void stopAudio(long streamId);
}
