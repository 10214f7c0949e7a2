package architectury_inject_rpgwarehouse_marketplacecommon_18fb48858db74e689f6504fc919799e6_085b03f1e6edd036f66e34b00dd047cbfcce6682bfbdab73be9bfa3a6d17af76rpgwarehouse100b104devjar;

/**
 * Reports the mod loader this build targets.
 */
public final class PlatformMethods {
    /**
     * Always returns the fixed string "forge"; nothing is detected at runtime.
     */
    public static String getCurrentTarget() {
        return "forge";
    }
}
