// Stands in for the media SDK's hardware encoder callbacks (native engine not on this device).
package com.ss.android.medialib;

import android.view.Surface;

import java.nio.ByteBuffer;

public interface AVCEncoderInterface {
    void setColorFormat(int colorFormat);

    Surface onInitHardEncoder(int width, int height, int bitRate, int colorFormat, boolean usingHardCodec);

    void onUninitHardEncoder();

    void onEncoderData(byte[] frameData, int timeStamp, boolean encoderEnd);

    void onEncoderData(ByteBuffer byteBuffer, int timeStamp, boolean encoderEnd);

    int onEncoderData(int texture, int timeStamp, boolean encoderEnd);

    void onWriteFile(byte[] codecFrame, int timeStamp, int isKeyFrame);

    void onSetCodecConfig(byte[] codecConfig);
}
