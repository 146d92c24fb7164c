// Stand-in for net.neoforged.neoforge.client.event.ScreenEvent: plain replacement of the members the mod calls (host not served here).
package net.neoforged.neoforge.client.event;

import java.util.List;
import java.util.function.Consumer;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.Screen;
import net.neoforged.bus.api.ICancellableEvent;

public abstract class ScreenEvent extends net.neoforged.bus.api.Event {
    private final Screen screen;

    protected ScreenEvent(Screen screen) { this.screen = screen; }

    public Screen getScreen() { return screen; }

    public static class Opening extends ScreenEvent implements ICancellableEvent {
        private Screen newScreen;

        public Opening(Screen screen) {
            super(screen);
            this.newScreen = screen;
        }

        public Screen getNewScreen() { return newScreen; }

        public void setNewScreen(Screen newScreen) { this.newScreen = newScreen; }
    }

    public abstract static class Init extends ScreenEvent {
        private final List<GuiEventListener> listenerList;
        private final Consumer<GuiEventListener> add;

        protected Init(Screen screen, List<GuiEventListener> listenerList, Consumer<GuiEventListener> add) {
            super(screen);
            this.listenerList = listenerList;
            this.add = add;
        }

        /**
         * Returns a copy taken now, so listeners added later through addListener do not appear,
         * unlike NeoForge, which returns an unmodifiable view of the live list.
         */
        public List<GuiEventListener> getListenersList() { return List.copyOf(listenerList); }

        public void addListener(GuiEventListener listener) { add.accept(listener); }

        public static class Pre extends Init implements ICancellableEvent {
            public Pre(Screen screen, List<GuiEventListener> list, Consumer<GuiEventListener> add) { super(screen, list, add); }
        }

        public static class Post extends Init {
            public Post(Screen screen, List<GuiEventListener> list, Consumer<GuiEventListener> add) { super(screen, list, add); }
        }
    }

    public abstract static class Render extends ScreenEvent {
        private final GuiGraphics guiGraphics;
        private final int mouseX, mouseY;
        private final float partialTick;

        protected Render(Screen screen, GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
            super(screen);
            this.guiGraphics = guiGraphics;
            this.mouseX = mouseX;
            this.mouseY = mouseY;
            this.partialTick = partialTick;
        }

        public GuiGraphics getGuiGraphics() { return guiGraphics; }

        public int getMouseX() { return mouseX; }

        public int getMouseY() { return mouseY; }

        public float getPartialTick() { return partialTick; }

        public static class Pre extends Render implements ICancellableEvent {
            public Pre(Screen screen, GuiGraphics g, int mouseX, int mouseY, float partialTick) { super(screen, g, mouseX, mouseY, partialTick); }
        }

        public static class Post extends Render {
            public Post(Screen screen, GuiGraphics g, int mouseX, int mouseY, float partialTick) { super(screen, g, mouseX, mouseY, partialTick); }
        }
    }

    public abstract static class MouseInput extends ScreenEvent {
        private final double mouseX, mouseY;

        protected MouseInput(Screen screen, double mouseX, double mouseY) {
            super(screen);
            this.mouseX = mouseX;
            this.mouseY = mouseY;
        }

        public double getMouseX() { return mouseX; }

        public double getMouseY() { return mouseY; }
    }

    public abstract static class MouseButtonPressed extends MouseInput {
        protected MouseButtonPressed(Screen screen, double mouseX, double mouseY) { super(screen, mouseX, mouseY); }

        public static class Pre extends MouseButtonPressed implements ICancellableEvent {
            public Pre(Screen screen, double mouseX, double mouseY) { super(screen, mouseX, mouseY); }
        }

        public static class Post extends MouseButtonPressed {
            public Post(Screen screen, double mouseX, double mouseY) { super(screen, mouseX, mouseY); }
        }
    }

    public abstract static class MouseDragged extends MouseInput {
        protected MouseDragged(Screen screen, double mouseX, double mouseY) { super(screen, mouseX, mouseY); }

        public static class Pre extends MouseDragged implements ICancellableEvent {
            public Pre(Screen screen, double mouseX, double mouseY) { super(screen, mouseX, mouseY); }
        }
    }

    public abstract static class KeyPressed extends ScreenEvent {
        private final int keyCode;

        protected KeyPressed(Screen screen, int keyCode) {
            super(screen);
            this.keyCode = keyCode;
        }

        public int getKeyCode() { return keyCode; }

        public static class Pre extends KeyPressed implements ICancellableEvent {
            public Pre(Screen screen, int keyCode) { super(screen, keyCode); }
        }

        public static class Post extends KeyPressed implements ICancellableEvent {
            public Post(Screen screen, int keyCode) { super(screen, keyCode); }
        }
    }
}
