/*
 * Example that does the host engine's part, and no more: it reads a model
 * and a configuration from XML files and runs the PDD reporter on them.
 */
package com.cydabex.api;

import com.cydabex.reporters.pdd.PDDReporter;

import java.io.File;
import java.io.IOException;

/**
 * Runs the reporter: arguments are the model file, the configuration file
 * and the output directory.
 */
public final class Host {

           /**
            * Utility class.
            */
           private Host() {
                      // intentionally empty
           }

           /**
            * Entry point.
            * @param args Model file, configuration file, output directory
            * @throws IOException If fails
            */
           public static void main(final String[] args) throws IOException {
                      if (args.length != 3) {
                                 throw new IllegalArgumentException(
                                            "Usage: Host <model.xml> <config.xml> <output-dir>");
                      }
                      final File dir = new File(args[2]);
                      if (!dir.isDirectory() && !dir.mkdirs()) {
                                 throw new IOException("Can't create " + dir);
                      }
                      final PDDReporter reporter = new PDDReporter();
                      reporter.setRempler(new Rempler(new File(args[1])));
                      reporter.report(new Model(new File(args[0])), dir);
           }

}
