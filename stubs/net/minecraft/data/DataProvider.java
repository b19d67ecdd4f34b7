// Stand-in for Minecraft's DataProvider: something the data generator runs.
package net.minecraft.data;

public interface DataProvider {
    void run();

    String m_6055_();
}
