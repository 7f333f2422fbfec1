// Stands in for the maker's video engine SDK (com.ss.ttvideoengine), which no registry serves: a seek's completion callback.
package com.ss.ttvideoengine;

public interface c_2 {
    void a(boolean success);
}
