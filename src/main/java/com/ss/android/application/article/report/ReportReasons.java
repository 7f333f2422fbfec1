/*
 * Holds the report reason lists that report screens display, in one shared instance. Each getter
 * reloads its list from settings and returns the live list. Reloading copies each source item into
 * a new ReportItem, clears its selection and picks a view type from its type. clearAll empties
 * most lists; CommentReportManager and ReportThread call it between reports.
 */
package com.ss.android.application.article.report;

import com.ss.android.application.app.core.AppData;
import com.ss.android.application.app.settings.DisplaySettings;

import java.util.ArrayList;
import java.util.List;

public class ReportReasons {
	private static ReportReasons instance;
	
	/**
	 * Supplies the article, user, comment and secondary reason lists; dislike reasons come from
	 * DisplaySettings instead.
	 */
	private AppData appCore;
	/**
	 * Also filled by getAggregatedReasons, so article and aggregated reasons share this list and
	 * loading one replaces the other.
	 */
	private List<ReportItem> articleReasons;
	private List<ReportItem> userReasons;
	private List<ReportItem> commentReasons;
	private List<ReportItem> selectedReasons;
	private List<ReportItem> reportedReasons;
	private List<ReportItem> blockedReasons;
	private List<ReportItem> dislikedReasons;
	private List<ReportItem> dislikeReasons;
	
	private String reasonJson = null;
	
	public static ReportReasons getInstance() {
		if (instance != null) {
			return instance;
		}
		instance = new ReportReasons();
		return instance;
	}
	
	/**
	 * Public, so instances other than the shared one can be made; getInstance returns only the
	 * shared one.
	 */
	public ReportReasons() {
		appCore =  AppData.getInstance();
		articleReasons = new ArrayList<ReportItem>();
		commentReasons = new ArrayList<ReportItem>();
		userReasons = new ArrayList<ReportItem>();
		selectedReasons = new ArrayList<ReportItem>();
		reportedReasons = new ArrayList<ReportItem>();
		blockedReasons = new ArrayList<ReportItem>();
		dislikedReasons = new ArrayList<ReportItem>();
        dislikeReasons = new ArrayList<ReportItem>();
	}
	
	/**
	 * Clears the list first so repeated loads do not append duplicates. Copies the source items,
	 * so selecting a reason leaves the settings' items unchanged. Type 14 gets viewType 2 and any
	 * other type gets 5, so types 3 and 14 give view types 5 and 2.
	 */
	private void loadArticleReasons() {
		articleReasons.clear();
		List<ReportItem> reasons = appCore.getArticleReportReasons();
		ReportItem reasonItem;
		for (int i = 0; i < reasons.size(); i++) {
			reasonItem = new ReportItem();
			if (reasons.get(i).type == 14) {
				reasonItem.content = reasons.get(i).content;
				reasonItem.type = reasons.get(i).type;
				reasonItem.setSelected(false);
				reasonItem.viewType = 2;
			} else {
				reasonItem.content = reasons.get(i).content;
				reasonItem.type = reasons.get(i).type;
				reasonItem.setSelected(false);
				reasonItem.viewType = 5;
			}
			articleReasons.add(reasonItem);
		}
	}
	
	/**
	 * Reads the user report reasons but writes them into articleReasons.
	 */
	private void loadUserReasons() {
		articleReasons.clear();
		List<ReportItem> reasons = appCore.getUserReportReasons();
		ReportItem reasonItem;
		for (int i = 0; i < reasons.size(); i++) {
			reasonItem = new ReportItem();
			if (reasons.get(i).type == 14) {
				reasonItem.content = reasons.get(i).content;
				reasonItem.type = reasons.get(i).type;
				reasonItem.setSelected(false);
				reasonItem.viewType = 2;
			} else {
				reasonItem.content = reasons.get(i).content;
				reasonItem.type = reasons.get(i).type;
				reasonItem.setSelected(false);
				reasonItem.viewType = 5;
			}
			articleReasons.add(reasonItem);
		}
	}
    
    private void loadDislikeReasons() {
        dislikeReasons.clear();
        List<ReportItem> reasons = DisplaySettings.getInstance().getReportFeedOptions();
        ReportItem reasonItem;
        for (int i = 0; i < reasons.size(); i++) {
            reasonItem = new ReportItem();
            if (reasons.get(i).type == 14) {
                reasonItem.content = reasons.get(i).content;
                reasonItem.type = reasons.get(i).type;
                reasonItem.setSelected(false);
                reasonItem.viewType = 2;
            } else {
                reasonItem.content = reasons.get(i).content;
                reasonItem.type = reasons.get(i).type;
                reasonItem.setSelected(false);
                reasonItem.viewType = 5;
            }
            dislikeReasons.add(reasonItem);
        }
    }
	
	private void loadCommentReasons() {
		commentReasons.clear();
		List<ReportItem> reasons = appCore.getCommentReportReasons();
		ReportItem reasonItem;
		for (int i = 0; i < reasons.size(); i++) {
			reasonItem = new ReportItem();
			if (reasons.get(i).type == 14) {
				reasonItem.content = reasons.get(i).content;
				reasonItem.type = reasons.get(i).type;
				reasonItem.setSelected(false);
				reasonItem.viewType = 2;
			} else {
				reasonItem.content = reasons.get(i).content;
				reasonItem.type = reasons.get(i).type;
				reasonItem.setSelected(false);
				reasonItem.viewType = 5;
			}
			commentReasons.add(reasonItem);
		}
	}
	
	/**
	 * Fills userReasons from the secondary reasons; getUserReasons returns this list.
	 */
	private void loadSecondaryReasons() {
		userReasons.clear();
		List<ReportItem> reasons = appCore.getSecondaryReportReasons();
		ReportItem reasonItem;
		for (int i = 0; i < reasons.size(); i++) {
			reasonItem = new ReportItem();
			if (reasons.get(i).type == 14) {
				reasonItem.content = reasons.get(i).content;
				reasonItem.type = reasons.get(i).type;
				reasonItem.setSelected(false);
				reasonItem.viewType = 2;
			} else {
				reasonItem.content = reasons.get(i).content;
				reasonItem.type = reasons.get(i).type;
				reasonItem.setSelected(false);
				reasonItem.viewType = 5;
			}
			userReasons.add(reasonItem);
		}
	}
	
	/**
	 * Resets selections by emptying the lists. dislikeReasons is not cleared here and keeps its
	 * contents until its next load.
	 */
	public void clearAll() {
		reportedReasons.clear();
		selectedReasons.clear();
		articleReasons.clear();
		blockedReasons.clear();
		commentReasons.clear();
		dislikedReasons.clear();
		userReasons.clear();
		reasonJson = null;
	}

	/**
	 * Each getter reloads before returning, so a list returned earlier is cleared and refilled in
	 * place by the next call that loads the same list.
	 */
	public List<ReportItem> getUserReasons() {
		loadSecondaryReasons();
		return userReasons;
	}
	
	public List<ReportItem> getArticleReasons() {
		loadArticleReasons();
		return articleReasons;
	}

    public List<ReportItem> getDislikeReasons() {
        loadDislikeReasons();
        return dislikeReasons;
    }
		
	public List<ReportItem> getAggregatedReasons() {
		loadUserReasons();
		return articleReasons;
	}
	
	public List<ReportItem> getCommentReasons() {
		loadCommentReasons();
		return commentReasons;
	}
	
	/**
	 * Returns null, not an empty list, for null or empty input, and callers check for null.
	 * Otherwise it keeps order and duplicates, so two items of type 3 give [3, 3].
	 */
	public static List<Integer> toTypeList(List<ReportItem> items) {
		if (items != null && items.size() > 0) {
			List<Integer> reasons = new ArrayList<Integer>();
			for (ReportItem item : items) {
				reasons.add(item.type);
			}
			return reasons;
		}
		return null;
	}
}
