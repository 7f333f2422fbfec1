package com.ss.android.utils.ui;

/** Diffs a list against its previous version; see BaseDiffCallback. */
public class ListDiffHelper<T> extends BaseDiffCallback<T> {
}
