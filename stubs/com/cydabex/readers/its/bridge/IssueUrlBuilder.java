/*
 * Stand-in for the host engine's issue-tracker bridge.
 */
package com.cydabex.readers.its.bridge;

import java.net.URL;
import java.util.Map;

/**
 * Builds the URL of an issue.
 */
public interface IssueUrlBuilder {

           /**
            * Configure.
            * @param params Parameters
            * @throws BridgeException If they don't fit
            */
           void configure(Map<String, String> params) throws BridgeException;

           /**
            * Build the URL.
            * @param issue Issue name
            * @return Its URL
            */
           URL build(String issue);

}
