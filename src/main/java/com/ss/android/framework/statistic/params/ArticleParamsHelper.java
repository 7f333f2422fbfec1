package com.ss.android.framework.statistic.params;

/**
 * The article param builders of StatisticParams, reached through this name.
 */
public class ArticleParamsHelper extends StatisticParams {
}
