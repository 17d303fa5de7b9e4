package com.melnofen.android.maps.renderer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;

import com.melnofen.android.maps.R;
import com.melnofen.android.maps.data.MapRunnableRequestManager;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * Textured square drawn around the user's location to show its accuracy.
 */
public class AccuracyCircleTexture implements TextureGeneratedCallback {
    private FloatBuffer _vertexBuffer; // buffer holding the circle vertices
    private FloatBuffer _textureBuffer;
    /**
     * Static: all instances share one texture name and one accuracy, so setAccuracy affects every
     * circle.
     */
    private static int[] _textureName = new int[1];
    private static float _accuracy = 0;

    // reference to this object's GL interface
    private GL10 _gl = null;
    private boolean isReady = false;

    /**
     * Constructor for the AccuracyCircleTexture Class
     */
    public AccuracyCircleTexture(Context context, MapSurfaceView view, GL10 gl) {
        isReady = false;
        int bitmapID = R.drawable.maprange;
        _gl = gl; // store context for OpenGL ES commands
        // Frees the texture an earlier instance left in the shared name; on first use the name is
        // 0, which GL ignores.
        _gl.glDeleteTextures(1, _textureName, 0);

        // Load the Accuracy Circle
        // A vertex is stored as <x, y>, centered on the origin
        float vtc[] = {
                -0.5f, -0.5f, // Bottom Left
                0.5f, -0.5f, // Bottom Right
                -0.5f, 0.5f, // Top Left
                0.5f, 0.5f, // Top Right
        };

        // The vertex buffer.
        ByteBuffer vbb = ByteBuffer.allocateDirect(vtc.length * 4);
        // GL reads these buffers directly, so they must be direct and in native byte order; each
        // float takes 4 bytes.
        vbb.order(ByteOrder.nativeOrder());
        _vertexBuffer = vbb.asFloatBuffer();
        _vertexBuffer.put(vtc);
        ((Buffer) _vertexBuffer).position(0);

        // A texture is stored as <u, v> with u = 0 and v = 0 being the top left
        float texture[] = {
                // Mapping coordinates for texture so it is right-side up.
                0.0f, 1.0f, // bottom left (V3)
                1.0f, 1.0f, // bottom right (V4)
                0.0f, 0.0f, // top left (V1)
                1.0f, 0.0f // top right (V2)

        };

        // Create texture buffer.
        ByteBuffer tbb = ByteBuffer.allocateDirect(texture.length * 4);
        tbb.order(ByteOrder.nativeOrder());
        _textureBuffer = tbb.asFloatBuffer();
        _textureBuffer.put(texture);
        ((Buffer) _textureBuffer).position(0);

        MapBitmapRunnable runnable = new MapBitmapRunnable(context, bitmapID, gl, view, _textureName, this);
        MapRunnableRequestManager.getManager().enqueueRequest(runnable);

    }

    public static void setAccuracy(float acc) {
        _accuracy = acc;
    }

    /**
     * Draw an accuracy circle using current OpenGL ES model matrix
     */
    public void draw(PointF locationCenter) {
        // False until the texture upload reports success; until then draw does nothing.
        if(isReady){
            float x_coord = locationCenter.x;
            float y_coord = locationCenter.y;

            // Pushed so the translate and scale below apply only to this quad. The quad is 1 unit
            // wide, so accuracy 50 with scale size 2 gives 50 * 0.1 * 2 = 10 units across.
            _gl.glPushMatrix();

            // default coloring
            _gl.glColor4f(1.0f, 1.0f, 1.0f, 1.0f);

            // bind the circle texture
            _gl.glBindTexture(GL10.GL_TEXTURE_2D, _textureName[0]);

            // apply the model's location
            _gl.glTranslatef(x_coord, y_coord, 0);
            // and scale to size
            _gl.glScalef((_accuracy * (0.1f * UserLocation.getScaleSize())),
                    (_accuracy * (0.1f * UserLocation.getScaleSize())), 1.0f);

            // draw the model using the model matrix
            _gl.glVertexPointer(2, GL10.GL_FLOAT, 0, _vertexBuffer);
            _gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, _textureBuffer);
            // As a strip, bottom-left, bottom-right, top-left, top-right form the square's two
            // triangles.
            _gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);

            _gl.glPopMatrix();
        }
    }

    @Override
    public void textureGenerated(boolean success, Bitmap bitmap) {
        isReady = success;
    }
}
