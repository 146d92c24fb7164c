// Stand-in for com.mojang.blaze3d.platform.Window: plain replacement of the members the mod calls (host not served here).
package com.mojang.blaze3d.platform;

import org.lwjgl.glfw.GLFW;

public class Window {
    private long handle;
    private int x, y, width, height;
    private final int guiScale;

    public Window(String title, int width, int height, int guiScale) {
        this.width = width;
        this.height = height;
        this.guiScale = guiScale;
        try {
            GLFW.glfwInitHint(GLFW.GLFW_PLATFORM, GLFW.GLFW_PLATFORM_X11);
            if (GLFW.glfwInit()) {
                GLFW.glfwDefaultWindowHints();
                // Requests no client API, so unlike Minecraft's window this one has no OpenGL
                // context; when GLFW fails, handle stays 0 and the getters return the stored
                // values.
                GLFW.glfwWindowHint(GLFW.GLFW_CLIENT_API, GLFW.GLFW_NO_API);
                handle = GLFW.glfwCreateWindow(width, height, title, 0L, 0L);
                if (handle != 0L) GLFW.glfwShowWindow(handle);
            }
        } catch (Throwable t) {
            handle = 0L;
        }
    }

    public long getWindow() { return handle; }

    public void setTitle(String title) {
        if (handle != 0L) GLFW.glfwSetWindowTitle(handle, title);
    }

    public int getX() {
        if (handle != 0L) { int[] px = new int[1], py = new int[1]; GLFW.glfwGetWindowPos(handle, px, py); x = px[0]; y = py[0]; }
        return x;
    }

    public int getY() { getX(); return y; }

    public int getWidth() {
        if (handle != 0L) { int[] pw = new int[1], ph = new int[1]; GLFW.glfwGetWindowSize(handle, pw, ph); width = pw[0]; height = ph[0]; }
        return width;
    }

    public int getHeight() { getWidth(); return height; }

    public int getGuiScaledWidth() { return (int) Math.ceil(getWidth() / (double) guiScale); }

    public int getGuiScaledHeight() { return (int) Math.ceil(getHeight() / (double) guiScale); }

    public void close() {
        if (handle != 0L) { GLFW.glfwDestroyWindow(handle); handle = 0L; }
    }
}
