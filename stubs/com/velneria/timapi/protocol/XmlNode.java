// Stand-in for the terminal's TIM SDK: an XML element with a name, attributes and child elements
// in order.
package com.velneria.timapi.protocol;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class XmlNode {
    private final String name;
    private final Map<String, String> attributes = new LinkedHashMap<>();
    private final List<XmlNode> children = new ArrayList<>();

    public XmlNode(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public Map<String, String> getAttributes() {
        return attributes;
    }

    public List<XmlNode> getChildren() {
        return children;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof XmlNode)) {
            return false;
        }
        XmlNode other = (XmlNode) o;
        return Objects.equals(name, other.name) && attributes.equals(other.attributes) && children.equals(other.children);
    }

    @Override
    public int hashCode() {
        return Objects.hash(name, attributes, children);
    }
}
