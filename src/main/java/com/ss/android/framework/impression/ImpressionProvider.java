package com.ss.android.framework.impression;

public interface ImpressionProvider {
}
