// Stands in for the media SDK's microphone recorder (a device, not rebuilt): Android's AudioRecord read on a thread, its
// 16-bit PCM handed to the AudioRecorderInterface as a WAV file's data.
package org.libsdl.app;

import android.media.AudioFormat;
import android.media.AudioRecord;

public class BufferedAudioRecorder {

    private static final int SAMPLE_RATE = 44100;
    private static final int CHANNELS = 2;

    private final AudioRecorderInterface sink;
    private AudioRecord record;
    private int bufferSize;
    private volatile boolean recording;
    private Thread thread;

    public BufferedAudioRecorder(AudioRecorderInterface sink) {
        this.sink = sink;
    }

    /** Opens the microphone (an AudioSource); false, and the sink told of a missing permission, when it can't. */
    public boolean init(int audioSource) {
        bufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_STEREO, AudioFormat.ENCODING_PCM_16BIT);
        try {
            record = new AudioRecord(audioSource, SAMPLE_RATE, AudioFormat.CHANNEL_IN_STEREO,
                    AudioFormat.ENCODING_PCM_16BIT, Math.max(bufferSize, 4096));
        } catch (RuntimeException e) {
            record = null;
        }
        if (record == null || record.getState() != AudioRecord.STATE_INITIALIZED) {
            record = null;
            sink.lackPermission();
            return false;
        }
        return true;
    }

    public boolean init() {
        return init(android.media.MediaRecorder.AudioSource.MIC);
    }

    public void startRecording(double speed) {
        if (record == null || recording) {
            return;
        }
        sink.initWavFile(SAMPLE_RATE, CHANNELS, speed);
        recording = true;
        record.startRecording();
        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                byte[] buffer = new byte[Math.max(bufferSize, 4096)];
                while (recording) {
                    int read = record.read(buffer, 0, buffer.length);
                    if (read > 0) {
                        sink.addPCMData(buffer, read);
                    }
                }
            }
        }, "audio-recorder");
        thread.start();
    }

    public void stopRecording() {
        if (!recording) {
            return;
        }
        recording = false;
        try {
            thread.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        record.stop();
        sink.closeWavFile();
    }

    public void unInit() {
        stopRecording();
        if (record != null) {
            record.release();
            record = null;
        }
    }
}
