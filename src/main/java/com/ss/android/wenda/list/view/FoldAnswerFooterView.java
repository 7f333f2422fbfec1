/*
 * Footer text showing how many answers are folded. setFoldClick sets that text and a click handler
 * that opens the given schema, then reports a fold event parsed from the supplied JSON string.
 */
package com.ss.android.wenda.list.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import com.ss.android.application.app.schema.SchemaRouter;
import com.ss.android.application.article.view.ClickListenerWithFlag;
import com.ss.android.article.pagenewark.R;
import com.ss.android.framework.statistic.event.EventHelper;
import com.ss.android.framework.statistic.event.EventReporter;
import com.ss.android.framework.statistic.params.EventParams;
import com.ss.android.utils.GsonProvider;

public class FoldAnswerFooterView extends AppCompatTextView {

    public FoldAnswerFooterView(Context context) {
        super(context);

    }

    public FoldAnswerFooterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FoldAnswerFooterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setFoldClick(int foldCount, final String schemaUrl, final String reportJson) {
        setFoldCount(foldCount);

        setOnClickListener(new ClickListenerWithFlag() {
            @Override
            public void onClick(View view, boolean isDoubleClick) {
                SchemaRouter.getInstance().open(view.getContext(), schemaUrl, (EventParams) null);
                reportFoldClick(view.getContext(), reportJson);
            }
        });
    }

    public void setFoldCount(final int foldCount) {
        // Only counts above 1 use the plural string, so 0 and 1 both use the singular one.
        if (foldCount > 1) {
            setText(getContext().getString(R.string.show_fold_answers, foldCount));
        } else {
            setText(getContext().getString(R.string.show_fold_answer, foldCount));
        }
    }

    private void reportFoldClick(Context context, String reportJson) {
        // Gson returns null for null or empty input, in which case nothing is reported.
        EventHelper.QuestionFoldEvent event = GsonProvider.getGson().
                fromJson(reportJson, EventHelper.QuestionFoldEvent.class);
        if (event == null) {
            return;
        }
        // The event's group_id is filled from its qid before it is sent.
        event.group_id = event.qid;
        EventReporter.onEvent(context, event);
    }
}
