/*
 * Immutable pair of a text string and an Answer, both fixed in the constructor.
 */
package com.ss.android.wenda.payload;

import com.ss.android.wenda.model.Answer;

public class AnswerInfo {
    public final String text;
    public final Answer answer;

    public AnswerInfo(String text, Answer answer) {
        this.text = text;
        this.answer = answer;
    }
}
