/*
 * An expression that picks one of two branches by a condition.
 */
package com.bytedance.adsdk.template.engine.expression;

public interface TernaryExpression extends Expression {
    void setCondition(Expression condition);

    void setWhenTrue(Expression whenTrue);

    void setWhenFalse(Expression whenFalse);
}
