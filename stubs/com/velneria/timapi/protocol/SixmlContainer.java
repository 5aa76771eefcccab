// Stand-in for the terminal's TIM SDK: base of the SIXml elements. Two elements are equal when
// they are of the same class and their XML trees are equal.
package com.velneria.timapi.protocol;

import java.util.ArrayList;
import java.util.List;

public abstract class SixmlContainer {

    protected SixmlContainer() {
    }

    protected SixmlContainer(final SixmlContainer rhs) {
    }

    public abstract XmlNode toXmlNode();

    protected static boolean xmlHasAttribute(XmlNode node, String name) {
        return node.getAttributes().containsKey(name);
    }

    protected static String xmlGetAttribute(XmlNode node, String name) {
        return node.getAttributes().get(name);
    }

    protected static void xmlSetAttribute(XmlNode node, String name, String value) {
        node.getAttributes().put(name, value);
    }

    /**
     * Children of that name, in document order.
     */
    protected static List<XmlNode> xmlGetChildren(XmlNode node, String name) {
        List<XmlNode> found = new ArrayList<>();
        for (XmlNode child : node.getChildren()) {
            if (child.getName().equals(name)) {
                found.add(child);
            }
        }
        return found;
    }

    /**
     * Writes the element under that name; a null element writes nothing.
     */
    protected static void xmlAddChild(XmlNode node, String name, SixmlContainer value) {
        if (value == null) {
            return;
        }
        XmlNode source = value.toXmlNode();
        XmlNode child = new XmlNode(name);
        child.getAttributes().putAll(source.getAttributes());
        child.getChildren().addAll(source.getChildren());
        node.getChildren().add(child);
    }

    @Override
    public boolean equals(Object o) {
        return o != null && o.getClass() == getClass() && toXmlNode().equals(((SixmlContainer) o).toXmlNode());
    }

    @Override
    public int hashCode() {
        return toXmlNode().hashCode();
    }
}
