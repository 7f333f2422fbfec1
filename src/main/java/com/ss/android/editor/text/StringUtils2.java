package com.ss.android.editor.text;

import android.app.Activity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

public class StringUtils2 {
    /**
     * Opens an app asset as a string.
     * @param context The activity whose assets are read
     * @param fileName The asset to open
     * @return The string content, or null if it could not be read.
     */
    public static String readAssetText(Activity context, String fileName) {
        // Any IOException, including a missing asset, yields null, so callers must check for null.
        try (InputStream stream = context.getAssets().open(fileName)) {
            return StringUtils2.readStream(stream);
        } catch (IOException ignored) {
            return null;
        }
    }

    /**
     * Reads the remaining content on an InputStream as a string, each line ending with '\n'.
     * @param stream The InputStream to read
     * @return The string content of the InputStream
     * @throws IOException if the InputStream could not be read.
     */
    public static String readStream(InputStream stream) throws IOException {
        // Bytes are decoded with the platform default charset.
        InputStreamReader reader = new InputStreamReader(stream);
        StringBuilder sb = new StringBuilder();
        BufferedReader bufferedReader = new BufferedReader(reader);

        // readLine strips "\n" or "\r\n", and one '\n' is appended per line, so "a\r\nb" becomes
        // "a\nb\n". An empty stream gives "".
        for (String line = bufferedReader.readLine(); line != null; line = bufferedReader.readLine()) {
            sb.append(line);
            sb.append('\n');
        }

        return sb.toString();
    }

    /**
     * Splits a string into a set of tokens without empty strings.
     * @param string The String to split.
     * @param delimiters The delimiter characters. See {@link StringTokenizer#StringTokenizer(String, String)}
     * @return A Set of the tokens.
     */
    public static Set<String> splitToSet(String string, String delimiters) {
        // StringTokenizer never yields empty tokens, and the set drops duplicates and order, so
        // "a,,b,a" with "," gives {a, b}.
        Set<String> result = new HashSet<String>();
        for (final StringTokenizer st = new StringTokenizer(string, delimiters);
             st.hasMoreTokens(); ) {
            result.add(st.nextToken());
        }
        return result;
    }

    /**
     * Splits a string at each delimiter that is followed by one of the given keys and '='.
     *
     * @param string The String to split.
     * @param delimiter The delimiter regular expression.
     * @param keepTokens The keys that may follow a delimiter.
     * @return The set of substrings.
     */
    public static Set<String> splitKeepingTokens(String string, String delimiter, List<String> keepTokens) {
        // Keys are joined as a regex alternation, so ["x","y"] gives "x|y". Regex metacharacters
        // in a key keep their regex meaning.
        String tokensSub = "";
        for (String token : keepTokens) {
            if (tokensSub.length() != 0) {
                tokensSub += "|";
            }
            tokensSub += token;
        }

        // The lookahead only lets the delimiter match in front of "key=".
        final String newDelimiter = delimiter + "(?=(" + tokensSub + ")=)";
        // With ";" and keys [x, y], "x=1;y=2;z" splits only before "y=", giving {"x=1", "y=2;z"}.
        // Trailing empty parts are dropped by split.
        return new HashSet<String>(Arrays.asList(string.split(newDelimiter)));
    }

    /**
     * Splits a set of name=value strings into a map at the first '='.
     * Strings without an '=' are skipped.
     * @param nameValues A set of "name=value" Strings
     * @return a map from name to value
     */
    public static Map<String, String> parseKeyValueMap(Set<String> nameValues) {
        Map<String, String> result = new HashMap<String, String>();
        for (String nv: nameValues) {
            // Splits at the first '=' only, so "a=b=c" maps "a" to "b=c" and "=x" maps "" to "x".
            // When names repeat, the winner depends on set iteration order.
            int firstEquals = nv.indexOf("=");
            if (firstEquals != -1) {
                result.put(nv.substring(0, firstEquals), nv.substring(firstEquals + 1));
            }
        }
        return result;
    }

    /**
     * Returns the differences between two sets.
     * @param before the set prior to the change
     * @param after the set after the change
     * @return A map of items only in after to true and items only in before to false
     */
    public static <E> Map<E, Boolean> diffAsBooleanMap(Set<E> before, Set<E> after) {
        // Items in both sets, or in neither, get no entry. For example, before {a,b} and after
        // {b,c} gives {c=true, a=false}.
        Map<E, Boolean> result = new HashMap<E, Boolean>();
        Set<E> added = new HashSet<E>(after);
        added.removeAll(before);
        Set<E> removed = new HashSet<E>(before);
        removed.removeAll(after);
        for (E item: added) {
            result.put(item, true);
        }
        for (E item: removed) {
            result.put(item, false);
        }
        return result;
    }
}
