// Stands in for the audio engine's PCM converter (shipped with the native SDL audio engine): 16-bit little-endian PCM to
// volume taps, one level (0..1, the peak) per 16.7 ms of sound, as the player's waveform taps are spaced.
package org.libsdl.app;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class PcmConverter {

    private static final float TAP_MS = 16.7f;

    private int channels = 1;
    private int framesPerTap = 1;

    public void configure(int sampleRate, int channels) {
        this.channels = Math.max(1, channels);
        this.framesPerTap = Math.max(1, Math.round(sampleRate * TAP_MS / 1000f));
    }

    public FloatBuffer convert(ByteBuffer pcm) {
        ByteBuffer in = pcm.duplicate().order(ByteOrder.LITTLE_ENDIAN);
        int frames = in.remaining() / (2 * channels);
        FloatBuffer out = FloatBuffer.allocate((frames + framesPerTap - 1) / framesPerTap);
        float peak = 0;
        for (int i = 0; i < frames; i++) {
            for (int c = 0; c < channels; c++) {
                peak = Math.max(peak, Math.abs(in.getShort() / 32768f));
            }
            if ((i + 1) % framesPerTap == 0 || i == frames - 1) {
                out.put(peak);
                peak = 0;
            }
        }
        out.flip();
        return out;
    }
}
