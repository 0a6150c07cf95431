/*
 * Continuation model fed by a running Search. start begins the search, tied to the header's
 * progress bar, and starts a 500 ms Swing timer. Each tick passes this model to the result
 * iterator, which adds the new matches. The timer stops itself once the search is no longer
 * ongoing. A change of the search's ongoing property also pulls results and updates the cancel
 * button and progress bar in the lazily built header.
 */
package alromex.gui.database;

import alromex.sgf.database.SearchResult;
import alromex.sgf.database.SearchResultModel;
import alromex.sgf.view.AbstractBoard;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JProgressBar;
import javax.swing.Timer;

/**
 * Continuation model for search results with an actual search
 *
 * 
 */
public class DifferenceResultModel 
        extends DifferenceModel 
        implements SearchResultModel,PropertyChangeListener{
    
    /**
     * Built on first use by getHeaderPanel.
     */
    private SearchProgressHeader header;

    /**
     * Iterator over the search's result, taken at construction; updateResult hands it this model
     * to add new matches.
     */
    private SearchResult.ResultIterator results;
    /**
     * Created without a listener; the constructor adds the one that pulls results. Swing timers
     * fire on the event thread.
     */
    private Timer timer = new Timer(500,null);
    

    /**
     * Creates a continuation model for the specified search.
     * @param s search that manages search results
     */
    public DifferenceResultModel(Search s, SearchResult main, AbstractBoard b,int d) {
        super(s,main,b,d);
        assert s != null;
        results = s.getResult().getIterator();
        s.addPropertyChangeListener(this);
        timer.addActionListener(new ActionListener() {
            
            public void actionPerformed(ActionEvent e) {
                // Stops the timer once the search has ended, but still pulls one last batch in the
                // same tick.
                if ( search == null || search.isSearchOngoing() == false ) {
                    timer.stop();
                }
                updateResult();
            }
        });
        
    }
    
    /**
     * Must be called to run the search; the constructor only prepares it.
     */
    public void start() {
        
        // execute search
        search.start(getProgressBar());
        
        timer.start();
    }

    public void cancelSearch() {
        // Disables the controls before the search itself is cancelled.
        searchOngoing(false);
        search.cancelSearch();
    }

    public void propertyChange(PropertyChangeEvent evt) {
        // Reacts only to the ongoing flag, pulling the results found so far before updating the
        // controls.
        if ( evt.getPropertyName().equals(Search.PROPERTY_SEARCH_ONGOING) ) {
            updateResult();
            searchOngoing(search.isSearchOngoing());
        }
    }
    
    public JComponent getHeader(JList list) {
        return getHeaderPanel();
    }
    
    protected SearchResult getMainSearch() {
        return mainResult;
    }

    // pull new results from the search into this model
    void updateResult() {
        if ( results != null ) {
            results.updateResult(this);
        }
    }
    
    protected void searchOngoing(boolean ongoing) {
        JButton cancelButton = getHeaderPanel().getCancelButton();
        if ( ongoing == false && cancelButton.isFocusOwner() ) {
            // TODO set focus to search result
        }
        // The cancel button is only enabled while the search runs.
        cancelButton.setEnabled(ongoing);
        JProgressBar searchProgressBar = getProgressBar();
        if ( ongoing == false  ) {
            // Resets the progress bar to its minimum when the search ends.
            searchProgressBar.setValue(searchProgressBar.getMinimum());
        }
        searchProgressBar.setEnabled(ongoing);
    }
    
    protected JProgressBar getProgressBar() {
        return getHeaderPanel().getProgressBar();
    }
    
   
    protected SearchProgressHeader getHeaderPanel() {
        // Created once; its cancel button is wired to cancelSearch.
        if ( header == null ) {
            
            header = new SearchProgressHeader();
            header.getCancelButton().addActionListener(new ActionListener() {
                
                public void actionPerformed(ActionEvent e) {
                    cancelSearch();
                }
            });
        }
        return header;
    }

}
