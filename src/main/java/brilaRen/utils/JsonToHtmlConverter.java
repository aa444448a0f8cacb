/*
 * Turns JSON text into nested HTML div markup for display. getHtmlData parses the text as an
 * object and hands it to convert, which recurses through it. Each object becomes a json_object div
 * with one row per key. Arrays add their elements' markup back to back with no wrapper, and every
 * other value is printed through escapeHtml. No state is kept between calls, and main prints the
 * result for a sample record.
 */
package brilaRen.utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonToHtmlConverter {
    public JsonToHtmlConverter() {}
    public String getHtmlData(String strJsonData) {
        // Parsing happens here, outside the try in convert, so invalid text or a top-level array
        // makes the JSONObject constructor throw JSONException to the caller.
        return convert(new JSONObject(strJsonData));
    }        

    private String convert(Object obj) {
        StringBuilder html = new StringBuilder();
        try {
            if (obj instanceof JSONObject) {
                JSONObject jsonObject = (JSONObject) obj;
                // getNames gives null for an object with no keys, so {} yields an empty string
                // rather than an empty div, and a nested empty object leaves only its key label.
                // Keys follow the order getNames returns, which need not match the input text.
                String[] keys = JSONObject.getNames(jsonObject);
                if (keys == null) return html.toString();
                html.append("<div class=\"json_object\">");
                int length = keys.length;
                if (length > 0) {
                    for(String key : keys) {
                        html.append("<div><span class=\"json_key\">").append(escapeHtml(key)).append("</span> : ");
                        Object val = jsonObject.get(key);
                        // Recursing on the value: for {"a":[1,"<b>"]} the row becomes <div><span
                        // class="json_key">a</span> : 1&lt;b&gt;</div> inside the outer
                        // json_object div.
                        html.append(convert(val));
                        html.append("</div>");
                    }
                }
                html.append("</div>");
            } else if (obj instanceof JSONArray) {
                JSONArray array = (JSONArray)obj;
                for(int i=0; i<array.length(); i++) {
                    html.append(convert(array.get(i)));
                }
            } else {
                // Strings, numbers, booleans and JSONObject.NULL all land here, and String.valueOf
                // gives their text, so NULL prints as null.
                html.append(escapeHtml(String.valueOf(obj)));
            }
        } 
        catch(JSONException e) {
            // A JSONException at any depth replaces only that level's output with the exception
            // message, unescaped; the outer levels keep building around it.
            return e.getLocalizedMessage();
        }

        return html.toString();
    }

    // Escapes markup characters so that JSON text is shown as text in the HTML output
    private static String escapeHtml(String text) {
        StringBuilder escaped = new StringBuilder(text.length());
        // Each character is mapped once in a single pass, so an ampersand produced by a
        // replacement is never escaped again: input &lt; becomes &amp;lt; and shows as the literal
        // text.
        for (char c : text.toCharArray()) {
            switch (c) {
                case '<': escaped.append("&lt;"); break;
                case '>': escaped.append("&gt;"); break;
                case '&': escaped.append("&amp;"); break;
                case '"': escaped.append("&quot;"); break;
                case '\'': escaped.append("&#39;"); break;
                default: escaped.append(c);
            }
        }
        return escaped.toString();
    }

    public static void main(String []args) {
        // Sample record mixing strings, numbers, booleans, an array of objects, an empty array and
        // an empty object.
        String js = "{\"id\": \"2460\", \"name\": \"VATISIX\", \"bsc\": \"BSCALE7\", \"rnc\": \"RHLN3\", \"mainpower\": 8, \"sbpower\": 9, \"critical\": false, \"danger\": false, \"deh\": \"\", \"kombos2\": \"\", \"komboscat\": \"\", \"golden2g\": false, \"golden3g\": false, \"golden3gdata\": false, \"lowtraffic\": true, \"fs\": 4, \"nmc\": 4, \"bcfs\": \"\", \"greensite\": false, \"ipran\": \"\", \"area\": \"ΕΥΒΟΙΑ\", \"finalsite\": true, \"telemanagement\": false, \"summersite\": true, \"doublebsc\": false, \"LTE\": true, \"UMTS\": true, \"GSM\": true, \"cellsgsm\": 5, \"cellsumts\": 3, \"cellslte\": 12, \"weeksonair\": 0, \"place\": \"GREENFIELD\", \"address\": \"ΠΡΟΦΗΤΗΣ ΗΛΙΑΣ, Δ.Δ. ΣΤΟΥΠΑΙΩΝ, ΔΗΜΟΣ ΜΑΡΜΑΡΙΟΥ, ΕΥΒΟΙΑ\", \"rpaddress\": \"ΥΨΩΜΑ ΠΡΟΦΗΤΗ ΗΛΙΑ\", \"prefecture\": \"Sterea Ellada\", \"prefsmall\": \"EVIA\", \"city\": \"Δ. Καρύστου\", \"la1\": 38, \"la2\": 5, \"la3\": 4.0, \"lo1\": 24, \"lo2\": 19, \"lo3\": 41.9, \"components\": \"\", \"mw\": \"MARMARIX at 160\", \"consolidator\": 4, \"responsible\": \"Consolidator\", \"income\": 10, \"golden\": false, \"circuits\": 4, \"node\": \"\", \"arparohis\": \"44405343201\", \"powerstatus\": \"Πολλαπλός λογαριασμός\", \"parohos\": \"ΔΕΗ\", \"2g\": \"E\", \"3g\": \"E\", \"4g\": \"E\", \"5g\": \"E\", \"criticalbuilding\": false, \"criticalplace\": false, \"vip\": false, \"bts_type\": \"Indoor\", \"vipcomments\": \"\", \"bscbcf\": \"\", \"fathersite\": \"\", \"gsmlocked\": \"\", \"umtslocked\": \"Phase out\", \"ltelocked\": \"\", \"nrlocked\": \"\", \"BuildingCriticality\": \"Μη κρίσιμο κτήριο / Μη κρίσιμος χώρος\", \"notes\": [{\"date1\": \"\", \"note\": \"MONO DEH APO 5/6/08. TO RECTIFIER URGENT EINAI FYSIOLOGIKO LOGO MIAS PAROXHS TROFODOSIAS. ENHMEROSH KARALIS. ΑΠΟ 11/12/08 ΥΠΑΡΧΕΙ ST-BY GENHTRIA (ENHMEROSH MAVROS). . -----------ΠΕΡΙΟΧΗ ΓΙΑ ΔΕΗ ΘΑ ΛΕΜΕ ΠΡΟΦΗΤΗΣ ΗΛΙΑΣ ΒΑΤΙΣΙ--------.\"}, {\"date1\": \"\", \"note\": \"18/2/2009: ΔΕΗ 22240-22228. . ΠΕΡΙΟΧΗ ΓΙΑ ΔΕΗ ΘΑ ΛΕΜΕ ΠΡΟΦΗΤΗΣ ΗΛΙΑΣ ΒΑΤΙΣΙ. . .\"}, {\"date1\": \"2015-05-28 16:02\", \"note\": \"EXEI KAI 3G WBTS-2460 STO RNCALE04\"}, {\"date1\": \"2019-12-13 00:00\", \"note\": \"Ύψωμα Προφήτη Ηλία, Νότια Εύβοια\"}], \"corr_sites\": [], \"deh_details\": {}, \"fastroll\": {\"warranty\": false}, \"coordinates\": \"38.08444444,24.32830555\"}";

        System.out.println(new JsonToHtmlConverter().getHtmlData(js));
    }
}   // public class JsonToHtmlConverter
