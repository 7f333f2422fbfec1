/*
 * Adapts the generic impression tracker to this app's event type. Each group's recorded items are
 * packed into one event that carries the group's version, md5, path and the items as JSON.
 * Starting and stopping map onto resuming and pausing the base tracker, and reading the batches
 * drains what was recorded. Every recorded item is expected to carry an impression id.
 */
package com.ss.android.framework.impression;

import android.util.Log;

import com.bytedance.article.common.impression.ImpressionExtra;
import com.bytedance.article.common.impression.ImpressionGroup;
import com.bytedance.article.common.impression.ImpressionGroup2;
import com.bytedance.article.common.impression.ImpressionInfo;
import com.bytedance.article.common.impression.ImpressionItem;
import com.bytedance.article.common.impression.ImpressionView;
import com.bytedance.common.utility.Logger;
import com.ss.android.impression.HotfixPatch;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

public class ImpressionEventAdapter extends ImpressionGroup2<HotfixPatch> {
	
	private static final String TAG = "k";
	
	public ImpressionEventAdapter() {
		super(Integer.MAX_VALUE);
	}

	@Override
	protected Object createImpressionEvent(ImpressionGroup group, JSONArray itemsJson) {
		return buildEvent(group, itemsJson);
	}

	protected HotfixPatch buildEvent(ImpressionGroup group, JSONArray itemsJson) {
		// Built as the impression item subtype so that getImpressionItems, which keeps only that
		// subtype, returns every event made here.
		HotfixPatch event = new com.ss.android.impression.ImpressionItem();
		event.version = group.getVersion();
		event.md5 = group.getMd5();
		event.items = itemsJson;
		Object temp = group.getPath();
		// A null path stays null; any other value is stored as its toString text.
		event.path = temp != null ? temp.toString() : null;
		return event;
	}

	/** Counts the bound views on screen again. */
	public void startImpression() {
		resumeImpressions();
	}

	/** Ends every running stretch, each becoming a record, and counts nothing until started. */
	public void stopImpression() {
		pauseImpressions();
	}

	/** The recorded batches, one per group, as the detail reporter reads them; the records are cleared. */
	public List<com.ss.android.impression.ImpressionItem> getImpressionItems() {
		List<com.ss.android.impression.ImpressionItem> items = new ArrayList<>();
		// Events of any other HotfixPatch type, such as ones a subclass's buildEvent might
		// produce, are left out of the result.
		for (HotfixPatch event : packImpressions()) {
			if (event instanceof com.ss.android.impression.ImpressionItem) {
				items.add((com.ss.android.impression.ImpressionItem) event);
			}
		}
		return items;
	}

	@Override
	public void recordImpression(ImpressionGroup group, ImpressionItem item, ImpressionView v, ImpressionExtra extra, ImpressionInfo impressionInfo, boolean needUpload) {
		// A missing id throws in debug mode; otherwise it only logs a warning, and the item is
		// still passed on to be recorded.
		if (item.getImpressionId() == null) {
			if (Logger.isDebugMode()) {
				throw new IllegalArgumentException("Impression id not set:"+item);
			} else {
				Log.w(TAG, "Impression id not set:"+item);
			}
		}
		super.recordImpression(group, item, v, extra, impressionInfo, needUpload);
	}

}
