/*
 * Represents a keyword constant: the constructor maps the case-insensitive words true and false,
 * or one more keyword from dc, to Boolean.TRUE, Boolean.FALSE or null, and evaluate returns that
 * value whatever data it receives.
 */
package com.bytedance.adsdk.template.expression;

import com.bytedance.adsdk.template.engine.expression.Expression;
import com.bytedance.adsdk.template.engine.type.ValueKind;
import com.bytedance.adsdk.template.engine.type.ValueType;
import com.xshield.dc;

import java.util.Map;

import org.json.JSONObject;

public class ConstantValue implements Expression {

    private final Object value;

    /**
     * 当前常量的类型
     */
    public ConstantValue(String type) {
        if (type.equalsIgnoreCase("true")) {
            value = Boolean.TRUE;
        } else if (type.equalsIgnoreCase("false")) {
            value = Boolean.FALSE;
        } else if (type.equalsIgnoreCase(dc.ʌǒȏ_(456262985))) {
            value = null;
        } else {
            // Any other word, such as yes, throws IllegalArgumentException, and a null type throws
            // NullPointerException before any comparison.
            throw new IllegalArgumentException();
        }
    }

    @Override
    public Object evaluate(Map<String, JSONObject> data) {
        return value;
    }

    @Override
    public ValueType getType() {
        return ValueKind.CONSTANT;
    }

    @Override
    public String toString() {
        return dc._͔ƌ͑ƒ(-1833299573) + value + dc.ʌǒȏ_(456248513);
    }

    @Override
    public String describe() {
        if (value != null) {
            return value.toString();
        }
        return "NULL";
    }
}
