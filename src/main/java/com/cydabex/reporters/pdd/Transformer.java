/*
 * Renders the pdd.xml report into HTML with the pdd.xsl stylesheet loaded from the classpath root.
 * One TransformerFactory is shared by all instances, while each transform call compiles the
 * stylesheet anew and writes the result into the target file.
 */
package com.cydabex.reporters.pdd;

import com.ymock.util.Logger;
import com.ymock.util.RuntimeProblem;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import javax.xml.transform.Source;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

/**
 * XSL transformation of XML to XHTML.
 */
final class Transformer {

           /**
            * Factory.
            */
           private static TransformerFactory transFactory = TransformerFactory
                      .newInstance();

           /**
            * Do the transformation.
            * @param xml XML source
            * @param html HTML target
            * @throws IOException If fails
            */
           public void transform(final File xml, final File html)
                      throws IOException {
                      // The target is created up front only so that its creation can be logged;
                      // StreamResult writes to it either way, and createNewFile throws IOException
                      // if the parent directory is missing.
                      if (!html.exists() && html.createNewFile()) {
                                 Logger.info(this,
                                            "#transform(%s, %s): new XHTML file created",
                                            xml.getPath(), html.getPath());
                      }
                      // The stylesheet is read from the classpath on every call and closed in the
                      // finally block, however the transformation ends.
                      final InputStream stream = this.getClass()
                                 .getResourceAsStream("/pdd.xsl");
                      final Source xsl = new StreamSource(stream);
                      // TransformerConfigurationException is caught first because it is a subclass
                      // of TransformerException; both are rethrown as unchecked problems.
                      try {
                                 final javax.xml.transform.Transformer transformer = transFactory
                                            .newTransformer(xsl);
                                 transformer.transform(new StreamSource(xml),
                                            new StreamResult(html));
                      } catch (final TransformerConfigurationException ex) {
                                 throw RuntimeProblem.make(ex);
                      } catch (final TransformerException ex) {
                                 throw RuntimeProblem.make(ex);
                      } finally {
                                 stream.close();
                      }
                      // html.length() is taken after the transformation, so the logged size is
                      // that of the finished file.
                      Logger.info(
                                 this,
                                 "#transform(%s, %s): XHTML generated (%d bytes) through XSLT translation",
                                 xml.getPath(), html.getPath(), html.length()
                      );
           }

}
