/*
 * The kind of value an expression gives.
 */
package com.bytedance.adsdk.template.engine.type;

public interface ValueType {
}
