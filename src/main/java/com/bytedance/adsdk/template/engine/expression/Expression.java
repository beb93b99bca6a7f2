/*
 * A node of a template expression: it evaluates against the data map, reports its kind and
 * describes itself as template text.
 */
package com.bytedance.adsdk.template.engine.expression;

import com.bytedance.adsdk.template.engine.type.ValueType;

import java.util.Map;

import org.json.JSONObject;

public interface Expression {
    Object evaluate(Map<String, JSONObject> data);

    ValueType getType();

    String describe();
}
