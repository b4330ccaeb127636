/*
 * Builds, once per process, the Entities collection of SDK modules that both Privacy and
 * SDKMainActivity register with LMDSDK. Create builds and fills the collection on first call and
 * returns the same instance afterwards, so both activities share one set of entity objects.
 */
package com.bralazo.lmdgame;

import com.bralazo.analysis.SolarEngine;
import com.bralazo.lmdprivacy.LmdPrivacyPolicyDialogFragment;
import com.bralazo.sdk.Entities;
import com.bralazo.uc9game.Uc9gameAPI;

import record.ScreenCapture;

public class SDKCreateEntities {
    private static Entities entities;

    public static Entities Create() {
        // Lazy creation: repeat calls skip AddEntities, so no entity is added twice.
        if (entities == null) {
            entities = new Entities();
            AddEntities(entities);
        }
        return entities;
    }

    private static void AddEntities(Entities entities) {
        entities.AddEntity(new Uc9gameAPI());
        entities.AddEntity(new LmdPrivacyPolicyDialogFragment());
        entities.AddEntity(new SolarEngine());
        entities.AddEntity(ScreenCapture.getInstance());
    }

}
