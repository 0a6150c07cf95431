package alromex.export.latex;

import alromex.export.ExportGeneration;
import alromex.export.MediaContext;
import alromex.gui.Utilities;
import alromex.gui.print.ExportJob;
import alromex.gui.print.NodeComments;
import alromex.gui.print.PrintContext;
import alromex.gui.view.BoardMetrics;
import alromex.gui.view.SgfText;
import alromex.sgf.BoardItem;
import alromex.sgf.BoardObject;
import alromex.sgf.Game;
import alromex.sgf.SGFSettings;
import alromex.sgf.SGFUtil;
import alromex.sgf.board.BoardSetup;
import alromex.sgf.property.ValueInfo;
import alromex.sgf.view.Diagram;
import alromex.sgf.view.TextComment;

import java.awt.geom.Rectangle2D;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.SortedMap;

/**
 * Latex export context. Performs LaTeX export operations.
 *
 */
public class LatexContext extends PrintContext {

    /** LaTeX export configuration to use for this context. */
    private LatexConfiguration conf;
    /** Output print writer. */
    private transient Writer latexOut;
    /** Make break or newparagraph before new text. */
    private transient boolean makeBreak;
    /** Make Reference to diagram. */
    private transient boolean makeRef;
    /** Last diagram. */
    private Diagram lastDiagram;

    LatexContext(LatexConfiguration c) {
        assert c != null;
        conf = c;
    }

    /** Return number od pages required. */
    @Override
    public int getPageCount(PageFormat pageFormat) {
        // whole export is written as one file
        return 1;
    }

    /** Returns export generation. */
    @Override
    public ExportGeneration getGeneration() {
        return LatexGeneration.getLatexGeneration();
    }

    /**
     * Prints one Diagram to output.
     * @param mc Media context needed to output to latex.
     * @param out Output stream for diagram.
     * @param diag Diagram to output.
     * @param item Board item to output or null for whole diagram.
     * @return Bounding rectangle.
     */
    protected Rectangle2D printDiagram(MediaContext mc, OutputStream out,
                                        Diagram diag, BoardItem item)
                                        throws IOException {
        int outputs = mc.getOutputOptions();
        BoardMetrics metrics = diagramMetrics.get(diag);
        // bit 4: media writes to stream, bit 8: media produces text
        if ((outputs & 4) != 0) {
            mc.setStream(out);
        }
        Rectangle2D rect = mc.outputBoard(diag, metrics, item);
        if (((outputs & 4) == 0)
            && ((mc.getOutputOptions() & 8) != 0)) {
            latexOut.write(mc.outputText());
        }
        mc.deletePaint();
        return rect;
    }

    /**
     * Writes graphics command in latex file.
     * @param mc Media context.
     * @param defTitle Default title.
     * @param rid Reference id for table caption. Currently not supported
     * @param rNro Reference serial number for this diagram.
     * @param d Diagram to write.
     * @param item Board item on diagram for one time reference.
     */
    protected void writeGraphics(MediaContext mc, String defTitle, String rid, int rNro,
                                 Diagram d, BoardItem item) throws IOException {
        OutputStream out = null;

        try {
            out = getMediaOutputStream(mc, d, rid, rNro);
            String relName = getLastMediaRelative();
            Rectangle2D rect = printDiagram(mc, out, d, item);
            out.flush();
            String title = "";
            if (item == null) {
                title = SgfText.mergeDiagramRangeTitle(d);
                if ((title == null) || (title.length() == 0)) {
                    title = defTitle;
                }
            }
            double w = rect != null ? Math.ceil(rect.getWidth()) : 0.0;
            double h = rect != null ? Math.ceil(rect.getHeight()) : 0.0;
            writeTag("\\begin{minipage}{"+(w/72.0 *2.54)+"cm}\n\n");
            writeTag("\\includegraphics*{");
            writeTag(relName);
            writeTag("}\n");
            writeTag(" \\end{minipage}\n");
        } finally {
            if (out != null) {
                out.close();
            }
        }
    }

    /**
     * Writes diagram to LaTeX output, either as LaTeX text or as
     * separate graphics file with an include command.
     *
     * @param mc Media context for output.
     * @param defTitle Default title if no range title used.
     * @param rid Reference id.
     * @param rNro Reference serial number.
     * @param d Diagram to embed.
     * @param item Board item to output or null for whole diagram.
     */
    protected void writeDiagram(MediaContext mc, String defTitle, String rid, int rNro,
                                Diagram d, BoardItem item) throws IOException {
        // If this is latex context we output diagram if graphics context
        // we output graphics and inline reference.
        if (mc.getMedia() instanceof LatexMedia) {
            printDiagram(mc, null, d, item);
        } else {
            writeGraphics(mc, defTitle, rid, rNro, d, item);
        }
    }

    /**
     * Writes tag to LaTeX output file.
     */
    protected void writeTag(String txt) throws IOException {
        latexOut.write(txt);
    }

    /**
     * Writes LaTex encoded string to output file.
     */
    protected void writeString(String txt) throws IOException {
        txt = LatexMediaContext.encLatex(txt);
        latexOut.write(txt);
    }

    /**
     * Output diagram reference if this is first comment reference to given
     * diagram.
     * @param d Reference diagram
     */
    private void checkDiagramReference(Diagram d, String preStr, String postStr)
            throws IOException {
        if (d == null) {
            return;
        }
        if (lastDiagram != d) {
            String title = d.getDiagramTitle();
            if ((lastDiagram != null) && (lastDiagram != d)
                    && (title != null) && (title.length() > 0)) {
                writeString(preStr+"("+title+")"+postStr);
            }
            lastDiagram = d;
        }
    }

    /**
     * Outputs text to LaTeX output stream.
     * @param mc Media context.
     * @param d Diagram context.
     * @param key SGF key for comment, may be null if not available.
     * @param value Text value.
     * @param bobj Referenced board object or null.
     */
    protected void outputText(MediaContext mc, Diagram d, String key, String value,
                                BoardObject bobj) throws IOException {
        String keyName = getValueText(key);

        if ((value != null) && (value.trim().length() > 0)) {
            if (makeBreak) {
                writeTag("\n\n");
                makeBreak = false;
            }
            if (makeRef && (bobj != null)) {
                BoardMetrics metrics = null;
                if (d != null) {
                    metrics = diagramMetrics.get(d);
                }
                if (metrics != null) {
                    if (conf.isGraphicReferences()) {
                        // build one time references.
                        BoardItem bi = d.findBoardObject(bobj);
                        if (bi != null) {
                            BoardSetup stone = bi.getStone();
                            if ((stone != null) && (bi.isViewStoneNumber())) {
                                writeTag("\\"+((stone.getColor() == 2)
                                                                    ? "white" : "black")
                                            + "stone["+stone.getCachedNumber()+"] ");
                                makeRef = false;
                            }
                        }
                    }
                    if (makeRef) {
                        String ref = metrics.getReferenceString(bobj, true);
                        writeString(ref);
                        checkDiagramReference(d, " ", "");
                        writeString(": ");
                        makeRef = false;
                    }
                }
            }
            if ((keyName != null) && (keyName.length() > 0)) {
                writeString(keyName);
                checkDiagramReference(d, " ", "");
                if ((value != null) && (value.length() > 0)) {
                    writeString(": ");
                }
            }
            checkDiagramReference(d, " "," ");
            if ((value != null) && (value.length() > 0)) {
                writeString(value);
            }
            makeBreak = true;
        }
        if (makeBreak) {
            writeTag("\n\n");
            makeBreak = false;
        }
    }

    /**
     * Output comment text node to IGO output.
     * @param mc Media context.
     * @param d Diagram to output.
     * @param val Comment map.
     * @param bobj Referenced board object or null.
     */
    protected void outputText(MediaContext mc, Diagram d, SortedMap<String,String> val, BoardObject bobj)
            throws IOException {
        if ((val != null) && (!val.isEmpty())) {
            SGFSettings set = SGFSettings.getSGFSettings();
            Iterator<String> iter = val.keySet().iterator();
            while (iter.hasNext()) {
                String key = iter.next();
                if (set.getNoPrintPropertySet().contains(key)) {
                    continue;
                }
                outputText(mc, d, key, SgfText.getPropertyValue(key, val), bobj);
            }
        }
    }

    /**
     * Output comment text node to IGO output.
     */
    protected void outputComment(MediaContext mc, Diagram d, TextComment txt, BoardObject bobj)
            throws IOException {
        outputText(mc, d, txt.getValue().getLongValues(), bobj);
        outputText(mc, d, txt.getValue().getTextValues(), bobj);
    }

    /**
     * Goes through nodes and writes game information, diagrams and
     * comments to LaTeX output.
     * @param mc Context for output.
     * @throws FileNotFoundException
     * @throws IOException
     */
    protected void iterate(MediaContext mc) throws FileNotFoundException, IOException {
        int ct;

        pages.clear();
        areas.clear();
        boDiagrams.clear();
        makeRef = false;
        makeBreak = false;
        Game currentGame = null;

        for (ct = 0; ct < nodes.size(); ct++) {
            NodeComments nc = nodeContent.get(nodes.get(ct));
            if (nc != null) {
                if (currentGame != nc.getGame()) {
                    currentGame = nc.getGame();
                    if (currentGame != null) {
                        writeTag("\n\n%% New Game\n\n");
                    }
                }
                Diagram d = nc.getDiagram();
                ArrayList<TextComment> cmt = nc.getComments();

                // Update last diagram.
                if (d != null) {
                    lastDiagram = d;
                }

                if (cmt != null) {
                    BoardObject bobj = nc.getReadingReference();
                    for (int cc = 0; cc < cmt.size(); cc++) {
                        TextComment txt = cmt.get(cc);
                        Diagram diag = txt.getDiagram();
                        if (txt.getValue() instanceof ValueInfo) {
                            writeTag("\n\n%% Game Information\n\n");
                            makeBreak = false;
                            outputComment(mc, diag, txt, bobj);
                            writeTag("\n\n");
                        }
                    }
                }
                if (d != null) {
                    diagramNro++;
                    String title = MessageFormat.format(Utilities.getSgfString("TEXT_DIAGRAM_TITLE"),
                                        Integer.valueOf(diagramNro));
                    writeTag("\n\n%% Diagram"+title+"\n\n");
                    String rangeTitle = SgfText.mergeDiagramRangeTitle(d);
                    writeString(((rangeTitle != null) ? rangeTitle : title)+"\n\n");
                    writeDiagram(mc, title, "", diagramNro, d, null);
                    writeTag("\n\n");
                }
                if (cmt != null) {
                    makeRef = true;
                    BoardObject bobj = nc.getReadingReference();
                    for (int cc = 0; cc < cmt.size(); cc++) {
                        TextComment txt = cmt.get(cc);
                        Diagram diag = txt.getDiagram();
                        if (!(txt.getValue() instanceof ValueInfo)) {
                            makeBreak = false;
                            outputComment(mc, diag, txt, bobj);
                        }
                    }
                }
            }
        }
        if (currentGame != null) {
            writeTag("\n\n");
        }
    }

    /**
     * Print single page of comments.
     * @param job Export job object used for export. Contains output filename.
     * @param mc Media context.
     * @param pageFormat Page format and maybe painting target.
     * @param pnro Page number to print on paper.
     * @return PAGE_EXISTS or NO_SUCH_PAGE.
     * @throws PrinterException
     */
    @Override
    public int printPage(ExportJob job, MediaContext mc, PageFormat pageFormat,
            int pnro) throws PrinterException {
        if (pnro >= getPageCount(pageFormat)) {
            return Printable.NO_SUCH_PAGE;
        }
        Writer stream = null;
        try {
            File file = job.getCommentFile();
            stream = new BufferedWriter(new OutputStreamWriter(
                                            new FileOutputStream(file), "UTF-8"));
            stream.write("%% This uses igo package.\n");
            stream.write("\\documentclass{article}\n\\usepackage{igo}\n\\usepackage{graphicx}\n\n");
            stream.write("%% If you want to use bgj, comment previous and uncomment next.\n");
            stream.write("%% \\documentclass{bgj}\n\n");
            stream.write("\\begin{document}\n\n");
            latexOut = stream;
            iterate(mc);
            stream.write("\n\n\\end{document}");
            stream.flush();
            stream.close();
        } catch (FileNotFoundException e) {
            SGFUtil.logInternal("", e);
            throw new PrinterException(e.getMessage());
        } catch (IOException e) {
            SGFUtil.logInternal("", e);
            throw new PrinterException(e.getMessage());
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                    // the failure that ended the writing is the one reported
                }
            }
        }
        return Printable.PAGE_EXISTS;
    }
}
