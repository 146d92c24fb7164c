// Stand-in for net.minecraft.client.OptionInstance: plain replacement of the members the mod calls (host not served here).
package net.minecraft.client;

import java.util.function.Function;

import net.minecraft.client.gui.components.AbstractSliderButton;
import net.minecraft.network.chat.Component;

public class OptionInstance<T> {
    private final String caption;
    private final Function<T, String> valueText;
    private T value;

    public OptionInstance(String caption, T initialValue, Function<T, String> valueText) {
        this.caption = caption;
        this.value = initialValue;
        this.valueText = valueText;
    }

    public T get() { return value; }

    /**
     * Stores the value as given, unlike Minecraft, which first checks it against the option's
     * allowed values.
     */
    public void set(T value) { this.value = value; }

    public Component getMessage() { return Component.literal(caption + ": " + valueText.apply(value)); }

    public static AbstractSliderButton createSlider(OptionInstance<Double> option, int x, int y, int width) {
        return new SliderButton(option, x, y, width);
    }

    public static final class SliderButton extends AbstractSliderButton {
        private final OptionInstance<Double> option;

        SliderButton(OptionInstance<Double> option, int x, int y, int width) {
            super(x, y, width, 20, option.getMessage(), option.get());
            this.option = option;
        }

        @Override
        protected void updateMessage() { setMessage(option.getMessage()); }

        @Override
        protected void applyValue() { option.set(value); }
    }
}
