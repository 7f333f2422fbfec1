package com.ss.android.framework.impression;

public class ImpressionRecord {
}
