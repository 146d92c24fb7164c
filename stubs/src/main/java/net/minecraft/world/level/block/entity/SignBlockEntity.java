// Stand-in for net.minecraft.world.level.block.entity.SignBlockEntity: plain replacement of the members the mod calls (host not served here).
package net.minecraft.world.level.block.entity;

public class SignBlockEntity extends BlockEntity {
    private SignText frontText = new SignText();
    private SignText backText = new SignText();

    public SignText getFrontText() { return frontText; }
    public SignText getText(boolean front) { return front ? frontText : backText; }

    public boolean setText(SignText text, boolean front) {
        if (front) frontText = text; else backText = text;
        return true;
    }
}
