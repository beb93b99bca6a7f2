/*
 * Evaluates a named template function: each argument expression is evaluated against the same data
 * map, the results are kept in order, and the function that FunctionRegistry returns for the name
 * is invoked with those values and one JSON object taken from the map. setArguments must run
 * before evaluate, because evaluate reads arguments.length.
 */
package com.bytedance.adsdk.template.expression;

import com.bytedance.adsdk.template.FunctionRegistry;
import com.bytedance.adsdk.template.call.FunctionCall;
import com.bytedance.adsdk.template.engine.expression.Expression;
import com.bytedance.adsdk.template.engine.type.CallKind;
import com.bytedance.adsdk.template.engine.type.ValueType;
import com.xshield.dc;

import java.util.Map;

import org.json.JSONObject;

public class MethodCall implements Expression {
    //方法名称
    private String name;
    //参数
    private Expression[] arguments;
    //调用任务
    private FunctionCall call;


    public MethodCall(String name) {
        this.name = name;
    }

    public void setArguments(Expression[] arguments) {
        this.arguments = arguments;
    }

    @Override
    public Object evaluate(Map<String, JSONObject> data) {
        // A fresh FunctionCall replaces the field on every evaluation, so it only ever reflects
        // the latest call.
        call = new FunctionCall();
        call.setName(name);
        Object[] args = new Object[arguments.length];

        for (int i = 0; i < arguments.length; i++) {
            // A null argument expression leaves a null slot, so the values stay at the same
            // positions as the expressions.
            if (arguments[i] != null) {
                args[i] = arguments[i].evaluate(data);
            }
        }

        call.setArguments(args);

        return FunctionRegistry.lookup(name).invoke(data.get(dc.ʏǯǏ(1423764444)), args);
    }

    @Override
    public ValueType getType() {
        return CallKind.METHOD;
    }

    @Override
    public String describe() {
        StringBuilder builder = new StringBuilder();

        builder.append(name).append(dc._͔ƌ͑ƒ(-1833565653));

        if (arguments != null && arguments.length > 0) {
            for (int i = 0; i < arguments.length; i++) {
                // A null slot, which evaluate accepts, is written as null.
                builder.append(arguments[i] != null ? arguments[i].describe() : null).append(dc.ʏǯǏ(1423642308));
            }
        }

        builder.append(dc.ʏǯǏ(1423177804));
        return builder.toString();
    }
}
