package ralratra.client;

/**
 * Client side of the blood moon: keeps the on/off state that BloodMoonStatePacket carries.
 */
public final class BloodMoonClient {
    private BloodMoonClient() {}

    /**
     * Volatile, so a write from another thread is seen by later reads.
     */
    private static volatile boolean active;

    public static void setActive(boolean value) {
        active = value;
    }
}
