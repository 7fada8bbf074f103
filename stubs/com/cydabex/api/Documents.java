/*
 * Stand-in for the host engine: reads its XML files.
 */
package com.cydabex.api;

import java.io.File;
import java.io.IOException;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;

/**
 * XML files of the host engine.
 */
final class Documents {

           /**
            * Utility class.
            */
           private Documents() {
                      // intentionally empty
           }

           /**
            * Read an XML file.
            * @param file The file
            * @return Its document
            * @throws IOException If it can't be read or parsed
            */
           static Document parse(final File file) throws IOException {
                      try {
                                 return DocumentBuilderFactory.newInstance()
                                            .newDocumentBuilder().parse(file);
                      } catch (final ParserConfigurationException ex) {
                                 throw new IOException(ex);
                      } catch (final SAXException ex) {
                                 throw new IOException(ex);
                      }
           }

}
