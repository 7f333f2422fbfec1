// Stands in for an annotation of the maker's Retrofit fork (com.bytedance.retrofit2.b.w): Path, fills {a} in the relative path. Read by com.bytedance.retrofit2.o.
package com.bytedance.retrofit2.b;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Target(ElementType.PARAMETER)
@Retention(RetentionPolicy.RUNTIME)
public @interface w {
    String a();
}
