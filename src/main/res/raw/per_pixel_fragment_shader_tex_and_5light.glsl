#ifdef GL_FRAGMENT_PRECISION_HIGH
precision highp float;
#else
precision mediump float;
#endif
uniform vec3 u_LightPos;
uniform vec3 u_Light0Pos;
uniform vec3 u_Light1Pos;
uniform vec3 u_Light2Pos;
uniform vec3 u_Light3Pos;
uniform vec4 u_LightColor;
uniform vec4 u_LightsDist;
uniform vec4 u_Color;
uniform sampler2D u_Texture;
varying vec3 v_Position;
varying vec3 v_Normal;
varying vec2 v_TexCoordinate;

// A coloured light fades out linearly over its distance.
vec3 colouredLight(vec3 lightPos, float dist, vec3 normal) {
    float fade = max(1.0 - distance(lightPos, v_Position) / dist, 0.0);
    return u_LightColor.rgb * fade * max(dot(normal, normalize(lightPos - v_Position)), 0.0);
}

void main() {
    vec3 normal = normalize(v_Normal);
    vec3 light = vec3(max(dot(normal, normalize(u_LightPos - v_Position)), 0.2))
            + colouredLight(u_Light0Pos, u_LightsDist.x, normal)
            + colouredLight(u_Light1Pos, u_LightsDist.y, normal)
            + colouredLight(u_Light2Pos, u_LightsDist.z, normal)
            + colouredLight(u_Light3Pos, u_LightsDist.w, normal);
    vec4 color = texture2D(u_Texture, v_TexCoordinate) * u_Color;
    gl_FragColor = vec4(color.rgb * light, color.a);
}
