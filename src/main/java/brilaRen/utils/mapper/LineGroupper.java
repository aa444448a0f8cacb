package brilaRen.utils.mapper;

import brilaRen.fileIO.SimpleLineParser;

/**
 * Counts each distinct line of a parsed file; every file that startParser opens gets fresh counters.
 */
public class LineGroupper extends SimpleLineParser {

    private Counters_1D aggregationResults = new Counters_1D();

    @Override
    public void startParser(String filename) throws Exception {
        super.startParser(filename);
        aggregationResults = new Counters_1D();
    }

    @Override
    public Object parseAction(String value) throws Exception {
        aggregationResults.update(value);
        return value;
    }

    public Counters_1D getAggregationResults() {
        return aggregationResults;
    }
}
