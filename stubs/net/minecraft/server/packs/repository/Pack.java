// Stand-in for Minecraft's Pack: a resource or data pack.
package net.minecraft.server.packs.repository;

public class Pack {
    private final String id;

    public Pack(String id) {
        this.id = id;
    }

    public String m_10446_() {
        return id;
    }
}
