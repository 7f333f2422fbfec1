package com.ss.android.wenda.list.helper;

import android.view.View;

import com.bytedance.common.utility.UIUtils;

import com.ss.android.uilib.base.DetailActionItemView;
import com.ss.android.wenda.detail.AnswerStatReporter;
import com.ss.android.wenda.model.Answer;
import com.ss.android.wenda.network.WendaRequests;
import com.ss.android.wenda.payload.ItemRef;
import com.ss.android.wenda.utils.EmptyApiCallback;
import com.ss.android.wenda.utils.JsonUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * The digg button of an answer in the list: shows the answer's digg state and count, and a tap
 * diggs or cancels, tells the server and posts the change as an ItemRef with position 2.
 */
public class AnswerActionPresenter implements View.OnClickListener {
    private final DetailActionItemView digView;
    private final String apiParam;
    private final String extJson;
    private Answer answer;

    public AnswerActionPresenter(DetailActionItemView digView, String apiParam, String extJson) {
        this.digView = digView;
        this.apiParam = apiParam;
        this.extJson = extJson;
        digView.setOnClickListener(this);
    }

    public void bindAnswer(Answer answer) {
        this.answer = answer;
        onStart();
    }

    /**
     * Shows the bound answer's current state, which a detail page may have changed meanwhile.
     */
    public void onStart() {
        if (answer == null) {
            return;
        }
        digView.setActionSelected(answer.is_digg > 0, false);
        digView.setText(UIUtils.getDisplayCount(answer.digg_count));
    }

    @Override
    public void onClick(View v) {
        if (answer == null) {
            return;
        }
        answer.is_digg = 1 - answer.is_digg;
        answer.digg_count += answer.is_digg > 0 ? 1 : -1;
        digView.setActionSelected(answer.is_digg > 0, true);
        digView.setText(UIUtils.getDisplayCount(answer.digg_count));
        if (answer.is_digg > 0) {
            AnswerStatReporter.reportDigg(v.getContext(), extJson);
        } else {
            AnswerStatReporter.reportCancelDigg(v.getContext(), extJson);
        }
        EventBus.getDefault().post(new ItemRef(answer.is_digg > 0 ? 0 : 1, answer.ansid, 2));
        WendaRequests.diggAnswer(answer.ansid, 1 - answer.is_digg, JsonUtils.optString(extJson, "enter_from"),
                apiParam, new EmptyApiCallback());
    }
}
