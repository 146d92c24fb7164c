// Stand-in for net.minecraft.client.renderer.entity.EntityRendererProvider: plain replacement of the members the mod calls (host not served here).
package net.minecraft.client.renderer.entity;

import java.util.Map;

import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.builders.LayerDefinition;

@FunctionalInterface
public interface EntityRendererProvider<T extends net.minecraft.world.entity.Entity> {
    EntityRenderer<T> create(Context context);

    class Context {
        private final Map<ModelLayerLocation, LayerDefinition> layers;

        /**
         * Only layer definitions here; Minecraft's Context also carries renderers, resources and
         * the model set.
         */
        public Context(Map<ModelLayerLocation, LayerDefinition> layers) { this.layers = layers; }

        public ModelPart bakeLayer(ModelLayerLocation location) {
            LayerDefinition def = layers.get(location);
            if (def == null) throw new IllegalArgumentException("No model for layer " + location);
            return def.bakeRoot();
        }
    }
}
