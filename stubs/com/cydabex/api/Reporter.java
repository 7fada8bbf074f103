/*
 * Stand-in for the host engine's reporter plug-in type.
 */
package com.cydabex.api;

import java.io.File;
import java.io.IOException;

/**
 * A reporter that the host engine loads and calls.
 */
public interface Reporter {

           /**
            * Write a report about the model into the directory.
            * @param model The model to report on
            * @param dir Directory to write into
            * @throws IOException If fails
            */
           void report(Model model, File dir) throws IOException;

}
