package com.ss.android.application.app.feedback;

/** What one feedback message sends: text, optional image file and the context of the report. */
public class FeedbackSubmitParams {

    public String appKey;
    public String content;
    public String contact;
    public String imagePath;
    public String reportType;
    public String reportContent;
    public long userId;
    public String questionId;
}
