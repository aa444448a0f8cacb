/*
 * Represents a delimited path string with a stored depth and delimiter, where the delimiter
 * defaults to ";". The constructors either take the text and depth as given, without checking that
 * they agree, or join an array of parts and set depth to the part count. getSubPath truncates the
 * path to a shorter prefix, and getCorrelationPath uses it to reach the parent, or a ROOT path at
 * the top.
 */
package brilaRen.utils.mapper.paths;

import java.util.regex.Pattern;

public class Path {

    private String path = "";
    private int depth = 0;
    private String delimeter = ";";

    public Path(String path, int depth, String delimeter) {
        this.path = path;
        this.depth = depth;
        this.delimeter = delimeter;
    }

    public Path(String path, int depth) {
        this.path = path;
        this.depth = depth;
    }

    /**
     * Joins the parts with the delimiter between them, e.g. {"a","b","c"} with "/" gives "a/b/c"
     * and depth 3; an empty array gives "" and depth 0.
     */
    public Path(String[] pathParts, String delimeter) {
        this.depth = pathParts.length;
        this.delimeter = delimeter;
        String myPath = "";
        for (int i = 0; i < depth; i++) {
            myPath = myPath + pathParts[i];
            if (i < depth - 1) {
                myPath = myPath + delimeter;
            }
        }
        this.path = myPath;
    }

    public Path(String[] pathParts) {
        this.depth = pathParts.length;
        this.delimeter = ";";
        String myPath = "";
        for (int i = 0; i < depth; i++) {
            myPath = myPath + pathParts[i];
            if (i < depth - 1) {
                myPath = myPath + delimeter;
            }
        }
        this.path = myPath;
    }

    /**
     * Keeps the first dp parts: "a;b;c" with dp 2 gives "a;b". dp equal to depth returns this
     * object. Any other dp outside 1..depth-1 prints and returns null. The delimiter is split on
     * as plain text.
     */
    public Path getSubPath(int dp) {
        if (dp > 0 && dp < this.depth) {
            String subPath = "";
            String[] pathParts = path.split(Pattern.quote(delimeter));
            for (int i = 0; i < dp; i++) {
                subPath = subPath + pathParts[i];
                if (i < dp - 1) {
                    subPath = subPath + this.delimeter;
                }
            }

            return new Path(subPath, dp, this.delimeter);
        } else if (dp == this.depth) {
            return this;
        } else {
            System.out.println("brilaRen.utils.mapper.paths.Path.getSubPath: Error/Exception:dp < this.depth. dp=" + dp + " depth=" + depth);
            return null;
        }
    }

    /**
     * A depth-4 path "a;b;c;d" yields "a;b;c"; depth 1 or less yields a new "ROOT" path of depth 1
     * with the same delimiter.
     */
    public Path getCorrelationPath() {
        if (depth > 1) {
            return getSubPath(depth - 1);
        } else {
            return new Path("ROOT", 1, delimeter);
        }
    }

    @Override
    public String toString() {
        return getPath();
    }

    /**
     * @return the depth
     */
    public int getDepth() {
        return depth;
    }

    /**
     * @return the delimeter
     */
    public String getDelimeter() {
        return delimeter;
    }

    /**
     * @return the path
     */
    public String getPath() {
        return path;
    }

    /**
     * The four-part sample prints its first three parts joined by ";".
     */
    public static void main(String[] args) {
        String[] pathParts = "BRAS_NODE_1;0;12498;SDMM 00".split(";");
        Path myPath = new Path(pathParts, ";");
        System.out.println(myPath.getCorrelationPath().toString());

    }

}
