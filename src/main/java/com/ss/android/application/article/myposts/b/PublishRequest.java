/*
 * Builds the parameter map for a post request and signs it. buildSignedParams puts item_id and
 * is_repost in a TreeMap and joins them as key=value pairs. It wraps that string in the same
 * constant on both sides and adds the SHA-1 hex digest under "sign".
 */
package com.ss.android.application.article.myposts.b;

import android.text.TextUtils;

import com.ss.android.utils.kit.string.StringUtils;

import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;

public class PublishRequest {
    public String itemId;
    public int isRepost = 0;

    public PublishRequest(){}

    public Map<String, String> buildSignedParams() {
        // Step 1: compute signature
        StringBuilder strToEncode = new StringBuilder();
        // TreeMap iterates keys in sorted order, is_repost before item_id, so the signed string
        // does not depend on insertion order. An empty itemId is left out entirely.
        Map<String, String> params = new TreeMap<>();
        if (!TextUtils.isEmpty(itemId)) {
            params.put("item_id", itemId);
        }
        params.put("is_repost", String.valueOf(isRepost));

        strToEncode.append("<SIGN_SECRET>").append("&").append(StringUtils.join(params, "&", "=")).append("&").append("<SIGN_SECRET>");
        String sign = sha1Hex(strToEncode.toString());
        // "sign" is added after hashing, so it never feeds into its own digest.
        params.put("sign", sign);
        return params;
    }

    /**
     * Returns an empty string if hashing throws.
     */
    private String sha1Hex(String text) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-1");
            digest.update(text.getBytes("iso-8859-1"), 0, text.length());
            byte[] shaBytes = digest.digest();
            return toHex(shaBytes);
        } catch (Exception e) {
        }
        return "";
    }

    private String toHex(byte[] bytes) {
        StringBuilder hexStr = new StringBuilder();
        byte b;
        int i = 0;
        for (int len = bytes.length; i < len; ++i) {
            b = bytes[i];
            for (int j = 0; j < 2; ++j) {
                // j=0 takes the high nibble and j=1 the low one; for example, byte 0x3C gives "3c"
                // and byte 0xF0 gives "f0".
                int t = (b >>> (4 - j * 4)) & 0x0F;
                if (t <= 9) {
                    t = '0' + t;
                } else {
                    t = 'a' + (t - 10);
                }
                hexStr.append((char) t);
            }
        }
        return hexStr.toString();
    }
}
