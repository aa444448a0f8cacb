/*
 * Holds records fetched over HTTP and answers which of them are open now and how much of a given
 * site or element list they cover. loadMWs downloads the records on every call and passes each one
 * through formatMW, which rewrites from_date and to_date into a sortable compact form. getMWs
 * filters that fresh list with one of the static predicates, and the query methods build on
 * getMWs. Openness is decided by plain string comparison against TimeStamp1's current timestamp,
 * so both strings must share the same digit layout.
 */
package brilaRen.ote;

import java.util.Arrays;
import java.util.List;
import java.util.Optional;
import java.util.function.Predicate;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.stream.Collectors;

import brilaRen.others.Helpme;
import brilaRen.time.TimeStamp1;

public class MW {

    private long cal_id;
    private String subject;
    private List<String> municipality;
    private String description;
    private String from_date;
    private String to_date;
    private List<String> ran;
    private List<String> elements;
    private String pythiaLink;

    /**
     * Builds one table row with four cells. ran is rendered through List.toString, for example [a,
     * b].
     */
    public String toHTMLRow() {
        return "<tr><td>" + subject + "</td>"
                + "<td>" + from_date + "</td>"
                + "<td>" + to_date + "</td>"
                + "<td>" + ran + "</td>"
                + "</tr>";
    }

    public long getCal_id() {
        return cal_id;
    }

    public void setCal_id(long cal_id) {
        this.cal_id = cal_id;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public List<String> getMunicipality() {
        return municipality;
    }

    public void setMunicipality(List<String> municipality) {
        this.municipality = municipality;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getFrom_date() {
        return from_date;
    }

    public void setFrom_date(String from_date) {
        this.from_date = from_date;
    }

    public String getTo_date() {
        return to_date;
    }

    public void setTo_date(String to_date) {
        this.to_date = to_date;
    }

    public List<String> getRan() {
        return ran;
    }

    public void setRan(List<String> ran) {
        this.ran = ran;
    }

    public String getPythiaLink() {
        return pythiaLink;
    }

    public void setPythiaLink(String pythiaLink) {
        this.pythiaLink = pythiaLink;
    }

    public List<String> getElements() {
        return elements;
    }

    public void setElements(List<String> elements) {
        this.elements = elements;
    }

    /**
     * Returns the fraction of the given sites found in ran. For sites [a, b, c, d] with a, b and c
     * in ran, the result is 3/4 = 0.75. A null ran yields 0, and duplicates in the input count
     * each time. An empty input gives 0.0/0.0 = NaN, which never passes a >= test.
     */
    public double sitesPercInMW_RAN(List<String> sites) {
        int inMW = sites.stream().filter(v -> (getRan() != null) && getRan().contains(v)).collect(Collectors.toList()).size();
        return (1.0 * inMW) / (1.0 * sites.size());

    }

    /**
     * Computes the same ratio against the elements field. The parameter shadows that field, so the
     * filter reads the field through getElements() and the parameter only supplies the candidates.
     */
    public double sitesPercInMW_NNM(List<String> elements) {
        int inMW = elements.stream().filter(v -> (getElements() != null) && getElements().contains(v)).collect(Collectors.toList()).size();
        return (1.0 * inMW) / (1.0 * elements.size());

    }

    /**
     * Open means strictly after from_date and strictly before to_date. A new TimeStamp1 is taken
     * for each record tested, and a null date throws NullPointerException from compareTo.
     */
    static Predicate<MW> isOpenMW = v -> {
        String now = new TimeStamp1().getNowUnformated();
        return now.compareTo(v.getFrom_date()) > 0 && now.compareTo(v.getTo_date()) < 0;
    };
    /**
     * Also requires a non-null, non-empty ran list, which lets findAllSitesInOpenMWs_RAN flatten
     * ran without a null check.
     */
    static Predicate<MW> isOpenMW_RAN = v -> {
        String now = new TimeStamp1().getNowUnformated();
        return (v.getRan() != null)
                && (!v.getRan().isEmpty())
                && now.compareTo(v.getFrom_date()) > 0
                && now.compareTo(v.getTo_date()) < 0;
    };
    /**
     * Applies the same conditions as isOpenMW_RAN.
     */
    static Predicate<MW> isOpenMW_RAN_plus = v -> {
        String now = new TimeStamp1().getNowUnformated();
        return (v.getRan() != null)
                && (!v.getRan().isEmpty())
                && now.compareTo(v.getFrom_date()) > 0
                && now.compareTo(v.getTo_date()) < 0;
    };

    /**
     * Applies the isOpenMW_RAN conditions to the elements list, which findAllElementsInOpenMWs_NNM
     * relies on when flattening.
     */
    static Predicate<MW> isOpenMW_NMS = v -> {
        String now = new TimeStamp1().getNowUnformated();
        return (v.getElements() != null)
                && (!v.getElements().isEmpty())
                && now.compareTo(v.getFrom_date()) > 0
                && now.compareTo(v.getTo_date()) < 0;
    };
    /**
     * Checks only the end date, so a record whose start is still ahead is accepted as long as it
     * has not yet ended.
     */
    static Predicate<MW> isOpenMW_NMS_plus = v -> {
        String now = new TimeStamp1().getNowUnformated();
        return (v.getElements() != null)
                && (!v.getElements().isEmpty())
                && now.compareTo(v.getTo_date()) < 0;
    };

    /**
     * Returns some open record whose ran covers at least perc of the sites. findAny does not
     * promise the first match, and an empty Optional means no record qualifies.
     */
    public static Optional<MW> getOptionalMW_RAN(List<String> sites, double perc) throws Exception {

        return getMWs(isOpenMW_RAN).stream().filter(
                mw -> mw.sitesPercInMW_RAN(sites) >= perc
        ).findAny();
    }

    public static List<String> findAllSitesInOpenMWs_RAN() throws Exception {

        // Concatenates the sites of all open records, so a site listed in two open records appears
        // twice.
        return getMWs(isOpenMW_RAN).stream().flatMap(e -> e.getRan().stream()).collect(Collectors.toList());

    }
    
    public static List<MW> findAllMWs_RAN() throws Exception {

        return getMWs(isOpenMW_RAN).stream().collect(Collectors.toList());

    }

    public static Optional<MW> getOptionalMW_NNM(List<String> elements, double perc) throws Exception {

        return getMWs(isOpenMW_NMS).stream().filter(
                mw -> mw.sitesPercInMW_NNM(elements) >= perc
        ).findAny();
    }

    public static List<String> findAllElementsInOpenMWs_NNM() throws Exception {

        return getMWs(isOpenMW_NMS).stream().flatMap(e -> e.getElements().stream()).collect(Collectors.toList());

    }

    /**
     * Each call triggers a fresh download through loadMWs, so two queries in a row may see
     * different data.
     */
    public static List<MW> getMWs(Predicate<MW> myPredicate) throws Exception {
        return loadMWs().stream().filter(myPredicate).collect(Collectors.toList());
    }

    public static List<MW> loadMWs() throws Exception {
        // Takes the host from Helpme.dslamDetailsFinder_ip on port 8080.
        // Helpme.getObjectsListFromURL maps the response into MW objects.
        String url = "http://" + Helpme.dslamDetailsFinder_ip + ":8080/DSLAMDetails/getPythiasMWs.jsp";
        return Helpme.getObjectsListFromURL(url, MW[].class)
                .stream().map(v -> MW.formatMW(v)).collect(Collectors.toList());
    }

    /**
     * Returns a new object with both dates reformatted. The list fields hold the same list
     * instances as the input, not copies.
     */
    static MW formatMW(MW myMW) {
        MW myMW1 = new MW();
        myMW1.setFrom_date(formatDate(myMW.getFrom_date()));
        myMW1.setTo_date(formatDate(myMW.getTo_date()));
        myMW1.setRan(myMW.getRan());
        myMW1.setElements(myMW.getElements());
        myMW1.setSubject(myMW.getSubject());
        myMW1.setCal_id(myMW.getCal_id());
        myMW1.setMunicipality(myMW.getMunicipality());
        myMW1.setDescription(myMW.getDescription());
        myMW1.setPythiaLink(myMW.getPythiaLink());
        return myMW1;
    }

    /**
     * The character positions assume the layout dd?MM?yyyy?HH?mm?ss with one-character separators,
     * giving yyyyMMddTHHmmss.000. An input shorter than 19 characters throws
     * StringIndexOutOfBoundsException, which aborts the whole loadMWs call.
     */
    static String formatDate(String myDate) {
        // Rearranges the date and time parts into the compact form compared against the current timestamp
        return myDate.substring(6, 10)
                + myDate.substring(3, 5)
                + myDate.substring(0, 2)
                + "T"
                + myDate.substring(11, 13)
                + myDate.substring(14, 16)
                + myDate.substring(17, 19)
                + ".000";

    }

    public static void main(String[] args) {
        try {
            Optional<MW> myMWOpt = MW.getOptionalMW_NNM(Arrays.asList("oino9010a"), 1.0);
            // get() throws NoSuchElementException when nothing matches, and the surrounding catch
            // logs it and skips the rest of this block.
            System.out.println("--getOptionalMW_NNM=" + myMWOpt.get().subject);

            List<MW> myMWs = MW.loadMWs();
            myMWs.forEach(v -> {
                System.out.println("\n\n---------- MW ---------");
                System.out.println("* getFrom_date = " + v.getFrom_date());
                System.out.println("* getTo_date = " + v.getTo_date());
                System.out.println("* getRan = " + v.getRan());
                System.out.println("* getElements = " + v.getElements());
                System.out.println("* subject = " + v.subject);

            });

            List<MW> myOpenMWs = MW.getMWs(MW.isOpenMW);
            myOpenMWs.forEach(v -> {
                System.out.println("\n\n\n\n\n---------- new OPEN MW ---------");
                System.out.println("getFrom_date = " + v.getFrom_date());
                System.out.println("getTo_date = " + v.getTo_date());
                System.out.println("getRan = " + v.getRan());

            });

        } catch (Exception ex) {
            Logger.getLogger(MW.class.getName()).log(Level.SEVERE, null, ex);
        }

        // Each block has its own try, so a failure in one still lets the next run.
        try {
            Optional<MW> myMWOpt = MW.getOptionalMW_RAN(Arrays.asList("0054"), 1.0);
            if (myMWOpt.isPresent()) {
                MW myMW = myMWOpt.get();
                System.out.println("findExistingMW myMW sites = " + myMW.getRan());
            }

        } catch (Exception ex) {
            Logger.getLogger(MW.class.getName()).log(Level.SEVERE, null, ex);
        }

        try {

            Optional<MW> myMWOpt = MW.getOptionalMW_NNM(Arrays.asList("n0000-elem-sample-site"), .8);
            if (myMWOpt.isPresent()) {
                MW myMW = myMWOpt.get();
                System.out.println("*************findExistingMW myMW sites = " + myMW.getElements());
            }

        } catch (Exception ex) {
            Logger.getLogger(MW.class.getName()).log(Level.SEVERE, null, ex);
        }

    }

}
