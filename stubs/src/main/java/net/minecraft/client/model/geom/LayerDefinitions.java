// Stand-in for net.minecraft.client.model.geom.LayerDefinitions: plain replacement of the members the mod calls (host not served here).
package net.minecraft.client.model.geom;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.builders.LayerDefinition;

public final class LayerDefinitions {
    private LayerDefinitions() {}

    /**
     * Builds two layers only, mutably; the real map holds every layer, immutably.
     */
    public static Map<ModelLayerLocation, LayerDefinition> createRoots() {
        Map<ModelLayerLocation, LayerDefinition> roots = new HashMap<>();
        roots.put(ModelLayers.PLAYER, LayerDefinition.create(PlayerModel.createMesh(false), 64, 64));
        roots.put(ModelLayers.ZOMBIE, LayerDefinition.create(HumanoidModel.createMesh(0.0F), 64, 64));
        return roots;
    }
}
