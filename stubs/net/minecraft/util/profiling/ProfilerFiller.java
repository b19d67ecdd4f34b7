// Stand-in for Minecraft's ProfilerFiller: the profiler section recorder.
package net.minecraft.util.profiling;

public interface ProfilerFiller {
    void m_6180_(String name);

    void m_7238_();
}
