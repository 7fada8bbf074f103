/*
 * Stand-in for the host engine's model, read from an XML file.
 */
package com.cydabex.api;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * The model: each child of the XML root is one element.
 */
public final class Model {

           /**
            * The only OCL form understood: every element of a type.
            */
           private static final Pattern ALL = Pattern.compile(
                      "context (\\w+) inv: true");

           /**
            * Children of the root.
            */
           private final transient NodeList nodes;

           /**
            * Constructor.
            * @param file The XML file
            * @throws IOException If it can't be read
            */
           public Model(final File file) throws IOException {
                      this.nodes = Documents.parse(file).getDocumentElement()
                                 .getChildNodes();
           }

           /**
            * Find elements.
            * @param ocl OCL query, like "context Puzzle inv: true"
            * @return The elements found
            */
           public Collection<Element> query(final String ocl) {
                      final Matcher mat = Model.ALL.matcher(ocl);
                      if (!mat.matches()) {
                                 throw new IllegalArgumentException(
                                            "Unsupported OCL: " + ocl);
                      }
                      final Collection<Element> found = new ArrayList<Element>();
                      for (int pos = 0; pos < this.nodes.getLength(); ++pos) {
                                 final Node node = this.nodes.item(pos);
                                 if (node.getNodeType() == Node.ELEMENT_NODE
                                            && node.getNodeName().equals(mat.group(1))) {
                                            found.add(new Element(
                                                       (org.w3c.dom.Element) node));
                                 }
                      }
                      return found;
           }

}
