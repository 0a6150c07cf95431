/*
 * Binds an indexer and a game filter to an optional pattern, and lazily creates a single
 * SearchResult built from this object. searchGame delegates to Indexer's static matcher, and the
 * singleThread flag is only stored here.
 */
package alromex.sgf.database;

import alromex.sgf.Game;
import alromex.sgf.Node;

public class DbSearch {
    
    private Indexer index;
    private SearchPattern pattern;
    private SearchGameFilter filter;
    private SearchResult result;
    private boolean singleThread = false;
    
    public DbSearch(Indexer inx,SearchGameFilter f) {
        index = inx;
        filter = f;
        // These checks run only when assertions are enabled with -ea.
        assert index != null;
        assert filter != null;
    }
    
    public Indexer getIndexer() {
        return index;
    }

    public SearchGameFilter getFilter() {
        return filter;
    }

    public SearchPattern getPattern() {
        return pattern;
    }

    public void setPattern(SearchPattern pat) {
        pattern = pat;
    }

    /**
     * Synchronized so that concurrent callers share one SearchResult instead of racing to create
     * two.
     */
    public synchronized SearchResult getResult() {
        if (result == null) {
            result = new SearchResult(this);
        }
        return result;
    }
    
    public Node searchGame(Game g,SearchPosition m) {
        return Indexer.searchGame(g,m);
    }

    public boolean isSingleThread() {
        return singleThread;
    }

    public void setSingleThread(boolean singleThread) {
        this.singleThread = singleThread;
    }
}
