// Stand-in for AndEngine's DrawType: the buffer usage hint, which has no effect here.
package org.andengine.opengl.vbo;

public enum DrawType {
	STATIC
}
