/*
 * Stand-in for the host engine's issue-tracker bridge.
 */
package com.cydabex.readers.its.bridge;

/**
 * A bridge that can't be configured.
 */
public final class BridgeException extends Exception {

           /**
            * Serialization marker.
            */
           private static final long serialVersionUID = 1L;

           /**
            * Constructor.
            * @param message What is wrong
            */
           public BridgeException(final String message) {
                      super(message);
           }

}
