package com.ss.android.application.article.category.event;

/** Posted when a feed has received data. */
public class DataReceiveEvent {
}
