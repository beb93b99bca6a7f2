/*
 * The kinds of value that constants, literals, data paths and operators give.
 */
package com.bytedance.adsdk.template.engine.type;

public enum ValueKind implements ValueType {
    CONSTANT,
    STRING,
    VARIABLE,
    OPERATOR_RESULT
}
