/*
 * Wraps GLES 2.0 shader programs that draw meshes. Each program is built from vertex and fragment
 * source, and it stores the uniform and attribute locations that its draw calls feed. The base
 * Program holds static view, projection, model and MVP matrices that every instance shares. Each
 * subclass sets its own attributes and uniforms and then delegates to its parent, so the base
 * drawMesh or drawMeshInScreenPosition, which issues glDrawArrays, runs last. useProgram must run
 * before drawing, because uniforms go to whichever program is current, and the light-carrying
 * subclasses compute light positions from the view matrix as it stands at that call.
 */
package veltanor.velravan.gameasd.GLES;

import android.app.Activity;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.util.Log;

import velravan.alexey.my_util.Mesh;
import velravan.alexey.my_util.Mesh_Short;

import java.nio.Buffer;

import veltanor.velravan.gameasd.R;

public class GLES_Programs {

	/**
	 * Components per position; both draw paths divide the position buffer's capacity by this value
	 * to get the vertex count.
	 */
	public static final int POSITION_DATA_SIZE = 3;
	public static final int NORMAL_DATA_SIZE = 3;

	public static final int TEXTURE_COORDINATES_DATA_SIZE = 2;

	public static final int BYTES_PER_FLOAT = 4;
	public static final int BYTES_PER_SHORT = 2;
	/**
	 * Multiplier from caller units to Mesh_Short units, used by move and by every light position.
	 * It is not final, so changing it at run time shifts all later translations and lights.
	 * Example: move(0.25f, 0, 0) translates by 250.
	 */
	public static int SHORT_SCALE = 1000;

	/**
	 * Base program: compiles, links and activates the shader pair, and draws triangle lists from a
	 * mesh's position buffer using the model matrix composed by resetModelMatrix, move, rotate and
	 * postScale.
	 */
	public static class Program {
		/**
		 * These matrices are static, so every program and subclass shares one view, projection,
		 * model and MVP. The view and projection are read as they stand at draw time and are not
		 * set anywhere in this class.
		 */
		static float[] mViewMatrix = new float[16];
		static float[] mProjectionMatrix = new float[16];

		static float[] mMVPMatrix = new float[16];
		/**
		 * Scratch model matrix: each positioned draw resets it to identity before composing, so no
		 * transform carries over from an earlier positioned draw.
		 */
		static float[] mModelMatrix = new float[16];

		// Used to pass in the transformation matrix.
		int mMVPMatrixHandle;

		int mMVMatrixHandle;

		int mPositionHandle;

		int mProgramHandle;

		/**
		 * Both shader strings are compiled, and the program is linked with a_Position named as an
		 * attribute before any locations are queried. The constructor leaves this program current,
		 * so after constructing several programs the last one built is active.
		 */
		public Program(String vertexShader, String fragmentShader) {
			int vertexShaderHandle = ShaderHelperASD.compileShader(
					GLES20.GL_VERTEX_SHADER, vertexShader);
			int fragmentShaderHandle = ShaderHelperASD.compileShader(
					GLES20.GL_FRAGMENT_SHADER, fragmentShader);
			mProgramHandle = ShaderHelperASD.createAndLinkProgram(
					vertexShaderHandle, fragmentShaderHandle,
					new String[] { "a_Position" });
			GLES20.glUseProgram(mProgramHandle);
			// GL errors are only logged, never thrown; a logged value of 0 means GL_NO_ERROR.
			Log.d("GLES", "glUseProgram.error:" + GLES20.glGetError());

			// Locations are queried once here and reused by every draw. A uniform name the shader
			// lacks yields -1, and GL ignores uniform uploads to location -1.
			mMVPMatrixHandle = GLES20.glGetUniformLocation(mProgramHandle,
					"u_MVPMatrix");
			mMVMatrixHandle = GLES20.glGetUniformLocation(mProgramHandle,
					"u_MVMatrix");
			mPositionHandle = GLES20.glGetAttribLocation(mProgramHandle,
					"a_Position");
			Log.d("GLES", "glGetAttribLocation.error:" + GLES20.glGetError());
		}

		/**
		 * Makes this program current. Subclasses override it to upload per-frame uniforms after
		 * this call, because glUniform calls target the current program.
		 */
		void useProgram() {
			GLES20.glUseProgram(mProgramHandle);
		}

		/**
		 * Draws with whatever model matrix is currently set: the view times model product goes to
		 * u_MVMatrix, then projection times that product goes to u_MVPMatrix. Positions are read
		 * as unnormalized shorts, so a stored value of 1000 reaches the shader as 1000.0.
		 */
		public void drawMesh(Mesh_Short mesh_Short) {

			// Pass in the position information
			((Buffer) mesh_Short.mVertexCoords).position(0);
			// The buffer is rewound first because a client-side attribute pointer reads from the
			// buffer's current position; the cast binds the call to Buffer.position(int).
			GLES20.glVertexAttribPointer(mPositionHandle, POSITION_DATA_SIZE,
					GLES20.GL_SHORT, false, 0, mesh_Short.mVertexCoords);
			GLES20.glEnableVertexAttribArray(mPositionHandle);

			// This multiplies the view matrix by the model matrix, and stores
			// the result in the MVP matrix
			// (which currently contains model * view).
			Matrix.multiplyMM(mMVPMatrix, 0, mViewMatrix, 0, mModelMatrix, 0);
			// Pass in the modelview matrix.
			GLES20.glUniformMatrix4fv(mMVMatrixHandle, 1, false, mMVPMatrix, 0);

			// This multiplies the modelview matrix by the projection matrix,
			// and stores the result in the MVP matrix
			// (which now contains model * view * projection).
			Matrix.multiplyMM(mMVPMatrix, 0, mProjectionMatrix, 0, mMVPMatrix,
					0);

			// Pass in the combined matrix.
			GLES20.glUniformMatrix4fv(mMVPMatrixHandle, 1, false, mMVPMatrix, 0);
			// Vertex count is capacity divided by three components, and every three vertices form
			// one triangle: a buffer of 36 shorts gives 12 vertices and 4 triangles. The whole
			// capacity is drawn, not just the part remaining after the position.
			GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0,
					mesh_Short.mVertexCoords.capacity() / POSITION_DATA_SIZE);
		}

		/**
		 * Draws a float mesh with the model matrix as its complete transform. View and projection
		 * are not applied on this path, and x, y and z are not multiplied by SHORT_SCALE.
		 */
		public void drawMeshInScreenPosition(Mesh mesh, float x, float y,
				float z, final float xScale, final float yScale,
				final float zScale, final float xangle,
				final float yangle, float zangle) {
			resetModelMatrix();
			// The composition order is translate, then rotate, then scale. Because each call
			// post-multiplies, a vertex is scaled first, then rotated about Z, Y and X, then
			// moved.
			Matrix.translateM(mModelMatrix, 0, x, y, z);
			// When all angles are zero the rotation step is skipped; rotate also skips each zero
			// axis on its own.
			if (xangle != 0 || yangle != 0 || zangle != 0) {
				rotate(xangle, yangle,
						zangle);
			}
			postScale(xScale, yScale, zScale);

			// Pass in the position information
			((Buffer) mesh.mVertexCoords).position(0);
			GLES20.glVertexAttribPointer(mPositionHandle, POSITION_DATA_SIZE,
					GLES20.GL_FLOAT, false, 0, mesh.mVertexCoords);
			GLES20.glEnableVertexAttribArray(mPositionHandle);

			// The model matrix is passed directly as the screen-space transform.
			GLES20.glUniformMatrix4fv(mMVPMatrixHandle, 1, false, mModelMatrix,
					0);
			// u_MVMatrix is not uploaded on this path, so it keeps the last value set for this
			// program.
			GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, mesh.mVertexCoords
					.capacity() / POSITION_DATA_SIZE);
		}
		/**
		 * Same draw with no rotation; the zero angles make the longer overload skip rotate.
		 */
		public void drawMeshInScreenPosition(Mesh mesh, float x, float y,float z, final float xScale, final float yScale,
				final float zScale) {
			drawMeshInScreenPosition( mesh,  x,  y, z,xScale,
					 yScale,  zScale, 0,0,0);
		}

		public void resetModelMatrix() {
			Matrix.setIdentityM(mModelMatrix, 0);
		}

		/**
		 * Builds the model matrix from identity as a translation scaled by SHORT_SCALE followed by
		 * a rotation, then draws. Because drawMesh is overridable, a subclass override still sets
		 * its own attributes before the base draw.
		 */
		public void drawMesh(Mesh_Short mesh_Short, float x, float y, float z,
				float xangle, float yangle, float zangle) {
			resetModelMatrix();

			move(x, y, z);
			rotate(xangle, yangle, zangle);
			drawMesh(mesh_Short);

		}

		/**
		 * As above, with a scale applied last, so the scale acts on the mesh before the rotation
		 * and translation. A unit scale leaves the matrix untouched.
		 */
		public void drawMesh(Mesh_Short mesh_Short, float x, float y, float z,
				float xangle, float yangle, float zangle, float xscale,
				float yscale, float zscale) {
			resetModelMatrix();

			move(x, y, z);
			rotate(xangle, yangle, zangle);
			postScale( xscale, yscale,zscale);
			drawMesh(mesh_Short);

		}

		/**
		 * Post-multiplies a translation, so the offsets are applied in the frame left by earlier
		 * calls on the model matrix. Example: move(0.5f, 0, -1f) translates by (500, 0, -1000).
		 */
		public void move(float x, float y, float z) {
			Matrix.translateM(mModelMatrix, 0, SHORT_SCALE * x, SHORT_SCALE * y,
					SHORT_SCALE * z);
		}

		/**
		 * Angles are in degrees about the unit axes and are applied X, then Y, then Z by
		 * post-multiplication, so vertices receive the Z turn first. A zero angle adds no rotation
		 * for that axis.
		 */
		public void rotate(float xangle, float yangle, float zangle) {
			if (xangle != 0)
				Matrix.rotateM(mModelMatrix, 0, xangle, 1f, 0f, 0f);
			if (yangle != 0)
				Matrix.rotateM(mModelMatrix, 0, yangle, 0f, 1f, 0f);
			if (zangle != 0)
				Matrix.rotateM(mModelMatrix, 0, zangle, 0f, 0f, 1f);
		}

		/**
		 * Applies the scale only when some factor differs from 1; a factor of 0 still collapses
		 * that axis.
		 */
		public void postScale(float xscale, float yscale, float zscale) {
			if (xscale != 1 || yscale != 1 || zscale != 1)
				Matrix.scaleM(mModelMatrix, 0, xscale, yscale, zscale);
		}

	}

	/**
	 * Adds one point light, a flat u_Color and a per-vertex normal attribute to the base program.
	 */
	public static class ProgramNoTextured1Light extends Program {
		private int mColorHandle;
		/**
		 * Scratch arrays reused for each light transform. The model-space point has w = 1, so the
		 * translation in mLightModelMatrix moves it.
		 */
		protected float[] mLightModelMatrix = new float[16];
		protected float[] mLightPosInEyeSpace = new float[4];
		protected float[] mLightPosInWorldSpace = new float[4];
		protected float[] mLightPosInModelSpace = new float[] { 0.0f, 0.0f,
				0.0f, 1.0f };
		private int mLightPosHandle;
		private int mNormalHandle;

		/**
		 * Light position in caller units, scaled by SHORT_SCALE when useProgram runs. It is
		 * static, so all instances of this class and its subclasses share it.
		 */
		public static float[] noDistanceLightPosition = { 0f, 0f, 0f };

		public ProgramNoTextured1Light(Activity activity) {
			this(
					RawResourceReaderASD
							.readTextFileFromRawResource(activity,
									R.raw.per_pixel_vertex_shader_no_tex),
					RawResourceReaderASD
							.readTextFileFromRawResource(activity,
									R.raw.per_pixel_fragment_shader_no_tex));
		}

		public ProgramNoTextured1Light(String vertexShader,
				String fragmentShader) {
			super(vertexShader, fragmentShader);

			mLightPosHandle = GLES20.glGetUniformLocation(mProgramHandle,
					"u_LightPos");
			mColorHandle = GLES20.glGetUniformLocation(mProgramHandle,
					"u_Color");
			mNormalHandle = GLES20.glGetAttribLocation(mProgramHandle,
					"a_Normal");
		}

		/**
		 * Places the light by translating the model-space origin into world space, then applying
		 * the current view matrix to reach eye space, and uploads the xyz as u_LightPos. Example:
		 * (0.1, 0, 0) becomes (100, 0, 0, 1) in world space before the view transform. Call this
		 * after setting the view matrix; a later view change has no effect until the next call.
		 */
		public void useProgram() {
			// The program must be current before the glUniform3f below, because that call targets
			// the current program.
			super.useProgram();

			Matrix.setIdentityM(mLightModelMatrix, 0);
			Matrix.translateM(mLightModelMatrix, 0,
					noDistanceLightPosition[0] * SHORT_SCALE,
					noDistanceLightPosition[1] * SHORT_SCALE,
					noDistanceLightPosition[2] * SHORT_SCALE);

			Matrix.multiplyMV(mLightPosInWorldSpace, 0, mLightModelMatrix, 0,
					mLightPosInModelSpace, 0);
			Matrix.multiplyMV(mLightPosInEyeSpace, 0, mViewMatrix, 0,
					mLightPosInWorldSpace, 0);

			GLES20.glUniform3f(mLightPosHandle, mLightPosInEyeSpace[0],
					mLightPosInEyeSpace[1], mLightPosInEyeSpace[2]);
		}

		/**
		 * Binds the normals as unnormalized shorts and the mesh color as u_Color, then lets the
		 * base class set positions and matrices and issue the draw.
		 */
		public void drawMesh(Mesh_Short mesh_Short) {
			((Buffer) mesh_Short.mNormalCoords).position(0);
			GLES20.glVertexAttribPointer(mNormalHandle, NORMAL_DATA_SIZE,
					GLES20.GL_SHORT, false, 0, mesh_Short.mNormalCoords);
			GLES20.glEnableVertexAttribArray(mNormalHandle);
			// Pass in the color information
			GLES20.glUniform4f(mColorHandle, mesh_Short.color[0],
					mesh_Short.color[1], mesh_Short.color[2],
					mesh_Short.color[3]);

			super.drawMesh(mesh_Short);
		}

		/**
		 * Float-mesh variant: the same normal and color setup, with normals read as GL_FLOAT.
		 */
		public void drawMeshInScreenPosition(Mesh mesh, float x, float y,
				float z, final float xScale, final float yScale,
				final float zScale, final float xangle,
				final float yangle, float zangle) {

			// Pass in the normal information
			((Buffer) mesh.mNormalCoords).position(0);
			GLES20.glVertexAttribPointer(mNormalHandle, NORMAL_DATA_SIZE,
					GLES20.GL_FLOAT, false, 0, mesh.mNormalCoords);
			GLES20.glEnableVertexAttribArray(mNormalHandle);
			// Pass in the color information
			GLES20.glUniform4f(mColorHandle, mesh.color[0], mesh.color[1],
					mesh.color[2], mesh.color[3]);

			super.drawMeshInScreenPosition(mesh, x, y, z, xScale, yScale,
					zScale, xangle, yangle,
					zangle);
		}

	}

	/**
	 * Builds on the one-light textured program and adds four more light positions, a shared light
	 * color and a distance vector, all read from static fields when useProgram runs.
	 */
	public static class ProgramTextured5Lights extends ProgramTextured1Light {
		public ProgramTextured5Lights(Activity activity) {
			this(
					RawResourceReaderASD
							.readTextFileFromRawResource(activity,
									R.raw.per_pixel_vertex_shader_tex_and_5light),
					RawResourceReaderASD
							.readTextFileFromRawResource(activity,
									R.raw.per_pixel_fragment_shader_tex_and_5light));
		}

		private int mLight0Handle;
		private int mLight1Handle;
		private int mLight2Handle;
		private int mLight3Handle;
		private int mLightColorHandle;
		private int mLightsDistHandle;

		/**
		 * Default positions lie far away: after scaling by SHORT_SCALE, each one sits at
		 * -1,000,000 on every axis.
		 */
		public static float[] light0 = new float[] { -1000f, -1000f, -1000f };
		public static float[] light1 = new float[] { -1000f, -1000f, -1000f };
		public static float[] light2 = new float[] { -1000f, -1000f, -1000f };
		public static float[] light3 = new float[] { -1000f, -1000f, -1000f };
		/**
		 * Four values uploaded together as one vec4 to u_LightsDist.
		 */
		public static float[] lightsDist = new float[] { 1000f, 1000f, 1000f,
				1000f };
		public static float[] lightColor = new float[] { 1f, 0.0f, 0.0f, 1.0f };

		public ProgramTextured5Lights(String vertexShader,
				String fragmentShader) {
			super(vertexShader, fragmentShader);
			mLight0Handle = GLES20.glGetUniformLocation(mProgramHandle,
					"u_Light0Pos");
			mLight1Handle = GLES20.glGetUniformLocation(mProgramHandle,
					"u_Light1Pos");
			mLight2Handle = GLES20.glGetUniformLocation(mProgramHandle,
					"u_Light2Pos");
			mLight3Handle = GLES20.glGetUniformLocation(mProgramHandle,
					"u_Light3Pos");
			mLightColorHandle = GLES20.glGetUniformLocation(mProgramHandle,
					"u_LightColor");
			mLightsDistHandle = GLES20.glGetUniformLocation(mProgramHandle,
					"u_LightsDist");

		}

		/**
		 * Runs the parent chain first, which makes the program current and uploads u_LightPos,
		 * then repeats the same world-then-eye transform for light0 to light3. Each light
		 * overwrites the scratch matrix and vectors, so each glUniform3f must follow its own
		 * transform.
		 */
		public void useProgram() {
			super.useProgram();

			Matrix.setIdentityM(mLightModelMatrix, 0);
			Matrix.translateM(mLightModelMatrix, 0, light0[0] * SHORT_SCALE,
					light0[1] * SHORT_SCALE, light0[2] * SHORT_SCALE);
			Matrix.multiplyMV(mLightPosInWorldSpace, 0, mLightModelMatrix, 0,
					mLightPosInModelSpace, 0);
			Matrix.multiplyMV(mLightPosInEyeSpace, 0, mViewMatrix, 0,
					mLightPosInWorldSpace, 0);
			GLES20.glUniform3f(mLight0Handle, mLightPosInEyeSpace[0],
					mLightPosInEyeSpace[1], mLightPosInEyeSpace[2]);

			Matrix.setIdentityM(mLightModelMatrix, 0);
			Matrix.translateM(mLightModelMatrix, 0, light1[0] * SHORT_SCALE,
					light1[1] * SHORT_SCALE, light1[2] * SHORT_SCALE);
			Matrix.multiplyMV(mLightPosInWorldSpace, 0, mLightModelMatrix, 0,
					mLightPosInModelSpace, 0);
			Matrix.multiplyMV(mLightPosInEyeSpace, 0, mViewMatrix, 0,
					mLightPosInWorldSpace, 0);
			GLES20.glUniform3f(mLight1Handle, mLightPosInEyeSpace[0],
					mLightPosInEyeSpace[1], mLightPosInEyeSpace[2]);

			Matrix.setIdentityM(mLightModelMatrix, 0);
			Matrix.translateM(mLightModelMatrix, 0, light2[0] * SHORT_SCALE,
					light2[1] * SHORT_SCALE, light2[2] * SHORT_SCALE);
			Matrix.multiplyMV(mLightPosInWorldSpace, 0, mLightModelMatrix, 0,
					mLightPosInModelSpace, 0);
			Matrix.multiplyMV(mLightPosInEyeSpace, 0, mViewMatrix, 0,
					mLightPosInWorldSpace, 0);
			GLES20.glUniform3f(mLight2Handle, mLightPosInEyeSpace[0],
					mLightPosInEyeSpace[1], mLightPosInEyeSpace[2]);

			Matrix.setIdentityM(mLightModelMatrix, 0);
			Matrix.translateM(mLightModelMatrix, 0, light3[0] * SHORT_SCALE,
					light3[1] * SHORT_SCALE, light3[2] * SHORT_SCALE);
			Matrix.multiplyMV(mLightPosInWorldSpace, 0, mLightModelMatrix, 0,
					mLightPosInModelSpace, 0);
			Matrix.multiplyMV(mLightPosInEyeSpace, 0, mViewMatrix, 0,
					mLightPosInWorldSpace, 0);
			GLES20.glUniform3f(mLight3Handle, mLightPosInEyeSpace[0],
					mLightPosInEyeSpace[1], mLightPosInEyeSpace[2]);

			// Pass in the light color information
			GLES20.glUniform4f(mLightColorHandle, lightColor[0], lightColor[1],
					lightColor[2], lightColor[3]);

			GLES20.glUniform4f(mLightsDistHandle, lightsDist[0], lightsDist[1],
					lightsDist[2], lightsDist[3]);
		}

	}

	/**
	 * Adds a 2D texture on unit 0 and float texture coordinates to the one-light program.
	 */
	public static class ProgramTextured1Light extends ProgramNoTextured1Light {
		private int mTextureUniformHandle;
		private int mTextureCoordinateHandle;

		public ProgramTextured1Light(Activity activity) {
			this(
					RawResourceReaderASD
							.readTextFileFromRawResource(activity,
									R.raw.per_pixel_vertex_shader_tex_and_light),
					RawResourceReaderASD
							.readTextFileFromRawResource(activity,
									R.raw.per_pixel_fragment_shader_tex_and_light));
		}

		public ProgramTextured1Light(String vertexShader,
				String fragmentShader) {
			super(vertexShader, fragmentShader);

			mTextureUniformHandle = GLES20.glGetUniformLocation(mProgramHandle,
					"u_Texture");
			mTextureCoordinateHandle = GLES20.glGetAttribLocation(
					mProgramHandle, "a_TexCoordinate");

		}

		public void useProgram() {
			super.useProgram();
		}

		/**
		 * Texture unit 0 is activated before binding, so mesh_Short.texture lands on that unit,
		 * which matches the sampler value 0. Texture coordinates are floats, two per vertex, even
		 * though this mesh's positions and normals are shorts.
		 */
		public void drawMesh(Mesh_Short mesh_Short) {
			// Set the active texture unit to texture unit 0.
			GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
			// Pass in the texture information
			// Bind the texture to this unit.
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mesh_Short.texture);

			// Tell the texture uniform sampler to use this texture in the
			// shader by binding to texture unit 0.
			GLES20.glUniform1i(mTextureUniformHandle, 0);

			((Buffer) mesh_Short.mTextureCoords).position(0);
			GLES20.glVertexAttribPointer(mTextureCoordinateHandle,
					TEXTURE_COORDINATES_DATA_SIZE, GLES20.GL_FLOAT, false, 0,
					mesh_Short.mTextureCoords);
			GLES20.glEnableVertexAttribArray(mTextureCoordinateHandle);

			// The parent then binds the normals and color, and the base class issues the draw
			// last.
			super.drawMesh(mesh_Short);
		}

		public void drawMeshInScreenPosition(Mesh mesh, float x, float y,
				float z, final float xScale, final float yScale,
				final float zScale, final float xangle,
				final float yangle, float zangle) {
			// Set the active texture unit to texture unit 0.
			GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
			// Pass in the texture information
			// Bind the texture to this unit.
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mesh.texture);

			// Tell the texture uniform sampler to use this texture in the
			// shader by binding to texture unit 0.
			GLES20.glUniform1i(mTextureUniformHandle, 0);

			((Buffer) mesh.mTextureCoords).position(0);
			GLES20.glVertexAttribPointer(mTextureCoordinateHandle,
					TEXTURE_COORDINATES_DATA_SIZE, GLES20.GL_FLOAT, false, 0,
					mesh.mTextureCoords);
			GLES20.glEnableVertexAttribArray(mTextureCoordinateHandle);

			super.drawMeshInScreenPosition(mesh, x, y, z, xScale, yScale,
					zScale, xangle, yangle,
					zangle);
		}

	}

	/**
	 * Textured program without lighting: it extends the base class directly and adds a texture,
	 * texture coordinates and u_Color, with no normals or light uniforms.
	 */
	public static class ProgramTexturedNoLight extends Program {
		private int mColorHandle;
		private int mTextureUniformHandle;
		private int mTextureCoordinateHandle;

		public ProgramTexturedNoLight(Activity activity) {
			this(
					RawResourceReaderASD
							.readTextFileFromRawResource(activity,
									R.raw.per_pixel_vertex_shader_tex_no_light),
					RawResourceReaderASD
							.readTextFileFromRawResource(activity,
									R.raw.per_pixel_fragment_shader_tex_no_light));
		}

		public ProgramTexturedNoLight(String vertexShader,
				String fragmentShader) {
			super(vertexShader, fragmentShader);

			mColorHandle = GLES20.glGetUniformLocation(mProgramHandle,
					"u_Color");

			mTextureUniformHandle = GLES20.glGetUniformLocation(mProgramHandle,
					"u_Texture");
			mTextureCoordinateHandle = GLES20.glGetAttribLocation(
					mProgramHandle, "a_TexCoordinate");
		}

		public void useProgram() {
			super.useProgram();
		}

		public void drawMesh(Mesh_Short mesh_Short) {
			// Set the active texture unit to texture unit 0.
			GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
			// Pass in the texture information
			// Bind the texture to this unit.
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mesh_Short.texture);
			// Tell the texture uniform sampler to use this texture in the
			// shader by binding to texture unit 0.
			GLES20.glUniform1i(mTextureUniformHandle, 0);
			((Buffer) mesh_Short.mTextureCoords).position(0);
			GLES20.glVertexAttribPointer(mTextureCoordinateHandle,
					TEXTURE_COORDINATES_DATA_SIZE, GLES20.GL_FLOAT, false, 0,
					mesh_Short.mTextureCoords);
			GLES20.glEnableVertexAttribArray(mTextureCoordinateHandle);

			// All uniforms and attributes here are set before delegating, because the base
			// drawMesh issues the draw call.
			GLES20.glUniform4f(mColorHandle, mesh_Short.color[0],
					mesh_Short.color[1], mesh_Short.color[2],
					mesh_Short.color[3]);

			super.drawMesh(mesh_Short);
		}

		public void drawMeshInScreenPosition(Mesh mesh, float x, float y,
				float z, final float xScale, final float yScale,
				final float zScale, final float xangle,
				final float yangle, float zangle) {

			// Set the active texture unit to texture unit 0.
			GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
			// Pass in the texture information
			// Bind the texture to this unit.
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mesh.texture);

			// Tell the texture uniform sampler to use this texture in the
			// shader by binding to texture unit 0.
			GLES20.glUniform1i(mTextureUniformHandle, 0);
			((Buffer) mesh.mTextureCoords).position(0);
			GLES20.glVertexAttribPointer(mTextureCoordinateHandle,
					TEXTURE_COORDINATES_DATA_SIZE, GLES20.GL_FLOAT, false, 0,
					mesh.mTextureCoords);
			GLES20.glEnableVertexAttribArray(mTextureCoordinateHandle);

			GLES20.glUniform4f(mColorHandle, mesh.color[0], mesh.color[1],
					mesh.color[2], mesh.color[3]);

			super.drawMeshInScreenPosition(mesh, x, y, z, xScale, yScale,
					zScale, xangle, yangle,
					zangle);
		}

	}
	
	/**
	 * Extends the one-light textured program, so useProgram also uploads u_LightPos, and each
	 * drawMesh binds the normals, color and texture. It adds a time value and one drop vec4 before
	 * drawing.
	 */
	public static class ProgramWaterTexturedNoLight extends ProgramTextured1Light {
		private int mTimeHandle;
		private int mDrop0Handle;

		/**
		 * Static wave parameters shared by all instances and read at each drawMesh. waveScale
		 * starts at 1 and the others start at 0.
		 */
		public static float waveScale = 1;
		public static float power;
		public static float time;
		public static float dropX;
		public static float dropY;

		public ProgramWaterTexturedNoLight(Activity activity) {
			this( RawResourceReaderASD.readTextFileFromRawResource( activity, R.raw.per_pixel_vertex_shader_tex_no_light_vawes ),
						RawResourceReaderASD.readTextFileFromRawResource( activity, R.raw.per_pixel_fragment_shader_tex_no_light_vawes ) );
		}

		public ProgramWaterTexturedNoLight(String vertexShader, String fragmentShader) {
			super( vertexShader, fragmentShader );
			mTimeHandle = GLES20.glGetUniformLocation( mProgramHandle, "u_Time" );
			mDrop0Handle = GLES20.glGetUniformLocation( mProgramHandle, "u_Drop0" );
		}

		/**
		 * Uploads u_Time and packs dropX, dropY, waveScale and power into u_Drop0 in that order.
		 * Only this Mesh_Short path sets them; the inherited drawMeshInScreenPosition leaves the
		 * last uploaded values in place.
		 */
		public void drawMesh(Mesh_Short mesh_Short) {
			GLES20.glUniform1f( mTimeHandle, time );
			GLES20.glUniform4f( mDrop0Handle, dropX, dropY, waveScale, power );
			super.drawMesh( mesh_Short );
		}
	}
}
