/*
 * Always evaluates to the fixed text given at construction, ignoring the data map, and reports the
 * STRING kind; describe places that text between two copies of one dc string, and toString simply
 * reuses describe.
 */
package com.bytedance.adsdk.template.expression;

import com.bytedance.adsdk.template.engine.expression.Expression;
import com.bytedance.adsdk.template.engine.type.ValueKind;
import com.bytedance.adsdk.template.engine.type.ValueType;
import com.xshield.dc;

import java.util.Map;

import org.json.JSONObject;

public class StringLiteral implements Expression {

    private final String value;

    public StringLiteral(String value) {
        this.value = value;
    }


    @Override
    public Object evaluate(Map<String, JSONObject> data) {
        return value;
    }

    @Override
    public ValueType getType() {
        return ValueKind.STRING;
    }

    @Override
    public String describe() {
        String quote = dc.Ɏȏ̑̌(-1717503134);
        return quote + value + quote;
    }

    @Override
    public String toString() {
        return describe();
    }
}
