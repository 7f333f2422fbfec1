// Stands in for the maker's impression SDK (com.bytedance.article.common.impression.ImpressionGroup2): the impression
// manager the app extends; all its work is ImpressionItemGroup's.
package com.bytedance.article.common.impression;

public class ImpressionGroup2<T> extends ImpressionItemGroup<T> {

    public ImpressionGroup2() {
        super();
    }

    public ImpressionGroup2(int maxRecordsPerGroup) {
        super(maxRecordsPerGroup);
    }
}
