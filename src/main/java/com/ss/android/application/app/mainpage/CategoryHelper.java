/*
 * Maps main-page categories between names, numeric page ids, display titles and string codes.
 * categoryIdFromName turns a name into a page id, and the other three methods take that id. Each
 * method returns -1 or an empty string for anything it does not list. The listed ids differ per
 * method: 8 and 9 appear in none, and some ids lack a title, a name or a code.
 */
package com.ss.android.application.app.mainpage;

import android.content.Context;
import android.text.TextUtils;

import com.ss.android.R;

public class CategoryHelper {


    /**
     * Matching is exact and case-sensitive: "Video" gives 1 but "video" gives -1. Null and empty
     * names also give -1.
     */
    public static int categoryIdFromName(String categoryName){
        if(TextUtils.isEmpty(categoryName))
            return -1;
        switch (categoryName){
            case "General":
                return 0;
            case "Video":
                return 1;
            case "Subscribe":
                return 2;
            case "Me":
                return 3;
            case "Gif":
                return 4;
            case "Local":
                return 5;
            case "Funny":
                return 6;
            case "Stories":
                return 7;
            case "Discovery":
                return 10;
            case "photo":
                return 11;
            case "notification":
                return 12;
            case "coupon":
                return 13;
            case "topic":
                return 14;
            default:
                return -1;
        }
    }
    /**
     * Ids 0 and 1 share the category_all title. Ids 3, 12, 14 and any unlisted id return an empty
     * string without reading from context.
     */
    public static String getCategoryTitle(Context context, int pageId)
    {
        int id;
        switch (pageId) {
            case 0:
            case 1:
                id = R.string.category_all;
                break;
            case 5:
                id = R.string.bottom_tab_local_title;
                break;
            case 2:
                id = R.string.subscribe_follow;
                break;
            case 6:
                id = R.string.bottom_tab_funny_title;
                break;
            case 7:
                id = R.string.bottom_tab_stories_title;
                break;
            case 4:
                id = R.string.bottom_tab_gif_title;
                break;
            case 10:
                id = R.string.bottom_tab_discovery_title;
                break;
            case 11:
                id = R.string.bottom_tab_photos;
                break;
            case 13:
                id = R.string.bottom_tab_coupon;
                break;
            default:
                return "";
        }
        return context.getString(id);
    }
    
    /**
     * Names are lowercase and do not always match the names categoryIdFromName accepts. For
     * example, id 1 gives "video", which that method maps to -1, and id 3 gives "mine" while it
     * expects "Me". Id 7 has no name here.
     */
    public static String getCategoryName(int pageId) {
    	switch (pageId) {
    		case 0:
    			return "general";
    		case 1:
    			return "video";
    		case 5:
    			return "local";
            case 6:
                return "funny";
    		case 2:
    			return "subscribe";
            case 3:
                return "mine";
    		case 4:
    			return "gif";
            case 10:
                return "discovery";
            case 11:
                return "photo";
            case 13:
                return "coupon";
    		case 12:
    			return "notification";
    		case 14:
    			return "topic";
    		default:
    			break;
    	}
    	return "";
    }
    
    /**
     * Codes are returned as strings: id 1 gives "13" and id 7 gives "350". Ids 3, 12, 14 and
     * unlisted ids give "".
     */
    public static String getCategoryCode(int pageId) {
    	switch (pageId) {
    		case 0:
    			return "0";
    		case 1:
    			return "13";
    		case 5:
    			return "222";
    		case 2:
    			return "72";
            case 6:
                return "71";
    		case 4:
    			return "52";
            case 7:
                return "350";
            case 10:
                return "401";
            case 11:
                return "487";
            case 13:
                return "494";
    		default:
    			break;
    	}
    	return "";
    }
}
