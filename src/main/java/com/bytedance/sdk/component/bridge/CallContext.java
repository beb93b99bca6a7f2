/*
 * The context of one bridge request, handed to the call that runs it.
 */
package com.bytedance.sdk.component.bridge;

public class CallContext {
}
