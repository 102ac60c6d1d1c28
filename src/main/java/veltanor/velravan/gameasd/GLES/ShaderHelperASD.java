/*
 * Builds a GL program in two steps: compileShader makes each shader from source, then
 * createAndLinkProgram attaches a vertex and a fragment shader, fixes attribute slots and links.
 * Both must run on the thread holding the GL context, and on failure delete what they made and
 * return 0, a handle GL never gives a real object.
 */
package veltanor.velravan.gameasd.GLES;

import android.opengl.GLES20;
import android.util.Log;

/**
 * Compiles shaders and links programs. A failure is logged with GL's info log and gives 0.
 */
public class ShaderHelperASD {
	private static final String TAG = "ShaderHelper";

	public static int compileShader(int shaderType, String shaderSource) {
		int shaderHandle = GLES20.glCreateShader(shaderType);
		GLES20.glShaderSource(shaderHandle, shaderSource);
		GLES20.glCompileShader(shaderHandle);
		int[] compileStatus = new int[1];
		GLES20.glGetShaderiv(shaderHandle, GLES20.GL_COMPILE_STATUS, compileStatus, 0);
		if (compileStatus[0] == 0) {
			Log.e(TAG, "Error compiling shader: " + GLES20.glGetShaderInfoLog(shaderHandle));
			GLES20.glDeleteShader(shaderHandle);
			return 0;
		}
		return shaderHandle;
	}

	/**
	 * Binds attributes[i] at index i before linking.
	 */
	public static int createAndLinkProgram(int vertexShaderHandle, int fragmentShaderHandle, String[] attributes) {
		int programHandle = GLES20.glCreateProgram();
		GLES20.glAttachShader(programHandle, vertexShaderHandle);
		GLES20.glAttachShader(programHandle, fragmentShaderHandle);
		// Locations are fixed at link time, so binding comes first: with attributes {"a_Position",
		// "a_Color"} the shader's a_Position gets slot 0 and a_Color slot 1.
		for (int i = 0; i < attributes.length; i++) {
			GLES20.glBindAttribLocation(programHandle, i, attributes[i]);
		}
		GLES20.glLinkProgram(programHandle);
		int[] linkStatus = new int[1];
		GLES20.glGetProgramiv(programHandle, GLES20.GL_LINK_STATUS, linkStatus, 0);
		if (linkStatus[0] == 0) {
			Log.e(TAG, "Error linking program: " + GLES20.glGetProgramInfoLog(programHandle));
			GLES20.glDeleteProgram(programHandle);
			return 0;
		}
		return programHandle;
	}
}
