package com.bralazo.sdk;

/**
 * Entities used when SetProviderInterfaces gets none: only the built-in ones.
 */
public class DefaultEntitiesCreate {
    public static Entities Create() {
        return new Entities();
    }
}
