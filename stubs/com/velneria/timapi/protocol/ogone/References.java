// Stand-in for the terminal's TIM SDK: the merchant's and the acquirer's references of a payment.
package com.velneria.timapi.protocol.ogone;

import com.velneria.timapi.protocol.JsonNode;
import com.velneria.timapi.protocol.OgoneMessage;

public class References extends OgoneMessage {

    private String m_MerchantReference = null;
    private String m_AcquirerReference = null;

    public References() {
    }

    public References(final References rhs) {
        super(rhs);
        m_MerchantReference = rhs.m_MerchantReference;
        m_AcquirerReference = rhs.m_AcquirerReference;
    }

    public References(JsonNode node) {
        if (jsonHasChild(node, "merchantReference")) {
            m_MerchantReference = (String) jsonGetChild(node, "merchantReference").getValue();
        }
        if (jsonHasChild(node, "acquirerReference")) {
            m_AcquirerReference = (String) jsonGetChild(node, "acquirerReference").getValue();
        }
    }

    public String getMerchantReference() {
        return m_MerchantReference;
    }

    public void setMerchantReference(final String value) {
        m_MerchantReference = value;
    }

    public String getAcquirerReference() {
        return m_AcquirerReference;
    }

    public void setAcquirerReference(final String value) {
        m_AcquirerReference = value;
    }

    @Override
    public JsonNode toJsonNode() {
        final JsonNode root = new JsonNode("References");
        if (m_MerchantReference != null) {
            jsonAddChild(root, "merchantReference", m_MerchantReference);
        }
        if (m_AcquirerReference != null) {
            jsonAddChild(root, "acquirerReference", m_AcquirerReference);
        }
        return root;
    }
}
