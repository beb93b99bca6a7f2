/*
 * A call that the bridge's dispatcher runs under the name it was registered with.
 */
package com.bytedance.sdk.component.bridge;

public abstract class AbstractCall<P, R> {

    private String name;

    public String getName() {
        return name;
    }

    void setName(String name) {
        this.name = name;
    }
}
