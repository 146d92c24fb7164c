// Stand-in for net.minecraft.network.syncher.EntityDataSerializers: plain replacement of the members the mod calls (host not served here).
package net.minecraft.network.syncher;

import java.util.Optional;
import java.util.UUID;

public class EntityDataSerializers {
    public static final EntityDataSerializer<Optional<UUID>> OPTIONAL_UUID = new EntityDataSerializer<>("optional_uuid");
}
