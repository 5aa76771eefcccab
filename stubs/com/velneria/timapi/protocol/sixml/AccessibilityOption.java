// Stand-in for the terminal's TIM SDK: one accessibility option of the terminal (its type and
// whether it is on).
package com.velneria.timapi.protocol.sixml;

import com.velneria.timapi.protocol.SixmlContainer;
import com.velneria.timapi.protocol.XmlNode;

public class AccessibilityOption extends SixmlContainer {

    private String m_Type = null;
    private Boolean m_Enabled = null;

    public AccessibilityOption() {
    }

    public AccessibilityOption(final AccessibilityOption rhs) {
        super(rhs);
        m_Type = rhs.m_Type;
        m_Enabled = rhs.m_Enabled;
    }

    public AccessibilityOption(final XmlNode node) {
        if (xmlHasAttribute(node, "Type")) {
            m_Type = xmlGetAttribute(node, "Type");
        }
        if (xmlHasAttribute(node, "Enabled")) {
            m_Enabled = Boolean.parseBoolean(xmlGetAttribute(node, "Enabled"));
        }
    }

    public String getType() {
        return m_Type;
    }

    public void setType(final String value) {
        m_Type = value;
    }

    public Boolean getEnabled() {
        return m_Enabled;
    }

    public void setEnabled(final Boolean value) {
        m_Enabled = value;
    }

    @Override
    public XmlNode toXmlNode() {
        final XmlNode root = new XmlNode("sixml:AccessibilityOption");
        if (m_Type != null) {
            xmlSetAttribute(root, "Type", m_Type);
        }
        if (m_Enabled != null) {
            xmlSetAttribute(root, "Enabled", m_Enabled.toString());
        }
        return root;
    }
}
