/*
 * Drives a database setup wizard: on start it checks whether a game database exists and preselects
 * delete, rebuild, create or modify on the initial page, then maps that choice to a sequence of
 * page indexes. The chosen action runs in gotoNextPage when a given position of that sequence is
 * left, before the base class advances. It listens to the initial page for choice changes, which
 * rebuild the sequence, and to the search directory page, which only refreshes the buttons. A
 * failed delete sets an error flag that swaps the last page for the error page and stops further
 * actions.
 */
package alromex.gui.database.wizard;

import alromex.gui.GuiUtil;
import alromex.gui.Utilities;
import alromex.gui.database.DatabaseSettings;
import alromex.gui.database.SearchManager;
import alromex.gui.editor.BaseWizardException;
import alromex.gui.editor.BaseWizardPage;
import alromex.gui.editor.BaseWizardState;
import alromex.sgf.SGFUtil;
import alromex.sgf.database.DbInstance;
import alromex.sgf.database.GameDatabaseError;
import alromex.sgf.database.Indexer;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;

import javax.swing.JDialog;

public class DatabaseWizardState extends BaseWizardState implements
        PropertyChangeListener {

    private InitialPage initialPage;

    private DeletedPage deletedPage;

    private CreatedPage createdPage;

    private DirectoryPage directoryPage;

    private SearchDirPage searchDirPage;

    private ErrorPage errorPage;
    
    /**
     * Set only when deleting the database fails; once true, gotoNextPage runs no action and
     * updateCurrentPages ends every sequence with the error page.
     */
    private boolean error;
    
    private DatabaseSettings dbSet = DatabaseSettings.getDatabaseSettings();

    public DatabaseWizardState() {
        initialPage = new InitialPage();
        directoryPage = new DirectoryPage();
        createdPage = new CreatedPage();
        deletedPage = new DeletedPage();
        searchDirPage = new SearchDirPage();
        errorPage = new ErrorPage();
    }

    /**
     * Listen to property change in model views.
     */
    public void propertyChange(PropertyChangeEvent evt) {
        // A changed choice means a different page sequence; a changed search path list only
        // affects whether Next is allowed.
        if (evt.getPropertyName().equals(InitialPage.PROPERTY_USER_SELECTIONS)) {
            updateCurrentPages();
        } else if (evt.getPropertyName().equals(SearchDirPage.PROPERTY_SEARCHPATH)) {
            updateEnabledButtons();
        }
    }
    
    @Override
    public BaseWizardPage[] createAllPages() {
        // This order fixes the indexes used by updateCurrentPages: 0 initial, 1 deleted, 2
        // directory, 3 search directories, 4 created, 5 error.
        return new BaseWizardPage[] { 
                initialPage, 
                deletedPage, 
                directoryPage, 
                searchDirPage,
                createdPage, 
                errorPage 
        };
    }
    
    /** 
     * Set title of dialog
     */
    public String getTitle() {
        return Utilities.getString ("alromex/text/WizardText", "DBCREATE_CAP");
    }
    
    public String getDialogHelpId() {
        return "alromex.dialogs.DatabaseSetupWizard";
    }
    
    private JDialog getDialog() {
        return GuiUtil.getDialog(initialPage);
    }
    
    /** Get path to database directory */
    private String getDatabasePath() {
        // Rebuilding reuses the stored database location; the other choices take the path set on
        // the directory page.
        if (initialPage.isRebuildDatabase()) {
            return dbSet.getDatabasePath();
        }
        return directoryPage.getDatabasePath();
    }
    
    private void updateSearchPath() {
        if (searchDirPage.isSearchPathChanged()) {
            dbSet.setSearchPath(searchDirPage.getSearchPaths());
            SearchManager.getSearchManager().reloadRoots(getDialog());
        }
    }

    private void buildDatabase() {
        dbSet.setSearchPath(searchDirPage.getSearchPaths());
        SearchManager.getSearchManager().rebuildDatabase();
    }

    private void rebuildDatabase() {
        SGFUtil.printLog("RebuildDatabase " + getDatabasePath());
        buildDatabase();
    }

    private void modifyDatabase() {
        SGFUtil.printLog("ModifyDatabase " + getDatabasePath());
        updateSearchPath();
    }

    private void createDatabase() {
        SGFUtil.printLog("CreateDatabase " + getDatabasePath());
        String path = getDatabasePath();
        // A new location is stored and announced to the search manager before the build;
        // recreating at the current location skips changeDatabase.
        if (!path.equals(dbSet.getDatabasePath())) {
            dbSet.setDatabasePath(path);
            SearchManager.getSearchManager().changeDatabase(getDialog());
        }
        buildDatabase();
    }

    private void deleteDatabase() {
        SGFUtil.printLog("DeleteDatabase " + getDatabasePath());
        SearchManager.getSearchManager().stopSearchManager();
        try {
            DbInstance db = DbInstance.getDbInstance(new File(dbSet
                    .getDatabasePath()));
            db.delete();
        } catch (GameDatabaseError ex) {
            // On failure the sequence is rebuilt with the error flag set, so delete's {0, 1}
            // becomes {0, 5} and the next page shown is the error page.
            SGFUtil.printLog("Deleting database ", ex);
            error = true;
            updateCurrentPages();
        }
    }

    public void gotoNextPage() throws BaseWizardException {
        // p is a position within the current sequence, not a page index: for create {0, 2, 3, 4}
        // position 2 is the search directory page, so creation runs when it is left with the
        // chosen paths; for modify {0, 3, 4} that page is position 1. Delete and rebuild act as
        // soon as the initial page is left.
        int p = this.getCurrentPageNro(); 
        if ( !error) {
            if (p == 0 && initialPage.isDeleteDatabase()) {
                deleteDatabase();
            } else if ( p == 0 && initialPage.isRebuildDatabase()) {
                rebuildDatabase();
            } else if ( p == 2 && initialPage.isCreateDatabase()) {
                createDatabase();
            } else if ( p == 1 && initialPage.isModifyDatabase()) {
                modifyDatabase();
            }
        }
        super.gotoNextPage();
    }

    public void updateCurrentPages() {
        int[] pages = null;
        if (initialPage.isDeleteDatabase()) {
            pages = new int[]{0, 1};
        } else if (initialPage.isRebuildDatabase()) {
            pages = new int[]{0, 4};
        } else if (initialPage.isCreateDatabase()) { 
            pages = new int[]{0, 2, 3, 4};
        } else if (initialPage.isModifyDatabase()) { 
            pages = new int[]{0, 3, 4};
        } else {
            pages = new int[]{0};
        }
        if (error) {
            // The last entry is replaced, not appended: rebuild's {0, 4} becomes {0, 5}.
            pages[pages.length - 1] = 5;
        }
        this.setCurrentPages(pages);
    }

    public void start() {
        super.start();
        SearchManager sm = SearchManager.getSearchManager();
        boolean dbExists = false;
        String dbPath = dbSet.getDatabasePath();
        // A missing path, or one shorter than two characters, falls back to the default database
        // location.
        if (dbPath == null || dbPath.length() < 2) {
            dbPath = dbSet.getDefaultDbPath().getPath();
        }

        try {
            // A database counts as existing only if search paths are configured and the instance
            // at the path exists; a GameDatabaseError leaves dbExists false.
            dbExists = dbSet.getSearchPath().size() > 0
                && DbInstance.getDbInstance(new File(dbPath)).exists();
        } catch (GameDatabaseError ex) {
        }

        directoryPage.setDatabasePath(dbPath);
        
        // Select first item action, enable possible choices
        if (dbExists) {
            initialPage.setEnableDelete(true);
            initialPage.setEnableRebuild(true);
            initialPage.setEnableModify(false);
            initialPage.setEnableCreate(false);
            // Rebuild is preselected; if the search manager already has an index, modify is also
            // enabled and selected.
            initialPage.setRebuildDatabase(true);
            
            Indexer index = sm.getIndex();
            if (index != null) {
                initialPage.setEnableModify(true);
                initialPage.setModifyDatabase(true);
            }
        } else {
            initialPage.setEnableCreate(true);
            initialPage.setEnableRebuild(false);
            initialPage.setEnableDelete(false);
            initialPage.setEnableModify(false);
            initialPage.setCreateDatabase(true);
        }
        
        // Listeners are added after the preset choices, so those setters cannot reach
        // propertyChange here; updateCurrentPages is called explicitly at the end.
        initialPage.addPropertyChangeListener(this);
        searchDirPage.addPropertyChangeListener(this);      

        SearchManager.getSearchManager().stopBackgroundActiveWait(
                null, getDialog());
        initialPage.updateCurrentStat(getDatabasePath());
        searchDirPage.setSearchPaths(dbSet.getSearchPath());
        updateCurrentPages();
    }

    public void finish() throws BaseWizardException {

    }

    public void cancel() {
        super.cancel();
    }

    /** Enable or disable buttons depending on current state. */
    protected void updateEnabledButtons() {
        super.updateEnabledButtons();
        int[] pages = this.getCurrentPages();
        int p = getCurrentPageNro();
        
        // On the search directory page Next needs at least one search path and Finish stays off;
        // elsewhere Finish is off whenever Next is on.
        if ( this.getPage (p) == searchDirPage) {
            this.setNextEnabled ( searchDirPage.getSearchPaths().size() > 0);
            this.setFinishEnabled ( false);
        } else if (this.isNextEnabled()) {
            this.setFinishEnabled ( false);
        }
        // Back is disabled on the last position of the sequence, by which point the chosen action
        // has already run.
        if ( this.isBackEnabled() && p == pages.length-1) {
            this.setBackEnabled ( false);
        }
    }
}
