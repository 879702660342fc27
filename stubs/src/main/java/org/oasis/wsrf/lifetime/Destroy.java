package org.oasis.wsrf.lifetime;

/** Stand-in for the WSRF lifetime message that destroys a WS-Resource. */
public class Destroy {
}
