package com.ss.android.application.article.category.event;

/** Posted when the user picked a gender, so the main page goes back to its default category and reloads. */
public class ChooseGenderEvent {
}
