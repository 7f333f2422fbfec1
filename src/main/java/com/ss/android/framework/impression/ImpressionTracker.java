package com.ss.android.framework.impression;

public class ImpressionTracker {
}
