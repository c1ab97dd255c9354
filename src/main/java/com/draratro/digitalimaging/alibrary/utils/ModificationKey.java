package com.draratro.digitalimaging.alibrary.utils;

/**
 * Opaque token a state-changing operation hands to model mutators; owners compare it by identity
 * to check that a write comes from the operation they are running.
 */
public final class ModificationKey {
}
