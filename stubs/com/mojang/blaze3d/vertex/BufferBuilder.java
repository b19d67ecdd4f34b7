// Stand-in for Mojang's BufferBuilder: a vertex sink for immediate drawing; vertices are discarded.
package com.mojang.blaze3d.vertex;

public class BufferBuilder implements VertexConsumer {
    /**
     * Allocates nothing and keeps no vertices, unlike the game's builder, which writes each vertex
     * into its byte buffer.
     */
    public BufferBuilder(int capacity) {
    }

    public void m_166779_(VertexFormat.Mode mode, VertexFormat format) {
    }

    @Override
    public VertexConsumer m_5483_(double x, double y, double z) {
        return this;
    }

    @Override
    public VertexConsumer m_6122_(int red, int green, int blue, int alpha) {
        return this;
    }

    @Override
    public VertexConsumer m_7421_(float u, float v) {
        return this;
    }

    @Override
    public VertexConsumer m_7122_(int u, int v) {
        return this;
    }

    @Override
    public VertexConsumer m_7120_(int u, int v) {
        return this;
    }

    @Override
    public VertexConsumer m_5601_(float x, float y, float z) {
        return this;
    }

    @Override
    public void m_5752_() {
    }

    @Override
    public void m_142461_(int red, int green, int blue, int alpha) {
    }

    @Override
    public void m_141991_() {
    }
}
