// Stands in for the maker's HTTP status exception (com.bytedance.common.utility.CommonHttpException).
package com.bytedance.common.utility;

import java.io.IOException;

public class CommonHttpException extends IOException {
    private final int responseCode;

    public CommonHttpException(int responseCode, String message) {
        super(message);
        this.responseCode = responseCode;
    }

    public int getResponseCode() {
        return responseCode;
    }
}
