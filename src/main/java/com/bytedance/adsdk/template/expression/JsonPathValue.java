/*
 * Resolves a path against one JSON object taken from the data map, after splitting the path into
 * segments on a dc separator. resolveSegment consumes one segment per recursive step, following
 * nested objects, array indexes written as name[n], and string values that themselves contain JSON
 * text. A missing key, a wrong node type or a bad index gives null instead of an error.
 */
package com.bytedance.adsdk.template.expression;

import android.text.TextUtils;

import com.bytedance.adsdk.template.engine.expression.Expression;
import com.bytedance.adsdk.template.engine.type.ValueKind;
import com.bytedance.adsdk.template.engine.type.ValueType;
import com.xshield.dc;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonPathValue implements Expression {

    private final String path;

    public JsonPathValue(String path) {
        this.path = path;
    }

    @Override
    public Object evaluate(Map<String, JSONObject> data) {
        if (data != null && data.size() > 0) {
            Object json = resolvePath(path, data.get(dc.ʏǯǏ(1423764444)));
            // JSONObject.NULL found in the data becomes a Java null, so callers see a single form
            // of absent value.
            if (json == JSONObject.NULL) {
                json = null;
            }
            return json;
        }
        return null;
    }

    @Override
    public ValueType getType() {
        return ValueKind.VARIABLE;
    }

    @Override
    public String toString() {
        return dc.ȎɌɌȓ(-730729601) + path + dc.ʌǒȏ_(456248513);
    }

    @Override
    public String describe() {
        return path;
    }

    public Object resolvePath(String valuePath, JSONObject dataJson) {
        if (TextUtils.isEmpty(valuePath)) return null;
        String[] segments = valuePath.split(dc._͔ƌ͑ƒ(-1833902597));
        return resolveSegment(segments, 0, dataJson);
    }

    /**
     * 递归方式解析数据， 支持多层嵌套字符串
     */
    private Object resolveSegment(String[] segments, int step, JSONObject jsonObject) {
        if (segments == null || segments.length <= 0 || step >= segments.length) return null;
        if (jsonObject == null) return null;
        String segment = segments[step];
        Object targetNode = null;
        int bracket1 = segment.indexOf("[");
        int bracket2 = segment.indexOf("]");
        //表示表达式．直接用[ ] 包含着数字
        if (bracket1 >= 0 && bracket2 >= 0 && bracket1 <= bracket2) {
            String key = segment.substring(0, bracket1);
            String numText = segment.substring(bracket1 + 1, bracket2);
            int index;
            try {
                index = Integer.parseInt(numText);
            } catch (NumberFormatException unused) {
                // A non-numeric index such as items[x] ends the whole lookup with null.
                return null;
            }
            Object array = jsonObject.opt(key);
            if (array instanceof JSONArray) {
                // JSONArray.opt gives null for an out-of-range index, so items[9] on a
                // three-element array resolves to null.
                targetNode = ((JSONArray) array).opt(index);
            }
        } else {
            targetNode = jsonObject.opt(segment);
        }
        if (step == segments.length - 1) {
            //最后一层了，直接 return
            return targetNode;
        } else if (targetNode instanceof String) {
            //可能存在字符串嵌套字符串情况
            try {
                // If the string parses as JSON the walk continues inside it; if it does not, the
                // remaining segments find nothing, so the lookup gives null.
                JSONObject json = new JSONObject((String) targetNode);
                targetNode = resolveSegment(segments, step + 1, json);
            } catch (JSONException ignore) {
                return null;
            }
        } else if (targetNode instanceof JSONObject) {
            targetNode = resolveSegment(segments, step + 1, (JSONObject) targetNode);
        } else {
            targetNode = null;
        }
        return targetNode;
    }
}
