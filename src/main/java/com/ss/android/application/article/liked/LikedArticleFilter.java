package com.ss.android.application.article.liked;

import com.ss.android.application.article.article.CellRef;

import java.util.ArrayList;
import java.util.List;

/**
 * Trims the liked and saved previews of the Me tab: only cells holding a live article stay, and
 * items unliked or unsaved on another screen are taken out.
 */
public class LikedArticleFilter {

    /** The cells that hold an article which is not deleted, in order. */
    public static List<CellRef> filter(List<CellRef> cells) {
        List<CellRef> result = new ArrayList<>();
        if (cells != null) {
            for (CellRef cell : cells) {
                if (cell != null && cell.article != null && !cell.article.mDeleted) {
                    result.add(cell);
                }
            }
        }
        return result;
    }

    /** The cells whose article group id is not among the ids, in order. */
    public static List<CellRef> removeByIds(long[] groupIds, List<CellRef> cells) {
        List<CellRef> result = new ArrayList<>();
        if (cells == null) {
            return result;
        }
        for (CellRef cell : cells) {
            boolean removed = false;
            if (groupIds != null && cell != null && cell.article != null) {
                for (long id : groupIds) {
                    if (cell.article.mGroupId == id) {
                        removed = true;
                        break;
                    }
                }
            }
            if (!removed) {
                result.add(cell);
            }
        }
        return result;
    }
}
