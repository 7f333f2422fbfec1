package com.ss.android.application.article.notification;

/** The server answered, but not with a usable notification page. */
public class SeverErrorException extends Exception {
}
