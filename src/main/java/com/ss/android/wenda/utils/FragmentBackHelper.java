/*
 * Routes a back press through the fragments held by a FragmentManager. Fragments are tried from
 * last to first, and only visible ones that implement BackPressListener get a chance to consume
 * the press. If none does, one back stack entry is popped instead. A false result means neither
 * happened.
 */
package com.ss.android.wenda.utils;

import androidx.fragment.app.Fragment;

import com.bytedance.common.utility.collection.CollectionUtils;

import java.util.List;

/**
 * 用于在Activity中帮助分发Back事件给Fragment
 */
public class FragmentBackHelper {

    /**
     * 分发back事件给fragment，因为有可能全部fragment都不处理这个事件，因此用boolean来表明是否处理了事件
     */
    public static boolean handleBackPress(androidx.fragment.app.FragmentManager fragmentManager) {
        if (fragmentManager == null) {
            return false;
        }

        List<Fragment> fragments = fragmentManager.getFragments();
        if (CollectionUtils.isEmpty(fragments)) {
            return false;
        }

        //这种情况无法得知哪个是实际显示的，因此，逆序遍历，从最上面开始
        for (int i = fragments.size() - 1; i >= 0; i--) {
            Fragment fragment = fragments.get(i);
            if (dispatchBackPress(fragment)) {
                return true;
            }
        }


        // If no fragment consumed the press, a back stack entry is popped and the press counts as
        // handled; otherwise false is returned.
        if (fragmentManager.getBackStackEntryCount() > 0) {
            // popBackStack only schedules the pop, so the stack has not yet shrunk when true is
            // returned.
            fragmentManager.popBackStack();
            return true;
        }
        return false;
    }

    private static boolean dispatchBackPress(Fragment fragment) {
        // Null and hidden fragments are skipped, so a listener on a hidden fragment is never
        // asked.
        if (fragment == null || !fragment.isVisible()) {
            return false;
        }
        if (fragment instanceof BackPressListener) {
            if (((BackPressListener) fragment).onBackPressed()) {
                return true;
            }
        }

        return false;
    }


    public interface BackPressListener {
        /**
         * @return 通知manager是否已经处理（消费了）
         */
        boolean onBackPressed();
    }
}
