#ifdef GL_FRAGMENT_PRECISION_HIGH
precision highp float;
#else
precision mediump float;
#endif
uniform vec3 u_LightPos;
uniform vec4 u_Color;
uniform sampler2D u_Texture;
uniform float u_Time;
// xy: the drop in texture coordinates, z: the ripple's scale, w: its strength
uniform vec4 u_Drop0;
varying vec3 v_Position;
varying vec3 v_Normal;
varying vec2 v_TexCoordinate;

void main() {
    vec2 fromDrop = v_TexCoordinate - u_Drop0.xy;
    float r = length(fromDrop) + 0.0001;
    vec2 shift = fromDrop / r * sin(r * 60.0 * u_Drop0.z + u_Time * 10.0) * 0.01 * u_Drop0.w;
    gl_FragColor = texture2D(u_Texture, v_TexCoordinate + shift) * u_Color;
}
