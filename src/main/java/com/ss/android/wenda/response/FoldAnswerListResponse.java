package com.ss.android.wenda.response;

import com.ss.android.wenda.model.Answer;
import com.ss.android.wenda.model.FoldReason;

import java.util.List;

/**
 * One page of a question's folded answers, with the reason they were folded.
 */
public class FoldAnswerListResponse {
    public List<Answer> ans_list;
    public int offset;
    public int has_more;
    public FoldReason fold_reason;
}
