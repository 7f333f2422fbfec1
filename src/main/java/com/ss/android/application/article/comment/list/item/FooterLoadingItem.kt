/*
 * Stateless footer item; any two instances compare equal by class.
 */
package com.ss.android.application.article.comment.list.item

class FooterLoadingItem : FooterItem()
