package com.ss.android.script;

import android.content.Context;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * Builds one script from app assets to run in a page: each css file is added as a style element,
 * then the js files follow as they are.
 */
public class AssetScriptBuilder {
    /** The script, or "" when an asset cannot be read. */
    public static String build(Context context, String[] cssAssets, String[] jsAssets) {
        if (context == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        try {
            if (cssAssets != null) {
                for (String css : cssAssets) {
                    sb.append("(function(){var s=document.createElement('style');s.type='text/css';s.innerHTML=")
                            .append(JSONObject.quote(read(context, css)))
                            .append(";(document.head||document.documentElement).appendChild(s);})();\n");
                }
            }
            if (jsAssets != null) {
                for (String js : jsAssets) {
                    sb.append(read(context, js)).append('\n');
                }
            }
        } catch (IOException e) {
            return "";
        }
        return sb.toString();
    }

    private static String read(Context context, String asset) throws IOException {
        try (InputStream in = context.getAssets().open(asset)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }
}
