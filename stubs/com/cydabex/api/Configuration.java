/*
 * Stand-in for the host engine's configuration, read from an XML file.
 */
package com.cydabex.api;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.xml.namespace.QName;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

/**
 * Configuration, queried by XPath.
 */
public final class Configuration {

           /**
            * The XML.
            */
           private final transient Document xml;

           /**
            * Constructor.
            * @param xml The XML
            */
           Configuration(final Document xml) {
                      this.xml = xml;
           }

           /**
            * Get a string value.
            * @param xpath XPath
            * @return Its string value, empty if nothing matches
            */
           public String get(final String xpath) {
                      return (String) this.evaluate(xpath, XPathConstants.STRING);
           }

           /**
            * Get matched elements as a map from element name to text.
            * @param xpath XPath
            * @param type Map.class
            * @param <T> Map
            * @return The map
            */
           public <T> T get(final String xpath, final Class<T> type) {
                      final NodeList nodes = (NodeList) this.evaluate(xpath,
                                 XPathConstants.NODESET);
                      final Map<String, String> map = new LinkedHashMap<String, String>();
                      for (int pos = 0; pos < nodes.getLength(); ++pos) {
                                 map.put(nodes.item(pos).getNodeName(),
                                            nodes.item(pos).getTextContent());
                      }
                      return type.cast(map);
           }

           /**
            * Evaluate XPath.
            * @param xpath XPath
            * @param kind Result kind
            * @return Result
            */
           private Object evaluate(final String xpath,
                      final QName kind) {
                      try {
                                 return XPathFactory.newInstance().newXPath()
                                            .evaluate(xpath, this.xml, kind);
                      } catch (final XPathExpressionException ex) {
                                 throw new IllegalArgumentException(ex);
                      }
           }

}
