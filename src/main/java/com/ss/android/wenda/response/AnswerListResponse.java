package com.ss.android.wenda.response;

import com.ss.android.wenda.model.Answer;
import com.ss.android.wenda.model.Question;

import java.util.List;

/**
 * One page of a question's answers, with the question and its header settings.
 */
public class AnswerListResponse {
    public Question question;
    public List<Answer> ans_list;
    public int offset;
    public int has_more;
    public String fold_schema;
    public String status_url;
    public String status_tips;
    public int question_header_content_fold_max_count;
}
