/*
 * Holds one function name and the argument values already evaluated for it; MethodCall builds a
 * new one on each evaluation, recording the same name and values it passes to the registry.
 */
package com.bytedance.adsdk.template.call;

import com.xshield.dc;

import java.util.Arrays;

public class FunctionCall {
    //方法名称
    private String name;
    //参数
    private Object[] arguments;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Object[] getArguments() {
        return arguments;
    }

    public void setArguments(Object[] arguments) {
        this.arguments = arguments;
    }

    @Override
    public String toString() {
        // Arguments print through Arrays.toString, so a null array shows as null and each element
        // uses its own toString.
        return dc.ˏ̓ɑ̒(-2087864450) + name + dc.ˏ̓ɑ̒(-2087864250) + Arrays.toString(arguments) + '}';
    }
}
