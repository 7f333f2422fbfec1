/*
 * A two-pole IIR filter that runs low-pass or high-pass, one sample at a time. The constructor
 * works out the coefficients once from the cutoff, the sample rate and q. Each filter call moves
 * the two-sample input and output histories along, and getOutput then returns the newest result.
 */
package org.libsdl.app;

public class FlipAudioFilter {
private float[] inputHistory = new float[2];
private float[] outputHistory = new float[3];

private float q;
private float cutoffFrequency;
private int sampleRate;
private PassType passType;

private float warp;
private float normalization;

private float feedForward1;
private float feedForward0;
private float feedback1;
private float feedback2;

public FlipAudioFilter(float cutoffFrequency, int sampleRate, PassType passType , float q){
    this.q = q;
    this.cutoffFrequency = cutoffFrequency;
    this.sampleRate = sampleRate;
    this.passType = passType;

    switch (passType){
        case Lowpass:
            // Example: a cutoff of a quarter of the sample rate gives tan(pi/4) = 1, so warp = 1.
            // With q = 1.414, normalization = 1/3.414 ≈ 0.293, feedForward1 ≈ 0.586, feedback1 = 0
            // and feedback2 ≈ 0.172.
            warp = 1f / (float)Math.tan(Math.PI * cutoffFrequency / sampleRate);
            normalization = 1f / (1f + warp * q + warp * warp);
            feedForward1 = 2f * normalization;
            feedForward0 = normalization;
            feedback1 = 2f * (1f - warp * warp) * normalization;
            feedback2 = (1f - warp * q + warp * warp) * normalization;
            break;
        case Highpass:
            // High-pass uses tan directly, not its reciprocal, and makes the middle feed-forward
            // term negative.
            warp = (float)Math.tan(Math.PI * cutoffFrequency / sampleRate);
            normalization = 1f / (1f + warp * q + warp * warp);
            feedForward1 = -2f * normalization;
            feedForward0 = normalization;
            feedback1 = 2f * (warp * warp - 1f) * normalization;
            feedback2 = (1f - warp * q + warp * warp) * normalization;
            break;
    }
}

public void filter(float sample){
    // Output = norm·x + ff1·x[n-1] + ff0·x[n-2] − fb1·y[n-1] − fb2·y[n-2]. The histories start at
    // zero.
    float currentOutput = normalization * sample + feedForward1 * inputHistory[0] + feedForward0 * inputHistory[1] - feedback1 * outputHistory[0] - feedback2 * outputHistory[1];
    inputHistory[1] = inputHistory[0];
    inputHistory[0] = sample;
    outputHistory[2] = outputHistory[1];
    outputHistory[1] = outputHistory[0];
    outputHistory[0] = currentOutput;
}

public float getOutput(){
    return outputHistory[0];
}

public enum PassType {
    Highpass,
    Lowpass
}
}
