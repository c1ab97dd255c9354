package com.draratro.digitalimaging.alibrary.proofing;

import com.draratro.digitalimaging.alibrary.configuration.SettingsService;

import javax.inject.Inject;

/**
 * Placeholder for the proofing (content preview) service the module registers for static
 * injection; proofing itself is done by the Preflight screens.
 */
public class ProofingService {
    @Inject
    static SettingsService _settingsService;
}
