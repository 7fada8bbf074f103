/*
 * Stand-in for the host engine's issue-tracker bridge: a builder that
 * appends to a base URL given in the parameters.
 */
package com.cydabex.readers.its.bridge;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Map;

/**
 * Issue and code URLs under a base URL.
 */
final class PlainUrlBuilder implements IssueUrlBuilder, CodeUrlBuilder {

           /**
            * Name of the parameter holding the base URL.
            */
           private final transient String param;

           /**
            * Base URL.
            */
           private transient String base;

           /**
            * Constructor.
            * @param param Name of the parameter holding the base URL
            */
           PlainUrlBuilder(final String param) {
                      this.param = param;
           }

           /**
            * {@inheritDoc}
            */
           @Override
           public void configure(final Map<String, String> params)
                      throws BridgeException {
                      final String url = params.get(this.param);
                      if (url == null) {
                                 throw new BridgeException(String.format(
                                            "Parameter '%s' is missing", this.param));
                      }
                      try {
                                 new URL(url);
                      } catch (final MalformedURLException ex) {
                                 throw new BridgeException(String.format(
                                            "Parameter '%s' is not a URL: %s", this.param,
                                            ex.getMessage()));
                      }
                      this.base = url;
           }

           /**
            * {@inheritDoc}
            */
           @Override
           public URL build(final String issue) {
                      return this.url(issue);
           }

           /**
            * {@inheritDoc}
            */
           @Override
           public URL build(final String file, final String revision,
                      final String lines) {
                      String path = file;
                      if (revision != null) {
                                 path += "?rev=" + revision;
                      }
                      return this.url(path + "#L" + lines);
           }

           /**
            * Make URL under the base.
            * @param path Path to append
            * @return URL
            */
           private URL url(final String path) {
                      try {
                                 return new URL(this.base + path);
                      } catch (final MalformedURLException ex) {
                                 throw new IllegalStateException(ex);
                      }
           }

}
