/*
 * Stand-in for the host engine's issue-tracker bridge.
 */
package com.cydabex.readers.its.bridge;

/**
 * Makes the URL builders that the configuration names.
 */
public enum BridgeFactory {

           /**
            * The one factory.
            */
           INSTANCE;

           /**
            * The only builder known.
            */
           private static final String PLAIN = "plain";

           /**
            * Make an issue URL builder.
            * @param name Its name
            * @return The builder, configured by parameter "issueUrl"
            */
           public IssueUrlBuilder makeIssueUrlBuilder(final String name) {
                      BridgeFactory.known("issue", name);
                      return new PlainUrlBuilder("issueUrl");
           }

           /**
            * Make a code URL builder.
            * @param name Its name
            * @return The builder, configured by parameter "codeUrl"
            */
           public CodeUrlBuilder makeCodeUrlBuilder(final String name) {
                      BridgeFactory.known("code", name);
                      return new PlainUrlBuilder("codeUrl");
           }

           /**
            * Fail on a builder name that is not known.
            * @param kind Kind of builder
            * @param name Its name
            */
           private static void known(final String kind, final String name) {
                      if (!BridgeFactory.PLAIN.equals(name)) {
                                 throw new IllegalArgumentException(String.format(
                                            "Unknown %s URL builder '%s'", kind, name));
                      }
           }

}
