// Stands in for the maker's callback interface (com.bytedance.common.callback.Callback).
package com.bytedance.common.callback;

public interface Callback {
    Object onCallback(Object... argv);
}
