/*
 * Chooses between two expressions according to a condition, evaluating only the branch that
 * matches the condition's Boolean result, so the other branch has no effect on the outcome. All
 * three setters must be called before evaluate or describe, because both use every field.
 */
package com.bytedance.adsdk.template.expression;

import com.bytedance.adsdk.template.engine.expression.Expression;
import com.bytedance.adsdk.template.engine.expression.TernaryExpression;
import com.bytedance.adsdk.template.engine.type.ValueKind;
import com.bytedance.adsdk.template.engine.type.ValueType;
import com.xshield.dc;

import java.util.Map;

import org.json.JSONObject;

public class TernaryOperator implements TernaryExpression {


    //条件表达式
    private Expression condition;
    //当条件成立时
    private Expression whenTrue;
    //当条件不成立时
    private Expression whenFalse;

    @Override
    public Object evaluate(Map<String, JSONObject> data) {
        Object conditionValue = condition.evaluate(data);

        // A null condition, for example from a path that does not resolve, makes the whole
        // expression null without evaluating either branch.
        if (conditionValue == null) {
            return null;
        }

        // The cast unboxes a Boolean; any other non-null condition value throws
        // ClassCastException.
        if ((boolean) conditionValue) {
            return whenTrue.evaluate(data);
        } else {
            return whenFalse.evaluate(data);
        }
    }

    @Override
    public ValueType getType() {
        return ValueKind.OPERATOR_RESULT;
    }

    @Override
    public void setCondition(Expression condition) {
        this.condition = condition;
    }

    @Override
    public void setWhenTrue(Expression whenTrue) {
        this.whenTrue = whenTrue;
    }

    @Override
    public void setWhenFalse(Expression whenFalse) {
        this.whenFalse = whenFalse;
    }

    @Override
    public String describe() {
        return condition.describe()
                + dc.ʌǒȏ_(456269201) + whenTrue.describe()
                + dc.Ǔ_̑ɒ(-1326884627) + whenFalse.describe();
    }

    @Override
    public String toString() {
        return describe();
    }
}
