/*
 * Checks the template engine's comparison helpers and its expression nodes. The comparison tests
 * pin how mixed numeric types and numeric strings are compared and which operand types are
 * refused. The expression test builds one JSON data map and takes JsonPathValue, ConstantValue,
 * StringLiteral and TernaryOperator through evaluate, getType and describe, including each path
 * that yields null instead of throwing.
 */
package com.bytedance.adsdk.template;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import com.bytedance.adsdk.template.compare.GreaterThan;
import com.bytedance.adsdk.template.compare.LessThan;
import com.bytedance.adsdk.template.engine.type.ValueKind;
import com.bytedance.adsdk.template.expression.ConstantValue;
import com.bytedance.adsdk.template.expression.JsonPathValue;
import com.bytedance.adsdk.template.expression.StringLiteral;
import com.bytedance.adsdk.template.expression.TernaryOperator;
import com.xshield.dc;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class TemplateTest {

    /**
     * DOT separates the path segments in every JsonPathValue below.
     */
    private static final String DOT = dc._͔ƌ͑ƒ(-1833902597);

    @Test
    public void comparisonsPromoteMixedNumbers() {
        assertEquals(true, GreaterThan.greaterThan(3, 2L));
        assertEquals(false, GreaterThan.greaterThan((byte) 3, (short) 5));
        // 16777217 is 2^24 + 1, which a float cannot hold; promoted to float it becomes 16777216,
        // equal to the right side, so greaterThan is false.
        assertEquals(false, GreaterThan.greaterThan(16777217L, 16777216f));
        // A numeric string is parsed first: "2.5" compares as 2.5 against 2; likewise "1e3" below
        // is 1000, which is not less than 999.
        assertEquals(true, GreaterThan.greaterThan("2.5", 2));
        assertEquals(true, GreaterThan.greaterThan(2.5d, 2.4f));
        assertEquals(true, LessThan.lessThan(2, (short) 7));
        assertEquals(false, LessThan.lessThan("1e3", 999L));
        assertEquals(true, LessThan.lessThan(1.5f, 2d));
        assertEquals(false, LessThan.lessThan(Long.MAX_VALUE, 1));
    }

    @Test
    public void comparisonsRejectUnsupportedTypes() {
        // A Boolean, a non-numeric string or a BigDecimal on either side throws
        // UnsupportedOperationException instead of giving a result.
        assertThrows(UnsupportedOperationException.class, () -> GreaterThan.greaterThan(true, 1));
        assertThrows(UnsupportedOperationException.class, () -> GreaterThan.greaterThan("abc", 1));
        assertThrows(UnsupportedOperationException.class, () -> GreaterThan.greaterThan(1, new BigDecimal("1")));
        assertThrows(UnsupportedOperationException.class, () -> LessThan.lessThan(new BigDecimal("1"), 1));
        assertThrows(UnsupportedOperationException.class, () -> LessThan.lessThan(1L, new BigDecimal("1")));
    }

    @Test
    public void expressionsEvaluateAndDescribe() throws Exception {
        Map<String, JSONObject> data = Map.of(dc.ʏǯǏ(1423764444), new JSONObject(
                "{\"ad\":{\"items\":[1,{\"title\":\"Play\"}],\"shown\":true,\"none\":null},\"raw\":\"{\\\"k\\\":5}\",\"plain\":\"text\"}"));

        JsonPathValue title = new JsonPathValue("ad" + DOT + "items[1]" + DOT + "title");
        assertEquals("Play", title.evaluate(data));
        assertEquals(ValueKind.VARIABLE, title.getType());
        // raw holds JSON inside a string, and the path parses it and goes on to k = 5; plain holds
        // text that is not JSON, so its path gives null.
        assertEquals(5, new JsonPathValue("raw" + DOT + "k").evaluate(data));
        assertNull(new JsonPathValue("plain" + DOT + "k").evaluate(data));
        // JSON null, an index past the array's end, a non-numeric index, a step into a boolean and
        // a data map without the key all give null.
        assertNull(new JsonPathValue("ad" + DOT + "none").evaluate(data));
        assertNull(new JsonPathValue("ad" + DOT + "items[9]").evaluate(data));
        assertNull(new JsonPathValue("ad" + DOT + "items[x]" + DOT + "title").evaluate(data));
        assertNull(new JsonPathValue("ad" + DOT + "shown" + DOT + "deeper").evaluate(data));
        assertNull(title.evaluate(Map.of()));

        ConstantValue yes = new ConstantValue("TRUE");
        // A constant ignores the data, so a null map is accepted; "TRUE" shows the keyword is read
        // in any case.
        assertEquals(true, yes.evaluate(null));
        assertEquals(ValueKind.CONSTANT, yes.getType());
        ConstantValue none = new ConstantValue(dc.ʌǒȏ_(456262985));
        assertNull(none.evaluate(data));
        assertEquals("NULL", none.describe());
        // A word that is no constant is refused when the node is built, not when it is evaluated.
        assertThrows(IllegalArgumentException.class, () -> new ConstantValue("yes"));

        StringLiteral literal = new StringLiteral("Play");
        assertEquals("Play", literal.evaluate(data));
        assertEquals(ValueKind.STRING, literal.getType());
        String quote = dc.Ɏȏ̑̌(-1717503134);
        assertEquals(quote + "Play" + quote, literal.describe());

        TernaryOperator ternary = new TernaryOperator();
        ternary.setCondition(new JsonPathValue("ad" + DOT + "shown"));
        ternary.setWhenTrue(title);
        ternary.setWhenFalse(new ConstantValue("false"));
        // ad.shown is true, so the true branch's path is evaluated and its value returned.
        assertEquals("Play", ternary.evaluate(data));
        assertEquals(ValueKind.OPERATOR_RESULT, ternary.getType());
        assertEquals("ad" + DOT + "shown" + dc.ʌǒȏ_(456269201) + title.describe() + dc.Ǔ_̑ɒ(-1326884627) + "false",
                ternary.describe());
        ternary.setCondition(new ConstantValue("false"));
        assertEquals(false, ternary.evaluate(data));
        ternary.setCondition(new JsonPathValue("missing"));
        // A condition that evaluates to null gives null, not the false branch's value.
        assertNull(ternary.evaluate(data));
    }
}
