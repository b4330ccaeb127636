package com.bralazo.entities.initializer;

import com.bralazo.common.funcInterface.IEntity;

/**
 * Built-in entity registered by Entities; it has no members.
 */
public class HTTPRequest implements IEntity {
}
