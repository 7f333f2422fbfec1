package com.ss.android.card;

import com.ss.android.extension.CellExtension;

/**
 * The data of a card that a card parser reads from a feed item; it rides on its cell as an
 * extension.
 */
public interface CardModel extends CellExtension {
}
