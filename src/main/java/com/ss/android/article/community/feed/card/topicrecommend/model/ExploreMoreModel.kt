/*
 * Empty model for the explore-more row; it carries no fields.
 */
package com.ss.android.article.community.feed.card.topicrecommend.model

class ExploreMoreModel
