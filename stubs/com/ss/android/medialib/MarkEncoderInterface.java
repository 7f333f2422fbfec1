// Stands in for the media SDK's watermark encoder callback (native engine not on this device).
package com.ss.android.medialib;

public interface MarkEncoderInterface {
}
