package com.ss.android.application.article.myposts.a;

/** Posted when a post's upload has reached 100%. */
public class UploadCompleteEvent {
}
