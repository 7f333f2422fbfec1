// Stands in for the Header of the maker's Retrofit fork (com.bytedance.retrofit2.a.b): a name and a value.
package com.bytedance.retrofit2.a;

public class b_2 {
    private final String name;
    private final String value;

    public b_2(String name, String value) {
        this.name = name;
        this.value = value;
    }

    /** The name. */
    public String a() {
        return name;
    }

    /** The value. */
    public String b() {
        return value;
    }

    @Override
    public String toString() {
        return name + ": " + value;
    }
}
