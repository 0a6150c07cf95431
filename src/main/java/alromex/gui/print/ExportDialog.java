/*
 * Runs the dialog where the user picks a comment file, a graphics file and the diagrams to export,
 * and fills an ExportJob with them. Callers must call setGameView, then initJob, before showing
 * the dialog, because initJob reads the game's SGF file. initJob restores the saved directories
 * and selection, builds file names from the SGF base name and the configured extensions, and
 * writes them into the two text fields. Edits made by typing or through the Browse and option
 * buttons keep commentFile and graphicsFile in step with the fields. On OK, doClose saves the
 * state and buildJob hands the files and selection to the job.
 */
package alromex.gui.print;

import alromex.export.ExportConfiguration;
import alromex.export.ExportGeneration;
import alromex.export.MediaConfiguration;
import alromex.export.html.HtmlGeneration;
import alromex.gui.GameView;
import alromex.gui.HelpViewer;
import alromex.gui.UserSettings;
import alromex.gui.Utilities;
import alromex.gui.editor.BaseDialog;
import alromex.gui.editor.BaseState;
import alromex.gui.view.BoardMetrics;
import alromex.gui.view.GraphicStyle;
import alromex.sgf.SGFUtil;

import java.awt.print.PrinterJob;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.filechooser.FileFilter;

import org.jdesktop.layout.GroupLayout;

/** The main dialog to control export operations.
 */
public class ExportDialog extends javax.swing.JDialog implements DocumentListener {
    
/** A return status.
 *  @see #getReturnStatus
 */
	public static final int RET_CANCEL = 0;
/** A return status.
 *  @see #getReturnStatus
 */
	public static final int RET_OK = 1;
	
/** The status of the dialog.
 */
	private int returnStatus = RET_CANCEL;
/** The GameView associated with the dialog.
 */
	private GameView gameView;
/** The print job that is configured by the dialog.
 */
	private ExportJob job;
	
	/**
	 * Set by initJob to the HTML generation; within this dialog it is only read back through
	 * getGeneration.
	 */
	private ExportGeneration generation;
	
	/**
	 * Current target of the comment export. It mirrors exportCommentField, and doClose and
	 * buildJob read it.
	 */
	private File commentFile;
	/**
	 * Current target of the graphics export. It mirrors exportGraphicsField, and doClose and
	 * buildJob read it.
	 */
	private File graphicsFile;
	
	/**
	 * True only while initFileText writes both text fields, so updatePathChanges ignores the
	 * document events that those writes fire.
	 */
	private boolean lockFields = false;
	/**
	 * SGF file name with its extension removed, or "noname" when the game has no file; initJob
	 * uses it to name both outputs.
	 */
	private String baseName;
	
	/**
	 * Refreshed from the job by updateConfigurations; may be null, so every use checks it before
	 * reading the extension.
	 */
	private MediaConfiguration graphicsConfiguration;
	private ExportConfiguration commentConfiguration;
	
	/**
	 * Replaced in initJob by the stored state when one of the right type is loaded; doClose fills
	 * and saves it on OK.
	 */
	protected State state = new State();
	
	/** Serializable state for the dialog.
	 */
	public static class State extends BaseState {
		/**
		 * Holds a directory, not a file: doClose stores the parent directory of the comment file,
		 * and initJob uses it only if it still exists as a directory.
		 */
		String commentFile;
		/**
		 * Directory of the last graphics file, stored and checked the same way as commentFile.
		 */
		String graphicFile;
		
		/**
		 * Diagram selection handed to exportSelection in initJob and taken back from it on OK.
		 */
		ExportSelectionState selection = new ExportSelectionState();
		
		@Override
		protected String getStorageName() {
			return "Export";
		}
		/**
		 * Get the selection state.
		 * @return the selection state
		 */
		public ExportSelectionState getSelection() {
			return selection;
		}
		/**
		 * Set the selection state.
		 * @param selection the current selection parameters
		 */
		public void setSelection(ExportSelectionState selection) {
			this.selection = selection;
		}
		/**
		 * Get the default directory for the comment file.
		 * @return the default directory of the export comment file
		 */
		public String getCommentFile() {
			return commentFile;
		}
		/**
		 * Set the default directory of the comment file.
		 * @param commentFile the default directory of the comment file
		 */
		public void setCommentFile(String commentFile) {
			this.commentFile = commentFile;
		}
		/**
		 * The default directory of the graphic file.
		 * @return the default directory of the graphic file
		 */
		public String getGraphicFile() {
			return graphicFile;
		}
		/**
		 * Set the default directory of the graphic file.
		 * @param graphicFile default directory of the graphic file
		 */
		public void setGraphicFile(String graphicFile) {
			this.graphicFile = graphicFile;
		}		
	}
	

	/** Construct the export control dialog.
	 *  @param parent the primary frame
	 *  @param modal should the dialog be modal or not
	 */
    public ExportDialog(java.awt.Frame parent, boolean modal) {
        // initComponents must run first, because configureButtons and the document listeners below
        // use the components it creates.
        super(parent, modal);
        initComponents();
        BaseDialog.configureButtons(this.getRootPane(), cancelButton, helpButton);
    	// Listeners are attached after construction, so later text changes, typed or set by code,
    	// reach updatePathChanges.
    	exportCommentField.getDocument().addDocumentListener(this);
    	exportGraphicsField.getDocument().addDocumentListener(this);
    }
    /**
     * Get the print job.
     * @return the resulting print job
     */
    public PrinterJob getJob(){
    	// Null until initJob runs, and it carries files and a context only after the dialog closed
    	// with OK.
    	return job;
    }
    
    /** @return the return status of this dialog - one of RET_OK or RET_CANCEL */
    public int getReturnStatus() {
        return returnStatus;
    }

    /**
     * Shared handler for all three DocumentListener callbacks. It is skipped while lockFields is
     * set, so it only acts on edits the dialog did not make itself.
     */
    private void updatePathChanges(DocumentEvent e) {
    	if (lockFields) return;
    	
    	if (e.getDocument() == exportCommentField.getDocument()) {
    		
    		// A comment path edit may move the graphics file too: with comment /a/g.html and
    		// graphics /a/g.png, typing /b/g.html makes the graphics file /b/g.png, and that path
    		// is written back into the graphics field.
    		syncCommentPathChange(new File(exportCommentField.getText()));
    		exportGraphicsField.setText(graphicsFile.getAbsolutePath());
    	} else if (e.getDocument() == exportGraphicsField.getDocument()) {
    		// Graphics edits touch only the graphics file; they never move the comment file.
    		graphicsFile = new File(exportGraphicsField.getText());
    	}
    }
	/* (non-Javadoc)
	 * @see javax.swing.event.DocumentListener#changedUpdate(javax.swing.event.DocumentEvent)
	 */
	public void changedUpdate(DocumentEvent e) {
		// Each insert, remove or attribute change, so every typed character, re-parses the path.
		updatePathChanges(e);
	}
	/* (non-Javadoc)
	 * @see javax.swing.event.DocumentListener#insertUpdate(javax.swing.event.DocumentEvent)
	 */
	public void insertUpdate(DocumentEvent e) {
		updatePathChanges(e);
	}
	/* (non-Javadoc)
	 * @see javax.swing.event.DocumentListener#removeUpdate(javax.swing.event.DocumentEvent)
	 */
	public void removeUpdate(DocumentEvent e) {
		updatePathChanges(e);
	}


    
    /** This method is called from within the constructor to
     *  initialize the form.
     */
  	private void initComponents() {//GEN-BEGIN:initComponents
  		// Builds the layout: OK, Cancel and Help at the bottom, the two path rows on top, the item
  		// selection below them, and the two option buttons to the right.
  		buttonPanel = new JPanel();
  		okButton = new JButton();
  		cancelButton = new JButton();
  		helpButton = new JButton();
  		optionPanel = new JPanel();
  		jPanel2 = new JPanel();
  		jLabel3 = new JLabel();
  		exportCommentField = new JTextField();
  		changeCommentPathButton = new JButton();
  		jLabel4 = new JLabel();
  		exportGraphicsField = new JTextField();
  		changeGraphicsPathButton = new JButton();
  		jLabel1 = new JLabel();
  		jPanel1 = new JPanel();
  		printCommentOptionButton = new JButton();
  		printGraphicsOptionButton = new JButton();
  		exportSelection = new ExportDiagramSelection();
  		FormListener formListener = new FormListener();
  		// The window is not closed directly; windowClosing goes through closeDialog to
  		// doClose(RET_CANCEL), so the dialog is hidden and disposed the same way as on Cancel.
  		setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
  		setTitle(Utilities.getString("EXPORT_CAP"));
  		addWindowListener(formListener);
  		buttonPanel.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.RIGHT));
  		okButton.setText(Utilities.getString("EXPORT_DOIT"));
  		okButton.addActionListener(formListener);
  		buttonPanel.add(okButton);
  		cancelButton.setText(Utilities.getString("DIALOG_CANCEL"));
  		cancelButton.addActionListener(formListener);
  		buttonPanel.add(cancelButton);
  		helpButton.setText(Utilities.getString("DIALOG_HELP"));
  		helpButton.addActionListener(formListener);
  		buttonPanel.add(helpButton);
  		getContentPane().add(buttonPanel, java.awt.BorderLayout.SOUTH);
  		optionPanel.setLayout(new java.awt.GridBagLayout());
  		jLabel3.setText(Utilities.getString("alromex/text/GuiText", "EXPORT_COMMENT_FILE"));
  		exportCommentField.setMinimumSize(null);
  		exportCommentField.setPreferredSize(null);
  		changeCommentPathButton.setText(Utilities.getString("alromex/text/GuiText", "DIALOG_BROWSE"));
  		changeCommentPathButton.addActionListener(formListener);
  		jLabel4.setText(Utilities.getString("alromex/text/GuiText", "EXPORT_GRAPHIC_FILE"));
  		exportGraphicsField.setMinimumSize(null);
  		exportGraphicsField.setPreferredSize(null);
  		changeGraphicsPathButton.setText(Utilities.getString("alromex/text/GuiText", "DIALOG_BROWSE"));
  		changeGraphicsPathButton.addActionListener(formListener);
  		// Two rows of label, path field and Browse button. The labels share one column and both
  		// fields have a fixed preferred width of 305.
  		GroupLayout jPanel2Layout = new GroupLayout(jPanel2);
  	jPanel2.setLayout(jPanel2Layout);
  	jPanel2Layout.setHorizontalGroup(jPanel2Layout.createParallelGroup(GroupLayout.LEADING)
  	.add(jPanel2Layout.createSequentialGroup()
  	.addContainerGap()
  	.add(jPanel2Layout.createParallelGroup(GroupLayout.LEADING)
  	.add(jLabel3)
  	.add(jLabel4))
  	.addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
  	.add(jPanel2Layout.createParallelGroup(GroupLayout.LEADING)
  	.add(jPanel2Layout.createSequentialGroup()
  	.add(exportGraphicsField, GroupLayout.PREFERRED_SIZE, 305, GroupLayout.PREFERRED_SIZE)
  	.addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
  	.add(changeGraphicsPathButton))
  	.add(jPanel2Layout.createSequentialGroup()
  	.add(exportCommentField, GroupLayout.PREFERRED_SIZE, 305, GroupLayout.PREFERRED_SIZE)
  	.addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
  	.add(changeCommentPathButton)))
  	.addContainerGap())
  	);
  	jPanel2Layout.setVerticalGroup(jPanel2Layout.createParallelGroup(GroupLayout.LEADING)
  	.add(jPanel2Layout.createSequentialGroup()
  	.add(3, 3, 3)
  	.add(jPanel2Layout.createParallelGroup(GroupLayout.BASELINE)
  	.add(exportCommentField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
  	.add(jLabel3)
  	.add(changeCommentPathButton))
  	.add(8, 8, 8)
  	.add(jPanel2Layout.createParallelGroup(GroupLayout.BASELINE)
  	.add(jLabel4)
  	.add(exportGraphicsField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
  	.add(changeGraphicsPathButton))
  	.addContainerGap(org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
  	);
  		// One constraints object is reused: jPanel2 spans two columns in row 0, the caption sits
  		// in row 2, and the selection in row 3 of column 0.
  		java.awt.GridBagConstraints gridBagConstraints8;
  		gridBagConstraints8 = new java.awt.GridBagConstraints();
  		gridBagConstraints8.gridx = 0;
  		gridBagConstraints8.gridy = 0;
  		gridBagConstraints8.gridwidth = 2;
  		gridBagConstraints8.fill = java.awt.GridBagConstraints.HORIZONTAL;
  		gridBagConstraints8.weightx = 1;
  		gridBagConstraints8.insets = new java.awt.Insets(0, 5, 5, 5);
  		optionPanel.add(jPanel2, gridBagConstraints8);
  		jLabel1.setText(Utilities.getString("alromex/text/GuiText", "EXPORT_SELECT_ITEMS"));
  		gridBagConstraints8 = new java.awt.GridBagConstraints();
  		gridBagConstraints8.gridx = 0;
  		gridBagConstraints8.gridy = 2;
  		gridBagConstraints8.fill = java.awt.GridBagConstraints.HORIZONTAL;
  		gridBagConstraints8.anchor = java.awt.GridBagConstraints.NORTHWEST;
  		gridBagConstraints8.weightx = 1;
  		gridBagConstraints8.insets = new java.awt.Insets(5, 5, 0, 0);
  		optionPanel.add(jLabel1, gridBagConstraints8);
  		jPanel1.setLayout(new java.awt.GridBagLayout());
  		printCommentOptionButton.setText(Utilities.getString("EXPORT_ADJUST_COMMENT_SETTINGS"));
  		printCommentOptionButton.addActionListener(formListener);
  		gridBagConstraints8 = new java.awt.GridBagConstraints();
  		gridBagConstraints8.gridy = 0;
  		gridBagConstraints8.gridwidth = 2;
  		gridBagConstraints8.fill = java.awt.GridBagConstraints.HORIZONTAL;
  		gridBagConstraints8.anchor = java.awt.GridBagConstraints.WEST;
  		gridBagConstraints8.insets = new java.awt.Insets(10, 0, 0, 0);
  		jPanel1.add(printCommentOptionButton, gridBagConstraints8);
  		printGraphicsOptionButton.setText(Utilities.getString("EXPORT_ADJUST_SETTINGS"));
  		printGraphicsOptionButton.addActionListener(formListener);
  		gridBagConstraints8 = new java.awt.GridBagConstraints();
  		gridBagConstraints8.gridy = 1;
  		gridBagConstraints8.gridwidth = 2;
  		gridBagConstraints8.fill = java.awt.GridBagConstraints.HORIZONTAL;
  		gridBagConstraints8.anchor = java.awt.GridBagConstraints.WEST;
  		gridBagConstraints8.insets = new java.awt.Insets(10, 0, 0, 0);
  		jPanel1.add(printGraphicsOptionButton, gridBagConstraints8);
  		// The option button panel sits in column 1 from row 2, spans five rows and is inset 50
  		// pixels from the selection list.
  		gridBagConstraints8 = new java.awt.GridBagConstraints();
  		gridBagConstraints8.gridx = 1;
  		gridBagConstraints8.gridy = 2;
  		gridBagConstraints8.gridheight = 5;
  		gridBagConstraints8.anchor = java.awt.GridBagConstraints.NORTHWEST;
  		gridBagConstraints8.insets = new java.awt.Insets(5, 50, 5, 5);
  		optionPanel.add(jPanel1, gridBagConstraints8);
  		gridBagConstraints8 = new java.awt.GridBagConstraints();
  		gridBagConstraints8.gridx = 0;
  		gridBagConstraints8.gridy = 3;
  		gridBagConstraints8.anchor = java.awt.GridBagConstraints.WEST;
  		optionPanel.add(exportSelection, gridBagConstraints8);
  		getContentPane().add(optionPanel, java.awt.BorderLayout.CENTER);
  	}//GEN-END:initComponents
  	  	
	/**
	 * Routes every button and window event of the form to the matching handler method by comparing
	 * the event source.
	 */
	private class FormListener implements java.awt.event.ActionListener, java.awt.event.WindowListener {
  		FormListener() {}
  		public void actionPerformed(java.awt.event.ActionEvent evt) {
  			if (evt.getSource() == okButton) {
  				ExportDialog.this.okButtonActionPerformed(evt);
  			}
  			else if (evt.getSource() == cancelButton) {
  				ExportDialog.this.cancelButtonActionPerformed(evt);
  			}
  			else if (evt.getSource() == helpButton) {
  				ExportDialog.this.helpButtonActionPerformed(evt);
  			}
  			else if (evt.getSource() == changeCommentPathButton) {
  				ExportDialog.this.changeCommentPathButtonActionPerformed(evt);
  			}
  			else if (evt.getSource() == changeGraphicsPathButton) {
  				ExportDialog.this.changeGraphicsPathButtonActionPerformed(evt);
  			}
  			else if (evt.getSource() == printCommentOptionButton) {
  				ExportDialog.this.printCommentOptionButtonActionPerformed(evt);
  			}
  			else if (evt.getSource() == printGraphicsOptionButton) {
  				// The graphics option button opens the graphic options through
  				// exportOptionButtonActionPerformed.
  				ExportDialog.this.exportOptionButtonActionPerformed(evt);
  			}
  		}
  		
  		public void windowActivated(java.awt.event.WindowEvent evt) {
  		}
  		
  		public void windowClosed(java.awt.event.WindowEvent evt) {
  		}
  		
  		/**
  		 * The close box is handled here because DO_NOTHING_ON_CLOSE disables the default close.
  		 */
  		public void windowClosing(java.awt.event.WindowEvent evt) {
  			if (evt.getSource() == ExportDialog.this) {
  				ExportDialog.this.closeDialog(evt);
  			}
  		}
  		
  		public void windowDeactivated(java.awt.event.WindowEvent evt) {
  		}
  		
  		public void windowDeiconified(java.awt.event.WindowEvent evt) {
  		}
  		
  		public void windowIconified(java.awt.event.WindowEvent evt) {
  		}
  		
  		public void windowOpened(java.awt.event.WindowEvent evt) {
  		}
  	}
  	
  	/**
  	 * Rebuilds both File objects from the current field text, so later steps work on what the user
  	 * sees. An empty field gives File("").
  	 */
  	private void initFiles() {
  		commentFile = new File(exportCommentField.getText());
  		graphicsFile = new File(exportGraphicsField.getText());
  	}
  	/**
  	 * Writes both files into the fields as absolute paths, under lockFields, so that these writes
  	 * do not re-enter updatePathChanges and run syncCommentPathChange. The finally block clears
  	 * the flag even if a write throws.
  	 */
  	private void initFileText() {
  		try {
  			if (lockFields) return;
  			
  			lockFields = true;
  			exportCommentField.setText(commentFile.getAbsolutePath());
  			exportGraphicsField.setText(graphicsFile.getAbsolutePath());
  		} finally {
  			lockFields = false;
  		}
  	}
  	/**
  	 * Re-reads graphic style 3 from the user settings, since an option dialog may have changed it.
  	 * The two configurations are then fetched from the job, which derives them from that style.
  	 */
  	private void updateConfigurations() {
  		
  		UserSettings set = UserSettings.getSettings();
  		job.setStyle(set.getGraphicStyle(3));
  		commentConfiguration = job.getExportConfiguration();
  		graphicsConfiguration = job.getGraphicsConfiguration();
  	}
  	/**
  	 * Keeps each file's directory and base name and swaps in the configuration's default
  	 * extension. For example, if getBaseName gives game and the new extension is png, /d/game.gif
  	 * becomes /d/game.png. A null configuration or extension leaves that file as it is.
  	 */
  	private void updateFileExtensions() {
  		initFiles(); // load from string; ensure file object validity
  		if (commentConfiguration != null) {
  			String cExt = commentConfiguration.getDefaultExtension();
  			if (cExt != null) {
  				commentFile = new File(commentFile.getParentFile(),SGFUtil.getBaseName(commentFile) + "." + cExt);
  			}
  		}
  		if (graphicsConfiguration != null) {
  			String gExt = graphicsConfiguration.getDefaultExtension();
  			if (gExt != null) {
  				graphicsFile = new File(graphicsFile.getParentFile(),SGFUtil.getBaseName(graphicsFile) + "." + gExt);
  			}
  		}
  		initFileText(); // update text boxes
  	}
  	/** Change the comment path.
  	 *  The solicited path change for the comment file  - the users asked to - is propagated
  	 *  to the graphics path but only if it is shared, the graphic file is a sibling of comment
  	 *  file.
  	 *  @param f the new comment path
  	 */
  	private void syncCommentPathChange(File f) {
  		// Moves the graphics file only when it shares the old comment directory: with comment
  		// /a/g.html, a graphics file at /a/g.png follows to the new directory, but one at /c/g.png
  		// stays. This must run before commentFile is replaced, since it compares against the old
  		// parent.
  		if (graphicsFile.getParentFile() != null && graphicsFile.getParentFile().equals(commentFile.getParentFile())) {
  			graphicsFile = new File(f.getParentFile(),graphicsFile.getName());
  		}
  		commentFile = f;
  	}
  /**
   * The options dialog may change the comment generation, so the configurations are re-read before
   * the extensions are updated; otherwise the old extension would remain.
   */
  private void printCommentOptionButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_printCommentOptionButtonActionPerformed
	  gameView.getActions().showGenerationOptionDialog(this);
	  updateConfigurations();
	  updateFileExtensions();
  }//GEN-LAST:event_printCommentOptionButtonActionPerformed

  /**
   * Opens a save chooser for the graphics file and writes the chosen path back into the fields.
   */
  private void changeGraphicsPathButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_changeGraphicsPathButtonActionPerformed
	  // 1. update the files from the text fields in order to have a consistent state
	  initFiles();
	  
      JFileChooser fc = new JFileChooser();
      fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
      MediaConfiguration conf = job.getGraphicsConfiguration();
      // Offers the graphics media's filters, if any, in the chooser.
      FileFilter [] lff = conf.getFileFilter();
      if (lff != null)
	      for (int ct = 0; ct < lff.length; ct++)
	    	  fc.addChoosableFileFilter(lff[ct]);
      fc.setSelectedFile(graphicsFile);
  	  fc.setDialogTitle("Export Graphics File(s)");
      int res = fc.showSaveDialog(this);
      // Cancelling or closing the chooser leaves the file and the fields unchanged.
      if (JFileChooser.APPROVE_OPTION != res) return;
  	  File f = fc.getSelectedFile();
      if (null == f) return;
      
	  // If a directory is picked, the current file name is kept inside it.
	  if (f.isDirectory()) {
		  f = new File(f,graphicsFile.getName());
	  }
	  
	  graphicsFile = f;
	  // The graphics file is replaced without touching the comment file; this differs from the
	  // comment chooser below.
	  initFileText(); 
  }//GEN-LAST:event_changeGraphicsPathButtonActionPerformed

  /**
   * Opens a save chooser for the comment file, with the comment configuration's filters and the
   * current comment file preselected.
   */
  private void changeCommentPathButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_changeCommentPathButtonActionPerformed
	  // 1. update the files from the text fields in order to have a consistent state
	  initFiles();
	  
      JFileChooser fc = new JFileChooser();
      fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
      ExportConfiguration conf = job.getExportConfiguration();
      FileFilter [] lff = conf.getFileFilter();
      if (lff != null)
	      for (int ct = 0; ct < lff.length; ct++)
	    	  fc.addChoosableFileFilter(lff[ct]);
      fc.setSelectedFile(commentFile);
  	  fc.setDialogTitle("Export Comment File");
      int res = fc.showSaveDialog(this);
      if (JFileChooser.APPROVE_OPTION != res) return;
  	  File f = fc.getSelectedFile();
      if (null == f) return;
      // A chosen directory keeps the current comment file name.
      if (f.isDirectory()) {
		  f = new File(f,commentFile.getName());
	  }
	  // The new comment path may also move the graphics file to the same directory, as
	  // syncCommentPathChange decides.
	  syncCommentPathChange(f); // setup new comment and adjust graphic path
	  initFileText(); 
  }//GEN-LAST:event_changeCommentPathButtonActionPerformed

  private void helpButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_helpButtonActionPerformed
	  HelpViewer hv = HelpViewer.getHelpViewer();
	  hv.showHelp(this, "alromex.dialogs.export");
  }//GEN-LAST:event_helpButtonActionPerformed

    /**
     * Opens the graphic options for style index 3, the same index updateConfigurations reads, then
     * re-reads the configurations and adjusts both extensions.
     */
    private void exportOptionButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_exportOptionButtonActionPerformed
    	gameView.getActions().showGraphicOptionDialog(this, 3);
    	updateConfigurations();
    	updateFileExtensions();
    }//GEN-LAST:event_exportOptionButtonActionPerformed

    private void okButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_okButtonActionPerformed
        doClose(RET_OK);
    }//GEN-LAST:event_okButtonActionPerformed

    private void cancelButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_cancelButtonActionPerformed
        doClose(RET_CANCEL);
    }//GEN-LAST:event_cancelButtonActionPerformed

    /** Closes the dialog */
    private void closeDialog(java.awt.event.WindowEvent evt) {//GEN-FIRST:event_closeDialog
    	doClose(RET_CANCEL);
    }//GEN-LAST:event_closeDialog

    
   /** Set the intial state of the dialog.
	  */
    public void initJob() {
    	String cname = null;
    	String gname = null;
    	// Restores the saved dialog state. Only a result of type State replaces the current state;
    	// otherwise cname and gname stay null and the defaults below apply.
    	BaseState bs = state.loadNewState("Dialog");
    	if (bs instanceof State) {
    		state = (State) bs;
    		exportSelection.setSelectionState(state.selection);
    		cname = state.commentFile;
    		gname = state.graphicFile;
    	}
    	
      // A new job is made on every call, so a job got from an earlier run is not changed by this
      // one.
      job = new ExportJob();
      setGeneration(HtmlGeneration.getHtmlGeneration());
      // Fills the selection list from this game view and its SGF file; this needs setGameView to
      // have been called.
      exportSelection.setSelectionOptions(gameView,gameView.getGame().getSGFFile());
      // Null when the game has never been saved, which leads to the "noname" base name.
      File file = gameView.getGame().getSGFFile().getFile();
      if (null != file)
          baseName = SGFUtil.removeExtension(file.getName());
      else
    	  baseName = "noname";

      // attempt to determine save paths. If either entry from state
      // is invalid, simply take the existing one or - if invalid - the
      // path from the storage file. Finally default path is "user.home".
      
      File cpath = null;
      File gpath = null;
      
      // 1. try to create state entries
      if (cname != null && cname.length() > 0) {
    	  cpath = new File(cname);
    	  if (!cpath.isDirectory())
    		  cpath = null;
      }
      
      if (gname != null && gname.length() > 0) {
    	  gpath = new File(gname);
    	  if (!gpath.isDirectory())
    		  gpath = null;
      }
      
      // 2. assign defaults from storage path if invalid.
      if (cpath == null) {
    	  cpath = gpath ;
      } else if (gpath == null) {
    	  gpath = cpath;
      }
    	  
      // With no valid stored directory, the SGF file's directory is used, or the user's home
      // directory for an unsaved game.
      if ( cpath == null) {
    	  if (file != null)
    		  cpath = file.getAbsoluteFile().getParentFile(); // non-null since file != null
    	  else
    		  cpath = new File(System.getProperty("user.home"));
      }
      
      if (gpath == null) {
    	  if (file != null)
    		  gpath = file.getAbsoluteFile().getParentFile(); // non-null since file != null
    	  else
    		  gpath = new File(System.getProperty("user.home"));
      }
      
      // Must run before the extensions are read, since the fresh job has no configurations cached
      // in the dialog yet.
      updateConfigurations();

      String cExt = null;
      if (commentConfiguration != null) {
          cExt = commentConfiguration.getDefaultExtension();
      }

      String gExt = null;
      if (graphicsConfiguration != null) {
          gExt = graphicsConfiguration.getDefaultExtension();
      }

      if (cpath != null) {
		  // For example, base name game, extension html and directory /d give /d/game.html; with
		  // no extension the file is just /d/game.
		  commentFile = new File(cpath, (cExt != null) ? baseName + "." + cExt
		          : baseName);
	  }

      if (gpath != null) {
          graphicsFile = new File(gpath, (gExt != null) ? baseName + "." + gExt
                  : baseName);
      }
      
      initFileText();
    }
    /**
     * Adds the selected diagrams with metrics for graphic style 3, then sets both output files on
     * the job.
     */
    private void buildJob() {
    	UserSettings set = UserSettings.getSettings();
    	GraphicStyle style = set.getGraphicStyle(3);
    	
    	BoardMetrics met = new BoardMetrics();
    	met.setStyle(style);
        // job.createContext() stores the new context in the job, which its print method needs
        // before it outputs anything.
        exportSelection.getSelectionState().addSelected(met,job.createContext(),gameView);
        job.setCommentFile(commentFile);
        job.setGraphicFile(graphicsFile);
    }
    /**
     * Only OK saves the state and builds the job; on Cancel the job gets no files from this
     * dialog.
     */
    private void doClose(int retStatus) {
    	returnStatus = retStatus;
    	if (RET_CANCEL != returnStatus) {
    		state.selection = exportSelection.getSelectionState();
    		// Stores the parent directory and not the file. getAbsoluteFile ensures a parent
    		// exists even for a bare name typed into the field.
    		state.commentFile = commentFile.getAbsoluteFile().getParentFile().getAbsolutePath();
    		state.graphicFile = graphicsFile.getAbsoluteFile().getParentFile().getAbsolutePath();
    		
    		state.saveState("Dialog");
    		
    		buildJob();
    	}
    	// The dialog is hidden and disposed in every case, so it is not reused after closing.
    	setVisible(false);
    	dispose();
    }
    @Override
	public void show() {
        // Packs only on the first show, when the dialog has no native peer yet, so the size is
        // computed once.
        if (!isDisplayable())
            pack();
        JRootPane rp = getRootPane();
        // Makes OK the default button, so pressing Enter starts the export.
        rp.setDefaultButton(okButton);
        super.show();
    }
    
    
    // Variables declaration - do not modify//GEN-BEGIN:variables
  	private JPanel buttonPanel;
  	private JButton cancelButton;
  	private JButton changeCommentPathButton;
  	private JButton changeGraphicsPathButton;
  	private JTextField exportCommentField;
  	private JTextField exportGraphicsField;
  	/**
  	 * Shows the diagram selection; its state is saved on OK and restored by initJob.
  	 */
  	private ExportDiagramSelection exportSelection;
  	private JButton helpButton;
  	private JLabel jLabel1;
  	private JLabel jLabel3;
  	private JLabel jLabel4;
  	private JPanel jPanel1;
  	private JPanel jPanel2;
  	private JButton okButton;
  	private JPanel optionPanel;
  	private JButton printCommentOptionButton;
  	private JButton printGraphicsOptionButton;
  // End of variables declaration//GEN-END:variables
    

    /** Get the currently active game view.
     *  @return an instance of gameView
     */
    public GameView getGameView() {
        return gameView;
    }

    /** Set the active game view.
     *  @param gameView the active game view from which the dialog is called
     */
    public void setGameView(GameView gameView) {
        // Must be set before initJob, which reads the game and its SGF file from this view.
        this.gameView = gameView;
    }
	/**
	 * Get the generation.
	 * @return the generation
	 */
	public ExportGeneration getGeneration() {
		return generation;
	}
	/**
	 * Set the generation.
	 * @param gen the generation to set
	 */
	public void setGeneration(ExportGeneration gen) {
		this.generation = gen;
		// The non-null check only runs when assertions are enabled; otherwise a null generation is
		// stored silently.
		assert(generation != null);
	}
}
