/*
 * getLabel lower-cases the name with the root locale, so FAN always gives fan.
 */
package unnamed;

import java.util.Locale;

/**
 * The ad source an event comes from.
 */
public enum AdEvent {
    NONE, MAD, FAN;

    public String getLabel() {
        return name().toLowerCase(Locale.ROOT);
    }
}
