/*
 * Compares two boxed numbers of possibly different types with > and returns the Boolean result as
 * an Object. The public method picks the primitive form of the first operand, reading a String as
 * a float, and the matching private overload then picks the second operand's primitive form, so
 * Java's usual numeric promotion decides the comparison. On either side, types other than Integer,
 * Short, Byte, Long, Float and Double throw UnsupportedOperationException.
 */
package com.bytedance.adsdk.template.compare;

import com.xshield.dc;

/**
 * 大于运算与比较
 */
public class GreaterThan {

    /**
     * 私有仅用作对于 int 的处理
     */
    private static Object greaterThan(int i, Number operand2) {
        // Short and Byte widen to int just like Integer, so with i = 3 and Byte 5 the result is 3
        // > 5, which is false.
        if (operand2 instanceof Integer || operand2 instanceof Short || operand2 instanceof Byte) {
            return i > operand2.intValue();
        } else if (operand2 instanceof Long) {
            // Here i is promoted to long, so operand2 values beyond the int range still compare
            // exactly.
            return i > operand2.longValue();
        } else if (operand2 instanceof Float) {
            return i > operand2.floatValue();
        } else if (operand2 instanceof Double) {
            return i > operand2.doubleValue();
        } else {
            // A null operand2 also reaches this branch, where getClass() throws
            // NullPointerException instead.
            throw new UnsupportedOperationException(operand2.getClass().getName() + dc.ˏ̓ɑ̒(-2087863426));
        }
    }

    /**
     * 私有，仅用做对 long 的处理
     */
    private static Object greaterThan(long l, Number operand2) {
        if (operand2 instanceof Integer || operand2 instanceof Short || operand2 instanceof Byte) {
            return l > operand2.intValue();
        } else if (operand2 instanceof Long) {
            return l > operand2.longValue();
        } else if (operand2 instanceof Float) {
            // Against a Float, l is converted to float, which rounds large longs: 16777217L
            // becomes 16777216f, so it is not greater than Float 16777216.
            return l > operand2.floatValue();
        } else if (operand2 instanceof Double) {
            return l > operand2.doubleValue();
        } else {
            throw new UnsupportedOperationException(operand2.getClass().getName() + "This type of addition operation is not supported");
        }
    }

    /**
     * 私有，仅做对于 float 的处理
     */
    private static Object greaterThan(float f, Number operand2) {
        if (operand2 instanceof Integer || operand2 instanceof Short || operand2 instanceof Byte) {
            return f > operand2.intValue();
        } else if (operand2 instanceof Long) {
            return f > operand2.longValue();
        } else if (operand2 instanceof Float) {
            return f > operand2.floatValue();
        } else if (operand2 instanceof Double) {
            return f > operand2.doubleValue();
        } else {
            throw new UnsupportedOperationException(operand2.getClass().getName() + dc.ˏ̓ɑ̒(-2087863426));
        }
    }

    /**
     * 私有，仅处理 double
     */
    private static Object greaterThan(double d, Number operand2) {
        if (operand2 instanceof Integer || operand2 instanceof Short || operand2 instanceof Byte) {
            return d > operand2.intValue();
        } else if (operand2 instanceof Long) {
            return d > operand2.longValue();
        } else if (operand2 instanceof Float) {
            return d > operand2.floatValue();
        } else if (operand2 instanceof Double) {
            return d > operand2.doubleValue();
        } else {
            throw new UnsupportedOperationException(operand2.getClass().getName() + "This type of addition operation is not supported");
        }
    }

    public static Object greaterThan(Object operand1, Number operand2) {
        if (operand1 instanceof Integer || operand1 instanceof Short || operand1 instanceof Byte) {
            return greaterThan(((Number) operand1).intValue(), operand2);
        } else if (operand1 instanceof Long) {
            return greaterThan(((Long) operand1).longValue(), operand2);
        } else if (operand1 instanceof Float) {
            return greaterThan(((Float) operand1).floatValue(), operand2);
        } else if (operand1 instanceof Double) {
            return greaterThan(((Double) operand1).doubleValue(), operand2);
        } else if (operand1 instanceof String) {
            try {
                // A numeric String such as "2.5" is parsed to 2.5f and compared as a float, so
                // against Integer 2 it gives true; "NaN" also parses, and then every comparison is
                // false.
                return greaterThan(Float.parseFloat((String) operand1), operand2);
            } catch (NumberFormatException ignore) {
                // Text that is not a number is reported as unsupported, and the
                // NumberFormatException is discarded.
                throw new UnsupportedOperationException(operand1.getClass().getName() + dc.ˏ̓ɑ̒(-2087863426));
            }
        } else {
            throw new UnsupportedOperationException(operand1.getClass().getName() + dc.ˏ̓ɑ̒(-2087863426));
        }
    }
}
