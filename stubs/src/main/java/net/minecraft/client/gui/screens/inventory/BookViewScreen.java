// Stand-in for net.minecraft.client.gui.screens.inventory.BookViewScreen: plain replacement of the members the mod calls (host not served here).
package net.minecraft.client.gui.screens.inventory;

import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

public class BookViewScreen extends net.minecraft.client.gui.screens.Screen {
    public record BookAccess(List<Component> pages) {
        public int getPageCount() { return pages.size(); }

        public Component getPage(int page) { return page >= 0 && page < pages.size() ? pages.get(page) : Component.empty(); }
    }

    private final BookAccess bookAccess;
    private int currentPage;

    public BookViewScreen(BookAccess bookAccess) {
        super(Component.translatable("book.view.title"));
        this.bookAccess = bookAccess;
    }

    @Override
    protected void init() {
        addRenderableWidget(Button.builder(Component.translatable("gui.done"), b -> onClose())
                .bounds(width / 2 - 100, 196, 200, 20).build());
        // Text buttons that stay shown on the first and last page, where vanilla hides its arrow
        // buttons there.
        addRenderableWidget(Button.builder(Component.literal("<"), b -> { if (currentPage > 0) currentPage--; })
                .bounds(width / 2 - 80, 159, 23, 13).build());
        addRenderableWidget(Button.builder(Component.literal(">"), b -> { if (currentPage < bookAccess.getPageCount() - 1) currentPage++; })
                .bounds(width / 2 + 57, 159, 23, 13).build());
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        super.render(graphics, mouseX, mouseY, partialTick);
        int left = (width - 192) / 2;
        // Literal English, where vanilla uses the book.pageIndicator translation; no book
        // background is drawn here either.
        String pageMsg = "Page " + (currentPage + 1) + " of " + Math.max(bookAccess.getPageCount(), 1);
        graphics.drawString(font, pageMsg, left + 148 - font.width(pageMsg), 18, 0xFF000000, false);
        List<FormattedCharSequence> lines = font.split(bookAccess.getPage(currentPage), 114);
        for (int i = 0; i < Math.min(lines.size(), 128 / font.lineHeight); i++) {
            graphics.drawString(font, lines.get(i), left + 36, 32 + i * font.lineHeight, 0xFF000000, false);
        }
    }
}
