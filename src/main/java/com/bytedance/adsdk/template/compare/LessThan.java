/*
 * Compares two boxed numbers of possibly different types with < and returns the Boolean result as
 * an Object. The public method picks the primitive form of the first operand, reading a String as
 * a float, and a private overload then chooses how to read the second operand, so ordinary Java
 * numeric promotion decides the result. Any other type on either side throws
 * UnsupportedOperationException.
 */
package com.bytedance.adsdk.template.compare;

import com.xshield.dc;

/**
 * 小于比较运算
 */
public class LessThan {

    /**
     * 私有，仅做比较 int类型
     */
    private static Object lessThan(int i, Number operand2) {
        // Short and Byte widen to int, so int 2 against Short 7 evaluates 2 < 7 and yields true.
        if (operand2 instanceof Integer || operand2 instanceof Short || operand2 instanceof Byte) {
            return i < operand2.intValue();
        } else if (operand2 instanceof Long) {
            return i < operand2.longValue();
        } else if (operand2 instanceof Float) {
            return i < operand2.floatValue();
        } else if (operand2 instanceof Double) {
            return i < operand2.doubleValue();
        } else {
            // A null operand2 also reaches this branch, where getClass() throws
            // NullPointerException instead.
            throw new UnsupportedOperationException(operand2.getClass().getName() + dc.ˏ̓ɑ̒(-2087863426));
        }
    }

    /**
     * 私有，仅用作与 long 类型的比较
     */
    private static Object lessThan(long l, Number operand2) {
        if (operand2 instanceof Integer || operand2 instanceof Short || operand2 instanceof Byte) {
            return l < operand2.intValue();
        } else if (operand2 instanceof Long) {
            return l < operand2.longValue();
        } else if (operand2 instanceof Float) {
            // Here l is converted to float, which keeps 24 bits of precision, so longs above
            // 16777216 may round before the comparison.
            return l < operand2.floatValue();
        } else if (operand2 instanceof Double) {
            return l < operand2.doubleValue();
        } else {
            throw new UnsupportedOperationException(operand2.getClass().getName() + "This type of addition operation is not supported");
        }
    }

    /**
     * 私有化 float
     */
    private static Object lessThan(float f, Number operand2) {
        if (operand2 instanceof Integer || operand2 instanceof Short || operand2 instanceof Byte) {
            return f < operand2.intValue();
        } else if (operand2 instanceof Long) {
            return f < operand2.longValue();
        } else if (operand2 instanceof Float) {
            return f < operand2.floatValue();
        } else if (operand2 instanceof Double) {
            return f < operand2.doubleValue();
        } else {
            throw new UnsupportedOperationException(operand2.getClass().getName() + dc.ˏ̓ɑ̒(-2087863426));
        }
    }

    /**
     * 私有化 double
     */
    private static Object lessThan(double d, Number operand2) {
        if (operand2 instanceof Integer || operand2 instanceof Short || operand2 instanceof Byte) {
            return d < operand2.intValue();
        } else if (operand2 instanceof Long) {
            return d < operand2.longValue();
        } else if (operand2 instanceof Float) {
            return d < operand2.floatValue();
        } else if (operand2 instanceof Double) {
            return d < operand2.doubleValue();
        } else {
            throw new UnsupportedOperationException(operand2.getClass().getName() + "This type of addition operation is not supported");
        }
    }

    public static Object lessThan(Object operand1, Number operand2) {
        if (operand1 instanceof Integer || operand1 instanceof Short || operand1 instanceof Byte) {
            // Integer, Short and Byte share the int path because intValue returns their exact
            // value.
            return lessThan(((Number) operand1).intValue(), operand2);
        } else if (operand1 instanceof Long) {
            return lessThan(((Long) operand1).longValue(), operand2);
        } else if (operand1 instanceof Float) {
            return lessThan(((Float) operand1).floatValue(), operand2);
        } else if (operand1 instanceof Double) {
            return lessThan(((Double) operand1).doubleValue(), operand2);
        } else if (operand1 instanceof String) {
            try {
                // "1e3" parses to 1000f, so against Long 999 the result is false; surrounding
                // whitespace is accepted, because Float.parseFloat ignores it.
                return lessThan(Float.parseFloat((String) operand1), operand2);
            } catch (NumberFormatException ignore) {
                // Non-numeric text throws UnsupportedOperationException, and the
                // NumberFormatException is discarded.
                throw new UnsupportedOperationException(operand1.getClass().getName() + dc.ˏ̓ɑ̒(-2087863426));
            }
        } else {
            // Null and other types such as Boolean or BigDecimal end here; for null, getClass()
            // throws NullPointerException first.
            throw new UnsupportedOperationException(operand1.getClass().getName() + dc.ˏ̓ɑ̒(-2087863426));
        }
    }
}
