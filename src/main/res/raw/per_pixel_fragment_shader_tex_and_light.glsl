#ifdef GL_FRAGMENT_PRECISION_HIGH
precision highp float;
#else
precision mediump float;
#endif
uniform vec3 u_LightPos;
uniform vec4 u_Color;
uniform sampler2D u_Texture;
varying vec3 v_Position;
varying vec3 v_Normal;
varying vec2 v_TexCoordinate;

void main() {
    float diffuse = max(dot(normalize(v_Normal), normalize(u_LightPos - v_Position)), 0.2);
    vec4 color = texture2D(u_Texture, v_TexCoordinate) * u_Color;
    gl_FragColor = vec4(color.rgb * diffuse, color.a);
}
