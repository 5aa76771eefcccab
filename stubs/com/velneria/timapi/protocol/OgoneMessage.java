// Stand-in for the terminal's TIM SDK: base of the JSON messages. Two messages are equal when they
// are of the same class and their JSON trees are equal.
package com.velneria.timapi.protocol;

public abstract class OgoneMessage {

    protected OgoneMessage() {
    }

    protected OgoneMessage(final OgoneMessage rhs) {
    }

    public abstract JsonNode toJsonNode();

    /**
     * First child of that name, or null.
     */
    protected static JsonNode jsonGetChild(JsonNode node, String name) {
        for (JsonNode child : node.getChildren()) {
            if (child.getName().equals(name)) {
                return child;
            }
        }
        return null;
    }

    protected static boolean jsonHasChild(JsonNode node, String name) {
        return jsonGetChild(node, name) != null;
    }

    protected static void jsonAddChild(JsonNode node, String name, Object value) {
        JsonNode child = new JsonNode(name);
        child.setValue(value);
        node.getChildren().add(child);
    }

    protected static void jsonAddChild(JsonNode node, String name, OgoneMessage value) {
        JsonNode child = new JsonNode(name);
        child.getChildren().addAll(value.toJsonNode().getChildren());
        node.getChildren().add(child);
    }

    @Override
    public boolean equals(Object o) {
        return o != null && o.getClass() == getClass() && toJsonNode().equals(((OgoneMessage) o).toJsonNode());
    }

    @Override
    public int hashCode() {
        return toJsonNode().hashCode();
    }
}
