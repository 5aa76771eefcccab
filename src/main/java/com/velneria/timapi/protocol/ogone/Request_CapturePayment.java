/*
 * Holds the data of a capture request: a required amount, plus an optional final flag and optional
 * references. It can be built empty and filled through setters, copied, or read from a JSON node,
 * and toJsonNode writes it back as a "Request" node. Optional fields that are absent on import
 * stay null and are then left out of the output.
 */
package com.velneria.timapi.protocol.ogone;

import com.velneria.timapi.protocol.JsonNode;
import com.velneria.timapi.protocol.OgoneMessage;

/**
 * Ogone TIM API capture message.
 */
public class Request_CapturePayment extends OgoneMessage {

    private Long m_Amount = null;
    private Boolean m_IsFinal = null;
    private References m_References = null;

    public Request_CapturePayment() {
        // Nothing to do here.
    }

    /**
     * Clone copy constructor.
     */
    public Request_CapturePayment(final Request_CapturePayment rhs) {
        super(rhs);
        m_Amount = rhs.m_Amount;
        m_IsFinal = rhs.m_IsFinal;
        // Long and Boolean are immutable and can be shared, but References is copied so later
        // changes to one request do not reach the other.
        m_References = (rhs.m_References != null ? new References(rhs.m_References) : null);
    }

    /**
     * JSON import constructor.
     */
    public Request_CapturePayment(JsonNode node) {
        // Amount is read without a presence check. The child value is cast to Long, so a value of
        // another type throws ClassCastException, and a null value throws NullPointerException on
        // unboxing.
        m_Amount = ((Long) jsonGetChild(node, "amount").getValue()).longValue();
        // Optional children are read only when present, so a missing isFinal or references stays
        // null.
        if (jsonHasChild(node, "isFinal")) {
            m_IsFinal = ((Boolean) jsonGetChild(node, "isFinal").getValue()).booleanValue();
        }
        if (jsonHasChild(node, "references")) {
            m_References = new References(jsonGetChild(node, "references"));
        }
    }

    public Long getAmount() {
        return m_Amount;
    }

    public void setAmount(final Long value) {
        m_Amount = value;
    }

    /**
     * Optional.
     */
    public Boolean getIsFinal() {
        return m_IsFinal;
    }

    public void setIsFinal(final Boolean value) {
        m_IsFinal = value;
    }

    /**
     * Optional.
     */
    public References getReferences() {
        return m_References;
    }

    public void setReferences(final References value) {
        m_References = value;
    }

    @Override
    public JsonNode toJsonNode() {
        final JsonNode root = new JsonNode("Request");

        // Amount is added without a null check, unlike the two optional fields below.
        jsonAddChild(root, "amount", m_Amount);
        if (m_IsFinal != null) {
            jsonAddChild(root, "isFinal", m_IsFinal);
        }
        if (m_References != null) {
            jsonAddChild(root, "references", m_References);
        }

        return root;
    }
}
