package brilaRen.fileIO.csv;

import java.util.Arrays;
import java.util.EventObject;
import java.util.List;

import brilaRen.others.containers.SimpleContainer;
import brilaRen.others.containers.SimpleContainerCacheElement;

/**
 * Keeps the open sessions of a RADIUS accounting log: a line whose status column is one of the
 * open statuses (in any case) puts or refreshes the session under its key column, with the info column as its
 * info; one of the close statuses removes it.
 */
public class RadiusLog_LineParserListener implements LineParserListener {

    private final int keyCol;
    private final int infoCol;
    private final int statusCol;
    private final List<String> openStatuses;
    private final List<String> closeStatuses;
    private final SimpleContainer<SimpleContainerCacheElement> sessions = new SimpleContainer<SimpleContainerCacheElement>(null);

    public RadiusLog_LineParserListener(int keyCol, int infoCol, int statusCol, String openStatuses, String closeStatuses) {
        this.keyCol = keyCol;
        this.infoCol = infoCol;
        this.statusCol = statusCol;
        this.openStatuses = Arrays.asList(openStatuses.toLowerCase().split(","));
        this.closeStatuses = Arrays.asList(closeStatuses.toLowerCase().split(","));
    }

    @Override
    public void onNewLineEvent(EventObject event) {
        String[] myValues = (String[]) event.getSource();
        try {
            String status = myValues[statusCol].toLowerCase();
            if (openStatuses.contains(status)) {
                sessions.putElement(new SimpleContainerCacheElement(myValues[keyCol], myValues[infoCol], 0));
            } else if (closeStatuses.contains(status)) {
                sessions.removeElement(myValues[keyCol]);
            }
        } catch (Exception e) {

        }
    }

    public SimpleContainer<SimpleContainerCacheElement> getSessions() {
        return sessions;
    }
}
