package alromex.gui.print;

import alromex.export.ExportConfiguration;
import alromex.export.ExportContext;
import alromex.export.ExportGeneration;
import alromex.export.Media;
import alromex.export.MediaConfiguration;
import alromex.export.MediaContext;
import alromex.export.MediaFactory;
import alromex.gui.UserSettings;
import alromex.gui.util.SettingGroup;
import alromex.gui.view.GraphicStyle;

import java.awt.HeadlessException;
import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.awt.print.Paper;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.io.File;

import javax.print.attribute.standard.MediaSize;

/** An export job renders the export context page by page through the configured export media.
 */
public class ExportJob extends PrinterJob {

	/**
	 * The job name.
	 */
	private String jobName;
	/**
	 * The user name associated with the job.
	 */
	private String userName;
	/**
	 * The cancelled flag.
	 */
	private boolean cancelled;
	/**
	 * The page format.
	 */
	private PageFormat pageFormat;
	
	/**
	 * The export generation associated with the job.
	 */
	private ExportGeneration generation;
	
	private ExportContext context;

    private File commentFile;
    private File graphicFile;
	
    private GraphicStyle style;
	/**
	 * The default constructor takes the export style from the user settings.
	 */
	public ExportJob(){
		UserSettings set = UserSettings.getSettings();
    	style = set.getGraphicStyle(3);
		
	}
	/* (non-Javadoc)
	 * @see java.awt.print.PrinterJob#isCancelled()
	 */
	@Override
	public boolean isCancelled(){
		return this.cancelled;
	}
	/* (non-Javadoc)
	 * @see java.awt.print.PrinterJob#cancel()
	 */
	@Override
	public void cancel(){
		this.cancelled = true;
	}
	@Override
	/* (non-Javadoc)
	 * @see java.awt.print.PrinterJob#getCopies()
	 */
	public int getCopies(){
		return 1;
	}
	@Override
	/* (non-Javadoc)
	 * @see java.awt.print.PrinterJob#setCopies(int)
	 */
	public void setCopies(int copies){
		// only one copy supported;
	}
	/* (non-Javadoc)
	 * @see java.awt.print.PrinterJob#getJobName()
	 */
	@Override
	public String getJobName(){
		return this.jobName;
	}
	/* (non-Javadoc)
	 * @see java.awt.print.PrinterJob#setJobName(java.lang.String)
	 */
	@Override
	public void setJobName(String name){
		this.jobName = name;
	}
	/* (non-Javadoc)
	 * @see java.awt.print.PrinterJob#getUserName()
	 */
	@Override
	public String getUserName(){
		return this.userName;
	}
	/**
	 * Set the new user name for the print job.
	 * @param name the name of the user to associate with the print job
	 */
	public void setUserName(String name){
		this.userName = name;
	}
	/* (non-Javadoc)
	 * @see java.awt.print.PrinterJob#defaultPage()
	 */
	@Override
	public PageFormat defaultPage() {
	    MediaSize msn = MediaSize.ISO.A4;
	    Paper p = new Paper();
	    p.setSize(72*msn.getX(MediaSize.INCH),72*msn.getY(MediaSize.INCH));
	    p.setImageableArea(36,36,72*msn.getX(MediaSize.INCH)-72,72*msn.getY(MediaSize.INCH)-72);
	    
	    PageFormat format = new PageFormat();
	    format.setPaper(p);
	    format.setOrientation(PageFormat.PORTRAIT);
	    return format;
	}
	@Override
	public PageFormat defaultPage(PageFormat page){
		return (PageFormat) page.clone();
	}
	@Override
	public PageFormat validatePage(PageFormat page){
		return page;
	}
	@Override
	public PageFormat pageDialog(PageFormat page) throws HeadlessException{
		return defaultPage();
	}
	/* (non-Javadoc)
	 * @see java.awt.print.PrinterJob#printDialog()
	 */
	@Override
	public boolean printDialog() throws HeadlessException {
		return false;
	}
	@Override
	/* (non-Javadoc)
	 * @see java.awt.print.PrinterJob#setPageable(java.awt.print.Pageable)
	 */
	public void setPageable(Pageable document) throws NullPointerException{
		;
	}
	@Override
	/* (non-Javadoc)
	 * @see java.awt.print.PrinterJob#setPrintable(java.awt.print.Printable)
	 */
	public void setPrintable(Printable painter){
		;
	}
	@Override
	/* (non-Javadoc)
	 * @see java.awt.print.PrinterJob#setPrintable(java.awt.print.Printable, java.awt.print.PageFormat)
	 */
	public void setPrintable(Printable painter, PageFormat format){
		;
	}
	
	@Override
	/* (non-Javadoc)
	 * @see java.awt.print.PrinterJob#print()
	 */
	public void print() throws PrinterException {
		this.cancelled = false;
		if (null == context)
			return;
		
		MediaFactory mf = MediaFactory.getFactory();
		Media media = mf.getExportMediaById(style.getActiveFormat());
		SettingGroup sg = media.getConfiguration();
		MediaConfiguration configuration = (MediaConfiguration) sg.getSettingById(sg.getDefaultId());
		MediaContext mc = media.createContext(configuration);
		
		if (pageFormat == null)
			pageFormat = defaultPage();
		for (int ct = 0; ct < context.getPageCount(pageFormat); ct++) {
			context.print(this, mc, pageFormat, ct);
		}
	}
	
    public MediaConfiguration getGraphicsConfiguration() {
    	MediaFactory mf = MediaFactory.getFactory();
		Media media = mf.getExportMediaById(style.getActiveFormat());
		SettingGroup sg = media.getConfiguration();
		return (MediaConfiguration) sg.getSettingById(sg.getDefaultId());
	}
    public ExportConfiguration getExportConfiguration() {
    	MediaFactory mf = MediaFactory.getFactory();
		generation = mf.getExportGenerationById(style.getGeneration());
    	return generation.getConfiguration(style.getGenerationOption());
    }
    public ExportContext createContext() {
    	ExportConfiguration conf = getExportConfiguration();
    	context = generation.getContext(conf);
    	return context;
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
	 * @param generation the generation to set
	 */
	public void setGeneration(ExportGeneration generation) {
		this.generation = generation;
	}
	public File getCommentFile() {
		return commentFile;
	}
	public void setCommentFile(File commentFile) {
		this.commentFile = commentFile;
	}
	public File getGraphicFile() {
		return graphicFile;
	}
	public void setGraphicFile(File graphicFile) {
		this.graphicFile = graphicFile;
	}
	public GraphicStyle getStyle() {
		return style;
	}
	public void setStyle(GraphicStyle style) {
		this.style = style;
	}
}
