/*
 * Stand-in for the host engine's model element.
 */
package com.cydabex.api;

/**
 * One element of the model: an XML element whose tag is its type and
 * whose attributes are its properties.
 */
public final class Element {

           /**
            * The XML element.
            */
           private final transient org.w3c.dom.Element xml;

           /**
            * Constructor.
            * @param xml The XML element
            */
           Element(final org.w3c.dom.Element xml) {
                      this.xml = xml;
           }

           /**
            * Get a property.
            * @param name Property name
            * @return Its value, or NULL if there is none
            */
           public String get(final String name) {
                      String value = null;
                      if (this.xml.hasAttribute(name)) {
                                 value = this.xml.getAttribute(name);
                      }
                      return value;
           }

           /**
            * Does the property reference the other element?
            * @param name Property name
            * @param other The other element
            * @return TRUE if the property holds the other's id
            */
           public boolean refsTo(final String name, final Element other) {
                      final String id = other.get("id");
                      return id != null && id.equals(this.get(name));
           }

}
