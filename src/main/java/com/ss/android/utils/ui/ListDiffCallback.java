package com.ss.android.utils.ui;

/** Diffs a list against its previous version; see BaseDiffCallback. */
public class ListDiffCallback<T> extends BaseDiffCallback<T> {
}
