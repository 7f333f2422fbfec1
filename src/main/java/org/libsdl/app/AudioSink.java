/*
 * Contract for a PCM output that is configured, written, measured and flushed.
 */
package org.libsdl.app;

public interface AudioSink {
    int configure(int sampleRate, int channelCount, double playbackSpeed);
    int write(byte[] pcmData, int length);
    int getBufferedSize();
    void flush();
}
