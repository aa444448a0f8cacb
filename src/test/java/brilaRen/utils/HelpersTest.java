/*
 * Checks several helper classes: converting JSON to HTML with escaping, looking up dotted paths in
 * JSON, running a shell command and collecting its output, and shuffling a vector in place.
 */
package brilaRen.utils;

import static org.junit.jupiter.api.Assertions.*;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.junit.jupiter.api.Test;

class HelpersTest {

    private static final String JSON = "{\"name\": \"<VATISI>\", \"notes\": [{\"note\": \"a&b\"}], \"weather\": {\"description\": \"clear sky\", \"temp\": 21.5}}";

    @Test
    void jsonToHtmlNestsAndEscapes() {
        String html = new JsonToHtmlConverter().getHtmlData(JSON);
        // Angle brackets and ampersands in values are escaped, and an object inside an array is
        // wrapped in a json_object div.
        assertTrue(html.contains("<div><span class=\"json_key\">name</span> : &lt;VATISI&gt;</div>"), html);
        assertTrue(html.contains("<div class=\"json_object\"><div><span class=\"json_key\">note</span> : a&amp;b</div></div>"), html);
        // Only a JSON object is accepted at the top level; an array throws.
        assertThrows(JSONException.class, () -> new JsonToHtmlConverter().getHtmlData("[1,2]"));
    }

    @Test
    void jsonParserFollowsADottedPath() throws Exception {
        assertEquals("clear sky", JsonParser.getJsonValueOf(JSON, "weather.description", JsonParser.TYPE_String));
        // A number comes back as its text, and an array comes back as compact JSON.
        assertEquals("21.5", JsonParser.getJsonValueOf(JSON, "weather.temp", JsonParser.TYPE_String));
        assertEquals("[{\"note\":\"a&b\"}]", JsonParser.getJsonValueOf(JSON, "notes", JsonParser.TYPE_String));
        // Stepping into a string value finds nothing and returns an empty string, while blank
        // input throws a dedicated exception.
        assertEquals("", JsonParser.getJsonValueOf(JSON, "name.first", JsonParser.TYPE_String));
        assertThrows(EmptyJsonString_Exception.class, () -> JsonParser.getJsonValueOf(" ", "x", JsonParser.TYPE_String));
    }

    @Test
    void cmdProcessBuilderReturnsTheOutput() throws Exception {
        // Standard output is gathered with its newlines kept, and a program that does not exist
        // raises IOException.
        assertEquals("one\ntwo\n", new CmdProcessBuilder().runCommand(Arrays.asList("sh", "-c", "printf 'one\\ntwo\\n'")).toString());
        assertThrows(IOException.class, () -> new CmdProcessBuilder().runCommand(List.of("no-such-command-u6")));
    }

    @Test
    void cmdProcessBuilderThrowsAndEndsTheCommandWhenInterrupted() throws Exception {
        // The interrupt flag is set before the call, so the wait on the child is interrupted at
        // once.
        Thread.currentThread().interrupt();
        assertThrows(InterruptedException.class, () -> new CmdProcessBuilder().runCommand(List.of("sleep", "31")));
        // Any child still running sleep 31 must exit within 5 seconds, or get throws and the test
        // fails. This shows that the command was ended rather than left running.
        for (ProcessHandle p : ProcessHandle.current().children().filter(p -> p.info().commandLine().orElse("").endsWith("sleep 31")).toList()) {
            p.onExit().get(5, TimeUnit.SECONDS);
        }
    }

    @Test
    void radomizerShufflesInPlace() {
        Vector<Integer> v = new Vector<>();
        for (int i = 0; i < 50; i++) {
            v.add(i);
        }
        Vector<Integer> sorted = new Vector<>(v);
        // The same vector is returned. With 50 elements an unchanged order is very unlikely, and
        // sorting it back shows that no element was lost or added.
        Vector shuffled = new Radomizer(v).randomise();
        assertSame(v, shuffled);
        assertNotEquals(sorted, shuffled);
        shuffled.sort(null);
        assertEquals(sorted, shuffled);
    }
}
