package ru.pelraro.mrgservice;

/**
 * Service helpers of the list screens.
 */
public class MRGS {
    /**
     * The current Unix time in whole seconds.
     */
    public static int timeUnix() {
        return (int) (System.currentTimeMillis() / 1000L);
    }
}
