/*
 * Lists of tag choices parsed by Gson: Attributes and Components arrive as JSON arrays, each entry
 * with an Id, a name and a local name. Each entry also has a chosen flag with no annotation, so
 * Gson maps it only to a JSON key named chosen and otherwise leaves it false.
 */
package com.galdefen.Recipe.data.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Attributes and components an approver can tag a recipe with. chosen is the screen's own tick.
 */
public class RecipeFilter implements Serializable {
    /**
     * Null when the JSON has no Attributes array; the same holds for Components.
     */
    @SerializedName("Attributes")
    private List<Attribute> attributes;
    @SerializedName("Components")
    private List<Component> components;

    public List<Attribute> getAttributes() {
        return attributes;
    }

    public List<Component> getComponents() {
        return components;
    }

    /**
     * One attribute. chosen starts false, changes only through setChosen and is serialized with
     * the rest, so a tick stays when the object is passed on whole.
     */
    public static class Attribute implements Serializable {
        @SerializedName("Id")
        private String id;
        @SerializedName("AttributeName")
        private String attributeName;
        @SerializedName("AttributeLocalName")
        private String attributeLocalName;
        private boolean chosen;

        public String getId() {
            return id;
        }

        public String getAttributeName() {
            return attributeName;
        }

        public String getAttributeLocalName() {
            return attributeLocalName;
        }

        public boolean isChosen() {
            return chosen;
        }

        public void setChosen(boolean chosen) {
            this.chosen = chosen;
        }
    }

    /**
     * Same shape as Attribute but with component names; the two lists keep separate ticks.
     */
    public static class Component implements Serializable {
        @SerializedName("Id")
        private String id;
        @SerializedName("ComponentName")
        private String componentName;
        @SerializedName("ComponentLocalName")
        private String componentLocalName;
        private boolean chosen;

        public String getId() {
            return id;
        }

        public String getComponentName() {
            return componentName;
        }

        public String getComponentLocalName() {
            return componentLocalName;
        }

        public boolean isChosen() {
            return chosen;
        }

        public void setChosen(boolean chosen) {
            this.chosen = chosen;
        }
    }
}
