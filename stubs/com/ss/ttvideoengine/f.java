// Stands in for the maker's video engine SDK (com.ss.ttvideoengine), which no registry serves: the engine's listener.
package com.ss.ttvideoengine;

import com.ss.ttvideoengine.e.a_2;

public interface f {
    void a(int state);

    void a(d_2 engine);

    void a(d_2 engine, int width, int height);

    void b(d_2 engine, int loadState);

    void a(d_2 engine, int playbackState);

    void c(d_2 engine, int percent);

    void b(d_2 engine);

    void c(d_2 engine);

    void d(d_2 engine);

    void a(a_2 error);
}
