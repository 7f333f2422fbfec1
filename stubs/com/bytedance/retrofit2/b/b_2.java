// Stands in for an annotation of the maker's Retrofit fork (com.bytedance.retrofit2.b.b_2): Body, the request body (a JsonObject, a TypedOutput, a String or any object Gson writes). Read by com.bytedance.retrofit2.o.
package com.bytedance.retrofit2.b;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Target(ElementType.PARAMETER)
@Retention(RetentionPolicy.RUNTIME)
public @interface b_2 {
}
