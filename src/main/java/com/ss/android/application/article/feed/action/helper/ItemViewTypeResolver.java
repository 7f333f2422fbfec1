/*
 * Turns a feed cell into the adapter view type that picks its layout. resolveViewType switches on
 * the cell type; cells of type 0 go on to resolveDefaultViewType, which asks CellStyleHelper for a
 * style from the screen metrics, stores it on the cell and maps it to a view type, while types 82
 * and 204 go to helpers that parse the cell's extra data first. Many branches offer two candidate
 * types and leave the choice to AppFeatureCheck.pick through pickTypeByPair. Any value without a
 * case gets VIEW_TYPE_DEFAULT.
 */
package com.ss.android.application.article.feed.action.helper;

import com.ss.android.application.app.core.config.feature.AppFeatureCheck;
import com.ss.android.application.article.article.CellRef;
import com.ss.android.application.article.feed.ArticleListAdapter;
import com.ss.android.application.article.feed.card2.CellStyleHelper;
import com.ss.android.buzz.feed.topicrecommend.model.TopicRecommendModel;
import com.ss.android.wenda.feedcell.BaseFeedHolder;

public class ItemViewTypeResolver {
    /**
     * cellRef must not be null: its cellType is read before any helper's null check.
     */
    public static int resolveViewType(CellRef cellRef, int screenSize, int screenWidth, int screenHeight) {
        int viewType = ArticleListAdapter.VIEW_TYPE_DEFAULT;
        // maps the cell type to an adapter view type
        switch (cellRef.cellType) {
            // Only this case uses the screen size, width and height; every other case ignores
            // them.
            case 0:
                viewType = resolveDefaultViewType(cellRef, screenSize, screenWidth, screenHeight);
                break;
            case 82:
                viewType = resolveTopicViewType(cellRef);
                break;
            case 204:
                viewType = resolveWendaViewType(cellRef);
                break;
            // Cell types with a fixed layout map straight to one view type without looking at the
            // cell's data.
            case 1001:
                viewType = ArticleListAdapter.VIEW_TYPE_SMS;
                break;
            case 1002:
                viewType = ArticleListAdapter.VIEW_TYPE_FEEDBACK;
                break;
            case 4:
                viewType = ArticleListAdapter.VIEW_TYPE_WEB;
                break;
            case 5:
                viewType = ArticleListAdapter.VIEW_TYPE_LIST_RELATED;
                break;
            case 11:
                viewType = ArticleListAdapter.VIEW_TYPE_MEDIA_FOLLOW;
                break;
            case 65:
                viewType = ArticleListAdapter.VIEW_TYPE_SIMPLE_RELATED;
                break;
            case 50:
                viewType = ArticleListAdapter.VIEW_TYPE_BOOK;
                break;
            case 21:
                viewType = ArticleListAdapter.CARD_TYPE_DISCOVERY;
                break;
            case 30:
                viewType = ArticleListAdapter.VIEW_TYPE_BREAKING;
                break;
            case 90:
                viewType = ArticleListAdapter.VIEW_TYPE_CAMPAIGN;
                break;
            // Negative cell types are matched like the others; of them only -1 offers a pair of
            // candidates.
            case -1:
                viewType = pickTypeByPair(ArticleListAdapter.VIEW_TYPE_MAYBE_LIKE, ArticleListAdapter.VIEW_TYPE_MAYBE_LIKE_ALT);
                break;
            case -2:
                viewType = ArticleListAdapter.VIEW_TYPE_AD_BREAKING_CARD;
            break;
            case -3:
                viewType = ArticleListAdapter.VIEW_TYPE_AD_GALLERY_CARD;
                break;
            default:
                viewType = ArticleListAdapter.VIEW_TYPE_DEFAULT;
                break;
        }
        return viewType;
    }

    /**
     * Example: a cell whose style comes back as 16 stores 16 in sourceIndex and gets the large
     * video pair, the same as style 5; a style with no case, such as 7, gets VIEW_TYPE_DEFAULT.
     */
    private static int resolveDefaultViewType(CellRef cellRef, int screenSize, int screenWidth, int screenHeight) {
        int viewType = ArticleListAdapter.VIEW_TYPE_DEFAULT;
        if (cellRef != null) {
            // The style is written back to the cell as a side effect, so code that reads
            // sourceIndex later sees the style chosen here.
            cellRef.sourceIndex = CellStyleHelper.resolveStyle(screenSize, cellRef, screenWidth, screenHeight);
            // maps the resolved cell style to an adapter view type
            switch (cellRef.sourceIndex) {
                case 4:
                    viewType = ArticleListAdapter.VIEW_TYPE_GALLERY_RELATED;
                    break;
                case 13:
                    viewType = ArticleListAdapter.VIEW_TYPE_TOP_IMAGE;
                    break;
                case 1:
                    viewType = pickTypeByPair(ArticleListAdapter.VIEW_TYPE_MULTI_IMAGE, ArticleListAdapter.VIEW_TYPE_VENUS_TRIPLE_IMAGE);
                    break;
                case 2:
                    viewType = pickTypeByPair(ArticleListAdapter.VIEW_TYPE_LARGE_IMAGE, ArticleListAdapter.VIEW_TYPE_VENUS_LARGE_IMAGE);
                    break;
                case 3:
                    viewType = pickTypeByPair(ArticleListAdapter.VIEW_TYPE_MULTI_IMAGE_ALT, ArticleListAdapter.VIEW_TYPE_VENUS_NO_IMAGE);
                    break;
                // Styles 5 and 16 share the large video pair.
                case 5:
                case 16:
                    viewType = pickTypeByPair(ArticleListAdapter.VIEW_TYPE_LARGE_VIDEO, ArticleListAdapter.VIEW_TYPE_VENUS_LARGE_VIDEO);
                    break;
                case 0:
                    viewType = pickTypeByPair(ArticleListAdapter.VIEW_TYPE_RIGHT_IMAGE, ArticleListAdapter.VIEW_TYPE_VENUS_RIGHT_IMAGE);
                    break;
                case 12:
                    viewType = ArticleListAdapter.VIEW_TYPE_PURE_TEXT;
                    break;
                case 8:
                    viewType = ArticleListAdapter.VIEW_TYPE_STAGGERED;
                    break;
                case 6:
                    viewType = pickTypeByPair(ArticleListAdapter.VIEW_TYPE_GIF, ArticleListAdapter.VIEW_TYPE_VENUS_ACTION);
                    break;
                case 11:
                    viewType = pickTypeByPair(ArticleListAdapter.VIEW_TYPE_THUMBNAILS, ArticleListAdapter.VIEW_TYPE_VENUS_TITLE_ABOVE);
                    break;
                case 15:
                    viewType = ArticleListAdapter.VIEW_TYPE_TOPIC_VIDEO;
                    break;
                case 19:
                    viewType = ArticleListAdapter.VIEW_TYPE_AD_MOSTLY_IMAGE;
                    break;
                case 20:
                    viewType = ArticleListAdapter.VIEW_TYPE_AD_SMALL_VIDEO;
                    break;
                case 21:
                    viewType = ArticleListAdapter.VIEW_TYPE_AD_SMALL_IMAGE_ALL;
                    break;
                case 22:
                    viewType = ArticleListAdapter.VIEW_TYPE_AD_MOSTLY_IMAGE_ALL;
                    break;
                case 24:
                    viewType = ArticleListAdapter.VIEW_TYPE_AD_BIG_VIDEO_INFICARD;
                    break;
                case 17:
                    viewType = ArticleListAdapter.VIEW_TYPE_SOCIAL_DETAIL_AD;
                    break;
                case 18:
                    viewType = ArticleListAdapter.VIEW_TYPE_SOCIAL_DETAIL_AD_IMAGE;
                    break;
                case 23:
                    viewType = ArticleListAdapter.VIEW_TYPE_AD_BIG_VIDEO_CONDCARD;
                    break;
                default:
                    viewType = ArticleListAdapter.VIEW_TYPE_DEFAULT;
                    break;
            }
        }
        return viewType;
    }

    // lets AppFeatureCheck choose one of two alternative view types
    private static int pickTypeByPair(int first, int second) {
        // Both candidates are boxed and the picked one unboxed; which one wins is decided by
        // AppFeatureCheck, not by this class.
        return AppFeatureCheck.pick(Integer.valueOf(first), Integer.valueOf(second)).intValue();
    }

    private static int resolveWendaViewType(CellRef wendaCell) {
        int viewType = ArticleListAdapter.VIEW_TYPE_DEFAULT;
        if (wendaCell == null) {
            return viewType;
        }
        // A cell read back from the feed cache carries only its JSON until it is parsed.
        wendaCell.parseExtraData();
        // Without parsed question data the default type is returned.
        if (wendaCell.feedQa == null) {
            return viewType;
        }
        // A small display whose layout type is neither hidden nor tiny, or a display type none of
        // the three branches names, keeps VIEW_TYPE_DEFAULT.
        if (wendaCell.feedQa.display_type == BaseFeedHolder.styleSmall) {
            if (wendaCell.feedQa.layout_type == BaseFeedHolder.styleHidden) {
                viewType = pickTypeByPair(ArticleListAdapter.VIEW_TYPE_WENDA_HIDDEN, ArticleListAdapter.VIEW_TYPE_WENDA_HIDDEN_ALT);
            } else if (wendaCell.feedQa.layout_type == BaseFeedHolder.styleTiny) {
                viewType = pickTypeByPair(ArticleListAdapter.VIEW_TYPE_WENDA_TINY, ArticleListAdapter.VIEW_TYPE_WENDA_TINY_ALT);
            }
        } else if (wendaCell.feedQa.display_type == BaseFeedHolder.styleLarge) {
            viewType = pickTypeByPair(ArticleListAdapter.VIEW_TYPE_WENDA_LARGE, ArticleListAdapter.VIEW_TYPE_WENDA_LARGE_ALT);
        } else if (wendaCell.feedQa.display_type == BaseFeedHolder.styleNone) {
            viewType = pickTypeByPair(ArticleListAdapter.VIEW_TYPE_WENDA_PLAIN, ArticleListAdapter.VIEW_TYPE_WENDA_PLAIN_ALT);
        }
        return viewType;
    }

    private static int resolveTopicViewType(CellRef topicCell) {
        int viewType = ArticleListAdapter.VIEW_TYPE_DEFAULT;
        if (topicCell == null) {
            return viewType;
        }
        // A cell read back from the feed cache carries only its JSON until it is parsed.
        topicCell.parseExtraData();

        // A cell without a TopicRecommendModel extension falls back to the default type.
        TopicRecommendModel topicRecommendModel = topicCell.getExtension(TopicRecommendModel.class);
        if (topicRecommendModel == null) {
            return viewType;
        }

        // Any non-zero forum style selects the forum layout, not only one particular value; 0
        // selects the recommend layout.
        if (topicRecommendModel.getForumStyle() != 0) {
            viewType = ArticleListAdapter.VIEW_TYPE_TOPIC_FORUM;
        } else {
            viewType = ArticleListAdapter.VIEW_TYPE_TOPIC_RECOMMEND;
        }

        return viewType;
    }
}
