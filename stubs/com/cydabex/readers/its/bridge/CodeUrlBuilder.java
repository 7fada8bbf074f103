/*
 * Stand-in for the host engine's issue-tracker bridge.
 */
package com.cydabex.readers.its.bridge;

import java.net.URL;
import java.util.Map;

/**
 * Builds the URL of a piece of code.
 */
public interface CodeUrlBuilder {

           /**
            * Configure.
            * @param params Parameters
            * @throws BridgeException If they don't fit
            */
           void configure(Map<String, String> params) throws BridgeException;

           /**
            * Build the URL.
            * @param file File path
            * @param revision Revision, or NULL for the latest
            * @param lines Lines range, like "123-456"
            * @return Its URL
            */
           URL build(String file, String revision, String lines);

}
