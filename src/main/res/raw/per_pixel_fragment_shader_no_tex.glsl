#ifdef GL_FRAGMENT_PRECISION_HIGH
precision highp float;
#else
precision mediump float;
#endif
uniform vec3 u_LightPos;
uniform vec4 u_Color;
varying vec3 v_Position;
varying vec3 v_Normal;

void main() {
    float diffuse = max(dot(normalize(v_Normal), normalize(u_LightPos - v_Position)), 0.2);
    gl_FragColor = vec4(u_Color.rgb * diffuse, u_Color.a);
}
