/*
 * Stand-in for the host engine object that reporters are handed.
 */
package com.cydabex.api;

import java.io.File;
import java.io.IOException;

/**
 * The engine, holding its configuration.
 */
public final class Rempler {

           /**
            * Configuration.
            */
           private final transient Configuration config;

           /**
            * Constructor.
            * @param file The configuration XML file
            * @throws IOException If it can't be read
            */
           public Rempler(final File file) throws IOException {
                      this.config = new Configuration(Documents.parse(file));
           }

           /**
            * Get the configuration.
            * @return Configuration
            */
           public Configuration configuration() {
                      return this.config;
           }

}
