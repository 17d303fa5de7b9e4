package com.melnofen.android.mosaic_shared.data;

import com.melnofen.android.core.data.BeanFactory;
import com.melnofen.android.core.data.HappyVector;

import java.io.Serializable;

/**
 * Single node for parsing JSON_node e.g.
 *
        NutritionInformation:{
            type: "6",
            url: "To be implemented (or to be deleted from spec)",
            value: "",
            label: "Nutrition Facts",
            enrollments: {
                NutritionItem1: {
                    type: "1",
                    url: null,
                    value: "10",
                    label: "serving_oz"
                },
                NutritionItem2: {
                    type: "1",
                    url: null,
                    value: "70",
                    label: "grams",
                    children: {
                        NutritionItem2.1: {
                            type: "1",
                            url: null,
                            value: "100",
                            label: "grams.fds"
                        }
                    }
                }
            }
        }
 */
public class TCAttributeGroup implements Serializable {

    private String _name = "";
    private HappyVector _attributes;

    public TCAttributeGroup() {
        _name = "";
        _attributes = new HappyVector();
    }

    /**
     * Each newBean call returns a new group with an empty name and no attributes.
     */
    public static BeanFactory getFactory() {
        return new BeanFactory() {
            @Override
            public Object newBean() {
                return new TCAttributeGroup();
            }
        };
    }

    /**
     * Replaces the name, but appends the attributes to any already held instead of replacing them.
     */
    public void setAll(String nameTmp, HappyVector attsTmp) {
        _name = nameTmp;
        _attributes.addAll(attsTmp);
    }

    public String getName() {
        return _name;
    }

    public void setName(String name) {
        this._name = name;
    }

    public void addAttribute(TCAttribute attribute) {
        _attributes.add(attribute);
    }

    public void addAttributes(HappyVector attributes) {
        this._attributes.addAll(attributes);
    }

    /**
     * Returns the live list, not a copy.
     */
    public HappyVector getAttributes() {
        return _attributes;
    }

    @Override
    public String toString() {
        return _name;
    }
}
