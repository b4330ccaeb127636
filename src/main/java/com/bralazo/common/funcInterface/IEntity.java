package com.bralazo.common.funcInterface;

/**
 * Marker of everything that Entities holds.
 */
public interface IEntity {
}
