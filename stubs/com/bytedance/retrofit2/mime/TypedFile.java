// Stands in for the maker's Retrofit fork TypedFile (com.bytedance.retrofit2.mime.TypedFile): the same as com.bytedance.retrofit2.d.e.
package com.bytedance.retrofit2.mime;

import java.io.File;

public class TypedFile extends com.bytedance.retrofit2.d.e {
    public TypedFile(String mimeType, File file) {
        super(mimeType, file);
    }
}
