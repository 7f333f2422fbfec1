package com.ss.android.framework.impression;

public class ImpressionAttacher {
}
