package de.ixnevio.candyracer;

import org.andengine.entity.shape.Shape;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.vbo.DrawType;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

/**
 * A textured triangle strip for the ground segments and loops. Even vertices lie on the top
 * (inner) edge and take the region's V, odd vertices on the bottom (outer) edge take V2. U runs
 * along the strip by the distance travelled along the even vertices divided by the region's
 * width, so the texture repeats along the track.
 */
public class TexturedMesh extends Shape {

	public enum DrawMode {
		TRIANGLE_STRIP
	}

	private final float[] mVerticesX;
	private final float[] mVerticesY;
	private final float[] mTextureU;
	private final float[] mTextureV;
	private final float[] mLocalBounds;

	/**
	 * @param pVerticesX x of each vertex, local to (pX, pY)
	 * @param pVerticesY y of each vertex, local to (pX, pY)
	 * @param pRadius radius of the loop the mesh belongs to (0 for straight segments); the mapping
	 *            works from the vertices alone and does not need it
	 */
	public TexturedMesh(float pX, float pY, float[] pVerticesX, float[] pVerticesY, int pRadius,
			DrawMode pDrawMode, ITextureRegion pTextureRegion,
			VertexBufferObjectManager pVertexBufferObjectManager, DrawType pDrawType) {
		super(pX, pY);
		mVerticesX = pVerticesX;
		mVerticesY = pVerticesY;

		int count = pVerticesX.length;
		mTextureU = new float[count];
		mTextureV = new float[count];
		float u = pTextureRegion.getU();
		float uPerPixel = (pTextureRegion.getU2() - pTextureRegion.getU()) / pTextureRegion.getWidth();
		for (int i = 0; i < count; i++) {
			if (i % 2 == 0) {
				if (i > 0) {
					float dx = pVerticesX[i] - pVerticesX[i - 2];
					float dy = pVerticesY[i] - pVerticesY[i - 2];
					u += (float) Math.sqrt(dx * dx + dy * dy) * uPerPixel;
				}
				mTextureV[i] = pTextureRegion.getV();
			} else {
				mTextureV[i] = pTextureRegion.getV2();
			}
			mTextureU[i] = u;
		}

		float minX = Float.MAX_VALUE, minY = Float.MAX_VALUE;
		float maxX = -Float.MAX_VALUE, maxY = -Float.MAX_VALUE;
		for (int i = 0; i < count; i++) {
			minX = Math.min(minX, pVerticesX[i]);
			minY = Math.min(minY, pVerticesY[i]);
			maxX = Math.max(maxX, pVerticesX[i]);
			maxY = Math.max(maxY, pVerticesY[i]);
		}
		mLocalBounds = new float[] { minX, minY, maxX, maxY };
	}

	/** The vertices' bounding box, so culling and collision checks see the whole strip. */
	@Override
	protected float[] getLocalBounds() {
		return mLocalBounds;
	}
}
