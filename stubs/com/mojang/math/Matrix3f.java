// Stand-in for Mojang's Matrix3f: a 3x3 normal matrix.
package com.mojang.math;

public final class Matrix3f {
    final float[] m = new float[9];

    /**
     * Starts as the identity here, while Mojang's no-argument constructor leaves every entry zero.
     */
    public Matrix3f() {
        m[0] = m[4] = m[8] = 1.0F;
    }

    public Matrix3f(Matrix3f other) {
        System.arraycopy(other.m, 0, m, 0, 9);
    }

    public void m_8178_(Quaternion q) {
        Matrix4f rot = Matrix4f.rotation(q);
        float[] r = new float[9];
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 3; col++) {
                float sum = 0.0F;
                for (int n = 0; n < 3; n++) {
                    sum += m[row * 3 + n] * rot.m[n * 4 + col];
                }
                r[row * 3 + col] = sum;
            }
        }
        System.arraycopy(r, 0, m, 0, 9);
    }
}
