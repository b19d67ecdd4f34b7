// Stand-in for Mojang's Matrix4f: a row-major 4x4 float matrix.
package com.mojang.math;

public final class Matrix4f {
    final float[] m = new float[16];

    /**
     * Starts as the identity here, while Mojang's no-argument constructor leaves every entry zero
     * until setIdentity is called.
     */
    public Matrix4f() {
        m_27624_();
    }

    public Matrix4f(Matrix4f other) {
        System.arraycopy(other.m, 0, m, 0, 16);
    }

    public void m_27624_() {
        java.util.Arrays.fill(m, 0.0F);
        m[0] = m[5] = m[10] = m[15] = 1.0F;
    }

    public void m_27644_(Matrix4f other) {
        float[] r = new float[16];
        for (int row = 0; row < 4; row++) {
            for (int col = 0; col < 4; col++) {
                float sum = 0.0F;
                for (int n = 0; n < 4; n++) {
                    sum += m[row * 4 + n] * other.m[n * 4 + col];
                }
                r[row * 4 + col] = sum;
            }
        }
        System.arraycopy(r, 0, m, 0, 16);
    }

    public void m_27646_(Quaternion q) {
        m_27644_(rotation(q));
    }

    public static Matrix4f m_27653_(float x, float y, float z) {
        Matrix4f r = new Matrix4f();
        r.m[3] = x;
        r.m[7] = y;
        r.m[11] = z;
        return r;
    }

    public static Matrix4f m_27632_(float x, float y, float z) {
        Matrix4f r = new Matrix4f();
        r.m[0] = x;
        r.m[5] = y;
        r.m[10] = z;
        return r;
    }

    static Matrix4f rotation(Quaternion q) {
        float i = q.m_80140_();
        float j = q.m_80150_();
        float k = q.m_80153_();
        float w = q.m_80156_();
        Matrix4f r = new Matrix4f();
        r.m[0] = 1.0F - 2.0F * (j * j + k * k);
        r.m[1] = 2.0F * (i * j - k * w);
        r.m[2] = 2.0F * (i * k + j * w);
        r.m[4] = 2.0F * (i * j + k * w);
        r.m[5] = 1.0F - 2.0F * (i * i + k * k);
        r.m[6] = 2.0F * (j * k - i * w);
        r.m[8] = 2.0F * (i * k - j * w);
        r.m[9] = 2.0F * (j * k + i * w);
        r.m[10] = 1.0F - 2.0F * (i * i + j * j);
        return r;
    }
}
