// Stand-in for Forge's ExistingFileHelper: lets data providers check which resources already exist.
package net.minecraftforge.common.data;

/**
 * Lacks Forge's exists() checks.
 */
public class ExistingFileHelper {
}
