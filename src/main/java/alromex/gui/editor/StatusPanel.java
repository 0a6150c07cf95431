/*
 * A Swing panel that shows the status of the diagram a GameView currently displays: player names
 * with stone icons, each color's remaining time, captured-stone counts, a grid of game-info
 * fields, the node name and an edit-mode panel. setGameView wires it up. It registers a property
 * listener on the view and, through setGame, a change listener on the view's Game. View events,
 * game edits and setting changes from the cached icon metrics all end in updateStatus.
 * updateStatus reads the current Diagram, fills the labels and passes the info node's values to
 * updateGameinfo, which reuses or grows a pool of label pairs. updateStatus reads gameView without
 * a null check, so it must only run once a non-null view has been set.
 */
package alromex.gui.editor;

import alromex.gui.GameView;
import alromex.gui.GuiUtil;
import alromex.gui.Utilities;
import alromex.gui.editMode.EditModePanel;
import alromex.gui.util.SettingChangeEvent;
import alromex.gui.util.SettingChangeListener;
import alromex.gui.view.CachedBoardMetrics;
import alromex.gui.view.FormattedProperty;
import alromex.gui.view.SgfText;
import alromex.sgf.Game;
import alromex.sgf.GameChangeEvent;
import alromex.sgf.GameChangeListener;
import alromex.sgf.Node;
import alromex.sgf.board.BoardMove;
import alromex.sgf.property.FamilyInfo;
import alromex.sgf.property.FamilyTime;
import alromex.sgf.property.ValueInfo;
import alromex.sgf.property.ValueTime;
import alromex.sgf.view.Diagram;

import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

/**
 * Acts as a game listener for whichever Game it is bound to, and as a setting listener for the
 * icon metrics fetched in updateStatus.
 */
public class StatusPanel extends JPanel implements GameChangeListener, SettingChangeListener {
    private GameView gameView;
    /**
     * Kept equal to the bound view's game by setGame, so the change listener can be removed from
     * the old game before a new one is stored.
     */
    private Game game;
    private EditorWindowFactory editorFactory = EditorWindowFactory.getEditorWindowFactory();
    /**
     * A single long-lived instance, so the exact object that was added to the old view can be
     * removed from it in setGameView.
     */
    private GameViewListener gameViewListener = new GameViewListener();
    /**
     * Looked up lazily in updateStatus and null until a lookup succeeds; once set, this panel
     * listens to it for setting changes.
     */
    private CachedBoardMetrics boardGraphic;

    /**
     * Maps view property names to refreshes; only "boardOptions" forces the stone icons to be
     * rebuilt, and any other property name is ignored.
     */
    class GameViewListener implements PropertyChangeListener {
        public void propertyChange(PropertyChangeEvent evt) {
            if (evt.getPropertyName().equals("currentNode")) {
                updateStatus(false);
            } else if (evt.getPropertyName().equals("game")) {
                // The game listener is moved to the new game before refreshing, so later edits of
                // that game reach gameModified.
                setGame(gameView.getGame());
                updateStatus(false);
            } else if (evt.getPropertyName().equals("nextMoveColor")) {
                updateStatus(false);
            } else if (evt.getPropertyName().equals("boardOptions")) {
                updateStatus(true);
            }
        }
    }

    /**
     * Any edit of the bound game refreshes texts and counts but keeps the cached stone icons.
     */
    public void gameModified(GameChangeEvent evt) {
        updateStatus(false);
    }

    /**
     * Fired by the icon metrics, so the stone icons are rebuilt along with the texts.
     */
    public void settingChanged(SettingChangeEvent e) {
        updateStatus(true);
    }

    /**
     * Builds the components and colors the player boxes and info grid; no view is bound yet, so
     * nothing may call updateStatus before setGameView.
     */
    public StatusPanel() {
        initComponents();
        Color bg = Utilities.getEditBackgroundColor();
        blackInfo.setBackground(bg);
        whiteInfo.setBackground(bg);
        gameinfoPanel.setBackground(bg);
    }

    /**
     * Stacks six rows in a GridBagLayout at gridy 0 to 5: the header, white player, black player,
     * game-info grid, node row and mode panel, each filling the width.
     */
    private void initComponents() {
        headerPanel = new JPanel();
        infoLabel = new JLabel();
        infoEditButton = new JButton();
        whiteInfo = new PlayerInfo();
        blackInfo = new PlayerInfo();
        gameinfoPanel = new JPanel();
        nodePanel = new JPanel();
        jLabel3 = new JLabel();
        nodeNamePanel = new NodeNamePanel();
        jLabel1 = new JLabel();	// captured:
        capturedWhite = new JLabel();
        capturedBlack = new JLabel();
        modePanel = new EditModePanel();
        FormListener formListener = new FormListener();

        setLayout(new GridBagLayout());

        infoLabel.setText(Utilities.getString("alromex/text/EditText", "GAMEINFO_LABEL"));

        infoEditButton.setText(Utilities.getString("alromex/text/EditText",  "EDIT_PROPERTIES"));
        // Clicking the button does not pull keyboard focus onto it.
        infoEditButton.setRequestFocusEnabled(false);
        infoEditButton.addActionListener(formListener);

        GroupLayout headerPanelLayout = new GroupLayout(headerPanel);
        headerPanel.setLayout(headerPanelLayout);
        // The gap between label and button has preferred size 204 and no maximum, so it absorbs
        // extra width and keeps the button at the right edge.
        headerPanelLayout.setHorizontalGroup(
            headerPanelLayout.createParallelGroup(GroupLayout.LEADING)
            .add(headerPanelLayout.createSequentialGroup()
                .addContainerGap()
                .add(infoLabel)
                .addPreferredGap(LayoutStyle.RELATED, 204, Short.MAX_VALUE)
                .add(infoEditButton)
                .addContainerGap())
        );
        // The button is held at a height of 20 and aligned on the label's baseline, with the spare
        // height below both.
        headerPanelLayout.setVerticalGroup(
            headerPanelLayout.createParallelGroup(GroupLayout.LEADING)
            .add(headerPanelLayout.createSequentialGroup()
                .add(headerPanelLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(infoEditButton, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .add(infoLabel))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        GridBagConstraints gridBagConstraints = new GridBagConstraints ();

        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.weightx = 1;
        add(headerPanel, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints ();
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        add(whiteInfo, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints ();
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        add(blackInfo, gridBagConstraints);

        // Labels created by addLabel copy this font, though updateGameinfo then sets them to the
        // panel's own font.
        gameinfoPanel.setFont(infoLabel.getFont());
        gameinfoPanel.setLayout(new GridBagLayout());

        gridBagConstraints = new GridBagConstraints ();
        gridBagConstraints.gridy = 3;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        add(gameinfoPanel, gridBagConstraints);

        // A one-pixel line on the top edge only separates the node row from the info grid.
        nodePanel.setBorder(BorderFactory.createMatteBorder(1, 0, 0, 0, new Color(0, 0, 0)));

        // Clears only the bold bit, keeping any other style bits of the look-and-feel font.
        jLabel3.setFont(jLabel3.getFont().deriveFont(jLabel3.getFont().getStyle() & ~Font.BOLD));
        jLabel3.setText(Utilities.getString("alromex/text/EditText", "STATUS_NODE"));

        jLabel1.setFont(jLabel1.getFont().deriveFont(jLabel1.getFont().getStyle() & ~Font.BOLD));
        jLabel1.setForeground(new Color(0, 0, 0));
        jLabel1.setText(EditUtil.getString("STATUS_CAPTURED"));
        jLabel1.setToolTipText(Utilities.getString("alromex/text/EditText", "STATUS_CAPTURED_TT"));

        capturedWhite.setForeground(new Color(0, 0, 0));
        // Placeholder until updateStatus writes the diagram's prisoner count.
        capturedWhite.setText("0");
        capturedWhite.setToolTipText(Utilities.getString("alromex/text/EditText", "STATUS_CAPTUREDWHITE_TT"));
        capturedWhite.setIconTextGap(1);

        capturedBlack.setForeground(new Color(0, 0, 0));
        capturedBlack.setText("0");
        capturedBlack.setToolTipText(Utilities.getString("alromex/text/EditText", "STATUS_CAPTUREDBLACK_TT"));
        capturedBlack.setIconTextGap(1);

        GroupLayout nodePanelLayout = new GroupLayout(nodePanel);
        nodePanel.setLayout(nodePanelLayout);
        // The name panel starts at 256 pixels wide and stretches without limit; the captured
        // counts show black before white.
        nodePanelLayout.setHorizontalGroup(
            nodePanelLayout.createParallelGroup(GroupLayout.LEADING)
            .add(nodePanelLayout.createSequentialGroup()
                .addContainerGap()
                .add(nodePanelLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(nodePanelLayout.createSequentialGroup()
                        .add(jLabel3)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(nodeNamePanel, GroupLayout.DEFAULT_SIZE, 256, Short.MAX_VALUE))
                    .add(nodePanelLayout.createSequentialGroup()
                        .add(jLabel1)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(capturedBlack)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(capturedWhite)))
                .addContainerGap())
        );
        // The flexible gap on top pushes both lines of the node row to its bottom edge.
        nodePanelLayout.setVerticalGroup(
            nodePanelLayout.createParallelGroup(GroupLayout.LEADING)
            .add(nodePanelLayout.createSequentialGroup()
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .add(nodePanelLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(jLabel3)
                    .add(nodeNamePanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(nodePanelLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jLabel1)
                    .add(capturedBlack)
                    .add(capturedWhite)))
        );

        gridBagConstraints = new GridBagConstraints ();
        gridBagConstraints.gridy = 4;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        add(nodePanel, gridBagConstraints);

        modePanel.setBorder(BorderFactory.createMatteBorder(1, 0, 0, 0, new Color(0, 0, 0)));

        gridBagConstraints = new GridBagConstraints ();
        gridBagConstraints.gridy = 5;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        add(modePanel, gridBagConstraints);
    }

    /**
     * Dispatches by event source; only the info edit button is handled.
     */
    private class FormListener implements ActionListener {
        FormListener() {}

        public void actionPerformed(ActionEvent evt) {
            if (evt.getSource() == infoEditButton) {
                infoEditButtonActionPerformed(evt);
            }

        }
    }

    /**
     * Chooses which node's game info to edit: the diagram's info node if it has one; otherwise the
     * root when the game has no diagram nodes; otherwise the current node if the game allows
     * inserting game info there. The factory then opens an editor for the info family with that
     * node's current value.
     */
    private void infoEditButtonActionPerformed(ActionEvent evt) {
        Diagram d = gameView.getCurrentDiagram();
        Node node = d.getGameInfoNode();

        if (node == null) {
            if (game.getDiagramNodes().size() == 0) {
                node = game.getRootNode();
            } else if (game.canInsertGameinfo(gameView.getCurrentNode())) {
                node = gameView.getCurrentNode();
            }
        }
        // Game info exists nowhere and may not be inserted at the current node, so the click does
        // nothing.
        if (node == null) {
            return;
        }

        editorFactory.editProperty(gameView, node, FamilyInfo.getFamilyInfo(), node.getValueInfo());
    }

    /**
     * Gets the gameView attribute of the StatusPanel object
     *
     * @return The gameView value
     */
    public GameView getGameView() {
        return gameView;
    }

    /**
     * Sets the gameView attribute of the StatusPanel object
     *
     * @param gv The new gameView value
     */
    public void setGameView(GameView gv) {
        // The listener is removed from the old view before being added to the new one, so the
        // panel never follows two views; passing null unbinds the view and, through setGame, the
        // game.
        GameView	oldGameView;

        oldGameView = gameView;
        gameView = gv;
        if (oldGameView != null) {
            oldGameView.removePropertyChangeListener(gameViewListener);
        }
        if (gameView != null) {
            // The header icon is fetched once, with the first non-null view; later views keep that
            // icon.
            if (infoLabel.getIcon() == null) {
                infoLabel.setIcon(editorFactory.getEditIcon(gameView, FamilyInfo.getFamilyInfo(), null));
            }
            gameView.addPropertyChangeListener(gameViewListener);
        }
        nodeNamePanel.setGameView(gameView);
        setGame(gameView != null ? gameView.getGame() : null);
        modePanel.setGameView(gv);
    }

    /**
     * Removes this listener from the previous game before storing the new one; passing the same
     * game again removes and re-adds it, leaving one registration.
     */
    private void setGame(Game g) {
        if (game != null) {
            game.removeGameChangeListener(this);
        }
        game = g;
        if (game != null) {
            game.addGameChangeListener(this);
        }
    }

    /**
     * Formats a time in seconds as h:mm:ss.
     */
    String formatTime(double t) {
        int it;
        int h;
        int m;
        int s;

        it = (int) t;
        h = it / 60 / 60;
        m = (it / 60) - (h * 60);
        s = it - (h * 60 * 60) - (m * 60);
        return h + ":" + Utilities.getFixedLengthValue(m, 2) + ":" + Utilities.getFixedLengthValue(s, 2);
    }

    /**
     * Handles four cases. Both null gives an empty string; only a time gives the formatted time;
     * only a period gives a placeholder followed by the period. With both, left 90 and period 3
     * give the formatted 0:01:30 followed by " - 3".
     */
    private String getTimeText(Double left, Integer period) {
        if (left == null && period == null) {
            return "";
        }
        if (period == null) {
            return formatTime(left);
        } else if (left == null) {
            return "X:XX:XX - " + period.toString();
        }
        return formatTime(left.doubleValue()) + " - " + period.toString();
    }

    /**
     * Shows the time left for the given color (1 = black, 2 = white),
     * falling back to the previous move's time value.
     */
    private void setTime(JLabel lbl, int color, ValueTime lv, ValueTime pv) {
        Double	l = null;
        Integer	p = null;

        if (lv != null) {
            if (color == 1) {
                l = lv.getBlackLeft();
                p = lv.getBlackPeriod();
            } else if (color == 2) {
                l = lv.getWhiteLeft();
                p = lv.getWhitePeriod();
            }
        }
        if (l == null && p == null && pv != null) {
            if (color == 1) {
                l = pv.getBlackLeft();
                p = pv.getBlackPeriod();
            } else if (color == 2) {
                l = pv.getWhiteLeft();
                p = pv.getWhitePeriod();
            }
        }
        if (l == null && p == null) {
            // A single space, as updateStatus uses for missing player names.
            lbl.setText(" ");
        } else {
            lbl.setText(GuiUtil.encodeHTMLString(getTimeText(l, p)));
        }
    }

    /**
     * Appends one label to the info grid. Column 0 holds the field name, right-aligned with a
     * 2-pixel gap. Column 1 holds the value and stretches. Labels are appended in call order, so
     * adding column 0 before column 1 is what puts row r at component indices 2r and 2r+1.
     */
    private void addLabel(int x, int y) {
        GridBagConstraints	con;
        JLabel			lbl;

        con = new GridBagConstraints ();
        con.gridy = y;
        con.gridx = x;
        lbl = new JLabel();
        lbl.setFont(gameinfoPanel.getFont());
        if (x == 0) {
            con.anchor = GridBagConstraints.NORTHEAST;
            con.insets = new Insets(0, 0, 0, 2);
        } else {
            con.anchor = GridBagConstraints.NORTHWEST;
            con.fill = GridBagConstraints.HORIZONTAL;
            con.weightx = 1;
        }
        gameinfoPanel.add(lbl, con);
    }

    /**
     * A null map hides the grid and clears the tooltip. Otherwise each status-formatted row is
     * written into a reused pair of labels. The pool grows only when needed and pairs beyond the
     * current rows are hidden. For example, going from 4 rows (8 labels) to 3 hides labels 6 and
     * 7, ready for reuse.
     */
    private void updateGameinfo(Map<String, String> txtVal, Map<String, String> longVal) {
        int		ct;
        String[]	val;
        JLabel		c1;
        JLabel		c2;
        FormattedProperty fp;

        if (txtVal == null) {
            gameinfoPanel.setVisible(false);
            setToolTipText("");
            return;
        }

        gameinfoPanel.setVisible(true);
        fp = new FormattedProperty(FormattedProperty.STATUS_ID, txtVal);

        for (ct = 0; ct < fp.size(); ct ++) {
            // The pool lacks a pair for row ct; with an empty panel at ct = 0, 0 < 2 adds the
            // first pair.
            if (gameinfoPanel.getComponentCount() < 2 * ct + 2) {
                addLabel(0, ct);
                addLabel(1, ct);
            }

            val = fp.get(ct);
            c1 = (JLabel)gameinfoPanel.getComponent(2 * ct);
            c2 = (JLabel)gameinfoPanel.getComponent(2 * ct + 1);
            // Replaces the font addLabel copied from the grid with the panel's own font.
            c1.setFont(getFont());
            c2.setFont(getFont());
            c1.setText(val[0] + ":");
            // The value is HTML-encoded and prefixed with <html>, so Swing renders it as HTML.
            c2.setText("<html>" + GuiUtil.encodeHTMLString(val[1], true, true));
            c1.setVisible(true);
            c2.setVisible(true);
        }

        // Hides pairs left over from a longer earlier list, but keeps them for reuse.
        for (ct = 2 * fp.size(); ct < gameinfoPanel.getComponentCount(); ct ++) {
            gameinfoPanel.getComponent(ct).setVisible(false);
        }

        // The tooltip uses a different format: the long-list fields of the same text values, then
        // the others, then the GC entry taken from the long values.
        fp = new FormattedProperty(FormattedProperty.LIST_LONG_ID, txtVal);
        fp.addExcluding(FormattedProperty.listLongInfo, txtVal);
        fp.addProperty("GC" , longVal);
        setToolTipText("<html>" + fp.htmlString());
    }

    /**
     * Refreshes the panel from the current diagram.
     *
     * @param settingChange whether the stone icons must be rebuilt
     */
    void updateStatus(boolean settingChange) {
        Diagram d;
        Node node;
        ValueInfo val = null;

        d = gameView.getCurrentDiagram();

        node = d.getGameInfoNode();
        String	bn = " ";
        String	wn = " ";
        if (node != null) {
            val = (ValueInfo)node.getFamilyValue(FamilyInfo.getFamilyInfo());
            if (val != null) {
                bn = GuiUtil.encodeHTMLString(SgfText.getPropertyValue("PB", val.getTextValues()));
                wn = GuiUtil.encodeHTMLString(SgfText.getPropertyValue("PW", val.getTextValues()));
                if (bn.length() == 0) {
                    bn = " ";
                }
                if (wn.length() == 0) {
                    wn = " ";
                }
            }
        }

        blackInfo.getNameLabel().setText(bn);
        whiteInfo.getNameLabel().setText(wn);

        int color = gameView.getNextMoveColor();
        int nro = d.getNextMoveNumberForColor(color);

        if (color == 0) {
            color = 1;
        }
        if (nro < 1) {
            nro = 1;
        }

        capturedBlack.setText(String.valueOf(d.getBlackPrisoners()));
        capturedWhite.setText(String.valueOf(d.getWhitePrisoners()));

        Node ln = d.getLastMove();
        Node pn = d.getPreviousMove();
        ValueTime lv = null;
        ValueTime pv = null;
        if (ln != null) {
            lv = (ValueTime)ln.getFamilyValue(FamilyTime.getFamilyTime());
        }
        if (pn != null) {
            pv = (ValueTime)pn.getFamilyValue(FamilyTime.getFamilyTime());
        }

        setTime(blackInfo.getTimeLabel(), 1, lv, pv);
        setTime(whiteInfo.getTimeLabel(), 2, lv, pv);

        // If the lookup returns null it is retried on the next refresh; the setting listener is
        // added only once, when the metrics are first found.
        if (boardGraphic == null) {
            boardGraphic = CachedBoardMetrics.getIconRenderMetrics(this);
            if (boardGraphic != null) {
                boardGraphic.addSettingChangeListener(this);
            }
        }
        if (boardGraphic != null) {
            // A missing black capture icon marks the first pass; one BoardMove is reused, switched
            // from black to white, with a separate icon fetched for each label.
            if (settingChange || capturedBlack.getIcon() == null) {
                BoardMove bm;

                bm = new BoardMove();
                bm.setColor(1);
                capturedBlack.setIcon(boardGraphic.getObjectIcon(bm, 0));
                blackInfo.getIconLabel().setIcon(boardGraphic.getObjectIcon(bm, 0));
                bm.setColor(2);
                capturedWhite.setIcon(boardGraphic.getObjectIcon(bm, 0));
                whiteInfo.getIconLabel().setIcon(boardGraphic.getObjectIcon(bm, 0));
            }
        }
        // With no info node or no info value, val is null and the grid is hidden.
        updateGameinfo((val != null ? val.getTextValues() : null), (val != null ? val.getLongValues() : null));
    }

    // Variables declaration - do not modify
    private PlayerInfo blackInfo;
    private JLabel capturedBlack;
    private JLabel capturedWhite;
    /**
     * Holds the label pairs made by addLabel; row r is at component indices 2r and 2r+1.
     */
    private JPanel gameinfoPanel;
    private JPanel headerPanel;
    private JButton infoEditButton;
    private JLabel infoLabel;
    private JLabel jLabel1;
    private JLabel jLabel3;
    private EditModePanel modePanel;
    private NodeNamePanel nodeNamePanel;
    private JPanel nodePanel;
    private PlayerInfo whiteInfo;
    // End of variables declaration

}
