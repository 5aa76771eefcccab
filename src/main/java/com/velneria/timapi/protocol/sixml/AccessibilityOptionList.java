/*
 * Holds an optional numeric AccessibilityMode attribute and an ordered list of AccessibilityOption
 * children for the sixml:AccessibilityOptionList element. It can be built empty, deep-copied, or
 * parsed from an XmlNode, and toXmlNode writes the same attribute and children back. The list is
 * final and handed out directly by its getter, so callers change its contents in place.
 */
package com.velneria.timapi.protocol.sixml;

import com.velneria.timapi.protocol.SixmlContainer;
import com.velneria.timapi.protocol.XmlNode;

import java.util.ArrayList;
import java.util.List;

public class AccessibilityOptionList extends SixmlContainer {

    private Long m_AccessibilityMode = null;
    /**
     * Never reassigned. Callers edit it through getAccessibilityOption, and it may hold null
     * entries when copied from a list that had them.
     */
    private final List<AccessibilityOption> m_AccessibilityOption = new ArrayList<>();

    /**
     * Default constructor.
     */
    public AccessibilityOptionList() {
    }

    /**
     * Copy constructor.
     */
    public AccessibilityOptionList(final AccessibilityOptionList rhs) {
        super(rhs);
        m_AccessibilityMode = rhs.m_AccessibilityMode;
        // Each element is copied individually, and null entries stay null, so the copy shares no
        // AccessibilityOption objects with the source.
        for (final AccessibilityOption elem : rhs.m_AccessibilityOption) {
            m_AccessibilityOption.add(elem != null ? new AccessibilityOption(elem) : null);
        }
    }

    /**
     * XML-imported constructor.
     */
    public AccessibilityOptionList(final XmlNode node) {
        if (xmlHasAttribute(node, "AccessibilityMode")) {
            // An empty attribute becomes 0L. Otherwise the text is parsed, so "3" gives 3L and
            // non-numeric text such as "x" throws NumberFormatException.
            m_AccessibilityMode = (!xmlGetAttribute(node, "AccessibilityMode").isEmpty() ? Long.parseLong(xmlGetAttribute(node, "AccessibilityMode")) : 0L);
        }
        // Children are added in the order xmlGetChildren returns them.
        final List<XmlNode> children = xmlGetChildren(node, "sixml:AccessibilityOption");
        for (final XmlNode child : children) {
            final AccessibilityOption elem = new AccessibilityOption(child);
            m_AccessibilityOption.add(elem);
        }
    }

    /**
     * Optional attribute.
     */
    public Long getAccessibilityMode() {
        return m_AccessibilityMode;
    }

    public void setAccessibilityMode(final Long value) {
        m_AccessibilityMode = value;
    }

    /**
     * Returns the internal list itself, not a copy.
     */
    public List<AccessibilityOption> getAccessibilityOption() {
        return m_AccessibilityOption;
    }

    @Override
    public XmlNode toXmlNode() {
        final XmlNode root = new XmlNode("sixml:AccessibilityOptionList");

        // The attribute is written only when set. A value that was empty on import comes back out
        // as "0".
        if (m_AccessibilityMode != null) {
            xmlSetAttribute(root, "AccessibilityMode", m_AccessibilityMode.toString());
        }
        for (final AccessibilityOption elem : m_AccessibilityOption) {
            xmlAddChild(root, "sixml:AccessibilityOption", elem);
        }

        return root;
    }
}
