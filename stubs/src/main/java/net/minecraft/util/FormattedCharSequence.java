// Stand-in for net.minecraft.util.FormattedCharSequence: plain replacement of the members the mod calls (host not served here).
package net.minecraft.util;

/**
 * Minecraft's interface declares accept; this one declares nothing.
 */
public interface FormattedCharSequence {
}
