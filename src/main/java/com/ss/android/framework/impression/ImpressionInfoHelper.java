package com.ss.android.framework.impression;

public class ImpressionInfoHelper {
}
