package com.services.kit;

/**
 * Stand-in for the kit that the outside SDK (see ServiceSdk) is started with; it carries nothing.
 */
public class ServiceKit {
}
