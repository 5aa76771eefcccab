// Stand-in for the terminal's TIM SDK: a JSON tree node with a name, a value (Long, Boolean,
// String...) and named children in order.
package com.velneria.timapi.protocol;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class JsonNode {
    private final String name;
    private Object value;
    private final List<JsonNode> children = new ArrayList<>();

    public JsonNode(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }

    public List<JsonNode> getChildren() {
        return children;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof JsonNode)) {
            return false;
        }
        JsonNode other = (JsonNode) o;
        return Objects.equals(name, other.name) && Objects.equals(value, other.value) && children.equals(other.children);
    }

    @Override
    public int hashCode() {
        return Objects.hash(name, value, children);
    }
}
