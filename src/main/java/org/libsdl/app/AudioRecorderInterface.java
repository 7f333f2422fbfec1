/*
 * Contract for writing recorded PCM into a WAV file, plus a missing-permission signal.
 */
package org.libsdl.app;

import androidx.annotation.Keep;

@Keep
public interface AudioRecorderInterface {
    int initWavFile(int sampleRateInHz, int channelCount, double duration);

    void lackPermission();

    int addPCMData(byte[] data, int size);

    int closeWavFile();
}
