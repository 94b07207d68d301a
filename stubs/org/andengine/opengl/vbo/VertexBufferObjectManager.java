// Stand-in for AndEngine's VertexBufferObjectManager: an empty token passed to entities; nothing is buffered.
package org.andengine.opengl.vbo;

public class VertexBufferObjectManager {
}
