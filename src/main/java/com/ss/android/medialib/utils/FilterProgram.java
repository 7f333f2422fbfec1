/*
 * Renders a camera frame from an external OES texture through colour lookup tables, splitting the
 * output at a horizontal position so the left part uses one table and the right part another. The
 * constructor compiles and links the shaders, caches attribute and uniform locations, and creates
 * two empty 2D textures. setFilterWithIndex later loads lookup images into those textures, and
 * setFilterPosition sets the split. Each draw call rebuilds the input texture coordinates for the
 * camera facing and angle, binds the three textures and draws a full-screen quad as two triangles.
 * Every GL call needs a current GL context on the calling thread.
 */
package com.ss.android.medialib.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.text.TextUtils;
import android.util.Log;

import java.lang.ref.SoftReference;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public final class FilterProgram {
    private final String TAG = this.getClass().getSimpleName();
    /**
     * vertexBuffer holds vertexData and is read with a 16-byte stride; mRotateCoordBuffer holds
     * the 12 rotated input coordinates that rotate writes and draw reads.
     */
    private FloatBuffer vertexBuffer, mRotateCoordBuffer;
    // interleaved vertex position (x, y) and texture coordinate (s, t) for two triangles
    private static float vertexData[] = new float[] {
            1.0f, -1.0f, 1f, 1f, 1.0f, 1.0f, 1f, 0f,
            -1.0f, 1.0f, 0f, 0f, -1.0f, 1f, 0f, 0f,
            -1.0f, -1.0f, 0f, 1f, 1.0f, -1.0f, 1f, 1f
    };

    /**
     * These attribute and uniform locations are looked up once in the constructor and reused on
     * every draw.
     */
    private int program;
    private int vsShader, fgShader;
    private int vPositionLoc;
    private int vCoordLoc;
    private int vInputImageLoc;
    private int inputImageTextureLoc;
    private int leftFilterTextureLoc;
    private int rightFilterTextureLoc;
    private int filterPosLoc;
    private int leftFilterLookupLoc;
    private int rightFilterLookupLoc;

    /**
     * Texture names for the two lookup tables; they are -1 only until the constructor replaces
     * them.
     */
    private int leftFilterTexture = -1;
    private int rightFilterTexture = -1;

    /**
     * Lookup mode passed to the shader, as set by setFilterPng: 0 draws the input unchanged, 1
     * selects the 4x4 table and 2 the 8x8 table.
     */
    private int leftFilterLookupValue = 0;
    private int rightFilterLookupValue = 0;


    /**
     * Per-index cache of decoded filter images, sized to the capacity; the soft references let
     * bitmaps be reclaimed and reloaded later.
     */
    private SoftReference<Bitmap>[] mBitmaps;

    private int filterCapacity;
    private Context mContext;


    /**
     * Passes the quad position through unchanged and forwards two separate varyings: the
     * screen-space coordinate used for the split, and the rotated coordinate used to sample the
     * camera image.
     */
    private final String filterVertexShader = "" +
            "attribute vec4 vPosition;" +
            "attribute vec2 vCoord;" +
            "varying vec2 textureCoordinate;" +
            "attribute vec2 vInputImageCoord;" +
            "varying vec2 inputImageCoord;" +
            "void main() {" +
            "   gl_Position = vPosition;" +
            "   textureCoordinate = vCoord;" +
            "   inputImageCoord = vInputImageCoord;" +
            "}";

    /**
     * Each lookup function treats blue as a tile index into a grid and red and green as positions
     * inside that tile, then blends the two tiles on either side of the blue value. In the 4x4
     * case with blue 0.5, blueColor is 7.5, so tile 7 (column 3, row 1) and tile 8 (column 0, row
     * 2) are sampled and mixed half and half. The 0.5/64 term is a half-texel offset for a
     * 64-pixel-wide table. Fragments whose screen x is at most filterPos use the left table; all
     * others use the right.
     */
    private final String filterFragmentShader = "" +
            "#extension GL_OES_EGL_image_external : require\n" +
            "precision highp float; \n" +
            "varying highp vec2 textureCoordinate; \n" +
            "varying highp vec2 inputImageCoord; \n" +
            "uniform samplerExternalOES inputImageTexture; \n" +
            "uniform sampler2D leftFilterTexture; \n" +
            "uniform sampler2D rightFilterTexture; \n" +
            "uniform int leftFilterLookup; \n" +
            "uniform int rightFilterLookup; \n" +
            "uniform float filterPos; \n" +
            "highp vec4 skinSmooth; \n" +
            "highp vec4 Lookup4x4Fragment(sampler2D tex, highp vec4 texCoord) \n" +
            "{ \n" +
            "    highp float blueColor = texCoord.b * 15.0; \n" +
            "    highp vec2 quad1; \n" +
            "    quad1.y = floor(floor(blueColor) / 4.0); \n" +
            "    quad1.x = floor(blueColor) - (quad1.y * 4.0); \n" +
            "    highp vec2 quad2; \n" +
            "    quad2.y = floor(ceil(blueColor) / 4.0); \n" +
            "    quad2.x = ceil(blueColor) - (quad2.y * 4.0); \n" +
            "    highp vec2 texPos1; \n" +
            "    texPos1.x = (quad1.x * 0.25) + 0.5/64.0 + ((0.25 - 1.0/64.0) * texCoord.r); \n" +
            "    texPos1.y = (quad1.y * 0.25) + 0.5/64.0 + ((0.25 - 1.0/64.0) * texCoord.g); \n" +
            "    highp vec2 texPos2; \n" +
            "    texPos2.x = (quad2.x * 0.25) + 0.5/64.0 + ((0.25 - 1.0/64.0) * texCoord.r); \n" +
            "    texPos2.y = (quad2.y * 0.25) + 0.5/64.0 + ((0.25 - 1.0/64.0) * texCoord.g); \n" +
            "    lowp vec4 newColor1 = texture2D(tex, texPos1); \n" +
            "    lowp vec4 newColor2 = texture2D(tex, texPos2); \n" +
            "    lowp vec4 newColor = mix(newColor1, newColor2, fract(blueColor)); \n" +
            "    return vec4(newColor.rgb, 1.0); \n" +
            "} \n" +
            "highp vec4 Lookup8x8Fragment(sampler2D tex, highp vec4 texCoord)\n" +
            "{ \n" +
            "    highp float blueColor = texCoord.b * 63.0; \n" +
            "    highp vec2 quad1; \n" +
            "    quad1.y = floor(floor(blueColor) / 8.0); \n" +
            "    quad1.x = floor(blueColor) - (quad1.y * 8.0); \n" +
            "    highp vec2 quad2; \n" +
            "    quad2.y = floor(ceil(blueColor) / 8.0); \n" +
            "    quad2.x = ceil(blueColor) - (quad2.y * 8.0); \n" +
            "    highp vec2 texPos1; \n" +
            "    texPos1.x = (quad1.x * 0.125) + 0.5/512.0 + ((0.125 - 1.0/512.0) * texCoord.r); \n" +
            "    texPos1.y = (quad1.y * 0.125) + 0.5/512.0 + ((0.125 - 1.0/512.0) * texCoord.g); \n" +
            "    highp vec2 texPos2; \n" +
            "    texPos2.x = (quad2.x * 0.125) + 0.5/512.0 + ((0.125 - 1.0/512.0) * texCoord.r); \n" +
            "    texPos2.y = (quad2.y * 0.125) + 0.5/512.0 + ((0.125 - 1.0/512.0) * texCoord.g); \n" +
            "    lowp vec4 newColor1 = texture2D(tex, texPos1); \n" +
            "    lowp vec4 newColor2 = texture2D(tex, texPos2); \n" +
            "    lowp vec4 newColor = mix(newColor1, newColor2, fract(blueColor)); \n" +
            "    return vec4(newColor.rgb, 1.0); \n" +
            "} \n" +
            "void main() \n" +
            "{ \n" +
            "    skinSmooth = texture2D(inputImageTexture, inputImageCoord); \n" +
            "    skinSmooth = clamp(skinSmooth, 0.0, 1.0); \n" +
            "    vec4 filterColor; \n" +
            "    if( textureCoordinate.x <= filterPos ) \n" +
            "    {   \n" +
            "        if( leftFilterLookup == 1 ) \n" +
            "        { \n" +
            "            filterColor = Lookup4x4Fragment(leftFilterTexture, skinSmooth); \n" +
            "        } \n" +
            "        else if ( leftFilterLookup == 2 ) \n" +
            "        { \n" +
            "            filterColor = Lookup8x8Fragment(leftFilterTexture, skinSmooth);\n" +
            "        } \n" +
            "        else \n" +
            "        { \n" +
            "            filterColor = skinSmooth; \n" +
            "        } \n" +
            "    } \n" +
            "    else \n" +
            "    { \n" +
            "        if( rightFilterLookup == 1 ) \n" +
            "        { \n" +
            "            filterColor = Lookup4x4Fragment(rightFilterTexture, skinSmooth); \n" +
            "        } \n" +
            "        else if( rightFilterLookup == 2 )  \n" +
            "        {  \n" +
            "            filterColor = Lookup8x8Fragment(rightFilterTexture, skinSmooth); \n" +
            "        } \n" +
            "        else \n" +
            "        { \n" +
            "            filterColor = skinSmooth; \n" +
            "        } \n" +
            "    } \n" +
            "    gl_FragColor = filterColor; \n" +
            "}";

    /**
     * Defaults to 20 cache slots, so filter indices 0 to 19 are accepted.
     */
    public FilterProgram(Context context) {
        this(context, 20);
    }

    public FilterProgram(Context context, int capacity) {
        mContext = context;

        // Compile and link failures are only logged; construction continues with whatever program
        // results.
        program = GLES20.glCreateProgram();
        vsShader = loadShader(GLES20.GL_VERTEX_SHADER, filterVertexShader);
        fgShader = loadShader(GLES20.GL_FRAGMENT_SHADER, filterFragmentShader);
        GLES20.glAttachShader(program, vsShader);
        GLES20.glAttachShader(program, fgShader);
        GLES20.glLinkProgram(program);

        int[] linkStatus = new int[1];
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, linkStatus, 0);
        if (linkStatus[0] != GLES20.GL_TRUE) {
            Log.e(TAG, GLES20.glGetProgramInfoLog(program));
        }

        initBuffer();

        // Locations can only be read after linking; a name that is not an active attribute or
        // uniform yields -1.
        vPositionLoc = GLES20.glGetAttribLocation(program, "vPosition");
        vCoordLoc = GLES20.glGetAttribLocation(program, "vCoord");
        vInputImageLoc = GLES20.glGetAttribLocation(program, "vInputImageCoord");

        inputImageTextureLoc = GLES20.glGetUniformLocation(program, "inputImageTexture");
        leftFilterTextureLoc = GLES20.glGetUniformLocation(program, "leftFilterTexture");
        rightFilterTextureLoc = GLES20.glGetUniformLocation(program, "rightFilterTexture");
        filterPosLoc = GLES20.glGetUniformLocation(program, "filterPos");
        leftFilterLookupLoc = GLES20.glGetUniformLocation(program, "leftFilterLookup");
        rightFilterLookupLoc = GLES20.glGetUniformLocation(program, "rightFilterLookup");

        // Passing null skips the image upload, leaving two textures with linear filtering and edge
        // clamping but no contents until a filter is set.
        leftFilterTexture = genTexture(null);
        rightFilterTexture = genTexture(null);

        filterCapacity = capacity;
        // The capacity also bounds the indices that setFilterWithIndex accepts.
        mBitmaps = new SoftReference[capacity];
    }

    /**
     * Camera state from the previous rotate call, compared on each draw to decide whether
     * mRotateCoordBuffer must be rebuilt.
     */
    private int angle = -1;
    private boolean isFront;
    /**
     * Input texture coordinate for each of the six vertices, in the same order as the positions in
     * vertexData, before rotate applies mirroring, rotation and the vertical flip.
     */
    private final float[] originCoord = {
            1.0f, 0.0f, 1.0f, 1.0f, 0.0f, 1.0f,
            0.0f, 1.0f, 0.0f, 0.0f, 1.0f, 0.0f,
    };
    /**
     * Scratch array for the transformed coordinates; it also sizes mRotateCoordBuffer, so it must
     * hold 12 floats before initBuffer runs.
     */
    private float[] rotateCoord = new float[12];

    public void rotate(boolean isFront, int angle) {
        // Skips the recomputation when the facing and angle are unchanged. The angle starts at -1,
        // which is no camera angle, so the first draw always fills the buffer.
        if (this.angle == angle && this.isFront == isFront) return;
        this.isFront = isFront;
        this.angle = angle;

        double radians = angle * Math.PI / 180;

        // rotate the input texture coordinates around (0.5, 0.5), mirroring horizontally for the front camera
        for (int i = 0; i < originCoord.length; i += 2) {
            float x = isFront ? 1.0f - originCoord[i] : originCoord[i];
            // At angle 0 with the back camera, vertex (1, 0) keeps x 1 and its y becomes 1 - 0 =
            // 1, so angle 0 only flips the image vertically. At 90 degrees, vertex (1, 1) maps to
            // x = 0.5*0 - 0.5*1 + 0.5 = 0 and y = 1 - (0.5 + 0 + 0.5) = 0.
            rotateCoord[i] = (float) ((x - 0.5) * Math.cos(radians) - (originCoord[i + 1] - 0.5) * Math.sin(radians) + 0.5);
            rotateCoord[i + 1] = (float) (1.0 - ((x - 0.5) * Math.sin(radians) + (originCoord[i + 1] - 0.5) * Math.cos(radians) + 0.5));
            // Clamping absorbs rounding error from cos and sin, such as cos of 90 degrees coming
            // out near 6e-17 rather than 0, and keeps every coordinate inside [0, 1].
            rotateCoord[i] = lamp(rotateCoord[i]);
            rotateCoord[i + 1] = lamp(rotateCoord[i + 1]);
        }
        // clear resets the buffer position to 0 before writing; put then leaves it at 12, so draw
        // must reset it before handing the buffer to GL.
        mRotateCoordBuffer.clear();
        mRotateCoordBuffer.put(rotateCoord);
    }

    /**
     * Clamps a coordinate to [0, 1]: anything at or below 0 becomes 0, anything above 1 becomes 1,
     * and other values are returned unchanged.
     */
    private float lamp(float value) {
        double v = value - 1e-10;
        if (v < 0.0) return 0.0f;
        if (v > 1.0) return 1.0f;
        return value;
    }

    /**
     * Sets the split used by draw, in texture space from 0 to 1. With 0.3, fragments whose x is at
     * most 0.3 use the left filter. Until this is called the split is 0, so practically the whole
     * frame takes the right filter.
     */
    public void setFilterPosition(float position) {
        this.position = position;
    }

    /**
     * initialize vertex and texture coordinate buffers
     */
    private void initBuffer() {
        // GL reads vertex data from native memory, so these are direct buffers in native byte
        // order, with 4 bytes per float.
        ByteBuffer bb = ByteBuffer.allocateDirect(vertexData.length * 4);
        bb.order(ByteOrder.nativeOrder());
        vertexBuffer = bb.asFloatBuffer();

        vertexBuffer.put(vertexData);

        // Only allocated here; rotate writes the contents before the first draw.
        bb = ByteBuffer.allocateDirect(rotateCoord.length * 4);
        bb.order(ByteOrder.nativeOrder());
        mRotateCoordBuffer = bb.asFloatBuffer();
    }

    /**
     * Each delete is guarded by a glIs* check, so handles that are no longer live objects are
     * skipped. The context that created them must be current.
     */
    public void dispose() {
        if (GLES20.glIsTexture(leftFilterTexture)) {
            GLES20.glDeleteTextures(1, new int[]{leftFilterTexture}, 0);
        }

        if (GLES20.glIsTexture(rightFilterTexture)) {
            GLES20.glDeleteTextures(1, new int[]{rightFilterTexture}, 0);
        }

        if (GLES20.glIsProgram(program)) {
            GLES20.glDeleteProgram(program);
        }

        if (GLES20.glIsShader(vsShader)) {
            GLES20.glDeleteShader(vsShader);
        }

        if (GLES20.glIsShader(fgShader)) {
            GLES20.glDeleteShader(fgShader);
        }
    }

    /**
     * Create shader.
     *
     * @param type shader type
     * @param src shadercode
     * @return return shader
     */
    private int loadShader(int type, String src) {
        int sh = GLES20.glCreateShader(type);
        GLES20.glShaderSource(sh, src);
        GLES20.glCompileShader(sh);
        int[] status = new int[1];
        GLES20.glGetShaderiv(sh, GLES20.GL_COMPILE_STATUS, status, 0);
        // A compile failure is only logged at debug level; the handle is returned anyway, and the
        // failure then shows up as a link error.
        if (status[0] != GLES20.GL_TRUE) {
            Log.d(TAG, GLES20.glGetShaderInfoLog(sh));
        }
        return sh;
    }

    /**
     * Creates a 2D texture with linear filtering and edge clamping and leaves it bound to
     * GL_TEXTURE_2D on the active unit. When a file path is given, the decoded bitmap is uploaded
     * and then recycled.
     */
    private int genTexture(String filename) {
        int[] texture = new int[1];
        GLES20.glGenTextures(1, texture, 0);

        int target = GLES20.GL_TEXTURE_2D;
        GLES20.glBindTexture(target, texture[0]);
        GLES20.glTexParameterf(target, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameterf(target, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);

        if (!TextUtils.isEmpty(filename)) {
            Bitmap bitmap = BitmapFactory.decodeFile(filename);
            GLUtils.texImage2D(target, 0, bitmap, 0);
            bitmap.recycle();
        }

        return texture[0];
    }

    public void draw(int inputTexture, boolean isFront, int angle) {
        rotate(isFront, angle);
        GLES20.glUseProgram(program);

        GLES20.glEnableVertexAttribArray(vPositionLoc);
        GLES20.glEnableVertexAttribArray(vCoordLoc);
        GLES20.glEnableVertexAttribArray(vInputImageLoc);

        // Both attributes read the same interleaved buffer with a 16-byte stride: position starts
        // at float 0 and the screen coordinate at float 2. The buffer position is taken at each
        // pointer call, so it must be set before each one.
        vertexBuffer.position(0);
        GLES20.glVertexAttribPointer(vPositionLoc, 2, GLES20.GL_FLOAT, false, 16, vertexBuffer);
        vertexBuffer.position(2);
        GLES20.glVertexAttribPointer(vCoordLoc, 2, GLES20.GL_FLOAT, false, 16, vertexBuffer);

        // These are tightly packed pairs with an 8-byte stride. Resetting the position to 0 is
        // required because rotate leaves it at the end of the data.
        mRotateCoordBuffer.position(0);
        GLES20.glVertexAttribPointer(vInputImageLoc, 2, GLES20.GL_FLOAT, false, 8, mRotateCoordBuffer);

        // Texture units 0, 1 and 2 hold the camera image, the left table and the right table; each
        // sampler uniform is set to its unit index.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, inputTexture);
        GLES20.glUniform1i(inputImageTextureLoc, 0);

        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, leftFilterTexture);
        GLES20.glUniform1i(leftFilterTextureLoc, 1);

        GLES20.glActiveTexture(GLES20.GL_TEXTURE2);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, rightFilterTexture);
        GLES20.glUniform1i(rightFilterTextureLoc, 2);

        GLES20.glUniform1f(filterPosLoc, position);  //0 ~ 1.0
        GLES20.glUniform1i(leftFilterLookupLoc, leftFilterLookupValue);
        GLES20.glUniform1i(rightFilterLookupLoc, rightFilterLookupValue);

        // The six vertices from vertexData form the two triangles that cover the screen.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, 6);

        // Disabling the arrays stops this program's attribute state from carrying into later draws
        // in the same context.
        GLES20.glDisableVertexAttribArray(vPositionLoc);
        GLES20.glDisableVertexAttribArray(vCoordLoc);
        GLES20.glDisableVertexAttribArray(vInputImageLoc);
    }

    public void setFilterWithIndex(int isLookupLeft, int isLookupRight, String leftPath, String rightPath) {
        // Returns at once, keeping the current filters, unless 0 <= left <= right < capacity. With
        // capacity 20, indices 3 and 5 pass, while 5 and 3, or 0 and 20, are rejected.
        if (isLookupLeft < 0 || isLookupRight >= filterCapacity || isLookupLeft > isLookupRight) return;
        leftFilterLookupValue = setFilterPng(isLookupLeft, leftPath, leftFilterTexture);
        rightFilterLookupValue = setFilterPng(isLookupRight, rightPath, rightFilterTexture);
        // unbind the texture after the filters are uploaded
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
    }

    /**
     * Uploads the bitmap only when its width is 64 or 512; the height is never checked. A missing
     * or other-sized image gives 0, leaves the texture untouched and makes that side draw the
     * input unchanged.
     */
    private int setFilterPng(int index, String path, int texture) {

        int lookup = 0;
        Bitmap bitmap = getOrCreateFilterImage(index, path);

        int size = bitmap == null ? 0 : bitmap.getWidth();

        // 64px wide: 4x4 lookup table, 512px wide: 8x8 lookup table
        if (64 == size) {
            lookup = 1;
        } else if (512 == size) {
            lookup = 2;
        } else {
            lookup = 0;
        }

        // This bind changes the GL_TEXTURE_2D binding on the active unit, which setFilterWithIndex
        // resets to 0 afterwards.
        if (0 != lookup) {
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
            GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
        }

        return lookup;
    }

    /**
     * Returns the cached bitmap for the index while it is alive and not recycled, otherwise loads
     * it from path. The path is ignored while a cached bitmap survives, so a slot keeps its image
     * even when called with another path.
     */
    private Bitmap getOrCreateFilterImage(int index, String path) {
        SoftReference<Bitmap> softReference = mBitmaps[index];
        Bitmap bitmap = softReference != null ? softReference.get() : null;
        if (bitmap == null || bitmap.isRecycled()) {
            bitmap = BitmapUtils.getFilterImage(mContext, path);
        }

        // The reference is replaced on every call, even when the load returned null; in that case
        // the slot holds an empty reference and the next call loads again.
        mBitmaps[index] = new SoftReference<Bitmap>(bitmap);
        return bitmap;
    }

    private float position = 0.0f;
}
